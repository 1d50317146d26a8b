/*
 * Provides a Swing editor for a configuration tree made of users, each holding a list of sites,
 * read from and written to an XML file. The constructor builds the window and then loads the
 * default config file; if that fails it starts an empty configuration and asks for a first user.
 * The combo box picks the current user (`userConf`), whose sites fill the list, and picking a site
 * first writes pending `SitePanel` edits back, then loads the chosen site into the panel and the
 * replace table. Saving copies panel edits and checkbox menu states into `userConf`, then writes
 * the whole `rootConf` as Windows-31J XML. Events reach the protected `*_actionPerformed` methods
 * through one `EditorAdaptor`, and all of them share `rootConf`, `userConf`, the two
 * previous-index fields and `maxSiteId`.
 */
package torretia.palm.kpilo.editor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.xml.parsers.ParserConfigurationException;

import torretia.palm.kpilo.General;
import torretia.palm.kpilo.Resource;
import torretia.palm.kpilo.config.KpcGeneralSetting;
import torretia.palm.kpilo.config.KpcHotSyncMode;
import torretia.palm.kpilo.config.KpcKPiloConf;
import torretia.palm.kpilo.config.KpcLink;
import torretia.palm.kpilo.config.KpcManualMode;
import torretia.palm.kpilo.config.KpcPage;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.converter.PiloWebDatConverter;
import torretia.util.ResourceBundler;

import org.xml.sax.SAXException;

/**
 * <pre>
 * 設定ファイルエディタ
 * </pre>
 */
public class MainFrame extends JFrame {
    // 定数定義
    private final static int DEFAULT_WIDTH = 600;
    private final static int DEFAULT_HEIGHT = 450;
    /**
     * Minimum width of the site list's scroll pane, so the split divider cannot squeeze the list
     * below 120 pixels.
     */
    private final static int MINIMUM_LIST_WIDTH = 120;

    // ファイルフィルタの定義
    private static SuffixFileFilter xmlFileFilter;
    private static SuffixFileFilter datFileFilter;
    static {
        // Used by the Open dialog, which shows only files with the "xml" suffix.
        xmlFileFilter = new SuffixFileFilter("xml");
        // Used by the PiloWeb import dialog; it accepts three suffixes under one description.
        datFileFilter = new SuffixFileFilter(new String[] { "dat", "stf", "org" }, "PiloWeb DAT Files (*.dat *.stf *.org)");
    }

