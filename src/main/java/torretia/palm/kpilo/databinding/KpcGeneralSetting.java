/*
 * Binds the GeneralSetting XML element to fields: an int page width, a boolean text-output flag,
 * an output directory string, and three optional Boolean flags where null means the attribute is
 * absent. Apart from the copy path, every constructor and setup overload ends in init, which reads
 * the six attributes from an element. Files, URIs, URLs, streams and readers are first parsed into
 * a Document by UJAXP. The object is written back as a DOM element by makeElement or as text by
 * the makeTextElement overloads; both omit null attributes. The static isMatch methods test an
 * element's shape without building an object.
 */
package torretia.palm.kpilo.databinding;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import torretia.relaxer.utils.v1_0b.RStack;
import torretia.relaxer.utils.v1_0b.UJAXP;
import torretia.relaxer.utils.v1_0b.URelaxer;

/**
 * 一般設定
 */
public class KpcGeneralSetting implements java.io.Serializable, java.lang.Cloneable {

  // ■■■ 属性一覧 ■■■
  private int pageWidth_;
  /**
   * Like pageWidth_, this is a primitive and is always serialized; it is false until set.
   */
  private boolean textOutput_;
  private String textOutputDir_; // default=""
  /**
   * Null in any of these three Boolean fields means the attribute is absent. Their getters either
   * throw, fall back to a default, or report presence.
   */
  private Boolean medocOutput_;
  private Boolean installMedoc_;
  private Boolean getModifiedSiteOnly_;

  // ■■■ コンストラクタ ■■■
  public KpcGeneralSetting() {
    // Only textOutputDir_ gets a default here. The Boolean flags start null, so a fresh object
    // writes PageWidth, TextOutput and an empty TextOutputDir.
    super();
    // ■■■ デフォルト値設定 ■■■
    textOutputDir_ = "";
  }

  public KpcGeneralSetting(KpcGeneralSetting source) {
    super();
    setup(source);
  }

  public KpcGeneralSetting(RStack stack) {
    super();
    setup(stack);
  }

  public KpcGeneralSetting(org.w3c.dom.Document doc) {
    super();
    setup(doc.getDocumentElement());
  }

  public KpcGeneralSetting(org.w3c.dom.Element element) {
    super();
    setup(element);
  }

  public KpcGeneralSetting(java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    super();
    setup(file);
  }

  public KpcGeneralSetting(java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    super();
    setup(uri);
  }

  public KpcGeneralSetting(java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    super();
    setup(url);
  }

  public KpcGeneralSetting(java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    super();
    setup(in);
  }

  public KpcGeneralSetting(org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    super();
    setup(is);
  }

  public KpcGeneralSetting(java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    super();
    setup(reader);
  }

  // ■■■ セットアップ ■■■

  public void setup(KpcGeneralSetting source) {
    // Copies through the public getters. The three optional flags go through the AsBoolean
    // getters, which return null rather than throwing, so absent flags stay absent in the copy.
    // This also applies to clone and the copy constructor.
    setPageWidth(source.getPageWidth());
    setTextOutput(source.getTextOutput());
    setTextOutputDir(source.getTextOutputDir());
    setMedocOutput(source.getMedocOutputAsBoolean());
    setInstallMedoc(source.getInstallMedocAsBoolean());
    setGetModifiedSiteOnly(source.getGetModifiedSiteOnlyAsBoolean());
  }

