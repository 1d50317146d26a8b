/*
 * Static helpers the XML binding classes share: reading and writing typed attribute values and
 * text-only child elements on DOM elements, formatting values for hand-written XML text, and the
 * name and attribute checks their isMatch methods use.
 *
 * Reading rules: a missing attribute gives null for String and wrapper types, 0 for int and long,
 * and false for boolean. Numbers are parsed after trimming and a malformed number throws
 * NumberFormatException. A boolean is true for "true" in any letter case or "1". Dates and times
 * use the java.sql text forms yyyy-mm-dd and hh:mm:ss.
 * Writing rules: a null value writes nothing.
 */
package torretia.relaxer.utils.v1_0b;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalTime;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class URelaxer {

	private URelaxer() {
	}

	// ---- text output -------------------------------------------------------

	/**
	 * Text form of a value for XML output; null becomes the empty string.
	 */
	public static String getString(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	public static String getString(int value) {
		return Integer.toString(value);
	}

	public static String getString(long value) {
		return Long.toString(value);
	}

	public static String getString(boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * Escapes a value for use between double quotes. Tab, line feed and carriage return become
	 * character references so that attribute normalization keeps them when the text is read back.
	 */
	public static String escapeAttrQuot(String string) {
		StringBuffer buffer = new StringBuffer(string.length());
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '&': buffer.append("&amp;"); break;
			case '<': buffer.append("&lt;"); break;
			case '>': buffer.append("&gt;"); break;
			case '"': buffer.append("&quot;"); break;
			case '\t': buffer.append("&#9;"); break;
			case '\n': buffer.append("&#10;"); break;
			case '\r': buffer.append("&#13;"); break;
			default: buffer.append(c);
			}
		}
		return new String(buffer);
	}

	/**
	 * Escapes element text; '>' is escaped too so that "]]>" can never appear.
	 */
	public static String escapeCharData(String string) {
		StringBuffer buffer = new StringBuffer(string.length());
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '&': buffer.append("&amp;"); break;
			case '<': buffer.append("&lt;"); break;
			case '>': buffer.append("&gt;"); break;
			case '\r': buffer.append("&#13;"); break;
			default: buffer.append(c);
			}
		}
		return new String(buffer);
	}

	// ---- matching ----------------------------------------------------------

	/**
	 * True when the element's name, without any prefix, is name.
	 */
	public static boolean isTargetElement(Element element, String name) {
		String local = element.getLocalName();
		if (local == null) {
			local = element.getTagName();
			int colon = local.indexOf(':');
			if (colon >= 0) {
				local = local.substring(colon + 1);
			}
		}
		return name.equals(local);
	}

	/**
	 * True when the stack's element carries the attribute. Only child elements count for
	 * RStack.isEmptyElement, so attributes need no bookkeeping beyond this check.
	 */
	public static boolean hasAttributeHungry(RStack stack, String name) {
		return stack.getContextElement().getAttributeNode(name) != null;
	}

	// ---- attributes: read --------------------------------------------------

	public static String getAttributePropertyAsString(Element element, String name) {
		Attr attr = element.getAttributeNode(name);
		if (attr == null) {
			return null;
		}
		return attr.getValue();
	}

	public static boolean getAttributePropertyAsBoolean(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value != null && parseBoolean(value);
	}

	public static Boolean getAttributePropertyAsBooleanObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		return Boolean.valueOf(parseBoolean(value));
	}

	public static int getAttributePropertyAsInt(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return 0;
		}
		return Integer.parseInt(value.trim());
	}

	public static long getAttributePropertyAsLong(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return 0;
		}
		return Long.parseLong(value.trim());
	}

	public static Long getAttributePropertyAsLongObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		return Long.valueOf(value.trim());
	}

	public static Float getAttributePropertyAsFloatObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		return Float.valueOf(value.trim());
	}

	public static Date getAttributePropertyAsSQLDate(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		return getSQLDate(value);
	}

	public static Time getAttributePropertyAsSQLTime(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		return getSQLTime(value);
	}

	// ---- attributes: write -------------------------------------------------

	public static void setAttributePropertyByString(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	public static void setAttributePropertyByBoolean(Element element, String name, boolean value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByBoolean(Element element, String name, Boolean value) {
		if (value != null) {
			setAttributePropertyByBoolean(element, name, value.booleanValue());
		}
	}

	public static void setAttributePropertyByInt(Element element, String name, int value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByLong(Element element, String name, long value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByLong(Element element, String name, Long value) {
		if (value != null) {
			setAttributePropertyByLong(element, name, value.longValue());
		}
	}

	public static void setAttributePropertyByFloat(Element element, String name, Float value) {
		if (value != null) {
			element.setAttribute(name, getString(value));
		}
	}

	public static void setAttributePropertyBySQLDate(Element element, String name, Date value) {
		if (value != null) {
			element.setAttribute(name, getString(value));
		}
	}

	public static void setAttributePropertyBySQLTime(Element element, String name, Time value) {
		if (value != null) {
			element.setAttribute(name, getString(value));
		}
	}

	// ---- text-only elements ------------------------------------------------

	/**
	 * The element's text: its text and CDATA children joined, "" when it has none.
	 */
	public static String getElementPropertyAsString(Element element) {
		StringBuffer buffer = new StringBuffer();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			short type = node.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				buffer.append(node.getNodeValue());
			}
		}
		return new String(buffer);
	}

	/**
	 * Takes the next child off the stack when it is named name and returns its text; otherwise
	 * leaves the stack alone and returns null.
	 */
	public static String getElementPropertyAsStringByStack(RStack stack, String name) {
		Element element = stack.peekElement();
		if (element == null || !isTargetElement(element, name)) {
			return null;
		}
		stack.popElement();
		return getElementPropertyAsString(element);
	}

	/**
	 * Appends value as text of the element; null appends nothing.
	 */
	public static void setElementPropertyByString(Element element, String value) {
		if (value != null) {
			element.appendChild(element.getOwnerDocument().createTextNode(value));
		}
	}

	/**
	 * Appends a child element named name holding value as text; a null value gives an empty
	 * child.
	 */
	public static void setElementPropertyByString(Element element, String name, String value) {
		Element child = element.getOwnerDocument().createElement(name);
		setElementPropertyByString(child, value);
		element.appendChild(child);
	}

	// ---- java.sql dates and times -----------------------------------------

	/**
	 * Today's date, without a time part.
	 */
	public static Date makeAutoSQLDate() {
		return Date.valueOf(LocalDate.now());
	}

	/**
	 * The current time to the second.
	 */
	public static Time makeAutoSQLTime() {
		return Time.valueOf(LocalTime.now().withNano(0));
	}

	/**
	 * Parses yyyy-mm-dd; other text throws IllegalArgumentException.
	 */
	public static Date getSQLDate(String string) {
		return Date.valueOf(string.trim());
	}

	/**
	 * Parses hh:mm:ss; other text throws IllegalArgumentException.
	 */
	public static Time getSQLTime(String string) {
		return Time.valueOf(string.trim());
	}

	private static boolean parseBoolean(String value) {
		String trimmed = value.trim();
		return "true".equalsIgnoreCase(trimmed) || "1".equals(trimmed);
	}
}
