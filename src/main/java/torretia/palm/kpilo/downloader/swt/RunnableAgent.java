/*
 * Links an autopilot run to the log window. run starts DownloadThread, which calls
 * Autopilot._invoke with the shared logger and clears flag when it returns. run then keeps posting
 * UpdateThread through asyncExec until flag is cleared or the window is disposed. UpdateThread
 * runs on the UI thread and moves each message popped from the logger into the window. Main polls
 * flag through isAlive.
 */
package torretia.palm.kpilo.downloader.swt;

import torretia.palm.kpilo.BufferLogger;
import torretia.palm.kpilo.downloader.Autopilot;

import org.eclipse.swt.widgets.Display;

public class RunnableAgent implements Runnable {
	private LogWindow window = null;
	private Display display = null;
	private BufferLogger logger = null;
	private boolean flag = true;
	

	public RunnableAgent(LogWindow window, Display display, BufferLogger logger) {
		this.window = window;
		this.display = display;
		this.logger = logger;
	}

	/**
	 * スレッドが生きているかどうかを返す。ダウンロードスレッドの状態
	 */
	public boolean isAlive() {
		return flag;
	}
	
	public void run() {
		// 更新処理スレッドとし、呼ぶ毎に生成するのだが、コスト爆発の原因にならないのだろうか
		new Thread(new DownloadThread()).start();

		while (flag) {
			
			if (window.isShellDisposed()) break;
			
			try {
				display.asyncExec(new UpdateThread());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Autopilot を実行し、終了したらフラグを下ろす
	 */
	class DownloadThread implements Runnable {
		public void run() {
			Autopilot._invoke(logger);
			flag = false;
		}
	}

	/**
	 * バッファに溜まったログをウインドウへ書き出す
	 */
	class UpdateThread implements Runnable {
		public void run() {
			String msg;
			
			while ((msg = logger.pop()) != null) {
				window.append(msg);
			}
		}
	}
	
}
