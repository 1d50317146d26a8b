package torretia.text.htmltag;

/**
 * 文字列を font タグで色付けする
 */
public class FontColor
{
    private static final String DQ = "\"";

    /** String を <font color="blue">string</font> で修飾する */
    public static String blue(String string) {
        return new StringBuffer("<font color=")
            .append(DQ)
            .append("blue")
            .append(DQ)
            .append(">")
            .append(string)
            .append("</font>")
            .toString();
    }

    /** String を <font color="red">string</font> で修飾する */
    public static String red(String string) {
        return new StringBuffer("<font color=")
            .append(DQ)
            .append("red")
            .append(DQ)
            .append(">")
            .append(string)
            .append("</font>")
            .toString();
    }
}
