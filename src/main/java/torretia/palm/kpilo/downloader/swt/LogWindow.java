/*
 * Shows log lines in an application-modal SWT window that holds one scrollable, multi-line text
 * area. A caller first calls one of the open methods, which create the shell and then call
 * initialize to build and show it. append and isShellDisposed use the fields set there, so they
 * work only after open.
 */
package torretia.palm.kpilo.downloader.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 実行した Autopilot のログを表示するウインドウ
 */
public class LogWindow {
	/**
	 * Both widgets stay null until open has run.
	 */
	org.eclipse.swt.widgets.Shell shell_;
	org.eclipse.swt.widgets.Text text_;
	String name = null;

	/**
	 * コンストラクタ
	 * @param name ログウインドウのタイトル
	 */
	public LogWindow(String name) {
		this.name = name;
	}


	/**
	 * ログウィンドウを開く
	 * @param p Display のオブジェクト
	 * @return org.eclipse.swt.widgets.Shell のオブジェクト
	 */
	public Shell open(Display p) {
		// SHELL_TRIM gives title bar, close button and resizing; APPLICATION_MODAL blocks input to
		// the application's other windows.
		shell_ = new org.eclipse.swt.widgets.Shell(p,
			org.eclipse.swt.SWT.SHELL_TRIM |
			org.eclipse.swt.SWT.APPLICATION_MODAL);

		initialize();

		return shell_;
	}

	/**
	 * ログウィンドウを開く
	 * @param p Shell のオブジェクト
	 * @return org.eclipse.swt.widgets.Shell のオブジェクト
	 */
	public Shell open(Shell p) {
		shell_ = new org.eclipse.swt.widgets.Shell(p,
			org.eclipse.swt.SWT.SHELL_TRIM |
			org.eclipse.swt.SWT.APPLICATION_MODAL);

		initialize();

		return shell_;
	}

	/**
	 * レイアウトとテキスト領域を作成してウィンドウを表示する
	 */
	public void initialize() {
		// FillLayout stretches the single Text to fill the whole shell.
		shell_.setLayout(new FillLayout(org.eclipse.swt.SWT.VERTICAL));
		text_ = new Text(shell_,
			SWT.BORDER |
			SWT.H_SCROLL |
			SWT.V_SCROLL |
			SWT.MULTI);
		shell_.setText(name);
		shell_.setSize(400, 300);
		shell_.open();
	}

	/**
	 * ログを追加する
	 * @param message 追加するログデータ
	 */
	public void append(String message) {
		// As an SWT widget call this must run on the display's thread, which is why RunnableAgent
		// posts it through asyncExec.
		text_.append(message + "\n");
	}
	
	/**
	 * ログウィンドウが破棄されているかどうかを返す
	 * @return ログウィンドウが破棄されているならtrue, でなければfalseを返す
	 */
	public boolean isShellDisposed() {
		return shell_.isDisposed();
	}
}
