/*
 * Small dialog for editing one row of the replacement table. The row's three cells are the regexp
 * flag, the search text and the replacement. The constructor copies the cells into the widgets. OK
 * writes them back into the same TableItem, closes the dialog and asks the editor to rebuild its
 * replacement table from the rows.
 */
package torretia.palm.kpilo.editor.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 置換表の行エディタ
 *
 */
public class RowEditor implements MouseListener {

  /** 親のエディタ */
  Editor editor_;
  /** エディタのシェル */
  Shell shell_;

  /** 今編集中の置き換えテーブル行*/
  TableItem item_;

  /** 正規表現使用のラベル */
  Label lbl1;
  /** 検索文字列のラベル */
  Label lbl2;
  /** 置換文字列のラベル */
  Label lbl3;
  /** 検索文字列 */
  Text txt2;
  /** 置換文字列 */
  Text txt3;
  /** 正規表現使用のチェックボックス */
  Button btnRegExp;
  Button btnOk;

  public RowEditor(Editor editor, TableItem item) {
    editor_ = editor;
    item_ = item;
    shell_ = new Shell(editor.getShell(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    // Two columns of label and widget pairs; the OK button spans both.
    shell_.setLayout(new GridLayout(2, false));

    lbl1 = new Label(shell_, SWT.NONE);
    lbl1.setText("RegExp");
    lbl1.setLayoutData(new GridData());

    btnRegExp = new Button(shell_, SWT.CHECK);
    btnRegExp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    btnRegExp.setText("Enable Regular Expression");

    lbl2 = new Label(shell_, SWT.NONE);
    lbl2.setText("Search");
    lbl2.setLayoutData(new GridData());

    txt2 = new Text(shell_, SWT.SINGLE | SWT.BORDER);
    txt2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    lbl3 = new Label(shell_, SWT.NONE);
    lbl3.setText("Replacement");
    lbl3.setLayoutData(new GridData());

    txt3 = new Text(shell_, SWT.SINGLE | SWT.BORDER);
    txt3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    btnOk = new Button(shell_, SWT.PUSH);
    btnOk.addMouseListener(this);
    GridData btnOkGrid = new GridData(GridData.FILL_HORIZONTAL);
    btnOkGrid.horizontalSpan = 2;
    btnOk.setLayoutData(btnOkGrid);
    btnOk.setText("OK");

    // Column 0 holds the regexp flag, column 1 the search text and column 2 the replacement.
    setRowData(item.getText(0), item.getText(1), item.getText(2));
  }

  public void open() {
    shell_.setSize(shell_.computeSize(400, 100));
    shell_.open();
  }

  public void setRowData(String regExp, String search, String replacement) {
    // Only "true" in any letter case checks the box; for example "TRUE" checks it and "yes" leaves
    // it unchecked.
    btnRegExp.setSelection(regExp.equalsIgnoreCase("true"));
    txt2.setText(search);
    txt3.setText(replacement);
  }

  /**
   * Returns the cells in the same column order, with the flag written as "true" or "false".
   */
  public String[] getRowData() {
    return new String[] {
      String.valueOf(btnRegExp.getSelection()),
      txt2.getText(), txt3.getText()
    };
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
  }

  public void mouseUp(MouseEvent e) {
    if (e.getSource() == btnOk) {
      // The widgets are read before the shell is disposed, because getRowData cannot read disposed
      // widgets; the editor is told afterwards so it sees the updated row.
      item_.setText(getRowData());
      shell_.close();
      shell_.dispose();
      editor_.doRestrustReplaceTable();
    }
  }

}
