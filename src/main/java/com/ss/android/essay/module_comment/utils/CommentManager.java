/*
 * Keeps the user's locally written comments and replies, stores them through the detail module's
 * tag storage, and sends them one at a time while list listeners are told about each change. The
 * map mCommentBeans pairs every stored record with the CommentDetail built for display; load fills
 * it from storage, queue adds to it, and remove and clear take from it, with save writing it back
 * after changes. Sending follows a fixed cycle: queue appends to mPendingBeans and calls tryPost,
 * which starts one submitter; postStatusChange then records the outcome and posts tryPost again
 * for the next record. All listener callbacks are posted to the main-thread handler. Each method
 * first asks Robust's PatchProxy whether a replacement is registered for its id and, if so, runs
 * that replacement instead of its own body.
 */
package com.ss.android.essay.module_comment.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.mi_comment.data.CommentRecord;
import com.ss.android.essay.mi_comment.data.SubcommentRecord;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_detail.contract.DetailEssayActions;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.adapter.CommentAdapter;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum, so one instance holds every field below, and its constructor runs once,
 * on first access to INSTANCE.
 */
public enum CommentManager implements CommentManager2 {
    INSTANCE
    ;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Bound to the main looper, so listener callbacks and the restored-record merge in load run on
     * the UI thread, whatever thread made the change.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners for top-level comments; being a HashSet, it gives no fixed order of notification,
     * and a listener added twice is held once.
     */
    private Set<ChangeListener> mListeners = new HashSet<>();
    private Set<SubcommentChangeListener> mSubListeners = new HashSet<>();
    /**
     * FIFO queue of records waiting to be sent; tryPost takes from the head.
     */
    private LinkedList<CommentRecord> mPendingBeans;
    /**
     * Insertion-ordered, so both list builders return items in the order they were restored or
     * queued; lookups rely on CommentRecord's equals and hashCode.
     */
    private Map<CommentRecord, CommentDetail> mCommentBeans;
    /**
     * Field initializers run before the constructor body, so load already sees this value; when no
     * comment view delegate is available it is null and load, save and clear do nothing.
     */
    private Context mContext = getBaseApplicationContext();
    /**
     * Guard that allows only one submitter at a time; tryPost sets it and postStatusChange clears
     * it.
     */
    private boolean mIsPosting;
    /**
     * The submitter that was started last; stop cancels its upload.
     */
    private CommentSubmitter mPoster;
    /**
     * Set only at the end of the main-thread part of load; until then, a newly registered listener
     * gets no initial list of its own, and it receives the full lists when that merge notifies
     * every registered listener.
     */
    private boolean mIsInited;
    /**
     * Detail of the record last handed to a submitter; nothing shown resets it, so it still points
     * at that detail after the send finishes.
     */
    private CommentDetail mCurrentComment;
    /**
     * Set through setCommentStyleType; when true, getCommentStyleType returns 1 whatever the
     * server switch list says.
     */
    private boolean oldCommentStyle = false;
    String COMMENT_OLD_STYLE = "old";
    String COMMENT_NEW_STYLE = "new";
    String COMMENT_SHOW_TIME = "";

    /**
     * Builds the two containers before load runs, because load's main-thread step writes into
     * mCommentBeans.
     */
    CommentManager() {
        mCommentBeans = new LinkedHashMap<>();
        mPendingBeans = new LinkedList<>();
        load();
    }

