/*
 * Literal, non-regex replacement of every occurrence of one string with another.
 */
package torretia.text;

/**
 * 文字列置換用のstatic関数
 */
public class TextReplacer
{
    private static final String LF = "\n";
    private static final String CR = "\r";

    /**
     * CRLFを LF に変換する。LFはそのまま。
     */
    public static final String CRLF2LF(String string)
    {
        // A lone CR is left as it is.
        return replaceText(string, CR + LF, LF);
    }

    /**
     * 文字列 before を文字列 after に変換する
     */
    public static final String replaceText(String source, String before, String after)
    {
        if (source == null) {
            return null;
        }
        StringBuffer buff = new StringBuffer(source.length() * 2);
        int cursor = 0;
        int idx = -1;
        // Matches are scanned left to right and the cursor skips past each match, so inserted text
        // is never rescanned: replaceText("aaa", "aa", "b") gives "ba".
        while ((idx = source.indexOf(before, cursor)) != -1) {
            buff.append(source.substring(cursor, idx));
            buff.append(after);
            cursor = idx + before.length();
        }
        buff.append(source.substring(cursor));
        return buff.toString();
    }
}
