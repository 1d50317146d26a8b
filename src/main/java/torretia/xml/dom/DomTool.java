/*
 * Static helpers for parsing XML into DOM documents and reading or editing element text. Each
 * stream or file overload builds a fresh non-validating parser that keeps comments and whitespace
 * and does not load external entities. It then swaps amp, lt, gt and quot reference nodes for
 * plain text nodes. Other helpers count nodes by name, find a named child, and get or set the text
 * held by an element's children.
 */
package torretia.xml.dom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import torretia.util.ProgrammerException;
import torretia.xml.XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomTool {

	/**
	 * The string is taken as a file path, not as XML content.
	 */
	public final static Document newDocument( String filename ) throws ParserConfigurationException, SAXException, IOException  {
		return newDocument( new File( filename ) );
	}

	public final static Document newDocument( InputStream stream ) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder db = getDocumentBuilder();
		Document doc = null;
		doc = db.parse( stream );
		// The return value is ignored; replacements happen in place beneath the root.
		replaceEntityReferenceWithText( doc.getDocumentElement() );
		return doc;
	}

	public final static Document newDocument( File file ) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder db = getDocumentBuilder();
		Document doc = null;
		doc = db.parse( file );
		replaceEntityReferenceWithText( doc.getDocumentElement() );
		return doc;
	}

	/**
	 * A new factory is created on every call, so no parser state carries over between parses.
	 */
	private final static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		//TODO make these variable variable?
		final boolean validation = false;
		final boolean ignoreWhitespace = false;
		final boolean ignoreComments = false;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating( validation );
		dbf.setIgnoringComments( ignoreComments );
		dbf.setIgnoringElementContentWhitespace( ignoreWhitespace );
		// do not resolve external entities
		dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db;
	}
	
	/**
	 * For amp, lt, gt or quot reference nodes it returns the character so the caller can swap that
	 * node for a text node. For other nodes it recurses into the children and returns null, and a
	 * text node stops the descent at once. replaceChild keeps the live list length unchanged, so
	 * the index loop stays aligned.
	 */
	public final static String replaceEntityReferenceWithText( Node node )	{

		if( node.getNodeType() == Node.ENTITY_REFERENCE_NODE )	{
			if( node.getNodeName().equals( "amp" ) )	{
				return "&";
			} else if( node.getNodeName().equals( "lt" ) )	{
				return "<";
			} else if( node.getNodeName().equals( "gt" ) )	{
				return ">";
			} else if( node.getNodeName().equals( "quot" ) )	{
				return "\"";
			}
		} else if( node.getNodeType() == Node.TEXT_NODE )	{
			return null;
		}

		NodeList children = node.getChildNodes();
		for( int i = 0; i < children.getLength(); i++ )	{
			Node child = children.item( i );
			String replacement = replaceEntityReferenceWithText( child );
			if( replacement != null )
				node.replaceChild( node.getOwnerDocument().createTextNode( replacement ), child );
		}
		return null;
	}

	final public static int countNode( Node node, String nodeName )	{
		return countNode( node, nodeName, 0 );
	}

	/**
	 * Post-order walk that threads the running total through each call; the starting node counts
	 * too, so a node searched for its own name gives at least 1.
	 */
	final private static int countNode( Node node, String nodeName, int counter )	{
		for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )	{
			counter = countNode( child, nodeName, counter );
		}
		if( node.getNodeName().equals( nodeName ) )	counter++;
		return counter;
	}

	/**
	 * Only the first text child is overwritten. A node with no children gets a new text node,
	 * while children that are all non-text raise ProgrammerException.
	 */
	final public static void setChildTextNodeValue( Node node, String value )	{
		NodeList children = node.getChildNodes();
		if( children.getLength() == 0 )	{
			node.appendChild( node.getOwnerDocument().createTextNode( value ) );
			return;
		}
		for( int j = 0; j < children.getLength(); j++ )	{
			if( children.item( j ).getNodeType() == Node.TEXT_NODE )	{
				children.item( j ).setNodeValue( value );
				return;
			}
		}
		throw new ProgrammerException( "any child Node is not TEXT_NODE" );
	}

	final public static void deleteEmptyTextNode( Node node )	{
		
	}

	/**
	 * Joins every direct text child and removes all children, including elements, then appends one
	 * text node with the joined text. For example, children "a", <b/> and "c" give "ac". The loop
	 * re-reads getFirstChild after each removal, and on any exception the text gathered so far is
	 * returned.
	 */
	final public static String getChildTextNodeValue( Node node )	{
		String text = "";
		try	{
			for( Node child = node.getFirstChild(); child != null; child = node.getFirstChild() )	{
				if( child.getNodeType() == Node.TEXT_NODE )	{
					text += child.getNodeValue();
				}
				node.removeChild( child );
			}
			node.appendChild( node.getOwnerDocument().createTextNode( text ) );
		} catch( Exception e )	{}
		return text;
	}

	/**
	 * Searches one level only and returns the first child whose name matches, or null.
	 */
	final public static Node getNamedChildNode( Node node, String nodeName ) throws ProgrammerException	{
		NodeList children = node.getChildNodes();
		for( int i = 0; i < children.getLength(); i++ )	{
			Node child = children.item( i );
			if( child.getNodeName().equals( nodeName ) )	{
				return child;
			}
		}
		return null;
	}

	/**
	 * The empty text child gives setChildTextNodeValue an existing text node to overwrite.
	 */
	public static Element newElementWithTextNode( Document owner, String nodename ) {
		Element element = owner.createElement( nodename );
		element.appendChild( owner.createTextNode( "" ) );
		return element;
	}
}
