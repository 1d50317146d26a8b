/*
 * Parses an RSS feed from the stream given at construction and turns it into a normalized Mss10Mss
 * document. parse() reads the stream once into a namespace-aware DOM and picks an XSLT stylesheet
 * from the root element. A root named "rss" uses the 0.91 stylesheet, and an RDF root in the RDF
 * namespace uses the 1.0 stylesheet. The chosen stylesheet is loaded from the class path next to
 * this class and applied DOM to DOM by transform(). The resulting Document is wrapped in an
 * Mss10Mss, and any other root yields null.
 */
package torretia.palm.kpilo.converter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import torretia.palm.kpilo.summary.Mss10Mss;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * RSSを正規化する．
 * 
 */

public class RSSNormalizer {

    // name spaces
    private static final String XMLNS_RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    // ===================
    // ivars

    private InputStream stream;

    // ===================

    public RSSNormalizer(InputStream stream) {
        // The stream is read only when parse() is called, so one instance can be parsed only once.
        this.stream = stream;
    }

    // ==============================================================
    // public

    public Mss10Mss parse() throws SAXException, TransformerException,
            IOException, ParserConfigurationException {
        // The builder is namespace aware, and that is what lets getNamespaceURI and getLocalName
        // below return the values the root checks depend on.
        DocumentBuilder db = getDocumentBuilder();
        Document doc = db.parse(this.stream);
        Element root = doc.getDocumentElement();

        String ns = root.getNamespaceURI();
        String name = root.getLocalName();

        // The check uses only the local name, so an "rss" root in any namespace or in none is
        // accepted.
        if (name.equals("rss")) {
            // RSS/0.91 or RSS/0.92
            String version = root.getAttribute("version");
            // Only "0.91" counts as a known version, so 0.92 or a missing attribute falls into the
            // else branch. getAttribute returns an empty string for a missing attribute.
            if (version != null && version.equals("0.91")) {
                return parseRss0_91(root);
            } else {
                // After the warning, the feed is still converted with the 0.91 stylesheet rather
                // than being rejected.
                System.err.println("Invalid version of RSS !!!");
                return parseRss0_91(root);
            }

        } else if (XMLNS_RDF.equals(ns) && name.equals("RDF")) {
            // RSS/1.0 or RSS/0.9
            return parseRSS1_0(root);

        } else {
            // An unrecognized root is only reported on stderr, and the method then falls through
            // to return null.
            System.err.println("ms:" + ns);
            System.err.println("name:" + name);
        }

        // Callers must expect null for any document that is neither "rss" nor an RDF root.
        return null;
    }

    // ==============================================================
    // private

    private Mss10Mss parseRss0_91(Element root) throws SAXException,
            TransformerException, IOException, ParserConfigurationException {
        // The name is resolved relative to this class's package on the class path.
        InputStream xslt = getClass().getResourceAsStream("rss-0_91.xsl");
        Document result = transform(root, xslt);
        Mss10Mss mss = new Mss10Mss(result);
        return mss;
    }

    /**
     * This path handles RDF roots, that is, RSS 1.0 and 0.9.
     */
    private Mss10Mss parseRSS1_0(Element root) throws SAXException,
            TransformerException, IOException, ParserConfigurationException {
        InputStream xslt = getClass().getResourceAsStream("rss-1_0.xsl");
        Document result = transform(root, xslt);
        Mss10Mss mss = new Mss10Mss(result);
        return mss;
    }

    // ===============================================================
    // sub routines

    private static final Document transform(Node root, InputStream xslt)
            throws SAXException, TransformerException, IOException,
            ParserConfigurationException {
        // The source is the root element handed in rather than the whole Document, so the
        // stylesheet sees that element as its input tree.
        DOMSource source = new DOMSource(root);
        // A DOMResult created without a node makes the transformer build a new Document, which is
        // why the cast below holds.
        DOMResult target = new DOMResult();

        Transformer transformer = getTransformer(xslt);

        // 変換実行
        transformer.transform(source, target);

        Node result = target.getNode();

        return (Document) result;
    }

    /**
     * A new factory and builder are made on each call. The same settings serve both the feed and
     * the stylesheet.
     */
    private static final DocumentBuilder getDocumentBuilder()
            throws ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setIgnoringComments(true);
        // Whitespace text nodes are kept, so the stylesheet receives them.
        dbf.setIgnoringElementContentWhitespace(false);
        dbf.setNamespaceAware(true);

        // do not resolve external entities or external DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // External general and parameter entities are turned off, so entity references are not
        // fetched from outside the document.
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // This is an Apache parser feature that stops the DTD named in a DOCTYPE from being
        // loaded.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        DocumentBuilder db = dbf.newDocumentBuilder();

        return db;
    }

    /**
     * The stylesheet is first parsed into a DOM with the same builder settings as the feeds, then
     * compiled from that DOM.
     */
    private static final Transformer getTransformer(InputStream xslt)
            throws TransformerFactoryConfigurationError,
            TransformerConfigurationException, ParserConfigurationException,
            SAXException, IOException {
        // 変換スタイルシート作成
        DocumentBuilder db = getDocumentBuilder();
        // The stylesheet stream is fully read and closed here, and each call needs a fresh stream.
        Document doc;
        try {
            doc = db.parse(xslt);
        } finally {
            xslt.close();
        }
        DOMSource xsltSource = new DOMSource(doc);

        // オブジェクト構築
        TransformerFactory transfact = TransformerFactory.newInstance();
        Transformer trans = transfact.newTransformer(xsltSource);
        // These properties ask for UTF-8 XML 1.0 output.
        trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        trans.setOutputProperty(OutputKeys.METHOD, "xml");
        trans.setOutputProperty(OutputKeys.VERSION, "1.0");

        return trans;
    }

    // ==================================================================
    // test

    public static void main(String[] args) throws Exception {
        // Takes a feed file path as the first argument and prints the text produced by the
        // normalized result.
        RSSNormalizer rn = new RSSNormalizer(new FileInputStream(args[0]));
        StringBuffer buff = new StringBuffer();
        // Throws NullPointerException if parse() returned null for an unrecognized root.
        rn.parse().makeTextElement(buff);
        System.out.println(buff.toString());
    }
}
