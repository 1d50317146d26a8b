/*
 * Builds a Palm DOC database (type TEXt, creator REAd) from a string. BuildDoc encodes the text in
 * Windows-31J and cuts it into records of at most 4096 bytes without splitting a character. It
 * then compresses each record with PalmDoc compression, keeping the compressed form (version 2)
 * only when it is smaller in total than the plain text (version 1). getBytes gives the whole .pdb
 * file: the 78-byte header, the record list with 2 gap bytes, the 16-byte DOC header record and
 * the text records.
 */
package torretia.palm.database;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DocData {

	/** Charset of the text records and of the database name. */
	public static final String ENCODING = "Windows-31J";

	public static final int RECORD_SIZE = 4096;

	/** Seconds from 1904-01-01, the Palm epoch, to 1970-01-01. */
	private static final long PALM_EPOCH_OFFSET = 2082844800L;

	private static final int HEADER_SIZE = 78;

	private String dbname;

	private String text = "";

	private byte[] pdb = null;

	public DocData(String dbname) {
		this.dbname = dbname;
	}

	public void setString(String text) {
		this.text = text;
		pdb = null;
	}

	/**
	 *  テキストから PDB のバイト列を組み立てる。
	 * 
	**/
	public void BuildDoc() throws IOException {
		ArrayList plain = splitRecords(text);
		ArrayList compressed = new ArrayList();
		int plainSize = 0;
		int compressedSize = 0;
		for (int i = 0; i < plain.size(); i++) {
			byte[] rec = (byte[]) plain.get(i);
			byte[] comp = compress(rec);
			compressed.add(comp);
			plainSize += rec.length;
			compressedSize += comp.length;
		}
		boolean useCompressed = compressedSize < plainSize;
		ArrayList records = useCompressed ? compressed : plain;

		// Record 0: version, spare, text length, record count, record size, current position.
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(head);
		hd.writeShort(useCompressed ? 2 : 1);
		hd.writeShort(0);
		hd.writeInt(plainSize);
		hd.writeShort(records.size());
		hd.writeShort(RECORD_SIZE);
		hd.writeInt(0);
		records.add(0, head.toByteArray());

		int count = records.size();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] name = new byte[32];
		byte[] nameBytes = dbname.getBytes(ENCODING);
		// The name field ends with at least one zero byte, so at most 31 bytes of the name fit.
		System.arraycopy(nameBytes, 0, name, 0, Math.min(nameBytes.length, 31));
		out.write(name);
		out.writeShort(0);	// attributes
		out.writeShort(0);	// version
		int now = (int) (System.currentTimeMillis() / 1000 + PALM_EPOCH_OFFSET);
		out.writeInt(now);	// creation date
		out.writeInt(now);	// modification date
		out.writeInt(0);	// last backup date
		out.writeInt(0);	// modification number
		out.writeInt(0);	// appInfo
		out.writeInt(0);	// sortInfo
		out.writeBytes("TEXt");
		out.writeBytes("REAd");
		out.writeInt(count);	// unique ID seed
		out.writeInt(0);	// next record list
		out.writeShort(count);

		// Each entry: offset, attributes (1 byte), unique ID (3 bytes), then 2 gap bytes.
		int offset = HEADER_SIZE + count * 8 + 2;
		for (int i = 0; i < count; i++) {
			out.writeInt(offset);
			out.writeInt(i);
			offset += ((byte[]) records.get(i)).length;
		}
		out.writeShort(0);
		for (int i = 0; i < count; i++) {
			out.write((byte[]) records.get(i));
		}
		out.flush();
		pdb = bytes.toByteArray();
	}

	/**
	 * BuildDoc must have run since the last setString.
	 */
	public byte[] getBytes() {
		if (pdb == null) {
			throw new IllegalStateException("BuildDoc() has not been called.");
		}
		return pdb;
	}

	/**
	 * Encodes one code point at a time, so a double-byte character that would cross 4096 bytes
	 * starts the next record instead.
	 */
	private static ArrayList splitRecords(String text) throws UnsupportedEncodingException {
		ArrayList records = new ArrayList();
		ByteArrayOutputStream rec = new ByteArrayOutputStream(RECORD_SIZE);
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			byte[] b = new String(Character.toChars(cp)).getBytes(ENCODING);
			if (rec.size() + b.length > RECORD_SIZE) {
				records.add(rec.toByteArray());
				rec.reset();
			}
			rec.write(b, 0, b.length);
			i += Character.charCount(cp);
		}
		if (rec.size() > 0) {
			records.add(rec.toByteArray());
		}
		return records;
	}

	/**
	 * PalmDoc compression of one record. Output codes: 0x00 and 0x09-0x7F stand for themselves;
	 * 0x01-0x08 give the count of raw bytes that follow; 0x80-0xBF start a two-byte copy of 3 to
	 * 10 bytes from up to 2047 bytes back; 0xC0-0xFF stand for a space followed by the byte XOR
	 * 0x80.
	 */
	static byte[] compress(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length + in.length / 8 + 8);
		int i = 0;
		while (i < in.length) {
			int match = longestMatch(in, i);
			if (match != 0) {
				int dist = match >> 4;
				int len = match & 0xF;
				int code = 0x8000 | (dist << 3) | (len - 3);
				out.write(code >> 8);
				out.write(code & 0xFF);
				i += len;
				continue;
			}
			int c = in[i] & 0xFF;
			if (c == ' ' && i + 1 < in.length && (in[i + 1] & 0xFF) >= 0x40 && (in[i + 1] & 0xFF) <= 0x7F) {
				out.write((in[i + 1] & 0xFF) ^ 0x80);
				i += 2;
			} else if (c == 0 || (c >= 0x09 && c <= 0x7F)) {
				out.write(c);
				i++;
			} else {
				// Raw run: up to 8 bytes that cannot stand for themselves, ending before a copy.
				int j = i + 1;
				while (j < in.length && j - i < 8 && needsRaw(in[j] & 0xFF) && longestMatch(in, j) == 0) {
					j++;
				}
				out.write(j - i);
				out.write(in, i, j - i);
				i = j;
			}
		}
		return out.toByteArray();
	}

	private static boolean needsRaw(int c) {
		return (c >= 0x01 && c <= 0x08) || c >= 0x80;
	}

	/**
	 * Returns (distance << 4) | length of the longest earlier copy of at least 3 bytes at pos, or 0.
	 */
	private static int longestMatch(byte[] in, int pos) {
		int best = 0;
		int bestDist = 0;
		int maxLen = Math.min(10, in.length - pos);
		if (maxLen < 3) {
			return 0;
		}
		for (int dist = 1; dist <= 2047 && dist <= pos; dist++) {
			int len = 0;
			while (len < maxLen && in[pos - dist + len] == in[pos + len]) {
				len++;
			}
			if (len > best) {
				best = len;
				bestDist = dist;
				if (len == maxLen) {
					break;
				}
			}
		}
		return best >= 3 ? (bestDist << 4) | best : 0;
	}
}
