package com.drarefen.epos.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.drarefen.epos.EPOS;
import com.drarefen.epos.models.EposError;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The low-level request layer: one Volley queue for the whole SDK.
 * It holds the web service URL, the base path and the base headers that every request gets. Each
 * request sent gets an int id, and every registered listener is told of every request (started,
 * complete, error), on the main thread; listeners filter on the id they got from send.
 * The cloud session is a cookie: the first instance installs a {@link CookieManager} as the default
 * {@link CookieHandler} (when none is set), which the HttpURLConnection of Volley's HurlStack honours.
 */
public class EPRequestManager {

    private static final String TAG = "EPRequestManager";
    public static final String DEFAULT_BASE_PATH = "enduser-mobile-web/enduserAPI";

    private static volatile EPRequestManager sInstance;

    private RequestQueue mQueue;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<EPRequestManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> mBaseHeaders = new LinkedHashMap<>();
    private final AtomicInteger mNextRequestId = new AtomicInteger(1);
    private volatile String mBasePath = DEFAULT_BASE_PATH;
    private volatile String mWebServiceUrl = "";
    private volatile String mUserAgentAppending = "";
    private volatile EPOSRequestSettingsHandler mSettingsHandler;

    public interface EPRequestManagerListener {
        void onRequestStarted(int requestId, String path);

        void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers);

        void onRequestError(EposError.Network error);
    }

    private EPRequestManager() {
    }

    public static EPRequestManager getInstance() {
        return sInstance;
    }

    public static EPRequestManager createInstance(Context context) {
        return createInstance(context, new HurlStack());
    }

    public static EPRequestManager createInstance(Context context, final HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory) {
        return createInstance(context, new HurlStack(null, sslSocketFactory) {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                if (connection instanceof HttpsURLConnection && hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
                return connection;
            }
        });
    }

    /**
     * A later call keeps the instance (listeners, URL, base path and headers) and only swaps the
     * queue for one over the given stack.
     */
    public static synchronized EPRequestManager createInstance(Context context, BaseHttpStack httpStack) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
        if (sInstance == null) {
            sInstance = new EPRequestManager();
        }
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(httpStack));
        queue.start();
        if (sInstance.mQueue != null) {
            sInstance.mQueue.stop();
        }
        sInstance.mQueue = queue;
        return sInstance;
    }

    public void registerListener(EPRequestManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(EPRequestManagerListener listener) {
        mListeners.remove(listener);
    }

    public void addBaseHeader(String name, String value) {
        synchronized (mBaseHeaders) {
            mBaseHeaders.put(name, value);
        }
    }

    public void addBaseHeader(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        synchronized (mBaseHeaders) {
            mBaseHeaders.putAll(headers);
        }
    }

    public void clearBaseHeaders() {
        synchronized (mBaseHeaders) {
            mBaseHeaders.clear();
        }
    }

    public Map<String, String> getBaseHeaders() {
        synchronized (mBaseHeaders) {
            return new LinkedHashMap<>(mBaseHeaders);
        }
    }

    public void setBasePath(String basePath) {
        mBasePath = basePath == null ? "" : basePath;
    }

    public String getBasePath() {
        return mBasePath;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        mWebServiceUrl = webServiceUrl == null ? "" : webServiceUrl;
    }

    public String getWebServiceUrl() {
        return mWebServiceUrl;
    }

    public void setSettingsHandler(EPOSRequestSettingsHandler settingsHandler) {
        mSettingsHandler = settingsHandler;
    }

    public EPOSRequestSettingsHandler getSettingsHandler() {
        return mSettingsHandler;
    }

    /**
     * Appended to the settings handler's user agent (TrustedCertificate.userAgentAppending).
     */
    public void setUserAgentAppending(String userAgentAppending) {
        mUserAgentAppending = userAgentAppending == null ? "" : userAgentAppending;
    }

    /**
     * Headers every request gets: the user agent of the settings handler, then the base headers.
     */
    Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        EPOSRequestSettingsHandler settings = mSettingsHandler;
        String userAgent = (settings != null && settings.getUserAgent() != null ? settings.getUserAgent() : "") + mUserAgentAppending;
        if (!userAgent.isEmpty()) {
            headers.put("User-Agent", userAgent);
        }
        headers.putAll(getBaseHeaders());
        return headers;
    }

    /**
     * Queues the request and returns its id. The timeouts of the settings handler apply (Volley uses
     * one timeout for connect and read, so the larger of the two), and a request is never retried.
     */
    public int send(EPRequest request) {
        final int requestId = mNextRequestId.getAndIncrement();
        request.setRequestId(requestId);
        request.setShouldCache(false);
        EPOSRequestSettingsHandler settings = mSettingsHandler;
        int timeout = settings != null ? Math.max(settings.getConnectionTimeout(), settings.getSocketTimeout()) : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        request.setTag(this);
        final String path = request.getPath();
        EPOS.log.d(TAG, "[" + requestId + "] " + request.getMethodName() + " " + request.getUrl());
        mMainHandler.post(() -> {
            for (EPRequestManagerListener listener : mListeners) {
                listener.onRequestStarted(requestId, path);
            }
        });
        mQueue.add(request);
        return requestId;
    }

    /**
     * Cancels every request still queued or running; no listener hears of them afterwards.
     */
    public void cancelAll() {
        if (mQueue != null) {
            mQueue.cancelAll(this);
        }
    }

    // Called by EPRequest on the main thread (Volley's delivery).
    void notifyComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        for (EPRequestManagerListener listener : mListeners) {
            listener.onRequestComplete(requestId, content, path, headers);
        }
    }

    void notifyError(EposError.Network error) {
        EPOS.log.w(TAG, "[" + error.getRequestId() + "] " + error.getStatusCode() + " " + error.getErrorType() + " " + error.getDetails());
        for (EPRequestManagerListener listener : mListeners) {
            listener.onRequestError(error);
        }
    }
}
