/*
 * Static factories that build configuration objects filled with default values. createUser and
 * createSite assemble the smaller factories, so each call returns a new object tree that shares
 * nothing with earlier calls. The readme viewer in Adaptor also uses createSite and
 * createGeneralSetting as a base and then overrides some fields.
 */
package torretia.palm.kpilo.editor.swt;

import torretia.palm.kpilo.config.KpcGeneralSetting;
import torretia.palm.kpilo.config.KpcHotSyncMode;
import torretia.palm.kpilo.config.KpcLink;
import torretia.palm.kpilo.config.KpcManualMode;
import torretia.palm.kpilo.config.KpcPage;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.config.KpcUser;

public class DataProducer {

  /**
   * ユーザオブジェクトを作成して返す。
   *
   * @param name ユーザ名
   */
  public static KpcUser createUser(String name) {
    KpcUser user = new KpcUser();
    user.setGeneralSetting(createGeneralSetting());
    user.setHotSyncMode(createHotSyncMode());
    user.setName(name);
    return user;
  }

  /**
   * 一般設定オブジェクトを作成して返す。
   *
   */
  public static KpcGeneralSetting createGeneralSetting() {
    KpcGeneralSetting generalSetting = new KpcGeneralSetting();
    // New settings wrap text at 30 columns and have text output off; the output directory "." is
    // the current working directory.
    generalSetting.setPageWidth(30);
    generalSetting.setTextOutput(false);
    generalSetting.setTextOutputDir(".");
    return generalSetting;
  }

  /**
   * HotSyncモードオブジェクトを作成して返す。
   *
   */
  public static KpcHotSyncMode createHotSyncMode() {
    KpcHotSyncMode hotSyncMode = new KpcHotSyncMode();
    hotSyncMode.setAutopilot(false);
    hotSyncMode.setGetOncePerDate(false);
    // The last-download time starts at zero.
    hotSyncMode.setLastDownload(0L);
    return hotSyncMode;
  }

  /**
   * マニュアルモードオブジェクトを作成して返す。
   *
   */
  public static KpcManualMode createManualMode() {
    KpcManualMode manualMode = new KpcManualMode();
    manualMode.setXMLOutput(false);
    return manualMode;
  }

  /**
   * サイトオブジェクトを作成して返す。
   *
   */
  public static KpcSite createSite(int id) {
    // The id comes from the caller; the name and encoding are defaults, and image-alt display,
    // link-href display and link tracing all start off.
    KpcSite site = new KpcSite();
    site.setId(id);
    site.setEncoding("JISAutoDetect");
    site.setLink(createLink());
    site.setName("NEW_SITE");
    site.setPage(createPage());
    site.setShowImageAlt(false);
    site.setShowLinkHref(false);
    site.setTraceLink(false);
    return site;
  }

  /**
   * リンクオブジェクトを作成して返す。
   *
   */
  public static KpcLink createLink() {
    KpcLink link = new KpcLink();
    // Filters start as empty strings, not null.
    link.setEndWith("");
    link.setExpFile("");
    link.setStartWith("");
    link.setURLFilter("");
    return link;
  }

  /**
   * ページオブジェクトを作成して返す。
   *
   */
  public static KpcPage createPage() {
    KpcPage page = new KpcPage();
    page.setEndWith("");
    page.setExpFile("");
    page.setStartWith("");
    // The URL starts as a scheme-only value for the user to complete.
    page.setURL("http://");
    return page;
  }
}
