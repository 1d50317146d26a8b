/*
 * Drives the Swing settings editor through its handler methods, against a KPiloConf.xml that each
 * case writes into the working directory before building MainFrame and deletes afterwards. The
 * file holds user u with sites S1 to S3 and user w with site W1, built by user and config. A
 * handler that opens a modal dialog blocks the test thread, so answer is called first. Its thread
 * waits for the showing dialog and fills or approves it, which lets the handler return. Cases
 * check the user combo box, the site list and the site loaded into sitePanel.
 */
package torretia.palm.kpilo.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Swing settings editor, opened on KPiloConf.xml in the working directory as `main` opens it.
 * It needs a display (`xvfb-run`); without one the cases are skipped. The modal dialogs are
 * answered from another thread while the handler waits in them.
 */
class MainFrameTest {

    /**
     * Holds the files to open and import, kept apart from the editor's own KPiloConf.xml.
     */
    @TempDir
    Path dir;

    /**
     * A relative path, so it resolves against the working directory, which is where MainFrame
     * reads the configuration from when it is built.
     */
    File conf = new File("KPiloConf.xml");
    MainFrame frame;

    @BeforeEach
    void open() throws Exception {
        // The case is skipped before anything is written, so close finds frame null and deletes a
        // file that was never created.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.writeString(conf.toPath(), config(user("u", "S1", "S2", "S3") + user("w", "W1")));
        // This must follow the write, because the frame loads the file while it is being built.
        frame = new MainFrame();
    }

    @AfterEach
    void close() {
        // frame stays null when the headless assumption skipped the case.
        if (frame != null) frame.dispose();
        conf.delete();
    }

    @Test
    void theFirstChoiceOfAnotherUserShowsItAndARenameKeepsIt() throws Exception {
        // Index 1 is w, the second User element in the file.
        frame.jComboBoxUser.setSelectedIndex(1);
        assertEquals("W1", frame.jList1.getModel().getElementAt(0));
        // The answer is started before the handler, and returnValue is set before dispose, so the
        // handler reads "Wil" once its modal call returns.
        answer(d -> {
            ((TextInputDialog)d).returnValue = "Wil";
            d.dispose();
        });
        frame.jButtonChangeUser_actionPerformed();
        assertEquals("Wil", frame.jComboBoxUser.getSelectedItem());
        // The list still shows W1 after the rename, so the renamed user kept its sites.
        assertEquals("W1", frame.jList1.getModel().getElementAt(0));
    }

    @Test
    void aSiteMovedOrOpenedAtTheShownIndexIsLoaded() throws Exception {
        // Removing index 1 (S2) leaves S1, S3, so index 1 must now load S3 and not the removed
        // site.
        frame.jList1.setSelectedIndex(1);
        frame.jButtonRemoveSite_actionPerformed();
        frame.jList1.setSelectedIndex(1);
        assertEquals("S3", frame.sitePanel.site.getName());

        File other = Files.writeString(dir.resolve("other.xml"), config(user("v", "T1", "T2"))).toFile();
        answer(d -> {
            // The chooser dialog holds the JFileChooser as its first content component, and
            // approveSelection closes the dialog as a press on Open would.
            JFileChooser chooser = (JFileChooser)d.getContentPane().getComponent(0);
            chooser.setSelectedFile(other);
            chooser.approveSelection();
        });
        frame.jMenuOpen_actionPerformed();
        // In the newly opened file, index 1 is v's second site, T2.
        frame.jList1.setSelectedIndex(1);
        assertEquals("T2", frame.sitePanel.site.getName());
    }

    @Test
    void importedSitesOfSeveralUsersTakeNewIds() throws Exception {
        // Both imported users number their sites from 1: a has ids 1 and 2, b has id 1.
        File imported = Files.writeString(dir.resolve("import.xml"), config(user("a", "A1", "A2") + user("b", "B1"))).toFile();
        answer(d -> {
            ((TextInputDialog)d).returnValue = imported.toURI().toString();
            d.dispose();
        });
        frame.jMenuImport_actionPerformed();
        assertEquals("インポートを完了しました", frame.jLabelStatus.getText());
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < frame.jList1.getModel().getSize(); i++) {
            frame.jList1.setSelectedIndex(i);
            ids.append(frame.sitePanel.site.getId()).append(' ');
        }
        // Six entries: u's own sites keep 1 to 3, and the three imported sites, whose file ids 1,
        // 2 and 1 clash, are numbered on as 4, 5 and 6.
        assertEquals("1 2 3 4 5 6 ", ids.toString());
    }

    @Test
    void aSaveWithABadSiteIdReportsItAndWritesNothing() throws Exception {
        // A snapshot of the file, to show that the failed save left it unchanged.
        String before = Files.readString(conf.toPath());
        frame.jList1.setSelectedIndex(0);
        // "x" is not a number, so writing the panel back fails with NumberFormatException (see
        // SitePanelTest), and the save reports this in the status label.
        frame.sitePanel.jTextId.setText("x");
        frame.jMenuSave_actionPerformed();
        assertTrue(frame.jLabelStatus.getText().contains("数値フォーマットエラー"), frame.jLabelStatus.getText());
        assertEquals(before, Files.readString(conf.toPath()));
    }

    /** Waits on another thread for the next modal dialog and answers it on the event thread. */
    private static void answer(Consumer<JDialog> answer) {
        new Thread(() -> {
            try {
                // Polls every 50 ms with no time limit; the thread ends only after it answers one
                // dialog.
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Swing components are touched only on the event thread. The modal
                            // dialog's own event loop keeps dispatching, so invokeAndWait runs
                            // even while the handler is blocked.
                            javax.swing.SwingUtilities.invokeAndWait(() -> answer.accept((JDialog)w));
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /**
     * Each site's Id is its 1-based position, so every user's ids start at 1. For example,
     * user("u", "S1", "S2", "S3") gives 1, 2, 3. The import case relies on this.
     */
    private static String user(String name, String... sites) {
        StringBuilder xml = new StringBuilder("<User Name=\"" + name + "\">"
            + "<GeneralSetting PageWidth=\"10\" TextOutput=\"true\" TextOutputDir=\"out\"/><HotSyncMode/>");
        for (int i = 0; i < sites.length; i++) {
            xml.append("<Site Id=\"").append(i + 1).append("\" Name=\"").append(sites[i]).append("\" TraceLink=\"false\" ShowImageAlt=\"false\" ShowLinkHref=\"false\" Encoding=\"UTF-8\" LastModified=\"0\">"
                + "<Page URL=\"http://localhost/\" StartWith=\"\" EndWith=\"\"/><Link URLFilter=\"\" StartWith=\"\" EndWith=\"\" ExpFile=\"\"/></Site>");
        }
        return xml.append("</User>").toString();
    }

    private static String config(String users) {
        return "<KPiloConf>" + users + "</KPiloConf>";
    }
}
