/*
 * Shows a LogWindow while an Autopilot download runs, using three threads. The caller's thread
 * runs the SWT event loop in invoke. An agent thread polls the logger every LOG_UPDATE_INTERVAL
 * milliseconds and pushes messages into the window through syncExec. A download thread runs
 * Autopilot.fire and then clears the shared alive flag. Once alive is false, the event loop keeps
 * the window up for LOG_DISPLAY_TIMEOUT milliseconds, closes it and disposes the Display; the
 * disposed shell also ends the agent thread's loop.
 */
package torretia.palm.kpilo.conduit;

import torretia.palm.kpilo.BufferAndFileLogger;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.downloader.Autopilot;
import torretia.palm.kpilo.downloader.swt.LogWindow;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SwtAgent implements Runnable {
   private static int LOG_DISPLAY_TIMEOUT = 3000;

   private static int LOG_UPDATE_INTERVAL = 200;

   public static void invoke(KpcUser userConf, BufferAndFileLogger logger) {
      Display display = new Display();

      LogWindow wndw = new LogWindow("KPiloV1 Conduit - Download Log");
      Shell shell = wndw.open(display);

      SwtAgent agent = new SwtAgent(wndw, display, userConf, logger);
      new Thread(agent).start();

      while (!shell.isDisposed()) {
         // The inner loop stops after LOG_DISPLAY_TIMEOUT ms or as soon as the user closes the
         // shell. The continue then re-tests isDisposed, which is now true, so the outer loop
         // exits.
         if (!agent.isAlive()) {
            shell.forceActive();

            long stime = System.currentTimeMillis();
            while (!shell.isDisposed()
                  && System.currentTimeMillis() - stime < LOG_DISPLAY_TIMEOUT) {
               if (!display.readAndDispatch()) {
                  display.sleep();
               }
            }
            if (!shell.isDisposed()) {
               shell.close();
               shell.dispose();
            }

            continue;
         }

         if (!display.readAndDispatch()) {
            display.sleep();
         }
      }

      display.dispose();
   }

   // CONSTRUCTOR

   /**
    * Constructor for SwtAgent.
    */
   public SwtAgent(LogWindow window, Display display, KpcUser userConf,
         BufferAndFileLogger logger) {
      super();

      this.window = window;
      this.display = display;
      this.userConf = userConf;
      this.logger = logger;
   }

   private LogWindow window;

   private Display display;

   private KpcUser userConf;

   private BufferAndFileLogger logger;

   private volatile boolean alive = true;

   public boolean isAlive() {
      return alive;
   }

   public void run() {
      Thread dt = new Thread(new DownloadThread());
      dt.start();

      // Runs until the window is gone; syncExec blocks this thread until UpdateThread has run on
      // the UI thread, so messages are appended in the order they were popped.
      while (!window.isShellDisposed()) {
         try {
            display.syncExec(new UpdateThread());
            Thread.sleep(LOG_UPDATE_INTERVAL);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   class DownloadThread implements Runnable {
      public void run() {
         try {
            (new Autopilot(logger)).fire(userConf);
         } catch (Throwable t) {
            t.printStackTrace();
         }
         // Reached whether fire returned or threw, so invoke's display countdown always starts
         // once the download stops.
         alive = false;
      }
   }

   /**
    * Moves pending log messages to the log window.
    */
   class UpdateThread implements Runnable {

      public void run() {
         String msg;
         // Drains every queued message on each call; a null from pop ends the batch.
         while ((msg = logger.pop()) != null) {
            if (!window.isShellDisposed()) {
               window.append(msg);
            } else {
               break; // window was closed
            }
         }
      }
   }
}
