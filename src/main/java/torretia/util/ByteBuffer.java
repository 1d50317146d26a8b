/*
 * Growable byte array: append copies bytes to the end, doubling the capacity when needed, and
 * toBytes returns a copy of exactly the bytes appended so far.
 */
package torretia.util;

/**
 * 可変長のバイト列バッファ
 */
public class ByteBuffer {

    private byte[] buffer = new byte[1024];
    private int length = 0;

    /**
     * b の off から len バイトを末尾に追加する。
     */
    public void append(byte[] b, int off, int len) {
        if (length + len > buffer.length) {
            byte[] tmp = new byte[Math.max(buffer.length * 2, length + len)];
            System.arraycopy(buffer, 0, tmp, 0, length);
            buffer = tmp;
        }
        System.arraycopy(b, off, buffer, length, len);
        length += len;
    }

    /**
     * 追加されたバイト列のコピーを返す。
     */
    public byte[] toBytes() {
        byte[] b = new byte[length];
        System.arraycopy(buffer, 0, b, 0, length);
        return b;
    }
}