    // 外部リソース
    private static String _menu_file = "File";
    private static String _menu_file_open = "Open";
    private static String _menu_file_import1 = "Import";
    private static String _menu_file_import2 = "Import PiloWeb DAT";
    private static String _menu_file_save = "Save";
    private static String _menu_file_exit = "Exit";
    private static String _menu_user = "User Setting";
    private static String _menu_user_width = "Page Width...";
    private static String _menu_user_output = "Output Directory...";
    private static String _menu_user_useText = "Use Plain Text for Output";
    private static String _menu_user_useMeDoc = "Use MeDoc PDB for Output";
    private static String _menu_user_install = "Auto Install for Palm";
    private static String _menu_user_check = "Check Revision with LastModified Header";
    private static String _menu_user_once = "Hotsync Once per Date";
    private static String _menu_help = "Help";
    private static String _menu_help_version = "Version";
    private static String _button_fileOpen_icon = "open.gif";
    private static String _button_fileOpen_tip = "Open File";
    private static String _button_fileSave_icon = "save.gif";
    private static String _button_fileSave_tip = "Save File";
    private static String _button_userAdd_label = "Add User";
    private static String _button_userAdd_tip = "Add New User";
    private static String _button_userChange_label = "Change";
    private static String _button_userChange_tip = "Change User Name";
    private static String _button_siteAdd_icon = "plus.gif";
    private static String _button_siteAdd_tip = "Add New Site";
    private static String _button_siteRemove_icon = "minus.gif";
    private static String _button_siteRemove_tip = "Remove Selected Site";
    private static String _tab_main = "Site Setting";
    private static String _tab_replace = "Replace Table";
    // スタティック初期化処理
    static {
        try {
            // Each `get` call passes the field's current literal as its second argument, next to
            // the resource key.
            ResourceBundler resource = new ResourceBundler("torretia/palm/kpilo/editor/MainFrame.resource");
            _menu_file = resource.get("menu.file", _menu_file);
            _menu_file_open = resource.get("menu.file.open", _menu_file_open);
            _menu_file_import1 = resource.get("menu.file.import1", _menu_file_import1);
            _menu_file_import2 = resource.get("menu.file.import2", _menu_file_import2);
            _menu_file_save = resource.get("menu.file.save", _menu_file_save);
            _menu_file_exit = resource.get("menu.file.exit", _menu_file_exit);
            _menu_user = resource.get("menu.user", _menu_user);
            _menu_user_width = resource.get("menu.user.width", _menu_user_width);
            _menu_user_output = resource.get("menu.user.output", _menu_user_output);
            _menu_user_useText = resource.get("menu.user.useText", _menu_user_useText);
            _menu_user_useMeDoc = resource.get("menu.user.useMeDoc", _menu_user_useMeDoc);
            _menu_user_install = resource.get("menu.user.install", _menu_user_install);
            _menu_user_check = resource.get("menu.user.check", _menu_user_check);
            _menu_user_once = resource.get("menu.user.once", _menu_user_once);
            _menu_help = resource.get("menu.help", _menu_help);
            _menu_help_version = resource.get("menu.help.version", _menu_help_version);
            _button_fileOpen_icon = resource.get("button.fileOpen.icon", _button_fileOpen_icon);
            _button_fileOpen_tip = resource.get("button.fileOpen.tip", _button_fileOpen_tip);
            _button_fileSave_icon = resource.get("button.fileSave.icon", _button_fileSave_icon);
            _button_fileSave_tip = resource.get("button.fileSave.tip", _button_fileSave_tip);
            _button_userAdd_label = resource.get("button.userAdd.label", _button_userAdd_label);
            _button_userAdd_tip = resource.get("button.userAdd.tip", _button_userAdd_tip);
            _button_userChange_label = resource.get("button.userChange.label", _button_userChange_label);
            _button_userChange_tip = resource.get("button.userChange.tip", _button_userChange_tip);
            _button_siteAdd_icon = resource.get("button.siteAdd.icon", _button_siteAdd_icon);
            _button_siteAdd_tip = resource.get("button.siteAdd.tip", _button_siteAdd_tip);
            _button_siteRemove_icon = resource.get("button.siteRemove.icon", _button_siteRemove_icon);
            _button_siteRemove_tip = resource.get("button.siteRemove.tip", _button_siteRemove_tip);
            _tab_main = resource.get("tab.main", _tab_main);
            _tab_replace = resource.get("tab.replace", _tab_replace);
        } catch (IOException ioe) {
            // On IOException the trace is printed and class loading still succeeds; any label not
            // yet reassigned keeps its literal text.
            ioe.printStackTrace();
        }
    }

    // 単体アプリケーションとして起動されたらtrueにセットすること
    public boolean SHUTDOWN_VM_ON_EXIT = false;

    // 内部状態変数
    private KpcKPiloConf rootConf = null;
    /**
     * The user whose sites and settings are shown; set to one of `rootConf`'s users before
     * `refreshList` or `refreshMenu` reads it.
     */
    private KpcUser userConf = null;
    /**
     * Absolute path shown in the title and used as the target of Save.
     */
    private String configFileName = null;

    /**
     * Index of the site last loaded into `sitePanel`; -1 means none, so the next list selection
     * always loads.
     */
    private int listPrevIndex = -1;
    /**
     * Index of the user shown in the combo box, recorded whenever the combo box is refilled; -1
     * while it holds no user.
     */
    private int comboPrevIndex = -1;
    /**
     * Highest site id in the current user's list, recomputed by `refreshList`; new sites take the
     * next id after it.
     */
    private int maxSiteId = 0;

