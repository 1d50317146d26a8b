/*
 * Models a KPiloDB element as an ordered list of KpdSite children and converts it to and from DOM
 * trees and XML text. The File, String, URL, stream and reader overloads all parse with
 * UJAXP.getDocument, and setup(Document) then passes the root element on to init, which builds one
 * KpdSite per matching child. Output either appends a DOM element, with each site adding its own
 * child through KpdSite.makeElement, or writes the same structure as markup through
 * makeTextElement. The static isMatch methods let a caller test an element, or the top of an
 * RStack, against this shape before constructing from it.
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

public class KpdKPiloDB implements Serializable,Cloneable
{
	/**
	 * Sites in document order: init appends them in the order found, and every output method walks
	 * the list by index, so order survives a round trip; the getters cast each entry to KpdSite.
	 */
	private List site_ = new ArrayList();


	public KpdKPiloDB() {}

	public KpdKPiloDB(KpdKPiloDB source) { setup(source); }

	public KpdKPiloDB(RStack stack) { setup(stack); }

	public KpdKPiloDB(Document tree) { setup(tree.getDocumentElement()); }

	public KpdKPiloDB(Element tree) { setup(tree); }

	public KpdKPiloDB(File file) throws IOException,SAXException,ParserConfigurationException { setup(file); }

	public KpdKPiloDB(String uri) throws IOException,SAXException,ParserConfigurationException { setup(uri); }

	public KpdKPiloDB(URL url) throws IOException,SAXException,ParserConfigurationException { setup(url); }

	public KpdKPiloDB(InputStream in) throws IOException,SAXException,ParserConfigurationException
	{ setup(in); }

	public KpdKPiloDB(InputSource is) throws IOException,SAXException,ParserConfigurationException
	{ setup(is); }

	public KpdKPiloDB(Reader reader) throws IOException,SAXException,ParserConfigurationException
	{ setup(reader); }

	/**
	 * Replaces this list with clones of the source's sites, so the two objects share no KpdSite
	 * instances; because the list is cleared before the source is read, setup(this) leaves it
	 * empty.
	 */
	public void setup(KpdKPiloDB source)
	{
		site_ .clear();
		for(int iwork=0,nwork=source.site_ .size();iwork<nwork;++iwork)
			site_ .add(((KpdSite) source.site_ .get(iwork)).clone());
	}

	public void setup(Document tree) { setup(tree.getDocumentElement()); }

	public void setup(Element tree) { init(tree); }

	/**
	 * Takes the top element off the caller's stack with popElement before parsing it, so a parent
	 * walking its children moves past this element.
	 */
	public void setup(RStack stack) { init(stack.popElement()); }

	private void init(Element tree)
	{
		RStack stack = new RStack(tree);
		site_ .clear();
		// Clearing first makes a repeated setup replace rather than append; the loop stops
		// silently at the first child KpdSite.isMatch rejects, and it advances only because each
		// KpdSite(stack) takes its element off the stack.
		while(KpdSite.isMatch(stack)){ site_ .add(new KpdSite(stack)); }
	}

	public Object clone() { return new KpdKPiloDB(this); }

	public void makeElement(Node tree)
	{
		Document doc = (tree instanceof Document)?((Document) tree):tree.getOwnerDocument();

		Element xel = doc.createElement("KPiloDB");
		for(int iwork=0,nwork=site_ .size();iwork<nwork;++iwork)
		{
			// repeat element
			KpdSite iobj = (KpdSite) site_ .get(iwork);
			iobj.makeElement(xel);
		}
		// The element is filled with every site before it is attached, so with a Document as tree
		// it becomes the root element.
		tree.appendChild(xel);
	}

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

	/**
	 * Each call returns a new array, but its entries are the very KpdSite objects in the list, so
	 * editing one changes this object; clone gives independent copies.
	 */
	public final KpdSite[] getSite() { return (KpdSite[]) site_ .toArray(new KpdSite[site_ .size()]); }

	public final void setSite(KpdSite[] sites) { site_ .clear(); addSite(sites); }

	public final void setSite(KpdSite site) { site_ .clear(); addSite(site); }

	public final void addSite(KpdSite site) { site_ .add(site); }

	public final void addSite(KpdSite[] sites) { for(int iwork=0,nwork=sites.length;iwork<nwork;++iwork) addSite(sites[iwork]); }

	public final int sizeSite() { return site_ .size(); }

	public final KpdSite getSite(int index) { return (KpdSite) site_ .get(index); }

	public final void setSite(int index,KpdSite site) { site_ .set(index,site); }

	public final void addSite(int index,KpdSite site) { site_ .add(index,site); }

	public final void removeSite(int index) { site_ .remove(index); }

	public final void removeSite(KpdSite site) { site_ .remove(site); }

	public final void clearSite() { site_ .clear(); }

	public String makeTextDocument()
	{
		StringBuffer sb = new StringBuffer();
		makeTextElement(sb);
		return new String(sb);
	}

	/**
	 * No XML declaration and no attributes: an empty list yields exactly <KPiloDB></KPiloDB>, and
	 * each site writes its own markup between the tags in list order.
	 */
	public void makeTextElement(StringBuffer sb)
	{
		// opening
		sb.append("<KPiloDB");
		sb.append(">");

		for(int iwork=0,nwork=site_ .size();iwork<nwork;++iwork)
		{
			// complex element
			KpdSite iobj = (KpdSite) site_ .get(iwork);
			iobj.makeTextElement(sb);
		}

		// closing
		sb.append("</KPiloDB>");
	}

	public void makeTextElement(Writer ow) throws IOException
	{
		// opening
		ow.write("<KPiloDB");
		ow.write(">");

		for(int iwork=0,nwork=site_ .size();iwork<nwork;++iwork)
		{
			// complex element
			KpdSite iobj = (KpdSite) site_ .get(iwork);
			iobj.makeTextElement(ow);
		}

		// closing
		ow.write("</KPiloDB>");
	}

		public void makeTextElement(PrintWriter pw)
	{
		// opening
		pw.print("<KPiloDB");
		pw.print(">");

		for(int iwork=0,nwork=site_ .size();iwork<nwork;++iwork)
		{
			// complex element
			KpdSite iobj = (KpdSite) site_ .get(iwork);
			iobj.makeTextElement(pw);
		}

		// closing
		pw.print("</KPiloDB>");
	}

	public void makeTextAttribute(StringBuffer sb)
	{
	}

	public void makeTextAttribute(Writer ow) throws IOException
	{
	}

	public void makeTextAttribute(PrintWriter pw)
	{
	}

	public String toString()
	{
		try { return makeTextDocument(); }
		catch(Exception e) { return super.toString(); }
	}

	public static boolean isMatch(Element tree)
	{
		if(!URelaxer.isTargetElement(tree,"KPiloDB")) return(false);
		RStack stack = new RStack(tree);

		boolean hit1 = false;
		// Zero sites are accepted; after the sites are consumed, the element matches only if the
		// stack then reports isEmptyElement.
		while(KpdSite.isMatchHungry(stack)){ hit1 = true; }
		if(!stack.isEmptyElement()) return(false);

		return(true);
	}

	public static boolean isMatch(RStack stack)
	{
		Element tree = stack.peekElement();
		if(tree == null) return(false);
		return isMatch(tree);
	}

	public static boolean isMatchHungry(RStack stack)
	{
		Element tree = stack.peekElement();
		if(tree == null) return(false);
		// Pops only on a match, so a failed test leaves the stack unchanged for the next candidate
		// type.
		if(isMatch(tree)){ stack.popElement(); return(true); }
		return(false);
	}

}
