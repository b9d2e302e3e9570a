/*
 * Builds a small zip in a temporary folder holding a directory entry, a nested file, and an entry
 * whose path begins with "../". It unpacks the zip with UnZipper.unzip, then checks that the
 * nested file's bytes arrive intact and that the climbing entry was not written.
 */
package com.calvaza.www.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnZipperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The downloaded checklist zip is unpacked into the product's folder; entries that climb out of it are skipped. */
    @Test
    public void unpacksChecklistFilesAndSkipsEntriesOutsideTheFolder() throws Exception {
        File zip = folder.newFile("checklist.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("wheat/"));
            out.putNextEntry(new ZipEntry("wheat/wheatBase.txt"));
            out.write("{\"base\":1}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        File target = folder.newFolder("checklists");

        // The destination is passed as a path ending in a slash, with entry names joined under it,
        // for example checklists/wheat/wheatBase.txt.
        UnZipper.unzip(zip.getPath(), target.getPath() + "/");

        assertEquals("{\"base\":1}", new String(Files.readAllBytes(
                new File(target, "wheat/wheatBase.txt").toPath()), StandardCharsets.UTF_8));
        // The checklists folder sits directly under the temporary root, so ../escaped.txt resolved
        // against it would land at root/escaped.txt; its absence shows the entry was skipped.
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }
}
