/*
 * Walks the child elements of one element in document order. Binding classes peek at the next
 * child to decide which class reads it, and pop it when they take it; text, comments and other
 * non-element children are skipped.
 */
package torretia.relaxer.utils.v1_0b;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RStack {

	private final Element element_;
	private final List children_ = new ArrayList();
	private int index_ = 0;

	public RStack(Element element) {
		element_ = element;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children_.add(node);
			}
		}
	}

	/**
	 * The element whose children this stack holds.
	 */
	public Element getContextElement() {
		return element_;
	}

	/**
	 * Returns the next child element without consuming it, or null when none is left.
	 */
	public Element peekElement() {
		if (index_ >= children_.size()) {
			return null;
		}
		return (Element)children_.get(index_);
	}

	/**
	 * Returns and consumes the next child element, or returns null when none is left.
	 */
	public Element popElement() {
		Element element = peekElement();
		if (element != null) {
			index_++;
		}
		return element;
	}

	/**
	 * True when every child element has been consumed.
	 */
	public boolean isEmptyElement() {
		return index_ >= children_.size();
	}
}
