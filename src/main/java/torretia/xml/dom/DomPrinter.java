/*
 * Serialises a DOM tree as XML text through the inherited Printer output, and writes a declaration
 * header only when given a whole Document. Elements with their attributes, text nodes and comments
 * are emitted recursively with values escaped. Any other node type, such as CDATA or processing
 * instructions, is skipped. No indentation or line breaks are added after the header.
 */
package torretia.xml.dom;

import java.io.PrintStream;
import java.io.PrintWriter;

import torretia.io.Printer;
import torretia.xml.Reference;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomPrinter extends Printer {

	public String Header = "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>";
	
	public void setHeader( String header )	{
		Header = header;
	}
	
	/**
	 * Replaces any custom header, so "UTF-8" gives <?xml version="1.0" encoding="UTF-8"?>.
	 */
	public void setEncoding( String encoding )	{
		Header = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>";
	}

	public DomPrinter()	{
		// do nothing
	}

	public DomPrinter( PrintStream out )	{
		super( out );
	}

	public DomPrinter( PrintWriter out )	{
		super( out );
	}

	/**
	 * Printing starts at the document element, so top-level comments outside it are not written.
	 */
	public void print( Document doc )	{
		super.print( Header + "\n" );
		printNodeRecursively( doc.getDocumentElement() );
	}

	public void print( Node node )	{
		printNodeRecursively( node );
	}

	private void printNodeRecursively( Node node )	{
		switch( node.getNodeType() )	{
			case Node.TEXT_NODE:	{
					super.print( escape( node.getNodeValue() ) );
				}
				break;

			case Node.COMMENT_NODE:	{
					super.print( "<!--" + escape( node.getNodeValue() ) + "-->" );
				}
				break;

			case Node.ELEMENT_NODE:	{
					String name = node.getNodeName();
					NodeList children = node.getChildNodes();
					NamedNodeMap nnp = node.getAttributes();
					super.print( "<" + name );
					for( int i = 0; i < nnp.getLength(); i++ )	{
						super.print( " " + nnp.item( i ).getNodeName() + "=\"" + escape( nnp.item( i ).getNodeValue() ) + "\"" );
					}
					// An element with no child nodes at all prints as a self-closing tag, for
					// example <br/>.
					if( children.getLength() != 0 )	{
						super.print( ">" );
						for( int i = 0; i < children.getLength(); i++ )	{
							// Goes through the public print(Node), so a subclass overriding it
							// changes how every child is written.
							print( children.item( i ) );
						}
						super.print( "</" + name + ">" );
					} else {
						super.print( "/>" );
					}
				}
				break;

			default:
		}
	}


	//TODO define abstract method : escape()
	private String escape( String value )	{
		return Reference.escapePredefinedEntities( value );
	}
}
