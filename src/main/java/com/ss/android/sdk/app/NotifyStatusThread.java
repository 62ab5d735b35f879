/*
 * Runs in the background to post a notification status update for a list type to the server. It
 * sends either the given ids or a clear-all flag, then sends message 10 to the WeakHandler on
 * success or 11 on any failure. Callers set the list type and add ids, or call
 * setListTypeAndClear, before starting it.
 */
package com.ss.android.sdk.app;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotifyStatusThread extends JsonApiThread {
    private int listType = 0;
    private List<String> notifyIds;
    private WeakHandler handler;
    /**
     * Once this is set, clear=true is sent and any added ids are ignored.
     */
    private boolean clearAll;

    public NotifyStatusThread(WeakHandler handler) {
        super();

        notifyIds = new ArrayList<String>();
        this.handler = handler;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void addNotifyId(String notifyId) {
        notifyIds.add(notifyId);
    }
    
    public void setListTypeAndClear(int listType){
        this.listType = listType;
        this.clearAll = true;
    }

    @Override
    public void run() {
        try {
            String notify_url = AccountManager.NOTIFY_STATUS_URL;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("list_type", String.valueOf(listType)));
            if(clearAll){
                params.add(new BasicNameValuePair("clear", "true"));
            } else {
                int count = notifyIds.size();
                StringBuffer notifyIdsString = new StringBuffer();
                // For example, ids a and b give "a,b". With no ids, an empty notify_ids is still
                // sent.
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        notifyIdsString.append(notifyIds.get(i));
                    } else {
                        notifyIdsString.append("," + notifyIds.get(i));
                    }
                }
                params.add(new BasicNameValuePair("notify_ids", notifyIdsString.toString()));
            }
            String returnString = NetworkUtils.executePost((-1), notify_url, params);
            if (StringUtils.isEmpty(returnString)) {
                // An empty reply sends 11 and returns without parsing, so 11 is sent only once.
                handler.sendEmptyMessage(11);
                return;
            }
            JSONObject json = new JSONObject(returnString);
            // handler must be non-null, because every path sends a message to it.
            if (isSuccess(json))
                handler.sendEmptyMessage(10);
            else
                handler.sendEmptyMessage(11);

        } catch (Throwable t) {
            handler.sendEmptyMessage(11);
        }
    }
}
