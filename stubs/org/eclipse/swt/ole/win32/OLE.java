/*
 * Stand-in for Windows SWT OLE (org.eclipse.swt.ole.win32), which only the Windows build of SWT
 * ships. It holds the one verb constant the editor's Internet Explorer tab uses.
 */
package org.eclipse.swt.ole.win32;

public class OLE {

	/** Verb that asks an embedded control to activate in place. */
	public static final int OLEIVERB_INPLACEACTIVATE = -5;

}
