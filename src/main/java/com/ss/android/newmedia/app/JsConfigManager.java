/*
 * One instance per process, built on the application context by getInstance. getConfig answers
 * from a key-to-config cache that worker threads fill. The fetching set allows one fetch per key
 * at a time, and every fetch outcome, null or not, is posted to all registered listeners on the
 * main thread. Only non-null configs are cached, so after a failed fetch the next getConfig for
 * that key fetches again.
 */
package com.ss.android.newmedia.app;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.collection.ListenerCollection;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches and keeps the JS bridge configs that the server grants a page's client id on a host.
 * {@link #getConfig} answers from the cache, else starts a fetch whose result goes to the listeners.
 */
public class JsConfigManager {
    /** Told when a config fetch ends; the config is null when the server granted nothing. */
    public interface Listener {
        void onJsConfigLoaded(String clientKey, JsConfig config, String apiHost);
    }

    /**
     * Endpoint queried with the client_id and partner_domain parameters.
     */
    static final String CONFIG_URL = "https://apihub.example/client_auth/js_sdk/config/v1/";
    /**
     * Response length limit of 64 KiB passed to executeGet.
     */
    private static final int MAX_LENGTH = 64 * 1024;

    private static JsConfigManager sInstance;

    private final Context context;
    /**
     * Concurrent because worker threads write it while callers read it.
     */
    private final Map<String, JsConfig> configs = new ConcurrentHashMap<String, JsConfig>();
    /**
     * Guarded by synchronizing on the set itself.
     */
    private final Set<String> fetching = new HashSet<String>();
    private final ListenerCollection<Listener> listeners = new ListenerCollection<Listener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JsConfigManager(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized JsConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JsConfigManager(context);
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The cached config of the client id on the host, or null after starting its fetch. */
    public JsConfig getConfig(final String apiHost, final String clientId) {
        // Null arguments give null at once, with no fetch and no listener call.
        if (apiHost == null || clientId == null) {
            return null;
        }
        // E.g. apiHost "news" and clientId "42" give the key "news|42".
        final String key = JsConfig.buildKey(apiHost, clientId);
        JsConfig config = configs.get(key);
        if (config != null) {
            return config;
        }
        synchronized (fetching) {
            // A false result means a fetch for this key is already running; the caller gets null
            // and learns the result through the listeners.
            if (!fetching.add(key)) {
                return null;
            }
        }
        new Thread("js-config") {
            @Override
            public void run() {
                final JsConfig fetched = fetch(apiHost, clientId);
                synchronized (fetching) {
                    fetching.remove(key);
                }
                if (fetched != null) {
                    configs.put(key, fetched);
                }
                // Listeners run on the main thread and get the same key, with a null config when
                // the fetch failed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Listener listener : listeners) {
                            if (listener != null) {
                                listener.onJsConfigLoaded(key, fetched, apiHost);
                            }
                        }
                    }
                });
            }
        }.start();
        return null;
    }

    JsConfig fetch(String apiHost, String clientId) {
        String url = Uri.parse(CONFIG_URL).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("partner_domain", apiHost)
                .build().toString();
        try {
            String response = NetworkUtils.executeGet(MAX_LENGTH, url);
            if (response == null) {
                return null;
            }
            JSONObject json = new JSONObject(response);
            // Any message other than "success" counts as no grant and yields null.
            if (!"success".equals(json.optString("message"))) {
                return null;
            }
            // A success without a data object yields an empty, non-null config, which is then
            // cached.
            return JsConfig.fromJson(json.optJSONObject("data"));
        } catch (Exception e) {
            // Network errors and malformed JSON both end here as null.
            return null;
        }
    }
}
