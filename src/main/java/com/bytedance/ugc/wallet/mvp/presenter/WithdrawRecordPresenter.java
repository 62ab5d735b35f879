/*
 * Loads the withdraw record list page by page for a WithdrawRecordView. refresh and loadMore check
 * the shared loading and hasMore flags, show the matching progress state and call loadData.
 * loadData sets loading and commits a WithdrawRecordCallable carrying the cursor, and the result
 * returns to handleMsg as message 1 for refresh or 0 for load-more. onLoadResult clears loading,
 * shows the records or the error, and updates hasMore and the lastTime cursor that the next
 * loadMore sends.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.WithdrawRecordsApi;
import com.bytedance.ugc.wallet.model.WithdrawRecord;
import com.bytedance.ugc.wallet.model.WithdrawRecordList;
import com.bytedance.ugc.wallet.mvp.view.WithdrawRecordView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * WithdrawRecordPresenter，负责加载与解析提现记录列表
 */
public class WithdrawRecordPresenter extends BasePresenter<WithdrawRecordView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Handler，用于从 worker 线程到主线程的转换
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * 标记是否处于加载状态，防止重复加载
     */
    private boolean loading;

    /**
     * 是否还有更多提现记录
     */
    private boolean hasMore;

    /**
     * 加载类型
     */
    enum LoadType {
        REFRESH,
        LOADMORE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 最后一次请求到的提现记录的时间，作为下次加载时的游标
     */
    private long lastTime;

    /**
     * 提现记录数据源
     */
    final WithdrawRecordsApi recordSource;


    public WithdrawRecordPresenter(WithdrawRecordsApi recordSource) {
        this.recordSource = recordSource;
        // A new presenter starts idle, with hasMore true so the first loadMore is allowed, and
        // with cursor 0.
        this.loading = false;
        this.hasMore = true;
        this.lastTime = 0L;
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9189, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9189, new Class[0], Void.TYPE);
            return;
        }
        // A refresh requested while any load is pending is dropped, not queued.
        if (loading) {
            return;
        }
        // Only hasMore is reset here. lastTime keeps its earlier value, while this request itself
        // is sent with cursor 0.
        hasMore = true;

        if (getView() != null) {
            getView().showRefreshing();
        }

        loadData(LoadType.REFRESH, 0L);
    }

    /**
     * 加载更多数据
     */
    public void loadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9190, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9190, new Class[0], Void.TYPE);
            return;
        }
        if (loading) {
            return;
        }

        // hasMore becomes false only when a returned list reports no more records, and refresh
        // sets it back.
        if (!hasMore) {
            return;
        }

        if (getView() != null) {
            getView().showLoadMore();
        }

        loadData(LoadType.LOADMORE, lastTime);
    }


    /**
     * 加载数据的共通方法
     *
     * @param type      加载方式
     * @param startTime 起始日期，作为加载更多时的游标
     */
    private void loadData(LoadType type, long startTime) {
        if (PatchProxy.isSupport(new Object[]{type, new Long(startTime)}, this, changeQuickRedirect, false, 9191, new Class[]{LoadType.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Long(startTime)}, this, changeQuickRedirect, false, 9191, new Class[]{LoadType.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // Set before committing and cleared only in onLoadResult, so refresh and loadMore return
        // early while a request is pending.
        loading = true;
        // Message code 1 marks a refresh result and 0 a load-more result. handleMsg maps them back
        // and ignores any other code.
        TaskManager.inst().commit(handler, new WithdrawRecordCallable(this, startTime), type == LoadType.REFRESH ? 1 : 0);
    }


    /**
     * 处理任务回调
     *
     * @param msg 回调消息
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9192, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9192, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 0: {
                onLoadResult(LoadType.LOADMORE, msg);
                break;
            }
            case 1: {
                onLoadResult(LoadType.REFRESH, msg);
                break;
            }
        }
    }


    /**
     * 获得数据后，分发给 View 显示
     *
     * @param type 加载类型
     * @param msg  参数
     */
    private void onLoadResult(LoadType type, Message msg) {
        if (PatchProxy.isSupport(new Object[]{type, msg}, this, changeQuickRedirect, false, 9193, new Class[]{LoadType.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, msg}, this, changeQuickRedirect, false, 9193, new Class[]{LoadType.class, Message.class}, Void.TYPE);
            return;
        }
        // Cleared before the view check, so a result that arrives after the view detached still
        // lets later loads run.
        loading = false;

        if (getView() == null) {
            return;
        }

        boolean refresh = type == LoadType.REFRESH;
        if (refresh) {
            getView().hideRefreshing();
        } else {
            getView().hideLoadMore();
        }

        // On an error, hasMore and lastTime stay unchanged, so the next loadMore asks again with
        // the same cursor.
        if (msg.obj instanceof Exception) {
            getView().showRecordError(refresh, (Exception) msg.obj);
        } else {
            WithdrawRecordList list = (WithdrawRecordList) msg.obj;
            getView().showRecords(refresh, list);
            // A null list keeps hasMore true. A list whose hasMore is false makes later loadMore
            // calls return early until a refresh.
            hasMore = list == null || list.hasMore();
            updateLastTime(list);
        }
    }


    /**
     * 更新游标值
     *
     * @param list 数据列表
     */
    private void updateLastTime(WithdrawRecordList list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 9194, new Class[]{WithdrawRecordList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 9194, new Class[]{WithdrawRecordList.class}, Void.TYPE);
            return;
        }
        if (list == null) {
            return;
        }
        List<WithdrawRecord> data = list.getWithdrawRecords();

        if (data == null || data.isEmpty()) {
            return;
        }
        // The last element's time becomes the next cursor: for records with times 500, 400, 350,
        // the next loadMore sends 350. A null or empty list leaves the cursor as it was.
        WithdrawRecord last = data.get(data.size() - 1);
        this.lastTime = last.getTime();
    }
}