  public void setup(org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(org.w3c.dom.Element element) {
    init(element);
  }

  public void setup(RStack stack) {
    // Pops the top element, so the caller's stack moves past it.
    init(stack.popElement());
  }

  private void init(org.w3c.dom.Element element) {
    RStack stack = new RStack(element);
    // Each attribute is read by name from the element through URelaxer. The three optional flags
    // are stored as the Boolean objects returned.
    pageWidth_ = URelaxer.getAttributePropertyAsInt(element, "PageWidth");
    textOutput_ = URelaxer.getAttributePropertyAsBoolean(element, "TextOutput");
    textOutputDir_ = URelaxer.getAttributePropertyAsString(element, "TextOutputDir");
    medocOutput_ = URelaxer.getAttributePropertyAsBooleanObject(element, "MedocOutput");
    installMedoc_ = URelaxer.getAttributePropertyAsBooleanObject(element, "InstallMedoc");
    getModifiedSiteOnly_ = URelaxer.getAttributePropertyAsBooleanObject(element, "GetModifiedSiteOnly");
    return;
  }

  public java.lang.Object clone() {
    return new KpcGeneralSetting(this);
  }

  // ■■■ 要素作成 ■■■

  public void makeElement(final org.w3c.dom.Node parent) {
    org.w3c.dom.Document doc;
    // parent may be the Document itself, as in makeDocument, or any node within one. Either way,
    // the owning document creates the element and it is appended as parent's last child.
    if (parent instanceof org.w3c.dom.Document) {
      doc = (org.w3c.dom.Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    org.w3c.dom.Element element = doc.createElement("GeneralSetting");
    // PageWidth and TextOutput are always written; the other four attributes only when their
    // fields are non-null.
    URelaxer.setAttributePropertyByInt(element, "PageWidth", pageWidth_);
    URelaxer.setAttributePropertyByBoolean(element, "TextOutput", textOutput_);
    if (textOutputDir_ != null) {
      URelaxer.setAttributePropertyByString(element, "TextOutputDir", textOutputDir_);
    }
    if (medocOutput_ != null) {
      URelaxer.setAttributePropertyByBoolean(element, "MedocOutput", medocOutput_);
    }
    if (installMedoc_ != null) {
      URelaxer.setAttributePropertyByBoolean(element, "InstallMedoc", installMedoc_);
    }
    if (getModifiedSiteOnly_ != null) {
      URelaxer.setAttributePropertyByBoolean(element, "GetModifiedSiteOnly", getModifiedSiteOnly_);
    }
    parent.appendChild(element);
    return;
  }

  // ■■■ セットアップ ■■■

  public void setup(java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    // The File, URI string, URL, InputStream, InputSource and Reader overloads all parse a
    // Document with UJAXP.getDocument. They then hand it to setup(Document), which passes the root
    // element to init.
    setup(file.toURL());
  }

  public void setup(java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }

  public void setup(java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }

  public void setup(java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }

  public void setup(org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }
  
  public void setup(java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  // ■■■ ドキュメント作成 ■■■

  public org.w3c.dom.Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
    // makeElement receives the Document itself as parent, so GeneralSetting becomes its root
    // element.
    org.w3c.dom.Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

  // ■■■ セッター・ゲッター ■■■

  public final int getPageWidth() {
    return pageWidth_;
  }

  public final void setPageWidth(int pageWidth) {
    this.pageWidth_ = pageWidth;
  }

  public final boolean getTextOutput() {
    return textOutput_;
  }

  public final void setTextOutput(boolean textOutput) {
    this.textOutput_ = textOutput;
  }

  public final String getTextOutputDir() {
    return textOutputDir_;
  }

  public final void setTextOutputDir(String textOutputDir) {
    this.textOutputDir_ = textOutputDir;
  }

  /**
   * Strict accessor that throws IllegalStateException when the attribute is absent. The
   * defaultValue overload is the lenient form, and checkMedocOutput tests presence beforehand.
   */
  public boolean getMedocOutput() throws IllegalStateException {
    if (medocOutput_ == null)
      throw new IllegalStateException("medocOutput_");
    return medocOutput_.booleanValue();
  }

  public boolean getMedocOutput(final boolean defaultValue) {
    if (medocOutput_ == null)
      return defaultValue;
    return medocOutput_.booleanValue();
  }

  public Boolean getMedocOutputAsBoolean() {
    return medocOutput_;
  }

  public boolean checkMedocOutput() {
    return medocOutput_ != null;
  }

  public void setMedocOutput(final boolean medocOutput) {
    // Always stores a non-null flag. The Boolean overload below stores the given reference as is,
    // so passing null clears the attribute.
    medocOutput_ = new Boolean(medocOutput);
  }

  public void setMedocOutput(final Boolean medocOutput) {
    medocOutput_ = medocOutput;
  }

  /**
   * Same strict, lenient, check and setter pattern as MedocOutput.
   */
  public boolean getInstallMedoc() throws IllegalStateException {
    if (installMedoc_ == null)
      throw new IllegalStateException("installMedoc_");
    return installMedoc_.booleanValue();
  }

  public boolean getInstallMedoc(final boolean defaultValue) {
    if (installMedoc_ == null)
      return defaultValue;
    return installMedoc_.booleanValue();
  }

  public Boolean getInstallMedocAsBoolean() {
    return installMedoc_;
  }

  public boolean checkInstallMedoc() {
    return installMedoc_ != null;
  }

  public void setInstallMedoc(final boolean installMedoc) {
    installMedoc_ = new Boolean(installMedoc);
  }

  public void setInstallMedoc(final Boolean installMedoc) {
    installMedoc_ = installMedoc;
  }

  /**
   * Same strict, lenient, check and setter pattern as MedocOutput.
   */
  public boolean getGetModifiedSiteOnly() throws IllegalStateException {
    if (getModifiedSiteOnly_ == null)
      throw new IllegalStateException("getModifiedSiteOnly_");
    return getModifiedSiteOnly_.booleanValue();
  }

  public boolean getGetModifiedSiteOnly(final boolean defaultValue) {
    if (getModifiedSiteOnly_ == null)
      return defaultValue;
    return getModifiedSiteOnly_.booleanValue();
  }

  public Boolean getGetModifiedSiteOnlyAsBoolean() {
    return getModifiedSiteOnly_;
  }

  public boolean checkGetModifiedSiteOnly() {
    return getModifiedSiteOnly_ != null;
  }

  public void setGetModifiedSiteOnly(final boolean getModifiedSiteOnly) {
    getModifiedSiteOnly_ = new Boolean(getModifiedSiteOnly);
  }

  public void setGetModifiedSiteOnly(final Boolean getModifiedSiteOnly) {
    getModifiedSiteOnly_ = getModifiedSiteOnly;
  }

  // ■■■ 要素作成 ■■■

  public String makeTextDocument() {
    // Backs toString. For a fresh object, the result holds PageWidth, TextOutput and an empty
    // TextOutputDir, then an empty element body.
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    // Attributes appear in a fixed order, followed by an explicit end tag with no content. Only
    // TextOutputDir goes through escapeAttrQuot; the other values are numbers or booleans.
    buffer.append("<GeneralSetting");
    buffer.append(" PageWidth=\"");
    buffer.append(URelaxer.getString(getPageWidth()));
    buffer.append("\"");
    buffer.append(" TextOutput=\"");
    buffer.append(URelaxer.getString(getTextOutput()));
    buffer.append("\"");
    if (textOutputDir_ != null) {
      buffer.append(" TextOutputDir=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTextOutputDir())));
      buffer.append("\"");
    }
    if (medocOutput_ != null) {
      buffer.append(" MedocOutput=\"");
      // The strict getter cannot throw here because the null check just passed.
      buffer.append(URelaxer.getString(getMedocOutput()));
      buffer.append("\"");
    }
    if (installMedoc_ != null) {
      buffer.append(" InstallMedoc=\"");
      buffer.append(URelaxer.getString(getInstallMedoc()));
      buffer.append("\"");
    }
    if (getModifiedSiteOnly_ != null) {
      buffer.append(" GetModifiedSiteOnly=\"");
      buffer.append(URelaxer.getString(getGetModifiedSiteOnly()));
      buffer.append("\"");
    }

    buffer.append(">");
    buffer.append("</GeneralSetting>");
  }

  /**
   * Writes the same text as the StringBuffer version straight to a Writer. All three
   * makeTextElement overloads must change together when an attribute is added.
   */
  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<GeneralSetting");
    buffer.write(" PageWidth=\"");
    buffer.write(URelaxer.getString(getPageWidth()));
    buffer.write("\"");
    buffer.write(" TextOutput=\"");
    buffer.write(URelaxer.getString(getTextOutput()));
    buffer.write("\"");
    if (textOutputDir_ != null) {
      buffer.write(" TextOutputDir=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTextOutputDir())));
      buffer.write("\"");
    }
    if (medocOutput_ != null) {
      buffer.write(" MedocOutput=\"");
      buffer.write(URelaxer.getString(getMedocOutput()));
      buffer.write("\"");
    }
    if (installMedoc_ != null) {
      buffer.write(" InstallMedoc=\"");
      buffer.write(URelaxer.getString(getInstallMedoc()));
      buffer.write("\"");
    }
    if (getModifiedSiteOnly_ != null) {
      buffer.write(" GetModifiedSiteOnly=\"");
      buffer.write(URelaxer.getString(getGetModifiedSiteOnly()));
      buffer.write("\"");
    }

    buffer.write(">");
    buffer.write("</GeneralSetting>");
  }

  /**
   * PrintWriter methods do not throw IOException, which is why none is declared here.
   */
  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<GeneralSetting");
    buffer.print(" PageWidth=\"");
    buffer.print(URelaxer.getString(getPageWidth()));
    buffer.print("\"");
    buffer.print(" TextOutput=\"");
    buffer.print(URelaxer.getString(getTextOutput()));
    buffer.print("\"");
    if (textOutputDir_ != null) {
      buffer.print(" TextOutputDir=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTextOutputDir())));
      buffer.print("\"");
    }
    if (medocOutput_ != null) {
      buffer.print(" MedocOutput=\"");
      buffer.print(URelaxer.getString(getMedocOutput()));
      buffer.print("\"");
    }
    if (installMedoc_ != null) {
      buffer.print(" InstallMedoc=\"");
      buffer.print(URelaxer.getString(getInstallMedoc()));
      buffer.print("\"");
    }
    if (getModifiedSiteOnly_ != null) {
      buffer.print(" GetModifiedSiteOnly=\"");
      buffer.print(URelaxer.getString(getGetModifiedSiteOnly()));
      buffer.print("\"");
    }

    buffer.print(">");
    buffer.print("</GeneralSetting>");
  }

  // attribute 
  public void makeTextAttribute(StringBuffer buffer) {
    // Emits nothing; makeTextElement writes every attribute inline.
    return;
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
    return;
  }

  public void makeTextAttribute(PrintWriter buffer) {
    return;
  }

  // ■■■ アトリビュートのGetter ■■■
  public String getPageWidthAsString() {
    return URelaxer.getString(getPageWidth());
  }

  public String getTextOutputAsString() {
    return URelaxer.getString(getTextOutput());
  }

  public String getTextOutputDirAsString() {
    return URelaxer.getString(getTextOutputDir());
  }

  /**
   * The strict getter is used here, so this throws IllegalStateException when the flag is absent.
   * The same holds for the two AsString getters below.
   */
  public String getMedocOutputAsString() {
    return URelaxer.getString(getMedocOutput());
  }

  public String getInstallMedocAsString() {
    return URelaxer.getString(getInstallMedoc());
  }

  public String getGetModifiedSiteOnlyAsString() {
    return URelaxer.getString(getGetModifiedSiteOnly());
  }

  // ■■■ アトリビュートのSetter ■■■
  public void setPageWidthByString(String string) {
    // Integer.parseInt throws NumberFormatException on non-numeric text such as "80px".
    setPageWidth(java.lang.Integer.parseInt(string));
  }

  public void setTextOutputByString(String string) {
    // new Boolean(string) is true only for "true", ignoring case; anything else, including null,
    // gives false. The result is unboxed into the boolean setter.
    setTextOutput(new java.lang.Boolean(string));
  }

  public void setTextOutputDirByString(String string) {
    setTextOutputDir(string);
  }

  public void setMedocOutputByString(String string) {
    // Goes through the boolean setter, so the flag becomes present even for other text. For
    // example, "yes" stores false.
    setMedocOutput((new java.lang.Boolean(string)).booleanValue());
  }

  public void setInstallMedocByString(String string) {
    setInstallMedoc((new java.lang.Boolean(string)).booleanValue());
  }

  public void setGetModifiedSiteOnlyByString(String string) {
    setGetModifiedSiteOnly((new java.lang.Boolean(string)).booleanValue());
  }

  // ■■■ Utility ■■■

  public String toString() {
    try {
      // If building the text throws, this falls back to Object's default string, so toString
      // itself does not throw.
      return makeTextDocument();
    } catch (java.lang.Exception e) {
      return super.toString();
    }
  }


  public static boolean isMatch(org.w3c.dom.Element element) {
    // Returns false unless the element is a GeneralSetting and hasAttributeHungry finds PageWidth,
    // TextOutput and TextOutputDir, in that order, on a new RStack over it. After those checks,
    // the stack must also report isEmptyElement.
    if (!URelaxer.isTargetElement(element, "GeneralSetting")) {
      return false;
    }
    RStack stack = new RStack(element);
    boolean matched = false;
    if (!URelaxer.hasAttributeHungry(stack, "PageWidth")) {
      return false;
    }
    matched = true;
    if (!URelaxer.hasAttributeHungry(stack, "TextOutput")) {
      return false;
    }
    matched = true;
    if (!URelaxer.hasAttributeHungry(stack, "TextOutputDir")) {
      return false;
    }
    matched = true;
    if (!stack.isEmptyElement()) {
      return false;
    }
    return true;
  }

  public static boolean isMatch(RStack stack) {
    // peekElement leaves the stack unchanged, and a null element counts as no match.
    org.w3c.dom.Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return isMatch(element);
  }

  public static boolean isMatchHungry(RStack stack) {
    // Like isMatch(RStack), but it pops the element when it matches. A mismatch leaves the stack
    // as it was.
    org.w3c.dom.Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    return false;
  }
}
