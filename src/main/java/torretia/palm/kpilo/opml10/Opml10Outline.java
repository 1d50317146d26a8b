/*
 * Represents one outline element: five optional string attributes and an ordered list of nested
 * outline children, so a whole tree is built by recursion. Parsing runs from the constructors or
 * setup overloads into init, which reads the attributes and then builds children from a stack over
 * the element's children. Each child constructor pops its element, and that pop is what advances
 * the parsing loop. Writing walks the same tree depth first, either into DOM nodes through
 * makeElement or into markup through the makeTextElement overloads, each emitting attributes in a
 * fixed order before the children. Copying through clone deep-copies the child list.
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

public class Opml10Outline
	implements Serializable, Cloneable
{

	private String description_;
	private String htmlUrl_;
	private String title_;
	private String type_;
	private String xmlUrl_;
	/**
	 * Holds the child Opml10Outline objects in document order. The list itself is created here and
	 * only cleared, never replaced, so it is never null.
	 */
	private List outline_ =
		new ArrayList();

	public Opml10Outline() {
		super();
	}

	public Opml10Outline(Opml10Outline source) {
		this.setup(source);
	}

	public Opml10Outline(Document doc) {
		this.setup(doc.getDocumentElement());
	}

	public Opml10Outline(Element element) {
		this.setup(element);
	}

	public Opml10Outline(RStack stack) {
		this.setup(stack);
	}

	public Opml10Outline(File file)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(file);
	}

	public Opml10Outline(String uri)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(uri);
	}

	public Opml10Outline(URL url)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(url);
	}

	public Opml10Outline(InputStream in)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(in);
	}

	public Opml10Outline(InputSource is)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(is);
	}

	public Opml10Outline(Reader reader)
		throws IOException, SAXException, ParserConfigurationException
	{
		this.setup(reader);
	}

	/**
	 * Strings are taken as they are, which is harmless since String is immutable. Each child is
	 * cloned, so the copy's subtree can be edited without touching source. Clearing first makes
	 * this replace existing children rather than append to them.
	 */
	public void setup(Opml10Outline source) {
		this.setDescription(source.getDescription());
		this.setHtmlUrl(source.getHtmlUrl());
		this.setTitle(source.getTitle());
		this.setType(source.getType());
		this.setXmlUrl(source.getXmlUrl());
		this.outline_.clear();

		int size = source.outline_.size();
		for (int i = 0; i < size; i++)
			this.addOutline((Opml10Outline) source.getOutline(i).clone());
	}

	public void setup(Document doc) {
		this.setup(doc.getDocumentElement());
	}

	public void setup(Element element) {
		this.init(element);
	}

	public void setup(RStack stack) {
		this.init(stack.popElement());
	}

	/**
	 * Attributes missing from the element are stored as null, and the writers then skip them.
	 */
	private void init(Element element) {

		RStack stack = new RStack(element);

		this.description_ = URelaxer.getAttributePropertyAsString(element, "description");
		this.htmlUrl_ = URelaxer.getAttributePropertyAsString(element, "htmlUrl");
		this.title_ = URelaxer.getAttributePropertyAsString(element, "title");
		this.type_ = URelaxer.getAttributePropertyAsString(element, "type");
		this.xmlUrl_ = URelaxer.getAttributePropertyAsString(element, "xmlUrl");

		// Clearing first means that running setup again on an existing object replaces its
		// children instead of adding to them.
		this.outline_.clear();
		// isMatch only peeks, while the Opml10Outline(RStack) constructor pops, so each pass
		// consumes exactly one child. The loop stops at the first child that is not a matching
		// outline, and no children from there on are read.
		while (Opml10Outline.isMatch(stack))
			this.addOutline(new Opml10Outline(stack));
	}

	public Object clone() {
		return new Opml10Outline(this);
	}

	/**
	 * Works with a Document or any node in one. Attributes are set only for non-null fields,
	 * children are built under e, and then e is appended to node.
	 */
	public void makeElement(Node node) {

	    Document ownerDocument;

		if (node instanceof Document) {
			ownerDocument = (Document) node;
		}
		else {
			ownerDocument = node.getOwnerDocument();
		}

		Element e = ownerDocument.createElement("outline");

		if (this.description_ != null)
			URelaxer.setAttributePropertyByString(e, "description", this.description_);

		if (this.htmlUrl_ != null)
			URelaxer.setAttributePropertyByString(e, "htmlUrl", this.htmlUrl_);

		if (this.title_ != null)
			URelaxer.setAttributePropertyByString(e, "title", this.title_);

		if (this.type_ != null)
			URelaxer.setAttributePropertyByString(e, "type", this.type_);

		if (this.xmlUrl_ != null)
			URelaxer.setAttributePropertyByString(e, "xmlUrl", this.xmlUrl_);

	{
		// Each child appends itself under e, so list order becomes child element order.
		int size = this.outline_.size();
		for (int i = 0; i < size; i++) {
			Opml10Outline value =
				(Opml10Outline) outline_.get(i);

			value.makeElement(e);
		}
	}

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

	public final String getDescription() {
		return this.description_;
	}

	public final void setDescription(String value) {
		this.description_ = value;
	}

	public final String getHtmlUrl() {
		return this.htmlUrl_;
	}

	public final void setHtmlUrl(String value) {
		this.htmlUrl_ = value;
	}

	public final String getTitle() {
		return this.title_;
	}

	public final void setTitle(String value) {
		this.title_ = value;
	}

	public final String getType() {
		return this.type_;
	}

	public final void setType(String value) {
		this.type_ = value;
	}

	public final String getXmlUrl() {
		return this.xmlUrl_;
	}

	public final void setXmlUrl(String value) {
		this.xmlUrl_ = value;
	}

	/**
	 * Returns a new array on each call, but its entries are the same child objects held in the
	 * list, so changing one changes this tree.
	 */
	public final Opml10Outline[] getOutline() {

		Opml10Outline[] array = new Opml10Outline[this.outline_.size()];
		return (Opml10Outline[]) this.outline_.toArray(array);
	}

	/**
	 * Replaces all children. A null array throws NullPointerException after the list has already
	 * been cleared.
	 */
	public final void setOutline(Opml10Outline[] value) {

		this.outline_.clear();
		for (int i = 0; i < value.length; i++)
			this.addOutline(value[i]);
	}

	/**
	 * Replaces all children with exactly this one; passing null leaves a one-entry list holding
	 * null.
	 */
	public final void setOutline(Opml10Outline value) {
		this.outline_.clear();
		this.addOutline(value);
	}

	public final void addOutline(Opml10Outline value) {
		this.outline_.add(value);
	}

	public final void addOutline(Opml10Outline[] value) {

		for (int i = 0; i < value.length; i++)
			this.addOutline(value[i]);
	}

	public final int sizeOutline() {
		return this.outline_.size();
	}

	/**
	 * Throws IndexOutOfBoundsException when index is below 0 or at least sizeOutline().
	 */
	public final Opml10Outline getOutline(int index) {
		return (Opml10Outline) this.outline_.get(index);
	}

	public final void setOutline(int index, Opml10Outline element) {
		this.outline_.set(index, element);
	}

	/**
	 * Inserts before the entry at index and shifts the later ones; index may equal sizeOutline()
	 * to append.
	 */
	public final void addOutline(int index, Opml10Outline element) {
		this.outline_.add(index, element);
	}

	public final void removeOutline(int index) {
		this.outline_.remove(index);
	}

	/**
	 * Removes the first entry equal to element. This class does not override equals, so only the
	 * same instance matches.
	 */
	public final void removeOutline(Opml10Outline element) {
		this.outline_.remove(element);
	}

	public final void clearOutline() {
		this.outline_.clear();
	}

	public String makeTextDocument() {

		StringBuffer buffer = new StringBuffer();

		this.makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Produces text depth first, and tags are never self-closed: an outline with no attributes
	 * whose single child also has none adds <outline><outline></outline></outline> to the buffer.
	 */
	public void makeTextElement(StringBuffer buffer)
	{
		buffer.append("<outline");
		if (this.description_ != null) {
			buffer.append(" description=\"");
			// Each value goes through URelaxer.getString and then escapeAttrQuot before being
			// placed between the double quotes. The version in Opml10Opml skips the escaping step.
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getDescription())));
			buffer.append("\"");
		}
		if (this.htmlUrl_ != null) {
			buffer.append(" htmlUrl=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHtmlUrl())));
			buffer.append("\"");
		}
		if (this.title_ != null) {
			buffer.append(" title=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getTitle())));
			buffer.append("\"");
		}
		if (this.type_ != null) {
			buffer.append(" type=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getType())));
			buffer.append("\"");
		}
		if (this.xmlUrl_ != null) {
			buffer.append(" xmlUrl=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getXmlUrl())));
			buffer.append("\"");
		}
		buffer.append(">");

	{
	int size = this.outline_.size();
	for (int i = 0; i < size; i++) {
		Opml10Outline value =
		(Opml10Outline) outline_.get(i);
		value.makeTextElement(buffer);
	}
	}

		buffer.append("</outline>");
	}

	/**
	 * Matches the StringBuffer variant in order and output. An IOException from the writer stops
	 * partway through, with a partial element already written.
	 */
	public void makeTextElement(Writer buffer)
		throws IOException
	{
		buffer.write("<outline");
		if (this.description_ != null) {
			buffer.write(" description=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getDescription())));
			buffer.write("\"");
		}
		if (this.htmlUrl_ != null) {
			buffer.write(" htmlUrl=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHtmlUrl())));
			buffer.write("\"");
		}
		if (this.title_ != null) {
			buffer.write(" title=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getTitle())));
			buffer.write("\"");
		}
		if (this.type_ != null) {
			buffer.write(" type=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getType())));
			buffer.write("\"");
		}
		if (this.xmlUrl_ != null) {
			buffer.write(" xmlUrl=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getXmlUrl())));
			buffer.write("\"");
		}
		buffer.write(">");

	{
	int size = this.outline_.size();
	for (int i = 0; i < size; i++) {
		Opml10Outline value =
		(Opml10Outline) outline_.get(i);
		value.makeTextElement(buffer);
	}
	}

		buffer.write("</outline>");
	}

	/**
	 * Gives the same text as the other variants without throwing IOException; PrintWriter records
	 * write errors, which callers can read through checkError.
	 */
	public void makeTextElement(PrintWriter buffer)
	{
		buffer.print("<outline");
		if (this.description_ != null) {
			buffer.print(" description=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getDescription())));
			buffer.print("\"");
		}
		if (this.htmlUrl_ != null) {
			buffer.print(" htmlUrl=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHtmlUrl())));
			buffer.print("\"");
		}
		if (this.title_ != null) {
			buffer.print(" title=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getTitle())));
			buffer.print("\"");
		}
		if (this.type_ != null) {
			buffer.print(" type=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getType())));
			buffer.print("\"");
		}
		if (this.xmlUrl_ != null) {
			buffer.print(" xmlUrl=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getXmlUrl())));
			buffer.print("\"");
		}
		buffer.print(">");

	{
	int size = this.outline_.size();
	for (int i = 0; i < size; i++) {
		Opml10Outline value =
		(Opml10Outline) outline_.get(i);
		value.makeTextElement(buffer);
	}
	}

		buffer.print("</outline>");
	}

	/**
	 * Writes nothing: attributes are emitted inline by makeTextElement.
	 */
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

	public String getDescriptionAsString() {
		return URelaxer.getString(this.getDescription());
	}

	public String getHtmlUrlAsString() {
		return URelaxer.getString(this.getHtmlUrl());
	}

	public String getTitleAsString() {
		return URelaxer.getString(this.getTitle());
	}

	public String getTypeAsString() {
		return URelaxer.getString(this.getType());
	}

	public String getXmlUrlAsString() {
		return URelaxer.getString(this.getXmlUrl());
	}

	/**
	 * No conversion happens, since every attribute here is already a String;
	 * Opml10Opml.setVersionByString, by contrast, parses its text.
	 */
	public void setDescriptionByString(String value) {
		this.setDescription(value);
	}

	public void setHtmlUrlByString(String value) {
		this.setHtmlUrl(value);
	}

	public void setTitleByString(String value) {
		this.setTitle(value);
	}

	public void setTypeByString(String value) {
		this.setType(value);
	}

	public void setXmlUrlByString(String value) {
		this.setXmlUrl(value);
	}

	/**
	 * Any exception raised while rendering the subtree falls back to Object's class-and-hash form.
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
		 * Recursive: every child must itself match as an outline and is consumed, and any child
		 * that does not match leaves content behind, which makes the result false. For
		 * <outline><outline/><head/></outline> the first child is consumed, the loop stops at
		 * head, and false is returned. An outline with no children passes.
		 */
		public static boolean isMatch(Element element)
		{

			if (!URelaxer.isTargetElement(element, "outline"))
				return false;

			RStack target = new RStack(element);
			boolean match = false;

			while (Opml10Outline.isMatchHungry(target))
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
		 * Pops the element only when it matches, which is what moves the child scan in isMatch
		 * forward.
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
