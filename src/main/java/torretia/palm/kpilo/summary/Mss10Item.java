/*
 * Maps an item XML element, whose title, url and description children each may be absent, to three
 * String fields that are null when missing, and back. Any source (copy, RStack, DOM node, or a
 * file, URI, URL, stream, InputSource or Reader that UJAXP parses) is routed to init, which reads
 * the children through an RInterleave. Output to DOM or text writes only the non-null fields,
 * always in title, url, description order. The static isMatch methods test an element's shape
 * without changing the caller's stack.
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

public class Mss10Item implements Serializable, Cloneable {

    private String title_;

    private String url_;

    private String description_;

    public Mss10Item() {
    }

    public Mss10Item(Mss10Item source) {
        setup(source);
    }

    public Mss10Item(RStack stack) {
        setup(stack);
    }

    public Mss10Item(Document doc) {
        setup(doc.getDocumentElement());
    }

    public Mss10Item(Element element) {
        setup(element);
    }

    public Mss10Item(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file);
    }
            
    public Mss10Item(String uri) throws IOException, SAXException, ParserConfigurationException{
        setup(uri);
    }
            
    public Mss10Item(URL url) throws IOException, SAXException, ParserConfigurationException{
        setup(url);
    }
            
    public Mss10Item(InputStream in) throws IOException, SAXException, ParserConfigurationException{
        setup(in);
    }
            
    public Mss10Item(InputSource is) throws IOException, SAXException, ParserConfigurationException{
        setup(is);
    }
            
    public Mss10Item(Reader reader) throws IOException, SAXException, ParserConfigurationException{
        setup(reader);
    }

    /**
     * Strings are immutable, so assigning the references gives a full copy.
     */
    public void setup(Mss10Item source) {
        setTitle(source.getTitle());
        setUrl(source.getUrl());
        setDescription(source.getDescription());
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    public void setup(RStack stack) {
        init(stack.popElement());
    }

    /**
     * Each child name is registered with the "?" marker. The fields are assigned only when
     * interleave.isMatch() succeeds. Otherwise they keep whatever they held before, so re-running
     * setup on a used object with bad input leaves stale values.
     */
    private void init(Element element) {
        RStack stack = new RStack(element);

        RInterleave interleave = new RInterleave(stack);
        interleave.addElementSlot("title", "?");
        interleave.addElementSlot("url", "?");
        interleave.addElementSlot("description", "?");
        if (interleave.isMatch()) {
            title_ = interleave.getElementPropertyAsString("title");
            url_ = interleave.getElementPropertyAsString("url");
            description_ = interleave.getElementPropertyAsString("description");
        }
    }

    public Object clone() {
        return new Mss10Item(this);
    }

    /**
     * Chooses the Document to create the element from in the same way as other element writers: a
     * Document parent is used as is, and any other node supplies its owner.
     */
    public void makeElement(Node parent) {
        Document doc;
        if (parent instanceof Document) {
            doc = (Document) parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("item");

        // A null field produces no child element at all, not an empty one, so init later reads it
        // back as null.
        if (title_ != null) {
            URelaxer.setElementPropertyByString(element, "title", title_);
        }

        if (url_ != null) {
            URelaxer.setElementPropertyByString(element, "url", url_);
        }

        if (description_ != null) {
            URelaxer.setElementPropertyByString(element, "description", description_);
        }
        parent.appendChild(element);
    }

    /**
     * Converts the file to a URL and reuses the URL path, so parsing is the same for both.
     */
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
     * Builds a fresh Document whose root is this item element.
     */
    public Document makeDocument() throws ParserConfigurationException {
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    public final String getTitle() {
        return (title_);
    }

    public final void setTitle(String title) {
        title_ = title;
    }

    public final String getUrl() {
        return (url_);
    }

    public final void setUrl(String url) {
        url_ = url;
    }

    public final String getDescription() {
        return (description_);
    }

    public final void setDescription(String description) {
        description_ = description;
    }

    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return (new String(buffer));
    }
            
    /**
     * Escapes text through URelaxer.escapeCharData after converting it with URelaxer.getString.
     * The Writer and PrintWriter overloads below emit identical text.
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<item");

        buffer.append(">");

        // As in makeElement, a null field is left out entirely. An item with no fields set becomes
        // just an empty item start and end tag.
        if (title_ != null) {

            buffer.append("<title>");
            buffer.append(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
            buffer.append("</title>");
        }
        if (url_ != null) {

            buffer.append("<url>");
            buffer.append(URelaxer.escapeCharData(URelaxer.getString(getUrl())));
            buffer.append("</url>");
        }
        if (description_ != null) {

            buffer.append("<description>");
            buffer.append(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
            buffer.append("</description>");
        }
        buffer.append("</item>");
    }
            
    /**
     * The only difference from the StringBuffer version is that the Writer's IOException is passed
     * on.
     */
    public void makeTextElement(Writer buffer) throws IOException {
        buffer.write("<item");

        buffer.write(">");

        if (title_ != null) {

            buffer.write("<title>");
            buffer.write(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
            buffer.write("</title>");
        }
        if (url_ != null) {

            buffer.write("<url>");
            buffer.write(URelaxer.escapeCharData(URelaxer.getString(getUrl())));
            buffer.write("</url>");
        }
        if (description_ != null) {

            buffer.write("<description>");
            buffer.write(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
            buffer.write("</description>");
        }
        buffer.write("</item>");
    }
            
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<item");

        buffer.print(">");

        if (title_ != null) {

            buffer.print("<title>");
            buffer.print(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
            buffer.print("</title>");
        }
        if (url_ != null) {

            buffer.print("<url>");
            buffer.print(URelaxer.escapeCharData(URelaxer.getString(getUrl())));
            buffer.print("</url>");
        }
        if (description_ != null) {

            buffer.print("<description>");
            buffer.print(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
            buffer.print("</description>");
        }
        buffer.print("</item>");
    }
            
    public void makeTextAttribute(StringBuffer buffer) {
    }
            
    public void makeTextAttribute(Writer buffer) throws IOException {
    }
            
    public void makeTextAttribute(PrintWriter buffer) {
    }

    /**
     * Goes through URelaxer.getString, the same conversion the text output uses.
     */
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
     * These setters store the string unchanged, because every field here is already a String.
     */
    public void setTitleByString(String string) {
        setTitle(string);
    }

    public void setUrlByString(String string) {
        setUrl(string);
    }

    public void setDescriptionByString(String string) {
        setDescription(string);
    }

    /**
     * If text building throws, this falls back to Object.toString, so toString does not throw from
     * that step.
     */
    public String toString() {
        try {
            return (makeTextDocument());
        } catch (Exception e) {
        }
        return (super.toString());
    }

    /**
     * Checks the element name, runs the same three-slot interleave as init on a private RStack,
     * and then returns true only if isEmptyElement reports nothing left. For example, an item with
     * title and url children passes, but one with an extra link child leaves that child behind and
     * fails.
     */
    public static boolean isMatch(Element element) {
        if (!URelaxer.isTargetElement(element, "item")) {
            return (false);
        }
        RStack target = new RStack(element);
        boolean matched = false;

        RInterleave interleave = new RInterleave(target);
        interleave.addElementSlot("title", "?");
        interleave.addElementSlot("url", "?");
        interleave.addElementSlot("description", "?");
        if (interleave.isMatch()) {
            matched = true;
        }

        if (!target.isEmptyElement()) {
            return (false);
        }
        return (true);
    }

    /**
     * Only peeks, so the stack is left as it was.
     */
    public static boolean isMatch(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return (false);
        }
        return (isMatch(element));
    }

    /**
     * Pops the element only on a match, so callers can loop over consecutive items until the first
     * non-item.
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
