/*
 * Holds the optional title of an OPML head element and converts between it and XML. Every input
 * route ends in init, which reads the title from the element's children. makeElement and
 * makeTextElement write a head element and write the title only when one is set. The static
 * isMatch methods check that an element is a head holding at most a title, with nothing else.
 */
package torretia.palm.kpilo.opml10;

public class Opml10Head 
	implements java.io.Serializable, Cloneable
{

	/**
	 * Null when the source had no title; a null title is left out of all output.
	 */
	private java.lang.String	title_	= null;		/* optional 0 */

	public Opml10Head() {
	}

	public Opml10Head(Opml10Head source) {
		setup(source);
	}

	public Opml10Head(torretia.relaxer.utils.v1_0b.RStack rs) {
		setup(rs);
	}

	public Opml10Head(org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public Opml10Head(org.w3c.dom.Element elem) {
		setup(elem);
	}

	public Opml10Head(java.io.File file)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(file);
	}

	public Opml10Head(java.lang.String uri)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(uri);
	}

	public Opml10Head(java.net.URL url)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(url);
	}

	public Opml10Head(java.io.InputStream in)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(in);
	}

	public Opml10Head(org.xml.sax.InputSource is)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(is);
	}

	public Opml10Head(java.io.Reader reader)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(reader);
	}

	/**
	 * Copies the title reference; as a String it cannot change underneath either object.
	 */
	public void setup(Opml10Head source) {
		setTitle(source.getTitle());
	}

	public void setup(org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(org.w3c.dom.Element elem) {
		init(elem);
	}

	/**
	 * Takes the next element off the caller's stack, so the stack moves past this head.
	 */
	public void setup(torretia.relaxer.utils.v1_0b.RStack rs) {
		init(rs.popElement());
	}

	private void init(org.w3c.dom.Element elem) {

		torretia.relaxer.utils.v1_0b.RStack rs = new torretia.relaxer.utils.v1_0b.RStack(elem);
		// The value is taken from the title child through a fresh stack over elem.
		title_ = torretia.relaxer.utils.v1_0b.URelaxer.getElementPropertyAsStringByStack(rs,"title");
	}

	/**
	 * Returns a new head with the same title.
	 */
	public java.lang.Object clone() {
		return new Opml10Head( this );
	}

	/**
	 * Takes a Document or a node inside one, and appends the new head as the last child of node.
	 */
	public void makeElement(org.w3c.dom.Node node) {
		org.w3c.dom.Document doc = null;
		if( node instanceof org.w3c.dom.Document ) {
			doc = (org.w3c.dom.Document)node;
		} else {
			doc = node.getOwnerDocument();
		}

		org.w3c.dom.Element elem = doc.createElement("head");

		// A title element is added only when a title is set.
		if ( title_ != null ) {
			torretia.relaxer.utils.v1_0b.URelaxer.setElementPropertyByString(elem,"title",title_);
		}
		node.appendChild(elem);
	}

	public void setup( java.io.File file )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		// The file becomes a URL, is parsed, and its root element is read.
		setup(file.toURL());
	}

	public void setup( java.lang.String uri )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(
			torretia.relaxer.utils.v1_0b.UJAXP.getDocument( uri, 0 )
		);
	}

	public void setup( java.net.URL url )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(
			torretia.relaxer.utils.v1_0b.UJAXP.getDocument( url, 0 )
		);
	}

	public void setup( java.io.InputStream in )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(
			torretia.relaxer.utils.v1_0b.UJAXP.getDocument( in, 0 )
		);
	}

	public void setup( org.xml.sax.InputSource is )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(
			torretia.relaxer.utils.v1_0b.UJAXP.getDocument( is, 0 )
		);
	}

	public void setup( java.io.Reader reader )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(
			torretia.relaxer.utils.v1_0b.UJAXP.getDocument( reader, 0 )
		);
	}

	/**
	 * Returns a new document whose root element is this head.
	 */
	public org.w3c.dom.Document makeDocument()
		throws
			javax.xml.parsers.ParserConfigurationException
	{
		org.w3c.dom.Document doc = torretia.relaxer.utils.v1_0b.UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	// Accessors

	public final java.lang.String getTitle(){
		return title_;
	}
	/**
	 * Null clears the title, so it is left out of later output.
	 */
	public final void setTitle( java.lang.String val ) {
		title_ = val;
	}

	// I/O

	public java.lang.String makeTextDocument() {
		java.lang.StringBuffer sb = new java.lang.StringBuffer();
		makeTextElement(sb);
		return new java.lang.String(sb);
	}

	/**
	 * Escapes the title as character data inside a title element; with no title this appends just
	 * "<head></head>".
	 */
	public void makeTextElement(java.lang.StringBuffer sb) {
		sb.append("<");
		sb.append("head");
		sb.append(">");

		if ( title_ != null ) {
			sb.append("<title>");
			sb.append(
				torretia.relaxer.utils.v1_0b.URelaxer.escapeCharData(
					torretia.relaxer.utils.v1_0b.URelaxer.getString(getTitle())
				)
			);
			sb.append(
				"</title>"
			);
		}
		sb.append("</");
		sb.append("head");
		sb.append(">");
	}

	/**
	 * Same output as the StringBuffer form, written straight to the writer; writer errors pass up
	 * as IOException.
	 */
	public void makeTextElement(java.io.Writer writer) 
		throws 
			java.io.IOException
	{
		writer.write("<");
		writer.write("head");
		writer.write(">");

		if ( title_ != null ) {
			writer.write("<title>");
			writer.write(
				torretia.relaxer.utils.v1_0b.URelaxer.escapeCharData(
					torretia.relaxer.utils.v1_0b.URelaxer.getString(getTitle())
				)
			);
			writer.write(
				"</title>"
			);
		}
		writer.write("</");
		writer.write("head");
		writer.write(">");
	}

	public void makeTextElement(java.io.PrintWriter pw) {
		pw.print("<");
		pw.print("head");
		pw.print(">");

		if ( title_ != null ) {
			pw.print("<title>");
			pw.print(
				torretia.relaxer.utils.v1_0b.URelaxer.escapeCharData(
					torretia.relaxer.utils.v1_0b.URelaxer.getString(getTitle())
				)
			);
			pw.print(
				"</title>"
			);
		}
		pw.print("</");
		pw.print("head");
		pw.print(">");
	}

	/**
	 * A head has no attributes, so the three makeTextAttribute forms write nothing.
	 */
	public void makeTextAttribute(java.lang.StringBuffer sb) {
	}

	public void makeTextAttribute(java.io.Writer writer) 
		throws
			java.io.IOException 
	{
	}

	public void makeTextAttribute(java.io.PrintWriter pw) {
	}

	/**
	 * Passes the title through URelaxer.getString, the same conversion used when writing text.
	 */
	public java.lang.String getTitleAsString(){
		return torretia.relaxer.utils.v1_0b.URelaxer.getString(getTitle());
	}

	/**
	 * Same as setTitle; the value is stored unchanged.
	 */
	public void setTitleByString(java.lang.String val){
		setTitle(val);
	}


	public java.lang.String toString(){
		// Any failure while building the text falls back to the default Object string.
		try{
			return makeTextDocument();
		}catch(Exception e){
			return super.toString();
		}
	}

	/**
	 * True only for a head element that is empty or holds only one title element, e.g. a head with
	 * a title and then an outline gives false.
	 */
	public static boolean isMatch(org.w3c.dom.Element elem) {

		if(!torretia.relaxer.utils.v1_0b.URelaxer.isTargetElement(elem,"head")){
			return false;
		}

		torretia.relaxer.utils.v1_0b.RStack rs = new torretia.relaxer.utils.v1_0b.RStack(elem);

		boolean isMatch = false;
		elem = rs.peekElement();
		if( elem != null ){
			// The title is optional, so only a leading title child is taken off the stack.
			if(
				torretia.relaxer.utils.v1_0b.URelaxer.isTargetElement( elem, "title")
			){
				rs.popElement();
			}
		}
		isMatch = true;
		// Anything left after the optional title means the element is not a valid head.
		if(!rs.isEmptyElement()) return false;
		return true;
	}

	public static boolean isMatch(torretia.relaxer.utils.v1_0b.RStack rs) {
		org.w3c.dom.Element elem = rs.peekElement();
		if(elem == null) return false;
		return isMatch(elem);
	}

	/**
	 * Takes the element off the stack only when it matches; the stack is left as it was otherwise.
	 */
	public static boolean isMatchHungry(torretia.relaxer.utils.v1_0b.RStack rs) {
		org.w3c.dom.Element elem = rs.peekElement();
		if(elem == null) return false;
		if(isMatch(elem)){
			rs.popElement();
			return true;
		}
		return false;
	}
}
