/*
 * Sorts by lastModified ascending; a missing file reads 0 and sorts first.
 */
package jp.quatenex.toybox.common.io;

import java.io.File;
import java.util.Comparator;

/** Oldest file first. */
public class LastModifiedComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