    /**
     * Adds the listener and, when stored records have already been loaded, posts it the full
     * top-level list with the flag true so it can draw its starting state.
     */
    @Override
    public void registerChangeListener(final ChangeListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6286, new Class[]{ChangeListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6286, new Class[]{ChangeListener.class}, void.class);
            return;
        }
        mListeners.add(listener);
        if (mIsInited && listener != null) {
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6280, new Class[0], void.class)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6280, new Class[0], void.class);
                    } else {
                        listener.onItemsUpdated(createCommentList(), true);
                    }
                }
            });
        }
    }

    /**
     * Same as registerChangeListener, but for reply listeners and the list of SubcommentRecord
     * entries.
     */
    @Override
    public void registerSubcommentChangeListener(final SubcommentChangeListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6287, new Class[]{SubcommentChangeListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6287, new Class[]{SubcommentChangeListener.class}, void.class);
            return;
        }
        mSubListeners.add(listener);
        if (mIsInited && listener != null) {
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6321, new Class[0], void.class)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6321, new Class[0], void.class);
                    } else {
                        listener.onItemsUpdated(createSubcommentList(), true);
                    }
                }
            });
        }
    }

    @Override
    public void unregisterSubcommentChangeListener(SubcommentChangeListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6288, new Class[]{SubcommentChangeListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6288, new Class[]{SubcommentChangeListener.class}, void.class);
            return;
        }
        mSubListeners.remove(listener);
    }

    @Override
    public void unregisterChangeListener(ChangeListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6289, new Class[]{ChangeListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6289, new Class[]{ChangeListener.class}, void.class);
            return;
        }
        mListeners.remove(listener);
    }

    /**
     *  获取 baseApplication Context
     */
    private Context getBaseApplicationContext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6290, new Class[0], Context.class)) {
            return (Context) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6290, new Class[0], Context.class);
        }
        CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
        CommentViewDelegate commentViewDelegate = (commentModuleService == null) ? null : commentModuleService.getCommentView();

        return commentViewDelegate != null ? commentViewDelegate.getContext() : null;
    }

    /**
     * Restores saved records in two steps: a ThreadPlus worker reads and parses the stored JSON
     * strings, then a runnable on the main thread merges them into the map and notifies every
     * listener.
     */
    public void load() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6291, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6291, new Class[0], void.class);
            return;
        }
        if (mContext == null) {
            return;
        }
        DetailModuleService detailModuleService = ServiceLocator.getService(DetailModuleService.class);

        if (detailModuleService != null) {
            final DetailEssayActions actions = detailModuleService.getEssayActions();

            new ThreadPlus() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6281, new Class[0], void.class)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6281, new Class[0], void.class);
                        return;
                    }
                    // Each stored string is one record's JSON, as written by save through
                    // toJsonString.
                    List<String> jsonList = actions.getTags(mContext);
                    final List<CommentRecord> commentRecords = new ArrayList<>();
                    try {
                        // One malformed string ends the loop in the catch below, so the records
                        // parsed before it are kept and the rest are dropped.
                        for (String str : jsonList) {
                            JSONObject json = new JSONObject(str);

                            // SubcommentRecord decides from the JSON itself whether the entry is a
                            // reply, so replies come back as SubcommentRecord and later go to the
                            // sub-listeners.
                            if (SubcommentRecord.isSubcomment(json)) {
                                commentRecords.add(new SubcommentRecord(json));
                            } else {
                                commentRecords.add(new CommentRecord(json));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6276, new Class[0], void.class)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6276, new Class[0], void.class);
                                return;
                            }
                            // A restored record that equals one already in the map replaces that
                            // entry's detail with a new one.
                            for (CommentRecord bean : commentRecords) {
                                mCommentBeans.put(bean, createComment(bean));
                            }
                            // Gives every entry in the map style type 2 and post status 2; load
                            // puts no restored record back into mPendingBeans, so none of them is
                            // shown as waiting to send.
                            failAll();
                            for (ChangeListener listener : mListeners) {
                                if (listener != null) {
                                    listener.onItemsUpdated(createCommentList(), true);
                                }
                            }
                            for (SubcommentChangeListener listener : mSubListeners) {
                                if (listener != null) {
                                    listener.onItemsUpdated(createSubcommentList(), true);
                                }
                            }
                            mIsInited = true;
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Builds the list of JSON strings on the calling thread from the current map, then writes it
     * on a ThreadPlus worker, so changes to the map after this call don't alter the write.
     */
    public void save() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6292, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6292, new Class[0], void.class);
            return;
        }
        if (mContext == null) {
            return;
        }
        final List<String> jsonList = new ArrayList<>();
        for (Map.Entry<CommentRecord, CommentDetail> entry : mCommentBeans.entrySet()) {
            // Entries with a null key or style type 1 are left out, so once postStatusChange
            // records style 1 and calls save, that record is dropped from storage.
            if (entry.getKey() != null && entry.getKey().getStyleType() != 1) {
                jsonList.add(entry.getKey().toJsonString());
            }
        }

        DetailModuleService detailModuleService = ServiceLocator.getService(DetailModuleService.class);

        if (detailModuleService != null) {
            final DetailEssayActions actions = detailModuleService.getEssayActions();

            new ThreadPlus() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6283, new Class[0], void.class)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6283, new Class[0], void.class);
                        return;
                    }
                    actions.saveTags(mContext, jsonList);
                }
            }.start();
        }
    }

    /**
     * Empties storage and the map, then posts onInvalidated to each listener of both kinds; unlike
     * save, the empty list is written on the calling thread.
     */
    public void clear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6293, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6293, new Class[0], void.class);
            return;
        }
        if (mContext == null) {
            return;
        }

        DetailModuleService detailModuleService = ServiceLocator.getService(DetailModuleService.class);

        if (detailModuleService != null) {
            DetailEssayActions actions = detailModuleService.getEssayActions();

            actions.saveTags(mContext, new ArrayList<String>());
            mCommentBeans.clear();
            for (final ChangeListener listener : mListeners) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6275, new Class[0], void.class)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6275, new Class[0], void.class);
                            } else {
                                listener.onInvalidated();
                            }
                        }
                    });
                }
            }
            for (final SubcommentChangeListener listener : mSubListeners) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6320, new Class[0], void.class)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6320, new Class[0], void.class);
                            } else {
                                listener.onInvalidated();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Cancels the upload of the submitter started last, if any; the pending queue is left as it
     * is.
     */
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6294, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6294, new Class[0], void.class);
            return;
        }
        if (mPoster != null) {
            mPoster.cancelUpload();
        }
    }

    /**
     * Gives every stored record style type 2 and its comment post status 2; load calls this right
     * after restoring.
     */
    public void failAll() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6295, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6295, new Class[0], void.class);
            return;
        }
        for (Map.Entry<CommentRecord, CommentDetail> entry : mCommentBeans.entrySet()) {
            entry.getKey().setStyleType(2);
            entry.getValue().comment.mPostStatus = 2;
        }
    }

    /**
     * Finds the entry whose detail is this exact object (identity, not equals), removes it, and
     * stops at the first match.
     */
    @Override
    public void remove(CommentDetail detail) {
        if (PatchProxy.isSupport(new Object[]{detail}, this, changeQuickRedirect, false, 6296, new Class[]{CommentDetail.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{detail}, this, changeQuickRedirect, false, 6296, new Class[]{CommentDetail.class}, void.class);
            return;
        }
        if (detail == null) {
            return;
        }
        for (Iterator<Map.Entry<CommentRecord, CommentDetail>> it = mCommentBeans.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<CommentRecord, CommentDetail> entry = it.next();
            if (entry.getValue() == detail) {
                it.remove();
                // Status 0 means queue has handed this record to tryPost: if it is the one now
                // being sent, stop cancels the upload, otherwise it is taken out of the waiting
                // queue so tryPost never sends it.
                if (detail.comment.mPostStatus == 0) {
                    if (getCurrentComment() == detail) {
                        stop();
                    } else {
                        mPendingBeans.remove(entry.getKey());
                    }
                }
                break;
            }
        }
        // Runs even when no entry matched, so storage is rewritten from the map in either case.
        save();
    }

    /**
     * 删除一个评论，若正在提交则停止提交
     */
    @Override
    public void remove(CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 6297, new Class[]{CommentItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 6297, new Class[]{CommentItem.class}, void.class);
            return;
        }

        for (Iterator<Map.Entry<CommentRecord, CommentDetail>> it = mCommentBeans.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<CommentRecord, CommentDetail> entry = it.next();
            if (entry.getValue().comment == item) {
                it.remove();
                if (item.mPostStatus == 0) {
                    if (getCurrentComment().comment == item) {
                        stop();
                    } else {
                        mPendingBeans.remove(entry.getKey());
                    }
                }
                break;
            }
        }
        save();
    }

    /**
     * Example: when oldCommentStyle is false and the switch list's first item equals
     * COMMENT_NEW_STYLE, the result is 0; an empty list, any other first item or oldCommentStyle
     * set to true all give 1.
     */
    @Override
    public int getCommentStyleType() {
        // Set before the PatchProxy check, but a dispatched replacement returns its own value, so
        // this initial value applies only to the code below.
        int commentType = 1;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6298, new Class[0], int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6298, new Class[0], int.class);
        }

        if (!oldCommentStyle) {
            if (!CollectionUtils.isEmpty(BaseAppData.inst().getCommentSwitchList())) {
                if (COMMENT_NEW_STYLE.equals(BaseAppData.inst().getCommentSwitchList().get(0))) {
                    commentType = 0;
                } else if (COMMENT_OLD_STYLE.equals(BaseAppData.inst().getCommentSwitchList().get(0))) {
                    commentType = 1;
                } else {
                    commentType = 1;
                }
            } else {
                commentType = 1;
            }
        } else {
            commentType = 1;
        }
        return commentType;
    }

    /**
     * True only when the configured comment time value equals COMMENT_SHOW_TIME exactly.
     */
    public boolean isShowCommentTime() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6299, new Class[0], boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6299, new Class[0], boolean.class);
        }
        if (COMMENT_SHOW_TIME.equals(BaseAppData.inst().getKeyCommentTimeConfig())) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new CommentAdapter on every call; commentSwitch and the listener are passed to it
     * unchanged.
     */
    @Override
    public CommentListAdapter getCommentAdapter2(Context context, boolean commentSwitch, CommentEventListener listener) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(commentSwitch ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 6300, new Class[]{Context.class, boolean.class, CommentEventListener.class}, CommentListAdapter.class)) {
            return (CommentListAdapter) PatchProxy.accessDispatch(new Object[]{context, new Byte(commentSwitch ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 6300, new Class[]{Context.class, boolean.class, CommentEventListener.class}, CommentListAdapter.class);
        }
        return new CommentAdapter(context, commentSwitch, listener);
    }

    /**
     * Passing true makes getCommentStyleType return 1 until this is called again with false.
     */
    public void setCommentStyleType(boolean commentSwitch) {
        oldCommentStyle = commentSwitch;
    }

    @Override
    public boolean getGifVisibleState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6301, new Class[0], boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6301, new Class[0], boolean.class);
        }

        return BaseAppData.inst().isGifCommentEnabled();
    }

    /**
     * A new list on each call, holding the details of every record that is not a SubcommentRecord,
     * in map order; the flag true passed with it by callers marks it as the full list.
     */
    public List<CommentDetail> createCommentList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6302, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6302, new Class[0], List.class);
        }
        List<CommentDetail> list = new ArrayList<>();
        for (Map.Entry<CommentRecord, CommentDetail> entry : mCommentBeans.entrySet()) {
            if (!(entry.getKey() instanceof SubcommentRecord)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Counterpart of createCommentList that keeps only SubcommentRecord entries, for the
     * sub-listeners.
     */
    public List<CommentDetail> createSubcommentList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6303, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6303, new Class[0], List.class);
        }
        List<CommentDetail> list = new ArrayList<>();
        for (Map.Entry<CommentRecord, CommentDetail> entry : mCommentBeans.entrySet()) {
            if (entry.getKey() instanceof SubcommentRecord) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Builds the display detail for one record: a CommentItem marked isFake that carries the
     * record's text, images, group and time, with author fields taken from the current account.
     */
    private CommentDetail createComment(CommentRecord bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 6304, new Class[]{CommentRecord.class}, CommentDetail.class)) {
            return (CommentDetail) PatchProxy.accessDispatch(new Object[]{bean}, this, changeQuickRedirect, false, 6304, new Class[]{CommentRecord.class}, CommentDetail.class);
        }
        CommentItem item = new CommentItem();
        item.isFake = true;
        item.mContent = bean.getContent();

        setMultiImageInfo(bean, item);

        item.mGroupId = bean.getGroupId();
        item.mUserName = AccountManager.getInstance().getUserName();
        item.mUserId = AccountManager.getInstance().getUserId();
        item.isProUser = AccountManager.getInstance().isProUser();
        item.mPushlishTime = bean.getCreateTime();
        item.setMedals(AccountManager.getInstance().getMedals());
        item.mAvatar = AccountManager.getInstance().getAvatar();
        if (bean instanceof SubcommentRecord) {
            SubcommentRecord subcommentRecord = (SubcommentRecord) bean;
            // A reply target is attached only for a positive subcomment id; with 0 or below the
            // item is a reply to the post with no quoted comment.
            if (subcommentRecord.getSubcommentId() > 0) {
                item.mReplyToComment = new CommentItem();
                item.mReplyToComment.isFake = true;
                item.mReplyToComment.mId = subcommentRecord.getSubcommentId();
                item.mReplyToComment.mUserName = subcommentRecord.getSubcommentUserName();
                item.mReplyToComment.mContent = subcommentRecord.getSubcommentContent();
            }
        }


        CommentDetail detail = new CommentDetail();
        detail.comment = item;
        detail.publishTime = bean.getCreateTime();
        detail.userName = AccountManager.getInstance().getUserName();
        // With no essay text, the group label comes from the media type: 3 gives the video
        // category string, 4 the multi-picture one, 1 or 2 the picture one; any other type leaves
        // groupContent unset.
        if (StringUtils.isEmpty(bean.getEssayContent())) {
            if (bean.getMediaType() == 3) {
                detail.groupContent = mContext.getString(R.string.category_video);
            } else if (bean.getMediaType() == 4) {
                detail.groupContent = mContext.getString(R.string.category_multi_pic);
            } else if (bean.getMediaType() == 2 || bean.getMediaType() == 1) {
                detail.groupContent = mContext.getString(R.string.category_pic);
            }
        } else {
            detail.groupContent = bean.getEssayContent();
        }
        detail.categoryName = bean.getCategoryName();
        detail.categoryVisible = true;
        detail.avatar = AccountManager.getInstance().getAvatar();
        detail.proUser = AccountManager.getInstance().isProUser();
        detail.categoryId = bean.getCategoryId();
        detail.userId = AccountManager.getInstance().getUserId();
        return detail;
    }

    /**
     * Makes an ImageInfo whose URL list is a one-element JSON array of the form [{"url": ...}],
     * sized for display at defaultSize pixels.
     */
    private ImageInfo getImageInfo(String url, int defaultSize) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(defaultSize)}, this, changeQuickRedirect, false, 6305, new Class[]{String.class, Integer.TYPE}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{url, new Integer(defaultSize)}, this, changeQuickRedirect, false, 6305, new Class[]{String.class, Integer.TYPE}, ImageInfo.class);
        }
        ImageInfo info;
        Uri uri = Uri.parse(url);
        JSONArray urlArray = new JSONArray();
        JSONObject urlObj = new JSONObject();
        try {
            urlObj.put("url", uri.toString());
            urlArray.put(0, urlObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only local files are measured; inJustDecodeBounds reads the width and height without
        // loading pixels.
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getPath();
            BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            int sampleSize = 1;

            // Example: defaultSize 1080 and a 4000x3000 file: 3000 exceeds 1080, halfWidth is
            // 2000, 2000/1 is at least 1080 so sampleSize becomes 2, 2000/2 is 1000 and the loop
            // stops, giving 2000x1500; an image no taller than defaultSize keeps sampleSize 1.
            if ((defaultSize) < opt.outHeight) {
                final int halfWidth = opt.outWidth / 2;

                while (halfWidth / sampleSize >= defaultSize) {
                    sampleSize *= 2;
                }
            }
            info = new ImageInfo("", urlArray.toString(), opt.outWidth / sampleSize, opt.outHeight / sampleSize);
        } else {
            // Remote and other non-file URIs aren't measured and get a square of defaultSize on
            // each side.
            info = new ImageInfo("", urlArray.toString(), defaultSize, defaultSize);
        }

        String filename = uri.getLastPathSegment();

        // A last path segment containing .gif marks the image as a GIF.
        if (!StringUtils.isEmpty(filename) && filename.contains(".gif")) {
            info.mIsGif = true;
        }
        return info;
    }

    /**
     * 设置大小图
     */
    private void setMultiImageInfo(CommentRecord bean, CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{bean, item}, this, changeQuickRedirect, false, 6306, new Class[]{CommentRecord.class, CommentItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bean, item}, this, changeQuickRedirect, false, 6306, new Class[]{CommentRecord.class, CommentItem.class}, void.class);
            return;
        }
        // Each image path yields two entries, one sized to the screen width and one to 99dp, so
        // both lists on the item have one entry per image, in the same order.
        if (bean != null) {
            List<String> imgs = bean.getImages();

            for (String str : imgs) {
                //大图
                item.mLargeImageInfos.add(getImageInfo(str, UIUtils.getScreenWidth(mContext)));
                item.mThumbImageInfos.add(getImageInfo(str, (int) UIUtils.dip2Px(mContext, 99)));
            }
        }
    }


    /**
     * Called with a record whose style type has been updated: it copies that type onto the
     * detail's post status, notifies the matching set of listeners, and starts the next send.
     */
    public void postStatusChange(final CommentRecord bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 6307, new Class[]{CommentRecord.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, changeQuickRedirect, false, 6307, new Class[]{CommentRecord.class}, void.class);
            return;
        }

        if (bean == null) {
            return;
        }

        final CommentDetail detail = mCommentBeans.get(bean);

        // Cleared before the null check on detail, so the queue moves on even if this record was
        // removed from the map while it was being sent.
        mIsPosting = false;
        if (detail != null) {
            detail.comment.mPostStatus = bean.getStyleType();
            // Status 1 is one of the types save leaves out, so this save removes the record from
            // storage.
            if (detail.comment.mPostStatus == 1) {
                save();
            }
            if (bean instanceof SubcommentRecord) {
                for (final SubcommentChangeListener listener : mSubListeners) {
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6274, new Class[0], void.class)) {
                                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6274, new Class[0], void.class);
                                } else {
                                    listener.onItemAdded(detail);
                                }
                            }
                        });
                    }
                }
            } else {
                for (final ChangeListener listener : mListeners) {
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6341, new Class[0], void.class)) {
                                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6341, new Class[0], void.class);
                                } else {
                                    listener.onItemAdded(detail);
                                }
                            }
                        });
                    }
                }
            }

        }

        // Posted rather than called directly, so the next record is started from a later
        // main-thread message, after this status change has been handled.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6353, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6353, new Class[0], void.class);
                } else {
                    tryPost();
                }
            }
        });


    }

    /**
     * Adds the record to the map when it is new, always puts it in the waiting queue with status
     * 0, and then tries to start a send.
     */
    @Override
    public void queue(final CommentRecord bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 6308, new Class[]{CommentRecord.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, changeQuickRedirect, false, 6308, new Class[]{CommentRecord.class}, void.class);
            return;
        }
        if (bean == null) {
            return;
        }
        // Only a record not already in the map gets a new detail, an immediate save, and a
        // one-item update with the flag false; a record queued again, such as one with status 2,
        // keeps its existing detail.
        if (!mCommentBeans.containsKey(bean)) {
            final CommentDetail detail = createComment(bean);

            mCommentBeans.put(bean, detail);
            save();
            if (bean instanceof SubcommentRecord) {
                for (final SubcommentChangeListener listener : mSubListeners) {
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6338, new Class[0], void.class)) {
                                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6338, new Class[0], void.class);
                                } else {
                                    List<CommentDetail> list = new ArrayList<>();

                                    list.add(detail);
                                    listener.onItemsUpdated(list, false);
                                }
                            }
                        });
                    }
                }
            } else {
                for (final ChangeListener listener : mListeners) {
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6352, new Class[0], void.class)) {
                                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6352, new Class[0], void.class);
                                } else {
                                    List<CommentDetail> list = new ArrayList<>();

                                    list.add(detail);
                                    listener.onItemsUpdated(list, false);
                                }
                            }
                        });
                    }
                }
            }

        }
        // Runs for known and new records alike, so a record queued twice before it is sent is in
        // the queue twice.
        mPendingBeans.add(bean);
        bean.setStyleType(0);
        // The detail exists here, either from an earlier entry or from the block above.
        mCommentBeans.get(bean).comment.mPostStatus = 0;

        tryPost();
    }

    /**
     * Starts the next send only when none is running and the queue is not empty; the record is
     * removed from the queue here, so remove later cancels it through stop instead of taking it
     * out of mPendingBeans.
     */
    private void tryPost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6309, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6309, new Class[0], void.class);
            return;
        }
        if (mIsPosting || mPendingBeans.isEmpty()) {
            return;
        }
        CommentRecord bean = mPendingBeans.removeFirst();

        // Replies go through CommentSender with the SubcommentRecord, other records through
        // CommentSubmitter; both are kept in mPoster.
        if (bean instanceof SubcommentRecord) {
            mPoster = new CommentSender((SubcommentRecord) bean);
        } else {
            mPoster = new CommentSubmitter(bean);
        }
        mPoster.submit();
        mIsPosting = true;
        mCurrentComment = mCommentBeans.get(bean);
    }

    public CommentDetail getCurrentComment() {
        return mCurrentComment;
    }

    /**
     * Reverse lookup from a detail to its record, comparing by identity and scanning the map; null
     * when the detail is not stored.
     */
    @Override
    public CommentRecord getBean(CommentDetail detail) {
        if (PatchProxy.isSupport(new Object[]{detail}, this, changeQuickRedirect, false, 6310, new Class[]{CommentDetail.class}, CommentRecord.class)) {
            return (CommentRecord) PatchProxy.accessDispatch(new Object[]{detail}, this, changeQuickRedirect, false, 6310, new Class[]{CommentDetail.class}, CommentRecord.class);
        }

        for (Map.Entry<CommentRecord, CommentDetail> entry : mCommentBeans.entrySet()) {
            if (entry.getValue() == detail) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Stores the id on the stored detail's comment; a record missing from the map is ignored.
     */
    public void updateComment(CommentRecord bean, long id) {
        if (PatchProxy.isSupport(new Object[]{bean, new Long(id)}, this, changeQuickRedirect, false, 6311, new Class[]{CommentRecord.class, Long.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bean, new Long(id)}, this, changeQuickRedirect, false, 6311, new Class[]{CommentRecord.class, Long.TYPE}, void.class);
            return;
        }
        CommentDetail detail = mCommentBeans.get(bean);

        if (detail != null) {
            detail.comment.mId = id;
        }
    }
}
