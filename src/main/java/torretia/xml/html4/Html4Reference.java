/*
 * Builds a Reference whose definitions come from entity declarations in three DTD files bundled as
 * class resources. Each constructor first adds any caller-supplied definitions, either through
 * super or by parsing (and closing) the caller's stream, and only then runs init on the bundled
 * files, so caller entries sit earlier in the list and win during unescape. parseDtd adds one
 * EntityRef per usable declaration line.
 */
package torretia.xml.html4;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import torretia.xml.CharRef;
import torretia.xml.EntityRef;
import torretia.xml.Reference;

public class Html4Reference extends Reference {
    
    /**
     * args[0] names the output encoding, and an unknown name throws UnsupportedEncodingException.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(System.out, args[0]));
        pw.println(new Html4Reference().toString());
        pw.flush();
    }

    public Html4Reference() {
        super();
        init();
    }
    
    public Html4Reference(EntityRef[] override) {
        super(override);
        init();
    }

    public Html4Reference(InputStream stream) throws IOException {
        super();
        parseDtd(stream);
        init();
    }

    private void init () {
        try {
            parseDtd(Html4Reference.class.getResourceAsStream("entities-latin-1.dtd"));
            parseDtd(Html4Reference.class.getResourceAsStream("entities-symbols.dtd"));
            parseDtd(Html4Reference.class.getResourceAsStream("entities-special.dtd"));
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new Error("Cannot read library resource.");
        }
    }
    private void parseDtd(InputStream stream) throws IOException {
        // Decodes with the platform default charset, reads to the end of the stream and closes it.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line = null;
        while ((line = br.readLine()) != null) {
            if (line.startsWith("<!ENTITY ")) {
                StringTokenizer st = new StringTokenizer(line, " ");
                // Tokens are split on spaces only; more than four are required, so the name, the
                // keyword and the quoted value are all present.
                if (st.countTokens() > 4) {
                    String token = st.nextToken();
                    // "<!ENTITY"
                    token = st.nextToken();
                    // "Alpha"
                    String name = token;
                    token = st.nextToken();
                    // "CDATA"
                    token = st.nextToken();
                    // "\"&#913;\""
                    if (token.startsWith("\"") && token.endsWith("\"" )) {
                        String value = token.substring(1, token.length() -1);
                        // For "&#913;" the quotes are stripped, the reference is valid, and the
                        // stored value becomes the one-char string for code 913; any other quoted
                        // value is stored as is.
                        if (CharRef.isValid(value)) {
                            addDefinition(new EntityRef(name, String.valueOf(CharRef.parse(value))));
                        }
                        else {
                            addDefinition(new EntityRef(name, value));
                        }
                    }
                }
            }
        }
        br.close();
    }
}
