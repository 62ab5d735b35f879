/*
 * Runs notice network calls through AsyncTaskCanceller and routes the outcome back to NoticeView.
 * Each public method submits a Callable that calls NoticeDataSource, tagged with a message code: 0
 * for refresh, 1 for load more, 2 for handling one notice. handleMsg receives the LoadResult for
 * that code through the WeakHandler and calls the matching success or failure method on the view.
 * Refresh and load-more share the taskGroup token that release cancels; dealNotice and
 * dealAllNotices are submitted without it.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.List;
import java.util.concurrent.Callable;

public class NoticePresenter extends BasePresenter<NoticeView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NoticeDataSource dataSource;
    /**
     * Token grouping the refresh and load-more tasks so release can cancel them together.
     */
    private AsyncTaskCanceller.TaskExecutor taskGroup;
    private WeakHandler weakHandler;

    public NoticePresenter() {
        // This presenter is the handler's callback, so results arrive in handleMsg.
        this.weakHandler = new WeakHandler(this);
        this.dataSource = new NoticeDataSource();
        this.taskGroup = AsyncTaskCanceller.getInstance().createToken();
    }

    /**
     * 刷新通知列表
     */
    public void refreshNotices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9672, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9672, new Class[0], Void.TYPE);
        } else {
            // The final argument, 0 here, is the code handleMsg reads from msg.what to pick a
            // branch.
            AsyncTaskCanceller.getInstance().submit(taskGroup, weakHandler, new Callable<LoadResult<List<GroupNotice>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<List<GroupNotice>> call() throws Exception {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9620, new Class[0], Object.class)) {
                        return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9620, new Class[0], Object.class);
                    }
                    // Passing 0 as id and count makes the request send notice_id=0 and leave count
                    // out.
                    return dataSource.loadNotices(0, 0);
                }
            }, 0);
        }
    }

    /**
     * 加载更多通知
     * @param lastNoticeId 最后的通知Id
     */
    public void loadMoreNotices(final long lastNoticeId) {
        if (PatchProxy.isSupport(new Object[]{new Long(lastNoticeId)}, this, changeQuickRedirect, false, 9673, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(lastNoticeId)}, this, changeQuickRedirect, false, 9673, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        AsyncTaskCanceller.getInstance().submit(taskGroup, weakHandler,
                new Callable<LoadResult<List<GroupNotice>>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public LoadResult<List<GroupNotice>> call() throws Exception {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9633, new Class[0], Object.class)) {
                            return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9633, new Class[0], Object.class);
                        }
                        // lastNoticeId is the paging cursor; the final submit argument 1 routes
                        // the result to the load-more branch of handleMsg.
                        return dataSource.loadNotices(lastNoticeId, 0);
                    }
                },
                1);
    }

    /**
     * 处理通知
     */
    public void dealAllNotices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9674, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9674, new Class[0], Void.TYPE);
        } else {
            // Neither token nor handler is passed: release does not cancel this task and handleMsg
            // never sees its result, so the view gets no callback.
            AsyncTaskCanceller.getInstance().submit(null, null, new Callable<LoadResult<GroupNotice>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<GroupNotice> call() throws Exception {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9621, new Class[0], Object.class)) {
                        return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9621, new Class[0], Object.class);
                    }
                    // Id 0 makes NoticeDataSource leave notice_id out, so only action code 6 is
                    // sent.
                    return dataSource.dealNotice(0, 6);
                }
            }, 0);
        }
    }

    /**
     * 单个通知处理结果
     * @param notice 通知
     */
    public void dealNotice(final long notice) {
        if (PatchProxy.isSupport(new Object[]{new Long(notice)}, this, changeQuickRedirect, false, 9675, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(notice)}, this, changeQuickRedirect, false, 9675, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // A handler but no token: release won't cancel this task, and its result comes back as
        // message 2.
        AsyncTaskCanceller.getInstance().submit(null, weakHandler,
                new Callable<LoadResult<GroupNotice>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public LoadResult<GroupNotice> call() throws Exception {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9622, new Class[0], Object.class)) {
                            return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9622, new Class[0], Object.class);
                        }
                        return dataSource.dealNotice(notice, 2);
                    }
                },
                2);

    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9676, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9676, new Class[0], Void.TYPE);
            return;
        }
        // super.release runs first, then the shared token is passed to cancel3 for the refresh and
        // load-more tasks.
        super.release();
        AsyncTaskCanceller.getInstance().cancel3(taskGroup);
    }

    /**
     * 处理回调
     * @param msg msg
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9677, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9677, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Results that arrive after the view is gone, or messages without a LoadResult, are
        // dropped.
        if (getView() == null || !(msg.obj instanceof LoadResult)) {
            return;
        }
        switch (msg.what) {
            case 0:
                // Code 0: a full list to replace the shown one, or an error message.
                if (((LoadResult<List<GroupNotice>>) msg.obj).isSuccess()) {
                    getView().onNoticesLoaded(((LoadResult<List<GroupNotice>>) msg.obj).getData());
                } else {
                    getView().onLoadFailed(((LoadResult<List<GroupNotice>>) msg.obj).getMessage());
                }
                break;
            case 1:
                // Code 1: notices to append to the list, or a load-more error.
                if (((LoadResult<List<GroupNotice>>) msg.obj).isSuccess()) {
                    getView().onMoreNoticesLoaded(((LoadResult<List<GroupNotice>>) msg.obj).getData());
                } else {
                    getView().onLoadMoreFailed(((LoadResult<List<GroupNotice>>) msg.obj).getMessage());
                }
                break;
            case 2:
                if (((LoadResult<GroupNotice>) msg.obj).isSuccess()) {
                    GroupNotice notice = ((LoadResult<GroupNotice>) msg.obj).getData();
                    // A success without a parsed notice makes no view call at all.
                    if (notice != null) {
                        // The view gets only the id and new status of the handled notice.
                        getView().onNoticeDealt(notice.getNoticeId(), notice.getStatus());
                    }
                } else {
                    getView().onDealFailed(((LoadResult<GroupNotice>) msg.obj).getMessage());
                }
                break;
        }
    }
}
