/*
 * Background thread that loads the user list for a group id, builds a FollowFanItem per user with
 * its follow status, and sends the caller's FollowFanResult back to the handler. The message
 * starts as 10015 and becomes 10014 carrying the filled result only after the users array is
 * parsed, so failures caught below still send one message, the failure one.
 */
package com.ss.android.essay.module_detail.query;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDiggThread extends ThreadPlus {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakHandler handler;
    /**
     * Caller-owned result: groupId is read from it and users is written into it on this thread,
     * then the same instance is sent as the message object.
     */
    private FollowFanResult result;

    public QueryDiggThread(final WeakHandler handler, final FollowFanResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6055, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6055, new Class[0], Void.TYPE);
            return;
        }
        final Message msg = Message.obtain();
        // Default to the failure code; only a fully parsed users array switches it to 10014.
        msg.what = 10015;
        final UrlBuilder urlBuilder = new UrlBuilder(AccountManager.USER_LIST_URL);
        urlBuilder.addParam("id", this.result.groupId);
        try {
            // The reply must carry message success, a data object and a users array; getJSONObject
            // and getJSONArray throw when either is missing, which the catch turns into 10015.
            final String response = NetworkUtils.executeGet(20480, urlBuilder.toString());
            if (!StringUtils.isEmpty(response)) {
                final JSONObject responseObj = new JSONObject(response);
                if ("success".equals(responseObj.optString("message"))) {
                    final JSONObject dataObj = responseObj.getJSONObject("data");
                    final JSONArray usersArray = dataObj.getJSONArray("users");
                    if (usersArray != null) {
                        // An empty users array still succeeds with an empty list; null entries are
                        // skipped, so the list may be shorter than length.
                        final int length = usersArray.length();
                        final ArrayList<FollowFanItem> userList = new ArrayList<FollowFanItem>(length);
                        for (int i = 0; i < length; ++i) {
                            final JSONObject userObj = usersArray.optJSONObject(i);
                            if (userObj != null) {
                                final FollowFanItem user = new FollowFanItem();
                                final boolean isFollower = userObj.optBoolean("is_follower", false);
                                final boolean isFollowing = userObj.optBoolean("is_following", false);
                                user.avatarUrl = userObj.optString("avatar_url");
                                user.description = userObj.optString("description");
                                user.id = userObj.optLong("user_id");
                                user.name = userObj.optString("screen_name");
                                // followed mirrors is_follower, while status below combines both
                                // flags, e.g. is_following true and is_follower false gives 1.
                                user.followed = isFollower;
                                user.isProUser = userObj.optBoolean("is_pro_user", false);
                                // 3: mutual, 1: following only, 2: not following
                                if (isFollowing) {
                                    if (isFollower) {
                                        user.status = 3;
                                    } else {
                                        user.status = 1;
                                    }
                                } else {
                                    user.status = 2;
                                }
                                userList.add(user);
                            }
                        }
                        this.result.users = userList;
                        msg.what = 10014;
                        msg.obj = this.result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("QueryDiggThread", "error =" + e);
        }
        this.handler.sendMessage(msg);
    }

    /**
     * Request and reply in one object: set groupId before starting the thread; users stays null
     * until a successful run assigns it.
     */
    public static class FollowFanResult {
        public ArrayList<FollowFanItem> users;
        public long groupId;
    }
}
