/*
 * Background thread that fetches one essay's detail by group id over HTTP, turns a successful
 * reply into a FeedItem and posts it to the caller's handler as message 10006. Other outcomes,
 * including an empty reply, a non-success message or a parse error, end with an empty 10007
 * message, so an unpatched run sends one of the two.
 */
package com.ss.android.essay.module_detail.query;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedCallback;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import org.json.JSONObject;

public class DetailQueryThread extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakHandler handler;
    private long groupId;
    /**
     * When true, the query string gains from=apn after group_id.
     */
    private final boolean fromApn;

    public DetailQueryThread(final WeakHandler handler, final long groupId, boolean fromApn) {
        this.handler = handler;
        this.groupId = groupId;
        this.fromApn = fromApn;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6056, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6056, new Class[0], Void.TYPE);
            return;
        }
        try {
            // For group 42 with fromApn set, the query becomes ?group_id=42&from=apn.
            final StringBuffer sb = new StringBuffer("https://i.api.example/2/essay/zone/detail/");
            sb.append("?group_id=" + this.groupId);
            if (this.fromApn) {
                sb.append("&from=apn");
            }
            final String data = NetworkUtils.executeGet(10240, sb.toString());
            if (!StringUtils.isEmpty(data)) {
                final JSONObject obj = new JSONObject(data);
                final String message = obj.optString("message");
                if ("success".equals(message)) {
                    // A success reply without a data object makes the next line throw; the catch
                    // below then turns it into the 10007 failure message.
                    final JSONObject essayObj = obj.optJSONObject("data");
                    final Essay essay = new Essay(essayObj.optLong("group_id"));
                    essay.extractFields(essayObj);
                    final boolean isCategoryVisible = JsonHelper.optBoolean(essayObj, "category_visible", false);
                    final FeedCallback callback = new FeedCallback();
                    // Start and end time both take the essay's behot time, as the callback covers
                    // this single item.
                    callback.setStartTime(essay.mBehotTime);
                    callback.setEndTime(essay.mBehotTime);
                    callback.setCategoryVisible(isCategoryVisible);
                    callback.setRawData(essayObj);
                    final FeedItem item = new FeedItem(essay.getItemKey(), essay, callback);
                    // 10006: detail loaded
                    final Message msg = this.handler.obtainMessage(10006);
                    msg.obj = item;
                    this.handler.sendMessage(msg);
                    // Returning here keeps the failure message below from also being sent.
                    return;
                }
            }
        } catch (Throwable throwable) {
            final Throwable error = throwable;
            Logger.d("DetailQueryThread", "error =" + error);
        }
        // 10007: detail query failed
        this.handler.sendMessage(this.handler.obtainMessage(10007));
    }
}
