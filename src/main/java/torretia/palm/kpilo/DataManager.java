/*
 * Writes a configuration tree out as an encoded XML file and finds a configured user by name.
 */
package torretia.palm.kpilo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import torretia.palm.kpilo.config.KpcKPiloConf;
import torretia.palm.kpilo.config.KpcUser;

public class DataManager {

    public static void saveConfig(KpcKPiloConf conf, File output)
        throws IOException {
        // The stream is encoded with the charset named in the header printed next, so readers
        // decode the file as declared.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(
            new FileOutputStream(output), Constant.XML_OUTPUT_ENCODING));
        pw.println(Constant.XML_HEADER);
        pw.println(conf.makeTextDocument());
        pw.close();
        // PrintWriter hides write failures, so they are reported here.
        if (pw.checkError()) {
            throw new IOException("Cannot write " + output.getPath());
        }
    }

    public static KpcUser findUser(KpcKPiloConf conf, String userName) {
        KpcUser[] userArray = conf.getUser();
        for (int i = 0; i < userArray.length; i++) {
            // Returns the first exact, case-sensitive match, or null if there is none.
            if (userArray[i].getName().equals(userName)) {
                return userArray[i];
            }
        }
        return null;
    }

}
