/*
 * Holds the four string settings of one Page element (URL, StartWith, EndWith, ExpFile) and
 * converts them to and from XML. Every loading path ends in the private init, which reads the
 * attributes of a single element. A file, URI, URL, stream, InputSource or Reader is first parsed
 * into a Document by UJAXP, and its root element is then used. Output goes either to a DOM node
 * through makeElement or to text through makeTextElement. The static isMatch methods test an
 * element or the top of an RStack, and isMatchHungry pops the element only when it matches.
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

import javax.xml.parsers.ParserConfigurationException;

import torretia.relaxer.utils.v1_0b.RStack;
import torretia.relaxer.utils.v1_0b.UJAXP;
import torretia.relaxer.utils.v1_0b.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Page element of the configuration.
 */
public class KpcPage implements Serializable, Cloneable {

	/**
	 * property
	 */
	private String		URL_;

	/**
	 * property
	 */
	private String		startWith_;

	/**
	 * property
	 */
	private String		endWith_;

	/**
	 * property
	 */
	private String		expFile_;

	/**
	 * constructor KpcPage.
	 */
	public KpcPage() {
		super();

		// URL, StartWith and EndWith start as empty strings. ExpFile is never assigned here, so it
		// stays null and both makeElement and makeTextElement omit the ExpFile attribute until it
		// is set.
		URL_ = "";
		startWith_ = "";
		endWith_ = "";
	}

	/**
	 * constructor KpcPage.
	 * @param source copy from
	 */
	public KpcPage(KpcPage source) {
		super();

		// Copies all four values through the accessors. The values are immutable Strings, so the
		// copy and the source share no state that can change.
		setup(source);
	}

	/**
	 * constructor KpcPage.
	 * @param stack load from elements
	 */
	public KpcPage(RStack stack) {
		super();

		// Pops the top element off the caller's stack, so building a page this way also moves that
		// stack forward by one element.
		setup(stack);
	}

	/**
	 * constructor KpcPage.
	 * @param document load from document
	 */
	public KpcPage(Document document) {
		// Only the root element is read. Pages nested deeper in the document are not searched for.
		this(document.getDocumentElement());
	}

	/**
	 * constructor KpcPage.
	 * @param element load from element
	 */
	public KpcPage(Element element) {
		setup(element);
	}

	/**
	 * constructor KpcPage.
	 * @param file load from file
	 */
	public KpcPage(File file)
			throws IOException, SAXException, ParserConfigurationException {
		// Parse failures leave the constructor by way of the declared IOException, SAXException or
		// ParserConfigurationException, so no half-loaded page is returned.
		setup(file);
	}

	/**
	 * constructor KpcPage.
	 * @param uri load from uri
	 */
	public KpcPage(String uri)
			throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	/**
	 * constructor KpcPage.
	 * @param url load from url
	 */
	public KpcPage(URL url)
			throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	/**
	 * constructor KpcPage.
	 * @param in load from stream
	 */
	public KpcPage(InputStream in)
			throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	/**
	 * constructor KpcPage.
	 * @param is load from source
	 */
	public KpcPage(InputSource is)
			throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	/**
	 * constructor KpcPage.
	 * @param reader load from reader
	 */
	public KpcPage(Reader reader)
			throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	/**
	 * KpcPage.setup.
	 * @param source copy from
	 */
	public void setup(KpcPage source) {

		// The accessors are final, so a subclass cannot change how this copy reads or stores
		// values.
		setURL(source.getURL());
		setStartWith(source.getStartWith());
		setEndWith(source.getEndWith());
		setExpFile(source.getExpFile());
	}

	/**
	 * setup KpcPage.
	 * @param document load from document
	 */
	public void setup(Document document) {
		setup(document.getDocumentElement());
	}

	/**
	 * setup KpcPage.
	 * @param element load from element
	 */
	public void setup(Element element) {
		// Loading from an element replaces all four fields. Calling setup again on an existing
		// page overwrites its earlier values and does not merge them.
		init(element);
	}

