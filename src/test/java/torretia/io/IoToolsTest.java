/*
 * Checks two I/O helpers against files in a JUnit temporary directory. FileTool.copyFile must
 * reproduce a file byte for byte and, with its false flag, throw JaIOException when the
 * destination already exists. XMLCopy must rewrite a UTF-8 document as Shift_JIS, once directly
 * and once through an XSLT stylesheet, and each result is read back as Shift_JIS and compared as
 * text.
 */
package torretia.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoToolsTest {

    @TempDir
    Path dir;

    @Test
    void fileToolCopiesBytesAndRefusesAnExistingDestination() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps, so the values cycle through all 256 byte values; index 300, for
            // example, holds 44.
            data[i] = (byte) i;
        }
        File from = Files.write(dir.resolve("a.bin"), data).toFile();
        File to = dir.resolve("b.bin").toFile();
        FileTool.copyFile(from, to, false);
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
        // The destination now exists, so the same call with the same false flag is expected to
        // fail.
        assertThrows(JaIOException.class, () -> FileTool.copyFile(from, to, false));
    }

    @Test
    void xmlCopyWritesShiftJisDirectlyAndThroughAStylesheet() throws Exception {
        Path in = Files.writeString(dir.resolve("in.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r a=\"1\"><x>テキスト &amp; more</x></r>");
        Path xsl = Files.writeString(dir.resolve("s.xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/r\"><out n=\"{@a}\"><xsl:value-of select=\"x\"/></out></xsl:template></xsl:stylesheet>");
        Charset sjis = Charset.forName("Shift_JIS");
        new XMLCopy().copy(in.toString(), dir.resolve("out.xml").toString());
        String copied = Files.readString(dir.resolve("out.xml"), sjis);
        // Trimming and turning CRLF into LF keeps the comparison independent of the platform line
        // separator; the expected text has the declaration renamed to Shift_JIS and &amp; still
        // escaped.
        assertEquals("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>\n<r a=\"1\"><x>テキスト &amp; more</x></r>", copied.trim().replace("\r\n", "\n"));
        new XMLCopy().copy(in.toString(), dir.resolve("out2.xml").toString(), xsl.toString());
        String transformed = Files.readString(dir.resolve("out2.xml"), sjis);
        // The {@a} template copies a="1" into n, and this output has no line break after the
        // declaration.
        assertEquals("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?><out n=\"1\">テキスト &amp; more</out>", transformed.trim());
    }
}
