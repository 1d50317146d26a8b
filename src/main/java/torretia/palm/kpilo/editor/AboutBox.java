/*
 * Version dialog for MainFrame: shows the product name, version and copyright from Constant, and
 * closes on OK.
 */
package torretia.palm.kpilo.editor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import torretia.palm.kpilo.Constant;

/**
 * バージョン情報
 */
public class AboutBox extends JDialog implements ActionListener {

	/**
	 * Lays out one label per row in a single column, since GridLayout(0, 1) adds rows as labels
	 * are added, with a 10-pixel empty border around them and the OK button below. The dialog is
	 * not made visible here, so the caller has to show it after pack has sized it.
	 */
	public AboutBox(Frame frame) {
		super(frame, "Version");
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		text.add(new JLabel(Constant.NAME + " Configration Editor"));
		text.add(new JLabel("Version " + Constant.VERSION));
		text.add(new JLabel(Constant.COPYRIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * OK is the only component this listener is registered on, so every action it receives closes
	 * and releases the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