	/**
	 * setup KpcPage.
	 * @param stack load from element
	 */
	public void setup(RStack stack) {
		// The popped element is passed straight to init without a null check or an isMatch test.
		// Callers normally run isMatch first to confirm the top element is a Page.
		init(stack.popElement());
	}

	/**
	 * KpcPage.init.
	 * @param element load from element
	 */
	private void init(Element element) {

		RStack target = new RStack(element);

		// Each field is set to whatever URelaxer returns for the attribute of that name, whether
		// or not the attribute is present on the element.
		URL_ = URelaxer.getAttributePropertyAsString(element, "URL");
		startWith_ = URelaxer.getAttributePropertyAsString(element, "StartWith");
		endWith_ = URelaxer.getAttributePropertyAsString(element, "EndWith");
		expFile_ = URelaxer.getAttributePropertyAsString(element, "ExpFile");
	}

	/**
	 * KpcPage.clone.
	 * @return Object copy
	 */
	public Object clone() {
		// Copies through the copy constructor instead of Object.clone, so no
		// CloneNotSupportedException has to be handled.
		return new KpcPage(this);
	}

	/**
	 * KpcPage.makeElement.
	 * @param parent append to parent node
	 */
	public void makeElement(Node parent) {
		Document document;
		// Under DOM, getOwnerDocument returns null when called on a Document itself. That is why a
		// Document parent is used directly as the factory for the new element.
		if (parent instanceof Document) {
			document = (Document)parent;
		} else {
			document = parent.getOwnerDocument();
		}

		Element element = document.createElement("Page");

		// A null field is skipped, but an empty string is still written as an attribute. A default
		// page therefore gets URL, StartWith and EndWith attributes and no ExpFile.
		if (URL_ != null) {
			URelaxer.setAttributePropertyByString(element, "URL", URL_);
		}

		if (startWith_ != null) {
			URelaxer.setAttributePropertyByString(element, "StartWith", startWith_);
		}

		if (endWith_ != null) {
			URelaxer.setAttributePropertyByString(element, "EndWith", endWith_);
		}

		if (expFile_ != null) {
			URelaxer.setAttributePropertyByString(element, "ExpFile", expFile_);
		}

		// The element is appended only after all attributes are set. Under DOM, appending to a
		// Document that already has a root element fails, so makeElement suits an empty Document
		// or an ordinary element parent.
		parent.appendChild(element);
	}

	/**
	 * setup KpcPage.
	 * @param file load from file
	 */
	public void setup(File file)
			throws IOException, SAXException, ParserConfigurationException {
		// A file is turned into a URL and parsed through the URL overload, so it takes the same
		// path as a remote document.
		setup(file.toURL());
	}

	/**
	 * setup KpcPage.
	 * @param uri load from uri
	 */
	public void setup(String uri)
			throws IOException, SAXException, ParserConfigurationException {
		// Every stream-style overload parses into a Document and then reaches init through
		// setup(Document).
		setup(UJAXP.getDocument(uri, 0));
	}

	/**
	 * setup KpcPage.
	 * @param url load from url
	 */
	public void setup(URL url)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	/**
	 * setup KpcPage.
	 * @param in load from stream
	 */
	public void setup(InputStream in)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	/**
	 * setup KpcPage.
	 * @param is load from source
	 */
	public void setup(InputSource is)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	/**
	 * setup KpcPage.
	 * @param reader load from reader
	 */
	public void setup(Reader reader)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	/**
	 * KpcPage.makeDocument.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		// The new document is empty when makeElement runs, so the Page element becomes its root.
		Document document = UJAXP.makeDocument();
		makeElement(document);
		return document;
	}

	/**
	 * KpcPage.getURL.
	 * @return URL
	 */
	public final String getURL() {
		return URL_;
	}

