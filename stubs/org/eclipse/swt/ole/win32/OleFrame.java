/*
 * Stand-in for Windows SWT OLE (org.eclipse.swt.ole.win32): the frame that hosts an embedded
 * Internet Explorer control. Here it is a plain Composite that lays its child out to fill it.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
	}

}
