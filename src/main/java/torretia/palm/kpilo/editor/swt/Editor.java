/*
 * Builds a desktop SWT editor for a KPilo configuration and runs its event loop. A KpcKPiloConf
 * model is loaded into kpiloConf_ and shown in three levels: users in a combo, the chosen user's
 * sites in a list, and the chosen site's fields across tabs. The widgets and the model are linked
 * only by position: the combo index picks the user and the list index picks the site. Every
 * protected do* method reads those indices, changes the model, then rebuilds the widgets through
 * refresh, refreshUser or refreshSite so the positions line up again. save writes the model back
 * to filename_ as XML.
 */
package torretia.palm.kpilo.editor.swt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import torretia.palm.kpilo.DataManager;
import torretia.palm.kpilo.General;
import torretia.palm.kpilo.Resource;
import torretia.palm.kpilo.config.KpcKPiloConf;
import torretia.palm.kpilo.config.KpcReplace;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.converter.OPMLConverter;
import torretia.palm.kpilo.converter.PiloWebDatConverter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.xml.sax.SAXException;

/**
 * Holds both the widget references and the loaded model. A single Adaptor instance, created in
 * open, is registered as the listener on almost every control, so events from all widgets go to
 * one object.
 */
public class Editor {
	
	/**
	 * Default window size. open uses it when the system properties kpilo.editor.window.width and
	 * kpilo.editor.window.height are absent.
	 */
	private static final int WINDOW_WIDTH = 640;
	private static final int WINDOW_HEIGHT = 480;
	/**
	 * UI strings for the current locale, filled in by the constructor. Every label, tooltip and
	 * menu text is looked up here by key, so a key missing from the resource gives null text.
	 */
	private Properties lang = new Properties();
	/**
	 * The model being edited. It is empty until read succeeds or builds a sample configuration,
	 * so refresh and the do* methods find a model even when the first file is not loaded.
	 */
	private KpcKPiloConf kpiloConf_ = new KpcKPiloConf();
	/**
	 * Absolute path that save writes to. read sets it to the opened file, or to KPiloConf.xml in
	 * the working directory when a new configuration is created. Null while no file is open.
	 */
	private String filename_;
	/**
	 * The shared event listener, built in open with a reference back to this editor.
	 */
	private Adaptor adaptor_;
	private Shell shell_;
	public Shell getShell() {
	    return shell_;
	}

	static {
		// Runs once when the class loads, before any Editor exists. The http.agent system property
		// sets the User-Agent header that java.net URL connections send, including those made in
		// doSourceSelectedPage.
		General.loadProperties();
		System.setProperty("http.agent", "KPiloV1 0.6.7 (SWT Edition)");
	}

