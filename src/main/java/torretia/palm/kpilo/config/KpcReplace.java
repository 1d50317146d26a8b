/*
 * Holds one Replace setting: a UseRegExp flag plus Search and Output strings, converted to and
 * from XML. Loading from a file, URI, URL, stream, InputSource or Reader parses a Document through
 * UJAXP and reads its root element. Loading from an RStack pops the top element instead. Every
 * path ends in the private init, which sets all three fields from attributes. Output goes to a DOM
 * node through makeElement or to text through makeTextElement. The static isMatch and
 * isMatchHungry methods decide whether an element, or the top of an RStack, is a Replace, and the
 * hungry form pops it on success.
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
 * Replace element of the configuration.
 */
public class KpcReplace implements Serializable, Cloneable {

	/**
	 * property
	 */
	private boolean		useRegExp_;

	/**
	 * property
	 */
	private String		search_;

	/**
	 * property
	 */
	private String		output_;

	/**
	 * constructor KpcReplace.
	 */
	public KpcReplace() {
		super();

		// useRegExp_ is a primitive and defaults to false, so a new Replace is a plain,
		// non-regular-expression replacement with empty Search and Output strings.
		search_ = "";
		output_ = "";
	}

	/**
	 * constructor KpcReplace.
	 * @param source copy from
	 */
	public KpcReplace(KpcReplace source) {
		super();

		// All three values are copied through the final accessors. The strings are immutable and
		// the flag is a primitive, so the two objects share nothing that can change.
		setup(source);
	}

	/**
	 * constructor KpcReplace.
	 * @param stack load from elements
	 */
	public KpcReplace(RStack stack) {
		super();

		// The top element is popped from the caller's stack, which moves that stack forward by one
		// as a side effect.
		setup(stack);
	}

	/**
	 * constructor KpcReplace.
	 * @param document load from document
	 */
	public KpcReplace(Document document) {
		// Only the document's root element is read.
		this(document.getDocumentElement());
	}

	/**
	 * constructor KpcReplace.
	 * @param element load from element
	 */
	public KpcReplace(Element element) {
		setup(element);
	}

	/**
	 * constructor KpcReplace.
	 * @param file load from file
	 */
	public KpcReplace(File file)
			throws IOException, SAXException, ParserConfigurationException {
		// A parse failure propagates as one of the declared exceptions, so no partly loaded
		// Replace is returned.
		setup(file);
	}

	/**
	 * constructor KpcReplace.
	 * @param uri load from uri
	 */
	public KpcReplace(String uri)
			throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	/**
	 * constructor KpcReplace.
	 * @param url load from url
	 */
	public KpcReplace(URL url)
			throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	/**
	 * constructor KpcReplace.
	 * @param in load from stream
	 */
	public KpcReplace(InputStream in)
			throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	/**
	 * constructor KpcReplace.
	 * @param is load from source
	 */
	public KpcReplace(InputSource is)
			throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	/**
	 * constructor KpcReplace.
	 * @param reader load from reader
	 */
	public KpcReplace(Reader reader)
			throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	/**
	 * KpcReplace.setup.
	 * @param source copy from
	 */
	public void setup(KpcReplace source) {

		setUseRegExp(source.getUseRegExp());
		setSearch(source.getSearch());
		setOutput(source.getOutput());
	}

	/**
	 * setup KpcReplace.
	 * @param document load from document
	 */
	public void setup(Document document) {
		setup(document.getDocumentElement());
	}

	/**
	 * setup KpcReplace.
	 * @param element load from element
	 */
	public void setup(Element element) {
		// Loading replaces all three fields, so calling setup on an existing object discards its
		// earlier values.
		init(element);
	}

	/**
	 * setup KpcReplace.
	 * @param stack load from element
	 */
	public void setup(RStack stack) {
		// The popped element goes to init unchecked. Callers normally confirm the top element with
		// isMatch before calling this.
		init(stack.popElement());
	}

	/**
	 * KpcReplace.init.
	 * @param element load from element
	 */
	private void init(Element element) {

		RStack target = new RStack(element);

		// The flag is read with URelaxer's boolean conversion, while Search and Output are read as
		// strings.
		useRegExp_ = URelaxer.getAttributePropertyAsBoolean(element, "UseRegExp");
		search_ = URelaxer.getAttributePropertyAsString(element, "Search");
		output_ = URelaxer.getAttributePropertyAsString(element, "Output");
	}

	/**
	 * KpcReplace.clone.
	 * @return Object copy
	 */
	public Object clone() {
		// Copies through the copy constructor instead of Object.clone, so no
		// CloneNotSupportedException has to be handled.
		return new KpcReplace(this);
	}

