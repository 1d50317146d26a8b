/*
 * Holds one user's configuration: a Name attribute, optional general, HotSync and manual-mode
 * settings, and an ordered list of sites. It converts that configuration to and from XML as a User
 * element. Every loading path (file, URI, URL, stream, reader, DOM) ends in init, which reads the
 * attribute and then takes child elements from an RStack in a fixed order: general setting,
 * HotSync mode, manual mode, then sites. makeElement and the makeTextElement variants write the
 * parts back in that same order, and isMatch checks whether an element has this shape without
 * building an object.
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

public class KpcUser implements Serializable, Cloneable {

	/**
	 * Written as the Name attribute and left out of the output only when null.
	 */
	private String name_;			// attribute
	private KpcGeneralSetting generalSetting_;
	private KpcHotSyncMode hotSyncMode_;
	private KpcManualMode manualMode_;
	/**
	 * KpcSite objects in document order; the list is raw, so each read casts the element back to
	 * KpcSite.
	 */
	private List site_ = new ArrayList();

	///////////////////////////////////////////////////////////////////////
	//  Constructor
	///////////////////////////////////////////////////////////////////////

	//[public]
	/** default constructor.
	*/
	public KpcUser() {
		// Only the name gets a value here; the three settings stay null, so both XML outputs leave
		// them out until they are set.
		name_ = "";
	}

	//[public]
	/** copy constructor.
	*/
	public KpcUser(KpcUser source) {
		// Delegates to setup(KpcUser), so the new object holds clones of the source's setting
		// objects and of its sites.
		setup(source);
	}

	//[public]
	/** constructor. */
	public KpcUser(RStack stack) {
		setup(stack);
	}

	//[public]
	/** constructor. */
	public KpcUser(Document doc) {
		setup(doc.getDocumentElement());
	}

	//[public]
	/** constructor. */
	public KpcUser(Element element) {
		setup(element);
	}

	//[public]
	/** constructor. */
	public KpcUser(File file) throws IOException, SAXException, ParserConfigurationException {
		// Parses the file by way of its URL; parse and I/O errors propagate out of the
		// constructor.
		setup(file);
	}

	//[public]
	/** constructor. */
	public KpcUser(String uri) throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	//[public]
	/** constructor. */
	public KpcUser(URL url) throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	//[public]
	/** constructor. */
	public KpcUser(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	//[public]
	/** constructor. */
	public KpcUser(InputSource is) throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	//[public]
	/** constructor. */
	public KpcUser(Reader reader) throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	////////////////////////////////////////////////////////////////////////
	//  Property
	////////////////////////////////////////////////////////////////////////

	//[public]
	/** setup method. */
	public void setup(KpcUser source) {
		// The three settings and the sites are cloned, so a change to a setting object shows in one
		// user only; an absent setting stays null.
		setName(source.getName());
		setGeneralSetting(source.generalSetting_ == null ? null
			: (KpcGeneralSetting)source.generalSetting_.clone());
		setHotSyncMode(source.hotSyncMode_ == null ? null
			: (KpcHotSyncMode)source.hotSyncMode_.clone());
		setManualMode(source.manualMode_ == null ? null
			: (KpcManualMode)source.manualMode_.clone());
		// Clearing first makes this call replace the sites rather than append to them when setup
		// is called on an existing object.
		site_.clear();
		for (int i = 0, n = source.site_.size(); i < n; i++) {
			addSite((KpcSite)source.getSite(i).clone());
		}
	}

	//[public]
	/** setup method. */
	public void setup(Document doc) {
		setup(doc.getDocumentElement());
	}

	//[public]
	/** setup method. */
	public void setup(Element element) {
		init(element);
	}

	//[public]
	/** setup method. */
	public void setup(RStack stack) {
		// Pops the element off the caller's stack, so that stack moves past this User element.
		init(stack.popElement());
	}

	//[private]
	/** setup method. */
	private void init(Element element) {
		// The child readers below take elements from this stack one after another, so the order of
		// the checks must match the element order in the XML.
		RStack stack = new RStack(element);
		name_ = URelaxer.getAttributePropertyAsString(element, "Name");
		// When a setting's child doesn't match, the field keeps its current value; only the site
		// list is reset below.
		if (KpcGeneralSetting.isMatch(stack)) {
			setGeneralSetting(new KpcGeneralSetting(stack));
		}
		if (KpcHotSyncMode.isMatch(stack)) {
			setHotSyncMode(new KpcHotSyncMode(stack));
		}
		if (KpcManualMode.isMatch(stack)) {
			setManualMode(new KpcManualMode(stack));
		}
		site_.clear();
		// Reads zero or more consecutive sites and stops at the first child that isn't a site.
		while (KpcSite.isMatch(stack)) {
			addSite(new KpcSite(stack));
		}
	}

	//[public]
	/** clone method. */
	public Object clone() {
		// Goes through the copy constructor, so the clone gets its own setting and site clones.
		return new KpcUser(this);
	}

	//[public]
	/** make XML Element collaborate with document. */
	public void makeElement(Node parent) {
		Document doc;
		// Accepts either a document or a node inside one; for a document, the appended User
		// element becomes its root.
		if (parent instanceof Document) {
			doc = (Document)parent;
		} else {
			doc = parent.getOwnerDocument();
		}
		Element element = doc.createElement("User");

		if (name_ != null) {
			URelaxer.setAttributePropertyByString(element, "Name", name_);
		}
		// Null parts are omitted, and children are written in the same order that init reads them.
		if (generalSetting_ != null) {
			generalSetting_.makeElement(element);
		}
		if (hotSyncMode_ != null) {
			hotSyncMode_.makeElement(element);
		}
		if (manualMode_ != null) {
			manualMode_.makeElement(element);
		}
		for (int i = 0, n = site_.size(); i < n; i++) {
			KpcSite value = (KpcSite)site_.get(i);
			value.makeElement(element);
		}
		// The element is appended only after all its children are built, so the parent never holds
		// a partial User element.
		parent.appendChild(element);
	}

	//[public]
	/** load from XML document. */
	public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
		// File.toURL turns the path into a URL, and loading then follows setup(URL).
		setup(file.toURL());
	}

	//[public]
	/** load from XML document. */
	public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
		// UJAXP.getDocument does the parsing; the root element of the resulting document then goes
		// through setup(Document).
		setup(UJAXP.getDocument(uri, 0));
	}

	//[public]
	/** load from XML document. */
	public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	//[public]
	/** load from XML document. */
	public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	//[public]
	/** load from XML document. */
	public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	//[public]
	/** load from XML document. */
	public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	//[public]
	/** save to XML document. */
	public Document makeDocument() throws ParserConfigurationException {
		// makeElement gives the new, empty document the User element as its root.
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	//[public property] name_
	public final String getName() {
		return name_;
	}

	//[public property] name_
	public final void setName(String name) {
		name_ = name;
	}

	//[public property] generalSetting_
	public final KpcGeneralSetting getGeneralSetting() {
		return generalSetting_;
	}

	//[public property] generalSetting_
	public final void setGeneralSetting(KpcGeneralSetting generalSetting) {
		generalSetting_ = generalSetting;
	}

	//[public property] hotSyncMode_
	public final KpcHotSyncMode getHotSyncMode() {
		return hotSyncMode_;
	}

	//[public property] hotSyncMode_
	public final void setHotSyncMode(KpcHotSyncMode hotSyncMode) {
		hotSyncMode_ = hotSyncMode;
	}

	//[public property] manualMode_
	public final KpcManualMode getManualMode() {
		return manualMode_;
	}

	//[public property] manualMode_
	public final void setManualMode(KpcManualMode manualMode) {
		manualMode_ = manualMode;
	}

	//[public property] site_
	public final KpcSite[] getSite() {
		// Returns a new array, so changing its slots leaves the list alone, though the KpcSite
		// objects are the same ones.
		KpcSite[] array = new KpcSite[site_.size()];
		return (KpcSite[])site_.toArray(array);
	}

	//[public property] site_
	public final void setSite(KpcSite[] site) {
		// Clears first, so the array's contents replace the list; an empty array leaves the list
		// empty.
		site_.clear();
		for (int i = 0, n = site.length; i < n; i++) {
			addSite(site[i]);
		}
	}

	//[public property] site_
	public final void setSite(KpcSite site) {
		site_.clear();
		addSite(site);
	}

	//[public property] site_
	public final void addSite(KpcSite site) {
		site_.add(site);
	}

	//[public property] site_
	public final void addSite(KpcSite[] site) {
		for (int i = 0, n = site.length; i < n; i++) {
			addSite(site[i]);
		}
	}

	//[public property] site_
	public final int sizeSite() {
		return site_.size();
	}

	//[public property] site_
	public final KpcSite getSite(int index) {
		return (KpcSite)site_.get(index);
	}

	//[public property] site_
	public final void setSite(int index, KpcSite site) {
		// Follows List.set, so the index must lie from 0 to size minus 1.
		site_.set(index, site);
	}

	//[public property] site_
	public final void addSite(int index, KpcSite site) {
		// Inserts the site and shifts later ones; an index equal to the size appends.
		site_.add(index, site);
	}

	//[public property] site_
	public final void removeSite(int index) {
		site_.remove(index);
	}

	//[public property] site_
	public final void removeSite(KpcSite site) {
		// Removes the first site that equals the argument, if there is one.
		site_.remove(site);
	}

	//[public property] site_
	public final void clearSite() {
		site_.clear();
	}

	//[public]
	/** textElement collaborate with document. */
	public String makeTextDocument() {
		// Builds the User element text in memory; the three makeTextElement variants emit the same
		// text to different targets.
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	//[public]
	/** textElement collaborate with document. */
	public void makeTextElement(StringBuffer buffer) {
		// Writes the markup by hand; the name is escaped for use inside double quotes, and child
		// elements follow in init's order.
		buffer.append("<User");
		if (name_ != null) {
			buffer.append(" Name=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			buffer.append("\"");
		}
		buffer.append(">");

		if (generalSetting_ != null) {
			generalSetting_.makeTextElement(buffer);
		}
		if (hotSyncMode_ != null) {
			hotSyncMode_.makeTextElement(buffer);
		}
		if (manualMode_ != null) {
			manualMode_.makeTextElement(buffer);
		}
		for (int i = 0, n = site_.size(); i < n; i++) {
			KpcSite value = (KpcSite)site_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.append("</User>");
	}

	//[public]
	/** textElement collaborate with document. */
	public void makeTextElement(Writer buffer) throws IOException {
		// Gives the same output as the StringBuffer variant but to a Writer; I/O errors from the
		// writer propagate.
		buffer.write("<User");
		if (name_ != null) {
			buffer.write(" Name=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			buffer.write("\"");
		}
		buffer.write(">");

		if (generalSetting_ != null) {
			generalSetting_.makeTextElement(buffer);
		}
		if (hotSyncMode_ != null) {
			hotSyncMode_.makeTextElement(buffer);
		}
		if (manualMode_ != null) {
			manualMode_.makeTextElement(buffer);
		}
		for (int i = 0, n = site_.size(); i < n; i++) {
			KpcSite value = (KpcSite)site_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.write("</User>");
	}

	//[public]
	/** textElement collaborate with document. */
	public void makeTextElement(PrintWriter buffer) {
		// Gives the same output again to a PrintWriter, which reports no I/O errors to the caller.
		buffer.print("<User");
		if (name_ != null) {
			buffer.print(" Name=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			buffer.print("\"");
		}
		buffer.print(">");

		if (generalSetting_ != null) {
			generalSetting_.makeTextElement(buffer);
		}
		if (hotSyncMode_ != null) {
			hotSyncMode_.makeTextElement(buffer);
		}
		if (manualMode_ != null) {
			manualMode_.makeTextElement(buffer);
		}
		for (int i = 0, n = site_.size(); i < n; i++) {
			KpcSite value = (KpcSite)site_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.print("</User>");
	}

	//[public]
	/** textAttribute collaborate with document. */
	public void makeTextAttribute(StringBuffer buffer) {
	}

	//[public]
	/** textAttribute collaborate with document. */
	public void makeTextAttribute(Writer buffer) throws IOException {
	}

	//[public]
	/** textAttribute collaborate with document. */
	public void makeTextAttribute(PrintWriter buffer) {
	}

	//[public property] name_
	public String getNameAsString() {
		return URelaxer.getString(getName());
	}

	//[public property] name_
	public void setNameByString(String string) {
		setName(string);
	}

	//[public]
	/** to String method. */
	public String toString() {
		// If building the text throws, the exception is dropped and the default Object
		// representation is returned.
		try {
			return makeTextDocument();
		} catch (Exception e) {
		}
		return super.toString();
	}

	//[public]
	/** verify Element using schemaAwareHungry. */
	public static boolean isMatch(Element element) {
		// The element must be named User or there is no match.
		if (!URelaxer.isTargetElement(element, "User")) {
				return false;
		}
		// Each hungry check removes the children it matches from this stack, so every check sees
		// only what the earlier checks left.
		RStack target = new RStack(element);
		boolean matched = false;
		// The Name attribute, the general setting and the HotSync mode are all required; if any is
		// missing, the element doesn't match.
		if (!(URelaxer.hasAttributeHungry(target, "Name"))) {
			return false;
		}
		matched = true;
		if (!(KpcGeneralSetting.isMatchHungry(target))) {
			return false;
		}
		matched = true;
		if (!(KpcHotSyncMode.isMatchHungry(target))) {
			return false;
		}
		matched = true;
		// Manual mode is optional: its result is ignored, and it is consumed only when present.
		KpcManualMode.isMatchHungry(target);
		// Any number of sites may follow, including none.
		while (KpcSite.isMatchHungry(target)) {
			matched = true;
		}
		// Anything left over after the expected children makes the element fail to match.
		if (!target.isEmptyElement()) {
			return false;
		}
		return true;
	}

	//[public]
	/** verify Element using schemaAwareHungry. */
	public static boolean isMatch(RStack stack) {
		// Looks at the next element without removing it; an empty stack gives false.
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		return isMatch(element);
	}

	//[public]
	/** verify Element using schemaAwareHungry. */
	public static boolean isMatchHungry(RStack stack) {
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		// Removes the element from the stack only on a match, so a failed check leaves the stack
		// unchanged.
		if (isMatch(element)) {
			stack.popElement();
			return true;
		}
		return false;
	}

}
