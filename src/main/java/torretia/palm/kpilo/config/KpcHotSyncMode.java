/*
 * Holds the four optional attributes of a HotSyncMode XML element (two flags, a writer string and
 * a long) as nullable wrapper objects, where null means the attribute is absent. Every input form
 * goes through a setup overload: a file becomes a URL, a URI, URL, stream, source or reader is
 * parsed by UJAXP into a Document, a Document hands over its root element, and init finally reads
 * the attributes from that one element. Output runs the other way. makeElement appends a DOM
 * element to a parent, and the makeTextElement overloads write the same attributes as markup text,
 * each skipping null fields. The static isMatch methods test an element or the head of an RStack
 * without building an object.
 */
package torretia.palm.kpilo.config;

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

/**
 * HotSyncMode要素の属性を保持するクラス
 */
public class KpcHotSyncMode implements Serializable,
                                       Cloneable {
  /**
   * Each field is null until it is set or read, and null is the unset state: the strict getters
   * throw, the check methods return false, and both serializers omit the attribute.
   */
  private Boolean autopilot_;
  private String hHWriter_;
  private Boolean getOncePerDate_;
  /**
   * This field maps to the attribute spelled lastDownload, with a lowercase first letter, unlike
   * the other three.
   */
  private Long lastDownload_;

  
  /**
   * Leaves every attribute null, so makeTextDocument then yields an element with no attributes.
   */
  public KpcHotSyncMode() {
  }
  
  /**
   * The Boolean, String and Long references are shared with the source rather than rebuilt, which
   * cannot leak changes because those wrapper types are immutable.
   */
  public KpcHotSyncMode(KpcHotSyncMode source) {
    setup(source);
  }    // cloneのふり
  
  /**
   * Goes through popElement, so the caller's stack moves past the element this object reads.
   */
  public KpcHotSyncMode(RStack stack) {
    setup(stack);
  }
  
  public KpcHotSyncMode(Document doc) {
    setup(doc.getDocumentElement());
  }
  
  public KpcHotSyncMode(Element element) {
    setup(element);
  }
  
  /**
   * Parse errors propagate before init runs, so no field is assigned when the document fails to
   * load.
   */
  public KpcHotSyncMode(File file) throws IOException,
                                          SAXException,
                                          ParserConfigurationException {
    setup(file);
  }
  
  public KpcHotSyncMode(String uri) throws IOException,
                                           SAXException,
                                           ParserConfigurationException {
    setup(uri);
  }
  
  public KpcHotSyncMode(URL url) throws IOException,
                                         SAXException,
                                         ParserConfigurationException {
    setup(url);
  }
  
  public KpcHotSyncMode(InputStream in) throws IOException,
                                              SAXException,
                                              ParserConfigurationException {
    setup(in);
  }
  
  public KpcHotSyncMode(InputSource is) throws IOException,
                                              SAXException,
                                              ParserConfigurationException {
    setup(is);
  }
  
  public KpcHotSyncMode(Reader reader) throws IOException,
                                              SAXException,
                                              ParserConfigurationException {
    setup(reader);
  }
  
  
  public void setup(KpcHotSyncMode source) {
    // 未設定の属性はnullのまま写す
    setAutopilot(source.getAutopilotAsBoolean());
    setHHWriter(source.getHHWriter());
    setGetOncePerDate(source.getGetOncePerDateAsBoolean());
    setLastDownload(source.getLastDownloadAsLong());
  }
  
  public void setup(Document doc) {
    setup(doc.getDocumentElement());
  }
  
  public void setup(Element element) {
    init(element);
  }
  
  /**
   * Pops rather than peeks, so the parent parser's stack moves to the next sibling; call isMatch
   * first when the element type is uncertain.
   */
  public void setup(RStack stack) {
    init(stack.popElement());
  }
  
  /**
   * Assigns all four fields on every call, so an instance reused through setup keeps nothing from
   * its earlier state.
   */
  private void init(Element element) {
    RStack stack = new RStack(element);
    autopilot_
      = URelaxer.getAttributePropertyAsBooleanObject(element,
                                                     "Autopilot");
    hHWriter_
      = URelaxer.getAttributePropertyAsString(element,
                                              "HHWriter");
    getOncePerDate_
      = URelaxer.getAttributePropertyAsBooleanObject(element,
                                                     "GetOncePerDate");
    lastDownload_
      = URelaxer.getAttributePropertyAsLongObject(element,
                                                  "lastDownload");
  }
  
  public Object clone() {
    return new KpcHotSyncMode(this);
  }
  
  
  /**
   * When the parent is itself a Document its own createElement is used, since a Document's
   * getOwnerDocument returns null under DOM. Attributes are set only for non-null fields, in the
   * same order as the text output, and the element is attached last.
   */
  public void makeElement(Node parent) {
    Document doc;
    if (parent instanceof Document) {
      doc = (Document)parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    Element element = doc.createElement("HotSyncMode");
    
    if (autopilot_ != null) {
      URelaxer.setAttributePropertyByBoolean(element,
                                             "Autopilot",
                                             autopilot_);
    }
    if (hHWriter_ != null) {
      URelaxer.setAttributePropertyByString(element,
                                            "HHWriter",
                                            hHWriter_);
    }
    if (getOncePerDate_ != null) {
      URelaxer.setAttributePropertyByBoolean(element,
                                             "GetOncePerDate",
                                             getOncePerDate_);
    }
    if (lastDownload_ != null) {
      URelaxer.setAttributePropertyByLong(element,
                                          "lastDownload",
                                          lastDownload_);
    }
    
    
    // A Document parent must not already have a document element, because DOM allows only one.
    parent.appendChild(element);
  }
  
  public void setup(File file) throws IOException,
                                      SAXException,
                                      ParserConfigurationException {
    // Converts the file to a URL so that files and URLs parse through the same path.
    setup(file.toURL());
  }
  
  public void setup(String uri) throws IOException,
                                       SAXException,
                                       ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }
  
  public void setup(URL url) throws IOException,
                                     SAXException,
                                     ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }
  
  public void setup(InputStream in) throws IOException,
                                           SAXException,
                                           ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }
  
  public void setup(InputSource is) throws IOException,
                                           SAXException,
                                           ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }
  
  public void setup(Reader reader) throws IOException,
                                          SAXException,
                                          ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }
  
  /**
   * Creates a fresh document and makes the HotSyncMode element its root.
   */
  public Document makeDocument() throws ParserConfigurationException {
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }
  
  /**
   * Throws IllegalStateException naming the field when Autopilot is unset; use the defaulting
   * overload or checkAutopilot to avoid that.
   */
  public boolean getAutopilot() throws IllegalStateException {
    if (autopilot_ == null)
      throw new IllegalStateException("autopilot_");
    return autopilot_.booleanValue();
  }
  
  /**
   * The argument is the fallback for an unset attribute, e.g. getAutopilot(false) on a new
   * instance returns false.
   */
  public boolean getAutopilot(boolean defaultValue) {
    if (autopilot_ == null)
      return defaultValue;
    return autopilot_.booleanValue();
  }
  
  public Boolean getAutopilotAsBoolean() {
    return autopilot_;
  }
  
  public boolean checkAutopilot() {
    if (autopilot_ != null)
      return true;
    return false;
  }
  
  public void setAutopilot(boolean autopilot) {
    autopilot_ = new Boolean(autopilot);
  }
  
  /**
   * Passing null clears the attribute, so both serializers then omit it.
   */
  public void setAutopilot(Boolean autopilot) {
    autopilot_ = autopilot;
  }
  
  public final String getHHWriter() {
    return hHWriter_;
  }
  
  /**
   * A null argument clears HHWriter in the same way the Boolean setters do.
   */
  public final void setHHWriter(String hHWriter) {
    hHWriter_ = hHWriter;
  }
  
  /**
   * Same strict, defaulting and check trio as Autopilot, over the GetOncePerDate attribute.
   */
  public boolean getGetOncePerDate() throws IllegalStateException {
    if (getOncePerDate_ == null)
      throw new IllegalStateException("getOncePerDate_");
    return getOncePerDate_.booleanValue();
  }
  
  public boolean getGetOncePerDate(boolean defaultValue) {
    if (getOncePerDate_ == null)
      return defaultValue;
    return getOncePerDate_.booleanValue();
  }
  
  public Boolean getGetOncePerDateAsBoolean() {
    return getOncePerDate_;
  }
  
  public boolean checkGetOncePerDate() {
    if (getOncePerDate_ != null)
      return true;
    return false;
  }
  
  public void setGetOncePerDate(boolean getOncePerDate) {
    getOncePerDate_ = new Boolean(getOncePerDate);
  }
  
  public void setGetOncePerDate(Boolean getOncePerDate) {
    getOncePerDate_ = getOncePerDate;
  }
  
  /**
   * Zero is a stored value distinct from unset; only null triggers the exception.
   */
  public long getLastDownload() throws IllegalStateException {
    if (lastDownload_ == null)
      throw new IllegalStateException("lastDownload_");
    return lastDownload_.longValue();
  }
  
  public long getLastDownload(long defaultValue) {
    if (lastDownload_ == null)
      return defaultValue;
    return lastDownload_.longValue();
  }
  
  public Long getLastDownloadAsLong() {
    return lastDownload_;
  }
  
  public boolean checkLastDownload() {
    if (lastDownload_ != null)
      return true;
    return false;
  }
  
  public void setLastDownload(long lastDownload) {
    lastDownload_ = new Long(lastDownload);
  }
  
  public void setLastDownload(Long lastDownload) {
    lastDownload_ = lastDownload;
  }
                     
  
  
  /**
   * Produces the element alone, with no XML declaration.
   */
  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }
  
  /**
   * Attributes appear in the fixed order Autopilot, HHWriter, GetOncePerDate, lastDownload, each
   * only when non-null, and the element always gets a separate end tag rather than a self-closing
   * one.
   */
  public void makeTextElement(StringBuffer buffer) {
    buffer.append("<HotSyncMode");
    if (autopilot_ != null) {
      buffer.append(" Autopilot=\"");
      // The null check above guarantees the strict getter cannot throw here.
      buffer.append(URelaxer.getString(getAutopilot()));
      buffer.append("\"");
    }
    
    if (hHWriter_ != null) {
      buffer.append(" HHWriter=\"");
      // HHWriter is the only free-text attribute, so it alone passes through escapeAttrQuot before
      // being wrapped in double quotes.
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHHWriter())));
      buffer.append("\"");
    }
    
    if (getOncePerDate_ != null) {
      buffer.append(" GetOncePerDate=\"");
      buffer.append(URelaxer.getString(getGetOncePerDate()));
      buffer.append("\"");
    }
    
    if (lastDownload_ != null) {
      buffer.append(" lastDownload=\"");
      buffer.append(URelaxer.getString(getLastDownload()));
      buffer.append("\"");
    }
    buffer.append(">");
    buffer.append("</HotSyncMode>");
  }
  
  /**
   * Same markup as the StringBuffer version; an IOException stops output midway, leaving whatever
   * was already written.
   */
  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<HotSyncMode");
    if (autopilot_ != null) {
      buffer.write(" Autopilot=\"");
      buffer.write(URelaxer.getString(getAutopilot()));
      buffer.write("\"");
    }
    
    if (hHWriter_ != null) {
      buffer.write(" HHWriter=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHHWriter())));
      buffer.write("\"");
    }
    
    if (getOncePerDate_ != null) {
      buffer.write(" GetOncePerDate=\"");
      buffer.write(URelaxer.getString(getGetOncePerDate()));
      buffer.write("\"");
    }
    
    if (lastDownload_ != null) {
      buffer.write(" lastDownload=\"");
      buffer.write(URelaxer.getString(getLastDownload()));
      buffer.write("\"");
    }
    buffer.write(">");
    buffer.write("</HotSyncMode>");
  }
  
  /**
   * PrintWriter does not throw on write errors, so callers must use checkError to detect a failed
   * write.
   */
  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<HotSyncMode");
    if (autopilot_ != null) {
      buffer.print(" Autopilot=\"");
      buffer.print(URelaxer.getString(getAutopilot()));
      buffer.print("\"");
    }
    
    if (hHWriter_ != null) {
      buffer.print(" HHWriter=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHHWriter())));
      buffer.print("\"");
    }
    
    if (getOncePerDate_ != null) {
      buffer.print(" GetOncePerDate=\"");
      buffer.print(URelaxer.getString(getGetOncePerDate()));
      buffer.print("\"");
    }
    
    if (lastDownload_ != null) {
      buffer.print(" lastDownload=\"");
      buffer.print(URelaxer.getString(getLastDownload()));
      buffer.print("\"");
    }
    buffer.print(">");
    buffer.print("</HotSyncMode>");
  }
  
  public void makeTextAttribute(StringBuffer buffer) {
    
  }
  
  public void makeTextAttribute(Writer buffer) throws IOException {
    
  }
  
  public void makeTextAttribute(PrintWriter buffer) {
    
  }
  
  
                     
  
  
  /**
   * Goes through the strict getter, so it throws IllegalStateException when Autopilot is unset;
   * the GetOncePerDate and lastDownload variants below behave the same way.
   */
  public String getAutopilotAsString() {
    return URelaxer.getString(getAutopilot());
  }
  
  /**
   * Never throws for an unset value, because getHHWriter just returns the field.
   */
  public String getHHWriterAsString() {
    return URelaxer.getString(getHHWriter());
  }
  
  public String getGetOncePerDateAsString() {
    return URelaxer.getString(getGetOncePerDate());
  }
  
  public String getLastDownloadAsString() {
    return URelaxer.getString(getLastDownload());
  }
  
  
  public void setAutopilotByString(String string) {
    // new Boolean(String) is true only for "true" in any letter case; any other text, null
    // included, sets false, so this never throws.
    setAutopilot(new Boolean(string).booleanValue());
  }
  
  public void setHHWriterByString(String string) {
    setHHWriter(string);
  }
  
  public void setGetOncePerDateByString(String string) {
    setGetOncePerDate(new Boolean(string).booleanValue());
  }
  
  public void setLastDownloadByString(String string) {
    // Long.parseLong throws NumberFormatException for null or non-numeric text, leaving the field
    // unchanged.
    setLastDownload(Long.parseLong(string));
  }
  
  
  /**
   * Falls back to Object.toString if text generation throws, so toString itself never propagates
   * an exception.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception ex) {
      return super.toString();
    }
  }
  
  
  
  /**
   * Accepts only an element that URelaxer.isTargetElement identifies as HotSyncMode and whose
   * fresh RStack reports isEmptyElement; attribute values are not examined here.
   */
  public static boolean isMatch(Element element) {
    if (! URelaxer.isTargetElement(element,
                                   "HotSyncMode"))
      return false;
    
    RStack target = new RStack(element);
    boolean matched = false;
    
    
    
    if (! target.isEmptyElement())
      return false;
    return true;
    
  }
  
  
  
  /**
   * Peeks without consuming; an empty stack, seen as a null element, gives false.
   */
  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null)
      return false;
    return isMatch(element);
  }
  
  /**
   * Pops only on a match, so a failed check leaves the stack unchanged for the caller to try
   * another element type.
   */
  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element == null)
      return false;
    
    if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    return false;
  }
  
  
}
