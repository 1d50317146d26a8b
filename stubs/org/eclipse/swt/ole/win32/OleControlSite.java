/*
 * Stand-in for Windows SWT OLE (org.eclipse.swt.ole.win32): the site of an embedded ActiveX
 * control such as Internet Explorer ("Shell.Explorer"). No such control exists here, so the site
 * is a Composite with a read-only text that says so and shows what the control was asked to do.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class OleControlSite extends Composite {

	private Text text_;

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style);
		setLayout(new FillLayout());
		text_ = new Text(this, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		text_.setText(progId + " is not available on this platform.");
	}

	/**
	 * Nothing to activate; returns 0 (S_OK) as an activated control would.
	 */
	public int doVerb(int verb) {
		return 0;
	}

	void show(String message) {
		if (!text_.isDisposed()) {
			text_.setText(message);
		}
	}

}
