/*
 * Writes a DOM Document to a file in a chosen encoding, either as DomPrinter prints it, with an
 * XML declaration naming that encoding, or as the result of an XSLT stylesheet file. Each print
 * creates or truncates the file and closes it at the end.
 */
package torretia.xml.dom;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class XMLWriter {

	private File file;

	private String encoding = "Shift_JIS";

	public XMLWriter( String filename )	{
		file = new File( filename );
	}

	/**
	 * Names the charset for the file and for its declaration; an unknown name fails at print.
	 */
	public void setEncoding( String encoding )	{
		this.encoding = encoding;
	}

	public void print( Document doc ) throws IOException	{
		PrintWriter pw = new PrintWriter( new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ), encoding ) ) );
		DomPrinter printer = new DomPrinter( pw );
		printer.setEncoding( encoding );
		printer.print( doc );
		pw.println();
		pw.close();
		// PrintWriter hides write failures, so they are reported here.
		if( pw.checkError() )	{
			throw new IOException( "Cannot write " + file.getPath() );
		}
	}

	/**
	 * The stylesheet decides the output; the encoding is passed to it as the output encoding.
	 */
	public void print( Document doc, File xslt ) throws TransformerException, IOException	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer( new StreamSource( xslt ) );
		transformer.setOutputProperty( OutputKeys.ENCODING, encoding );
		FileOutputStream out = new FileOutputStream( file );
		try	{
			transformer.transform( new DOMSource( doc ), new StreamResult( out ) );
		} finally	{
			out.close();
		}
	}
}
