/*
 * Form for one KpcSite: id, type, name, encoding, display options, the page's URL, cut points
 * and script, and the link-following filter, cut points and script. read copies a site into the
 * fields and clears `changed`; any edit afterwards sets `changed`, and write copies the fields
 * back into the same site. The site's page and link are created by read when missing, so write
 * always has somewhere to put them.
 */
package torretia.palm.kpilo.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import torretia.palm.kpilo.config.KpcLink;
import torretia.palm.kpilo.config.KpcPage;
import torretia.palm.kpilo.config.KpcSite;

/**
 * サイト設定パネル
 */
public class SitePanel extends JPanel implements ActionListener, DocumentListener {

    /** 新規サイトの文字コード */
    public static final String DEFAULT_ENCODING = "JISAutoDetect";

    /** read 以降に編集されたら true */
    boolean changed = false;

    /** 表示中のサイト。read するまで null */
    KpcSite site = null;

    /**
     * The fields below appear on screen in the same order as the addRow calls in the constructor.
     */
    JTextField jTextId = new JTextField();
    JRadioButton jRadioHtml = new JRadioButton("HTML");
    JRadioButton jRadioRss = new JRadioButton("RSS");
    JRadioButton jRadioSkip = new JRadioButton("スキップ");
    JTextField jTextName = new JTextField();
    JComboBox<String> jComboEncoding = new JComboBox<>(new String[] {
            "JISAutoDetect", "Shift_JIS", "EUCJIS", "SJIS", "JIS", "ISO-8859-1", "UTF-8", "UTF-16" });
    JCheckBox jCheckImageAlt = new JCheckBox("画像の代替テキストを表示");
    JCheckBox jCheckLinkHref = new JCheckBox("リンク先URLを表示");
    JTextField jTextUrl = new JTextField();
    JTextField jTextStartWith = new JTextField();
    JTextField jTextEndWith = new JTextField();
    JTextField jTextExpFile = new JTextField();
    JCheckBox jCheckTraceLink = new JCheckBox("リンクを辿る");
    JTextField jTextUrlFilter = new JTextField();
    JTextField jTextLinkStartWith = new JTextField();
    JTextField jTextLinkEndWith = new JTextField();
    JTextField jTextLinkExpFile = new JTextField();

    public SitePanel() {
        super(new GridBagLayout());
        // Being editable lets a charset name that is not in the list be typed; write then stores
        // whatever text getSelectedItem returns.
        jComboEncoding.setEditable(true);

        // The group lets only one type be selected at a time. Until read picks one, none of the
        // three is selected.
        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(jRadioHtml);
        typeGroup.add(jRadioRss);
        typeGroup.add(jRadioSkip);
        JPanel typePanel = new JPanel();
        typePanel.add(jRadioHtml);
        typePanel.add(jRadioRss);
        typePanel.add(jRadioSkip);

        // Each call adds one label and one field as a new row. The last three labels repeat the
        // page labels because those fields hold the link-following settings.
        addRow("ID", jTextId);
        addRow("種類", typePanel);
        addRow("サイト名", jTextName);
        addRow("文字コード", jComboEncoding);
        addRow("画像", jCheckImageAlt);
        addRow("リンク", jCheckLinkHref);
        addRow("URL", jTextUrl);
        addRow("切出し開始", jTextStartWith);
        addRow("切出し終了", jTextEndWith);
        addRow("スクリプト", jTextExpFile);
        addRow("リンク巡回", jCheckTraceLink);
        addRow("URLフィルタ", jTextUrlFilter);
        addRow("切出し開始", jTextLinkStartWith);
        addRow("切出し終了", jTextLinkEndWith);
        addRow("スクリプト", jTextLinkExpFile);

        // 編集されたら changed を立てる
        JTextField[] texts = { jTextId, jTextName, jTextUrl, jTextStartWith, jTextEndWith, jTextExpFile,
                jTextUrlFilter, jTextLinkStartWith, jTextLinkEndWith, jTextLinkExpFile };
        // Text fields report edits through their documents, while the combo box, check boxes and
        // radio buttons report them through the action events registered below.
        for (int i = 0; i < texts.length; i++) {
            texts[i].getDocument().addDocumentListener(this);
        }
        jRadioHtml.addActionListener(this);
        jRadioRss.addActionListener(this);
        jRadioSkip.addActionListener(this);
        jComboEncoding.addActionListener(this);
        jCheckImageAlt.addActionListener(this);
        jCheckLinkHref.addActionListener(this);
        jCheckTraceLink.addActionListener(this);
    }

