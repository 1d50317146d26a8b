package torretia.text;

/**
 * <p>Title: 汎用文字列フォーマッタ</p>
 * <p>Description: 文字列操作で使う雑多なstatic関数</p>
 */
public class TextFormatter
{
    public static final int LEFT = 0;   // 左寄せ
    public static final int RIGHT = 1;  // 右寄せ
    /**
     * 半角スペース
     */
    private static final String SPACE = " ";

    /**
     * 文字列整形（右寄せ、スペース補充）
     * @param value 供給するデータ
     * @param length 利用文字数
     * @return String value に対して半角スペースで補充した文字列
     */
    public static String align(int value, int length)
    {
        return align(value, length, RIGHT);
    }

    /**
     * 文字列整形（スペース補充）
     * @param value 供給するデータ
     * @param length 利用文字数
     * @param align LEFT/RIGHT 寄せ方指定
     * @return String value に対して半角スペースで補充した文字列
     */
    public static String align(int value, int length, int align)
    {
        StringBuffer buff = new StringBuffer(String.valueOf(value));
        switch (align) {
            case LEFT:
                while (buff.length() < length) {
                    buff.append(SPACE);
                }
                break;
            case RIGHT:
                while (buff.length() < length) {
                    buff.insert(0, SPACE);
                }                   
                break;
        }
        return buff.toString();
    }

    /**
     * 文字列整形（左寄せ、スペース補充）
     * @param string 供給するデータ
     * @param length 利用文字数
     * @return String value に対して半角スペースで補充した文字列
     */
    public static String align(String string, int length)
    {
        return align(string, length, LEFT);
    }

    /**
     * 文字列整形（スペース補充）
     * @param string 供給するデータ
     * @param length 利用文字数
     * @param align LEFT/RIGHT 寄せ方指定
     * @return String value に対して半角スペースで補充した文字列
     */
    public static String align(String string, int length, int align)
    {
        StringBuffer buff = new StringBuffer(string);
        switch (align) {
            case LEFT:
                while (buff.length() < length) {
                    buff.append(SPACE);
                }
                break;
            case RIGHT:
                while (buff.length() < length) {
                    buff.insert(0, SPACE);
                }                   
                break;
        }
        return buff.toString();
    }
}
