/*
 * Extends BufferLogger so that each message passed to print is also written as one line to a log
 * file. The file stays open until close is called.
 */
package torretia.palm.kpilo.conduit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import torretia.palm.kpilo.downloader.swt.BufferLogger;

/**
 * BufferLoggerからファイルLoggingできるようにする。
 */
public class BufferAndFileLogger extends BufferLogger {
  private PrintWriter logWriter;
  
  /**
   * コンストラクタ
   * @param logger_name ロガーの名まえ
   * @param logFile ログファイル
   */
  public BufferAndFileLogger(String logger_name, File logFile) throws IOException {
    super(logger_name);
    // FileWriter truncates an existing log file. This writer is owned here and released only by
    // close.
    logWriter = new PrintWriter(new FileWriter(logFile));
  }

  /**
   * ファイルを閉じる
   */
  public void close() {
    logWriter.close();
  }

  /**
   * メッセージを吐き出す。
   * デフォルトでは面倒なので「ユーザ」「種類」「メッセージ」
   * の三つ組で出力する。
   * @param type LOG_TYPE_INFO などの頭をとったもの
   * @param message 出力するメッセージ
   */
  public synchronized void print(final int type, final Object message) {
    super.print(type, message);
    // Each file line has the form "[type:name] message", using the inherited express and name.
    String tmp = "[" + express(type) + ":" + name + "] " + message;
    logWriter.println(tmp);
  }
}
