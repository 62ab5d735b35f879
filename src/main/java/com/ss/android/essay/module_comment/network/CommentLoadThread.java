/*
 * Fetches comments on a worker thread and reports to a Handler. Built with a CommentData, run
 * loads a comment thread: first, if needDetail is set, the comment itself (loadDetail), then its
 * reply list (loadCommentList). It fills the CommentData and sends 1003 on success, 1004 on
 * failure, or 1071 when the detail is empty. Built with an ItemHolder, run instead loads one page
 * of an essay's comments into that holder through loadEssayComments. The JSON replies are parsed
 * into CommentItem lists wrapped in ItemCallback objects. Results and error codes are written into
 * the data object, which goes back as the message's obj.
 */
package com.ss.android.essay.module_comment.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_comment.model.CommentData;
import com.ss.android.essay.module_comment.utils.CommentConfigHelper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.ItemCallback;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.ItemHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request comment list from server.
 */
public class CommentLoadThread extends ThreadPlus {

    /**
     * Static hook read by each PatchProxy.isSupport call below; when it redirects a method, the
     * redirected code runs in place of the method body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Holds the application context, taken in both constructors; it is used for the connectivity
     * check and to map thrown errors to codes.
     */
    final Context context;

    final Handler handler;

    /**
     * Both input and output of a comment thread load: ids, offset, count, stickIds and needDetail
     * are read from it, and callbacks, url, totalCount, loaded and errorCode are written back.
     * Null when the thread loads essay comments.
     */
    final CommentData commentData;

    /**
     * The comment list of an essay for the detail page: null for a comment thread load.
     */
    final ItemHolder itemHolder;

    /** The list type the detail page asked for, sent as is. */
    final int listType;

    /** Only the plain page is wanted (a load-more), not the pinned and hot comments. */
    final boolean onlyMore;

    /** Where the comment list of an essay is served. */
    static final String ESSAY_COMMENT_LIST_URL = "https://api.example/neihan/comments/";

    /**
     * Sets up a comment thread load. itemHolder stays null, and that sends run down the
     * CommentData path. context must be non-null because its application context is taken.
     */
    public CommentLoadThread(Context context,
            Handler handler, CommentData commentData) {

        this.handler = handler;
        this.context = context.getApplicationContext();
        this.commentData = commentData;
        this.itemHolder = null;
        this.listType = 0;
        this.onlyMore = false;

    }

    /**
     * Loads a page of the comments of holder.item: holder.mode is the offset, holder.position the
     * page size. The answer goes into the holder (refreshHandler: pinned, errorHandler: hot,
     * moreHandler: the page, offset: the total) and comes back as 1003 with the holder, or 1004
     * with the error code in holder.count.
     */
    public CommentLoadThread(Context context, Handler handler, ItemHolder holder, int listType, boolean onlyMore) {
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.commentData = null;
        this.itemHolder = holder;
        this.listType = listType;
        this.onlyMore = onlyMore;
    }

