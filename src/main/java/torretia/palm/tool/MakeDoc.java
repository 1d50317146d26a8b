/*
 * Turns a text file into a PDB file. main reads the input in the chosen charset, joins its lines
 * with '\n' and passes the text to saveToPDB. saveToPDB fills a DocData under the given database
 * name, builds it, and writes its bytes to the output file.
 */
package torretia.palm.tool;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import torretia.palm.database.DocData;

public class MakeDoc {

	/**
	 *  文字列からPDBファイルを生成する。
	 * 
	**/
	public static synchronized void saveToPDB(File palmfile, String dbname, String doc) throws IOException {
		DocData docData = new DocData(dbname);
		docData.setString(doc);
		docData.BuildDoc();
		
		// FileOutputStream creates the file or truncates an existing one before the bytes are
		// written.
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(palmfile));
		out.write(docData.getBytes());
		out.flush();
		out.close();
	}
	
	
	public static void main(String[] args) throws Exception {
		File input = null;
		File output = null;
		String dbname = null;
		// Used when no fourth argument names a charset.
		String charset = "JISAutoDetect";
		
		if (args.length >= 3) {
			input = new File(args[0]);
			output = new File(args[1]);
			dbname = args[2];
			if (args.length >= 4) {
				charset = args[3];
			}
		} else {
			System.out.println("Usage: java "+MakeDoc.class.getName()+" inputfile outputfile dbname [charset]");
			return;
		}
		StringBuffer sb = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(input), charset));
		String line = null;
		while((line = in.readLine()) != null) {
			// readLine drops line terminators, so each line gets '\n' again; CRLF input therefore
			// comes out with LF endings.
			sb.append(line).append('\n');
		}
		in.close();
		
		saveToPDB(output, dbname, sb.toString());
	}

}
