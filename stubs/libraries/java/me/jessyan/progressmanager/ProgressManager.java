// Stand-in for me.jessyan:progressmanager (ProgressManager): an OkHttp network interceptor wraps the
// body of every response whose URL has listeners and reports the bytes read to them.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressResponseBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * This stub reports only download progress, while the library also reports upload progress through
 * addRequestListener.
 */
public final class ProgressManager {

    /** Progress is reported at most this often (ms), and always at the end. */
    private static final int REFRESH_TIME = 150;

    private static volatile ProgressManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Interceptor interceptor = chain -> wrapResponseBody(chain.proceed(chain.request()));

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(interceptor);
    }

    /** Listens to the download of the response body of requests to exactly this URL. */
    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (responseListeners) {
            List<ProgressListener> listeners = responseListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                responseListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    private Response wrapResponseBody(Response response) {
        if (response.body() == null) {
            return response;
        }
        List<ProgressListener> listeners;
        synchronized (responseListeners) {
            listeners = responseListeners.get(response.request().url().toString());
            if (listeners == null) {
                return response;
            }
            listeners = new ArrayList<>(listeners);
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(handler, response.body(), listeners, REFRESH_TIME))
                .build();
    }
}
