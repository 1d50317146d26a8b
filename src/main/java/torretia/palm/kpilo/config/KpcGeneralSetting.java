/*
 * Holds the settings of a GeneralSetting XML element and converts them between DOM trees, parsed
 * input and XML text. Every constructor and input-based setup ends in init(Element), which reads
 * the six attributes. makeElement and makeDocument write them back as DOM nodes, and the
 * makeTextElement overloads write the same element as text. PageWidth and TextOutput are always
 * written, while TextOutputDir and the three Boolean-object settings are left out whenever they
 * are null, so null stands for unset. Each of those three Boolean settings has a strict getter
 * that throws when unset, a getter with a caller-supplied default, a check method and two setters.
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

public class KpcGeneralSetting implements Serializable, Cloneable {

 //--------------------+
   //  MEMBER VARIABLE  |
   //--------------------+

      private int pageWidth_;

   /**
    * Written as TextOutput by every serializer whatever its value; as a primitive it is false
    * until something sets it.
    */
   private boolean textOutput_;

   /**
    * Null leaves the TextOutputDir attribute out of every output; the no-arg constructor starts it
    * at the empty string instead.
    */
   private String textOutputDir_;

   /**
    * Null marks MedocOutput as unset: getMedocOutput() then throws, checkMedocOutput() returns
    * false, and the attribute is not written.
    */
   private Boolean medocOutput_;

   /**
    * Same null-means-unset rule as medocOutput_, for the InstallMedoc attribute.
    */
   private Boolean installMedoc_;

   /**
    * Same null-means-unset rule as medocOutput_, for the GetModifiedSiteOnly attribute.
    */
   private Boolean getModifiedSiteOnly_;

 //--------------------+
   //  CONSTRUCTOR      |
   //--------------------+

   public KpcGeneralSetting() {

      // Only TextOutputDir gets a starting value here, so a fresh object writes an empty
      // TextOutputDir while the three Boolean settings stay unset and are left out.
      textOutputDir_ = "";

   }

   public KpcGeneralSetting(KpcGeneralSetting source) {

      // Copies field by field through setup(KpcGeneralSetting), which keeps unset values unset.
      setup(source);

   }

   public KpcGeneralSetting(RStack stack) {

      // Consumes the top element of the stack; see setup(RStack).
      setup(stack);

   }

   public KpcGeneralSetting(Document doc) {

      setup(doc.getDocumentElement());

   }

   public KpcGeneralSetting(Element element) {

      setup(element);

   }

   public KpcGeneralSetting(File file)
         throws IOException, SAXException, ParserConfigurationException {

      // Parses the file into a DOM document and reads its root element; I/O and parse failures
      // propagate as the declared exceptions.
      setup(file);

   }

   public KpcGeneralSetting(String uri)
         throws IOException, SAXException, ParserConfigurationException {

      setup(uri);

   }

   public KpcGeneralSetting(URL url)
         throws IOException, SAXException, ParserConfigurationException {

      setup(url);

   }

   public KpcGeneralSetting(InputStream in)
         throws IOException, SAXException, ParserConfigurationException {

      setup(in);

   }

   public KpcGeneralSetting(InputSource is)
         throws IOException, SAXException, ParserConfigurationException {

      setup(is);

   }

   public KpcGeneralSetting(Reader reader)
         throws IOException, SAXException, ParserConfigurationException {

      setup(reader);

   }

 //--------------------+
   //  setup            |
   //--------------------+

      public void setup(KpcGeneralSetting source) {

      // The Boolean settings are copied through the AsBoolean getters, which return null rather
      // than throwing, so unset values stay unset in the copy. The Boolean objects themselves are
      // shared, not recreated.
      setPageWidth(source.getPageWidth());
      setTextOutput(source.getTextOutput());
      setTextOutputDir(source.getTextOutputDir());
      setMedocOutput(source.getMedocOutputAsBoolean());
      setInstallMedoc(source.getInstallMedocAsBoolean());
      setGetModifiedSiteOnly(source.getGetModifiedSiteOnlyAsBoolean());

   }

   public void setup(Document doc) {

      // Only the root element is read; the rest of the document is ignored.
      setup(doc.getDocumentElement());

   }

   public void setup(Element element) {

      init(element);

   }

   public void setup(RStack stack) {

      // popElement removes the element from the stack, so the next reader on the same stack sees
      // whatever follows it.
      init(stack.popElement());

   }

   /**
    * @param element
    */
   private void init(Element element) {

      RStack target = new RStack(element);

      // Every field is replaced here, so calling setup on an existing object discards its earlier
      // values rather than merging with them.
      pageWidth_ = URelaxer.getAttributePropertyAsInt(element,"PageWidth");

      textOutput_ = URelaxer.getAttributePropertyAsBoolean(element,"TextOutput");

      textOutputDir_ = URelaxer.getAttributePropertyAsString(element,"TextOutputDir");

      // The three optional settings are read as Boolean objects so they can hold null, the unset
      // state that makeElement and makeTextElement skip.
      medocOutput_ =
         URelaxer.getAttributePropertyAsBooleanObject(element,"MedocOutput");

      installMedoc_ =
         URelaxer.getAttributePropertyAsBooleanObject(element,"InstallMedoc");

      getModifiedSiteOnly_ =
         URelaxer.getAttributePropertyAsBooleanObject(element,"GetModifiedSiteOnly");

   }

 //--------------------+
   //  clone()          |
   //--------------------+

      public Object clone() {

      // Built through the copy constructor rather than Object.clone, so there is no
      // CloneNotSupportedException path, and the copy shares only immutable String and Boolean
      // values.
      return new KpcGeneralSetting(this);

   }

 //--------------------+
   //  makeElement()    |
   //--------------------+

      public void makeElement(Node parent) {

      Document doc;

      // A Document must be taken first because DOM returns null from getOwnerDocument on a
      // Document itself.
      if (parent instanceof Document) {

         doc = (Document)parent;

      } else {

         doc = parent.getOwnerDocument();

      }

      Element element = doc.createElement("GeneralSetting");

      // PageWidth and TextOutput are set unconditionally; the other four attributes only when
      // non-null.
      URelaxer.setAttributePropertyByInt(element,"PageWidth",pageWidth_);

      URelaxer.setAttributePropertyByBoolean(element,"TextOutput",textOutput_);

      if (textOutputDir_ != null) {
         URelaxer.setAttributePropertyByString(element,"TextOutputDir",textOutputDir_);
      }

      if (medocOutput_ != null) {
         URelaxer.setAttributePropertyByBoolean(element,"MedocOutput",medocOutput_);
      }

      if (installMedoc_ != null) {
         URelaxer.setAttributePropertyByBoolean(element,"InstallMedoc",installMedoc_);
      }

      if (getModifiedSiteOnly_ != null) {
         URelaxer.setAttributePropertyByBoolean(element,"GetModifiedSiteOnly",getModifiedSiteOnly_);
      }

      // The new element goes after any existing children. On a Document this makes it the root, so
      // that Document must not already have a root element.
      parent.appendChild(element);

   }

 //--------------------+
   //  setup from input |
   //--------------------+

   public void setup(File file)
         throws IOException, SAXException, ParserConfigurationException {

      // Converts the file to a URL and reuses the URL path, so files and URLs are parsed the same
      // way.
      setup(file.toURL());

   }

   public void setup(String uri)
         throws IOException, SAXException, ParserConfigurationException {

      // Each input-based overload parses through UJAXP into a Document and then reads its root
      // element via setup(Document).
      setup(UJAXP.getDocument(uri, 0));

   }

   public void setup(URL url)
         throws IOException, SAXException, ParserConfigurationException {

      setup(UJAXP.getDocument(url, 0));

   }

   public void setup(InputStream in)
         throws IOException, SAXException, ParserConfigurationException {

      setup(UJAXP.getDocument(in, 0));

   }

   public void setup(InputSource is)
         throws IOException, SAXException, ParserConfigurationException {

      setup(UJAXP.getDocument(is, 0));

   }

   public void setup(Reader reader)
         throws IOException, SAXException, ParserConfigurationException {

      setup(UJAXP.getDocument(reader, 0));

   }

 //--------------------+
   //  makeDocument()   |
   //--------------------+

      public Document makeDocument() throws ParserConfigurationException {

      // A new empty document is needed because makeElement appends the element as its root.
      Document doc = UJAXP.makeDocument();

      makeElement(doc);

      return doc;

   }

 //--------------------+
   //  Getter/Setter    |
   //--------------------+

      public final int getPageWidth() {

      return pageWidth_;

   }

   public final void setPageWidth(int pageWidth) {

      pageWidth_ = pageWidth;

   }

   public final boolean getTextOutput() {

      return textOutput_;

   }

   /**
    * @param textOutput
    */
   public final void setTextOutput(boolean textOutput) {

      textOutput_ = textOutput;

   }

   public final String getTextOutputDir() {

      return textOutputDir_;

   }

   /**
    * @param textOutputDir
    */
   public final void setTextOutputDir(String textOutputDir) {

      textOutputDir_ = textOutputDir;

   }

   /**
    * @throws IllegalStateException
    */
   public boolean getMedocOutput() throws IllegalStateException {

      // Throws when MedocOutput was never set or was cleared with null; getMedocOutput(boolean) is
      // the non-throwing form.
      if (medocOutput_ == null) {
         throw new IllegalStateException("medocOutput_");
      }

      return medocOutput_;

   }

   /**
    * @param defaultValue
    */
   public boolean getMedocOutput(boolean defaultValue) {

      // Returns the caller's default only when unset: with nothing stored, getMedocOutput(true)
      // gives true, but after setMedocOutput(false) it gives false.
      if (medocOutput_ == null) {
         return defaultValue;
      } else {
         return medocOutput_;
      }

   }

   /**
    * Returns the stored object itself, possibly null; the copy constructor relies on this to carry
    * unset values across.
    */
   public Boolean getMedocOutputAsBoolean() {

      return medocOutput_;

   }

   public boolean checkMedocOutput() {

      if (medocOutput_ != null) {
         return true;
      } else {
         return false;
      }

   }

   /**
    * @param medocOutput
    */
   public void setMedocOutput(boolean medocOutput) {

      // Any call here makes the setting present, so MedocOutput is written out afterwards.
      medocOutput_ = new Boolean(medocOutput);

   }

   /**
    * @param medocOutput
    */
   public void setMedocOutput(Boolean medocOutput) {

      // Passing null clears the setting and drops MedocOutput from later output.
      medocOutput_ = medocOutput;

   }

   /**
    * @throws IllegalStateException
    */
   public boolean getInstallMedoc() throws IllegalStateException {

      // Throws while InstallMedoc is unset, like getMedocOutput().
      if (installMedoc_ == null) {
         throw new IllegalStateException("installMedoc_");
      }

      return installMedoc_;

   }

   /**
    * @param defaultValue
    */
   public boolean getInstallMedoc(boolean defaultValue) {

      // The default applies only while InstallMedoc is unset.
      if (installMedoc_ == null) {
         return defaultValue;
      } else {
         return installMedoc_;
      }

   }

   public Boolean getInstallMedocAsBoolean() {

      return installMedoc_;

   }

   public boolean checkInstallMedoc() {

      if (installMedoc_ != null) {
         return true;
      } else {
         return false;
      }

   }

   /**
    * @param installMedoc
    */
   public void setInstallMedoc(boolean installMedoc) {

      installMedoc_ = new Boolean(installMedoc);

   }

   /**
    * @param installMedoc
    */
   public void setInstallMedoc(Boolean installMedoc) {

      // Passing null clears InstallMedoc.
      installMedoc_ = installMedoc;

   }

   /**
    * @throws IllegalStateException
    */
   public boolean getGetModifiedSiteOnly() throws IllegalStateException {

      // Throws while GetModifiedSiteOnly is unset.
      if (getModifiedSiteOnly_ == null) {
         throw new IllegalStateException("getModifiedSiteOnly_");
      }

      return getModifiedSiteOnly_;

   }

   /**
    * @param defaultValue
    */
   public boolean getGetModifiedSiteOnly(boolean defaultValue) {

      // The default applies only while GetModifiedSiteOnly is unset.
      if (getModifiedSiteOnly_ == null) {
         return defaultValue;
      } else {
         return getModifiedSiteOnly_;
      }

   }

   public Boolean getGetModifiedSiteOnlyAsBoolean() {

      return getModifiedSiteOnly_;

   }

   public boolean checkGetModifiedSiteOnly() {

      if (getModifiedSiteOnly_ != null) {
         return true;
      } else {
         return false;
      }

   }

   /**
    * @param getModifiedSiteOnly
    */
   public void setGetModifiedSiteOnly(boolean getModifiedSiteOnly) {

      getModifiedSiteOnly_ = new Boolean(getModifiedSiteOnly);

   }

   /**
    * @param getModifiedSiteOnly
    */
   public void setGetModifiedSiteOnly(Boolean getModifiedSiteOnly) {

      // Passing null clears GetModifiedSiteOnly.
      getModifiedSiteOnly_ = getModifiedSiteOnly;

   }

 //--------------------+
   //  makeTextElement() |
   //--------------------+

      public String makeTextDocument() {

      // Builds the whole element as one string through the StringBuffer overload.
      StringBuffer buffer = new StringBuffer();

      makeTextElement(buffer);

      return new String(buffer);

   }

   public void makeTextElement(StringBuffer buffer) {

      // Writes an empty GeneralSetting element with the same attribute rules as makeElement.
      // PageWidth and TextOutput always appear, then TextOutputDir, MedocOutput, InstallMedoc and
      // GetModifiedSiteOnly in that order when non-null. For a freshly constructed object only the
      // first three attributes appear.
      buffer.append("<GeneralSetting");

      buffer.append(" ");
      buffer.append("PageWidth");
      buffer.append("=\"");
      buffer.append(URelaxer.getString(getPageWidth()));
      buffer.append("\"");

      buffer.append(" ");
      buffer.append("TextOutput");
      buffer.append("=\"");
      buffer.append(URelaxer.getString(getTextOutput()));
      buffer.append("\"");

      if (textOutputDir_ != null) {
         buffer.append(" ");
         buffer.append("TextOutputDir");
         buffer.append("=\"");
         // Only TextOutputDir passes through escapeAttrQuot; it is the one free-text value, while
         // the others come from URelaxer.getString on numbers and booleans.
         buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTextOutputDir())));
         buffer.append("\"");
      }

      if (medocOutput_ != null) {
         buffer.append(" ");
         buffer.append("MedocOutput");
         buffer.append("=\"");
         // The strict getter cannot throw here because the null test above has already passed.
         buffer.append(URelaxer.getString(getMedocOutput()));
         buffer.append("\"");
      }

      if (installMedoc_ != null) {
         buffer.append(" ");
         buffer.append("InstallMedoc");
         buffer.append("=\"");
         buffer.append(URelaxer.getString(getInstallMedoc()));
         buffer.append("\"");
      }

      if (getModifiedSiteOnly_ != null) {
         buffer.append(" ");
         buffer.append("GetModifiedSiteOnly");
         buffer.append("=\"");
         buffer.append(URelaxer.getString(getGetModifiedSiteOnly()));
         buffer.append("\"");
      }

      buffer.append(">");
      buffer.append("</GeneralSetting>");

   }

   public void makeTextElement(Writer buffer) throws IOException {

      // Produces the same output as the StringBuffer form, written straight to the Writer; an
      // IOException part-way leaves a partial element in the destination.
      buffer.write("<GeneralSetting");

      buffer.write(" ");
      buffer.write("PageWidth");
      buffer.write("=\"");
      buffer.write(URelaxer.getString(getPageWidth()));
      buffer.write("\"");

      buffer.write(" ");
      buffer.write("TextOutput");
      buffer.write("=\"");
      buffer.write(URelaxer.getString(getTextOutput()));
      buffer.write("\"");

      if (textOutputDir_ != null) {
         buffer.write(" ");
         buffer.write("TextOutputDir");
         buffer.write("=\"");
         buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTextOutputDir())));
         buffer.write("\"");
      }

      if (medocOutput_ != null) {
         buffer.write(" ");
         buffer.write("MedocOutput");
         buffer.write("=\"");
         buffer.write(URelaxer.getString(getMedocOutput()));
         buffer.write("\"");
      }

      if (installMedoc_ != null) {
         buffer.write(" ");
         buffer.write("InstallMedoc");
         buffer.write("=\"");
         buffer.write(URelaxer.getString(getInstallMedoc()));
         buffer.write("\"");
      }

      if (getModifiedSiteOnly_ != null) {
         buffer.write(" ");
         buffer.write("GetModifiedSiteOnly");
         buffer.write("=\"");
         buffer.write(URelaxer.getString(getGetModifiedSiteOnly()));
         buffer.write("\"");
      }

      buffer.write(">");
      buffer.write("</GeneralSetting>");

   }

   public void makeTextElement(PrintWriter buffer) {

      // PrintWriter does not throw on write errors; they show only through its checkError().
      buffer.print("<GeneralSetting");

      buffer.print(" ");
      buffer.print("PageWidth");
      buffer.print("=\"");
      buffer.print(URelaxer.getString(getPageWidth()));
      buffer.print("\"");

      buffer.print(" ");
      buffer.print("TextOutput");
      buffer.print("=\"");
      buffer.print(URelaxer.getString(getTextOutput()));
      buffer.print("\"");

      if (textOutputDir_ != null) {
         buffer.print(" ");
         buffer.print("TextOutputDir");
         buffer.print("=\"");
         buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTextOutputDir())));
         buffer.print("\"");
      }

      if (medocOutput_ != null) {
         buffer.print(" ");
         buffer.print("MedocOutput");
         buffer.print("=\"");
         buffer.print(URelaxer.getString(getMedocOutput()));
         buffer.print("\"");
      }

      if (installMedoc_ != null) {
         buffer.print(" ");
         buffer.print("InstallMedoc");
         buffer.print("=\"");
         buffer.print(URelaxer.getString(getInstallMedoc()));
         buffer.print("\"");
      }

      if (getModifiedSiteOnly_ != null) {
         buffer.print(" ");
         buffer.print("GetModifiedSiteOnly");
         buffer.print("=\"");
         buffer.print(URelaxer.getString(getGetModifiedSiteOnly()));
         buffer.print("\"");
      }

      buffer.print(">");
      buffer.print("</GeneralSetting>");

   }

   public void makeTextAttribute(StringBuffer buffer) {}

   public void makeTextAttribute(Writer buffer) throws IOException {}

   public void makeTextAttribute(PrintWriter buffer) {}

 //--------------------+
   //  getXxxxAsString()|
   //--------------------+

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
    * Unlike the first three AsString getters, this one and the next two go through the strict
    * getters and throw IllegalStateException when the setting is unset.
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

 //--------------------+
   //  setXxxxByString()|
   //--------------------+

   public void setPageWidthByString(String string) {

      // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
      // pageWidth_ is then left unchanged.
      setPageWidth(Integer.parseInt(string));

   }

   public void setTextOutputByString(String string) {

      // new Boolean(String) is true only for "true" in any letter case; "yes", "1", an empty
      // string or null all give false.
      setTextOutput(new Boolean(string));

   }

   public void setTextOutputDirByString(String string) {

      setTextOutputDir(string);

   }

   public void setMedocOutputByString(String string) {

      // Always stores a non-null Boolean, so MedocOutput becomes present even for unparseable
      // text, which becomes false.
      setMedocOutput((new Boolean(string)).booleanValue());

   }

   public void setInstallMedocByString(String string) {

      setInstallMedoc((new Boolean(string)).booleanValue());

   }

   public void setGetModifiedSiteOnlyByString(String string) {

      setGetModifiedSiteOnly((new Boolean(string)).booleanValue());

   }

 //--------------------+
   //  toString()       |
   //--------------------+

      public String toString() {

      try {

         // If building the text throws an Exception, this falls back to Object.toString instead of
         // passing the exception on.
         return makeTextDocument();

      } catch (Exception e) {

         return super.toString();

      }

   }

 //--------------------+
   //  isMatch()        |
   //--------------------+

      public static boolean isMatch(Element element) {

      // Requires the element name GeneralSetting and the PageWidth, TextOutput and TextOutputDir
      // attributes; MedocOutput, InstallMedoc and GetModifiedSiteOnly are not tested here.
      if (!URelaxer.isTargetElement(element,"GeneralSetting")) {
         return false;
      }

      RStack target = new RStack(element);

      boolean matched = false;

      if (!URelaxer.hasAttributeHungry(target,"PageWidth")) {
         return false;
      } else {
         matched = true;
      }

      if (!URelaxer.hasAttributeHungry(target,"TextOutput")) {
         return false;
      } else {
         matched = true;
      }

      if (!URelaxer.hasAttributeHungry(target,"TextOutputDir")) {
         return false;
      } else {
         matched = true;
      }

      // The checks run in order and stop at the first failure, so an element missing PageWidth is
      // rejected without the later tests. Passing all three still needs target to report itself
      // empty.
      if (!target.isEmptyElement()) {
         return false;
      }

      return true;

   }

   public static boolean isMatch(RStack stack) {

      // peekElement leaves the stack untouched; a null top means there is nothing to match.
      Element element = stack.peekElement();

      if (element == null) {
         return false;
      }

      return isMatch(element);

   }

 //--------------------+
   //  isMatchHungry()  |
   //--------------------+

      public static boolean isMatchHungry(RStack stack) {

      // Pops only after a successful match, so a failed test leaves the stack in place for the
      // next candidate type.
      Element element = stack.peekElement();

      if (element == null) {
         return false;
      }

      if (isMatch(element)) {
         stack.popElement();
         return true;
      } else {
         return false;
      }

   }

}
