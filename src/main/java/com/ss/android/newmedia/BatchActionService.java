package com.ss.android.newmedia;

import android.app.IntentService;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.app.ItemAction;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.PendingAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the item actions (digg, bury, repin ...) that were stored on the device because the server
 * had not taken them yet, one by one to the item action endpoint, and drops each one the server
 * took from the store. The main screen starts it when it comes up and stops it when the app quits;
 * reset() lets the next start send again.
 */
public class BatchActionService extends IntentService {
    private static final String TAG = "BatchActionService";
    /** How many stored actions of each kind one run sends at most. */
    static final int BATCH_SIZE = 20;

    /** Set by a run that found nothing left to send; a later start then has nothing to do. */
    private static volatile boolean sDone;

    public BatchActionService() {
        super(TAG);
    }

    /** Forgets that the stored actions were all sent, so the next start looks again. */
    public static void reset() {
        sDone = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (sDone || !NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        BaseAppData appData = BaseAppData.inst();
        if (appData == null) {
            return;
        }
        boolean failed = false;
        List<PendingAction> pending = appData.getPendingActionsV2(0, BATCH_SIZE);
        if (pending != null && !pending.isEmpty()) {
            List<PendingAction> sent = new ArrayList<>();
            for (PendingAction a : pending) {
                String name = AccountManager.getActionName(a.action);
                if (name == null || send(name, a.groupId, a.itemId, a.aggrType, null)) {
                    sent.add(a);
                } else {
                    failed = true;
                }
            }
            appData.confirmPendingActionsV2(sent);
        }
        List<ItemAction> named = appData.getPendingActionsV3(0, BATCH_SIZE);
        if (named != null && !named.isEmpty()) {
            List<ItemAction> sent = new ArrayList<>();
            for (ItemAction a : named) {
                if (a.action == null || send(a.action, a.groupId, a.itemId, a.aggrType, a.extra)) {
                    sent.add(a);
                } else {
                    failed = true;
                }
            }
            appData.confirmPendingActionsV3(sent);
        }
        sDone = !failed && (pending == null || pending.size() < BATCH_SIZE)
                && (named == null || named.size() < BATCH_SIZE);
    }

    /** True when the server took the action (or had it already). */
    private boolean send(String action, long groupId, long itemId, int aggrType, String extra) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
        params.add(new BasicNameValuePair("item_id", String.valueOf(itemId > 0 ? itemId : groupId)));
        params.add(new BasicNameValuePair("aggr_type", String.valueOf(aggrType)));
        if (extra != null && extra.length() > 0) {
            params.add(new BasicNameValuePair("extra", extra));
        }
        try {
            String response = NetworkUtils.executePost(20480, AccountManager.ACTION_URL, params);
            if (response == null || response.length() == 0) {
                return false;
            }
            return "success".equals(new JSONObject(response).optString("message"));
        } catch (Throwable t) {
            Logger.w(TAG, "send " + action + " failed: " + t);
            return false;
        }
    }
}