	/**
	 * KpcReplace.makeElement.
	 * @param parent append to parent node
	 */
	public void makeElement(Node parent) {
		Document document;
		// Under DOM, a Document's own getOwnerDocument is null, so a Document parent is used
		// directly to create the element.
		if (parent instanceof Document) {
			document = (Document)parent;
		} else {
			document = parent.getOwnerDocument();
		}

		Element element = document.createElement("Replace");

		// UseRegExp has no null guard because it is a primitive. It is always written, so every
		// emitted Replace carries it.
		URelaxer.setAttributePropertyByBoolean(element, "UseRegExp", useRegExp_);

		// Null strings are omitted, while empty strings are still written. A default Replace
		// therefore emits all three attributes.
		if (search_ != null) {
			URelaxer.setAttributePropertyByString(element, "Search", search_);
		}

		if (output_ != null) {
			URelaxer.setAttributePropertyByString(element, "Output", output_);
		}

		// Appending to a Document that already has a root element fails under DOM, so a Document
		// parent must still be empty.
		parent.appendChild(element);
	}

	/**
	 * setup KpcReplace.
	 * @param file load from file
	 */
	public void setup(File file)
			throws IOException, SAXException, ParserConfigurationException {
		// A file is converted to a URL and parsed by the URL overload.
		setup(file.toURL());
	}

