package com.ss.android.chat.sdk.queue.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.queue.MsgQueueManager;
import com.ss.android.chat.sdk.queue.SendCommand;
import com.ss.android.chat.service.ChatSettings;
import com.ss.android.common.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Network state of the send queue, and its HTTP way out: a request whose websocket attempts are
 * exhausted is posted as JSON (RequestMessage.toJson) to the IM HTTP endpoint, and the reply
 * ({"result": {...}}) comes back through MsgQueueManager.onReceiveJsMsg.
 */
public class NetworkState {
    static final String HTTP_PATH = "neihan/message/im_http/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile NetworkState instance;

    private final OkHttpClient httpClient = new OkHttpClient();

    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkState.class) {
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
        return instance;
    }

    /**
     * True when the device has a connected network, or when there is no context to ask.
     */
    public static boolean isNetworkAvailable() {
        Context context = ImManager.getInstance().getContext();
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Takes the item over HTTP. Returns false (the caller keeps the websocket path) when no IM
     * domain is configured or the item has no request.
     */
    public boolean trySend(final SendCommand item) {
        ChatSettings settings = ImManager.getInstance().getCallback();
        if (item == null || item.getRequestMessage() == null || settings == null || TextUtils.isEmpty(settings.domain)) {
            return false;
        }
        JSONObject body = item.getRequestMessage().toJson();
        Request request = new Request.Builder()
                .url(NetworkUtils.filterUrl(settings.domain + HTTP_PATH))
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.warn("http send failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        MsgQueueManager.getInstance().onReceiveJsMsg(new JSONObject(response.body().string()));
                    } else {
                        Logger2.warn("http send status " + response.code());
                    }
                } catch (Exception e) {
                    Logger2.warn("http send reply unreadable: " + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
        return true;
    }
}
