/*
 * Holds one optional boolean, XMLOutput, for a ManualMode XML element and converts it between DOM,
 * parsed input and text. The value is kept as a Boolean object so that null means unset:
 * makeElement and the text writers then leave the attribute out, checkXMLOutput reports false and
 * getXMLOutput() throws. Input of each kind is parsed by UJAXP into a Document whose root element
 * init reads. isMatch and isMatchHungry test an element, or the top of an RStack, before an
 * instance is built.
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

public class KpcManualMode implements Serializable, Cloneable {

	/**
	 * Null means unset; the getXMLOutput overloads let a caller choose between an exception and a
	 * default in that case.
	 */
	private Boolean xMLOutput_;

	/**
	 * Leaves XMLOutput unset, which differs from false: a new instance writes
	 * <ManualMode></ManualMode> with no attribute.
	 */
	public KpcManualMode() {
		super();
	}

	public KpcManualMode(KpcManualMode source) {
		super();
		setup(source);
	}

	public KpcManualMode(RStack stack) {
		super();
		setup(stack);
	}

	public KpcManualMode(Document document) {
		super();
		setup(document.getDocumentElement());
	}

	public KpcManualMode(Element element) {
		super();
		setup(element);
	}

	public KpcManualMode(File file) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(file);
	}

	public KpcManualMode(String uri) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(uri);
	}

	public KpcManualMode(URL url) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(url);
	}

	public KpcManualMode(InputStream is) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(is);
	}

	public KpcManualMode(InputSource is) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(is);
	}

	public KpcManualMode(Reader reader) throws IOException, SAXException, ParserConfigurationException {
		super();
		setup(reader);
	}

	public void setup(KpcManualMode source) {
		// copy the wrapper so an unset XMLOutput stays unset
		setXMLOutput(source.getXMLOutputAsBoolean());
	}

	public void setup(Document document) {
		setup(document.getDocumentElement());
	}

	public void setup(Element element) {
		init(element);
	}

	/**
	 * Pops the element it reads, so the caller's stack moves past it.
	 */
	public void setup(RStack stack) {
		init(stack.popElement());
	}

	/**
	 * Replaces the field with what getAttributePropertyAsBooleanObject returns for XMLOutput; the
	 * element name is not checked here.
	 */
	private void init(Element element) {
		final RStack stack = new RStack(element);
		xMLOutput_ = URelaxer.getAttributePropertyAsBooleanObject(element, "XMLOutput");
	}

	public Object clone() {
		return new KpcManualMode(this);
	}

	public void makeElement(Node parentNode) {
		Document document;
		if (parentNode instanceof Document)
			document = ((Document) parentNode);
		else
			document = parentNode.getOwnerDocument();
		final Element element = document.createElement("ManualMode");
		if (xMLOutput_ != null) {
			URelaxer.setAttributePropertyByBoolean(element, "XMLOutput", xMLOutput_);
		}

		parentNode.appendChild(element);
	}

	public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
		setup(file.toURL());
	}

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

	public Document makeDocument() throws ParserConfigurationException {
		Document document = UJAXP.makeDocument();
		makeElement(document);
		return document;
	}

	/**
	 * getXMLOutputAsString calls this and so throws in the same unset case, while the text writers
	 * call it only after their own null check.
	 */
	public boolean getXMLOutput() throws IllegalStateException {
		if (xMLOutput_ == null)
			throw new IllegalStateException("xMLOutput_");
		return xMLOutput_.booleanValue();
	}

	/**
	 * Example: when unset, a defaultValue of true returns true; when set to false, the result is
	 * false whatever the default.
	 */
	public boolean getXMLOutput(boolean defaultValue) {
		if (xMLOutput_ == null)
			return defaultValue;
		return xMLOutput_.booleanValue();
	}

	public Boolean getXMLOutputAsBoolean() {
		return xMLOutput_;
	}

	public boolean checkXMLOutput() {
		if (xMLOutput_ != null)
			return true;
		return false;
	}

	public void setXMLOutput(boolean value) {
		xMLOutput_ = new Boolean(value);
	}

	/**
	 * Passing null returns the value to the unset state.
	 */
	public void setXMLOutput(Boolean value) {
		xMLOutput_ = value;
	}

	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * getXMLOutput cannot throw here because the null check runs first. The Writer and PrintWriter
	 * overloads below write the same text and must be kept in step with this one.
	 */
	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<ManualMode");
		if (xMLOutput_ != null) {
			buffer.append(" XMLOutput=\"");
			buffer.append(URelaxer.getString(getXMLOutput()));
			buffer.append("\"");
		}

		buffer.append(">");
		buffer.append("</ManualMode>");
	}

	public void makeTextElement(Writer buffer) throws java.io.IOException {
		buffer.write("<ManualMode");
		if (xMLOutput_ != null) {
			buffer.write(" XMLOutput=\"");
			buffer.write(URelaxer.getString(getXMLOutput()));
			buffer.write("\"");
		}

		buffer.write(">");
		buffer.write("</ManualMode>");
	}

	public void makeTextElement(PrintWriter buffer) {
		buffer.print("<ManualMode");
		if (xMLOutput_ != null) {
			buffer.print(" XMLOutput=\"");
			buffer.print(URelaxer.getString(getXMLOutput()));
			buffer.print("\"");
		}

		buffer.print(">");
		buffer.print("</ManualMode>");
	}

	public void makeTextAttribute(StringBuffer buffer) {
	}

	public void makeTextAttribute(Writer buffer) throws java.io.IOException {
	}

	public void makeTextAttribute(PrintWriter buffer) {
	}

	public String getXMLOutputAsString() {
		return URelaxer.getString(getXMLOutput());
	}

	/**
	 * Boolean(String) gives true only for "true" in any letter case; "yes", "1" or null all give
	 * false. So this setter always leaves a value set and never restores the unset state, unlike
	 * setXMLOutput(Boolean).
	 */
	public void setXMLOutputByString(String value) {
		setXMLOutput((new Boolean(value)).booleanValue());
	}

	/**
	 * Output is built only after null checks, and an Exception falls back to Object.toString.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * Only the element name and the isEmptyElement test on a local stack decide the result; no
	 * attribute, XMLOutput included, is checked before that test.
	 */
	public static boolean isMatch(Element element) {
		if (!URelaxer.isTargetElement(element, "ManualMode"))
			return false;
		RStack stack = new RStack(element);
		boolean match = false;
		if (!stack.isEmptyElement())
			return false;
		return true;
	}

	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();
		if (element == null)
			return false;
		return isMatch(element);
	}

	/**
	 * Pops the top element only on a match, leaving the stack unchanged when the element is not a
	 * ManualMode.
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