	/**
	 * Chooses the Japanese string table when the JVM's user.language is "ja", and the default
	 * table otherwise. Both resources are resolved relative to this class's package. An
	 * IOException is only printed, which leaves lang empty.
	 */
	public Editor() {
		try {
			if (("ja").equals(System.getProperty("user.language"))) {
				lang.load(getClass().getResourceAsStream("language_ja.properties"));
			}
			else {
				lang.load(getClass().getResourceAsStream("language.properties"));
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Builds the whole widget tree in this order: menu bar, tool panel, sash with the site list
	 * and tabs, status line, then sizing. It must run before read, because refresh and the refresh
	 * helpers write into these widgets. The returned shell is the one main pumps events for.
	 */
	public Shell open(Display display) {
		shell_ = new Shell(display);
		adaptor_ = new Adaptor(this);
		
		/* Menu Bar */
		MenuItem fileMenuItem, userMenuItem, helpMenuItem;
		Menu menubar, fileMenu, userMenu, helpMenu;
		menubar = new Menu(shell_, SWT.BAR);
		shell_.setMenuBar(menubar);
		{
			fileMenuItem = new MenuItem(menubar, SWT.CASCADE);
			fileMenuItem.setText(lang.getProperty("menu.file"));
			fileMenu = new Menu(fileMenuItem);
			fileMenuItem.setMenu(fileMenu);
			{
				// Each item is kept in a field so that event sources can be told apart by
				// identity, as doModifySettings does with the check items.
				miFileOpen = new MenuItem(fileMenu, SWT.PUSH);
				miFileOpen.setText(lang.getProperty("menu.file.open"));
				miFileOpen.setImage(Resource.getSwtImage(display, "open.gif"));
				miFileOpen.addSelectionListener(adaptor_);
				miFileSave = new MenuItem(fileMenu, SWT.PUSH);
				miFileSave.setText(lang.getProperty("menu.file.save"));
				miFileSave.setImage(Resource.getSwtImage(display, "save.gif"));
				miFileSave.addSelectionListener(adaptor_);
				miFileSepalator1 = new MenuItem(fileMenu, SWT.SEPARATOR);
				miFileImportUrl = new MenuItem(fileMenu, SWT.PUSH);
				miFileImportUrl.setText(lang.getProperty("menu.file.importUrl"));
				miFileImportUrl.addSelectionListener(adaptor_);
				miFileImportFile = new MenuItem(fileMenu, SWT.PUSH);
				miFileImportFile.setText(lang.getProperty("menu.file.importFile"));
				miFileImportFile.addSelectionListener(adaptor_);
				miFileSepalator2 = new MenuItem(fileMenu, SWT.SEPARATOR);
				miFileQuit = new MenuItem(fileMenu, SWT.PUSH);
				miFileQuit.setText(lang.getProperty("menu.file.quit"));
				miFileQuit.addSelectionListener(adaptor_);
			}
		}
		{
			userMenuItem = new MenuItem(menubar, SWT.CASCADE);
			userMenuItem.setText(lang.getProperty("menu.user"));
			userMenu = new Menu(userMenuItem);
			userMenuItem.setMenu(userMenu);
			{
				miUserPageWidth = new MenuItem(userMenu, SWT.PUSH);
				miUserPageWidth.setText(lang.getProperty("menu.user.pageWidth"));
				miUserPageWidth.addSelectionListener(adaptor_);
				new MenuItem(userMenu, SWT.SEPARATOR);
				miUserOutputDir = new MenuItem(userMenu, SWT.PUSH);
				miUserOutputDir.setText(lang.getProperty("menu.user.outputDir"));
				miUserOutputDir.addSelectionListener(adaptor_);
				// The CHECK items reflect the selected user's general settings. refreshUser sets
				// their state from the model, and doModifySettings writes a toggled state back to
				// the model.
				miUserExtractText = new MenuItem(userMenu, SWT.CHECK);
				miUserExtractText.setText(lang.getProperty("menu.user.extractText"));
				miUserExtractText.addSelectionListener(adaptor_);
				miUserExtractMedoc = new MenuItem(userMenu, SWT.CHECK);
				miUserExtractMedoc.setText(lang.getProperty("menu.user.extractMedoc"));
				miUserExtractMedoc.addSelectionListener(adaptor_);
				miUserInstallPdb = new MenuItem(userMenu, SWT.CHECK);
				miUserInstallPdb.setText(lang.getProperty("menu.user.installPdb"));
				miUserInstallPdb.addSelectionListener(adaptor_);
				miUserCheckHttpHead = new MenuItem(userMenu, SWT.CHECK);
				miUserCheckHttpHead.setText(lang.getProperty("menu.user.checkHttpHead"));
				miUserCheckHttpHead.addSelectionListener(adaptor_);
				new MenuItem(userMenu, SWT.SEPARATOR);
				miUserHotsyncDaily = new MenuItem(userMenu, SWT.CHECK);
				miUserHotsyncDaily.setText(lang.getProperty("menu.user.hotsyncDaily"));
				miUserHotsyncDaily.addSelectionListener(adaptor_);
			}
		}
		{
			helpMenuItem = new MenuItem(menubar, SWT.CASCADE);
			helpMenuItem.setText(lang.getProperty("menu.help"));
			helpMenu = new Menu(helpMenuItem);
			helpMenuItem.setMenu(helpMenu);
			{
				miHelpReadme = new MenuItem(helpMenu, SWT.PUSH);
				miHelpReadme.setText(lang.getProperty("menu.help.readme"));
				miHelpReadme.addSelectionListener(adaptor_);
				miHelpRegexp = new MenuItem(helpMenu, SWT.PUSH);
				miHelpRegexp.setText(lang.getProperty("menu.help.regexp"));
				miHelpRegexp.addSelectionListener(adaptor_);
				miHelpSepalator1 = new MenuItem(helpMenu, SWT.SEPARATOR);
				miHelpAbout = new MenuItem(helpMenu, SWT.PUSH);
				miHelpAbout.setText(lang.getProperty("menu.help.about"));
				miHelpAbout.addSelectionListener(adaptor_);
				miHelpSepalator2 = new MenuItem(helpMenu, SWT.SEPARATOR);
				miHelpProperties = new MenuItem(helpMenu, SWT.PUSH);
				miHelpProperties.setText(lang.getProperty("menu.help.properties"));
				miHelpProperties.addSelectionListener(adaptor_);
			}
		}
		
		/* Layout */
		GridLayout gridLayout = new GridLayout(1, true);
		// A single column, so the tool panel, the sash and the status label stack vertically.
		// Their layout data is assigned near the end of open, once all three exist.
		shell_.setLayout(gridLayout);
		
		ToolBar fileTool, userTool, tbSites, tbrTableTool;
		
		Composite toolPanel = new Composite(shell_, SWT.NONE);
		{
			// Four columns: file toolbar, user label, user combo and user toolbar. Only the combo
			// gets FILL_HORIZONTAL, so it takes up any spare width.
			GridLayout toolLayout = new GridLayout(4, false);
			toolLayout.marginHeight = 1;
			toolPanel.setLayout(toolLayout);

			fileTool = new ToolBar(toolPanel, SWT.NONE);
			fileTool.setLayoutData(new GridData());
			tiFileOpen = new ToolItem(fileTool, SWT.PUSH);
			tiFileOpen.setImage(Resource.getSwtImage(display, "open.gif"));
			tiFileOpen.setToolTipText(lang.getProperty("tool.file.open.tip"));
			tiFileOpen.addSelectionListener(adaptor_);
			tiFileSave = new ToolItem(fileTool, SWT.PUSH);
			tiFileSave.setImage(Resource.getSwtImage(display, "save.gif"));
			tiFileSave.setToolTipText(lang.getProperty("tool.file.save.tip"));
			tiFileSave.addSelectionListener(adaptor_);
	
			Label userLabel = new Label(toolPanel, SWT.NONE);
			userLabel.setLayoutData(new GridData());
			userLabel.setText(lang.getProperty("label.user"));
			// Read-only, so its entries are only the names that refresh adds in model order. This
			// keeps the selection index equal to the user's index in kpiloConf_.
			cmbUsers = new Combo(toolPanel, SWT.READ_ONLY);
			cmbUsers.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			cmbUsers.addSelectionListener(adaptor_);
	
			userTool = new ToolBar(toolPanel, SWT.NONE);
			userTool.setLayoutData(new GridData());
			tiUserNew = new ToolItem(userTool, SWT.PUSH);
			tiUserNew.setText(lang.getProperty("tool.user.new"));
			tiUserNew.addSelectionListener(adaptor_);
			tiUserChange = new ToolItem(userTool, SWT.PUSH);
			tiUserChange.setText(lang.getProperty("tool.user.change"));
			tiUserChange.addSelectionListener(adaptor_);
			tiUserDelete = new ToolItem(userTool, SWT.PUSH);
			tiUserDelete.setText(lang.getProperty("tool.user.delete"));
			tiUserDelete.addSelectionListener(adaptor_);
		}

		// Left pane holds the site list and its toolbar; right pane holds the tab folder.
		// setWeights later splits the width 2:8, so the list gets a fifth.
		SashForm sash = new SashForm(shell_, SWT.HORIZONTAL);
		{
			Composite cmpLeft = new Composite(sash, SWT.NONE);
			cmpLeft.setLayout(new GridLayout(1, false));
			// Single selection, and entries are added in the user's site order. getSelectionIndex
			// therefore maps straight to user.getSite(index).
			lstSites = new List(cmpLeft, SWT.SINGLE|SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
			lstSites.addSelectionListener(adaptor_);
			lstSites.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			tbSites = new ToolBar(cmpLeft, SWT.NONE);
			tbSites.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			tiSiteAdd = new ToolItem(tbSites, SWT.PUSH);
			tiSiteAdd.setImage(Resource.getSwtImage(display, "plus.gif"));
			tiSiteAdd.setToolTipText(lang.getProperty("tool.site.add"));
			tiSiteAdd.addSelectionListener(adaptor_);
			tiSiteRemove = new ToolItem(tbSites, SWT.PUSH);
			tiSiteRemove.setImage(Resource.getSwtImage(display, "minus.gif"));
			tiSiteRemove.setToolTipText(lang.getProperty("tool.site.remove"));
			tiSiteRemove.addSelectionListener(adaptor_);
			tiSiteSepalator = new ToolItem(tbSites, SWT.SEPARATOR);
			tiSiteRise = new ToolItem(tbSites, SWT.PUSH);
			tiSiteRise.setImage(Resource.getSwtImage(display, "rise.gif"));
			tiSiteRise.setToolTipText(lang.getProperty("tool.site.rize"));
			tiSiteRise.addSelectionListener(adaptor_);
			tiSiteDown = new ToolItem(tbSites, SWT.PUSH);
			tiSiteDown.setImage(Resource.getSwtImage(display, "down.gif"));
			tiSiteDown.setToolTipText(lang.getProperty("tool.site.down"));
			tiSiteDown.addSelectionListener(adaptor_);
			
			// The tab folder holds the main settings, the replace table and the source/test view,
			// plus a browser tab on Windows x86. Its selection decides what refreshSite does after
			// loading a site.
			tab = new TabFolder(sash, SWT.NONE);
			{
				Composite site = new Composite(tab, SWT.NONE);
				// One label column followed by three control columns. makeGridData(…, 3) lets each
				// field fill the rest of its row, while the type row places its three radio
				// buttons in the three columns instead.
				site.setLayout(new GridLayout(4, false));
	
				Label lblType = new Label(site, SWT.NONE);
				lblType.setText(lang.getProperty("label.type"));
				lblType.setLayoutData(new GridData());
				
				// The three type radios are also set as a group by setSiteBoxesEditable, which
				// guarantees exactly one is selected whenever a site is loaded.
				btnHtml = new Button(site, SWT.RADIO);
				btnHtml.setText(lang.getProperty("button.type.html"));
				btnHtml.setLayoutData(new GridData());
				btnHtml.addSelectionListener(adaptor_);
				btnRss = new Button(site, SWT.RADIO);
				btnRss.setText(lang.getProperty("button.type.rss"));
				btnRss.setLayoutData(new GridData());
				btnRss.addSelectionListener(adaptor_);
				btnSkip = new Button(site, SWT.RADIO);
				btnSkip.setText(lang.getProperty("button.type.skip"));
				btnSkip.setLayoutData(new GridData());
				btnSkip.addSelectionListener(adaptor_);
				
				Label lblName = new Label(site, SWT.NONE);
				lblName.setText(lang.getProperty("label.name"));
				lblName.setLayoutData(new GridData());
				txtName = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtName.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtName.addModifyListener(adaptor_);
	
				Label lblImageAlt = new Label(site, SWT.NONE);
				lblImageAlt.setText(lang.getProperty("label.image"));
				lblImageAlt.setLayoutData(new GridData());
				btnImageAlt = new Button(site, SWT.CHECK);
				btnImageAlt.setText(lang.getProperty("button.image.alt"));
				btnImageAlt.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				btnImageAlt.addSelectionListener(adaptor_);
	
				Label lblLinkHref = new Label(site, SWT.NONE);
				lblLinkHref.setText(lang.getProperty("label.link"));
				lblLinkHref.setLayoutData(new GridData());
				btnLinkHref = new Button(site, SWT.CHECK);
				btnLinkHref.setText(lang.getProperty("button.link.href"));
				btnLinkHref.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				btnLinkHref.addSelectionListener(adaptor_);
	
				Label lblEncoding = new Label(site, SWT.NONE);
				lblEncoding.setText(lang.getProperty("label.encoding"));
				lblEncoding.setLayoutData(new GridData());
				// An editable drop-down: the listed names are only suggestions. Whatever text the
				// user types is stored into the site by doModifySettings and used as the charset
				// name in doSourceSelectedPage.
				cmbEncoding = new Combo(site, SWT.SINGLE|SWT.DROP_DOWN);
				cmbEncoding.add("JISAutoDetect");
				cmbEncoding.add("Shift_JIS");
				cmbEncoding.add("EUCJIS");
				cmbEncoding.add("SJIS");
				cmbEncoding.add("JIS");
				cmbEncoding.add("ISO-8859-1");
				cmbEncoding.add("UTF-8");
				cmbEncoding.add("UTF-7");
				cmbEncoding.add("UTF-16");
				cmbEncoding.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				cmbEncoding.addModifyListener(adaptor_);
	
				Label lblUrl = new Label(site, SWT.NONE);
				lblUrl.setText(lang.getProperty("label.url"));
				lblUrl.setLayoutData(new GridData());
				txtUrl = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtUrl.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtUrl.addModifyListener(adaptor_);
	
				Label lblCutFrom = new Label(site, SWT.NONE);
				lblCutFrom.setText(lang.getProperty("label.cutFrom"));
				lblCutFrom.setLayoutData(new GridData());
				txtCutFrom = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtCutFrom.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtCutFrom.addModifyListener(adaptor_);
	
				Label lblCutTo = new Label(site, SWT.NONE);
				lblCutTo.setText(lang.getProperty("label.cutTo"));
				lblCutTo.setLayoutData(new GridData());
				txtCutTo = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtCutTo.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtCutTo.addModifyListener(adaptor_);
	
				Label lblScript = new Label(site, SWT.NONE);
				lblScript.setText(lang.getProperty("label.script"));
				lblScript.setLayoutData(new GridData());
				txtScript = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtScript.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtScript.addModifyListener(adaptor_);
	
				Label lblLink = new Label(site, SWT.NONE);
				lblLink.setText(lang.getProperty("label.trace"));
				lblLink.setLayoutData(new GridData());
				btnLink = new Button(site, SWT.CHECK);
				btnLink.setText(lang.getProperty("button.trace"));
				btnLink.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				btnLink.addSelectionListener(adaptor_);
	
				Label lblUrlMatch = new Label(site, SWT.NONE);
				lblUrlMatch.setText(lang.getProperty("label.match"));
				lblUrlMatch.setLayoutData(new GridData());
				txtUrlMatch = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtUrlMatch.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtUrlMatch.addModifyListener(adaptor_);
	
				Label lblLinkCutFrom = new Label(site, SWT.NONE);
				lblLinkCutFrom.setText(lang.getProperty("label.cutFrom"));
				lblLinkCutFrom.setLayoutData(new GridData());
				txtLinkCutFrom = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtLinkCutFrom.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtLinkCutFrom.addModifyListener(adaptor_);
	
				Label lblLinkCutTo = new Label(site, SWT.NONE);
				lblLinkCutTo.setText(lang.getProperty("label.cutTo"));
				lblLinkCutTo.setLayoutData(new GridData());
				txtLinkCutTo = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtLinkCutTo.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtLinkCutTo.addModifyListener(adaptor_);
	
				Label lblLinkScript = new Label(site, SWT.NONE);
				lblLinkScript.setText(lang.getProperty("label.script"));
				lblLinkScript.setLayoutData(new GridData());
				txtLinkScript = new Text(site, SWT.SINGLE|SWT.BORDER);
				txtLinkScript.setLayoutData(makeGridData(GridData.FILL_HORIZONTAL, 3));
				txtLinkScript.addModifyListener(adaptor_);
	
				Label lblNote = new Label(site, SWT.NONE);
				lblNote.setText(lang.getProperty("label.regexp"));
				// Spans all four columns so the note takes a full row below the fields.
				GridData gridLabelNote = new GridData();
				gridLabelNote.horizontalSpan = 4;
				lblNote.setLayoutData(gridLabelNote);
				
				tabMain = new TabItem(tab, SWT.NONE);
				tabMain.setControl(site);
				tabMain.setText(lang.getProperty("tab.main"));
			}
			{
				Composite replace = new Composite(tab, SWT.NONE);
				replace.setLayout(new GridLayout(1, false));
				// Columns are regexp flag, search and replacement, in that order.
				// doRestrustReplaceTable reads text positions 0, 1 and 2 in the same order. MULTI
				// selection is what allows doRowRemove to delete several rows at once.
				tblReplace = new Table(replace, SWT.FULL_SELECTION|SWT.MULTI|SWT.BORDER);
				tblReplace.setHeaderVisible(true);
				tblReplace.setLinesVisible(true);
				tblReplace.addSelectionListener(adaptor_);
				tblReplace.setLayoutData(new GridData(GridData.FILL_BOTH));
				
				TableColumn columnRegexp = new TableColumn(tblReplace, SWT.LEFT);
				columnRegexp.setText(lang.getProperty("column.regexp"));
				columnRegexp.setWidth(60);
				TableColumn columnSearch = new TableColumn(tblReplace, SWT.LEFT);
				columnSearch.setText(lang.getProperty("column.search"));
				columnSearch.setWidth(200);
				TableColumn columnReplacement = new TableColumn(tblReplace, SWT.LEFT);
				columnReplacement.setText(lang.getProperty("column.replacement"));
				columnReplacement.setWidth(200);

				tbrTableTool = new ToolBar(replace, SWT.NONE);
				tbrTableTool.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
				tiRowAdd = new ToolItem(tbrTableTool, SWT.PUSH);
				tiRowAdd.setImage(Resource.getSwtImage(display, "new.gif"));
				tiRowAdd.setToolTipText(lang.getProperty("tool.row.add"));
				tiRowAdd.addSelectionListener(adaptor_);
				tiRowRemove = new ToolItem(tbrTableTool, SWT.PUSH);
				tiRowRemove.setImage(Resource.getSwtImage(display, "delete.gif"));
				tiRowRemove.setToolTipText(lang.getProperty("tool.row.delete"));
				tiRowRemove.addSelectionListener(adaptor_);
				new ToolItem(tbrTableTool, SWT.SEPARATOR);
				tiRowRise = new ToolItem(tbrTableTool, SWT.PUSH);
				tiRowRise.setImage(Resource.getSwtImage(display, "rise.gif"));
				tiRowRise.setToolTipText(lang.getProperty("tool.row.rise"));
				tiRowRise.addSelectionListener(adaptor_);
				tiRowDown = new ToolItem(tbrTableTool, SWT.PUSH);
				tiRowDown.setImage(Resource.getSwtImage(display, "down.gif"));
				tiRowDown.setToolTipText(lang.getProperty("tool.row.down"));
				tiRowDown.addSelectionListener(adaptor_);
				
				tabTable = new TabItem(tab, SWT.NONE);
				tabTable.setControl(replace);
				tabTable.setText(lang.getProperty("tab.table"));
			}
			{
				Composite test = new Composite(tab, SWT.NONE);
				test.setLayout(new GridLayout(2, false));
				
				// Shows the fetched page text. It spans both columns of the test tab, and the two
				// radio buttons sit in the row below it.
				txtSource = new Text(test, SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
				GridData textGrid = new GridData(GridData.FILL_BOTH);
				textGrid.horizontalSpan = 2;
				txtSource.setLayoutData(textGrid);
				txtSource.setEditable(false);
				txtSource.setBackground(new Color(Display.getCurrent(),
						0xFF, 0xFF, 0xFF)
						);
				
				// These two radios report mouse events rather than selection events. refreshSite
				// checks which one is selected to decide whether to reload the raw source or rerun
				// the test.
				btnSource = new Button(test, SWT.RADIO);
				btnSource.setText(lang.getProperty("button.source"));
				btnSource.addMouseListener(adaptor_);
				btnSource.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
				
				btnTest = new Button(test, SWT.RADIO);
				btnTest.setText(lang.getProperty("button.test"));
				btnTest.addMouseListener(adaptor_);
				btnTest.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
				
				tabView = new TabItem(tab, SWT.NONE);
				tabView.setControl(test);
				tabView.setText(lang.getProperty("tab.view"));
			}
			// The browser tab exists only when isWindowsOS is true. It embeds the "Shell.Explorer"
			// OLE control and stores its automation object for navigate. On other platforms
			// tabBrowse and oleAutomation stay null, and navigate returns before touching them.
			if (isWindowsOS()) {
				OleFrame webFrame = new OleFrame(tab, SWT.NONE);
				OleControlSite webControlSite = new OleControlSite(webFrame, SWT.NONE, "Shell.Explorer");
				oleAutomation = new OleAutomation(webControlSite);
				boolean activated = webControlSite.doVerb(OLE.OLEIVERB_INPLACEACTIVATE) == 0;
				tabBrowse = new TabItem(tab, SWT.NONE);
				tabBrowse.setControl(webFrame);
				tabBrowse.setText(lang.getProperty("tab.browser"));
			}
			// Tab changes go to the same shared listener as every other control.
			tab.addSelectionListener(adaptor_);
		}
		// Relative weights: 2 of 10 parts go to the site list, 8 of 10 to the tab folder.
		sash.setWeights(new int[] {2, 8});
		
		/* Status Line */
		lblStatus = new Label(shell_, SWT.LEFT|SWT.HORIZONTAL|SWT.BORDER);
		// Placeholder text, replaced by save and by import failures.
		lblStatus.setText("STATUS BAR");
		
		toolPanel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		lblStatus.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		shell_.setImage(Resource.getSwtImage(display, "syncicon.gif"));
		shell_.setText("KPiloV1 Editor");
		
		// Starts from the defaults; each dimension can be overridden separately. For example,
		// -Dkpilo.editor.window.width=800 alone gives an 800x480 window. A non-numeric width
		// raises NumberFormatException before height is parsed, so height keeps its default. A bad
		// height keeps the width already parsed. Either way the error dialog is shown and the
		// window still opens.
		int width = WINDOW_WIDTH, height = WINDOW_HEIGHT;
		try {
			width = Integer.parseInt(System.getProperty(
					"kpilo.editor.window.width", String.valueOf(width))
					);
			height = Integer.parseInt(System.getProperty(
					"kpilo.editor.window.height", String.valueOf(height))
					);
		}
		catch (NumberFormatException nfe) {
			errorDialog(nfe, null);
		}
		shell_.setSize(width, height);
		shell_.open();
		return shell_;
	}
	
	/**
	 * Protected widget fields, so event sources can be compared by identity outside this class.
	 */
	protected MenuItem miFileOpen, miFileSave, miFileSepalator1, miFileImportUrl,
		miFileImportFile, miFileSepalator2, miFileQuit;
	protected MenuItem miUserPageWidth,
		miUserOutputDir, miUserExtractText, miUserExtractMedoc,
		miUserInstallPdb, miUserCheckHttpHead, miUserHotsyncDaily;
	protected MenuItem miHelpReadme, miHelpRegexp,miHelpSepalator1,
		miHelpAbout, miHelpSepalator2, miHelpProperties;
	
	protected ToolItem tiFileOpen, tiFileSave,
		tiUserNew, tiUserChange, tiUserDelete;
	protected Combo cmbUsers;
	protected List lstSites;
	protected ToolItem tiSiteAdd, tiSiteRemove, tiSiteSepalator,
		tiSiteRise, tiSiteDown;
	private TabFolder tab;
	protected TabItem tabMain, tabTable, tabView, tabBrowse;
	private Combo cmbEncoding;
	private Button btnHtml, btnRss, btnSkip,
		btnImageAlt, btnLinkHref, btnLink;
	private Text txtName, txtUrl,
		txtCutFrom, txtCutTo, txtScript, 
		txtUrlMatch, txtLinkCutFrom, txtLinkCutTo, txtLinkScript; 
	protected Table tblReplace;
	protected ToolItem tiRowAdd, tiRowRemove, tiRowRise, tiRowDown;
	protected Text txtSource;
	protected Button btnSource, btnTest;  
	/**
	 * Assigned only on Windows x86, where navigate casts it back to OleAutomation.
	 */
	private Object oleAutomation;
	private Label lblStatus;
	
	/**
	 * True once the browser tab has loaded the current site's URL. refreshSite resets it to false,
	 * so the next doBrowseSelectedPage navigates again after the site changes.
	 */
	private boolean navigated_ = false;

	/**
	 * Shows the site's type and sets which fields can be edited. Exactly one flag must be true,
	 * otherwise a RuntimeException is thrown before any widget changes. html enables every field.
	 * rss enables all but the page cut-from, cut-to and script fields. skip disables them all.
	 * Example: (false, true, false) leaves txtUrl editable but makes txtCutFrom read-only.
	 */
	private void setSiteBoxesEditable(boolean html, boolean rss, boolean skip) {
		// True only when exactly one of the three flags is set. (true, true, false) and (false,
		// false, false) both fall through to the exception.
		if (html && !rss && !skip ||
				!html && rss && !skip ||
				!html && !rss && skip) {
			// exclusive boolean assertion.
			// allowed only exclusive selection
		}
		else {
			throw new RuntimeException("Assertion: Invalid state of html/rss/skip flag");
		}
		btnHtml.setSelection(html);
		btnRss.setSelection(rss);
		btnSkip.setSelection(skip);
		txtName.setEditable(html || rss);
		btnImageAlt.setEnabled(html || rss);
		btnLinkHref.setEnabled(html || rss);
		cmbEncoding.setEnabled(html || rss);
		txtUrl.setEditable(html || rss);
		txtCutFrom.setEditable(html);
		txtCutTo.setEditable(html);
		txtScript.setEditable(html);
		btnLink.setEnabled(html || rss);
		txtUrlMatch.setEditable(html || rss);
		txtLinkCutFrom.setEditable(html || rss);
		txtLinkCutTo.setEditable(html || rss);
		txtLinkScript.setEditable(html || rss);
	}
	
	/**
	 * Builds GridData from an SWT style constant with a column span. Here it gives the controls
	 * that fill the three columns to the right of a label.
	 */
	private GridData makeGridData(int swt, int horizontalSpan) {
		GridData grid = new GridData(swt);
		grid.horizontalSpan = horizontalSpan;
		return grid;
	}
	/**
	 * Returns null when the combo has no selection (index -1); otherwise returns the model user at
	 * that same index.
	 */
	protected KpcUser getSelectedUser() {
		int userIndex = cmbUsers.getSelectionIndex();
		if (userIndex == -1) return null;
		return kpiloConf_.getUser(userIndex);
	}
	/**
	 * Returns null when there is no user or no list selection; otherwise returns the user's site
	 * at the list index.
	 */
	private KpcSite getSelectedSite(KpcUser selectedUser) {
		if (selectedUser == null) return null;
		int siteIndex = lstSites.getSelectionIndex();
		if (siteIndex == -1) return null;
		return selectedUser.getSite(siteIndex);
	}
	private KpcSite getSelectedSite() {
		return getSelectedSite(getSelectedUser());
	}
	/**
	 * Returns the largest site id of the user, or 0 when the user has no sites or all ids are 0 or
	 * negative. With ids 3, 7 and 5 it returns 7, so doSiteAdd creates a site with id 8.
	 */
	private int getMaxSiteId(KpcUser user) {
		int max=0;
		for (int i=0; i<user.sizeSite(); i++) {
			int id = user.getSite(i).getId();
			if (id > max) {
				max = id;
			}
		}
		return max;
	}
	
	/**
	 * Needs both conditions: os.arch must start with "x86" and os.name must start with "Windows".
	 * A JVM reporting arch "amd64" on Windows therefore returns false and gets no browser tab.
	 */
	private boolean isWindowsOS() {
		if (System.getProperty("os.arch").startsWith("x86") &&
				System.getProperty("os.name").startsWith("Windows")) {
			return true;
		}
		return false;
	}

	/**
	 * Calls the OLE control's Navigate method with the url as its named URL argument. It first
	 * looks up the dispatch ids of the method and its parameter by name, then invokes by id.
	 * Returns at once off Windows x86, where no control exists.
	 */
	private void navigate(String url) {
		if(isWindowsOS() == false) return;
		OleAutomation ole = (OleAutomation)oleAutomation;
		// Index 0 receives the id of the method "Navigate" and index 1 the id of its parameter
		// "URL"; both are used in the invoke call.
		int[] rgdispid = ole.getIDsOfNames(new String[]{"Navigate", "URL"});
		int dispIdMember = rgdispid[0];
		Variant[] rgvarg = new Variant[1];
		rgvarg[0] = new Variant(url);
		int[] rgdispidNamedArgs = new int[1];
		rgdispidNamedArgs[0] = rgdispid[1];
		ole.invoke(dispIdMember, rgvarg, rgdispidNamedArgs);
	}

	/**
	 * Rebuilds the user combo from the model, then selects and loads the first user. With no users
	 * only the site list is cleared; the site panel keeps whatever it showed before.
	 */
	protected void refresh() {
		cmbUsers.removeAll();
		if (kpiloConf_.sizeUser() > 0) {
			for (int i=0; i<kpiloConf_.sizeUser(); i++) {
				cmbUsers.add(kpiloConf_.getUser(i).getName());
			}
			// The selection always resets to the first user. Callers that want a different user,
			// such as doAddUser and doChangeUser, reselect and call refreshUser again afterwards.
			cmbUsers.select(0);
			refreshUser(0);
		}
		else {
			lstSites.removeAll();
		}
	}

	/**
	 * Loads user number index: copies five user-level settings into the check menu items, rebuilds
	 * the site list in model order, then selects and loads the first site.
	 */
	protected void refreshUser(int index) {
		KpcUser user = kpiloConf_.getUser(index);
		
		miUserCheckHttpHead.setSelection(
			user.getGeneralSetting().getGetModifiedSiteOnly(false)
			);
		miUserExtractMedoc.setSelection(
			user.getGeneralSetting().getMedocOutput(false)
			);
		miUserExtractText.setSelection(
			user.getGeneralSetting().getTextOutput()
			);
		miUserHotsyncDaily.setSelection(
			user.getHotSyncMode().getGetOncePerDate(false)
			);
		miUserInstallPdb.setSelection(
			user.getGeneralSetting().getInstallMedoc(false)
			);

	    // Rebuilding the list drops its selection, so callers that want a site other than the
	    // first set it again and call refreshSite themselves.
	    lstSites.removeAll();
		for (int i=0; i<user.sizeSite(); i++) {
			lstSites.add(user.getSite(i).getName());
		}
		// With no sites nothing is selected, and the site panel keeps its previous contents.
		if (lstSites.getItemCount() > 0) {
			lstSites.select(0);
			refreshSite(0);
		}
	}
	
	/**
	 * Loads site number index of the user selected in the combo into every site control, then acts
	 * on the current tab. A null type or "html" in any letter case gives html mode, "rss" gives
	 * rss mode, and any other value gives skip mode. For example, "RSS" shows rss and "foo" shows
	 * skip.
	 */
	protected void refreshSite(int index) {
		KpcSite site = kpiloConf_.getUser(cmbUsers.getSelectionIndex()).getSite(index);
		if (site.getType() == null || "html".equalsIgnoreCase(site.getType())) {  
			setSiteBoxesEditable(true, false, false);
		}
		else if ("rss".equalsIgnoreCase(site.getType())) {
			setSiteBoxesEditable(false, true, false);
		}
		else {
			setSiteBoxesEditable(false, false, true);
		}
		// SWT sends a modify event for each setText on these Text and Combo controls, so the
		// listener is notified with the values just read from the same site.
		btnImageAlt.setSelection(site.getShowImageAlt());
		btnLink.setSelection(site.getTraceLink());
		btnLinkHref.setSelection(site.getShowLinkHref());
		cmbEncoding.setText(site.getEncoding());
		txtCutFrom.setText(site.getPage().getStartWith());
		txtCutTo.setText(site.getPage().getEndWith());
		txtLinkCutFrom.setText(site.getLink().getStartWith());
		txtLinkCutTo.setText(site.getLink().getEndWith());
		txtLinkScript.setText(site.getLink().getExpFile());
		txtName.setText(site.getName());
		txtScript.setText(site.getPage().getExpFile());
		txtUrl.setText(site.getPage().getURL());
		txtUrlMatch.setText(site.getLink().getURLFilter());
		
		// The old source text is cleared and the table is rebuilt from the model. This discards
		// table edits that doRestrustReplaceTable has not yet copied into the site.
		txtSource.setText("");
		tblReplace.removeAll();
		for (int i=0; i<site.sizeReplace(); i++) {
			KpcReplace replace = site.getReplace(i);
			// One row per replace entry, with text in the same column order the table was built
			// with.
			TableItem item = new TableItem(tblReplace, SWT.NONE);
			item.setText(new String[] {
					replace.getUseRegExpAsString(),
					replace.getSearch(), replace.getOutput()
			});
		}
		
		// Get the selected tabitem.
		// If it is the "browser" tab, we will open the page immediately.
		navigated_ = false;
		// Repeats the current tab's action for the newly loaded site. On the browser tab the URL
		// loads at once. On the view tab the source is fetched again, or the test is rerun,
		// depending on which radio is selected.
		TabItem[] tabs = tab.getSelection();
		if (tabs.length == 1 && tabs[0] == tabBrowse) {
			doBrowseSelectedPage();
		}
		else if (tabs.length == 1 && tabs[0] == tabView) {
			if (btnSource.getSelection()) {
				doSourceSelectedPage();
			}
			else if (btnTest.getSelection()) {
				doTestSelectedPage();
			}
		}
		else {
			navigate(null);
		}
	}
	

	/**
	 * Navigates at most once per site load; later calls return until refreshSite clears
	 * navigated_.
	 */
	protected void doBrowseSelectedPage() {
		if (navigated_) return;
		navigate(txtUrl.getText());
		navigated_ = true;
	}

	/**
	 * Downloads the page at the URL field and decodes it with the encoding combo's text as the
	 * charset name. Lines are joined with "\n", so CRLF line endings come out as plain newlines.
	 * An empty or malformed URL, or an unknown charset name, raises an IOException subtype that is
	 * shown in the error dialog. The connection is closed once read, or on a failure.
	 */
	protected void doSourceSelectedPage() {
		String location = txtUrl.getText();
		if (location != null) {
			try (BufferedReader br = new BufferedReader(
						new InputStreamReader(
								new URL(location).openStream(),
								cmbEncoding.getText()
								)
						)) {
				StringBuffer sb = new StringBuffer(1024);
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				txtSource.setText(sb.toString());
			}
			catch (IOException ioe) {
				errorDialog(ioe, null);
			}
		}
	}
	
	/**
	 * Sets the site's last-modified value to 0 on the model itself, so the change is also kept if
	 * the configuration is saved. It then queues a RunnableAgent on the UI thread's asyncExec
	 * queue, which runs after the current event has finished.
	 */
	protected void doTestSelectedPage() {
		KpcUser user = getSelectedUser();
		KpcSite site = getSelectedSite(user);
		// it should return null if nothing is selected
		if (site == null) return;
		site.setLastModified(0L);
		Display.getCurrent().asyncExec(
				new RunnableAgent(site,
						user.getGeneralSetting(),
						this)
				);
	}
	
	/**
	 * Replaces the site's whole replace list with the current table rows, taken from top to
	 * bottom. Column 0 is compared with "true" ignoring case, so "TRUE" turns regexp on while
	 * "yes" or an empty cell turns it off.
	 */
	protected void doRestrustReplaceTable() {
		int userIndex = cmbUsers.getSelectionIndex();
		KpcUser user = kpiloConf_.getUser(userIndex);
		if (user == null) return;
		int siteIndex = lstSites.getSelectionIndex();
		KpcSite site = user.getSite(siteIndex);
		if (site == null) return;
		
		site.clearReplace();
		
		TableItem[] items = tblReplace.getItems();
		for (int i=0; i<items.length; i++) {
			KpcReplace replace = new KpcReplace();
			replace.setUseRegExp(items[i].getText(0).equalsIgnoreCase("true"));
			replace.setSearch(items[i].getText(1));
			replace.setOutput(items[i].getText(2));
			site.addReplace(replace);
		}
	}

	/**
	 * Copies one control's value into the selected site or user, choosing the target field by
	 * comparing the event source with the field references. The early returns need a user, and a
	 * selected site for all but the user-level menu settings, which apply to a user without sites.
	 */
	protected void doModifySettings(Object source) {
		int userIndex = cmbUsers.getSelectionIndex();
		KpcUser user = kpiloConf_.getUser(userIndex);
		if (user == null) return;
		int siteIndex = lstSites.getSelectionIndex();
		KpcSite site = (siteIndex < 0) ? null : user.getSite(siteIndex);
		if (site == null && !(source instanceof MenuItem)) return;

		if (source instanceof Text) {
			Text text = (Text)source;
			if (text == txtName) {
				site.setName(text.getText());
			}
			else if (text == txtUrl) {
				site.getPage().setURL(text.getText());
			}
			else if (text == txtCutFrom) {
				site.getPage().setStartWith(text.getText());
			}
			else if (text == txtCutTo) {
				site.getPage().setEndWith(text.getText());
			}
			else if (text == txtScript) {
				site.getPage().setExpFile(text.getText());
			}
			else if (text == txtUrlMatch) {
				site.getLink().setURLFilter(text.getText());
			}
			else if (text == txtLinkCutFrom) {
				site.getLink().setStartWith(text.getText());
			}
			else if (text == txtLinkCutTo) {
				site.getLink().setEndWith(text.getText());
			}
			else if (text == txtLinkScript) {
				site.getLink().setExpFile(text.getText());
			}
		}
		else if (source instanceof Combo) {
			Combo combo = (Combo)source;
			if (combo == cmbEncoding) {
				site.setEncoding(combo.getText());
			}
		}
		else if (source instanceof Button) {
			Button button = (Button)source;
			// SWT sends a selection event both to the radio being turned on and to the one being
			// turned off. Checking getSelection lets only the newly chosen type update the model.
			if (button == btnHtml) {
				if (button.getSelection()) {
					site.setType("html");
					setSiteBoxesEditable(true, false, false);
				}
			}
			else if (button == btnRss) {
				if (button.getSelection()) {
					site.setType("rss");
					setSiteBoxesEditable(false, true, false);
				}
			}
			else if (button == btnSkip) {
				if (button.getSelection()) {
					site.setType("skip");
					setSiteBoxesEditable(false, false, true);
				}
			}
			else if (button == btnImageAlt) {
				site.setShowImageAlt(button.getSelection());
			}
			else if (button == btnLink) {
				site.setTraceLink(button.getSelection());
			}
			else if (button == btnLinkHref) {
				site.setShowLinkHref(button.getSelection());
			}
		}
		else if (source instanceof MenuItem) {
			MenuItem item = (MenuItem)source;
			if (item == miUserCheckHttpHead) {
				user.getGeneralSetting().setGetModifiedSiteOnly(item.getSelection());
			}
			else if (item == miUserExtractMedoc) {
				user.getGeneralSetting().setMedocOutput(item.getSelection());
			}
			else if (item == miUserExtractText) {
				user.getGeneralSetting().setTextOutput(item.getSelection());
			}
			else if (item == miUserHotsyncDaily) {
				user.getHotSyncMode().setGetOncePerDate(item.getSelection());
			}
			else if (item == miUserInstallPdb) {
				user.getGeneralSetting().setInstallMedoc(item.getSelection());
			}
			else if (item == miUserOutputDir) {
				// Opens at the absolute form of the current text output directory. Cancelling
				// returns null, which leaves the setting unchanged.
				DirectoryDialog dlg = new DirectoryDialog(shell_, SWT.APPLICATION_MODAL);
				dlg.setMessage("Select output directory");
				dlg.setText("Output Directory");
				dlg.setFilterPath(
						new File(user.getGeneralSetting().getTextOutputDir())
							.getAbsolutePath()
							);
				String path = dlg.open();
				if (path != null) {
					user.getGeneralSetting().setTextOutputDir(path);
				}
			}
			else if (item == miUserPageWidth) {
				// Prefilled with the current width. The entered text is applied only if the dialog
				// was not cancelled; a value that is not an integer, such as "80c", shows the
				// error dialog and keeps the old width.
				TextInputDialog dlg = new TextInputDialog(shell_, TextInputDialog.INT);
				dlg.setText("Page width (char)");
				dlg.setData(user.getGeneralSetting().getPageWidthAsString());
				String ret = dlg.open();
				if (dlg.isCanceled() == false) {
					// apply
					try {
						user.getGeneralSetting().setPageWidth(Integer.parseInt(ret));
					}
					catch (NumberFormatException nfe) {
						errorDialog(nfe, null);
					}
				}
			}
		}
	}

	/**
	 * Adds a site to the selected user with an id one above the user's current maximum. It then
	 * rebuilds the list and selects and loads the last list entry.
	 */
	protected void doSiteAdd() {
		int userIndex = cmbUsers.getSelectionIndex();
		KpcUser user = kpiloConf_.getUser(userIndex);
		if (user == null) return;
		
		user.addSite(DataProducer.createSite(1 + getMaxSiteId(user)));
		refreshUser(userIndex);
		
		lstSites.setSelection(lstSites.getItemCount()-1);
		refreshSite(lstSites.getItemCount()-1);
	}
	
	/**
	 * Removes the selected site and keeps the selection at the same position, moved back one if
	 * that was the end. Example: removing index 4 of five sites leaves four, so index 3 is
	 * selected. Removing the only site gives -1, and the method returns with nothing selected.
	 */
	protected void doSiteRemove() {
		KpcUser user = getSelectedUser();
		if (user == null) return;
		int siteIndex = lstSites.getSelectionIndex();
		if (siteIndex < 0) return;
		
		KpcSite site = user.getSite(siteIndex);
		if (site == null) return;
		user.removeSite(site);
		refreshUser(cmbUsers.getSelectionIndex());
		
		int nextSelection = siteIndex > lstSites.getItemCount()-1 ?
				lstSites.getItemCount()-1 : siteIndex; 
		if (nextSelection < 0) return;
		lstSites.setSelection(nextSelection);
		refreshSite(nextSelection);
	}
	
	/**
	 * Only indices 0 to count-2 can move down. The site is removed and reinserted one place later,
	 * which swaps it with its neighbour. Example: A,B,C with index 0 gives B,C after removal, then
	 * B,A,C, and index 1 is selected.
	 */
	protected void doSiteDown() {
		KpcUser user = getSelectedUser();
		if (user == null) return;
		int siteIndex = lstSites.getSelectionIndex();
		if (siteIndex < 0 ||
				siteIndex > lstSites.getItemCount()-2) return;
		
		KpcSite site = user.getSite(siteIndex);
		if (site == null) return;
		user.removeSite(site);
		user.addSite(siteIndex+1, site);
		refreshUser(cmbUsers.getSelectionIndex());
		lstSites.setSelection(siteIndex+1);
		refreshSite(siteIndex+1);
	}
	
	/**
	 * Index 0 cannot move up. Example: A,B,C with index 2 gives A,B after removal, then A,C,B once
	 * C is inserted at 1, and index 1 is selected.
	 */
	protected void doSiteRise() {
		KpcUser user = getSelectedUser();
		if (user == null) return;
		int siteIndex = lstSites.getSelectionIndex();
		if (siteIndex < 1) return;
		
		KpcSite site = user.getSite(siteIndex);
		if (site == null) return;
		user.removeSite(site);
		user.addSite(siteIndex-1, site);
		refreshUser(cmbUsers.getSelectionIndex());
		lstSites.setSelection(siteIndex-1);
		refreshSite(siteIndex-1);
	}
	
	/**
	 * Appends a non-regexp placeholder entry to the site's model, rebuilds the table through
	 * refreshSite, then selects the new last row. refreshSite also repeats the current tab's
	 * action.
	 */
	protected void doRowAdd() {
		KpcSite site = getSelectedSite();
		if (site == null) return;
		
		KpcReplace replace = new KpcReplace();
		replace.setUseRegExp(false);
		replace.setSearch("<!-- REPLACE_FROM -->");
		replace.setOutput("<!-- REPLACE_TO -->");
		site.addReplace(replace);
		
		refreshSite(lstSites.getSelectionIndex());
		tblReplace.select(tblReplace.getItemCount()-1);
	}
	
	/**
	 * Removes the selected rows from the model, then rebuilds the table. The index array is walked
	 * from its end so that, with indices such as {1, 3}, row 3 is removed before row 1 and index 1
	 * still names the right entry.
	 */
	protected void doRowRemove() {
		KpcSite site = getSelectedSite();
		if (site == null) return;
		
		int[] selected = tblReplace.getSelectionIndices();
		for (int i=selected.length-1; i>-1; i--) {
			site.removeReplace(selected[i]);
		}
		
		refreshSite(lstSites.getSelectionIndex());
		tblReplace.deselectAll();
	}
	
	/**
	 * Like doSiteDown, but for replace entries: row 0 to count-2 swaps with the next row in the
	 * model. The table is then rebuilt and the moved row reselected.
	 */
	protected void doRowDown() {
		KpcSite site = getSelectedSite();
		if (site == null) return;

		int selected = tblReplace.getSelectionIndex();
		if (selected < 0 ||
				selected > tblReplace.getItemCount()-2) return;
		
		KpcReplace replace = site.getReplace(selected);
		site.removeReplace(replace);
		site.addReplace(selected+1, replace);

		refreshSite(lstSites.getSelectionIndex());
		tblReplace.select(selected+1);
	}
	
	/**
	 * Like doSiteRise, but for replace entries: any row after the first swaps with the row above
	 * it. The table is then rebuilt and the moved row reselected.
	 */
	protected void doRowRise() {
		KpcSite site = getSelectedSite();
		if (site == null) return;
		int selected = tblReplace.getSelectionIndex();
		if (selected < 1) return;
		
		KpcReplace replace = site.getReplace(selected);
		site.removeReplace(replace);
		site.addReplace(selected-1, replace);

		refreshSite(lstSites.getSelectionIndex());
		tblReplace.select(selected-1);
	}
	
	/**
	 * Appends a new user, then selects the last combo entry, which is the new user because refresh
	 * lists users in model order.
	 */
	protected void doAddUser(String userId) {
		kpiloConf_.addUser(DataProducer.createUser(userId));
		refresh();
		cmbUsers.select(cmbUsers.getItemCount()-1);
		refreshUser(cmbUsers.getSelectionIndex());
	}
	
	/**
	 * Renames the selected user in the model. refresh resets the combo to the first user, so the
	 * renamed user is selected again at the same index.
	 */
	protected void doChangeUser(String userId) {
		int index = cmbUsers.getSelectionIndex();
		if (index == -1) return;
		KpcUser user = kpiloConf_.getUser(index);
		user.setName(userId);
		refresh();
		cmbUsers.select(index);
		refreshUser(index);
	}
	
	/**
	 * Removes the user at the combo index; refresh then selects the first remaining user.
	 */
	protected void doDeleteUser() {
		int index = cmbUsers.getSelectionIndex();
		kpiloConf_.removeUser(index);
		refresh();
	}

	/**
	 * Adds whatever src.getSite() returns to the user selected in the combo, then reloads that
	 * user's site list. A user must be selected before any import.
	 */
	private void importSites(KpcUser src) {
		getSelectedUser().addSite(src.getSite());
		refreshUser(cmbUsers.getSelectionIndex());
	}
	/**
	 * Parses a full KPilo configuration and adds the sites of every user in it to the selected
	 * user. For example, a file with two users adds both users' sites to one user. The stream is
	 * closed at the end, also when parsing fails.
	 */
	private void importKPilo(InputStream is) throws
		ParserConfigurationException, SAXException, IOException {
		
		try (is) {
			KpcKPiloConf root = new KpcKPiloConf(is);
			for (int i=0; i<root.sizeUser(); i++) {
				importSites(root.getUser(i));
			}
		}
	}
	/**
	 * Decodes the stream with the Windows-31J charset. The converter yields one user, whose sites
	 * are merged into the selected user.
	 */
	private void importPWP(InputStream is) throws
		UnsupportedEncodingException, IOException {
		
		KpcUser user;
		try (Reader reader = new InputStreamReader(is, "Windows-31J")) {
			PiloWebDatConverter pwConv = new PiloWebDatConverter(reader);
			user = pwConv.getUserConf();
		}
		importSites(user);
	}
	/**
	 * Parses an OPML stream into one user whose sites are merged into the selected user.
	 */
	private void importOPML(InputStream is) throws
		SAXException, IOException, ParserConfigurationException {
		
		KpcUser user;
		try (is) {
			OPMLConverter opmlConv = new OPMLConverter(is);
			user = opmlConv.getUserConf();
		}
		importSites(user);
	}
	
	/**
	 * Chooses the importer by the file name's suffix, which is case-sensitive: "feeds.OPML" is
	 * rejected as unsupported. Any failure, including the unsupported-suffix exception, is shown
	 * in the error dialog and copied to the status line.
	 */
	protected void doImport(File file) {
		String name = file.getName();
		try {
			if (name.endsWith(".xml")) {
				importKPilo(new FileInputStream(file));
			}
			else if (name.endsWith(".opml")) {
				importOPML(new FileInputStream(file));
			}
			else if (name.endsWith(".dat") ||
					name.endsWith(".stf") ||
					name.endsWith(".org")) {
				importPWP(new FileInputStream(file));
			}
			else {
				throw new RuntimeException("Unsupported file suffix");
			}
		}
		catch (Exception e) {
			errorDialog(e, null);
			lblStatus.setText(e.toString());
		}
	}
	
	protected void doImport(URL url) {
		String name = url.getFile();
		try {
			if (name.endsWith(".xml")) {
				importKPilo(url.openStream());
			}
			else if (name.endsWith(".opml")) {
				importOPML(url.openStream());
			}
			else if (name.endsWith(".dat") ||
					name.endsWith(".stf") ||
					name.endsWith(".org")) {
				importPWP(url.openStream());
			}
			else {
				throw new RuntimeException("Unsupported file suffix. " +
						"(Content-type handler has not been imnplemented.)");
			}
		}
		catch (Exception e) {
			errorDialog(e, null);
			lblStatus.setText(e.toString());
		}
	}
	
	/**
	 * Lists only *.xml files. A cancelled dialog returns null and leaves the current configuration
	 * loaded.
	 */
	protected void doFileOpen() {
		FileDialog fdlg = new FileDialog(shell_, SWT.OPEN);
		fdlg.setFilterExtensions(new String[] {"*.xml"});
		fdlg.setFilterNames(new String[] {"KPilo (*.xml)"});
		String path = fdlg.open();
		if (path != null) {
			read(new File(path));
		}
	}

	/**
	 * Replaces the model with the parsed file. A configuration with no users is treated as a
	 * failure. On any failure the user is asked whether to start a new configuration holding one
	 * "sample" user, saved to KPiloConf.xml in the working directory. Answering NO keeps the
	 * previous model and filename. The widgets are rebuilt in every case.
	 */
	protected void read(File file) {
		try {
			KpcKPiloConf conf = new KpcKPiloConf(file);
			if (conf == null || conf.sizeUser() < 1) {
				throw new RuntimeException(
						"Well-formed, but Invalid XML Document Structure.");
			}
			kpiloConf_ = conf;
			filename_ = file.getAbsolutePath();
			shell_.setText("KPiloV1 Editor - " + filename_);
		}
		catch (Exception e) {
			int res = errorDialog(e, "Do you wish to create new configration file?");
			if (res == SWT.YES) {
				kpiloConf_ = new KpcKPiloConf();
				kpiloConf_.addUser(DataProducer.createUser("sample"));
				filename_ = new File("KPiloConf.xml").getAbsolutePath();
				shell_.setText("KPiloV1 Editor - " + filename_);
			}
		}
		refresh();
	}
	
	/**
	 * Writes the model through DataManager.saveConfig, as the downloader and the conduit do: an XML
	 * declaration naming Windows-31J, then the model's text in that charset. A failure to open or
	 * write the file ends in the error dialog instead of the success message, as does a save while
	 * no file is open (the first read failed and was answered NO).
	 */
	protected void save() {
		try {
			if (filename_ == null) throw new FileNotFoundException("No configuration file is open.");
			DataManager.saveConfig(kpiloConf_, new File(filename_));
			lblStatus.setText("Successfully saved to " + filename_);
		} catch (IOException ioe) {
			errorDialog(ioe, null);
		}
	}
	
	/**
	 * Shows an error box whose title is the throwable's message and whose body is the full stack
	 * trace followed by the question. With no question only OK is offered and a default prompt is
	 * added; otherwise YES and NO are offered. It returns the SWT id of the pressed button, which
	 * read compares with SWT.YES.
	 */
	public int errorDialog(Throwable t, String question) {
		int swtFlags;
		if (question == null || question.length() == 0) {
			swtFlags = SWT.ICON_ERROR | SWT.OK;
			question = "Press OK to continue.";
		}
		else {
			swtFlags = SWT.ICON_ERROR | SWT.YES | SWT.NO;
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		MessageBox mb = new MessageBox(shell_, swtFlags);
		String message = t.getLocalizedMessage();
		// Falls back from the localized message to the plain message, then to toString, so the
		// title is never null.
		if (message == null) message = t.getMessage();
		if (message == null) message = t.toString();
		mb.setText(message);
		mb.setMessage(sw.toString() + "\n" + question);
		return mb.open();
	}
	
	/**
	 * Runs the editor on the configuration file named by the first argument. Any Throwable,
	 * including the one raised when no argument is given, is printed and ends the program.
	 */
	public static void main(String[] args) {
		try {
			Display display = new Display();
			Editor ed = new Editor();
			Shell shell = ed.open(display);
			// Must come after open, because read calls refresh, which fills widgets that open
			// creates.
			ed.read(new File(args[0]));
			// Standard SWT event loop: it dispatches pending events and sleeps when there are
			// none, until the shell is closed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			display.dispose();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
