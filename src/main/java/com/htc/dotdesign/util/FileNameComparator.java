/*
 * Names are compared as strings, so prefixes of unequal length sort by character: 900_ comes after
 * 1000_.
 */
package com.htc.dotdesign.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, so themes named by timestamp prefixes of equal length sort oldest first.
 */
class FileNameComparator implements Comparator<File> {

    @Override
    public int compare(final File f1, final File f2) {
        return f1.getName().compareTo(f2.getName());
    }
}
