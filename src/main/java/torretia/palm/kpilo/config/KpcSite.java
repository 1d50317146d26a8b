/*
 * Holds one Site configuration record: scalar attributes, an optional page, an optional link and
 * an ordered list of replace entries. It is filled either by copying another instance or by
 * reading a DOM Site element. File, URI, URL, stream, InputSource and Reader inputs are all parsed
 * into a Document first and funnelled through setup(Element) into init. It writes itself back as a
 * DOM element appended to a parent node, or as XML text into a StringBuffer, Writer or
 * PrintWriter. Reading, writing and isMatch all handle the children in the same order: page, link,
 * then the replace entries.
 */
package torretia.palm.kpilo.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import torretia.relaxer.utils.v1_0b.RStack;
import torretia.relaxer.utils.v1_0b.UJAXP;
import torretia.relaxer.utils.v1_0b.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class KpcSite
	implements Serializable, Cloneable
{
	private int     id_;
	private String  name_;
	private String  type_;
	private String  copyright_;
	private boolean traceLink_;
	private boolean showImageAlt_;
	private boolean showLinkHref_;
	private String  encoding_;
	private long    lastModified_;
	private KpcPage page_;
	private KpcLink link_;
	/**
	 * Ordered KpcReplace entries; insertion order is kept and is the order in which they are
	 * written out. The list is raw, so every read casts back to KpcReplace.
	 */
	private List replace_ = new ArrayList();
	
	public KpcSite()
	{
		name_     = "";
		encoding_ = "";
	}
	
	public KpcSite(KpcSite source)
		{ setup(source); }
	
	/**
	 * Consumes the top element of the stack rather than only looking at it.
	 */
	public KpcSite(RStack stack)
		{ setup(stack); }
	
	public KpcSite(Document doc)
		{ setup(doc.getDocumentElement()); }
	
	public KpcSite(Element element)
		{ setup(element); }
	
	public KpcSite(File file)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(file); }
	
	public KpcSite(String uri)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(uri); }
	
	public KpcSite(URL url)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(url); }
	
	public KpcSite(InputStream in)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(in); }
	
	public KpcSite(InputSource is)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(is); }
	
	public KpcSite(Reader reader)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(reader); }
	
	/**
	 * Scalars are copied by value, and page and link (when present) are cloned. Each replace entry
	 * is passed through its own clone() before being added, and the list is cleared first, so
	 * calling this on a populated object replaces its entries rather than appending to them.
	 */
	public void setup(KpcSite source)
	{
		setId(source.getId());
		setName(source.getName());
		setType(source.getType());
		setCopyright(source.getCopyright());
		setTraceLink(source.getTraceLink());
		setShowImageAlt(source.getShowImageAlt());
		setShowLinkHref(source.getShowLinkHref());
		setEncoding(source.getEncoding());
		setLastModified(source.getLastModified());
		setPage(source.page_ == null ? null : (KpcPage)source.page_.clone());
		setLink(source.link_ == null ? null : (KpcLink)source.link_.clone());
		replace_.clear();
		int size = source.replace_.size();
		for (int i = 0; i < size; i++)
			addReplace((KpcReplace)source.getReplace(i).clone());
	}
	
	public void setup(Document doc)
		{ setup(doc.getDocumentElement()); }
	
	public void setup(Element element)
		{ init(element); }
	
	/**
	 * Pops the top element and reads it; this method itself does not check that the element is a
	 * Site element.
	 */
	public void setup(RStack stack)
		{ init(stack.popElement()); }
	
	/**
	 * The attribute names must match those in makeElement, the text writers and isMatch exactly,
	 * including the lower-case "type" among otherwise capitalised names. Children are then read
	 * through a stack built on this element: at most one page, then at most one link, then replace
	 * entries for as long as they match in a row.
	 */
	private void init(Element element)
	{
		RStack stack = new RStack(element);
		id_            = URelaxer.getAttributePropertyAsInt(element, "Id");
		name_          = URelaxer.getAttributePropertyAsString(element, "Name");
		type_          = URelaxer.getAttributePropertyAsString(element, "type");
		copyright_     = URelaxer.getAttributePropertyAsString(element, "Copyright");
		traceLink_     = URelaxer.getAttributePropertyAsBoolean(element, "TraceLink");
		showImageAlt_  = URelaxer.getAttributePropertyAsBoolean(element, "ShowImageAlt");
		showLinkHref_  = URelaxer.getAttributePropertyAsBoolean(element, "ShowLinkHref");
		encoding_      = URelaxer.getAttributePropertyAsString(element, "Encoding");
		lastModified_  = URelaxer.getAttributePropertyAsLong(element, "LastModified");
		// page_ and link_ are only assigned when a matching child is found, so an object set up
		// twice keeps its earlier page or link when the new element has none. The replace list, by
		// contrast, is cleared below.
		if (KpcPage.isMatch(stack)) 
			{ setPage(new KpcPage(stack)); }
		if (KpcLink.isMatch(stack)) 
			{ setLink(new KpcLink(stack)); }
		replace_.clear();
		// This loop only advances because each new KpcReplace takes its element from the stack;
		// otherwise isMatch would keep seeing the same element.
		while (KpcReplace.isMatch(stack)) 
			{ addReplace(new KpcReplace(stack)); }
	}

	/**
	 * Goes through the copy constructor, so the rules of setup(KpcSite) apply: page, link and
	 * replace entries are cloned.
	 */
	public Object clone()
		{ return new KpcSite(this); }
	
	/**
	 * The new element must be created by the document that will own it. That is the parent itself
	 * when the parent is a Document, otherwise the parent's owner document.
	 */
	public void makeElement(Node parent)
	{
		Document doc;
		if (parent instanceof Document)
			{ doc = (Document)parent; }
		else {
			doc = parent.getOwnerDocument();
		}
		Element element = doc.createElement("Site");
		// The int, boolean and long attributes are always written, while each string attribute is
		// skipped when null.
		URelaxer.setAttributePropertyByInt(element, "Id", id_);
		if (name_ != null)
			{ URelaxer.setAttributePropertyByString(element, "Name", name_);}
		if (type_ != null)
			{ URelaxer.setAttributePropertyByString(element, "type", type_);}
		if (copyright_ != null)
			{ URelaxer.setAttributePropertyByString(element, "Copyright", copyright_);}
		URelaxer.setAttributePropertyByBoolean(element, "TraceLink", traceLink_);
		URelaxer.setAttributePropertyByBoolean(element, "ShowImageAlt", showImageAlt_);
		URelaxer.setAttributePropertyByBoolean(element, "ShowLinkHref", showLinkHref_);
		if (encoding_ != null)
			{ URelaxer.setAttributePropertyByString(element, "Encoding", encoding_);}
		URelaxer.setAttributePropertyByLong(element, "LastModified", lastModified_);
		if (page_ != null)
			{ page_.makeElement(element); }
		if (link_ != null)
			{ link_.makeElement(element); }
		int size = replace_.size();
		for (int i = 0; i < size; i++) {
			KpcReplace value = (KpcReplace)replace_.get(i);
			value.makeElement(element);
		}
		// The element is attached to the parent last, after all its attributes and children are in
		// place.
		parent.appendChild(element);
	}

	/**
	 * Converts the file to a URL and goes through setup(URL).
	 */
	public void setup(File file)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(file.toURL()); }
	
	/**
	 * Each parsing overload obtains a Document from UJAXP and hands it to setup(Document), which
	 * reads the document element. Parser and I/O errors propagate unchanged.
	 */
	public void setup(String uri)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(UJAXP.getDocument(uri, 0)); }
	
	public void setup(URL url)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(UJAXP.getDocument(url, 0)); }
	
	public void setup(InputStream in)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(UJAXP.getDocument(in, 0)); }
	
	public void setup(InputSource is)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(UJAXP.getDocument(is, 0)); }
	
	public void setup(Reader reader)
		throws IOException, SAXException, ParserConfigurationException
		{ setup(UJAXP.getDocument(reader, 0)); }
	
	/**
	 * Builds an empty Document and lets makeElement append the Site element as its root.
	 */
	public Document makeDocument()
		throws ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final int getId()
		{ return id_; }
	
	public final void setId(int id)
		{ id_ = id; }
	
	public final String getName()
		{ return name_; }
	
	public final void setName(String name)
		{ name_ = name; }
	
	public final String getType()
		{ return type_; }
	
	public final void setType(String type)
		{ type_ = type; }
	
	public final String getCopyright()
		{ return copyright_; }
	
	public final void setCopyright(String copyright)
		{ copyright_ = copyright; }
	
	public final boolean getTraceLink()
		{ return traceLink_; }
	
	public final void setTraceLink(boolean traceLink)
		{ traceLink_ = traceLink; }
	
	public final boolean getShowImageAlt()
		{ return showImageAlt_; }
	
	public final void setShowImageAlt(boolean showImageAlt)
		{ showImageAlt_ = showImageAlt; }
	
	public final boolean getShowLinkHref()
		{ return showLinkHref_; }
	
	public final void setShowLinkHref(boolean showLinkHref)
		{ showLinkHref_ = showLinkHref; }
	
	public final String getEncoding()
		{ return encoding_; }
	
	public final void setEncoding(String encoding)
		{ encoding_ = encoding; }
	
	public final long getLastModified()
		{ return lastModified_; }
	
	public final void setLastModified(long lastModified)
		{ lastModified_ = lastModified; }
	
	public final KpcPage getPage()
		{ return page_; }
	
	public final void setPage(KpcPage page)
		{ page_ = page; }
	
	public final KpcLink getLink()
		{ return link_; }
	
	public final void setLink(KpcLink link)
		{ link_ = link; }
	
	/**
	 * Returns a new array sized exactly to the list, so toArray fills it in place. Changing the
	 * array does not alter the list, but its elements are the same objects the list holds.
	 */
	public final KpcReplace[] getReplace()
	{
		KpcReplace[] array = new KpcReplace[replace_.size()];
		return (KpcReplace[])replace_.toArray(array);
	}

	/**
	 * Clears the list, then appends the given entries in array order.
	 */
	public final void setReplace(KpcReplace[] replace)
	{
		replace_.clear();
		for (int i = 0; i < replace.length; i++)
			addReplace(replace[i]);
	}
	
	/**
	 * Leaves the list holding exactly this one entry.
	 */
	public final void setReplace(KpcReplace replace)
	{
		replace_.clear();
		addReplace(replace);
	}
	
	public final void addReplace(KpcReplace replace)
		{ replace_.add(replace); }
	
	public final void addReplace(KpcReplace[] replace)
	{
		for (int i = 0; i < replace.length; i++)
			addReplace(replace[i]);
	}
	
	public final int sizeReplace()
		{ return replace_.size(); }
	
	public final KpcReplace getReplace(int index)
		{ return (KpcReplace)replace_.get(index); }
	
	/**
	 * Follows ArrayList bounds: set and remove need 0 <= index < size, and add(index, …) also
	 * accepts index == size to append. Anything else throws IndexOutOfBoundsException.
	 */
	public final void setReplace(int index, KpcReplace replace)
		{ replace_.set(index, replace); }

	public final void addReplace(int index, KpcReplace replace)
		{ replace_.add(index, replace); }
	
	public final void removeReplace(int index)
		{ replace_.remove(index); }
	
	/**
	 * Removes only the first entry equal to the argument under ArrayList.remove(Object); the list
	 * is unchanged if none matches.
	 */
	public final void removeReplace(KpcReplace replace)
		{ replace_.remove(replace); }
	
	public final void clearReplace()
		{ replace_.clear(); }
	
	/**
	 * The result is only the Site element's markup, with no XML declaration before it.
	 */
	public String makeTextDocument()
	{
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}
	
	public void makeTextElement(StringBuffer buffer)
	{
		buffer.append("<Site");
		buffer.append(" Id=\"");
		buffer.append(URelaxer.getString(getId()));
		buffer.append("\"");
		if (name_ != null) {
			buffer.append(" Name=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			buffer.append("\"");
		}
		if (type_ != null) {
			buffer.append(" type=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
			buffer.append("\"");
		}
		if (copyright_ != null) {
			buffer.append(" Copyright=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getCopyright())));
			buffer.append("\"");
		}
		buffer.append(" TraceLink=\"");
		buffer.append(URelaxer.getString(getTraceLink()));
		buffer.append("\"");
		buffer.append(" ShowImageAlt=\"");
		buffer.append(URelaxer.getString(getShowImageAlt()));
		buffer.append("\"");
		buffer.append(" ShowLinkHref=\"");
		buffer.append(URelaxer.getString(getShowLinkHref()));
		buffer.append("\"");
		if (encoding_ != null) {
			buffer.append(" Encoding=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getEncoding())));
			buffer.append("\"");
		}
		buffer.append(" LastModified=\"");
		buffer.append(URelaxer.getString(getLastModified()));
		buffer.append("\"");
		buffer.append(">");
		if (page_ != null)
			{ page_.makeTextElement(buffer); }
		if (link_ != null)
			{ link_.makeTextElement(buffer); }
		int size = replace_.size();
		for (int i = 0; i < size; i++) {
			KpcReplace value = (KpcReplace)replace_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.append("</Site>");
	}

	/**
	 * Same output as the StringBuffer version, so the two must be changed together. An IOException
	 * from the Writer stops the method, leaving partial markup already written.
	 */
	public void makeTextElement(Writer buffer)
		throws IOException
	{
		buffer.write("<Site");
		buffer.write(" Id=\"");
		buffer.write(URelaxer.getString(getId()));
		buffer.write("\"");
		if (name_ != null) {
			buffer.write(" Name=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			buffer.write("\"");
		}
		if (type_ != null) {
			buffer.write(" type=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
			buffer.write("\"");
		}
		if (copyright_ != null) {
			buffer.write(" Copyright=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getCopyright())));
			buffer.write("\"");
		}
		buffer.write(" TraceLink=\"");
		buffer.write(URelaxer.getString(getTraceLink()));
		buffer.write("\"");
		buffer.write(" ShowImageAlt=\"");
		buffer.write(URelaxer.getString(getShowImageAlt()));
		buffer.write("\"");
		buffer.write(" ShowLinkHref=\"");
		buffer.write(URelaxer.getString(getShowLinkHref()));
		buffer.write("\"");
		if (encoding_ != null) {
			buffer.write(" Encoding=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getEncoding())));
			buffer.write("\"");
		}
		buffer.write(" LastModified=\"");
		buffer.write(URelaxer.getString(getLastModified()));
		buffer.write("\"");
		buffer.write(">");
		if (page_ != null)
			{ page_.makeTextElement(buffer); }
		if (link_ != null)
			{ link_.makeTextElement(buffer); }
		int size = replace_.size();
		for (int i = 0; i < size; i++) {
			KpcReplace value = (KpcReplace)replace_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.write("</Site>");
	}
	
	/**
	 * Same output again, but PrintWriter reports write errors through checkError instead of
	 * throwing, so nothing here signals a failed write.
	 */
	public void makeTextElement(PrintWriter buffer)
	{
		buffer.print("<Site");
		buffer.print(" Id=\"");
		buffer.print(URelaxer.getString(getId()));
		buffer.print("\"");
		if (name_ != null) {
			buffer.print(" Name=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			buffer.print("\"");
		}
		if (type_ != null) {
			buffer.print(" type=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
			buffer.print("\"");
		}
		if (copyright_ != null) {
			buffer.print(" Copyright=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getCopyright())));
			buffer.print("\"");
		}
		buffer.print(" TraceLink=\"");
		buffer.print(URelaxer.getString(getTraceLink()));
		buffer.print("\"");
		buffer.print(" ShowImageAlt=\"");
		buffer.print(URelaxer.getString(getShowImageAlt()));
		buffer.print("\"");
		buffer.print(" ShowLinkHref=\"");
		buffer.print(URelaxer.getString(getShowLinkHref()));
		buffer.print("\"");
		if (encoding_ != null) {
			buffer.print(" Encoding=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getEncoding())));
			buffer.print("\"");
		}
		buffer.print(" LastModified=\"");
		buffer.print(URelaxer.getString(getLastModified()));
		buffer.print("\"");
		buffer.print(">");
		if (page_ != null)
			{ page_.makeTextElement(buffer); }
		if (link_ != null)
			{ link_.makeTextElement(buffer); }
		int size = replace_.size();
		for (int i = 0; i < size; i++) {
			KpcReplace value = (KpcReplace)replace_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.print("</Site>");
	}
	
	public void makeTextAttribute(StringBuffer buffer)
	{
	}
	
	public void makeTextAttribute(Writer buffer)
		throws IOException
	{
	}
	
	public void makeTextAttribute(PrintWriter buffer)
	{
	}
	
	/**
	 * Each AsString getter formats its field through URelaxer.getString, the same formatting the
	 * text writers use.
	 */
	public String getIdAsString()
		{ return URelaxer.getString(getId()); }
	
	public String getNameAsString()
		{ return URelaxer.getString(getName()); }
	
	public String getTypeAsString()
		{ return URelaxer.getString(getType()); }
	
	public String getCopyrightAsString()
		{ return URelaxer.getString(getCopyright()); }
	
	public String getTraceLinkAsString()
		{ return URelaxer.getString(getTraceLink()); }
	
	public String getShowImageAltAsString()
		{ return URelaxer.getString(getShowImageAlt()); }
	
	public String getShowLinkHrefAsString()
		{ return URelaxer.getString(getShowLinkHref()); }
	
	public String getEncodingAsString()
		{ return URelaxer.getString(getEncoding()); }
	
	public String getLastModifiedAsString()
		{ return URelaxer.getString(getLastModified()); }

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric input, leaving id_
	 * unchanged.
	 */
	public void setIdByString(String string)
		{ setId(Integer.parseInt(string)); }
	
	public void setNameByString(String string)
		{ setName(string); }
	
	public void setTypeByString(String string)
		{ setType(string); }
	
	public void setCopyrightByString(String string)
		{ setCopyright(string); }
	
	/**
	 * new Boolean(string) yields true only for "true" in any letter case; any other text, or null,
	 * sets false. The next two setters work the same way.
	 */
	public void setTraceLinkByString(String string)
		{ setTraceLink((new Boolean(string)).booleanValue()); }
	
	public void setShowImageAltByString(String string)
		{ setShowImageAlt((new Boolean(string)).booleanValue()); }
	
	public void setShowLinkHrefByString(String string)
		{ setShowLinkHref((new Boolean(string)).booleanValue()); }
	
	public void setEncodingByString(String string)
		{ setEncoding(string); }
	
	/**
	 * Long.parseLong throws NumberFormatException for null or non-numeric input, leaving
	 * lastModified_ unchanged.
	 */
	public void setLastModifiedByString(String string)
		{ setLastModified(Long.parseLong(string)); }

	/**
	 * Falls back to Object.toString if building the text throws, for example a runtime exception
	 * raised inside a child's writer.
	 */
	public String toString()
	{
		try {
			return makeTextDocument();
		}
		catch(Exception e) {
			return super.toString();
		}
	}

	/**
	 * After the element-name check, the hungry checks take each listed attribute in turn and
	 * return false as soon as one is absent. Unlike init, this check requires both a page and a
	 * link child. Any number of replace children may follow, and the element must have nothing
	 * left over once they are taken.
	 */
	public static boolean isMatch(Element element)
	{
		if (!URelaxer.isTargetElement(element, "Site")) { return false; }
		RStack target = new RStack(element);
		boolean matched = false;
		if (!URelaxer.hasAttributeHungry(target, "Id")) { return false; }
		matched = true;
		if (!URelaxer.hasAttributeHungry(target, "Name")) { return false; }
		matched = true;
		if (!URelaxer.hasAttributeHungry(target, "TraceLink")) { return false; }
		matched = true;
		if (!URelaxer.hasAttributeHungry(target, "ShowImageAlt")) { return false; }
		matched = true;
		if (!URelaxer.hasAttributeHungry(target, "ShowLinkHref")) { return false; }
		matched = true;
		if (!URelaxer.hasAttributeHungry(target, "Encoding")) { return false; }
		matched = true;
		if (!URelaxer.hasAttributeHungry(target, "LastModified")) { return false; }
		matched = true;
		if (!KpcPage.isMatchHungry(target)) { return false; }
		matched = true;
		if (!KpcLink.isMatchHungry(target)) { return false; }
		matched = true;
		while (KpcReplace.isMatchHungry(target)) { matched = true; }
		if (!target.isEmptyElement()) { return false; }
		return true;
	}

	/**
	 * Looks at the top element without removing it; an empty stack yields false.
	 */
	public static boolean isMatch(RStack stack)
	{
		Element element = stack.peekElement();
		if (element == null) { return false; }
		return isMatch(element);
	}

	/**
	 * Pops the top element only when it matches, so a failed check leaves the stack as it was.
	 */
	public static boolean isMatchHungry(RStack stack)
	{
		Element element = stack.peekElement();
		if (element == null) { return false; }
		if (isMatch(element)) { stack.popElement(); return true; }
		return false;
	}
}