    /**
     * Loads one page of essay comments into itemHolder and then sends one message. errorCode
     * starts at 18. It becomes 12 when offline, or the mapped code of a thrown error. It stays 18
     * when the reply is empty, its message is not success, or data is missing.
     */
    private void loadEssayComments() {
        ItemHolder holder = itemHolder;
        int errorCode = 18;
        boolean ok = false;
        try {
            boolean online = true;
            try {
                online = NetworkUtils.isNetworkAvailable(context);
            } catch (Exception ignored) {
                // a failing connectivity check does not stop the request
            }
            if (!online) {
                errorCode = 12;
            } else {
                // Example: mode 20 and position 20 give &offset=20&count=20. Because mode is not
                // 0, that page leaves refreshHandler and errorHandler as an earlier first page set
                // them.
                StringBuilder sb = new StringBuilder(ESSAY_COMMENT_LIST_URL);
                sb.append("?group_id=").append(holder.groupId);
                sb.append("&item_id=").append(holder.item.mItemId);
                sb.append("&offset=").append(holder.mode);
                sb.append("&count=").append(holder.position);
                sb.append("&type=").append(listType);
                sb.append("&enable_image_comment=").append(CommentConfigHelper.isEnabled() ? "1" : "0");
                // The URL is stored in holder.cursor before the request, so it is there even when
                // the request fails.
                holder.cursor = sb.toString();
                String response = NetworkUtils.executeGet(204800, sb.toString());
                if (response != null && response.length() != 0) {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = obj.optJSONObject("data");
                    // The message must equal success and data must be an object; anything else
                    // leaves ok false and falls through to the failure path with 18.
                    if ("success".equals(obj.optString("message")) && data != null) {
                        // Pinned and hot lists are replaced only for the first page (offset 0) of
                        // a full load; later pages and load-mores leave those two holder fields
                        // untouched.
                        if (!onlyMore && holder.mode == 0) {
                            ItemCallback pinned = new ItemCallback();
                            parseEssayComments(data.optJSONArray("stick_comments"), pinned.items);
                            holder.refreshHandler = pinned;
                            ItemCallback hot = new ItemCallback();
                            parseEssayComments(data.optJSONArray("top_comments"), hot.items);
                            holder.errorHandler = hot;
                        }
                        ItemCallback page = new ItemCallback();
                        parseEssayComments(data.optJSONArray("recent_comments"), page.items);
                        // has_more and total_number stand beside data (or inside it)
                        page.hasMore = obj.has("has_more") ? obj.optBoolean("has_more") : data.optBoolean("has_more");
                        // The page always gets a fresh callback on success; a missing
                        // recent_comments array leaves it with an empty list.
                        holder.moreHandler = page;
                        holder.hasMore = page.hasMore;
                        // total_number is read the same way as has_more, top level first, then
                        // inside data; optInt gives 0 when neither has it.
                        holder.offset = obj.has("total_number") ? obj.optInt("total_number") : data.optInt("total_number");
                        ok = true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable, a JSONException from a malformed reply included, is mapped to an
            // error code here, so the failure message is still sent.
            errorCode = AppDownloadUtils.toErrorCode(context, e);
        }
        // paused marks a loaded page; running is the detail ad loader's flag on the same holder
        // (the page and its ad show once both are in), so a failed page leaves both alone.
        holder.paused |= ok;
        if (!ok) {
            // count carries the error code only on failure; on success it keeps whatever value it
            // had.
            holder.count = errorCode;
        }
        // 1003 on success, 1004 on failure; the holder is the obj either way, so the receiver
        // reads the page or holder.count from it.
        handler.sendMessage(handler.obtainMessage(ok ? 1003 : 1004, holder));
    }

    @Override
    public void run() {
        // If quickRedirect redirects run, the redirected code replaces the whole method.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6451, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6451, new Class[0], Void.TYPE);
            return;
        }
        // Only the essay constructor sets itemHolder, so a non-null holder selects the essay page
        // load and skips the CommentData path.
        if (itemHolder != null) {
            loadEssayComments();
            return;
        }

        // The reply list is loaded only after status 0. An offline or failed detail load stops
        // here with 1004, and an empty detail stops with 1071.
        if (commentData.needDetail) {
            int detail_status = loadDetail(context, commentData);
            if (detail_status == 2) { // 网络异常
                final Message message = handler.obtainMessage(1004, commentData);
                handler.sendMessage(message);
                return;
            }
            if(detail_status == 1){ //detail非法
                final Message message = handler.obtainMessage(1071, commentData);
                handler.sendMessage(message);
                return;
            }
        }
        // loaded records the outcome on the data object as well as in the message code chosen
        // below.
        commentData.loaded = loadCommentList(context, commentData);

        final Message message = handler.obtainMessage(commentData.loaded ? 1003 : 1004, commentData);
        handler.sendMessage(message);
    }

    /**
     * Returns 0 on success, 1 if the comment detail is empty and 2 on error.
     */
    public int loadDetail(final Context context, final CommentData commentData) {
        if (PatchProxy.isSupport(new Object[]{context, commentData}, this, quickRedirect, false, 6452, new Class[]{Context.class, CommentData.class}, Integer.TYPE)) {
            return (int)PatchProxy.accessDispatch(new Object[]{context, commentData}, this, quickRedirect, false, 6452, new Class[]{Context.class, CommentData.class}, Integer.TYPE);
        }
        // error_code stays 18 when the reply is empty, its message is not success, or data is not
        // an object. A thrown error replaces it with the mapped code.
        int error_code = 18;
        try {
            try {
                // Offline sets errorCode to 12 and returns 2 at once, without a request.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    commentData.errorCode = 12;
                    return 2;
                }
            } catch (Exception ignored) {
                // a failing connectivity check does not stop the request
            }
            // commentData.url keeps the request URL, set before the request so it is there after a
            // failure too.
            StringBuilder sb = new StringBuilder(AccountManager.COMMENT_DETAIL_URL);
            sb.append("?comment_id=").append(commentData.commentId);
            commentData.url = sb.toString();
            String response = NetworkUtils.executeGet(204800,
                    commentData.url);
            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                // getString throws when message is missing, which lands in the catch below and
                // yields 2.
                if ("success".equals(obj.getString("message"))) {
                    JSONObject data = obj.optJSONObject("data");
                    CommentItem item = new CommentItem();
                    if (data != null) {
                        String t = data.toString();
                        // An empty data object returns 1 without touching errorCode or
                        // detailCallback.
                        if ("{}".equals(t))
                            return 1;
                        else {
                            item.extractFieldsFromCommentDetail(data);
                        }

                        // The detail becomes a one-item callback in detailCallback, which the
                        // receiver reads after status 0.
                        ItemCallback cb = new ItemCallback();
                        cb.items.add(item);
                        commentData.detailCallback = cb;
                        return 0;
                    }
                }
            }

        } catch (Throwable e) {
            error_code = AppDownloadUtils.toErrorCode(context, e);
        }
        commentData.errorCode = error_code;
        return 2;
    }

