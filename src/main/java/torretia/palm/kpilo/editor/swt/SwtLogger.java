/*
 * Logger that writes every message, whatever its level, as a line in a text area in its own
 * window. Either open overload creates the window and then calls initialize to build the text area
 * titled with the logger's name. print uses text_, which exists only after open.
 */
package torretia.palm.kpilo.editor.swt;

import torretia.palm.kpilo.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * SWTバージョンのロガー
 *
 *
 */
public class SwtLogger extends Logger {

  /** ロガーのシェル */
  Shell shell_;

  /** 表示領域 */
  Text text_;

  public SwtLogger(String name) {
    super(name);
  }

  public Shell open(Display parent) {
    shell_ = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    initialize();
    return shell_;
  }

  public Shell open(Shell parent) {
    shell_ = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    initialize();
    return shell_;
  }

  /**
   * 共通の初期化処理
   *
   */
  public void initialize() {
    shell_.setLayout(new FillLayout(SWT.VERTICAL));

    text_ = new Text(shell_, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    // name is the value passed to the constructor.
    shell_.setText(name);
    shell_.setSize(300, 300);
    shell_.open();
  }

  public void print(int level, Object message) {
    text_.append(message+"\n");
  }

  /**
   * Waits the given number of milliseconds and then closes the window unless the user has already
   * closed it; disposal is checked both before and after the sleep.
   */
  public void waitAndClose(long millis) {
    if (shell_.isDisposed()) return;
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ie) {
      ie.printStackTrace();
    }
    if (!shell_.isDisposed()) {
      shell_.close();
      shell_.dispose();
    }
  }

}
