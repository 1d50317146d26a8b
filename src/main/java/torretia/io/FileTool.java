/*
 * Copies a file byte for byte, or copies a text file line by line while replacing each line
 * terminator with a given string. A command-line entry runs the byte copy and never overwrites an
 * existing destination. Each copy opens its own reader and writer, or its own input and output
 * streams, and closes them at the end, also when the copy fails.
 */
package torretia.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * ファイル用ツール．
 * ファイルのコピー，テキストファイルの改行コード変換などを行う。
 */
public class FileTool {

  /**
   * ファイル内容をコピーする。
   * 入力ファイルがディレクトリの場合には動作しない。
   * @param infile コピー元ファイル
   * @param outfile コピー先ファイル
   * @param overwrite コピー先ファイルが存在する場合，上書きするかどうか。
   */
  public static void copyFile(File infile, File outfile,
                              boolean overwrite) throws IOException {
    // An existing destination stops the copy unless overwrite is set. The exception carries both
    // an English and a Japanese message.
    if (!overwrite && outfile.exists()) {
      String path = outfile.getCanonicalPath();
      throw new JaIOException("Destination file ("
                  + path + ") already exists.",
                  "出力先ファイル(" + path + ")は既に存在しています。");
    }
    try (BufferedInputStream fis
          = new BufferedInputStream(new FileInputStream(infile));
         BufferedOutputStream fos
          = new BufferedOutputStream(new FileOutputStream(outfile))) {
      // Copies through a 1024-byte buffer. read returns -1 at end of stream, and each write uses
      // len, so a short final read of, say, 300 bytes writes only those 300.
      byte[] b = new byte[1024];
      int len = -1;
      while ((len = fis.read(b, 0, b.length)) != -1) {
        fos.write(b, 0, len);
      }
      fos.flush();
    }
  }


  /**
   * テキストファイルを一行ずつ読みこんで改行コードを変換して
   * 別ファイルに書き出す。
   * @param infile 入力ファイル(テキストファイル)
   * @param outfile 出力ファイル(テキストファイル)
   * @param returncode 出力の際に用いる改行コード
   */
  public static void copyText(File infile, File outfile,
                              String returncode) throws IOException {
    // FileReader and FileWriter both use the platform default charset, so characters are decoded
    // and re-encoded with it.
    BufferedReader br = new BufferedReader(new FileReader(infile));
    try {
      PrintWriter    pw = new PrintWriter(new FileWriter(outfile));
      try {
        // readLine strips whatever terminator the input used, and each line is written back with
        // returncode appended. A last line with no terminator still gets one, and an empty input
        // file yields an empty output file.
        String         s  = br.readLine();
        while (s != null) {
          pw.print(s + returncode);
          s = br.readLine();
        }
      } finally {
        pw.close();
      }
      // PrintWriter hides write failures, so they are reported here.
      if (pw.checkError()) {
        throw new IOException("Cannot write " + outfile.getPath());
      }
    } finally {
      br.close();
    }
  }

  public static void main(String[] args) {
    System.out.println("Usage: java " + FileTool.class.getName()
                        + " {option} ...");
    // Only -copy, in any letter case, is handled; it takes the source from args[1] and the
    // destination from args[2]. With fewer arguments only the usage line is printed.
    if (args.length > 2 && args[0].equalsIgnoreCase("-copy")) {
      try {
        copyFile(new File(args[1]), new File(args[2]), false);
      } catch (IOException ioe) {
        System.err.println(ioe.getLocalizedMessage());
        ioe.printStackTrace();
      }
    }
  }
}
