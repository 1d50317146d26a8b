/*
 * Logger that shows each message in a scrolling text area inside a dialog opened at construction;
 * once close() clears the widgets, messages go to standard output instead. The level argument is
 * ignored here, since filtering happens before print is reached.
 */
package torretia.palm.kpilo;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class DialogLogger extends Logger {

    JDialog dialog = null;
    JTextArea text = null;
    JScrollPane pane = null;

    public DialogLogger(String name) {
        super(name);

        dialog = new JDialog();
        text = new JTextArea();
        pane = new JScrollPane(text);
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        pane.setPreferredSize(new Dimension(400, 300));

        dialog.setTitle(name);
        dialog.setContentPane(pane);
        dialog.pack();
        dialog.setVisible(true);
    }

    public String getText() {
        return text.getText();
    }

    public void close() {
        dialog.hide();
        dialog = null;
        text = null;
        pane = null;
    }

    public void print(int level, Object message) {
        if (text != null) {
            text.append(new StringBuffer(message.toString()).append('\n').toString());
            // Moving the vertical bar to its maximum keeps the newest line in view.
            pane.getVerticalScrollBar().setValue(pane.getVerticalScrollBar().getMaximum());
            pane.repaint();
        } else {
            System.out.println(message.toString());
        }

    }

}
