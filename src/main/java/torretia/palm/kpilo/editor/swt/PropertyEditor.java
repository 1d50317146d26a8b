/*
 * Shows the class-path properties resource in a text area and lets the user save it back. open()
 * locates the resource, puts its decoded URL in the title and loads the text through read(). OK
 * runs write() and then closes; Cancel just closes. Saving works only when the resource is a file:
 * URL; for any other protocol read() disables OK and write() does nothing. conn_ is set in open(),
 * so read, write and isFile depend on open() having run first; when open() finds no resource,
 * write() does nothing.
 */
package torretia.palm.kpilo.editor.swt;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * KPiloV1 Property Editor.
 *
 *
 */
public class PropertyEditor implements MouseListener {

  /** 親のエディタ */
  Editor editor_;
  /** エディタのシェル */
  Shell shell_;
  /** 編集領域 */
  Text txtMain;
  Button btnCancel;
  Button btnOk;

  /** コネクション
   */
  private URLConnection conn_;

  public PropertyEditor(Editor editor) {
    editor_ = editor;
    shell_ = new Shell(editor.getShell(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    // Three columns: the text area spans all of them, and the OK button, Cancel button and note
    // share the row below.
    shell_.setLayout(new GridLayout(3, false));

    txtMain = new Text(shell_, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    GridData grdTxtMain = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
    grdTxtMain.horizontalSpan = 3;
    txtMain.setLayoutData(grdTxtMain);

    btnOk = new Button(shell_, SWT.PUSH);
    btnOk.addMouseListener(this);
    btnOk.setLayoutData(new GridData());
    btnOk.setText("OK");

    btnCancel = new Button(shell_, SWT.PUSH);
    btnCancel.addMouseListener(this);
    btnCancel.setLayoutData(new GridData());
    btnCancel.setText("Cancel");

    Label label = new Label(shell_, SWT.NONE);
    label.setLayoutData(new GridData());
    label.setText("You need restart this program to apply above properties.");
  }

  public void open() {
    // The size is computed from a 400×300 hint.
    shell_.setSize(shell_.computeSize(400, 300));
    shell_.open();
    try {
      // If locating or reading the resource fails, the error is shown but the window stays open so
      // the user can still press OK or Cancel.
      URL url = getClass().getClassLoader().getResource("kpilo.properties");
      if (url == null) throw new FileNotFoundException("kpilo.properties is not on the class path.");
      conn_ = url.openConnection();
      // The URL is decoded so that escapes such as %20 appear as readable characters in the title.
      shell_.setText(URLDecoder.decode(conn_.getURL().toExternalForm()));
      read();
    } catch (IOException ioe) {
      editor_.errorDialog(ioe, "Press 'OK' or 'Cancel' to continue.");
    }
  }

  public void close() {
    shell_.close();
    shell_.dispose();
  }

  private boolean isFile() {
    return (conn_.getURL().getProtocol().equalsIgnoreCase("file"));
  }

  public void read() throws IOException {
    conn_.connect();
    // Uses the platform default charset; each line is appended with '\n' after whatever the text
    // area already holds.
    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn_.getInputStream()))) {
      String line = null;
      while ((line = br.readLine()) != null) {
        txtMain.append(line+"\n");
      }
    }

    // Non-file resources cannot be written, so OK is disabled and only Cancel remains.
    if (!isFile()) {
      btnOk.setEnabled(false);
    }
  }

  public void write() throws IOException {
    // Nothing was located when open failed, so there is nothing to write back.
    if (conn_ == null || !isFile()) return;
    // The path is URL-decoded, for example %20 to a space, before the file is replaced with the
    // full text-area contents in the default charset.
    String file = URLDecoder.decode(conn_.getURL().getFile());
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file)));
    pw.print(txtMain.getText());
    pw.close();
    // PrintWriter hides write failures, so they are reported here.
    if (pw.checkError()) {
      throw new IOException("Cannot write " + file);
    }
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
  }

  public void mouseUp(MouseEvent e) {
    if (e.getSource() == btnOk) {
      try {
        write();
      } catch (IOException ioe) {
        // If saving fails, the user is asked whether to close; answering NO keeps the window and
        // its text open for another try.
        int res = editor_.errorDialog(ioe, "Do you close Property Editor window?");
        if (res == SWT.NO) {
          return;
        }
      }
      close();
    } else if (e.getSource() == btnCancel) {
      close();
    }
  }

}
