/*
 * Routes Swing events from MainFrame's menus, buttons, combo box and list to the matching handler
 * methods on that frame. It tells sources apart by comparing them by identity with the frame's
 * fields, and ignores any source that matches none.
 */
package torretia.palm.kpilo.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EditorAdaptor implements ActionListener, ListSelectionListener {
	private MainFrame frame = null;
	
	protected EditorAdaptor(MainFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * Only selection changes from jList1 are forwarded; selection events from any other list are
	 * dropped.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == frame.jList1) {frame.jList1_valueChanged();}
	}

	public void actionPerformed(ActionEvent e) {
		// Sources are checked in this order and the first matching field wins, so each component
		// must be the very object stored in that frame field.
		if (e.getSource() == frame.jMenuOpen) {
			frame.jMenuOpen_actionPerformed();
		} else if (e.getSource() == frame.jMenuImport) {
			frame.jMenuImport_actionPerformed();
		} else if (e.getSource() == frame.jMenuImportPiloWeb) {
			frame.jMenuImportPiloWeb_actionPerformed();
		} else if (e.getSource() == frame.jMenuSave) {
			frame.jMenuSave_actionPerformed();
		} else if (e.getSource() == frame.jMenuExit) {
			frame.jMenuExit_actionPerformed();
		} else if (e.getSource() == frame.jMenuPageWidth) {
			frame.jMenuPageWidth_actionPerformed();
		} else if (e.getSource() == frame.jMenuSetTextDir) {
			frame.jMenuSetTextDir_actionPerformed();
		} else if (e.getSource() == frame.jMenuAbout) {
			frame.jMenuAbout_actionPerformed();
		} else if (e.getSource() == frame.jButtonOpen) {
			frame.jMenuOpen_actionPerformed();
		} else if (e.getSource() == frame.jButtonSave) {
			frame.jMenuSave_actionPerformed();
		} else if (e.getSource() == frame.jButtonAddSite) {
			frame.jButtonAddSite_actionPerformed();
		} else if (e.getSource() == frame.jButtonRemoveSite) {
			frame.jButtonRemoveSite_actionPerformed();
		} else if (e.getSource() == frame.jButtonAddUser) {
			frame.jButtonAddUser_actionPerformed();
		} else if (e.getSource() == frame.jButtonChangeUser) {
			frame.jButtonChangeUser_actionPerformed();
		} else if (e.getSource() == frame.jComboBoxUser) {
			frame.jComboBoxUser_actionPerformed();
		}
	}
}
