/*
 * Holds the ordered list of KpcUser children of a KPiloConf element and converts between that list
 * and XML. Input forms go through setup overloads to init, which clears the list and then builds
 * KpcUser objects while KpcUser.isMatch accepts the next element on an RStack over the root.
 * Output walks the list in order: makeElement and makeTextElement emit a KPiloConf wrapper and let
 * each user write itself inside it. A set of list accessors edits the users between reading and
 * writing, and isMatch validates an element's whole child sequence.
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
import java.util.ArrayList;
import java.util.List;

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
 * KPiloConf要素 (User要素の並び) を保持するクラス
 */
public class KpcKPiloConf implements Serializable,
                                     Cloneable {
  /**
   * Entries arrive only through the KpcUser-typed methods here, which is what keeps the KpcUser
   * casts in the getters and serializers valid.
   */
  private List user_ = new ArrayList();

  
  public KpcKPiloConf() {
  }
  
  /**
   * Deep copy: each user is cloned, so edits to the copy's users leave the source untouched.
   */
  public KpcKPiloConf(KpcKPiloConf source) {
    setup(source);
  }    // cloneのふり
  
  public KpcKPiloConf(RStack stack) {
    setup(stack);
  }
  
  public KpcKPiloConf(Document doc) {
    setup(doc.getDocumentElement());
  }
  
  public KpcKPiloConf(Element element) {
    setup(element);
  }
  
  public KpcKPiloConf(File file) throws IOException,
                                        SAXException,
                                        ParserConfigurationException {
    setup(file);
  }
  
  public KpcKPiloConf(String uri) throws IOException,
                                         SAXException,
                                         ParserConfigurationException {
    setup(uri);
  }
  
  public KpcKPiloConf(URL url) throws IOException,
                                       SAXException,
                                       ParserConfigurationException {
    setup(url);
  }
  
  public KpcKPiloConf(InputStream in) throws IOException,
                                            SAXException,
                                            ParserConfigurationException {
    setup(in);
  }
  
  public KpcKPiloConf(InputSource is) throws IOException,
                                            SAXException,
                                            ParserConfigurationException {
    setup(is);
  }
  
  public KpcKPiloConf(Reader reader) throws IOException,
                                            SAXException,
                                            ParserConfigurationException {
    setup(reader);
  }
  
  
  /**
   * Clears first, so setup on a populated instance replaces the list rather than appending to it;
   * the cast is needed because clone returns Object.
   */
  public void setup(KpcKPiloConf source) {
    user_.clear();
    int size = source.user_.size();
    for (int i = 0; i < size; i++) {
      addUser((KpcUser)source.getUser(i).clone());
    }
  }
  
  public void setup(Document doc) {
    setup(doc.getDocumentElement());
  }
  
  public void setup(Element element) {
    init(element);
  }
  
  /**
   * Pops the KPiloConf element itself, then init walks its children.
   */
  public void setup(RStack stack) {
    init(stack.popElement());
  }
  
  /**
   * Reading stops at the first child KpcUser.isMatch rejects, so three User children give a list
   * of size three in document order.
   */
  private void init(Element element) {
    RStack stack = new RStack(element);
    user_.clear();
    // The loop ends only because each new KpcUser(stack) consumes the element just matched;
    // otherwise isMatch would keep seeing the same one.
    while (KpcUser.isMatch(stack)) {
      addUser(new KpcUser(stack));
    }
  }
  
  public Object clone() {
    return new KpcKPiloConf(this);
  }
  
  
  /**
   * Each user appends itself under the new element, in list order, before the element is attached
   * to the parent.
   */
  public void makeElement(Node parent) {
    Document doc;
    if (parent instanceof Document) {
      doc = (Document)parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    Element element = doc.createElement("KPiloConf");
    
    int size = user_.size();
    for (int i = 0; i < size; i++) {
      KpcUser value = (KpcUser)user_.get(i);
      value.makeElement(element);
    }
    
    
    parent.appendChild(element);
  }
  
  public void setup(File file) throws IOException,
                                      SAXException,
                                      ParserConfigurationException {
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
  
  public Document makeDocument() throws ParserConfigurationException {
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }
  
  
  
  /**
   * Returns a new array each call, but its elements are the stored KpcUser objects, so changing a
   * user changes this object's content.
   */
  public final KpcUser[] getUser() {
    KpcUser[] array = new KpcUser[user_.size()];
    return (KpcUser[])user_.toArray(array);
  }
  
  /**
   * Adds the given users by reference without cloning; a null array throws NullPointerException
   * after the list has already been cleared.
   */
  public final void setUser(KpcUser[] user) {
    user_.clear();
    for (int i = 0; i < user.length; i++) {
      addUser(user[i]);
    }
  }
  
  /**
   * Leaves exactly one entry, even when the argument is null.
   */
  public final void setUser(KpcUser user) {
    user_.clear();
    addUser(user);
  }
  
  public final void addUser(KpcUser user) {
    user_.add(user);
  }
  
  public final void addUser(KpcUser[] user) {
    for (int i = 0; i < user.length; i++) {
      addUser(user[i]);
    }
  }
  
  public final int sizeUser() {
    return user_.size();
  }
  
  /**
   * Index must be from 0 to sizeUser() - 1, or ArrayList throws IndexOutOfBoundsException.
   */
  public final KpcUser getUser(int index) {
    return (KpcUser)user_.get(index);
  }
  
  public final void setUser(int index, KpcUser user) {
    user_.set(index, user);
  }
  
  /**
   * Shifts later users right; an index equal to sizeUser() appends.
   */
  public final void addUser(int index, KpcUser user) {
    user_.add(index, user);
  }
  
  public final void removeUser(int index) {
    user_.remove(index);
  }
  
  /**
   * Removes the first entry List.remove considers equal, and does nothing if there is none.
   */
  public final void removeUser(KpcUser user) {
    user_.remove(user);
  }
  public final void clearUser() {
    user_.clear();
  }
  
  
  
  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }
  
  /**
   * An empty list still yields both tags, as <KPiloConf></KPiloConf>.
   */
  public void makeTextElement(StringBuffer buffer) {
    buffer.append("<KPiloConf");
    buffer.append(">");
    
    int size = user_.size();
    for (int i = 0; i < size; i++) {
      KpcUser value = (KpcUser)user_.get(i);
      value.makeTextElement(buffer);
    }
    
    buffer.append("</KPiloConf>");
  }
  
  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<KPiloConf");
    buffer.write(">");
    
    int size = user_.size();
    for (int i = 0; i < size; i++) {
      KpcUser value = (KpcUser)user_.get(i);
      value.makeTextElement(buffer);
    }
    
    buffer.write("</KPiloConf>");
  }
  
  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<KPiloConf");
    buffer.print(">");
    
    int size = user_.size();
    for (int i = 0; i < size; i++) {
      KpcUser value = (KpcUser)user_.get(i);
      value.makeTextElement(buffer);
    }
    
    buffer.print("</KPiloConf>");
  }
  
  public void makeTextAttribute(StringBuffer buffer) {
    
  }
  
  public void makeTextAttribute(Writer buffer) throws IOException {
    
  }
  
  public void makeTextAttribute(PrintWriter buffer) {
    
  }
  
  
  
  /**
   * Falls back to Object.toString if text generation throws, so toString never propagates an
   * exception.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception ex) {
      return super.toString();
    }
  }
  
  
  
  /**
   * Consumes consecutive User matches from a fresh stack, then requires nothing to remain, so zero
   * users is valid but two users followed by any other element fails.
   */
  public static boolean isMatch(Element element) {
    if (! URelaxer.isTargetElement(element,
                                   "KPiloConf"))
      return false;
    
    RStack target = new RStack(element);
    boolean matched = false;
    
    
    while (KpcUser.isMatchHungry(target))
      matched = true;
    
    if (! target.isEmptyElement())
      return false;
    return true;
    
  }
  
  
  
  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null)
      return false;
    return isMatch(element);
  }
  
  /**
   * Pops only on a match, leaving the stack unchanged when the element is not a valid KPiloConf.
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
