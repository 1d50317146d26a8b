/*
 * Maps the characters that JIS-table decoders (Shift_JIS, EUC-JP, ISO-2022-JP) give for the
 * seven JIS X 0208 codes where Windows-31J decodes to another character, so the text then encodes
 * to Windows-31J and decodes back unchanged. Every other character is kept.
 */
package torretia.util;

/**
 * 文字列を Windows-31J (CP932) で扱える文字に置換する。
 */
public class Cp932 {

    /** JIS の表で復号した文字 */
    private static final char[] JIS = {
        '\u2014', // EM DASH                 (0x815C)
        '\u301C', // WAVE DASH               (0x8160)
        '\u2016', // DOUBLE VERTICAL LINE    (0x8161)
        '\u2212', // MINUS SIGN              (0x817C)
        '\u00A2', // CENT SIGN               (0x8191)
        '\u00A3', // POUND SIGN              (0x8192)
        '\u00AC', // NOT SIGN                (0x81CA)
    };

    /** 同じ符号を Windows-31J で復号した文字 */
    private static final char[] CP932 = {
        '\u2015', // HORIZONTAL BAR
        '\uFF5E', // FULLWIDTH TILDE
        '\u2225', // PARALLEL TO
        '\uFF0D', // FULLWIDTH HYPHEN-MINUS
        '\uFFE0', // FULLWIDTH CENT SIGN
        '\uFFE1', // FULLWIDTH POUND SIGN
        '\uFFE2', // FULLWIDTH NOT SIGN
    };

    /**
     * JIS の表による文字を Windows-31J の文字に置換する。
     * @param source 変換元文字列 (null なら null を返す)
     */
    public static String toCp932(String source) {
        if (source == null) {
            return null;
        }
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            for (int j = 0; j < JIS.length; j++) {
                if (chars[i] == JIS[j]) {
                    chars[i] = CP932[j];
                    break;
                }
            }
        }
        return new String(chars);
    }
}
