/*
 * Sends the user's decision on one group notice to NoticeDataSource off the calling thread and
 * reports the outcome to a WarnDetailView. Each action wraps a dealNotice call in a Callable and
 * submits it through the shared AsyncTaskCanceller together with this presenter's WeakHandler, so
 * results come back through handleMsg. On success, the returned notice's status is copied onto the
 * held notice and the view is refreshed; on failure, the view shows the message. detachView
 * cancels through a token created in the constructor.
 */
package com.ss.android.essay.module_im.ui.group.notice.detail;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.notice.NoticeDataSource;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.concurrent.Callable;

public class WarnDetailPresenter extends BasePresenter<WarnDetailView> implements WeakHandler.IHandler {

    private NoticeDataSource repository;
    private WeakHandler handler;
    private AsyncTaskCanceller.TaskExecutor manager;
    private GroupNotice notice;

    /**
     * The handler and the cancel token are created once per presenter, so a presenter instance
     * belongs to a single notice screen.
     */
    public WarnDetailPresenter(GroupNotice notice) {
        repository=new NoticeDataSource();
        handler=new WeakHandler(this);
        this.notice = notice;
        this.manager = AsyncTaskCanceller.getInstance().createToken();
    }

    /**
     * Confirm sends action code 4 to dealNotice. The code passed to dealNotice and the trailing
     * submit number differ: confirm 4/1, accept 2/2, reject 3/3, ignore 5/4.
     */
    public void confirmNotice(){
        AsyncTaskCanceller.getInstance().submit(null, handler, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return repository.dealNotice(notice.getNoticeId(),4);
            }
        },1);
    }

    public void acceptNotice(){
        AsyncTaskCanceller.getInstance().submit(null, handler, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
               return  repository.dealNotice(notice.getNoticeId(),2);
            }
        },2);
    }

    public void rejectNotice(){
        AsyncTaskCanceller.getInstance().submit(null, handler, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return  repository.dealNotice(notice.getNoticeId(),3);
            }
        },3);
    }
    public void ignoreNotice(){
        AsyncTaskCanceller.getInstance().submit(null, handler, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return  repository.dealNotice(notice.getNoticeId(),5);
            }
        },4);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The view is detached first, so any result that arrives during cancellation finds
        // getView() null and is dropped.
        AsyncTaskCanceller.getInstance().cancel3(manager);
    }

    /**
     * msg.what is never checked, so results from all four actions are handled the same way.
     * Anything that is not a LoadResult, or that arrives with no view attached, is ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        WarnDetailView view;
        if ((view = getView()) != null) {
            if (msg.obj instanceof LoadResult) {
                if (((LoadResult) msg.obj).isSuccess()) {
                    Object result = ((LoadResult) msg.obj).getData();
                    // A successful result with null data changes nothing and triggers no refresh.
                    if (result != null) {
                        // The cast assumes dealNotice yields a GroupNotice. The local variable
                        // shadows the field, which is why the update uses this.notice.
                        GroupNotice notice = (GroupNotice) result;
                        // Only the status is copied; every other field of the held notice stays as
                        // it was passed in.
                        this.notice.setStatus(notice.getStatus());
                        view.refresh();
                    }
                } else {
                    view.showError(((LoadResult) msg.obj).getMessage());
                }
            }
        }
    }
}
