/*
 * Saves a KpcKPiloConf as an XML file encoded in Windows-31J, and finds a KpcUser by name within a
 * configuration.
 */
package torretia.palm.kpilo.databinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import torretia.palm.kpilo.config.KpcKPiloConf;
import torretia.palm.kpilo.config.KpcUser;

/**
 * コンフィギュレーションデータのセーブとロードを行うクラス。
 */
public class DataManager {
  /**
   * KpcKPiloConfで表されるデータをconfigFileに保存する
   */
  public static void saveConfig(KpcKPiloConf conf,
                                File configFile) throws IOException {
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(configFile), "Windows-31J"));
    // The declaration names the same charset as the OutputStreamWriter, so readers decode the
    // bytes as written. makeTextDocument supplies only the element text.
    pw.println("<?xml version=\"1.0\" encoding=\"Windows-31J\"?>");
    pw.println(conf.makeTextDocument());
    pw.close();
    // PrintWriter hides write failures, so they are reported here.
    if (pw.checkError()) {
      throw new IOException("Cannot write " + configFile.getPath());
    }
  }

  /**
   * ユーザ要素リストから，
   * 他の情報はおいておいて，
   * 指定されたユーザ名を持つ最初の要素を返す。
   * 無ければnull。
   * @param conf コンフィグレーション
   * @return 条件にマッチする最初の要素
   */
  public static KpcUser findUser(final KpcKPiloConf conf, final String userName) {
    KpcUser[] users = conf.getUser();
    for (int i = 0; i < users.length; ++i) {
      // Names must match exactly and case-sensitively. If names are duplicated, the earliest user
      // in the array wins.
      if (users[i].getName().equals(userName))
        return users[i];
    }
    return null;
  }
}
