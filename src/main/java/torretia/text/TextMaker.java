/*
 * Small static text helpers for reading a whole file, repeating a string, getting today's date,
 * zero padding and building an HTML option attribute.
 */
package torretia.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 雑多なstatic関数
 */
public class TextMaker
{
    /** テキストファイルを Stringに読み込む  */
    public static String read(File file) throws IOException {
        // FileReader decodes with the platform default charset, and the file is read in 512-char
        // chunks until read returns -1.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuffer buffer = new StringBuffer();
        char[] cbuf = new char[512];
        int len;
        while ((len = reader.read(cbuf, 0, cbuf.length)) != -1) {
            buffer.append(cbuf, 0, len);
        }
        reader.close();
        return buffer.toString();
    }

    /** 指定した文字列を指定した回数連結する */
    public static String copyOf(String source, int qty) {
        StringBuffer buffer = new StringBuffer();
        // A qty of zero or less gives an empty string.
        for (int i = 0; i < qty; i++) {
            buffer.append(source);
        }
        return buffer.toString();
    }

    /** 現在の日付 yyyy-MM-dd を取得する */
    public static String getCurrentDate() {
        // A new SimpleDateFormat is made on each call and uses the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    /**
     * 整数を指定した桁数にフォーマットする（0補充）
     * 桁あふれの場合、バッファ長としての length に応じて表示が多くなる。
     */
    public static String intFormatter(int value, int length) {
        StringBuffer sb = new StringBuffer(String.valueOf(value));
        // Pads on the left only: intFormatter(42, 5) gives 00042, and intFormatter(123456, 3)
        // returns 123456 unchanged.
        while (sb.length() < length) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    /** HTML の option タグで選択中の場合に表示する属性を作る */
    public static String optionSelector(String current, String option) {
        // current must not be null; a match gives the attribute, and anything else gives an empty
        // string.
        if (current.equals(option)) {
            return "selected=\"selected\"";
        } else {
            return "";
        }
    }
}
