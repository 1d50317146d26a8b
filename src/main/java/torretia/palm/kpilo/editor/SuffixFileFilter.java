/*
 * Swing file-chooser filter over one or more file suffixes. Files are matched by
 * torretia.io.SuffixFilter with a leading dot added, so "xml" accepts "a.xml" but not "axml";
 * directories always pass so the chooser can move through them.
 */
package torretia.palm.kpilo.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import torretia.io.SuffixFilter;

/**
 * 拡張子によるファイルフィルタ
 */
public class SuffixFileFilter extends FileFilter {
    private SuffixFilter[] filters;
    private String description;

    public SuffixFileFilter(String suffix) {
        this(new String[] { suffix }, "*." + suffix);
    }

    public SuffixFileFilter(String[] suffixes, String description) {
        this.filters = new SuffixFilter[suffixes.length];
        for (int i = 0; i < suffixes.length; i++) {
            filters[i] = new SuffixFilter("." + suffixes[i]);
        }
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i].accept(f)) return true;
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
