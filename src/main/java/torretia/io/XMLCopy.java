/*
 * Parses an XML file into a DOM Document and writes it out through XMLWriter in the configured
 * encoding. Output goes either directly or through an XSLT stylesheet file, with progress lines
 * printed before and after each phase. The command-line entry chooses between the two copy methods
 * by argument count.
 */
package torretia.io;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import torretia.xml.dom.XMLWriter;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * コマンドラインからの使用例．
 */
public class XMLCopy {
  /**
   * Output encoding passed to XMLWriter by both copy methods. It is a public mutable field, so any
   * change must be made before calling copy.
   */
  public String ENCODING = "Shift_JIS";

  public final void copy(String inputfile, String outputfile)
      throws TransformerException,
             ParserConfigurationException,
             IOException,
             SAXException {
    System.out.println("DOM: XML読み込み: 開始");
    // ここからサンプル
    // XML読み込み
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // 外部エンティティを読み込まない
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // setFeature throws ParserConfigurationException if the parser does not support a feature, so
    // copy fails here, before any input is read.
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // The string is passed to parse as a URI for the input document.
    Document        document = builder.parse(inputfile);
    System.out.println("DOM: XML読み込み: 終了");
    System.out.println("DOM: XML書き出し: 開始");
    XMLWriter writer = new XMLWriter(outputfile);
    writer.setEncoding(ENCODING);
    writer.print(document);
    System.out.println("DOM: XML書き出し: 終了");
  }

  public final void copy(String inputfile, String outputfile,
                         String xsltfile)
      throws TransformerException,
             ParserConfigurationException,
             IOException,
             SAXException {
    System.out.println("DOM: XML読み込み: 開始");
    // ここからサンプル
    // XML読み込み
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // 外部エンティティを読み込まない
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // パースする
    Document document = builder.parse(inputfile);
    System.out.println("DOM: XML読み込み: 終了");
    System.out.println("DOM: XML書き出し: 開始");
    // 出力する
    XMLWriter writer = new XMLWriter(outputfile);
    writer.setEncoding(ENCODING);
    // The reading steps match the two-argument copy. Only this output call differs: it hands the
    // stylesheet to XMLWriter as a File along with the document.
    writer.print(document, new File(xsltfile));
    System.out.println("DOM: XML書き出し: 終了");
  }

  public final static void main(String[] args) {
    String usage = "Usage: java torretia.util.XMLCopy input-file output-file [xslt-file]";
    // Fewer than two arguments prints the usage line, and exactly two copies without a stylesheet.
    // Three arguments apply args[2] as the stylesheet, and more are rejected with an error
    // message. Exceptions from copy are printed as stack traces, not rethrown.
    if (args.length < 2) {
      System.out.println(usage);
    } else if (args.length == 2) {
      try {
        XMLCopy xmlcopy = new XMLCopy();
        xmlcopy.copy(args[0], args[1]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (args.length == 3) {
      XMLCopy xmlcopy = new XMLCopy();
      try {
        xmlcopy.copy(args[0], args[1], args[2]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      System.err.println("ERR: Too much arguments.");
    }
  }
}
