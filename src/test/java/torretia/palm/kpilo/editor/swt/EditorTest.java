package torretia.palm.kpilo.editor.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SWT settings editor as `main` opens it. It needs a display (`xvfb-run`); without one the
 * case is skipped. Its error dialog is answered NO.
 */
class EditorTest {

    @TempDir
    Path dir;

    @Test
    void aFileThatFailsToLoadAtStartAndNoNewConfigurationLeavesAnEmptyEditorThatAddsUsers() {
        assumeTrue(System.getenv("DISPLAY") != null);
        Display display = new Display();
        try {
            Editor editor = new Editor() {
                public int errorDialog(Throwable t, String question) {
                    return SWT.NO;
                }
            };
            Shell shell = editor.open(display);
            editor.read(dir.resolve("missing.xml").toFile());
            assertFalse(shell.isDisposed());
            editor.doAddUser("Ann");
            assertEquals("Ann", editor.cmbUsers.getText());
            editor.save(); // no file is open: the error dialog answers
        } finally {
            display.dispose();
        }
    }
}
