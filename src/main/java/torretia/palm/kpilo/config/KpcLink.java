/*
 * Holds the four string attributes of a Link XML element (URLFilter, StartWith, EndWith, ExpFile)
 * and moves them between DOM, parsed input and text. Each input path (file, name, URL, stream,
 * input source or reader) is parsed into a Document by UJAXP, narrowed to its root element and
 * read in init, so all constructors and setup overloads end in the same attribute reads. Output
 * goes the other way: makeElement appends a DOM element to a given node, and the makeTextElement
 * overloads write the same markup as text. The static isMatch methods let a caller test an
 * element, or the top of an RStack, before building an instance.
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

public class KpcLink implements Serializable, Cloneable {

	private String uRLFilter_;
	private String startWith_;
	private String endWith_;
	private String expFile_;

	/**
	 * Starts every attribute as an empty string rather than null, so a new instance writes all
	 * four attributes with empty values: <Link URLFilter="" StartWith="" EndWith=""
	 * ExpFile=""></Link>.
	 */
	public KpcLink() {
		super();
		uRLFilter_ = "";
		startWith_ = "";
		endWith_ = "";
		expFile_ = "";
	}

	/**
	 * Copies through the getters and setters, so a null field in source stays null here and is
	 * later left out of the output.
	 */
	public KpcLink(KpcLink source) {
		super();
		setup(source);
	}

	public KpcLink(RStack stack) {
		super();
		setup(stack);
	}

	public KpcLink(Document document) {
		super();
		setup(document.getDocumentElement());
	}

	public KpcLink(Element element) {
		super();
		setup(element);
	}

	public KpcLink(File file) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(file);
	}

	public KpcLink(String uri) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(uri);
	}

	public KpcLink(URL url) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(url);
	}

	public KpcLink(InputStream is) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(is);
	}

	public KpcLink(InputSource is) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(is);
	}

	public KpcLink(Reader reader) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(reader);
	}

	public void setup(KpcLink source) {
		setURLFilter(source.getURLFilter());
		setStartWith(source.getStartWith());
		setEndWith(source.getEndWith());
		setExpFile(source.getExpFile());
	}

	public void setup(Document document) {
		setup(document.getDocumentElement());
	}

	public void setup(Element element) {
		init(element);
	}

	/**
	 * Pops the element off the caller's stack before reading it, so the stack moves past it; check
	 * with isMatch first if the top element may not be a Link.
	 */
	public void setup(RStack stack) {
		init(stack.popElement());
	}

	/**
	 * Overwrites all four fields from the element's attributes, so setup on an existing object
	 * replaces its state rather than merging into it. The element name is not checked here.
	 */
	private void init(Element element) {
		final RStack stack = new RStack(element);
		uRLFilter_ = URelaxer.getAttributePropertyAsString(element, "URLFilter");

		startWith_ = URelaxer.getAttributePropertyAsString(element, "StartWith");

		endWith_ = URelaxer.getAttributePropertyAsString(element, "EndWith");

		expFile_ = URelaxer.getAttributePropertyAsString(element, "ExpFile");
	}

	/**
	 * The copy shares the String references, but Strings cannot change and the setters replace
	 * references, so later setter calls on one object do not affect the other.
	 */
	public Object clone() {
		return new KpcLink(this);
	}

	/**
	 * A Document has no owner document (DOM returns null for it), so it is used directly; any
	 * other node supplies its owner. A null field leaves its attribute out, while an empty string
	 * still writes the attribute with an empty value.
	 */
	public void makeElement(Node parentNode) {
		Document document;
		if (parentNode instanceof Document)
			document = ((Document) parentNode);
		else
			document = parentNode.getOwnerDocument();
		final Element element = document.createElement("Link");
		if (uRLFilter_ != null) {
			URelaxer.setAttributePropertyByString(element, "URLFilter", uRLFilter_);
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

		parentNode.appendChild(element);
	}

	/**
	 * Converts the file to a URL, so files are parsed along the same path as URLs.
	 */
	public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
		setup(file.toURL());
	}

	/**
	 * If parsing throws, setup(Document) is never reached and the fields keep their previous
	 * values.
	 */
	public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(uri, 0));
	}

	public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	public void setup(InputStream is) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	/**
	 * Creates a new Document whose root is the Link element.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		Document document = UJAXP.makeDocument();
		makeElement(document);
		return document;
	}

	public final String getURLFilter() {
		return uRLFilter_;
	}

	public final void setURLFilter(String uRLFilter) {
		this.uRLFilter_ = uRLFilter;
	}

	public final String getStartWith() {
		return startWith_;
	}

	public final void setStartWith(String startWith) {
		this.startWith_ = startWith;
	}

	public final String getEndWith() {
		return endWith_;
	}

	public final void setEndWith(String endWith) {
		this.endWith_ = endWith;
	}

	public final String getExpFile() {
		return expFile_;
	}

	public final void setExpFile(String expFile) {
		this.expFile_ = expFile;
	}

	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Writes attributes in the fixed order URLFilter, StartWith, EndWith, ExpFile, each passed
	 * through URelaxer.getString and then escapeAttrQuot before going inside the double quotes.
	 * The element has no content and always gets an explicit end tag. The Writer and PrintWriter
	 * overloads below produce the same text and must be changed together with this one.
	 */
	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<Link");
		if (uRLFilter_ != null) {
			buffer.append(" URLFilter=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getURLFilter())));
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

		buffer.append(">");
		buffer.append("</Link>");
	}

	/**
	 * An IOException from the writer stops output partway, after part of the element has already
	 * been written.
	 */
	public void makeTextElement(Writer buffer) throws java.io.IOException {
		buffer.write("<Link");
		if (uRLFilter_ != null) {
			buffer.write(" URLFilter=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getURLFilter())));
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
		buffer.write("</Link>");
	}

	/**
	 * PrintWriter methods do not throw IOException, so none is declared here; write errors are
	 * left to the writer's checkError.
	 */
	public void makeTextElement(PrintWriter buffer) {
		buffer.print("<Link");
		if (uRLFilter_ != null) {
			buffer.print(" URLFilter=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getURLFilter())));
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
		buffer.print("</Link>");
	}

	public void makeTextAttribute(StringBuffer buffer) {
	}

	public void makeTextAttribute(Writer buffer) throws java.io.IOException {
	}

	public void makeTextAttribute(PrintWriter buffer) {
	}

	public String getURLFilterAsString() {
		return URelaxer.getString(getURLFilter());
	}

	public String getStartWithAsString() {
		return URelaxer.getString(getStartWith());
	}

	public String getEndWithAsString() {
		return URelaxer.getString(getEndWith());
	}

	public String getExpFileAsString() {
		return URelaxer.getString(getExpFile());
	}

	public void setURLFilterByString(String value) {
		setURLFilter(value);
	}

	public void setStartWithByString(String value) {
		setStartWith(value);
	}

	public void setEndWithByString(String value) {
		setEndWith(value);
	}

	public void setExpFileByString(String value) {
		setExpFile(value);
	}

	/**
	 * If building the markup throws an Exception, Object.toString is returned instead, so the
	 * exception does not escape.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * Accepts an element only if it is a Link, each of the four attributes passes
	 * hasAttributeHungry on a stack built from the element, and that stack then reports the
	 * element empty; the first failing test returns false. The stack is local, so no caller's
	 * stack is touched.
	 */
	public static boolean isMatch(Element element) {
		if (!URelaxer.isTargetElement(element, "Link"))
			return false;
		RStack stack = new RStack(element);
		boolean match = false;
		if (!URelaxer.hasAttributeHungry(stack, "URLFilter"))
			return false;
		match = true;

		if (!URelaxer.hasAttributeHungry(stack, "StartWith"))
			return false;
		match = true;

		if (!URelaxer.hasAttributeHungry(stack, "EndWith"))
			return false;
		match = true;

		if (!URelaxer.hasAttributeHungry(stack, "ExpFile"))
			return false;
		match = true;

		if (!stack.isEmptyElement())
			return false;
		return true;
	}

	/**
	 * Peeks without popping, so the stack stays as it was; a null top element gives false.
	 */
	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();
		if (element == null)
			return false;
		return isMatch(element);
	}

	/**
	 * Pops the top element only on a match, so after a failed match the caller can test the same
	 * element against another type.
	 */
	public static boolean isMatchHungry(RStack stack) {
		Element element = stack.peekElement();
		if (element == null)
			return false;
		if (isMatch(element)) {
			stack.popElement();
			return true;
		}
		return false;
	}

}
