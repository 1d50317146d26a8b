/*
 * Serves as the single listener for the editor's widgets and turns their events into editor
 * actions or small dialogs. Each handler first checks the class of the event source and then
 * compares it by reference against widget fields held on the Editor. It then forwards to an Editor
 * method or opens a dialog such as the row editor, property editor or help viewer. Because
 * matching is by reference, a widget reaches its action only if it is the same object stored in
 * the matching Editor field. An unmatched source is printed to a console stream and nothing else
 * happens.
 */
package torretia.palm.kpilo.editor.swt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import torretia.palm.kpilo.Logger;
import torretia.palm.kpilo.StdoutLogger;
import torretia.palm.kpilo.config.KpcGeneralSetting;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.downloader.SiteGetter;
import torretia.palm.kpilo.downloader.TextSiteHandler;
import torretia.palm.kpilo.storage.KpdSite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;

// Listener適応クラス
public class Adaptor implements ArmListener ,
                                 SelectionListener ,
                                 MouseListener     ,
                                 ModifyListener {
  /**
   * Editor whose public widget fields are compared against event sources and whose methods carry
   * out every action; set once in the constructor.
   */
  private Editor editor_ = null ;

  public Adaptor(Editor editor) {
    this.editor_ = editor;
  }

  //////////////////////////////////////////////////////////////////////
  // SelectionListener
  //////////////////////////////////////////////////////////////////////

  public void widgetArmed (ArmEvent e) {
    // Arm events are only printed to standard error; no action is taken.
    System.err.println(e.toString());
  }

  /**
   * Default selection is acted on only for tables, where it opens the row editor; any other source
   * is just printed.
   */
  public void widgetDefaultSelected(SelectionEvent e) {
    Object source = e.getSource();
    if (source instanceof Table) {
      tableDefaultSelected((Table) source);
    } else {
      System.err.println(e.toString());
    }
  }

  /**
   * Routes by the source's runtime class to one helper per widget kind; button selections go to
   * the settings update, while the source/test push buttons are handled through mouseUp instead.
   */
  public void widgetSelected(SelectionEvent e) {
    Object source = e.getSource();
    if (source instanceof MenuItem) {
      menuSelected((MenuItem) source);
    } else if (source instanceof Combo) {
      comboSelected((Combo) source);
    } else if (source instanceof List) {
      listSelected((List) source);
    } else if (source instanceof TabFolder) {
      tabSelected((TabFolder) source);
    } else if (source instanceof Table) {
      // テーブルの単一選択では何もしない
    } else if (source instanceof Button) {
      buttonSelected((Button) source);
    } else if (source instanceof ToolItem) {
      toolItemSelected((ToolItem) source);
    } else {
      System.err.println(e.toString());
    }
  }

  /**
   * Refreshes the browse page whenever the browse tab is among the selected tabs; every selected
   * item is checked.
   */
  private void tabSelected(TabFolder tab) {
    TabItem[] item = tab.getSelection();
    for (int i=0 ; i<item.length ; i++) {
      if (item[i] == editor_.tabBrowse) {
        editor_.doBrowseSelectedPage();
      }
    }
  }

  private void listSelected(org.eclipse.swt.widgets.List list) {
    if (list == editor_.lstSites) {
      // SWT reports -1 when no entry is selected, and that value is passed on to refreshSite
      // unchecked.
      int index = list.getSelectionIndex();
      editor_.refreshSite(index);
    } else {
      System.err.println(list.toString());
    }
  }

  private void comboSelected(Combo combo) {
    if (combo == editor_.cmbUsers) {
      // As with the site list, a -1 index for no selection is passed to refreshUser unchecked.
      int index = combo.getSelectionIndex();
      editor_.refreshUser(index);
    } else {
      System.err.println(combo.toString());
    }
  }

  /**
   * Opens a RowEditor on the selected row; that dialog writes its values back into the same
   * TableItem.
   */
  private void tableDefaultSelected(Table table) {
    int index = table.getSelectionIndex();
    // Returns early when no row is selected, because getItem(-1) would throw.
    if (index == -1) return;
    TableItem item = table.getItem(index);
    RowEditor sub = new RowEditor(editor_, item);
    sub.open();
  }

  private void menuSelected(MenuItem item) {
    if (item == editor_.miHelpAbout) {
      MessageBox box = new MessageBox(editor_.getShell(), SWT.OK |
      SWT.ICON_INFORMATION);
      box.setText("About KPiloV1");
      box.setMessage("KPiloV1 0.6.7\n"+
                     "for Multi-Platform, SWT Edition\n"+
                     "Copyright (c) 2002-2005, Taro Example, All rights reserved.");
      box.open();
    } else if (item == editor_.miHelpProperties) {
      PropertyEditor pe = new PropertyEditor(editor_);
      pe.open();
    } else if (item == editor_.miHelpRegexp) {
      // Loads the regular-expression help from a resource next to this class, decodes it as
      // Windows-31J and re-adds '\n' after each line, since readLine strips line terminators.
      try {
        InputStream stream =
          Adaptor.class.getResourceAsStream("regexp.txt.ja.sjis.seed");
        BufferedReader br =
          new BufferedReader(new InputStreamReader(stream, "Windows-31J"));
        StringBuffer buff = new StringBuffer(1024);
        String line = null;
        while ((line = br.readLine()) != null) {
          buff.append(line).append('\n');
        }
        br.close();
        TextViewer tv = new TextViewer(editor_.getShell(), "Regular Expression Help Documantation");
        tv.setSize(500, 400);
        tv.setData(buff.toString());
        tv.open();
      } catch (IOException ioe) {
        editor_.errorDialog(ioe, null);
      }
    } else if (item == editor_.miHelpReadme) {
      // Renders the HTML readme as plain text by running it through the site download pipeline: a
      // temporary site with id 0 points at the resource URL, and TextSiteHandler formats the
      // result.
      try {
        // Resolved through the class loader, so the name is looked up from the class-path root
        // rather than relative to this package as on the regexp branch.
        URL url = Adaptor.class.getClassLoader().getResource("KPilo-Readme.html");
        KpcSite site = DataProducer.createSite(0);
        site.setName("README");
        site.setEncoding("Windows-31J");
        site.setShowLinkHref(true);
        site.getPage().setURL(url.toExternalForm());
        KpcGeneralSetting gen = DataProducer.createGeneralSetting();
        gen.setPageWidth(60);
        gen.setGetModifiedSiteOnly(false);
        Logger logger = new StdoutLogger("readme-converter");
        SiteGetter sg = new SiteGetter(site, gen, logger);
        KpdSite siteData = sg.getSite();
        TextSiteHandler handler = new TextSiteHandler(logger);
        String plain = handler.makeTextData(siteData, gen.getPageWidth());
        TextViewer tv = new TextViewer(editor_.getShell(), "KPiloV1 Documantation (KPilo-Readme.html)");
        tv.setSize(500, 400);
        tv.setData(plain);
        tv.open();
      } catch (Exception e) {
        editor_.errorDialog(e, null);
      }
    } else if (item == editor_.miFileQuit) {
      // Closes the main shell and then disposes it, releasing its widgets.
      editor_.getShell().close();
      editor_.getShell().dispose();
    } else if (item == editor_.miFileOpen) {
      editor_.doFileOpen();
    } else if (item == editor_.miFileSave) {
      editor_.save();
    } else if (item == editor_.miFileImportFile) {
      FileDialog fdlg = new FileDialog(editor_.getShell(), SWT.OPEN);
      // Extensions and names are parallel arrays; the third filter covers three extensions at
      // once.
      fdlg.setFilterExtensions(new String[] {"*.xml", "*.opml", "*.dat;*.stf;*.org"});
      fdlg.setFilterNames(new String[] {
        "KPilo Configuration (*.xml)",
        "OPML - Site Outline (*.opml)",
        "PiloWeb/PiloWebPro (*.dat;*.stf;*.org)"});
      String path = fdlg.open();
      // The dialog returns null when cancelled, so nothing is imported.
      if (path != null) {
        editor_.doImport(new File(path));
      }
    } else if (item == editor_.miFileImportUrl) {
      TextInputDialog tdlg = new TextInputDialog(editor_.getShell(), TextInputDialog.URL);
      tdlg.setText("File URL:");
      tdlg.setData("http://config.example/KPiloConf.xml");
      String url = tdlg.open();
      // Cancellation is detected with isCanceled rather than from the returned text.
      if (!tdlg.isCanceled()) {
        try {
          // Text that is not a valid URL is reported through the error dialog instead of being
          // imported.
          editor_.doImport(new URL(url));
        } catch (MalformedURLException murle) {
          editor_.errorDialog(murle, null);
        }
      }
    } else if (item == editor_.miUserCheckHttpHead ||
               item == editor_.miUserExtractMedoc  ||
               item == editor_.miUserExtractText   ||
               item == editor_.miUserHotsyncDaily  ||
               item == editor_.miUserInstallPdb    ||
               item == editor_.miUserOutputDir     ||
               item == editor_.miUserPageWidth     ) {
      // Every user-settings menu item goes to doModifySettings, which receives the item itself to
      // tell them apart.
      editor_.doModifySettings(item);
    } else {
      System.err.println(""+item+" selected.");
    }
  }

  private void toolItemSelected(ToolItem item) {
    // Each tool item maps to one Editor action; the open and save items do the same as their menu
    // counterparts.
    if (item == editor_.tiSiteAdd) {
      editor_.doSiteAdd();
    } else if (item == editor_.tiSiteRemove) {
      editor_.doSiteRemove();
    } else if (item == editor_.tiSiteDown) {
      editor_.doSiteDown();
    } else if (item == editor_.tiSiteRise) {
      editor_.doSiteRise();
    } else if (item == editor_.tiRowAdd) {
      editor_.doRowAdd();
    } else if (item == editor_.tiRowRemove) {
      editor_.doRowRemove();
    } else if (item == editor_.tiRowRise) {
      editor_.doRowRise();
    } else if (item == editor_.tiRowDown) {
      editor_.doRowDown();
    } else if (item == editor_.tiFileOpen) {
      editor_.doFileOpen();
    } else if (item == editor_.tiFileSave) {
      editor_.save();
    } else if (item == editor_.tiUserNew) {
      // Asks for a new user ID, pre-filled with a placeholder, and adds the user only if the
      // dialog was not cancelled.
      TextInputDialog tdlg = new TextInputDialog(editor_.getShell(), TextInputDialog.FILE);
      tdlg.setText("User ID:");
      tdlg.setData("user_id");
      String userId = tdlg.open();
      if (!tdlg.isCanceled()) {
        editor_.doAddUser(userId);
      }
    } else if (item == editor_.tiUserChange) {
      // Renaming applies only when a user is selected; the dialog starts with the current name and
      // passes the edited one to doChangeUser.
      KpcUser user = editor_.getSelectedUser();
      if (user != null) {
        TextInputDialog tdlg = new TextInputDialog(editor_.getShell(), TextInputDialog.FILE);
        tdlg.setText("User ID:");
        tdlg.setData(user.getName());
        String userId = tdlg.open();
        if (!tdlg.isCanceled()) {
          editor_.doChangeUser(userId);
        }
      }
    } else if (item == editor_.tiUserDelete) {
      editor_.doDeleteUser();
    } else {
      System.err.println("ToolItem selected. [text="+
        item.getText() + "]");
    }
  }

  //////////////////////////////////////////////////////////////////////
  // MouseListener
  //////////////////////////////////////////////////////////////////////

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
  }

  /**
   * Push-button presses are taken from mouse-up events, not selection events.
   */
  public void mouseUp(MouseEvent e) {
    Object source = e.getSource();
    if (source instanceof Button) {
      buttonPressed((Button) source);
    } else {
      System.err.println(e.toString());
    }
  }

  private void buttonPressed(Button source) {
    // The source and test buttons act as an exclusive pair: pressing one clears the other's
    // selection before that page is shown.
    if (source == editor_.btnSource) {
      editor_.btnTest.setSelection(false);
      editor_.doSourceSelectedPage();
    } else if (source == editor_.btnTest) {
      editor_.btnSource.setSelection(false);
      editor_.doTestSelectedPage();
    } else {
      System.out.println("Button pressed. [data="+
                         source.getData()+"]");
    }
  }

  /**
   * Each button selection is treated as a settings change; the Editor works out the setting from
   * the source widget.
   */
  private void buttonSelected(Button source) {
    editor_.doModifySettings(source);
  }

  //////////////////////////////////////////////////////////////////////
  // ModifyListener
  //////////////////////////////////////////////////////////////////////

  public void modifyText(ModifyEvent e) {
    // Every text edit in a watched field is forwarded as a settings change, keyed by the source
    // widget.
    editor_.doModifySettings(e.getSource());
  }

}
