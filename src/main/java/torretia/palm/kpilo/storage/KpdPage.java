/*
 * Represents one Page element, with the same shape as a Link: text content plus Title and Url
 * attributes, read from and written to DOM trees and XML text. Each parsing overload ends in init,
 * either directly through setup(Element) or via setup(Document) after UJAXP.getDocument has parsed
 * the source, and init fills all three fields from the element. makeElement writes the fields back
 * as a DOM element, while the makeTextElement overloads produce the same markup for a
 * StringBuffer, Writer or PrintWriter. The static isMatch methods test an element, or the top of
 * an RStack, so a caller can pick this type before constructing from the stack.
 */
package torretia.palm.kpilo.storage;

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

public class KpdPage implements Serializable,Cloneable
{
	/**
	 * Element text of the Page; it stays null after the no-argument constructor, while title_ and
	 * url_ start as empty strings.
	 */
	private String content_;
	private String title_;
	private String url_;


	public KpdPage()
	{
		title_ = "";
		url_ = "";
	}

	public KpdPage(KpdPage source) { setup(source); }

	public KpdPage(RStack stack) { setup(stack); }

	public KpdPage(Document tree) { setup(tree.getDocumentElement()); }

	public KpdPage(Element tree) { setup(tree); }

	public KpdPage(File file) throws IOException,SAXException,ParserConfigurationException { setup(file); }

	public KpdPage(String uri) throws IOException,SAXException,ParserConfigurationException { setup(uri); }

	public KpdPage(URL url) throws IOException,SAXException,ParserConfigurationException { setup(url); }

	public KpdPage(InputStream in) throws IOException,SAXException,ParserConfigurationException
	{ setup(in); }

	public KpdPage(InputSource is) throws IOException,SAXException,ParserConfigurationException
	{ setup(is); }

	public KpdPage(Reader reader) throws IOException,SAXException,ParserConfigurationException
	{ setup(reader); }

	/**
	 * Copies the three String references; since Strings are immutable, the two Page objects cannot
	 * affect each other through them.
	 */
	public void setup(KpdPage source)
	{
		setContent(source.getContent());
		setTitle(source.getTitle());
		setUrl(source.getUrl());
	}

	public void setup(Document tree) { setup(tree.getDocumentElement()); }

	public void setup(Element tree) { init(tree); }

	/**
	 * Removes the top element from the caller's stack with popElement before reading it, so a
	 * parent iterating its children moves past this Page.
	 */
	public void setup(RStack stack) { init(stack.popElement()); }

	private void init(Element tree)
	{
		RStack stack = new RStack(tree);
		content_ = URelaxer.getElementPropertyAsString(tree);
		title_ = URelaxer.getAttributePropertyAsString(tree,"Title");
		// Every field is reassigned from tree, so values from an earlier setup do not carry over.
		url_ = URelaxer.getAttributePropertyAsString(tree,"Url");
	}

	public Object clone() { return new KpdPage(this); }

	public void makeElement(Node tree)
	{
		// Works whether tree is a Document or a node inside one, since elements must be created by
		// the owning document.
		Document doc = (tree instanceof Document)?((Document) tree):tree.getOwnerDocument();

		Element xel = doc.createElement("Page");
			URelaxer.setElementPropertyByString(xel,content_);
		URelaxer.setAttributePropertyByString(xel,"Title",title_);
		URelaxer.setAttributePropertyByString(xel,"Url",url_);
		// Text and attributes are set before the element is attached; passing a Document makes
		// this Page the root element.
		tree.appendChild(xel);
	}

	/**
	 * Turns the file into a URL and takes the URL parse path.
	 */
	public void setup(File file) throws IOException,SAXException,ParserConfigurationException
	{ setup(file.toURL()); }

	public void setup(String uri) throws IOException,SAXException,ParserConfigurationException
	{ setup(UJAXP.getDocument(uri, 0)); }

	public void setup(URL url) throws IOException,SAXException,ParserConfigurationException
	{ setup(UJAXP.getDocument(url, 0)); }

	public void setup(InputStream in) throws IOException,SAXException,ParserConfigurationException
	{ setup(UJAXP.getDocument(in, 0)); }

	public void setup(InputSource is) throws IOException,SAXException,ParserConfigurationException
	{ setup(UJAXP.getDocument(is, 0)); }

	public void setup(Reader reader) throws IOException,SAXException,ParserConfigurationException
	{ setup(UJAXP.getDocument(reader, 0)); }

	public Document makeDocument() throws ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final String getContent() { return content_; }

	public final void setContent(String content) { content_ = content; }

