/*
 * Downloads one site and shows it as text in the editor's source area, logging progress in its own
 * window. The constructor opens the log window and creates the SiteGetter at once. run()
 * downloads, converts at the settings' page width, fills txtSource and closes the log window
 * whatever the outcome.
 */
package torretia.palm.kpilo.editor.swt;

import java.io.IOException;

import torretia.palm.kpilo.config.KpcGeneralSetting;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.downloader.SiteGetter;
import torretia.palm.kpilo.downloader.TextSiteHandler;
import torretia.palm.kpilo.storage.KpdSite;

import org.apache.oro.text.regex.MalformedPatternException;

public class RunnableAgent implements Runnable {

  private SiteGetter sg = null;

  private SwtLogger logger = null;

  private Editor editor_ = null;

  /**
   * The default of 70 is always replaced in the constructor by the settings' width.
   */
  private int pageWidth = 70;

  public RunnableAgent(KpcSite config, KpcGeneralSetting gen, Editor editor) {
    logger = new SwtLogger("Download Log");
    logger.open(editor.getShell());
    sg = new SiteGetter(config, gen, logger);
    editor_ = editor;
    pageWidth = gen.getPageWidth();
  }

  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    try {
      KpdSite site = sg.getSite();
      logger.info("DOWNLOAD DONE !!!");
      TextSiteHandler handler = new TextSiteHandler(logger);
      String result = handler.makeTextData(site, pageWidth);
      editor_.txtSource.setText(result);
      logger.info("CONVERSION DONE !!!");
    } catch (IOException ioe) {
      editor_.errorDialog(ioe, null);
    } catch (MalformedPatternException mpe) {
      editor_.errorDialog(mpe, null);
    } catch (Throwable t) {
      // Any other throwable is also shown in the error dialog, not thrown out of run.
      editor_.errorDialog(t, null);
    } finally {
      // Runs in finally so the log window also closes after a failure, following a 1000 ms pause.
      logger.waitAndClose(1000);
    }
  }

}
