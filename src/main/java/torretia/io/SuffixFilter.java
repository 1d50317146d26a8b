/*
 * Accepts regular files whose name ends with the given suffix, compared case-sensitively; an empty
 * suffix accepts every regular file.
 */
package torretia.io;

import java.io.File;
import java.io.FileFilter;

public class SuffixFilter implements FileFilter {
  private String suffix_ = null;
  
  public SuffixFilter(String suffix) {
    suffix_ = suffix;
  }
  
  public boolean accept(File fl) {
    if (!fl.isFile()) {
      return false;
    }
    return (suffix_.length() == 0
            || fl.getName().endsWith(suffix_));
  }
}
