/*
 * Checks and decodes numeric character references such as "&#65;" or "&#x41;" into a char. isValid
 * screens the prefix, suffix, length and digits, and parse calls it before slicing out the digits.
 * An instance only wraps an int code.
 */
package torretia.xml;

public class CharRef {

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            System.out.println(parse(args[i]));
        }
    }

    private static final String HEXADECIMAL_CHARS = "0123456789abcdefABCDEF";
    
    private static final String DECIMAL_CHARS = HEXADECIMAL_CHARS.substring(0, 10);

    
    /**
     * Strips "&#x" or "&#" and the final ';', so "&#x41;" gives "41", then radix 16 gives 65,
     * which is 'A'. The cast keeps only the low 16 bits, and a digit run too long for an int makes
     * parseInt throw NumberFormatException.
     */
    public static final char parse(String charRef) {
        if (! isValid(charRef)) {
            throw new IllegalArgumentException(
                "Invalid CharRef:" + charRef);
        }
        String exp;
        int num;
        if (charRef.startsWith("&#x")) {
            // Hexadecimal Character Reference
            exp = charRef.substring(3, charRef.length() - 1);
            num = Integer.parseInt(exp, 16);
            return (char)num;
        } else {
            // Decimal CharacterReference
            exp = charRef.substring(2, charRef.length() - 1);
            num = Integer.parseInt(exp);
            return (char)num;
        }
    }

    public static final boolean isValid(String charRef) {
        if (! charRef.startsWith("&#")) {
            return false;
        }
        if (! charRef.endsWith(";")) {
            return false;
        }
        int len = charRef.length();
        // Index 2 always exists here, since a string starting with "&#" and ending with ";" has at
        // least three characters. Only lowercase 'x' marks hex, so "&#X41;" fails the decimal
        // digit check, and the length tests reject "&#x;" and "&#;".
        if (charRef.charAt(2) == 'x') {
            // Hexadecimal Character Reference
            if (len < 5) {
                return false;
            }
            return isHexadecimal(charRef.substring(3, len - 1));
        } else {
            // Decimal CharacterReference
            if (len < 4) {
                return false;
            }
            return isDecimal(charRef.substring(2, len - 1));
        }
    }

    private static final boolean isHexadecimal(String source) {
        return isAllCharAccepted(HEXADECIMAL_CHARS, source);
    }

    private static final boolean isDecimal(String source) {
        return isAllCharAccepted(DECIMAL_CHARS, source);
    }
    
    /**
     * An empty source passes, so callers must rule out empty digit runs first.
     */
    private static final boolean isAllCharAccepted(String accepted, String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            if (accepted.indexOf(source.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }


    private int number_;


    public CharRef(int number) {
        number_ = number;
    }

    public CharRef(String charRef) {
        // Stores the decoded char widened back to int, so toInt returns at most the low 16 bits of
        // the written code.
        number_ = parse(charRef);
    }


    public int toInt() {
        return number_;
    }

    public char toChar() {
        return (char)number_;
    }

}
