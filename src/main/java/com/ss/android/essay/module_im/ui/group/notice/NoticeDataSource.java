/*
 * Makes blocking HTTP GET calls for group notices and wraps each reply in a LoadResult: one page
 * of notices, the notice count, or the result of acting on a notice. Each method builds its URL
 * with UrlBuilder, parses the body as JSON and treats it as success only when the message field
 * equals "success". Network or parse errors are caught and turned into LoadResult.empty(), so
 * callers get a result instead of an exception. NoticePresenter runs these calls inside Callables
 * submitted to AsyncTaskCanceller.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ApiHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeDataSource {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Endpoint URLs are built once, when the class loads.
     */
    private static final String loadNoticeUrl = ApiHelper.api("/neihan/message/load_notice/");
    private static final String dealNoticeUrl = ApiHelper.api("/neihan/message/deal_notice/");
    private static final String noticeCountUrl = ApiHelper.api("/neihan/message/get_notice_count/");

    /**
     * 加载通知
     * @param noticeId 通知Id
     * @param count 数量
     */
    public LoadResult<List<GroupNotice>> loadNotices(long noticeId, int count) {
        if (PatchProxy.isSupport(new Object[]{new Long(noticeId), new Integer(count)}, this, changeQuickRedirect, false, 9684, new Class[]{Long.TYPE, Integer.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{new Long(noticeId), new Integer(count)}, this, changeQuickRedirect, false, 9684, new Class[]{Long.TYPE, Integer.TYPE}, LoadResult.class);
        }
        LoadResult loadResult;
        UrlBuilder urlBuilder = new UrlBuilder(loadNoticeUrl);
        // A count of zero or less leaves the parameter out. Example: loadNotices(0, 0) sends
        // notice_id=0 and direction=1 only.
        if (count > 0) {
            urlBuilder.addParam("count", count);
        }
        urlBuilder.addParam("notice_id", noticeId);
        urlBuilder.addParam("direction", 1);

        try {
            String response = NetworkUtils.executeGet(1024, urlBuilder.build());
            JSONObject jsonObject = new JSONObject(response);
            // The reply's message tells success; data holds the item array on success and the
            // error text on failure.
            if ("success".equals(jsonObject.optString("message"))) {
                JSONArray items = jsonObject.optJSONArray("data");
                List<GroupNotice> notices = new ArrayList<>();
                // A missing or non-array data field still gives a successful result with an empty
                // list.
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        notices.add(GroupNotice.parseData(items.getJSONObject(i)));
                    }
                }
                loadResult = new LoadResult<>(true, "", notices);
            } else {
                String message = jsonObject.optString("data");
                loadResult = new LoadResult<>(false, message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a JSONException from a malformed body, ends up here.
            loadResult = LoadResult.empty();
        }

        return loadResult;
    }

    /**
     * 获取通知数量
     */
    public LoadResult<Integer> getNoticeCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9685, new Class[0], LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9685, new Class[0], LoadResult.class);
        }
        LoadResult loadResult;
        UrlBuilder urlBuilder = new UrlBuilder(noticeCountUrl);
        try {
            String response = NetworkUtils.executeGet(1024, urlBuilder.build());
            JSONObject jsonObject = new JSONObject(response);
            if ("success".equals(jsonObject.optString("message"))) {
                // optInt yields 0 when count is missing or not a number, so a success can carry 0.
                int count = jsonObject.optInt("count");
                loadResult = new LoadResult<>(true, "", count);
            } else {
                // Failure here carries an empty message.
                loadResult = new LoadResult<>(false, "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadResult = LoadResult.empty();
        }

        return loadResult;
    }

    /**
     * 处理通知
     * @param noticeId 通知Id
     * @param action 处理类型
     */
    public LoadResult<GroupNotice> dealNotice(long noticeId, int action) {
        if (PatchProxy.isSupport(new Object[]{new Long(noticeId), new Integer(action)}, this, changeQuickRedirect, false, 9686, new Class[]{Long.TYPE, Integer.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{new Long(noticeId), new Integer(action)}, this, changeQuickRedirect, false, 9686, new Class[]{Long.TYPE, Integer.TYPE}, LoadResult.class);
        }
        LoadResult loadResult;
        UrlBuilder urlBuilder = new UrlBuilder(dealNoticeUrl);
        // Ids of zero or less omit notice_id; dealAllNotices passes 0, so its request carries only
        // the action.
        if (noticeId > 0) {
            urlBuilder.addParam("notice_id", noticeId);
        }
        urlBuilder.addParam("action", action);
        try {
            String response = NetworkUtils.executeGet(1024, urlBuilder.build());
            JSONObject jsonObject = new JSONObject(response);
            if ("success".equals(jsonObject.optString("message"))) {
                // On success the changed notice comes back under the notice key; on failure that
                // same key holds the error text.
                JSONObject notice = jsonObject.optJSONObject("notice");
                loadResult = new LoadResult<>(true, "", GroupNotice.parseData(notice));
            } else {
                String message = jsonObject.optString("notice");
                loadResult = new LoadResult<>(false, message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadResult = LoadResult.empty();
        }

        return loadResult;
    }
}
