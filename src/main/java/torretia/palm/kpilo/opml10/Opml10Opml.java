/*
 * Models the root opml element: an optional float version attribute plus optional head and body
 * children, held as Opml10Head and Opml10Body objects. Every constructor and setup overload ends
 * in init, which reads one DOM element. File, URI, URL, stream, InputSource and reader inputs are
 * first parsed into a Document by UJAXP. The object is written back out as DOM nodes through
 * makeElement and makeDocument, or as markup text through the makeTextElement overloads. The
 * static isMatch family tests whether an element has the opml shape before a caller consumes it
 * from an RStack.
 */
package torretia.palm.kpilo.opml10;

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

public class Opml10Opml
	implements Serializable, Cloneable
{

	/**
	 * Null when the version attribute is absent; getVersion() then throws, while getVersion(float)
	 * returns the caller's fallback.
	 */
	private Float version_;
	private Opml10Head head_;
	private Opml10Body body_;

	public Opml10Opml() {
		super();
	}

	public Opml10Opml(Opml10Opml source) {
		this.setup(source);
	}

	public Opml10Opml(Document doc) {
		this.setup(doc.getDocumentElement());
	}

	public Opml10Opml(Element element) {
		this.setup(element);
	}

	public Opml10Opml(RStack stack) {
		this.setup(stack);
	}

	public Opml10Opml(File file)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(file);
	}

	public Opml10Opml(String uri)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(uri);
	}

	public Opml10Opml(URL url)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(url);
	}

	public Opml10Opml(InputStream in)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(in);
	}

	public Opml10Opml(InputSource is)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(is);
	}

	public Opml10Opml(Reader reader)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(reader);
	}

	/**
	 * The version is copied, and head and body (when present) are cloned, so after clone an edit
	 * to the head is seen through one object only.
	 */
	public void setup(Opml10Opml source) {
		this.setVersion(source.getVersionAsFloat());
		this.setHead(source.head_ == null ? null : (Opml10Head)source.head_.clone());
		this.setBody(source.body_ == null ? null : (Opml10Body)source.body_.clone());
	}

	public void setup(Document doc) {
		this.setup(doc.getDocumentElement());
	}

	public void setup(Element element) {
		this.init(element);
	}

	public void setup(RStack stack) {
		// Pops the element off the caller's stack, so when this returns the caller's stack has
		// moved past it.
		this.init(stack.popElement());
	}

	private void init(Element element) {

		// Stack over this element's children. Head is tried before body because each successful
		// constructor pops its element and moves the stack on to the next child.
		RStack stack = new RStack(element);

		this.version_ = URelaxer.getAttributePropertyAsFloatObject(element, "version");
	
		if (Opml10Head.isMatch(stack))
			this.setHead(new Opml10Head(stack));

		if (Opml10Body.isMatch(stack))
			this.setBody(new Opml10Body(stack));

	}

	public Object clone() {
		return new Opml10Opml(this);
	}

	/**
	 * Accepts either a Document or an element inside one, and uses the owner document as the
	 * factory for the new element. Head and body are built under the new element before it is
	 * attached to node.
	 */
	public void makeElement(Node node) {

	    Document ownerDocument;

		if (node instanceof Document) {
			ownerDocument = (Document) node;
		}
		else {
			ownerDocument = node.getOwnerDocument();
		}

		Element e = ownerDocument.createElement("opml");

		if (this.version_ != null)
			URelaxer.setAttributePropertyByFloat(e, "version", this.version_);
	
		if (this.head_ != null)
			this.head_.makeElement(e);

		if (this.body_ != null)
			this.body_.makeElement(e);

		// A Document may hold only one element child under DOM rules, so calling this twice on the
		// same Document throws a DOMException.
		node.appendChild(e);
	}

	public void setup(File file)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(file.toURL());
	}

	public void setup(String uri)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(uri, 0));
	}

	public void setup(URL url)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(url, 0));
	}

	public void setup(InputStream in)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(in, 0));
	}

	public void setup(InputSource is)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(is, 0));
	}

	public void setup(Reader reader)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(reader, 0));
	}

	public Document makeDocument()
		throws ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		this.makeElement(doc);
		return doc;
	}

	/**
	 * Throws IllegalStateException when no version attribute was read or set; use checkVersion or
	 * getVersion(float) to avoid it.
	 */
	public float getVersion()
		throws IllegalStateException
	{

		if (this.version_ == null)
			throw new IllegalStateException("version_");

		return this.version_.floatValue();
	}

	public float getVersion(float version)
	{

		if (this.version_ == null)
			return version;

		return this.version_.floatValue();
	}

	public Float getVersionAsFloat() {
		return this.version_;
	}

	public boolean checkVersion() {

		if (this.version_ != null)
			return true;

		return false;
	}

	public void setVersion(float version) {
		this.version_ = new Float(version);
	}

	public void setVersion(Float version) {
		this.version_ = version;
	}

	public final Opml10Head getHead() {
		return this.head_;
	}

	public final void setHead(Opml10Head value) {
		this.head_ = value;
	}

	public final Opml10Body getBody() {
		return this.body_;
	}

	public final void setBody(Opml10Body value) {
		this.body_ = value;
	}

	public String makeTextDocument() {

		StringBuffer buffer = new StringBuffer();

		this.makeTextElement(buffer);
		return new String(buffer);
	}

	public void makeTextElement(StringBuffer buffer)
	{
		buffer.append("<opml");
		// Testing the field first keeps getVersion from throwing here. When version, head and body
		// are all null, the output is just <opml></opml>.
		if (this.version_ != null) {
			buffer.append(" version=\"");
			buffer.append(URelaxer.getString(this.getVersion()));
			buffer.append("\"");
		}
		buffer.append(">");
		if (this.head_ != null) {
			this.head_.makeTextElement(buffer);
		}
		if (this.body_ != null) {
			this.body_.makeTextElement(buffer);
		}
		buffer.append("</opml>");
	}

	public void makeTextElement(Writer buffer)
		throws IOException
	{
		buffer.write("<opml");
		if (this.version_ != null) {
			buffer.write(" version=\"");
			buffer.write(URelaxer.getString(this.getVersion()));
			buffer.write("\"");
		}
		buffer.write(">");
		if (this.head_ != null) {
			this.head_.makeTextElement(buffer);
		}
		if (this.body_ != null) {
			this.body_.makeTextElement(buffer);
		}
		buffer.write("</opml>");
	}

	public void makeTextElement(PrintWriter buffer)
	{
		buffer.print("<opml");
		if (this.version_ != null) {
			buffer.print(" version=\"");
			buffer.print(URelaxer.getString(this.getVersion()));
			buffer.print("\"");
		}
		buffer.print(">");
		if (this.head_ != null) {
			this.head_.makeTextElement(buffer);
		}
		if (this.body_ != null) {
			this.body_.makeTextElement(buffer);
		}
		buffer.print("</opml>");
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
	 * Goes through getVersion(), so it throws IllegalStateException when no version is set.
	 */
	public String getVersionAsString() {
		return URelaxer.getString(this.getVersion());
	}

	public void setVersionByString(String value) {
		// Float.parseFloat stores 1.5f for "1.5". It throws NumberFormatException for text such as
		// "abc" and NullPointerException for null.
		this.setVersion(Float.parseFloat(value));
	}

	/**
	 * Any exception raised while rendering falls back to Object's class-and-hash form instead of
	 * propagating.
	 */
	public String toString() {
		try {
			return this.makeTextDocument();
		}
		catch (Exception e) {
			return super.toString();
		}
	}

		/**
		 * Requires a head child, then a body child, then no leftover content. Unlike init, which
		 * treats both children as optional, this returns false when either one is missing or they
		 * are out of order.
		 */
		public static boolean isMatch(Element element)
		{

			if (!URelaxer.isTargetElement(element, "opml"))
				return false;

			RStack target = new RStack(element);
			boolean match;

			match = false;
			if (!Opml10Head.isMatchHungry(target))
				return false;
			match = true;

			if (!Opml10Body.isMatchHungry(target))
				return false;
			match = true;

			if (!target.isEmptyElement())
				return false;

			return true;
		}

		public static boolean isMatch(RStack stack)
		{

			Element element = stack.peekElement();
	
			if (element == null)
				return false;

			return isMatch(element);
		}

		/**
		 * Same test as isMatch, but on success it pops the element, so a caller scanning children
		 * advances only past matches.
		 */
		public static boolean isMatchHungry(RStack stack)
		{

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
