/*
 * Loads the charge record list page by page for a ChargeRecordView. refresh and loadMore check the
 * shared loading and hasMore flags, show the matching progress state and call loadData. loadData
 * sets loading and commits a ChargeRecordCallable, whose result returns to handleMsg as message
 * 4097 for refresh or 4098 for load-more. onLoadResult clears loading, hides the progress state,
 * shows the records or the error, and updates hasMore and the lastTime cursor from the returned
 * list.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.model.ChargeRecord;
import com.bytedance.ugc.wallet.model.ChargeRecordList;
import com.bytedance.ugc.wallet.mvp.view.ChargeRecordView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Presenter，负责加载与解析充值记录列表
 */
public class ChargeRecordPresenter extends BasePresenter<ChargeRecordView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Handler，用于从 worker 线程到主线程的转换
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * 标记是否处于加载状态，防止重复加载
     */
    private boolean loading = false;

    /**
     * 是否还有更多充值记录
     */
    private boolean hasMore = true;

    /**
     * 加载类型
     */
    enum LoadType {
        REFRESH,
        LOADMORE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }


    /**
     * 最后一次请求到的充值记录的时间，作为下次加载时的游标
     */
    long lastTime = 0;

    /**
     * 处理回调
     * @param msg 消息
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9209, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9209, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Other what values are ignored, so a result counts only if it carries one of the two
        // codes chosen in loadData.
        switch (msg.what) {
            case 4097: {
                Logger.e("ChargeRecordPresenter", "刷新成功");
                onLoadResult(LoadType.REFRESH, msg);
                break;
            }
            case 4098: {
                Logger.e("ChargeRecordPresenter", "成功加载更多");
                onLoadResult(LoadType.LOADMORE, msg);
                break;
            }
        }
    }


    /**
     * 处理加载结果
     * @param type 加载类型
     * @param msg 加载结果消息
     */
    private void onLoadResult(LoadType type, Message msg) {
        if (PatchProxy.isSupport(new Object[]{type, msg}, this, changeQuickRedirect, false, 9210, new Class[]{LoadType.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, msg}, this, changeQuickRedirect, false, 9210, new Class[]{LoadType.class, Message.class}, Void.TYPE);
            return;
        }
        // loading is cleared before the view check, so a result that arrives after the view
        // detached still unblocks later loads.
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

        // On an exception, hasMore and lastTime stay as they were, so a failed load-more can be
        // asked for again with the same lastTime.
        if (msg.obj instanceof Exception) {
            getView().showRecordError(refresh, (Exception) msg.obj);
        } else {
            ChargeRecordList list = (ChargeRecordList) msg.obj;
            if (list != null){
                // Used only for logging; a null data list is counted as 0.
                Logger.e("ChargeRecordPresenter","返回数据数量: "+(list.getData() == null ? 0 : list.getData().size()));
                Logger.i("ChargeRecordPresenter",list.toString());
            }else{
                Logger.i("ChargeRecordPresenter","返回数据为null");
            }
            // The view gets the list even when it is null, and the refresh flag tells it which
            // kind of load this result answers.
            getView().showRecords(refresh, list);
            // A null list keeps hasMore true; otherwise the list's own flag decides. A list with
            // isHasMore false makes later loadMore calls return early.
            hasMore = list == null || list.isHasMore();
            updateLastTime(list);
        }
    }

    /**
     * 刷新，加载新数据
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9211, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9211, new Class[0], Void.TYPE);
            return;
        }
        Logger.i("ChargeRecordPresenter", "刷新数据");
        // A refresh requested while any load is pending is dropped, not queued.
        if (loading) {
            return;
        }
        hasMore = true;
        // Resetting hasMore and the cursor lets loadMore fetch again after a refresh, even once
        // the last page was reached. A null or empty result later leaves lastTime at this 0.
        lastTime = 0L;

        if (getView() != null) {
            getView().showRefreshing();
        }

        loadData(LoadType.REFRESH, 0L);
    }

    /**
     * 加载数据的公共方法
     * @param type 加载方式
     * @param startTime 起始时间
     */
    private void loadData(LoadType type, long startTime) {
        if (PatchProxy.isSupport(new Object[]{type, new Long(startTime)}, this, changeQuickRedirect, false, 9212, new Class[]{LoadType.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Long(startTime)}, this, changeQuickRedirect, false, 9212, new Class[]{LoadType.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // Set before committing and cleared only in onLoadResult, so both refresh and loadMore
        // return early while a request is pending.
        loading = true;
        // The message code is how handleMsg tells which load the result answers: 4097 for REFRESH,
        // 4098 otherwise.
        TaskManager.inst().commit(handler, new ChargeRecordCallable(this), type == LoadType.REFRESH ? 4097 : 4098);
    }

    /**
     * 加载更多充值记录
     */
    public void loadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9213, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9213, new Class[0], Void.TYPE);
            return;
        }
        Logger.i("ChargeRecordPresenter", "加载更多");

        if (loading) {
            return;
        }

        // hasMore is false only after a result that reported no more records, and only refresh
        // sets it back to true.
        if (!hasMore) {
            return;
        }

        if (getView() != null) {
            getView().showLoadMore();
        }

        loadData(LoadType.LOADMORE, lastTime);
    }

    /**
     * 更新游标时间
     * @param list 最新获取的数据
     */
    private void updateLastTime(ChargeRecordList list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 9214, new Class[]{ChargeRecordList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 9214, new Class[]{ChargeRecordList.class}, Void.TYPE);
            return;
        }
        if (list == null) {
            return;
        }
        List<ChargeRecord> data = list.getData();

        if (data == null || data.isEmpty()) {
            return;
        }
        // The last element's time becomes the cursor, whatever the order: for records with times
        // 300, 200, 100, lastTime becomes 100.
        ChargeRecord last = data.get(data.size() - 1);
        this.lastTime = last.getTime();
    }
}
