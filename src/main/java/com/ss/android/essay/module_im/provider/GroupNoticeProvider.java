/*
 * Builds the session-list summary for group notices in one of two ways. The first reads the local
 * notice store and combines its stored count with the newest notice's text and time. The second
 * runs a one-item query against the message list endpoint and pairs the result with an unread
 * count supplied by the caller. Both methods return null when data is missing or a check fails.
 * The network variant also returns null when the request or parsing fails.
 */
package com.ss.android.essay.module_im.provider;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.notice.NoticeDataSource;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.sdk.app.AccountManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupNoticeProvider implements com.ss.android.essay.module_im_baseui.ImManager.SessionProvider {

    private NoticeDataSource noticeStore = new NoticeDataSource();

    @Override
    public com.ss.android.essay.module_im_baseui.ImManager.SessionInfo getSessionInfo() {
        LoadResult<Integer> noticeCountResult = noticeStore.getNoticeCount();
        // Only element 0 of the returned list is read below, so just the first notice feeds the
        // summary.
        LoadResult<List<GroupNotice>> result = noticeStore.loadNotices(0,1);
        com.ss.android.essay.module_im_baseui.ImManager.SessionInfo sessionInfo = null;
        // Success is checked only on the notice list; the count result just needs non-null data,
        // and the unboxing on the next line relies on that check.
        if(noticeCountResult != null && result != null && result.isSuccess() && noticeCountResult.getData() != null){
            int noticeCount = noticeCountResult.getData();
            List<GroupNotice> notices = result.getData();
            if(notices != null && notices.size() > 0){
                GroupNotice.Content content = notices.get(0).getContent();
                // A notice without content still yields a summary, with empty text.
                String text = content == null ? "" : content.getAbstr();
                long time = notices.get(0).getCreateTime();
                sessionInfo = new com.ss.android.essay.module_im_baseui.ImManager.SessionInfo(text,noticeCount,time);
            }
        }
        return sessionInfo;
    }

    @Override
    public com.ss.android.essay.module_im_baseui.ImManager.SessionInfo getSessionInfo(int unread) {
        // The request goes ahead when there is a positive user id or the account reports a login;
        // with neither, nothing is sent.
        if(!(AccountManager.getInstance().getUserId() > 0 || AccountManager.getInstance().isLogin())){
            return null;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AccountManager.MESSAGE_LIST_URL);
        // The query fixes count at 1 and min_create_time at 0. user_id is appended only when it is
        // positive, so a logged-in account without a positive id sends the query without it.
        urlBuilder.append("?count=").append(1);
        urlBuilder.append("&min_create_time=").append(0);
        if(AccountManager.getInstance().getUserId() > 0)
            urlBuilder.append("&user_id=").append(AccountManager.getInstance().getUserId());
        urlBuilder.append("&list_type=11");
        urlBuilder.append("&enable_image_comment=").append(1);

        String url = urlBuilder.toString();

        try {
            String responseStr = NetworkUtils.executeGet(204800, url);
            // An empty body returns null before any JSON parsing.
            if(StringUtils.isEmpty(responseStr)){
                return null;
            }
            JSONObject responseJson = new JSONObject(responseStr);
            // getString throws when "message" is absent, and the catch below turns that into null;
            // any value other than "success" also yields null.
            boolean isSuccess = "success".equals(responseJson.getString("message"));
            if(!isSuccess){
                return null;
            }
            JSONArray data = responseJson.getJSONArray("data");
            if(data != null && data.length() > 0){
                JSONObject noticeData = data.optJSONObject(0);
                // optString and optLong turn missing fields into an empty string and 0.
                String text = noticeData.optString("text");
                long createTime = noticeData.optLong("create_time");
                // Unlike the local variant, the count in this summary is the caller's unread
                // value, not a count read from the server.
                return new com.ss.android.essay.module_im_baseui.ImManager.SessionInfo(text,unread,createTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
