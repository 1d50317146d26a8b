/*
 * Runs as a HotSync conduit. open checks the sync type, and for the one accepted type it loads a
 * KpcKPiloConf from either the kpilo.config.url property or KPiloConf.xml in the HotSync exec
 * folder. It then finds the user's KpcUser and passes it to SwtAgent, with a logger that writes
 * autopilot.log in the user's folder. After a download, the last-download time is stored on the
 * user's settings, and the whole configuration is written back when its file is writable.
 * configure shows a ConduitConfigure dialog and copies the chosen sync value into the
 * ConfigureConduitInfo.
 */
package torretia.palm.kpilo.conduit;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import torretia.palm.dll.CondMgr;
import torretia.palm.kpilo.BufferAndFileLogger;
import torretia.palm.kpilo.DataManager;
import torretia.palm.kpilo.General;
import torretia.palm.kpilo.config.KpcKPiloConf;
import torretia.palm.kpilo.config.KpcUser;

import org.apache.oro.text.regex.MalformedPatternException;
import org.xml.sax.SAXException;

import palm.conduit.Conduit;
import palm.conduit.ConfigureConduitInfo;
import palm.conduit.Log;
import palm.conduit.SyncProperties;

public class KPiloCond implements Conduit {
   static {
      // Runs once when the class loads, so the properties and the http.agent value used for HTTP
      // User-Agent headers are in place before any download code opens a connection.
      General.loadProperties();
      System.setProperty("http.agent", "KPiloV1 0.6.7 (Conduit)");
   }

   public String name() {
      return "KPiloV1 Conduit 0.6.7";
   }

   public void open(SyncProperties props) {
      Log.startSync();
      // Only syncType 3 reaches doSync; 6 and every other value just log a message and end the
      // sync normally.
      if (props.syncType == 6) {
         Log.out("KPiloV1 - Do Nothing");
      } else if (props.syncType != 3) {
         Log.out("KPiloV1 - Do Nothing (Select 'PC to Handheld Sync' to enable conduit.)");
      } else {
         try {
            doSync(props);
         } catch (Throwable t) {
            t.printStackTrace();
            Log.abortSync();
            return;
         }
      }
      Log.endSync();
      System.gc();
   }

   private void doSync(SyncProperties props)
         throws IOException, SAXException, ParserConfigurationException,
         MalformedPatternException {
      // Encoding as 8859_1 turns each char back into one byte, and JISAutoDetect then decodes
      // those bytes as Japanese text; plain ASCII names come through unchanged.
      String pathName = new String(props.pathName.getBytes("8859_1"), "JISAutoDetect");
      String userName = new String(props.userName.getBytes("8859_1"), "JISAutoDetect");
      File configFile = null;
      KpcKPiloConf conf = null;

      // Look for kpilo.config.url property.
      // If found, try to load configuration from the specified URL.
      // However if kpilo.config.url does not exist,
      // find "exec" folder by means of CondMgr.getHotSyncExecDir().
      // If finding exec folder failed, try to calculate that.
      String configUrl = System.getProperty("kpilo.config.url");
      if (configUrl != null && configUrl.length() > 0) {
         URL url = new URL(configUrl);
         // Only a file URL yields a configFile, so a configuration loaded over any other protocol
         // is read but never saved back.
         if ("file".equalsIgnoreCase(url.getProtocol())) {
            configFile = new File(URLDecoder.decode(url.getFile()));
         }
         conf = new KpcKPiloConf(url);
      } else {
         File hotSyncExecDir = null;
         try {
            hotSyncExecDir = new File(CondMgr.getHotSyncExecDir());
         } catch (Throwable t) {
            t.printStackTrace();
            // Assume the "exec" folder is two levels above the user's path.
            hotSyncExecDir = new File(pathName).getParentFile().getParentFile();
         }
         // Either way the configuration is KPiloConf.xml inside that folder, and any exception
         // KpcKPiloConf throws while reading it reaches open's abort path.
         configFile = new File(hotSyncExecDir, "KPiloConf.xml");
         conf = new KpcKPiloConf(configFile);
      }

      KpcUser userConf = DataManager.findUser(conf, userName);
      if (userConf == null) {
         Log.out("KPiloV1 - Do Nothing (User configuration not found.)");
         return;
      }

      // Midnight of the current local day (milliseconds are left as they are) marks the start of
      // today for the once-per-date check.
      Calendar today = Calendar.getInstance();
      today.set(Calendar.HOUR_OF_DAY, 0);
      today.set(Calendar.MINUTE, 0);
      today.set(Calendar.SECOND, 0);

      long lastDownload = userConf.getHotSyncMode().getLastDownload(0L);
      // Worked case: a lastDownload at 09:00 today is not before today's midnight, so a second
      // sync is skipped. One from 23:00 yesterday, or the default 0 when none is stored, lies
      // before midnight, so the download runs.
      if (userConf.getHotSyncMode().getGetOncePerDate()
            && !today.getTime().after(new Date(lastDownload))) {
         // lastDownload already lies within today.
         Log.out("KPiloV1 - Do Nothing (Skip second sync today.)");
      } else {
         File logFile = new File(new File(pathName), "autopilot.log");
         doAutopilotSwt(userConf, logFile);

         // Set even when the download threw, because doAutopilotSwt swallows its failures.
         userConf.getHotSyncMode().setLastDownload(System.currentTimeMillis());
         Log.out("OK KPiloV1");

         // Saving needs a file that exists and can be written; otherwise the new lastDownload
         // lives only in memory for this run.
         if (configFile != null && configFile.exists() && configFile.canWrite()) {
            DataManager.saveConfig(conf, configFile);
         }

      }

   }

   private void doAutopilotSwt(KpcUser userConf, File logFile) throws IOException {
      BufferAndFileLogger logger = new BufferAndFileLogger("Main", logFile);
      try {
         SwtAgent.invoke(userConf, logger);
      } catch (Throwable t) {
         t.printStackTrace();
      } finally {
         logger.close();
      }
   }

   public int configure(ConfigureConduitInfo info) {
      ConduitConfigure config = new ConduitConfigure(info, "KPiloV1");
      config.createDialog();
      // Nothing changes unless the dialog reports changed data. setDefault also copies the same
      // value into syncPermanent and sets syncPref to 1. The method returns 0 in every case.
      if (config.dataChanged) {
         int propsValue = config.saveState;
         if (config.setDefault) {
            info.syncPermanent = propsValue;
            info.syncPref = 1;
         }
         info.syncNew = propsValue;
      }

      return 0;
   }
}