	/**
	 * setup KpcReplace.
	 * @param uri load from uri
	 */
	public void setup(String uri)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(uri, 0));
	}

	/**
	 * setup KpcReplace.
	 * @param url load from url
	 */
	public void setup(URL url)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	/**
	 * setup KpcReplace.
	 * @param in load from stream
	 */
	public void setup(InputStream in)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	/**
	 * setup KpcReplace.
	 * @param is load from source
	 */
	public void setup(InputSource is)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	/**
	 * setup KpcReplace.
	 * @param reader load from reader
	 */
	public void setup(Reader reader)
			throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	/**
	 * KpcReplace.makeDocument.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		// The document is empty when makeElement runs, so the Replace element becomes its root.
		Document document = UJAXP.makeDocument();
		makeElement(document);
		return document;
	}

	/**
	 * KpcReplace.getUseRegExp.
	 * @return UseRegExp
	 */
	public final boolean getUseRegExp() {
		return useRegExp_;
	}

	/**
	 * KpcReplace.setUseRegExp.
	 * @param useRegExp UseRegExp
	 */
	public final void setUseRegExp(boolean useRegExp) {
		useRegExp_ = useRegExp;
	}

	/**
	 * KpcReplace.getSearch.
	 * @return Search
	 */
	public final String getSearch() {
		return search_;
	}

	/**
	 * KpcReplace.setSearch.
	 * @param search Search
	 */
	public final void setSearch(String search) {
		search_ = search;
	}

	/**
	 * KpcReplace.getOutput.
	 * @return Output
	 */
	public final String getOutput() {
		return output_;
	}

	/**
	 * KpcReplace.setOutput.
	 * @param output Output
	 */
	public final void setOutput(String output) {
		output_ = output;
	}

	/**
	 * KpcReplace.makeTextDocument.
	 */
	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * KpcReplace.makeTextElement.
	 * @param buffer append to buffer
	 */
	public void makeTextElement(StringBuffer buffer) {

		buffer.append("<Replace");

		// The flag is written first and unconditionally. It passes only through
		// URelaxer.getString, without escapeAttrQuot, since it comes from a boolean.
		buffer.append(" UseRegExp=\"");
		buffer.append(URelaxer.getString(getUseRegExp()));
		buffer.append("\"");

		if (search_ != null) {
			buffer.append(" Search=\"");
			// String values go through URelaxer.getString and then URelaxer.escapeAttrQuot before
			// being placed inside double quotes.
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSearch())));
			buffer.append("\"");
		}

		if (output_ != null) {
			buffer.append(" Output=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getOutput())));
			buffer.append("\"");
		}

		// Always closed with an explicit end tag and never self-closed. The element has no
		// content.
		buffer.append(">");
		buffer.append("</Replace>");
	}

	/**
	 * KpcReplace.makeTextElement.
	 * @param buffer write to stream
	 */
	public void makeTextElement(Writer buffer) throws IOException {

		// Produces the same text as the StringBuffer version. An IOException from the writer
		// propagates and can leave a partly written element.
		buffer.write("<Replace");

		buffer.write(" UseRegExp=\"");
		buffer.write(URelaxer.getString(getUseRegExp()));
		buffer.write("\"");

		if (search_ != null) {
			buffer.write(" Search=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSearch())));
			buffer.write("\"");
		}

		if (output_ != null) {
			buffer.write(" Output=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getOutput())));
			buffer.write("\"");
		}

		buffer.write(">");
		buffer.write("</Replace>");
	}

	/**
	 * KpcReplace.makeTextElement.
	 * @param buffer write to stream
	 */
	public void makeTextElement(PrintWriter buffer) {

		// PrintWriter does not throw on write errors. A failure shows up only through the writer's
		// checkError.
		buffer.print("<Replace");

		buffer.print(" UseRegExp=\"");
		buffer.print(URelaxer.getString(getUseRegExp()));
		buffer.print("\"");

		if (search_ != null) {
			buffer.print(" Search=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSearch())));
			buffer.print("\"");
		}

		if (output_ != null) {
			buffer.print(" Output=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getOutput())));
			buffer.print("\"");
		}

		buffer.print(">");
		buffer.print("</Replace>");
	}

	/**
	 * KpcReplace.makeTextAttribute.
	 * @param buffer append to buffer
	 */
	public void makeTextAttribute(StringBuffer buffer) {}

	/**
	 * KpcReplace.makeTextAttribute.
	 * @param buffer write to stream
	 */
	public void makeTextAttribute(Writer buffer) throws IOException {}

	/**
	 * KpcReplace.makeTextAttribute.
	 * @param buffer write to stream
	 */
	public void makeTextAttribute(PrintWriter buffer) {}

	/**
	 * KpcReplace.getUseRegExpAsString.
	 */
	public String getUseRegExpAsString() {
		// Converts the flag through URelaxer.getString, which is the same text makeTextElement
		// writes for UseRegExp.
		return URelaxer.getString(getUseRegExp());
	}

	/**
	 * KpcReplace.getSearchAsString.
	 */
	public String getSearchAsString() {
		return URelaxer.getString(getSearch());
	}

	/**
	 * KpcReplace.getOutputAsString.
	 */
	public String getOutputAsString() {
		return URelaxer.getString(getOutput());
	}

	/**
	 * KpcReplace.setUseRegExpByString.
	 * @param string property
	 */
	public void setUseRegExpByString(String string) {
		// Boolean(String) is true only for "true" in any letter case. For example, "TRUE" gives
		// true, while "yes", "1" or null give false, and the value is then unboxed into
		// setUseRegExp.
		setUseRegExp(new Boolean(string));
	}

	/**
	 * KpcReplace.setSearchByString.
	 * @param string property
	 */
	public void setSearchByString(String string) {
		// Search and Output are already Strings, so they are stored as given with no conversion.
		setSearch(string);
	}

	/**
	 * KpcReplace.setOutputByString.
	 * @param string property
	 */
	public void setOutputByString(String string) {
		setOutput(string);
	}

	/**
	 * KpcReplace.toString.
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
	 * KpcReplace.isMatch.
	 * @param element test source
	 */
	static public boolean isMatch(Element element) {

		// Rejects any element whose name is not Replace before looking at its attributes.
		if (!URelaxer.isTargetElement(element, "Replace")) return false;

		RStack target = new RStack(element);
		boolean matched = false;

		// UseRegExp, Search and Output must each pass hasAttributeHungry on the RStack wrapper.
		// The first one that fails returns false.
		if (!URelaxer.hasAttributeHungry(target, "UseRegExp")) return false;
		matched = true;

		if (!URelaxer.hasAttributeHungry(target, "Search")) return false;
		matched = true;

		if (!URelaxer.hasAttributeHungry(target, "Output")) return false;
		matched = true;

		// After the attribute checks, the wrapper must also pass isEmptyElement, or the element is
		// rejected.
		if (!target.isEmptyElement()) return false;

		return true;
	}

	/**
	 * KpcReplace.isMatch.
	 * @param target test target
	 */
	static public boolean isMatch(RStack target) {
		// This only peeks and never pops, so the stack is unchanged. An empty top, which gives
		// null, returns false.
		Element element = target.peekElement();
		if (element == null) return false;

		return isMatch(element);
	}

	/**
	 * KpcReplace.isMatchHungry.
	 * @param target test target
	 */
	static public boolean isMatchHungry(RStack target) {

		Element element = target.peekElement();
		if (element == null) return false;

		// Pops only when the element matches. On false the stack is left in place, so the same
		// element can be tested against other types.
		if (isMatch(element)) {
			target.popElement();
			return true;
		} else {
			return false;
		}
	}

}

/* end of KpcReplace.java */
