/*
 * Background task that fetches one page of withdraw records from the presenter's recordSource,
 * starting at the cursor fixed at construction. WithdrawRecordPresenter.loadData creates one per
 * request. The returned list, or the thrown exception, reaches handleMsg.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

/**
 * WithdrawRecordPresenter 从数据源加载提现记录的任务
 */
public class WithdrawRecordCallable implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * WithdrawRecordPresenter
     */
    final WithdrawRecordPresenter presenter;

    /**
     * 游标，请求下一页时使用
     */
    final long cursor;


    /**
     * 构造函数
     *
     * @param presenter WithdrawRecordPresenter
     * @param cursor    游标
     */
    WithdrawRecordCallable(WithdrawRecordPresenter presenter, long cursor) {
        this.presenter = presenter;
        this.cursor = cursor;
    }

    /**
     * 从数据源请求数据
     *
     * @return 提现记录数据
     */
    @Override
    public Object call() throws Exception {
        // refresh passes a cursor of 0; loadMore passes the time of the last record received so
        // far.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9182, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9182, new Class[0], Object.class) : presenter.recordSource.fetchWithdrawRecords(cursor);
    }
}
