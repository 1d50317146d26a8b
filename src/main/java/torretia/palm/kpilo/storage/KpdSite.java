/*
 * Maps a Site XML element, with Id, Date and Time attributes, one page child and any number of
 * link children, to a Java object and back. Objects are built from a KpdSite, an RStack, a DOM
 * node, or a File, URI, URL, stream, InputSource or Reader that UJAXP first parses into a
 * Document. Every input route ends in init, which reads the attributes and then hands the same
 * RStack to KpdPage and KpdLink so each consumes its own children in order. Output goes either to
 * DOM through makeElement or to text through the makeTextElement overloads. The static isMatch
 * methods check an element's shape without building anything.
 */
package torretia.palm.kpilo.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.sql.Date;
import java.sql.Time;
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

public class KpdSite implements Serializable, Cloneable {

    private int id_;

    private Date date_;

    private Time time_;

    private KpdPage page_;

    /**
     * Holds KpdLink objects in document order. It is never null, so the link methods can clear or
     * append without a null check.
     */
    private List link_ = new ArrayList();

    /**
     * Date and time get automatic values, but page_ stays null. It must be set before makeElement
     * or makeTextElement, because both dereference page_ without a guard.
     */
    public KpdSite() {
        date_ = URelaxer.makeAutoSQLDate();
        time_ = URelaxer.makeAutoSQLTime();
    }

    public KpdSite(KpdSite source) {
        setup(source);
    }

    public KpdSite(RStack stack) {
        setup(stack);
    }

    public KpdSite(Document doc) {
        setup(doc.getDocumentElement());
    }

    public KpdSite(Element element) {
        setup(element);
    }

