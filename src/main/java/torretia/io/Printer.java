/*
 * Base for classes that print text to one PrintWriter: standard output by default, or a given
 * PrintStream or PrintWriter. Each print is flushed at once, so nothing waits in a buffer when the
 * subclass ends without closing the stream.
 */
package torretia.io;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 出力先を保持して文字列を書き出す基底クラス．
 */
public class Printer {
  private PrintWriter out_ = null;

  /**
   * 標準出力に書き出す。
   */
  public Printer() {
    this(System.out);
  }

  public Printer(PrintStream out) {
    this(new PrintWriter(out));
  }

  public Printer(PrintWriter out) {
    out_ = out;
  }

  public void print(String s) {
    out_.print(s);
    out_.flush();
  }
}
