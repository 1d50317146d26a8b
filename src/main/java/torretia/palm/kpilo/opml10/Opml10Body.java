/*
 * Holds the ordered list of Opml10Outline children of an OPML body element and converts between it
 * and XML. Input from a DOM element, a stack, or a parsed file, URI, URL, stream or reader always
 * ends in init, which reads outline children in order. makeElement and makeTextElement do the
 * reverse, writing a body element that wraps the output each outline writes for itself. The static
 * isMatch methods check whether an element has the shape of a body without building one.
 */
package torretia.palm.kpilo.opml10;

public class Opml10Body 
	implements java.io.Serializable, Cloneable
{

	/**
	 * Outlines in document order; an empty list is allowed and is written as an empty body.
	 */
	private java.util.List	outline_	= new java.util.ArrayList();		/* optional 0 */

	public Opml10Body() {
	}

	public Opml10Body(Opml10Body source) {
		setup(source);
	}

	public Opml10Body(torretia.relaxer.utils.v1_0b.RStack rs) {
		setup(rs);
	}

	public Opml10Body(org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public Opml10Body(org.w3c.dom.Element elem) {
		setup(elem);
	}

	public Opml10Body(java.io.File file)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(file);
	}

	public Opml10Body(java.lang.String uri)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(uri);
	}

	public Opml10Body(java.net.URL url)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(url);
	}

	public Opml10Body(java.io.InputStream in)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(in);
	}

	public Opml10Body(org.xml.sax.InputSource is)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(is);
	}

	public Opml10Body(java.io.Reader reader)
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		setup(reader);
	}

	/**
	 * Deep copy: clears this list first, then adds a clone of each of the source's outlines, so
	 * later edits to either side do not reach the other.
	 */
	public void setup(Opml10Body source) {
		outline_.clear();
		{
			int size = source.outline_.size();
			for (int i = 0; i < size; i++) {
				addOutline(
					(Opml10Outline)
					(
						source.getOutline(i)
					).clone()
				);
			}
		}

	}

	public void setup(org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(org.w3c.dom.Element elem) {
		init(elem);
	}

	/**
	 * Takes the next element off the caller's stack and reads its content, so the stack moves past
	 * the body.
	 */
	public void setup(torretia.relaxer.utils.v1_0b.RStack rs) {
		init(rs.popElement());
	}

	private void init(org.w3c.dom.Element elem) {

		// A fresh stack over elem, so matching children here never moves a caller's stack.
		torretia.relaxer.utils.v1_0b.RStack rs = new torretia.relaxer.utils.v1_0b.RStack(elem);
		outline_.clear();
		// Stops at the first child that is not an outline. The loop relies on the
		// Opml10Outline(RStack) constructor taking its element off rs, or it would not end.
		while(Opml10Outline.isMatch(rs)) {
			addOutline(
				new Opml10Outline( rs )
			);
		}		
	}

	/**
	 * Returns a deep copy built with the copy constructor.
	 */
	public java.lang.Object clone() {
		return new Opml10Body( this );
	}

	/**
	 * Takes either a Document or a node inside one. The owner document creates the element, and
	 * the new body is appended as the last child of node.
	 */
	public void makeElement(org.w3c.dom.Node node) {
		org.w3c.dom.Document doc = null;
		if( node instanceof org.w3c.dom.Document ) {
			doc = (org.w3c.dom.Document)node;
		} else {
			doc = node.getOwnerDocument();
		}

		org.w3c.dom.Element elem = doc.createElement("body");

		// Each outline appends its own element under the new body, keeping list order.
		int size = outline_.size();
		for (int i = 0; i < size; i++) {
			Opml10Outline value = (Opml10Outline)outline_.get(i);
			value.makeElement(elem);
		}

		node.appendChild(elem);
	}

	public void setup( java.io.File file )
		throws
			java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		// The file becomes a URL, is parsed to a Document, and its root element is read.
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
	 * Returns a new document whose root element is this body.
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

	public final Opml10Outline[] getOutline(){
		// A new array on each call, but the outline objects in it are the same ones held in the
		// list.
		Opml10Outline[] ret = new Opml10Outline[outline_.size()];
		return (Opml10Outline[])outline_.toArray(ret);
	}
	/**
	 * Replaces the whole list and stores the given references, not copies; li must not be null.
	 */
	public final void setOutline(Opml10Outline[] li){
		outline_.clear();
		for(int i=0;i<li.length;i++){
			addOutline(li[i]);
		}
	}
	/**
	 * Leaves exactly one outline, val.
	 */
	public final void setOutline( Opml10Outline val ) {
		outline_.clear();
		addOutline( val );
	}
	public final void addOutline( Opml10Outline val ) {
		outline_.add( val );
	}
	public final void addOutline( Opml10Outline vals[] ) {
		for(int i=0;i<vals.length;i++){
			addOutline( vals[i] );
		}
	}
	public final int sizeOutline(){
		return outline_.size();
	}
	/**
	 * Index must be from 0 to sizeOutline()-1, or the list throws IndexOutOfBoundsException.
	 */
	public final Opml10Outline getOutline(int index){
		return (Opml10Outline)outline_.get(index);
	}
	public final void setOutline(int index, Opml10Outline val) {
		outline_.set( index, val );
	}
	/**
	 * Inserts before the element now at index; index may equal sizeOutline() to append.
	 */
	public final void addOutline(int index,Opml10Outline val) {
		outline_.add( index, val );
	}
	public final void removeOutline(int index){
		outline_.remove( index );
	}
	/**
	 * Removes the first element equal to val under equals; nothing happens if none matches.
	 */
	public final void removeOutline(Opml10Outline val){
		outline_.remove( val );
	}
	public final void clearOutline(){
		outline_.clear();
	}

	// I/O

	public java.lang.String makeTextDocument() {
		java.lang.StringBuffer sb = new java.lang.StringBuffer();
		makeTextElement(sb);
		return new java.lang.String(sb);
	}

	/**
	 * With no outlines this appends just "<body></body>".
	 */
	public void makeTextElement(java.lang.StringBuffer sb) {
		sb.append("<");
		sb.append("body");
		sb.append(">");

		int size = outline_.size();
		for (int i = 0; i < size; i++) {
			Opml10Outline value = (Opml10Outline)outline_.get(i);
			value.makeTextElement(sb);
		}

		sb.append("</");
		sb.append("body");
		sb.append(">");
	}

	public void makeTextElement(java.io.Writer writer) 
		throws 
			java.io.IOException
	{
		writer.write("<");
		writer.write("body");
		writer.write(">");

		int size = outline_.size();
		for (int i = 0; i < size; i++) {
			Opml10Outline value = (Opml10Outline)outline_.get(i);
			value.makeTextElement(writer);
		}

		writer.write("</");
		writer.write("body");
		writer.write(">");
	}

	public void makeTextElement(java.io.PrintWriter pw) {
		pw.print("<");
		pw.print("body");
		pw.print(">");

		int size = outline_.size();
		for (int i = 0; i < size; i++) {
			Opml10Outline value = (Opml10Outline)outline_.get(i);
			value.makeTextElement(pw);
		}

		pw.print("</");
		pw.print("body");
		pw.print(">");
	}

	/**
	 * A body has no attributes, so the three makeTextAttribute forms write nothing.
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

	public java.lang.String toString(){
		// Any failure while building the text falls back to the default Object string.
		try{
			return makeTextDocument();
		}catch(Exception e){
			return super.toString();
		}
	}

	/**
	 * True only for a body element whose whole content is zero or more outline elements, e.g. a
	 * body with two outlines and then a head child gives false, because the head is still left
	 * after the loop.
	 */
	public static boolean isMatch(org.w3c.dom.Element elem) {

		if(!torretia.relaxer.utils.v1_0b.URelaxer.isTargetElement(elem,"body")){
			return false;
		}

		torretia.relaxer.utils.v1_0b.RStack rs = new torretia.relaxer.utils.v1_0b.RStack(elem);

		boolean isMatch = false;
		// Takes each leading child that matches as an outline off the stack.
		while(Opml10Outline.isMatchHungry(rs)){
			isMatch = true;
		}
		// Anything left over means the content is not all outlines.
		if(!rs.isEmptyElement()) return false;
		return true;
	}

	public static boolean isMatch(torretia.relaxer.utils.v1_0b.RStack rs) {
		// A null peek means no element is left, so there is nothing to match.
		org.w3c.dom.Element elem = rs.peekElement();
		if(elem == null) return false;
		return isMatch(elem);
	}

	public static boolean isMatchHungry(torretia.relaxer.utils.v1_0b.RStack rs) {
		org.w3c.dom.Element elem = rs.peekElement();
		if(elem == null) return false;
		// Unlike isMatch(RStack), this takes the element off the stack when it matches.
		if(isMatch(elem)){
			rs.popElement();
			return true;
		}
		return false;
	}
}
