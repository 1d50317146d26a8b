/*
 * Filters directory listings down to regular files whose name matches a pattern containing at most
 * one '*' wildcard.
 */
package torretia.io;

import java.io.File;
import java.io.FileFilter;

public class ExpressionFilter implements FileFilter {
  private String expression_ = null;
  
  public ExpressionFilter(String expression) {
    expression_ = expression;
  }
  
  public boolean accept(File fl) {
    if (!fl.isFile()) {
      return false;
    }
    if (expression_ == null || expression_.length() == 0)
      return false;
    String name = fl.getName();
    int index = expression_.indexOf('*');
    if (index < 0) {
      return expression_.equalsIgnoreCase(name);
    } else {
      // Prefix and suffix are checked case-sensitively around the first '*', and may not overlap
      // in the name. For example, "*.txt" gives prefix "" and suffix ".txt", so "a.txt" passes.
      return (name.length() >= expression_.length() - 1
              && name.startsWith(expression_.substring(0, index))
              && name.endsWith(expression_.substring(index + 1)));
    }
  }
}