    /**
     * The label stays at its natural width on the left, and the field in the second column takes
     * all the extra width and stretches to fill it.
     */
    private void addRow(String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    /**
     * サイトの設定を画面に表示する。
     * 種類が null か "html" なら HTML、"rss" なら RSS、それ以外はスキップとして表示する。
     * @param site 表示するサイト
     */
    public void read(KpcSite site) {
        // Creating a missing page or link here means write can call getPage() and getLink()
        // without checking for null.
        this.site = site;
        if (site.getPage() == null) site.setPage(new KpcPage());
        if (site.getLink() == null) site.setLink(new KpcLink());

        // Setting the text fires document events, and selecting a combo item fires an action
        // event, so both set changed while the form is being filled; that is why changed is
        // cleared only at the end.
        jTextId.setText(site.getIdAsString());
        if (site.getType() == null || "html".equalsIgnoreCase(site.getType())) {
            jRadioHtml.setSelected(true);
        } else if ("rss".equalsIgnoreCase(site.getType())) {
            jRadioRss.setSelected(true);
        } else {
            jRadioSkip.setSelected(true);
        }
        jTextName.setText(site.getName());
        // When a site has no encoding, the form shows JISAutoDetect, and a later write stores that
        // name on the site.
        jComboEncoding.setSelectedItem(site.getEncoding() == null ? DEFAULT_ENCODING : site.getEncoding());
        jCheckImageAlt.setSelected(site.getShowImageAlt());
        jCheckLinkHref.setSelected(site.getShowLinkHref());
        jTextUrl.setText(site.getPage().getURL());
        jTextStartWith.setText(site.getPage().getStartWith());
        jTextEndWith.setText(site.getPage().getEndWith());
        jTextExpFile.setText(site.getPage().getExpFile());
        jCheckTraceLink.setSelected(site.getTraceLink());
        jTextUrlFilter.setText(site.getLink().getURLFilter());
        jTextLinkStartWith.setText(site.getLink().getStartWith());
        jTextLinkEndWith.setText(site.getLink().getEndWith());
        jTextLinkExpFile.setText(site.getLink().getExpFile());
        changed = false;
    }

    /**
     * 画面の内容を表示中のサイトに書き戻す。
     * @throws NumberFormatException ID が整数でないとき（サイトは変更されない）
     */
    public void write() throws NumberFormatException {
        // The ID is parsed before any setter runs, so invalid text throws with the site unchanged.
        // For example, " 12 " gives 12, while "abc" throws. read must have been called first so
        // that site is set.
        int id = Integer.parseInt(jTextId.getText().trim());
        site.setId(id);
        // A site that read showed as Skip because its type was, say, "foo" is written back as
        // "skip". HTML is the fallback when neither RSS nor Skip is selected.
        site.setType(jRadioRss.isSelected() ? "rss" : jRadioSkip.isSelected() ? "skip" : "html");
        site.setName(jTextName.getText());
        site.setEncoding((String) jComboEncoding.getSelectedItem());
        site.setShowImageAlt(jCheckImageAlt.isSelected());
        site.setShowLinkHref(jCheckLinkHref.isSelected());
        site.getPage().setURL(jTextUrl.getText());
        site.getPage().setStartWith(jTextStartWith.getText());
        site.getPage().setEndWith(jTextEndWith.getText());
        site.getPage().setExpFile(jTextExpFile.getText());
        site.setTraceLink(jCheckTraceLink.isSelected());
        site.getLink().setURLFilter(jTextUrlFilter.getText());
        site.getLink().setStartWith(jTextLinkStartWith.getText());
        site.getLink().setEndWith(jTextLinkEndWith.getText());
        site.getLink().setExpFile(jTextLinkExpFile.getText());
        // The fields now match the site, so there is no unsaved edit left.
        changed = false;
    }

    /**
     * Any action event marks the form as edited, even choosing the value that was already
     * selected.
     */
    public void actionPerformed(ActionEvent e) {
        changed = true;
    }

    /**
     * Typing or deleting in any of the listed text fields lands here or in the next handler.
     */
    public void insertUpdate(DocumentEvent e) {
        changed = true;
    }

    public void removeUpdate(DocumentEvent e) {
        changed = true;
    }

    /**
     * Plain text fields seldom send attribute changes, but such an event counts as an edit too.
     */
    public void changedUpdate(DocumentEvent e) {
        changed = true;
    }
}
