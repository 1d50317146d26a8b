/*
 * Runs the autopilot on a background thread while the main thread runs the SWT event loop that
 * shows its log. Once the agent reports it has finished, the window is brought to the front and
 * kept up for LOG_DISPLAY_TIMEOUT ms or until the user closes it. The process then exits, also
 * after any Throwable, which is printed.
 */
package torretia.palm.kpilo.downloader.swt;

import torretia.palm.kpilo.BufferLogger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Autopilot の制御とログ表示
 */
public class Main {
	private static int LOG_DISPLAY_TIMEOUT = 10000; // ミリ秒=10秒
	
	/**
	 * メイン関数 invoke を呼ぶだけ
	 * @param arg コマンドライン引数（未使用）
	 */
	public static void main(String[] arg) {
		invoke();
	}
	

	/**
	 * 初期化とウィンドウ表示/Autopilot 動作/終了
	 */
	public static void invoke() {
		try {
			LogWindow wndw = new LogWindow("KPiloV1 Autopilot Log");
			Display display = new Display();
			Shell shell = wndw.open(display);

			BufferLogger logger = new BufferLogger("Main");
			RunnableAgent agent = new RunnableAgent(wndw, display, logger);
			new Thread(agent).start();

			while (!shell.isDisposed()) {
				// スレッドが生きている間
				if (agent.isAlive()) {
					if(!display.readAndDispatch()) {
						display.sleep();
					}
				// スレッド終了後 
				} else {
					// Brings the log to the front so the finished run is noticed.
					shell.forceActive();

					long stime = System.currentTimeMillis();
					// The 10000 ms wait counts from when the agent finished; closing the window
					// earlier ends it.
					while (!shell.isDisposed() && 
							System.currentTimeMillis() - stime < LOG_DISPLAY_TIMEOUT) {
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					}
					
					// The user may already have closed the window during the wait.
					if (!shell.isDisposed()) {
						shell.close();
						shell.dispose();
					}
				}
			}

			display.dispose();

		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// Exits with 0 even after an exception, and also ends threads still running.
		System.exit(0);
	}
}
