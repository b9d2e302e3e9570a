package com.calvaza.www.Interfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body that streams a file in chunks and reports, per file, the start, the percentage
 * written so far and the end of the upload. The callbacks run on the thread OkHttp writes on.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final UploadCallbacks listener;

    public interface UploadCallbacks {
        void onUploadStart();

        void onUploadProgressUpdate(int percentage);

        void onUploadFinish();
    }

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse gives null for a malformed content type string.
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call reads the file from its start and fires the whole start, progress and finish
        // sequence again.
        long fileLength = file.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;

        listener.onUploadStart();
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // An empty file never enters the loop, so fileLength is not zero here. For
                // example, 5000 bytes in 2048-byte chunks reports 40, then 81, then 100.
                listener.onUploadProgressUpdate((int) (100 * uploaded / fileLength));
            }
        }
        // Skipped when reading or writing throws; the exception goes on to OkHttp.
        listener.onUploadFinish();
    }
}