    public boolean loadCommentList(final Context context,
                                 final CommentData commentData) {

        if (PatchProxy.isSupport(new Object[]{context, commentData}, this, quickRedirect, false, 6453, new Class[]{Context.class, CommentData.class}, Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{context, commentData}, this, quickRedirect, false, 6453, new Class[]{Context.class, CommentData.class}, Boolean.TYPE);
        }

        // Same error scheme as loadDetail: 12 when offline, 18 for an empty or unsuccessful reply,
        // the mapped code for a thrown error.
        int error_code = 18;
        try {
            /**
             * Check network first.
             */
            try {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    commentData.errorCode = 12;
                    return false;
                }
            } catch (Exception ignored) {
                // a failing connectivity check does not stop the request
            }

            final int requestOffset = commentData.offset;
            StringBuilder sb = new StringBuilder(AccountManager.COMMENT_REPLY_LIST_URL);
            sb.append("?id=").append(commentData.commentId);
            // Pinned reply ids go only with the first page: offset 0 and stickIds {5, 9} add
            // &stick_reply_id=5,9. A single id adds just that id, and a null or empty array adds
            // nothing.
            if ((requestOffset == 0) && (commentData.stickIds != null) && (commentData.stickIds.length > 0)) {
                int l = commentData.stickIds.length;
                String ids = String.valueOf(commentData.stickIds[0]);
                for (int i = 1; i < l; i++) {
                    ids = ids + "," + commentData.stickIds[i];
                }
                sb.append("&stick_reply_id=").append(ids);
            }
            sb.append("&count=").append(commentData.count);
            sb.append("&offset=").append(commentData.offset);
            sb.append("&enable_image_reply=").append(CommentConfigHelper.isEnabled() ? "1" : "0");
            commentData.url = sb.toString();
            String response = NetworkUtils.executeGet(204800,
                    commentData.url);

            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                if ("success".equals(obj.getString("message"))) {
                    final JSONObject data = obj.optJSONObject("data");
                    if (data != null) {

                        // Each of the three lists gets a fresh callback even when its array is
                        // absent. A success therefore replaces stickCallback, dataCallback and
                        // hotCallback, with empty lists where the server sent nothing.
                        final JSONArray stick_json = data.optJSONArray("stick_comments");

                        final ItemCallback stick_callback = new ItemCallback();
                        parseCommentArray(stick_json, stick_callback.items);
                        commentData.stickCallback = stick_callback;

                        final JSONArray data_json = data.optJSONArray("data");
                        final ItemCallback cb = new ItemCallback();
                        parseCommentArray(data_json, cb.items);
                        commentData.dataCallback = cb;
                        // has_more is kept only on the main list's callback, and is false when
                        // absent.
                        cb.hasMore = data.optBoolean("has_more");

                        final JSONArray hot_json = data.optJSONArray("hot_comments");
                        final ItemCallback hot_callback = new ItemCallback();
                        parseCommentArray(hot_json, hot_callback.items);
                        commentData.hotCallback = hot_callback;

                        // total_count is 0 when data lacks it.
                        commentData.totalCount = data.optInt("total_count");
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            error_code = AppDownloadUtils.toErrorCode(context, e);
        }

        // Reached on an empty or unsuccessful reply, or a thrown error. The offline path has
        // already returned with 12.
        commentData.errorCode = error_code;
        return false;

    }

    /** An essay's comment page lists its comments flat (the author's fields beside the comment's). */
    private static void parseEssayComments(JSONArray json, List<CommentItem> list) throws JSONException {
        // A null array adds nothing. An element that is not an object throws JSONException, which
        // the caller's catch turns into a failed load.
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                CommentItem item = new CommentItem();
                item.extractFields(json.getJSONObject(i));
                list.add(item);
            }
        }
    }

    /**
     * Works like parseEssayComments but reads each element with extractFieldsFromReplyList, the
     * reply-list layout. Items are appended, so entries already in list stay.
     */
    private static void parseCommentArray(final JSONArray json,
                                          final List<CommentItem> list) throws JSONException {
        if (PatchProxy.isSupport(new Object[]{json, list}, null, quickRedirect,
                true, 6454, new Class[]{JSONArray.class, List.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json, list}, null,
                    quickRedirect, true, 6454,
                    new Class[]{JSONArray.class, List.class}, Void.TYPE);
            return;
        }

        if (json != null) {
            final int N = json.length();
            for (int i = 0; i < N; i++) {
                final JSONObject obj = json.getJSONObject(i);
                final CommentItem item = new CommentItem();
                item.extractFieldsFromReplyList(obj);
                list.add(item);
            }
        }

    }

}
