/*
 * Loads key=value lines from a classpath resource into a Hashtable and answers lookups from it.
 * The no-arg constructor reads the resource named by the system property torretia.resource.file.
 * It falls back to the bundled default resource when that property is unset or reading fails. The
 * other constructor reads the given resource and lets the IOException through. main prints every
 * loaded entry.
 */
package torretia.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * プロパティファイルを Hashtableで扱う。<br>
 * <br>
 * セパレータは <code>=</code> ( equal ) のみ。<br>
 * #から始まる行はコメント行とみなして無視する。<br>
 * <br>
 * プロパティファイルとして、JavaVM起動オプションで<br>
 * <code>-Dkamicup.resource.file=プロパティリソースファイルのclasspath名<code><br>
 * の指定が可能。<br>
 * ※必ずクラスパスから見たリソースファイルの名称を指定する。<br>
 * */
public class ResourceBundler {
    
    //システムプロパティキー
    private static final String SYSTEM_PROPERTY_KEY = "torretia.resource.file";
    
    //デフォルトリソースファイル
    private static final String DEFAULT_RESOURCE_FILE = "torretia/util/ResourceBundler_default.resource";
    
    /**
     * 引数なしコンストラクタ。
     * 
     * 1. システムプロパティ<br>
     * 2. デフォルトプロパティ
     */
    public ResourceBundler() {
        String resource_file = System.getProperty(SYSTEM_PROPERTY_KEY);
        if (resource_file != null) {
            try {
                readResource(resource_file);
            } catch (IOException ioe) {
                // Any IOException, including the FileNotFoundException for a missing resource,
                // leads to the default resource.
                ioe.printStackTrace();
                readDefaultResource();
            }
        } else {
            readDefaultResource();
        }
    }
    
    /**
     * 利用者自由指定コンストラクタ。
     * @param resource_file リソースファイル名
     * @throws IOException
     */
    public ResourceBundler(String resource_file) throws IOException {
        readResource(resource_file);
    }

    /** リソースを保持するハッシュテーブル。*/
    private Hashtable resources = null;
   
    /**
     *  リソースを保持するハッシュテーブル。
     */
    private Hashtable getResources() {
        // Used only by main.
        return resources;
    }

    /** デフォルトリソース読み込み。*/
    private void readDefaultResource() {
        // A failure here is only printed and leaves resources null, so a later get throws
        // NullPointerException.
        try {
            readResource(DEFAULT_RESOURCE_FILE);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    /**
     *  リソース読み込み。
     */
    private void readResource(String resource_file) throws IOException {
        
        // The class loader resolves the name, so it is a slash-separated classpath path such as
        // the default constant, not a file system path.
        URL url = getClass().getClassLoader().getResource(resource_file);

        if (url == null) {
            throw new FileNotFoundException("ClassLoader does not find the resource: " + resource_file);
        }

        BufferedReader reader = null;

        try {
            // JISAutoDetect lets the JDK detect the Japanese encoding of the file; where that
            // charset is missing, the default charset is used.
            reader = new BufferedReader(new InputStreamReader(url.openStream(), "JISAutoDetect"));
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            //JISAutoDetectが使えない場合は既定の文字コードで読む。
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
        }
        
        //読み込み
        resources = new Hashtable();
        String line = null;
        int eqIndex = 0;
        try {
            // A new table replaces any earlier one. A line counts only if it has = and does not
            // start with #. It splits at the first =, trimming the key but not the value, so a =
            // b=c maps a to " b=c", and a repeated key keeps its last value.
            while ((line = reader.readLine()) != null) {
                eqIndex = line.indexOf('=');
                if (eqIndex != -1 && line.indexOf('#') != 0) {
                    resources.put(line.substring(0, eqIndex).trim(),
                                  line.substring(eqIndex + 1));
                }
            }
            reader.close();
        } catch (IOException ioe) {
            //readerを閉じてから再送出する。
            try {
                reader.close();
            } catch (Exception e) {}
            throw ioe;
        }
    }
    
    /**
     * キーの定義値を取り出す。
     */
    public String get(String key) {
        // Returns null for an absent key.
        return (String)resources.get(key);
    }
    
    /**
     * キーの定義値を取り出す（デフォルト値指定）。
     */
    public String get(String key, String defaultValue) {
        Object value = resources.get(key);
        if (value == null) {
            return defaultValue;
        } else {
            return (String)value;
        }
    }
    
    protected void finalize() {
        resources.clear();
        resources = null;
    }
    
    public static void main(String[] args) {
        ResourceBundler rb = new ResourceBundler();
        Hashtable res = rb.getResources();
        Enumeration enumeration = res.keys();
        String key = null;
        while (enumeration.hasMoreElements()) {
            key = (String)enumeration.nextElement();
            System.out.println(new StringBuffer(key)
                .append("=")
                .append(res.get(key))
                .toString());
        }
    }

}
