/*
 * Shows a modal one-line text prompt with an OK button, and open() returns the text that was
 * typed. The style bits given to the constructor choose a live check: as the user types,
 * MofidyAdaptor tests the text as a URL, an integer or a file name. On failure it turns the text
 * red and shows the error as a tooltip. open() runs the event loop until the shell is disposed, so
 * it blocks its caller; afterwards getStatus and isCanceled tell whether the OK button closed it.
 */
package torretia.palm.kpilo.editor.swt;

import java.net.MalformedURLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextInputDialog extends Dialog {

	/**
	 * Style flags read through isStyleMatch; when several are set only the first in the order URL,
	 * INT, FILE is checked.
	 */
	public static final int URL		= 1 << 0;
	public static final int INT		= 1 << 4;
	public static final int FILE	= 1 << 8;
	public static final int OK		= 1 << 12;
	public static final int CANCEL	= (1 << 12) + 1;

	private Shell shell = null;
	private Text text = null;
	private String data = null;
	/**
	 * Becomes OK only in the button handler, so closing the window from its title bar leaves
	 * isCanceled() true.
	 */
	private int status = CANCEL;

	public TextInputDialog(Shell parent) {
		super(parent, 0);
	}

	public TextInputDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void setData(String data){
		this.data = data;
	}

	public int getStatus(){
		return this.status;
	}

	public boolean isCanceled(){
		if( status == CANCEL ){
			return true;
		}
		return false;
	}

	public String open() {
		Shell parent = getParent();
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		shell.setText(getText());
		shell.setLocation(
			getParent().getLocation().x + 30,
			getParent().getLocation().y + 30
		);
		shell.setSize( new Point(380,58) );
		shell.setLayout(new GridLayout(2, false));
		text = new Text(shell, SWT.SINGLE | SWT.BORDER);
		// Prefills the field from setData; a null value leaves it empty.
		if( this.data != null ){
			text.setText(data);
		}
		text.addModifyListener(new MofidyAdaptor());
		text.setLayoutData( new GridData(GridData.FILL_HORIZONTAL) );
		Button button = new Button(shell, SWT.PUSH);
		button.setText("OK");
		button.addSelectionListener(new SelectionAdaptor());
		button.setLayoutData( new GridData() );
		shell.open();
		Display display = parent.getDisplay();
		// Blocks here until the button or the window trim closes the shell; data then holds the
		// last text seen by the modify listener.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		return this.data;
	}

	private boolean isStyleMatch(int style){
		// Every bit of style must be present in the dialog's style, e.g. dialog style URL|INT is
		// 17, and testing INT gives (17 & 16) == 16, true.
		if( (getStyle() & style) == style){
			return true;
		}else{
			return false;
		}
	}

	private class SelectionAdaptor implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			status = OK;
			shell.close();
		}
	}
	
	private class MofidyAdaptor implements ModifyListener {

		MofidyAdaptor(){
		};
		
		Color black = null;
		Color red = null;
		private void toBlack(){
			// Each colour is created once on first use and reused by later edits.
			if(black == null){
				black = new Color(Display.getCurrent(),0,0,0);
			}
			text.setForeground(black);
			text.setToolTipText(null);
		}

		private void toRed(String toolTip){
			if(red == null){
				red = new Color(Display.getCurrent(),255,0,0);
			}
			text.setForeground(red);
			text.setToolTipText(toolTip);
		}

		public void modifyText(ModifyEvent e) {
			if( isStyleMatch(URL) ){
				try {
					new java.net.URL( text.getText() );
					toBlack();					
				} catch (MalformedURLException murle ) {
					toRed(murle.toString());
				}
			}else if( isStyleMatch(INT) ){
				try{
					Integer.parseInt(text.getText());
					toBlack();					
				}catch(NumberFormatException nfe){
					toRed(nfe.toString());
				}
			}else if( isStyleMatch(FILE) ){
				String value = text.getText();
				// For FILE, any one of these ten characters makes the name fail.
				if(
					value.indexOf( "\\" ) == -1 &&
					value.indexOf( "/" ) == -1 &&
					value.indexOf( ":" ) == -1 &&
					value.indexOf( ";" ) == -1 &&
					value.indexOf( "*" ) == -1 &&
					value.indexOf( "?" ) == -1 &&
					value.indexOf( "\"" ) == -1 &&
					value.indexOf( "<" ) == -1 &&
					value.indexOf( ">" ) == -1 &&
					value.indexOf( "|" ) == -1
				){
					toBlack();					
				}else{
					toRed("Can't use char\n \\  / : ; * ? \" < > |");
				}
			}
			// Stored whether or not the check passed, because the check only recolours the field
			// and never blocks input.
			data = text.getText();
		}
	}
}