    // 以下、コントロール定義
    JMenuBar jMenuBar1 = new JMenuBar();
    /**
     * These instance initializers run after both static blocks, so menus and buttons get the
     * labels loaded from the resource file.
     */
    JMenu jMenuFile = new JMenu(_menu_file);
    JMenuItem jMenuOpen = new JMenuItem(_menu_file_open);
    JMenuItem jMenuImport = new JMenuItem(_menu_file_import1);
    JMenuItem jMenuImportPiloWeb = new JMenuItem(_menu_file_import2);
    JMenuItem jMenuSave = new JMenuItem(_menu_file_save);
    JMenuItem jMenuExit = new JMenuItem(_menu_file_exit);
    JMenu jMenuConf = new JMenu(_menu_user);
    JMenuItem jMenuPageWidth = new JMenuItem(_menu_user_width);
    JMenuItem jMenuSetTextDir = new JMenuItem(_menu_user_output);
    JCheckBoxMenuItem jMenuUseTxt = new JCheckBoxMenuItem(_menu_user_useText);
    JCheckBoxMenuItem jMenuUseMedoc = new JCheckBoxMenuItem(_menu_user_useMeDoc);
    JCheckBoxMenuItem jMenuInstallMedoc = new JCheckBoxMenuItem(_menu_user_install);
    JCheckBoxMenuItem jMenuGetModifiedOnly = new JCheckBoxMenuItem(_menu_user_check);
    JCheckBoxMenuItem jMenuGetOncePerDate = new JCheckBoxMenuItem(_menu_user_once);
    JMenu jMenuHelp = new JMenu(_menu_help);
    JMenuItem jMenuAbout = new JMenuItem(_menu_help_version);

    JToolBar jToolBar = new JToolBar();
    /**
     * The icon is looked up by the file name taken from the resources.
     */
    JButton jButtonOpen = new JButton(Resource.getSwingImageIcon(_button_fileOpen_icon));
    JButton jButtonSave = new JButton(Resource.getSwingImageIcon(_button_fileSave_icon));
    /**
     * Holds user names in `rootConf` order, so a combo index is also a user index.
     */
    JComboBox<Object> jComboBoxUser = new JComboBox<>();
    JButton jButtonAddUser = new JButton(_button_userAdd_label);
    JButton jButtonChangeUser = new JButton(_button_userChange_label);
    JButton jButtonAddSite = new JButton(Resource.getSwingImageIcon(_button_siteAdd_icon));
    JButton jButtonRemoveSite = new JButton(Resource.getSwingImageIcon(_button_siteRemove_icon));

    JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    JScrollPane jScrollList = new JScrollPane();
    /**
     * Holds site names in `userConf` order, so a list index is also a site index for `getSite` and
     * `removeSite`.
     */
    JList<Object> jList1 = new JList<>();
    JScrollPane jScrollMain = new JScrollPane();
    /**
     * The handlers read its `changed` flag and `site` field and call its `read` and `write`
     * methods.
     */
    SitePanel sitePanel = new SitePanel();
    ReplaceTableModel replaceTableModel = new ReplaceTableModel();
    JLabel jLabelStatus = new JLabel(" ");

