/*
 * Holds one Link element as its text content plus Title and Url attribute strings, and converts it
 * between DOM trees, parsed XML sources and XML text. The File, String, URL, stream and reader
 * overloads parse with UJAXP.getDocument and pass the root element on to init, which fills all
 * three fields. Output either appends a DOM element via makeElement, or writes identical markup
 * through three makeTextElement overloads that differ only in the sink. The static isMatch methods
 * let a parent such as a site decide whether the next element on an RStack is a Link before
 * constructing one from that stack.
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

public class KpdLink implements Serializable,Cloneable
{
	/**
	 * Element text of the Link; unlike title_ and url_, which start as empty strings, the
	 * no-argument constructor leaves it null.
	 */
	private String content_;
	private String title_;
	private String url_;


	public KpdLink()
	{
		title_ = "";
		url_ = "";
	}

	public KpdLink(KpdLink source) { setup(source); }

	public KpdLink(RStack stack) { setup(stack); }

	public KpdLink(Document tree) { setup(tree.getDocumentElement()); }

	public KpdLink(Element tree) { setup(tree); }

	public KpdLink(File file) throws IOException,SAXException,ParserConfigurationException { setup(file); }

	public KpdLink(String uri) throws IOException,SAXException,ParserConfigurationException { setup(uri); }

	public KpdLink(URL url) throws IOException,SAXException,ParserConfigurationException { setup(url); }

	public KpdLink(InputStream in) throws IOException,SAXException,ParserConfigurationException
	{ setup(in); }

	public KpdLink(InputSource is) throws IOException,SAXException,ParserConfigurationException
	{ setup(is); }

	public KpdLink(Reader reader) throws IOException,SAXException,ParserConfigurationException
	{ setup(reader); }

	/**
	 * Copies the three references; Strings are immutable, so the copy cannot be changed through
	 * the source.
	 */
	public void setup(KpdLink source)
	{
		setContent(source.getContent());
		setTitle(source.getTitle());
		setUrl(source.getUrl());
	}

	public void setup(Document tree) { setup(tree.getDocumentElement()); }

	public void setup(Element tree) { init(tree); }

	public void setup(RStack stack) { init(stack.popElement()); }

	private void init(Element tree)
	{
		RStack stack = new RStack(tree);
		// All three fields are overwritten from tree, so no value from an earlier setup survives a
		// second call.
		content_ = URelaxer.getElementPropertyAsString(tree);
		title_ = URelaxer.getAttributePropertyAsString(tree,"Title");
		url_ = URelaxer.getAttributePropertyAsString(tree,"Url");
	}

	public Object clone() { return new KpdLink(this); }

	public void makeElement(Node tree)
	{
		// A Document or any node inside one is accepted; new elements must come from the owning
		// document before they can be appended.
		Document doc = (tree instanceof Document)?((Document) tree):tree.getOwnerDocument();

		Element xel = doc.createElement("Link");
			URelaxer.setElementPropertyByString(xel,content_);
		URelaxer.setAttributePropertyByString(xel,"Title",title_);
		URelaxer.setAttributePropertyByString(xel,"Url",url_);
		// The element gets its text and both attributes before being attached; with a Document as
		// tree it becomes the root.
		tree.appendChild(xel);
	}

	/**
	 * Converts the file to a URL and reuses the URL parse path.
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
	 * Values are first passed through URelaxer.getString; attribute values are then escaped with
	 * escapeAttrQuot because they sit between double quotes, and the body with escapeCharData. The
	 * output has the form <Link Title="…" Url="…">content</Link> with no XML declaration.
	 */
	public void makeTextElement(StringBuffer sb)
	{
		// opening
		sb.append("<Link");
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
		sb.append("</Link>");
	}

	/**
	 * An IOException from the writer stops output partway through the element and propagates to
	 * the caller.
	 */
	public void makeTextElement(Writer ow) throws IOException
	{
		// opening
		ow.write("<Link");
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
		ow.write("</Link>");
	}

	/**
	 * PrintWriter methods throw no IOException, so write failures here show up only through the
	 * writer's checkError.
	 */
	public void makeTextElement(PrintWriter pw)
	{
		// opening
		pw.print("<Link");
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
		pw.print("</Link>");
	}

	/**
	 * Writes nothing; makeTextElement emits Title and Url inline and does not call these methods.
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

	/**
	 * The same value getTitle returns, run through URelaxer.getString, the conversion the text
	 * writers apply before escaping.
	 */
	public String getTitleAsString() { return URelaxer.getString(getTitle()); }

	public String getUrlAsString() { return URelaxer.getString(getUrl()); }

	public void setTitleByString(String string) { setTitle(string); }

	public void setUrlByString(String string) { setUrl(string); }

	public String toString()
	{
		// If building the markup throws anything, the default Object text is returned instead.
		try { return makeTextDocument(); }
		catch(Exception e) { return super.toString(); }
	}

	public static boolean isMatch(Element tree)
	{
		if(!URelaxer.isTargetElement(tree,"Link")) return(false);
		RStack stack = new RStack(tree);
		boolean flag = false;

		// Both attributes are required: a missing Title or Url returns false at once, and only
		// after both are consumed must the stack report isEmptyElement.
		if(!URelaxer.hasAttributeHungry(stack,"Title")) return(false); flag = true;
		if(!URelaxer.hasAttributeHungry(stack,"Url")) return(false); flag = true;
		if(!stack.isEmptyElement()) return(false);

		return(true);
	}

	public static boolean isMatch(RStack stack)
	{
		// Only peeks, leaving the stack untouched; an empty stack gives false.
		Element tree = stack.peekElement();
		if(tree == null) return(false);
		return isMatch(tree);
	}

	public static boolean isMatchHungry(RStack stack)
	{
		Element tree = stack.peekElement();
		if(tree == null) return(false);
		// The element is popped only when it matches, so a failed test leaves the stack as it was
		// for the next candidate.
		if(isMatch(tree)){ stack.popElement(); return(true); }
		return(false);
	}

}
