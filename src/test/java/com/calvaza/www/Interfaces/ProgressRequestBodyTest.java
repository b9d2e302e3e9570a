/*
 * Writes a 5000-byte temporary file through ProgressRequestBody into an in-memory okio Buffer,
 * recording each callback as a string, then checks the callback order, the unchanged bytes, the
 * length and the media type.
 */
package com.calvaza.www.Interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgressRequestBodyTest {

    /**
     * Gives the test a fresh folder that JUnit deletes afterwards, so the file needs no cleanup.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A checklist file part reports start, the share written after each 2048-byte chunk, and finish. */
    @Test
    public void reportsPercentagesWhileWritingTheFile() throws Exception {
        byte[] content = new byte[5000];
        // The cast wraps i into repeating byte values, so a dropped or reordered chunk changes the
        // content.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File file = folder.newFile("V123_1_1_1.mp3");
        Files.write(file.toPath(), content);

        // An ordered list lets the assertion check the order of callbacks, not just that they
        // happened.
        List<String> events = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(file, "multipart/form-data", new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onUploadStart() {
                events.add("start");
            }

            @Override
            public void onUploadProgressUpdate(int percentage) {
                events.add(String.valueOf(percentage));
            }

            @Override
            public void onUploadFinish() {
                events.add("finish");
            }
        });

        Buffer sink = new Buffer();
        body.writeTo(sink);

        // 2048 / 5000 = 40 %, 4096 / 5000 = 81 %, 5000 / 5000 = 100 %
        assertEquals(List.of("start", "40", "81", "100", "finish"), events);
        // The Buffer holds everything writeTo wrote, and readByteArray drains it.
        assertArrayEquals(content, sink.readByteArray());
        assertEquals(5000, body.contentLength());
        assertEquals("multipart/form-data", body.contentType().toString());
    }
}
