/*
 * Holds the data of an "mss" XML element: an optional float version attribute, title and url child
 * text, an optional description and any number of Mss10Item children kept in order. Every parsing
 * entry point (file, URI, URL, stream, source, reader) builds a DOM Document through UJAXP, then
 * passes its root element to init. init reads the children in any order through RInterleave.
 * Output goes the other way, either into a DOM tree through makeElement or as markup text into a
 * StringBuffer, Writer or PrintWriter, always in the order version, title, url, description,
 * items. The static isMatch methods test an element against the same child layout without building
 * an object.
 */
package torretia.palm.kpilo.summary;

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

import torretia.relaxer.utils.v1_0b.RInterleave;
import torretia.relaxer.utils.v1_0b.RStack;
import torretia.relaxer.utils.v1_0b.UJAXP;
import torretia.relaxer.utils.v1_0b.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Mss10Mss
  implements Serializable, Cloneable {

 // Fields

  private Float version_;
  /**
   * title_ and url_ are always emitted as child elements by every output method, even when null;
   * description_ is emitted only when non-null.
   */
  private String title_;
  private String url_;
  private String description_;
  /**
   * Holds Mss10Item objects in document order; the setters and adders store the given references
   * rather than copies.
   */
  private List item_ = new ArrayList();

 // Constructor

  public Mss10Mss() {
    return;
  }

  /**
   * Copies the version and strings by reference but clones each item, so changing the copy's items
   * leaves the source unchanged.
   */
  public Mss10Mss(Mss10Mss source) {
    setup(source);
    return;
  }

  /**
   * Takes the element on top of the stack and removes it, so a caller walking siblings moves past
   * it.
   */
  public Mss10Mss(RStack stack) {
    setup(stack);
    return;
  }

  public Mss10Mss(Document document) {
    setup(document.getDocumentElement());
    return;
  }

  public Mss10Mss(Element element) {
    setup(element);
    return;
  }

  public Mss10Mss(File file)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(file);
    return;
  }

  public Mss10Mss(String uri)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(uri);
    return;
  }

  public Mss10Mss(URL url)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(url);
    return;
  }

  public Mss10Mss(InputStream istream)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(istream);
    return;
  }
  
  public Mss10Mss(InputSource isource)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(isource);
    return;
  }
  
  public Mss10Mss(Reader ireader)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(ireader);
    return;
  }

 // Interface

  public void setup(Mss10Mss source) {
    // getVersionAsFloat selects the Float overload, so an absent version stays null instead of
    // becoming NaN.
    setVersion(source.getVersionAsFloat());
    setTitle(source.getTitle());
    setUrl(source.getUrl());
    setDescription(source.getDescription());
    // Clearing first means calling setup on an existing object replaces its items rather than
    // appending to them.
    item_.clear();
    int size = source.item_.size();
    for (int i=0; i<size; i++)
      addItem((Mss10Item)source.getItem(i).clone());
    return;
  }

  public void setup(Document document) {
    setup(document.getDocumentElement());
    return;
  }

  public void setup(Element element) {
    init(element);
    return;
  }

  /**
   * popElement consumes the element, unlike the static isMatch(RStack), which only peeks.
   */
  public void setup(RStack stack) {
    init(stack.popElement());
    return;
  }

  /**
   * The version is assigned before any matching, so it is updated even when the children do not
   * match; the other fields change only on a match.
   */
  private void init(Element element) {

    RStack stack = new RStack(element);
    
    version_ = URelaxer.getAttributePropertyAsFloatObject(element, "version");

    RInterleave interleave = new RInterleave(stack);
    // The occurrence markers give title and url no marker, description "?" and items "*", in line
    // with makeElement, which treats description as optional and writes any number of items.
    interleave.addElementSlot("title", "");
    interleave.addElementSlot("url", "");
    interleave.addElementSlot("description", "?");
    interleave.addElementSlot(Mss10Item.class, "*");

    // On a mismatch, title, url, description and items keep whatever values they held before this
    // call.
    if (interleave.isMatch()) {
      title_ = interleave.getElementPropertyAsString("title");
      url_ = interleave.getElementPropertyAsString("url");
      description_ = interleave.getElementPropertyAsString("description");
      // setItem clears the current list before adding the matched items; the cast requires
      // getPropertyList to hand back an Mss10Item array.
      setItem((Mss10Item[])interleave.getPropertyList(Mss10Item.class));
    }

    return;
  }

  /**
   * Clones through the copy constructor, giving the same depth: items are cloned, while the
   * strings and the Float are shared.
   */
  public Object clone() {
    return new Mss10Mss(this);
  }

  /**
   * Accepts either a Document, where the new element becomes the root, or any node in a document,
   * where it becomes the last child.
   */
  public void makeElement(Node parentNode) {
    Document document;
    if (parentNode instanceof Document)
      document = (Document)parentNode;
    else
      document = parentNode.getOwnerDocument();
    Element element = document.createElement("mss");

    if (version_!=null)
      URelaxer.setAttributePropertyByFloat(element, "version", version_);

    // Title and url are written even when null; what they then hold depends on URelaxer.
    URelaxer.setElementPropertyByString(element, "title", title_);

    URelaxer.setElementPropertyByString(element, "url", url_);

    if (description_!=null)
      URelaxer.setElementPropertyByString(element, "description", description_);

    {
      int size = item_.size();
      for (int i=0; i<size; i++) {
        Mss10Item value = (Mss10Item)item_.get(i);
        value.makeElement(element);
      }
    }

    // The element is attached only after it is fully built. Under DOM rules, appending to a
    // Document that already has a root element throws a DOMException.
    parentNode.appendChild(element);
    return;
  }

  public void setup(File file)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    // Turns the file into a URL and parses it through the URL overload.
    setup(file.toURL());
    return;
  }
  
  public void setup(String uri)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    // Each parsing overload delegates document building to UJAXP, passing 0 as its second
    // argument, then reads the root element.
    setup(UJAXP.getDocument(uri, 0));
    return;
  }

  public void setup(URL url)
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
    return;
  }

  public void setup(InputStream istream) 
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(UJAXP.getDocument(istream, 0));
    return;
  }

  public void setup(InputSource isource) 
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(UJAXP.getDocument(isource, 0));
    return;
  }

  public void setup(Reader ireader) 
    throws IOException,
           SAXException,
           ParserConfigurationException {
    setup(UJAXP.getDocument(ireader, 0));
    return;
  }

  /**
   * Produces a new document whose single root is this mss element.
   */
  public Document makeDocument()
    throws ParserConfigurationException {
    Document document = UJAXP.makeDocument();
    makeElement(document);
    return document;
  }

  /**
   * Returns NaN when the attribute is absent. Because NaN never equals itself, getVersion() ==
   * Float.NaN is false even then; use checkVersion to test for presence.
   */
  public float getVersion() {
    if (version_==null)
      return Float.NaN;
    else
      return version_.floatValue();
  }

  /**
   * The argument serves as the default, so getVersion(1.0f) gives 1.0 when no version is set and
   * the stored value otherwise.
   */
  public float getVersion(float version) {
    if (version_==null)
      return version;
    else
      return version_.floatValue();
  }

  public Float getVersionAsFloat() {
    return version_;
  }

  public boolean checkVersion() {
    if (version_!=null)
      return true;
    else
      return false;
  }

  /**
   * Boxes the value, so checkVersion returns true afterwards, even for NaN.
   */
  public void setVersion(float version) {
    version_ = new Float(version);
    return;
  }

  public void setVersion(Float version) {
    version_ = version; // Note: not clone
    return;
  }

  public final String getTitle() {
    return title_;
  }

  public final void setTitle(String title) {
    title_ = title; // Note: not clone
    return;
  }

  public final String getUrl() {
    return url_;
  }

  public final void setUrl(String url) {
    url_ = url; // Note: not clone
    return;
  }

  public final String getDescription() {
    return description_;
  }

  public final void setDescription(String description) {
    description_ = description; // Note: not clone
    return;
  }

  /**
   * Returns a new array each call, so changes to the array do not touch the list, but the items in
   * it are shared.
   */
  public final Mss10Item[] getItem() {
    Mss10Item array[] = new Mss10Item[item_.size()];
    return (Mss10Item[])item_.toArray(array);
  }

  /**
   * With a null array, the list is already cleared before item.length throws NullPointerException.
   */
  public final void setItem(Mss10Item item[]) {
    item_.clear();
    for (int i=0; i<item.length; i++)
      addItem(item[i]);
    return;
  }

  public final void setItem(Mss10Item item) {
    item_.clear();
    addItem(item);
    return;
  }

  public final void addItem(Mss10Item item) {
    item_.add(item); // Note: not clone
    return;
  }

  public final void addItem(Mss10Item item[]) {
    for (int i=0; i<item.length; i++)
      addItem(item[i]);
    return;
  }

  public final int sizeItem() {
    return item_.size();
  }

  /**
   * An index outside 0 to sizeItem()-1 throws IndexOutOfBoundsException from the list.
   */
  public final Mss10Item getItem(int index) {
    return (Mss10Item)item_.get(index);
  }

  public final void setItem(int index, Mss10Item item) {
    item_.set(index, item); // Note: not clone
    return;
  }

  public final void addItem(int index, Mss10Item item) {
    item_.add(index, item); // Note: not clone
    return;
  }

  public final void removeItem(int index) {
    item_.remove(index);
    return;
  }

  /**
   * Removes only the first item for which equals returns true; when there is none, the list is
   * left unchanged.
   */
  public final void removeItem(Mss10Item item) {
    item_.remove(item);
    return;
  }

  public final void clearItem() {
    item_.clear();
    return;
  }

  /**
   * Builds the whole markup in memory with no XML declaration in front; the result matches the
   * Writer and PrintWriter variants.
   */
  public String makeTextDocument() {
    StringBuffer charBuffer = new StringBuffer();
    makeTextElement(charBuffer);
    return new String(charBuffer);
  }

  /**
   * The version attribute value is written without escaping, while title, url and description text
   * go through escapeCharData. Each item appends its own markup into the same buffer.
   */
  public void makeTextElement(StringBuffer charBuffer) {
    charBuffer.append("<");
    charBuffer.append("mss");
    if (version_!=null) {
      charBuffer.append(" ");
      charBuffer.append("version");
      charBuffer.append("=");
      charBuffer.append("\"");
      charBuffer.append(URelaxer.getString(getVersion()));
      charBuffer.append("\"");
    }
    charBuffer.append(">");

    charBuffer.append("<");
    charBuffer.append("title");
    charBuffer.append(">");
    charBuffer.append(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
    charBuffer.append("</");
    charBuffer.append("title");
    charBuffer.append(">");

    charBuffer.append("<");
    charBuffer.append("url");
    charBuffer.append(">");
    charBuffer.append(URelaxer.escapeCharData(URelaxer.getString(getUrl())));
    charBuffer.append("</");
    charBuffer.append("url");
    charBuffer.append(">");

    if (description_!=null) {
      charBuffer.append("<");
      charBuffer.append("description");
      charBuffer.append(">");
      charBuffer.append(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
      charBuffer.append("</");
      charBuffer.append("description");
      charBuffer.append(">");
    }

    {
      int size = item_.size();
      for (int i=0; i<size; i++) {
        Mss10Item value = (Mss10Item)item_.get(i);
        value.makeTextElement(charBuffer);
      }
    }
    
    charBuffer.append("</");
    charBuffer.append("mss");
    charBuffer.append(">");
    return;
  }
  
  /**
   * Output is streamed, so an IOException from the writer propagates and leaves only part of the
   * element written.
   */
  public void makeTextElement(Writer writer) throws IOException {
    writer.write("<");
    writer.write("mss");
    if (version_!=null) {
      writer.write(" ");
      writer.write("version");
      writer.write("=");
      writer.write("\"");
      writer.write(URelaxer.getString(getVersion()));
      writer.write("\"");
    }
    writer.write(">");

    writer.write("<");
    writer.write("title");
    writer.write(">");
    writer.write(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
    writer.write("</");
    writer.write("title");
    writer.write(">");

    writer.write("<");
    writer.write("url");
    writer.write(">");
    writer.write(URelaxer.escapeCharData(URelaxer.getString(getUrl())));
    writer.write("</");
    writer.write("url");
    writer.write(">");

    if (description_!=null) {
      writer.write("<");
      writer.write("description");
      writer.write(">");
      writer.write(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
      writer.write("</");
      writer.write("description");
      writer.write(">");
    }

    {
      int size = item_.size();
      for (int i=0; i<size; i++) {
        Mss10Item value = (Mss10Item)item_.get(i);
        value.makeTextElement(writer);
      }
    }

    writer.write("</");
    writer.write("mss");
    writer.write(">");
    return;
  }
  
  /**
   * PrintWriter methods do not throw IOException; write failures show up only through the writer's
   * checkError.
   */
  public void makeTextElement(PrintWriter writer) {
    writer.print("<");
    writer.print("mss");
    if (version_!=null) {
      writer.print(" ");
      writer.print("version");
      writer.print("=");
      writer.print("\"");
      writer.print(URelaxer.getString(getVersion()));
      writer.print("\"");
    }
    writer.print(">");

    writer.print("<");
    writer.print("title");
    writer.print(">");
    writer.print(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
    writer.print("</");
    writer.print("title");
    writer.print(">");

    writer.print("<");
    writer.print("url");
    writer.print(">");
    writer.print(URelaxer.escapeCharData(URelaxer.getString(getUrl())));
    writer.print("</");
    writer.print("url");
    writer.print(">");

    if (description_!=null) {
      writer.print("<");
      writer.print("description");
      writer.print(">");
      writer.print(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
      writer.print("</");
      writer.print("description");
      writer.print(">");
    }

    {
      int size = item_.size();
      for (int i=0; i<size; i++) {
        Mss10Item value = (Mss10Item)item_.get(i);
        value.makeTextElement(writer);
      }
    }

    writer.print("</");
    writer.print("mss");
    writer.print(">");
    return;
  }
  
  /**
   * All three makeTextAttribute overloads do nothing here; the version attribute is written inside
   * makeTextElement itself.
   */
  public void makeTextAttribute(StringBuffer charBuffer) {
    return;
  }

  public void makeTextAttribute(Writer writer) throws IOException {
    return;
  }
  
  public void makeTextAttribute(PrintWriter writer) {
    return;
  }
  
  /**
   * With no version set, this formats NaN, because getVersion() returns NaN.
   */
  public String getVersionAsString() {
    return URelaxer.getString(getVersion());
  }

  public String getTitleAsString() {
    return URelaxer.getString(getTitle());
  }

  public String getUrlAsString() {
    return URelaxer.getString(getUrl());
  }

  public String getDescriptionAsString() {
    return URelaxer.getString(getDescription());
  }

  /**
   * Float.parseFloat throws NumberFormatException for text such as "abc" and NullPointerException
   * for null; "1.0" stores 1.0f.
   */
  public void setVersionByString(String string) {
    setVersion(Float.parseFloat(string));
    return;
  }

  public void setTitleByString(String string) {
    setTitle(string);
    return;
  }

  public void setUrlByString(String string) {
    setUrl(string);
    return;
  }

  public void setDescriptionByString(String string) {
    setDescription(string);
    return;
  }

  /**
   * Falls back to Object's class-and-hash form if building the markup throws any exception.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception e) {
      return super.toString();
    }
  }

  /**
   * Checks only the element's name and children; the version attribute is not examined, so any
   * version value still matches.
   */
  public static boolean isMatch(Element element) {
    if (!URelaxer.isTargetElement(element, 
"mss")) return false;
    RStack stack = new RStack(element);
    boolean result = false;

    RInterleave interleave = new RInterleave(stack);
    interleave.addElementSlot("title", "");
    interleave.addElementSlot("url", "");
    interleave.addElementSlot("description", "?");
    interleave.addElementSlot(Mss10Item.class, "*");

    if (interleave.isMatch()) {
      result = true;
      // A match still fails if child elements remain on the stack after the interleave, so an
      // unexpected extra child makes the result false.
      if (!stack.isEmptyElement()) return false;
    }
    return result;
  }

  /**
   * Only peeks, so the stack is unchanged whatever the result; returns false for an empty stack.
   */
  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element==null) return false;
    return isMatch(element);
  }

  /**
   * Consumes the element only on a match, so on failure the caller can try another type against
   * the same stack position.
   */
  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element==null) return false;
    if (isMatch(element)) {
      stack.popElement();
      return true;
    } else {
      return false;
    }
  }

} // Mss10Mss
