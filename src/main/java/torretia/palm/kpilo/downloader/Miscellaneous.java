/*
 * Builds a file name from a title by replacing characters that are not allowed in file names with
 * underscores and putting today's date in place of the "{date}" placeholder. main prints each
 * argument next to its escaped form so the mapping can be checked.
 */
package torretia.palm.kpilo.downloader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import torretia.text.TextReplacer;

class Miscellaneous {

    // *** constants

    private static final String DATE = "{date}";

    // *********************************************************************
    // name calc

    static String escapeFileName(String name) {
        String tmp = name;

        // The characters are separated by spaces, and space is the tokenizer delimiter, so spaces
        // themselves are kept. Example: "a/b:c" becomes "a_b_c".
        StringTokenizer st = new StringTokenizer("\\ / : , ; * ? \" < > |", " ");
        while (st.hasMoreTokens()) {
            tmp = TextReplacer.replaceText(tmp, st.nextToken(), "_");
        }

        // replace {date} with today's date.
        if (tmp.indexOf(DATE) >= 0) {
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            tmp = TextReplacer.replaceText(tmp, DATE, date);
        }

        return tmp;
    }

    // =========================================================================
    // main

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            System.out
                    .println(args[i] + " -> " + escapeFileName(args[i]));
        }
    }
}