	public final String getTitle() { return title_; }

	public final void setTitle(String title) { title_ = title; }

	public final String getUrl() { return url_; }

	public final void setUrl(String url) { url_ = url; }

	public String makeTextDocument()
	{
		StringBuffer sb = new StringBuffer();
		makeTextElement(sb);
		return new String(sb);
	}

	/**
	 * Each value first goes through URelaxer.getString; the attributes are then escaped with
	 * escapeAttrQuot because they are enclosed in double quotes, and the body with escapeCharData.
	 * The result reads <Page Title="…" Url="…">content</Page>, with no XML declaration in front.
	 */
	public void makeTextElement(StringBuffer sb)
	{
		// opening
		sb.append("<Page");
		{
			sb.append(" Title=\"");
			sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));
			sb.append("\"");
		}
		{
			sb.append(" Url=\"");
			sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(getUrl())));
			sb.append("\"");
		}
		sb.append(">");

		// content
		String tmp = getContent();
		tmp = URelaxer.getString(tmp);
		tmp = URelaxer.escapeCharData(tmp);
		sb.append(tmp);

		// closing
		sb.append("</Page>");
	}

	/**
	 * Any IOException from the writer aborts output partway through the element and reaches the
	 * caller.
	 */
	public void makeTextElement(Writer ow) throws IOException
	{
		// opening
		ow.write("<Page");
		{
			ow.write(" Title=\"");
			ow.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));
			ow.write("\"");
		}
		{
			ow.write(" Url=\"");
			ow.write(URelaxer.escapeAttrQuot(URelaxer.getString(getUrl())));
			ow.write("\"");
		}
		ow.write(">");

		// content
		String tmp = getContent();
		tmp = URelaxer.getString(tmp);
		tmp = URelaxer.escapeCharData(tmp);
		ow.write(tmp);

		// closing
		ow.write("</Page>");
	}

	/**
	 * PrintWriter swallows I/O errors rather than throwing, so failures are visible only through
	 * its checkError.
	 */
	public void makeTextElement(PrintWriter pw)
	{
		// opening
		pw.print("<Page");
		{
			pw.print(" Title=\"");
			pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));
			pw.print("\"");
		}
		{
			pw.print(" Url=\"");
			pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(getUrl())));
			pw.print("\"");
		}
		pw.print(">");

		// content
		String tmp = getContent();
		tmp = URelaxer.getString(tmp);
		tmp = URelaxer.escapeCharData(tmp);
		pw.print(tmp);

		// closing
		pw.print("</Page>");
	}

	/**
	 * Writes nothing; the attributes are written inline by makeTextElement, which never calls
	 * these methods.
	 */
	public void makeTextAttribute(StringBuffer sb)
	{
	}

	public void makeTextAttribute(Writer ow) throws IOException
	{
	}

	public void makeTextAttribute(PrintWriter pw)
	{
	}

	public String getTitleAsString() { return URelaxer.getString(getTitle()); }

	/**
	 * Returns getUrl passed through URelaxer.getString, the same conversion applied before the URL
	 * is escaped for text output.
	 */
	public String getUrlAsString() { return URelaxer.getString(getUrl()); }

	public void setTitleByString(String string) { setTitle(string); }

	public void setUrlByString(String string) { setUrl(string); }

	public String toString()
	{
		// Any exception while building the markup makes this return the default Object text.
		try { return makeTextDocument(); }
		catch(Exception e) { return super.toString(); }
	}

	public static boolean isMatch(Element tree)
	{
		if(!URelaxer.isTargetElement(tree,"Page")) return(false);
		RStack stack = new RStack(tree);
		boolean flag = false;

		// Title and Url must both be present, with Title checked first; a missing one returns
		// false before the isEmptyElement check is reached.
		if(!URelaxer.hasAttributeHungry(stack,"Title")) return(false); flag = true;
		if(!URelaxer.hasAttributeHungry(stack,"Url")) return(false); flag = true;
		if(!stack.isEmptyElement()) return(false);

		return(true);
	}

	public static boolean isMatch(RStack stack)
	{
		// Looks at the top element without removing it; an empty stack yields false.
		Element tree = stack.peekElement();
		if(tree == null) return(false);
		return isMatch(tree);
	}

	public static boolean isMatchHungry(RStack stack)
	{
		Element tree = stack.peekElement();
		if(tree == null) return(false);
		// Consumes the element only on a match, so after a false result the caller can try another
		// type against the same stack.
		if(isMatch(tree)){ stack.popElement(); return(true); }
		return(false);
	}

}