	/**
	 * KpcPage.setURL.
	 * @param URL URL
	 */
	public final void setURL(String URL) {
		URL_ = URL;
	}

	/**
	 * KpcPage.getStartWith.
	 * @return StartWith
	 */
	public final String getStartWith() {
		return startWith_;
	}

	/**
	 * KpcPage.setStartWith.
	 * @param startWith StartWith
	 */
	public final void setStartWith(String startWith) {
		startWith_ = startWith;
	}

	/**
	 * KpcPage.getEndWith.
	 * @return EndWith
	 */
	public final String getEndWith() {
		return endWith_;
	}

	/**
	 * KpcPage.setEndWith.
	 * @param endWith EndWith
	 */
	public final void setEndWith(String endWith) {
		endWith_ = endWith;
	}

	/**
	 * KpcPage.getExpFile.
	 * @return ExpFile
	 */
	public final String getExpFile() {
		return expFile_;
	}

	/**
	 * KpcPage.setExpFile.
	 * @param expFile ExpFile
	 */
	public final void setExpFile(String expFile) {
		expFile_ = expFile;
	}

	/**
	 * KpcPage.makeTextDocument.
	 */
	public String makeTextDocument() {
		// The result is the single Page element as text, with no XML declaration in front of it.
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * KpcPage.makeTextElement.
	 * @param buffer append to buffer
	 */
	public void makeTextElement(StringBuffer buffer) {

		// Attributes are written in a fixed order: URL, StartWith, EndWith, ExpFile. Each value
		// passes through URelaxer.getString and URelaxer.escapeAttrQuot before it is placed inside
		// double quotes.
		buffer.append("<Page");

		if (URL_ != null) {
			buffer.append(" URL=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getURL())));
			buffer.append("\"");
		}

		if (startWith_ != null) {
			buffer.append(" StartWith=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getStartWith())));
			buffer.append("\"");
		}

		if (endWith_ != null) {
			buffer.append(" EndWith=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getEndWith())));
			buffer.append("\"");
		}

		if (expFile_ != null) {
			buffer.append(" ExpFile=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getExpFile())));
			buffer.append("\"");
		}

		// The element is always written with an explicit closing tag and never self-closed. A Page
		// carries no child content, only attributes.
		buffer.append(">");
		buffer.append("</Page>");
	}

	/**
	 * KpcPage.makeTextElement.
	 * @param buffer write to stream
	 */
	public void makeTextElement(Writer buffer) throws IOException {

		// Matches the StringBuffer version output for output. An IOException from the writer
		// propagates and can leave a partly written element behind.
		buffer.write("<Page");

		if (URL_ != null) {
			buffer.write(" URL=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getURL())));
			buffer.write("\"");
		}

		if (startWith_ != null) {
			buffer.write(" StartWith=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getStartWith())));
			buffer.write("\"");
		}

		if (endWith_ != null) {
			buffer.write(" EndWith=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getEndWith())));
			buffer.write("\"");
		}

		if (expFile_ != null) {
			buffer.write(" ExpFile=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getExpFile())));
			buffer.write("\"");
		}

		buffer.write(">");
		buffer.write("</Page>");
	}

	/**
	 * KpcPage.makeTextElement.
	 * @param buffer write to stream
	 */
	public void makeTextElement(PrintWriter buffer) {

		// PrintWriter methods do not throw IOException, so a write failure here surfaces only
		// through the writer's own checkError.
		buffer.print("<Page");

		if (URL_ != null) {
			buffer.print(" URL=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getURL())));
			buffer.print("\"");
		}

		if (startWith_ != null) {
			buffer.print(" StartWith=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getStartWith())));
			buffer.print("\"");
		}

		if (endWith_ != null) {
			buffer.print(" EndWith=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getEndWith())));
			buffer.print("\"");
		}

		if (expFile_ != null) {
			buffer.print(" ExpFile=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getExpFile())));
			buffer.print("\"");
		}

		buffer.print(">");
		buffer.print("</Page>");
	}

	/**
	 * KpcPage.makeTextAttribute.
	 * @param buffer append to buffer
	 */
	public void makeTextAttribute(StringBuffer buffer) {}

	/**
	 * KpcPage.makeTextAttribute.
	 * @param buffer write to stream
	 */
	public void makeTextAttribute(Writer buffer) throws IOException {}

	/**
	 * KpcPage.makeTextAttribute.
	 * @param buffer write to stream
	 */
	public void makeTextAttribute(PrintWriter buffer) {}

	/**
	 * KpcPage.getURLAsString.
	 */
	public String getURLAsString() {
		// The AsString getters return the stored value converted by URelaxer.getString. They are
		// the same conversion makeTextElement applies before escaping.
		return URelaxer.getString(getURL());
	}

	/**
	 * KpcPage.getStartWithAsString.
	 */
	public String getStartWithAsString() {
		return URelaxer.getString(getStartWith());
	}

	/**
	 * KpcPage.getEndWithAsString.
	 */
	public String getEndWithAsString() {
		return URelaxer.getString(getEndWith());
	}

	/**
	 * KpcPage.getExpFileAsString.
	 */
	public String getExpFileAsString() {
		return URelaxer.getString(getExpFile());
	}

	/**
	 * KpcPage.setURLByString.
	 * @param string property
	 */
	public void setURLByString(String string) {
		// The ByString setters need no parsing because every Page property is already a String.
		// Each one simply delegates to its typed setter.
		setURL(string);
	}

	/**
	 * KpcPage.setStartWithByString.
	 * @param string property
	 */
	public void setStartWithByString(String string) {
		setStartWith(string);
	}

	/**
	 * KpcPage.setEndWithByString.
	 * @param string property
	 */
	public void setEndWithByString(String string) {
		setEndWith(string);
	}

	/**
	 * KpcPage.setExpFileByString.
	 * @param string property
	 */
	public void setExpFileByString(String string) {
		setExpFile(string);
	}

	/**
	 * KpcPage.toString.
	 */
	public String toString() {
		try {
			// Any exception while building the text falls back to Object.toString, so toString
			// never throws.
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * KpcPage.isMatch.
	 * @param element test source
	 */
	static public boolean isMatch(Element element) {

		// The tag name is checked first, so an element with any other name is rejected before its
		// attributes are examined.
		if (!URelaxer.isTargetElement(element, "Page")) return false;

		RStack target = new RStack(element);
		boolean matched = false;

		// URL, StartWith and EndWith must each pass hasAttributeHungry on the RStack wrapper. A
		// failure on any one returns false at once.
		if (!URelaxer.hasAttributeHungry(target, "URL")) return false;
		matched = true;

		if (!URelaxer.hasAttributeHungry(target, "StartWith")) return false;
		matched = true;

		if (!URelaxer.hasAttributeHungry(target, "EndWith")) return false;
		matched = true;

		// Whatever the attribute checks leave on the wrapper is then tested with isEmptyElement.
		// If that test fails, the element is rejected even though the required attributes were
		// found.
		if (!target.isEmptyElement()) return false;

		return true;
	}

	/**
	 * KpcPage.isMatch.
	 * @param target test target
	 */
	static public boolean isMatch(RStack target) {
		// This only peeks, so the caller's stack is unchanged whether or not the element matches.
		// A null peek, such as on an exhausted stack, returns false.
		Element element = target.peekElement();
		if (element == null) return false;

		return isMatch(element);
	}

	/**
	 * KpcPage.isMatchHungry.
	 * @param target test target
	 */
	static public boolean isMatchHungry(RStack target) {

		Element element = target.peekElement();
		if (element == null) return false;

		// The element is popped only on a match. On false the stack is left as it was, so the
		// caller can try another element type against the same position.
		if (isMatch(element)) {
			target.popElement();
			return true;
		} else {
			return false;
		}
	}

}

/* end of KpcPage.java */
