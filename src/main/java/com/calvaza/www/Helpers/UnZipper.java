/*
 * Extracts each entry of a zip archive into a folder and skips any entry whose resolved path would
 * land outside that folder. unzip streams the entries one at a time. It uses isWithinLocation as a
 * guard and _dirChecker to create folders for directory entries. Any exception stops the
 * extraction and is logged, and files already written stay in place.
 */
package com.calvaza.www.Helpers;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipper {
    public static void unzip(String zipFile, String location) {
        int size;
        int BUFFER_SIZE = 1024;

        try {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                // Paths are built by plain concatenation, so location should end with a separator.
                // For example, location "/data/out/" with entry "../x" resolves to "/data/x" and
                // is skipped, while "a/b.txt" gives "/data/out/a/b.txt" and is kept.
                if (!isWithinLocation(location, location + ze.getName())) {
                    Log.e("Decompress", "unzip: skipping entry outside target folder: " + ze.getName());
                    continue;
                }

                if(ze.isDirectory()) {
                    _dirChecker(location, ze.getName());
                } else {
                    String path = location+ze.getName();
                    // false means an existing file at this path is truncated and overwritten, not
                    // appended to.
                    FileOutputStream fout = new FileOutputStream(path, false);

                    // A fresh buffer is made per entry; ZipInputStream returns -1 at the end of
                    // the current entry, which ends the copy loop before the next entry.
                    BufferedInputStream in = new BufferedInputStream(zin);
                    BufferedOutputStream out = new BufferedOutputStream(fout);
                    byte b[] = new byte[BUFFER_SIZE];
                    while ((size = in.read(b, 0, BUFFER_SIZE)) > -1) {
                        out.write(b,0, size);
                    }

                    zin.closeEntry();
                    out.close();
                }

            }
            zin.close();
        } catch(Exception e) {
            // Any failure, including a missing parent folder for a file entry, ends the whole
            // loop; the caller gets no signal beyond this log line.
            Log.e("Decompress", "unzip", e);
        }

    }

    /**
     * Finds the folder that concatenated paths really fall under: location itself when it ends
     * with a separator, otherwise its parent, since "/data/out" + "f" names "/data/outf" beside
     * it. Both sides are canonicalized so ".." and links resolve, and the separator-suffixed
     * prefix stops "/data/outx" from matching "/data/out".
     */
    private static boolean isWithinLocation(String location, String path) throws IOException {
        String baseDir = location;
        if (!location.isEmpty() && !location.endsWith("/") && !location.endsWith(File.separator)) {
            String parent = new File(location).getParent();
            baseDir = parent == null ? "" : parent;
        }
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(basePrefix);
    }

    /**
     * Creates the folder and any missing parents; the mkdirs result is not checked, so a failure
     * only shows when a file inside is written.
     */
    private static void _dirChecker(String location, String dir) {
        File f = new File(location + dir);

        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
