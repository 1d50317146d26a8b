/*
 * IOException carrying an English and a Japanese message. getMessage gives the English one, and
 * getLocalizedMessage gives the Japanese one when the default locale's language is Japanese.
 */
package torretia.io;

import java.io.IOException;
import java.util.Locale;

/**
 * 日本語メッセージ付きの IOException
 */
public class JaIOException extends IOException {
  private String jaMessage_ = null;

  public JaIOException(String message, String jaMessage) {
    super(message);
    jaMessage_ = jaMessage;
  }

  public String getLocalizedMessage() {
    if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
      return jaMessage_;
    }
    return getMessage();
  }
}
