/*
 * Parses XML sources into DOM documents and creates empty documents through JAXP. The parser is
 * non-validating and not namespace aware; the int argument of getDocument is kept for the
 * binding classes, which always pass 0, and no other value is defined.
 */
package torretia.relaxer.utils.v1_0b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class UJAXP {

	private UJAXP() {
	}

	public static Document getDocument(File file, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getBuilder(flags).parse(file);
	}

	public static Document getDocument(String uri, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getBuilder(flags).parse(uri);
	}

	public static Document getDocument(URL url, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getBuilder(flags).parse(url.toExternalForm());
	}

	public static Document getDocument(InputStream in, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getBuilder(flags).parse(in);
	}

	public static Document getDocument(InputSource is, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getBuilder(flags).parse(is);
	}

	public static Document getDocument(Reader reader, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getBuilder(flags).parse(new InputSource(reader));
	}

	/**
	 * A new document without any children, ready for a binding's makeElement to add the root.
	 */
	public static Document makeDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static DocumentBuilder getBuilder(int flags) throws ParserConfigurationException {
		if (flags != 0) {
			throw new IllegalArgumentException("unknown parse flags: " + flags);
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
