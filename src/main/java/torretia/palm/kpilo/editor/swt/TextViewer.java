/*
 * Opens a modal, resizable window showing read-only wrapped text with scroll bars. Call setData
 * and setSize, then open, which shows the window and returns at once without waiting for it to
 * close.
 */
package torretia.palm.kpilo.editor.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextViewer {

	Shell shell_;
	Text  text_;

	public TextViewer( Shell parent, String title ){
		shell_ = new Shell(
			parent,SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE
		);
		shell_.setText(title);
		shell_.setLayout(new FillLayout(SWT.VERTICAL));
		text_ = new Text(
			shell_,
			SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
		);
		text_.setEditable(false);
		text_.setBackground(
			new Color( Display.getCurrent(), 255,255,255 )
		);
	}

	public void setData( String data ){
		text_.setText(data);
	}

	public void setSize(int width, int height){
		// The width and height are hints for the client area; computeSize turns them into a full
		// shell size.
		shell_.setSize( shell_.computeSize(width, height));
	}

	public void open(){
		shell_.open();
	}

}
