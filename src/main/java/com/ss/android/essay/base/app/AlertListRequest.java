/*
 * Each request is one thread. run builds the list URL with the rated flag, fetches it, parses the
 * JSON into alerts and sends exactly one message to the caller's handler. execute only starts the
 * thread, so an instance can run once.
 */
package com.ss.android.essay.base.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the in-app alert list for AlertManager on a background thread and answers on its
 * handler: 10003 with the List of AlertItem, 10004 on any failure.
 */
public class AlertListRequest extends Thread {

    static final String ALERT_LIST_URL = "https://api.example/2/essay/alert/list/";
    static final int MSG_OK = 10003;
    static final int MSG_ERROR = 10004;

    private final Context context;
    private final Handler handler;
    private final boolean isRated;

    AlertListRequest(Context context, Handler handler, boolean isRated) {
        super("alert-list");
        this.context = context;
        this.handler = handler;
        this.isRated = isRated;
    }

    /** Starts the request. */
    public void execute() {
        start();
    }

    @Override
    public void run() {
        // The message starts as the error and switches to success only after a non-null parse, so
        // any throw or null result still sends 10004.
        Message msg = Message.obtain(handler, MSG_ERROR);
        try {
            // For example, a rated user gives ALERT_LIST_URL followed by "?is_rated=1".
            String url = ALERT_LIST_URL + "?is_rated=" + (isRated ? 1 : 0);
            String response = NetworkUtils.executeGet(-1, url);
            List<AlertItem> items = parse(response);
            if (items != null) {
                msg.what = MSG_OK;
                msg.obj = items;
            }
        } catch (Throwable t) {
            // network or parse failure: MSG_ERROR
        }
        // This is sent outside the try so the handler gets its answer on every path.
        handler.sendMessage(msg);
    }

    /** The alerts of a {"message":"success","data":[...]} answer; null for any other answer. */
    static List<AlertItem> parse(String response) throws org.json.JSONException {
        if (response == null || response.length() == 0) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        // Any message other than "success", including a missing one, yields null and therefore
        // 10004.
        if (!"success".equals(json.optString("message"))) {
            return null;
        }
        JSONArray data = json.optJSONArray("data");
        List<AlertItem> items = new ArrayList<AlertItem>();
        // A missing data array gives an empty list, which still counts as success. Entries that
        // are not objects are skipped, because fromJson returns null for them.
        for (int i = 0; data != null && i < data.length(); i++) {
            AlertItem item = AlertItem.fromJson(data.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