    public KpdSite(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file);
    }
            
    public KpdSite(String uri) throws IOException, SAXException, ParserConfigurationException{
        setup(uri);
    }
            
    public KpdSite(URL url) throws IOException, SAXException, ParserConfigurationException{
        setup(url);
    }
            
    public KpdSite(InputStream in) throws IOException, SAXException, ParserConfigurationException{
        setup(in);
    }
            
    public KpdSite(InputSource is) throws IOException, SAXException, ParserConfigurationException{
        setup(is);
    }
            
    public KpdSite(Reader reader) throws IOException, SAXException, ParserConfigurationException{
        setup(reader);
    }

    /**
     * The list is cleared first because setup may run on an object that already holds links. Each
     * link is replaced by the result of its clone(), but the page is assigned by reference, so
     * both sites share one KpdPage.
     */
    public void setup(KpdSite source) {
        setId(source.getId());
        setDate(source.getDate());
        setTime(source.getTime());
        setPage(source.getPage());
        link_.clear();
        int size = source.link_.size();
        for (int i = 0; i < size; i++) {
            addLink((KpdLink) source.getLink(i).clone());
        }
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }

    /**
     * init does no shape check of its own; callers that need to reject bad input should call
     * isMatch first.
     */
    public void setup(Element element) {
        init(element);
    }

    /**
     * Pops the element, so the caller's stack moves past this Site and the next sibling can be
     * read.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }

    /**
     * Uses the same order as isMatch: first the attributes, then one page from the local stack,
     * then links for as long as KpdLink.isMatch accepts the next element. Reading the page after
     * the links would misalign the stack.
     */
    private void init(Element element) {
        RStack stack = new RStack(element);

        id_ = URelaxer.getAttributePropertyAsInt(element, "Id");

        date_ = URelaxer.getAttributePropertyAsSQLDate(element, "Date");

        time_ = URelaxer.getAttributePropertyAsSQLTime(element, "Time");

        setPage(new KpdPage(stack));

        // Clearing here keeps a re-parse from appending to links left by an earlier setup.
        link_.clear();
        while (KpdLink.isMatch(stack)) {
            addLink(new KpdLink(stack));
        }
    }

    /**
     * The copy comes from the copy constructor, so it has cloned links and the same page object.
     */
    public Object clone() {
        return new KpdSite(this);
    }

    /**
     * A Document parent has no owner document, so it is used directly. Any other node supplies its
     * owner, which creates the new element.
     */
    public void makeElement(Node parent) {
        Document doc;
        if (parent instanceof Document) {
            doc = (Document) parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("Site");
        URelaxer.setAttributePropertyByInt(element, "Id", id_);
        URelaxer.setAttributePropertyBySQLDate(element, "Date", date_);
        URelaxer.setAttributePropertyBySQLTime(element, "Time", time_);

        // The page is written before the links so the output keeps the child order that init and
        // isMatch expect.
        page_.makeElement(element);

        int size = link_.size();
        for (int i = 0; i < size; i++) {
            KpdLink value = (KpdLink) link_.get(i);
            value.makeElement(element);
        }
        // The element is attached only after its whole subtree has been built.
        parent.appendChild(element);
    }

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file.toURL());
    }
            
    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(uri, 0));
    }
            
    public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(url, 0));
    }
            
    public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }
            
    public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(is, 0));
    }
            
    public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(reader, 0));
    }

    /**
     * Builds a fresh Document whose root is this Site element.
     */
    public Document makeDocument() throws ParserConfigurationException {
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    public final int getId() {
        return (id_);
    }

    public final void setId(int id) {
        id_ = id;
    }

    public final Date getDate() {
        return (date_);
    }

    public final void setDate(Date date) {
        date_ = date;
    }

    public final Time getTime() {
        return (time_);
    }

    public final void setTime(Time time) {
        time_ = time;
    }

    public final KpdPage getPage() {
        return (page_);
    }

    public final void setPage(KpdPage page) {
        page_ = page;
    }

    /**
     * Copies the list into a new array of the exact size. Replacing array slots does not change
     * the list, but the KpdLink objects are shared.
     */
    public final KpdLink[] getLink() {
        KpdLink[] array = new KpdLink[link_.size()];
        return (KpdLink[]) link_.toArray(array);
    }

    /**
     * Clears before it loops. A null array therefore throws NullPointerException and leaves the
     * list empty.
     */
    public final void setLink(KpdLink[] link) {
        link_.clear();
        for (int i = 0; i < link.length; i++) {
            addLink(link[i]);
        }
    }

    public final void setLink(KpdLink link) {
        link_.clear();
        addLink(link);
    }

    public final void addLink(KpdLink link) {
        link_.add(link);
    }

    public final void addLink(KpdLink[] link) {
        for (int i = 0; i < link.length; i++) {
            addLink(link[i]);
        }
    }

    public final int sizeLink() {
        return link_.size();
    }

    public final KpdLink getLink(int index) {
        return (KpdLink) link_.get(index);
    }

    /**
     * Replaces an existing slot. As the List contract requires, an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public final void setLink(int index, KpdLink link) {
        link_.set(index, link);
    }

    public final void addLink(int index, KpdLink link) {
        link_.add(index, link);
    }

    public final void removeLink(int index) {
        link_.remove(index);
    }

    /**
     * Removes only the first element that equals the argument. If none matches, nothing changes.
     */
    public final void removeLink(KpdLink link) {
        link_.remove(link);
    }

    public final void clearLink() {
        link_.clear();
    }

    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return (new String(buffer));
    }
            
    /**
     * Writes the attributes in Id, Date, Time order and then the children, building the same text
     * shape that makeElement builds as DOM. The Writer and PrintWriter overloads below emit
     * identical text.
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<Site");

        buffer.append(" Id=\"");
        buffer.append(URelaxer.getString(getId()));
        buffer.append("\"");

        buffer.append(" Date=\"");
        buffer.append(URelaxer.getString(getDate()));
        buffer.append("\"");

        buffer.append(" Time=\"");
        buffer.append(URelaxer.getString(getTime()));
        buffer.append("\"");

        buffer.append(">");

        page_.makeTextElement(buffer);

        int size = link_.size();
        for (int i = 0; i < size; i++) {
            KpdLink value = (KpdLink) link_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</Site>");
    }
            
    /**
     * The only difference from the StringBuffer version is that the Writer's IOException is passed
     * on to the caller.
     */
    public void makeTextElement(Writer buffer) throws IOException {
        buffer.write("<Site");

        buffer.write(" Id=\"");
        buffer.write(URelaxer.getString(getId()));
        buffer.write("\"");

        buffer.write(" Date=\"");
        buffer.write(URelaxer.getString(getDate()));
        buffer.write("\"");

        buffer.write(" Time=\"");
        buffer.write(URelaxer.getString(getTime()));
        buffer.write("\"");

        buffer.write(">");

        page_.makeTextElement(buffer);

        int size = link_.size();
        for (int i = 0; i < size; i++) {
            KpdLink value = (KpdLink) link_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</Site>");
    }
            
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<Site");

        buffer.print(" Id=\"");
        buffer.print(URelaxer.getString(getId()));
        buffer.print("\"");

        buffer.print(" Date=\"");
        buffer.print(URelaxer.getString(getDate()));
        buffer.print("\"");

        buffer.print(" Time=\"");
        buffer.print(URelaxer.getString(getTime()));
        buffer.print("\"");

        buffer.print(">");

        page_.makeTextElement(buffer);

        int size = link_.size();
        for (int i = 0; i < size; i++) {
            KpdLink value = (KpdLink) link_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</Site>");
    }
            
    public void makeTextAttribute(StringBuffer buffer) {
    }
            
    public void makeTextAttribute(Writer buffer) throws IOException {
    }
            
    public void makeTextAttribute(PrintWriter buffer) {
    }

    public String getIdAsString() {
        return URelaxer.getString(getId());
    }

    public String getDateAsString() {
        return URelaxer.getString(getDate());
    }

    public String getTimeAsString() {
        return URelaxer.getString(getTime());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, and id_ is then
     * left unchanged.
     */
    public void setIdByString(String string) {
        setId(Integer.parseInt(string));
    }

    public void setDateByString(String string) {
        setDate(URelaxer.getSQLDate(string));
    }

    public void setTimeByString(String string) {
        setTime(URelaxer.getSQLTime(string));
    }

    /**
     * Any exception during text building, such as one from a null page_, falls back to
     * Object.toString, so toString does not throw from that step.
     */
    public String toString() {
        try {
            return (makeTextDocument());
        } catch (Exception e) {
        }
        return (super.toString());
    }

    /**
     * Works on a fresh RStack, so the element itself is not consumed. The hungry calls consume the
     * Id, Date and Time attributes, one page and then every link they accept, and the final
     * isEmptyElement check rejects leftovers. For example, Site with all three attributes, a page
     * and two links gives true, while the same element with an extra unknown child gives false.
     */
    public static boolean isMatch(Element element) {
        if (!URelaxer.isTargetElement(element, "Site")) {
            return (false);
        }
        RStack target = new RStack(element);
        boolean matched = false;

        // id_
        if (!URelaxer.hasAttributeHungry(target, "Id")) {
            return (false);
        }
        matched = true;

        // date_
        if (!URelaxer.hasAttributeHungry(target, "Date")) {
            return (false);
        }
        matched = true;

        // time_
        if (!URelaxer.hasAttributeHungry(target, "Time")) {
            return (false);
        }
        matched = true;

        // page_
        if (!KpdPage.isMatchHungry(target)) {
            return (false);
        }
        matched = true;

        // link_
        while (KpdLink.isMatchHungry(target)) {
            matched = true;
        }

        if (!target.isEmptyElement()) {
            return (false);
        }
        return (true);
    }

    /**
     * Only peeks at the next element, so the stack is left as it was whatever the result.
     */
    public static boolean isMatch(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return (false);
        }
        return (isMatch(element));
    }

    /**
     * Pops the element only when it matches. A failed test leaves the stack in place for another
     * type to try.
     */
    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return (false);
        }
        if (isMatch(element)) {
            stack.popElement();
            return (true);
        }
        return (false);
    }
}
