package torretia.text.htmltag;

/**
 * 文字列を font タグで色付けする
 */
public class FontColor
{
    private static final String DQ = "\"";

    /** String を <font color="blue">string</font> で修飾する */
    public static String blue(String string) {
        return "<font color=" + DQ + "blue" + DQ + ">" + string + "</font>";
    }

    /** String を <font color="red">string</font> で修飾する */
    public static String red(String string) {
        return "<font color=" + DQ + "red" + DQ + ">" + string + "</font>";
    }
}