    /**
     * Creates the window and loads the default config file, falling back to an empty configuration
     * if loading fails.
     */
    public MainFrame() {
        this.configFileName = General.getDefaultConfigFile().getAbsolutePath();

        try {
            // Needed so `processWindowEvent` receives window events, which lets a window close go
            // through the exit logic.
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            // Must run before the file is read, because reading fills the combo box, the list, the
            // menus and the title.
            buildGui();
            try {
                readConfigFile(this.configFileName);
            } catch (Exception e) {
                e.printStackTrace();
                jLabelStatus.setText("読込失敗のため設定ファイルを新規作成します：" + e.toString());
                // Fallback path: a fresh root, then a prompt for the first user, then the same
                // refresh order as `readConfigFile`.
                this.rootConf = new KpcKPiloConf();
                jButtonAddUser_actionPerformed();
                refreshComboBox();
                userConf = rootConf.getUser(0);
                refreshList();
                refreshMenu();
                configFileName = new File(configFileName).getAbsolutePath();
                this.setTitle("KPiloV1 Configration Editor 0.6.7 - " + configFileName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure from `buildGui` or from the fallback path is rethrown unchecked,
            // carrying only the message text.
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    /**
     * Parses the file into a new `rootConf`, selects the first user and refreshes the combo box,
     * the list, the menus, the status line and the title. A parse failure throws before `rootConf`
     * is replaced.
     */
    private void readConfigFile(String filename) throws IOException, SAXException, ParserConfigurationException {
        File configFile = new File(filename);
        rootConf = new KpcKPiloConf(configFile);
        configFileName = configFile.getAbsolutePath();

        // A file with no users triggers the add-user prompt, so that user 0 exists for the next
        // steps.
        if (rootConf.sizeUser() < 1) jButtonAddUser_actionPerformed();

        refreshComboBox();
        // `userConf` must be set before `refreshList` and `refreshMenu`, since both read it.
        userConf = rootConf.getUser(0);
        // No site of the new file is loaded yet, so the next list selection always loads.
        listPrevIndex = -1;
        refreshList();
        refreshMenu();
        if (jLabelStatus != null) jLabelStatus.setText(configFileName + " を開きました");
        this.setTitle("KPiloV1 Configration Editor 0.6.7 - " + configFileName);
    }

    /**
     * Replaces the combo model with a fresh one built from user names and selects the user that
     * `userConf` holds, or the first one when it holds none of them (a newly read file).
     */
    private void refreshComboBox() {
        Vector<Object> userNames = new Vector<>();
        int shown = 0;
        for (int i = 0; i < rootConf.sizeUser(); i++) {
            userNames.add(rootConf.getUser(i).getName());
            if (rootConf.getUser(i) == userConf) shown = i;
        }
        DefaultComboBoxModel<Object> aModel = new DefaultComboBoxModel<>(userNames);
        jComboBoxUser.setModel(aModel);
        // Recorded before selecting, so the selection's own combo event changes nothing and the
        // first change of user switches users.
        comboPrevIndex = userNames.isEmpty() ? -1 : shown;
        if (comboPrevIndex != -1) jComboBoxUser.setSelectedIndex(comboPrevIndex);
    }

    /**
     * Rebuilds the list model from the current user's sites and recomputes `maxSiteId`; for
     * example, ids 3, 7 and 5 give 7, so the next added site gets 8. `setListData` installs a new
     * model, which clears the list selection.
     */
    private void refreshList() {
        Vector<String> siteNames = new Vector<>();
        maxSiteId = 0;
        for (int i = 0; i < userConf.sizeSite(); i++) {
            KpcSite site = userConf.getSite(i);
            if (site.getId() > maxSiteId) maxSiteId = site.getId();
            // A null or empty site name is replaced in the site object itself, not only in the
            // list display.
            if (site.getName() == null || site.getName().equals("")) site.setName("No_Name");
            siteNames.add(site.getName());
        }
        jList1.setListData(siteNames);
    }

    /**
     * Sets the five checkbox menu items from the current user's settings. Four getters are called
     * with `false`, and if one throws IllegalStateException, that item keeps its previous state.
     */
    private void refreshMenu() {
        jMenuUseTxt.setState(userConf.getGeneralSetting().getTextOutput());

        try {
            jMenuUseMedoc.setState(userConf.getGeneralSetting().getMedocOutput(false));
        } catch (IllegalStateException e) {
        }

        try {
            jMenuInstallMedoc.setState(userConf.getGeneralSetting().getInstallMedoc(false));
        } catch (IllegalStateException e) {
        }

        try {
            jMenuGetModifiedOnly.setState(userConf.getGeneralSetting().getGetModifiedSiteOnly(false));
        } catch (IllegalStateException e) {
        }

        try {
            jMenuGetOncePerDate.setState(userConf.getHotSyncMode().getGetOncePerDate(false));
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Sets tooltips, registers one shared adaptor on every control, then assembles the toolbar,
     * menus, split pane and frame.
     */
    private void buildGui() throws Exception {
        // ツールチップを設定
        jButtonOpen.setToolTipText(_button_fileOpen_tip);
        jButtonSave.setToolTipText(_button_fileSave_tip);
        jButtonAddSite.setToolTipText(_button_siteAdd_tip);
        jButtonRemoveSite.setToolTipText(_button_siteRemove_tip);
        jButtonAddUser.setToolTipText(_button_userAdd_tip);
        jButtonChangeUser.setToolTipText(_button_userChange_tip);

        // ｲﾍﾞﾝﾄﾘｽﾅを登録
        EditorAdaptor adaptor = new EditorAdaptor(this);
        // ﾒﾆｭｰｱｲﾃﾑ
        jMenuOpen.addActionListener(adaptor);
        jMenuImport.addActionListener(adaptor);
        jMenuImportPiloWeb.addActionListener(adaptor);
        jMenuSave.addActionListener(adaptor);
        jMenuExit.addActionListener(adaptor);
        jMenuPageWidth.addActionListener(adaptor);
        jMenuSetTextDir.addActionListener(adaptor);
        jMenuAbout.addActionListener(adaptor);
        // ﾎﾞﾀﾝ
        jButtonOpen.addActionListener(adaptor);
        jButtonSave.addActionListener(adaptor);
        jButtonAddSite.addActionListener(adaptor);
        jButtonRemoveSite.addActionListener(adaptor);
        jButtonAddUser.addActionListener(adaptor);
        jButtonChangeUser.addActionListener(adaptor);
        jComboBoxUser.addActionListener(adaptor);
        // ﾘｽﾄｺﾝﾎﾟ1
        jList1.addListSelectionListener(adaptor);

        // ﾂｰﾙﾊﾞｰ
        jToolBar.add(jButtonOpen);
        jToolBar.add(jButtonSave);
        jToolBar.addSeparator();
        jToolBar.add(new JLabel("ユーザ"));
        jToolBar.add(jComboBoxUser);
        jToolBar.add(jButtonAddUser);
        jToolBar.add(jButtonChangeUser);
        jToolBar.addSeparator();
        jToolBar.add(jButtonAddSite);
        jToolBar.add(jButtonRemoveSite);

        // ﾒﾆｭｰを構築
        jMenuFile.add(jMenuOpen);
        jMenuFile.add(jMenuSave);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuImport);
        jMenuFile.add(jMenuImportPiloWeb);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuExit);
        jMenuConf.add(jMenuPageWidth);
        jMenuConf.add(jMenuSetTextDir);
        jMenuConf.add(jMenuUseTxt);
        jMenuConf.add(jMenuUseMedoc);
        jMenuConf.add(jMenuInstallMedoc);
        jMenuConf.add(jMenuGetModifiedOnly);
        jMenuConf.add(jMenuGetOncePerDate);
        jMenuHelp.add(jMenuAbout);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuConf);
        jMenuBar1.add(jMenuHelp);

        // ﾘｽﾄﾊﾟﾈﾙ
        jScrollList.setMinimumSize(new Dimension(MINIMUM_LIST_WIDTH, 0));
        jScrollList.getViewport().setView(jList1);

        // ﾊﾟﾈﾙ
        jScrollMain.getViewport().setView(sitePanel);
        JTabbedPane tab = new JTabbedPane();
        tab.addTab(_tab_main, jScrollMain);
        // The replace-table tab shows whatever component the model creates; `jList1_valueChanged`
        // later points the model at the selected site.
        tab.addTab(_tab_replace, replaceTableModel.createPanel());

        // スプリット
        jSplitPane1.setLeftComponent(jScrollList);
        jSplitPane1.setRightComponent(tab);

        // GUI
        this.setIconImage(Resource.getAwtImage("syncicon.gif"));
        this.getContentPane().setLayout(new BorderLayout());
        this.setTitle("KPiloV1 Configration Editor 0.6.7");
        this.setJMenuBar(jMenuBar1);
        this.getContentPane().add(jToolBar, BorderLayout.NORTH);
        this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
        this.getContentPane().add(jLabelStatus, BorderLayout.SOUTH);
        // The frame is given a fixed starting size of 600 by 450.
        this.setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }

    /**
     * Writes panel edits and the five checkbox states into `userConf`; it must run before
     * `userConf` is switched or the file is written, or those changes stay only in the widgets.
     */
    private void saveUser() {
        saveSite();
        userConf.getGeneralSetting().setTextOutput(jMenuUseTxt.getState());
        userConf.getGeneralSetting().setMedocOutput(jMenuUseMedoc.getState());
        userConf.getGeneralSetting().setInstallMedoc(jMenuInstallMedoc.getState());
        userConf.getGeneralSetting().setGetModifiedSiteOnly(jMenuGetModifiedOnly.getState());
        userConf.getHotSyncMode().setGetOncePerDate(jMenuGetOncePerDate.getState());
    }

    /**
     * Writes `sitePanel` back into its site only when the panel is flagged changed and holds a
     * site. A NumberFormatException from `write` is shown in red on the status line instead of
     * being thrown.
     */
    public void saveSite() {
        try {
            if (sitePanel.changed && sitePanel.site != null) {
                sitePanel.write();
                jLabelStatus.setText("サイト設定は変更されました");
            } else
                jLabelStatus.setText("変更無し");
        } catch (NumberFormatException nfe) {
            jLabelStatus.setText("<html><body><font color=\"red\">数値フォーマットエラー</font></body></html>");
        }
    }

    /**
     * Overwrites the file at `configFileName` with an XML declaration naming Windows-31J, followed
     * by the document text from `rootConf`. The writer uses the same encoding, so the declaration
     * matches the bytes.
     */
    private void saveConfigToFile() throws IOException {
        File output = new File(this.configFileName);
        PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output), "Windows-31J")));
        pw.println("<?xml version=\"1.0\" encoding=\"Windows-31J\"?>");
        pw.print(rootConf.makeTextDocument());
        pw.close();
        // PrintWriter hides write failures, so they are reported here.
        if (pw.checkError()) {
            throw new IOException("Cannot write " + output.getPath());
        }
    }

    /**
     * 以下、event adaptor が呼び出すメソッド群
     */
    protected void jMenuOpen_actionPerformed() {
        // The chooser starts in the working directory and shows only XML files; a cancelled dialog
        // does nothing.
        JFileChooser jfc = new JFileChooser();
        jfc.setFileFilter(xmlFileFilter);
        jfc.setCurrentDirectory(new File("."));
        int ret = jfc.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            String filename = jfc.getSelectedFile().toString();
            try {
                readConfigFile(filename);
            } catch (Exception e) {
                jLabelStatus.setText(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a URL, imports the sites from the configuration found there into the current user,
     * and reports the outcome on the status line.
     */
    protected void jMenuImport_actionPerformed() {
        TextInputDialog dlg = new TextInputDialog(this, "巡回設定のインポート",
                "アドレスを指定してください（ローカルの場合は file:///DRIVE:/DIRECTORY 形式）", "URL:", "http://");
        centering(dlg);
        dlg.setModal(true);
        // The dialog is modal, so `show` returns only after it closes; a null `returnValue` skips
        // the import.
        dlg.show();
        if (dlg.returnValue != null) {
            try {
                URL url = new URL(dlg.returnValue);
                try {
                    importConfig(url);
                } catch (Exception e) {
                    // First trying is failed. try again.
                    importConfig(new URL(url, "KPiloConf.xml"));
                }
                // `refreshList` recomputes `maxSiteId`, so it now includes the ids given to the
                // imported sites.
                refreshComboBox();
                refreshList();
                refreshMenu();
                jLabelStatus.setText("インポートを完了しました");
            } catch (MalformedURLException murle) {
                jLabelStatus.setText("URLの形式が不正です");
            } catch (SAXException saxe) {
                jLabelStatus.setText("ファイル形式が不正です");
            } catch (Exception e) {
                jLabelStatus.setText("エラー：" + e.toString());
            }
        }
    }

    /**
     * Loads a configuration from the URL and adds the sites of every user in it to the current
     * user, not as separate users.
     */
    private void importConfig(URL url) throws SAXException, ParserConfigurationException, IOException {
        KpcKPiloConf newConf = new KpcKPiloConf(url);

        // ﾕｰｻﾞ数分ﾙｰﾌﾟしてｻｲﾄをﾏｰｼﾞする
        for (int i = 0; i < newConf.sizeUser(); i++) {
            KpcUser user = newConf.getUser(i);
            importUserConf(user);
        }
    }

    /**
     * Appends each of the user's sites to `userConf`, renumbering them after `maxSiteId`, which
     * follows the ids given.
     */
    private void importUserConf(KpcUser user) {
        // ﾕｰｻﾞのｻｲﾄ数分ﾙｰﾌﾟ
        for (int i = 0; i < user.sizeSite(); i++) {
            KpcSite site = user.getSite(i);
            // IDの重複を避けるため (maxSiteId advances, so the next user's sites follow these)
            site.setId(++maxSiteId);
            // このｻｲﾄをこのｳｨﾝﾄﾞｳのﾕｰｻﾞ設定に追加する
            userConf.addSite(site);
        }
    }

    protected void jMenuImportPiloWeb_actionPerformed() {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileFilter(datFileFilter);
        jfc.setCurrentDirectory(new File("."));
        int ret = jfc.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            String filename = jfc.getSelectedFile().toString();
            try {
                // The DAT file is read as Windows-31J, and the single user built by the converter
                // has its sites merged into the current user.
                importUserConf((new PiloWebDatConverter(new InputStreamReader(new FileInputStream(filename), "Windows-31J"))).getUserConf());
                refreshComboBox();
                refreshList();
                refreshMenu();
                jLabelStatus.setText("インポートを完了しました");
            } catch (Exception e) {
                jLabelStatus.setText(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the edited user when the combo selection moves to a different index.
     */
    protected void jComboBoxUser_actionPerformed() {
        int index = jComboBoxUser.getSelectedIndex();
        // Ignores an empty selection and a repeat of the current index.
        if (index != -1 && index != comboPrevIndex) {
            // The shown user's edits are saved before the chosen user is loaded.
            if (comboPrevIndex != -1) {
                saveUser();
                // ﾘｽﾄの選択状態をﾘｾｯﾄ
                listPrevIndex = -1;
                userConf = rootConf.getUser(index);
                refreshList();
                refreshMenu();
            }
            comboPrevIndex = index;
        }
    }

    /**
     * Loads the newly selected site into the panel and replace table, after saving edits to the
     * site shown before.
     */
    protected void jList1_valueChanged() {
        int index = jList1.getSelectedIndex();
        if (index != -1 && index != listPrevIndex) {
            // Edits are saved before the list is rebuilt, so a renamed site shows its new name.
            saveSite();
            refreshList();
            // `refreshList` cleared the selection, so it is set again. Recording `listPrevIndex`
            // first makes the nested selection event see the same index and return at once.
            listPrevIndex = index;
            jList1.setSelectedIndex(index);
            KpcSite selectedSite = userConf.getSite(index);
            sitePanel.read(selectedSite);
            replaceTableModel.setSite(selectedSite);
        }
    }

    /**
     * Asks for a name and appends a user with default settings: page width 30, output directory
     * "output", autopilot off, last download 0 and XML output off. Only the combo box is
     * refreshed; `userConf` stays on the current user.
     */
    protected void jButtonAddUser_actionPerformed() {
        TextInputDialog dlg = new TextInputDialog(this, "新規ユーザ作成", "Hotsyncユーザ名を指定してください", "ユーザ名:", null);
        centering(dlg);
        dlg.setModal(true);
        dlg.show();
        if (dlg.returnValue != null) {
            KpcUser newUser = new KpcUser();
            KpcGeneralSetting newGenConf = new KpcGeneralSetting();
            KpcHotSyncMode newHSConf = new KpcHotSyncMode();
            KpcManualMode newManConf = new KpcManualMode();
            newGenConf.setPageWidth(30);
            newGenConf.setTextOutputDir("output");
            newHSConf.setAutopilot(false);
            newHSConf.setHHWriter("");
            newHSConf.setLastDownload(0L);
            newManConf.setXMLOutput(false);
            newUser.setName(dlg.returnValue);
            newUser.setGeneralSetting(newGenConf);
            newUser.setHotSyncMode(newHSConf);
            newUser.setManualMode(newManConf);
            rootConf.addUser(newUser);
            refreshComboBox();
        }
    }

    /**
     * Renames the current user and rebuilds the combo box so it shows the new name.
     */
    protected void jButtonChangeUser_actionPerformed() {
        TextInputDialog dlg = new TextInputDialog(this, "ユーザ名変更", "ユーザ名を指定してください",
                "ユーザ名:", userConf.getName());
        centering(dlg);
        dlg.setModal(true);
        dlg.show();
        if (dlg.returnValue != null) {
            userConf.setName(dlg.returnValue);
            refreshComboBox();
        }
    }

    /**
     * Accepts the new page width only if the text parses as an int; for example, "abc" shows the
     * red format error and leaves the width unchanged.
     */
    protected void jMenuPageWidth_actionPerformed() {
        TextInputDialog dlg = new TextInputDialog(this, "整形ページ幅指定", "テキスト整形時のページ幅を指定してください", "半角文字数（整数）:",
                userConf.getGeneralSetting().getPageWidthAsString());
        centering(dlg);
        dlg.setModal(true);
        dlg.show();
        if (dlg.returnValue != null) {
            try {
                int width = Integer.parseInt(dlg.returnValue);
                userConf.getGeneralSetting().setPageWidth(width);
            } catch (NumberFormatException nfe) {
                jLabelStatus.setText("<html><body><font color=\"red\">数値フォーマットエラー</font></body></html>");
            }
        }
    }

    /**
     * Centres the dialog over the frame; a 600 by 450 frame at (100, 50) with a 300 by 150 dialog
     * gives (600-300)/2+100 = 250 and (450-150)/2+50 = 200.
     */
    private void centering(Dialog dlg) {
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2
                + loc.y);
    }

    /**
     * Adds an empty site with id `maxSiteId`+1 and selects it. The selection event saves the
     * previous site and loads the new one, and `changed` is then set so the next `saveSite` writes
     * the panel into the new site.
     */
    protected void jButtonAddSite_actionPerformed() {
        // Protection from NullPointerException
        if (userConf == null) return;

        KpcSite newSite = new KpcSite();
        newSite.setPage(new KpcPage());
        newSite.setLink(new KpcLink());
        newSite.setEncoding(SitePanel.DEFAULT_ENCODING);
        newSite.setId(maxSiteId + 1);
        userConf.addSite(newSite);
        refreshList();
        jList1.setSelectedIndex(jList1.getModel().getSize() - 1);
        sitePanel.changed = true;
    }

    protected void jButtonRemoveSite_actionPerformed() {
        // Protection from NullPointerException
        if (userConf == null) return;

        // `getSelectedIndices` returns indices in ascending order; removing from the end keeps the
        // lower indices valid. With [1, 3], site 3 goes first; removing 1 first would shift the
        // old site 3 to index 2.
        int[] indexs = jList1.getSelectedIndices();
        // ﾘｽﾄ末尾から削除(indexs もｿｰﾄｱｯﾌﾟされている)
        for (int i = indexs.length - 1; i >= 0; i--) {
            userConf.removeSite(indexs[i]);
        }
        // Another site may now stand at the removed index, so the next selection always loads.
        listPrevIndex = -1;
        refreshList();
    }

    /**
     * Flushes panel and menu states into the current user, then writes the whole configuration to
     * `configFileName`; a panel value that can't be stored stops the save.
     */
    protected void jMenuSave_actionPerformed() {
        saveUser();
        // `write` clears `changed`, so a panel still changed could not be stored (bad number):
        // nothing is written and the status line keeps the format error.
        if (sitePanel.changed && sitePanel.site != null) return;
        try {
            saveConfigToFile();
            jLabelStatus.setText("正常に保存されました");
        } catch (IOException ioe) {
            jLabelStatus.setText(ioe.toString());
        }
    }

    /**
     * With the standalone flag set, the VM ends; otherwise only this frame is hidden and disposed,
     * and the rest of the host program keeps running.
     */
    protected void jMenuExit_actionPerformed() {
        if (SHUTDOWN_VM_ON_EXIT) {
            System.exit(0);
        } else {
            this.hide();
            this.dispose();
            System.gc();
        }
    }

    /**
     * Same flow as the other text dialogs, but the value comes from `FileChooseDialog`; the
     * centring arithmetic is the same as in `centering`.
     */
    protected void jMenuSetTextDir_actionPerformed() {
        FileChooseDialog dlg = new FileChooseDialog(this, "出力ディレクトリ指定",
                "ディレクトリを指定してください", "ディレクトリ:", userConf.getGeneralSetting().getTextOutputDir());
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2
                + loc.y);
        dlg.setModal(true);
        dlg.show();
        if (dlg.returnValue != null) {
            userConf.getGeneralSetting().setTextOutputDir(dlg.returnValue);
        }
    }

    /**
     * Shows the about box modally, centred over the frame.
     */
    protected void jMenuAbout_actionPerformed() {
        AboutBox dlg = new AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2
                + loc.y);
        dlg.setModal(true);
        dlg.show();
    }

    /**
     * The superclass call comes first so registered window listeners still get the event; a
     * closing window then goes through the same path as the Exit menu item.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jMenuExit_actionPerformed();
        }
    }

    public static void main(String[] args) {
        try {
            MainFrame frame = new MainFrame();
            frame.SHUTDOWN_VM_ON_EXIT = true;
            frame.setVisible(true);
        } catch (RuntimeException e) {
            // Without a window, Swing's threads would keep the process running.
            e.printStackTrace();
            System.exit(1);
        }
    }

}
