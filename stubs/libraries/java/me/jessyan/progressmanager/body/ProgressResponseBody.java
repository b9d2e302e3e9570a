// Stand-in for me.jessyan:progressmanager (body.ProgressResponseBody): counts the bytes read from the
// wrapped body and posts the progress to the listeners on the given handler.
package me.jessyan.progressmanager.body;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    private final Handler handler;
    private final ResponseBody delegate;
    private final List<ProgressListener> listeners;
    private final int refreshTime;
    private final ProgressInfo progressInfo = new ProgressInfo(System.currentTimeMillis());
    private BufferedSource bufferedSource;

    public ProgressResponseBody(Handler handler, ResponseBody delegate, List<ProgressListener> listeners, int refreshTime) {
        this.handler = handler;
        this.delegate = delegate;
        this.listeners = listeners;
        this.refreshTime = refreshTime;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long totalBytesRead;
                private long tempSize;
                private long lastRefreshTime = SystemClock.elapsedRealtime();

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead;
                    try {
                        bytesRead = super.read(sink, byteCount);
                    } catch (IOException e) {
                        for (ProgressListener listener : listeners) {
                            listener.onError(progressInfo.getId(), e);
                        }
                        throw e;
                    }
                    long contentLength = contentLength();
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        tempSize += bytesRead;
                    }
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastRefreshTime >= refreshTime || bytesRead == -1 || totalBytesRead == contentLength) {
                        final long current = totalBytesRead;
                        final long each = tempSize;
                        final long interval = now - lastRefreshTime;
                        final boolean finish = bytesRead == -1 && totalBytesRead == contentLength;
                        handler.post(() -> {
                            progressInfo.update(current, contentLength, each, interval, finish);
                            for (ProgressListener listener : listeners) {
                                listener.onProgress(progressInfo);
                            }
                        });
                        lastRefreshTime = now;
                        tempSize = 0;
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
