/*
 * Test helper: parses XML with plain JAXP and renders it in a canonical one-line form (attributes
 * sorted, whitespace-only text dropped) so two documents can be compared for equal content.
 */
package torretia.palm.kpilo;

import java.io.File;
import java.io.StringReader;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Two documents that differ only in attribute order, quoting, escaping or indentation between
 * elements give the same string.
 */
public final class XmlForm {

	private XmlForm() {
	}

	/**
	 * The text is parsed from a reader, so any encoding in the declaration is not applied.
	 */
	public static String of(String xml) throws Exception {
		return of(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	public static String of(File file) throws Exception {
		return of(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(file).getDocumentElement());
	}

	public static String of(Element element) {
		StringBuilder out = new StringBuilder();
		append(element, out);
		return out.toString();
	}

	/**
	 * Each attribute is written as name=[value] without escaping, so <a x="1" b="2"> becomes "<a
	 * b=[2] x=[1]>" and a value holding quotes shows them as they are.
	 */
	private static void append(Element element, StringBuilder out) {
		out.append('<').append(element.getTagName());
		NamedNodeMap attrs = element.getAttributes();
		// The TreeMap orders the attributes by name, which removes the parser's order from the
		// comparison.
		TreeMap<String, String> sorted = new TreeMap<>();
		for (int i = 0; i < attrs.getLength(); i++) {
			sorted.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		sorted.forEach((k, v) -> out.append(' ').append(k).append("=[").append(v).append(']'));
		out.append('>');
		// Only child elements and text nodes are kept; comments, processing instructions and CDATA
		// sections leave no trace.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				append((Element)n, out);
			} else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().trim().isEmpty()) {
				out.append(n.getNodeValue());
			}
		}
		out.append("</").append(element.getTagName()).append('>');
	}
}
