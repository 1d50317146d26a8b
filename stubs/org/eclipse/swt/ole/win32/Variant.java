/*
 * Stand-in for Windows SWT OLE (org.eclipse.swt.ole.win32): an OLE VARIANT argument. Only the
 * string form is used.
 */
package org.eclipse.swt.ole.win32;

public class Variant {

	private String string_;

	public Variant(String string) {
		string_ = string;
	}

	public String getString() {
		return string_;
	}

}
