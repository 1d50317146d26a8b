/*
 * Checks the PalmDoc PDB files that MakeDoc and DocData produce by reading their raw bytes with a
 * big-endian java.nio.ByteBuffer. The tests read the name at the start of the header, the type and
 * creator at byte 60, the record list at byte 78, and the compression version at the start of
 * record 0. The decode helper joins records 1 onward, expanding compression when needed, so the
 * stored text can be compared with the input.
 */
package torretia.palm.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torretia.palm.tool.MakeDoc;

class DocDataTest {

    @TempDir
    Path dir;

    @Test
    void makeDocWritesACompressedPdbWhoseRecordsDecodeToTheText() throws Exception {
        StringBuilder text = new StringBuilder();
        // 200 lines that share the same phrases give the compressor repeats to encode as back
        // references.
        for (int i = 0; i < 200; i++) {
            text.append("日本語のテキスト ").append(i).append(" 行目。 The quick brown fox.\n");
        }
        File pdb = dir.resolve("out.pdb").toFile();
        MakeDoc.saveToPDB(pdb, "Sample Doc", text.toString());
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(pdb.toPath()));
        // The 10-byte name is followed by a zero terminator at byte 10.
        assertEquals("Sample Doc", new String(b.array(), 0, 10, "Windows-31J"));
        assertEquals(0, b.get(10));
        assertEquals("TEXtREAd", new String(b.array(), 60, 8, "US-ASCII"));
        // Version 2 in record 0 marks compressed text records.
        assertEquals(2, b.getShort(readOffset(b, 0)));
        assertEquals(text.toString(), decode(b));
    }

    @Test
    void incompressibleTextStaysPlainAndRecordsEndOnCharacterBoundaries() throws Exception {
        // 'a' and 2100 distinct double-byte kanji (Shift_JIS lead bytes 0x89 on).
        ByteArrayOutputStream sjis = new ByteArrayOutputStream();
        sjis.write('a');
        // trail steps 0x40 to 0x7E, then 0x80 to 0xFC, skipping 0x7F; after 0xFC it wraps to 0x40
        // and lead moves up. That gives 188 codes per lead, so 2100 codes use leads 0x89 to 0x93
        // in full (2068 codes) and 32 codes of 0x94.
        for (int lead = 0x89, trail = 0x40, n = 0; n < 2100; n++) {
            sjis.write(lead);
            sjis.write(trail);
            trail = trail == 0x7E ? 0x80 : trail == 0xFC ? 0x40 : trail + 1;
            lead += trail == 0x40 ? 1 : 0;
        }
        String text = sjis.toString("Windows-31J");
        DocData doc = new DocData("Kanji");
        doc.setString(text);
        doc.BuildDoc();
        ByteBuffer b = ByteBuffer.wrap(doc.getBytes());
        int head = readOffset(b, 0);
        // No code repeats, so the text is stored uncompressed as version 1.
        assertEquals(1, b.getShort(head));
        // Record 0 holds the text length at offset 4 and the record count at offset 8: 1 + 2 ×
        // 2100 = 4201 bytes in 2 records.
        assertEquals(4201, b.getInt(head + 4));
        assertEquals(2, b.getShort(head + 8));
        // 'a' plus 2047 two-byte characters is 4095 bytes; a 4096-byte cut would split a
        // character, so record 2 gets the other 106 bytes.
        assertEquals(4095, readOffset(b, 2) - readOffset(b, 1));
        assertEquals(text, decode(b));
    }

    private static int readOffset(ByteBuffer b, int record) {
        // Each entry in the record list is 8 bytes, starting at byte 78, and the first 4 bytes are
        // the record's offset in the file.
        return b.getInt(78 + record * 8);
    }

    /** Joins the text records, expanding PalmDoc compression when record 0 says version 2. */
    private static String decode(ByteBuffer b) throws Exception {
        // The record count is the short at byte 76, just before the list.
        int count = b.getShort(76);
        boolean compressed = b.getShort(readOffset(b, 0)) == 2;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int r = 1; r < count; r++) {
            // The last record has no following offset, so it runs to the end of the file.
            int end = r + 1 < count ? readOffset(b, r + 1) : b.limit();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = readOffset(b, r); i < end; ) {
                int c = b.get(i++) & 0xFF;
                // Uncompressed records are copied byte by byte; in compressed ones, 0 and 0x09 to
                // 0x7F are also literal.
                if (!compressed || c == 0 || (c >= 0x09 && c < 0x80)) {
                    out.write(c);
                } else if (c <= 8) {
                    out.write(b.array(), i, c);
                    i += c;
                } else if (c >= 0xC0) {
                    out.write(' ');
                    out.write(c ^ 0x80);
                } else {
                    // 0x80 to 0xBF begin a two-byte code: bits 3 to 13 hold the distance back and
                    // the low 3 bits hold the length minus 3, so code 0x8012 copies 5 bytes
                    // starting 2 bytes back.
                    int code = (c << 8) | (b.get(i++) & 0xFF);
                    for (int n = 0; n < (code & 7) + 3; n++) {
                        // The bytes are copied one at a time from a fresh snapshot, so a copy that
                        // overlaps its own output repeats the bytes it has just written.
                        byte[] done = out.toByteArray();
                        out.write(done[done.length - ((code >> 3) & 0x7FF)]);
                    }
                }
            }
            out.writeTo(text);
        }
        // The joined bytes are decoded as Windows-31J to compare with the source string.
        return text.toString("Windows-31J");
    }
}
