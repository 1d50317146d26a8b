/*
 * Builds XML declaration strings; header("1.0", "UTF-8") gives <?xml version="1.0"
 * encoding="UTF-8" ?>, with the arguments inserted as given, unescaped and unchecked.
 */
package torretia.xml;

/**
 * メソッド群
 */
public class XML {

    private static final char DQ = '\"'; // DOUBLE-QUOTATION-MARK

    public static final String header(String version, String encoding) {
        StringBuffer buff = new StringBuffer("<?xml");
        buff.append(" version=").append(DQ).append(version).append(DQ);
        buff.append(" encoding=").append(DQ).append(encoding).append(DQ);
        buff.append(" ?>");
        return buff.toString();
    }
    
    /**
     * Same declaration without the encoding attribute.
     */
    public static final String header(String version) {
        StringBuffer buff = new StringBuffer("<?xml");
        buff.append(" version=").append(DQ).append(version).append(DQ);
        buff.append(" ?>");
        return buff.toString();
    }
}
