/*
 * Reads child elements that may come in any order. Slots are declared first, either for a
 * text-only element by name or for a binding class, each with an occurrence marker: "" exactly
 * once, "?" at most once, "*" any number of times. isMatch then takes elements off the stack for
 * as long as some slot still accepts the next one, and reports whether every slot's count fits its
 * marker. Elements taken stay taken whatever the result, so callers check isEmptyElement on the
 * stack for leftovers. A binding class slot needs the class's static isMatch(RStack) and its
 * RStack constructor; an instance is built for each element it takes.
 */
package torretia.relaxer.utils.v1_0b;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class RInterleave {

	private final RStack stack_;
	private final List slots_ = new ArrayList();
	private Boolean matched_ = null;

	public RInterleave(RStack stack) {
		stack_ = stack;
	}

	public void addElementSlot(String name, String occurs) {
		slots_.add(new Slot(name, null, occurs));
	}

	public void addElementSlot(Class type, String occurs) {
		slots_.add(new Slot(null, type, occurs));
	}

	/**
	 * Consumes the matching elements on the first call; later calls return the same answer.
	 */
	public boolean isMatch() {
		if (matched_ == null) {
			matched_ = Boolean.valueOf(match());
		}
		return matched_.booleanValue();
	}

	/**
	 * Text of the element taken by the named slot, or null if it took none.
	 */
	public String getElementPropertyAsString(String name) {
		isMatch();
		Slot slot = findSlot(name, null);
		if (slot == null || slot.values.isEmpty()) {
			return null;
		}
		return URelaxer.getElementPropertyAsString((Element)slot.values.get(0));
	}

	/**
	 * The instances built for the class slot, in document order, as an array of that class.
	 */
	public Object[] getPropertyList(Class type) {
		isMatch();
		Slot slot = findSlot(null, type);
		List values = (slot == null) ? new ArrayList() : slot.values;
		Object[] array = (Object[])Array.newInstance(type, values.size());
		return values.toArray(array);
	}

	private boolean match() {
		boolean progress = true;
		while (progress && !stack_.isEmptyElement()) {
			progress = false;
			for (int i = 0; i < slots_.size() && !progress; i++) {
				progress = ((Slot)slots_.get(i)).take(stack_);
			}
		}
		for (int i = 0; i < slots_.size(); i++) {
			Slot slot = (Slot)slots_.get(i);
			if ("".equals(slot.occurs) && slot.values.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private Slot findSlot(String name, Class type) {
		for (int i = 0; i < slots_.size(); i++) {
			Slot slot = (Slot)slots_.get(i);
			if ((name != null && name.equals(slot.name)) || (type != null && type == slot.type)) {
				return slot;
			}
		}
		return null;
	}

	private static final class Slot {
		final String name;
		final Class type;
		final String occurs;
		/** Elements for a name slot, binding instances for a class slot. */
		final List values = new ArrayList();

		Slot(String name, Class type, String occurs) {
			if (!"".equals(occurs) && !"?".equals(occurs) && !"*".equals(occurs)) {
				throw new IllegalArgumentException("unknown occurrence marker: " + occurs);
			}
			this.name = name;
			this.type = type;
			this.occurs = occurs;
		}

		/**
		 * Takes the next element when this slot accepts it.
		 */
		boolean take(RStack stack) {
			if (!"*".equals(occurs) && !values.isEmpty()) {
				return false;
			}
			if (name != null) {
				if (!URelaxer.isTargetElement(stack.peekElement(), name)) {
					return false;
				}
				values.add(stack.popElement());
				return true;
			}
			try {
				Method isMatch = type.getMethod("isMatch", new Class[] { RStack.class });
				if (!((Boolean)isMatch.invoke(null, new Object[] { stack })).booleanValue()) {
					return false;
				}
				Constructor constructor = type.getConstructor(new Class[] { RStack.class });
				values.add(constructor.newInstance(new Object[] { stack }));
				return true;
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException)cause;
				}
				if (cause instanceof Error) {
					throw (Error)cause;
				}
				throw new IllegalStateException(cause);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(type.getName()
					+ " lacks a public static isMatch(RStack) or RStack constructor", e);
			}
		}
	}
}
