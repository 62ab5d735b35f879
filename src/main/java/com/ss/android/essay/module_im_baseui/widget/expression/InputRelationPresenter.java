/*
 * Runs emoticon searches through AsyncTaskCanceller and passes the results to the attached
 * EmoticonView. requestRelations submits a Callable under this presenter's token, with its
 * WeakHandler as the reply target. handleMsg reads the LoadResult carried by a message and routes
 * success or failure by msg.what. detachView cancels the work still pending under the token, and
 * handleMsg ignores messages when no view is attached.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.concurrent.Callable;

public class InputRelationPresenter extends BasePresenter<EmoticonView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect patchRedirect;
    private EmoticonFetcher2 dataSource = new EmoticonFetcher2();
    /**
     * Built with this, so replies come back through handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * One token per presenter instance, shared by every request it submits, so a single cancel3
     * call covers all of them.
     */
    private AsyncTaskCanceller.TaskExecutor sourceKey = AsyncTaskCanceller.getInstance().createToken();

    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10202, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10202, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        // Cancels the searches still pending under sourceKey after the base class has detached the
        // view.
        AsyncTaskCanceller.getInstance().cancel3(sourceKey);
    }

    /**
     * Each call searches with keyword, 0 and pageSize and is submitted with code 1, the code that
     * case 1 of handleMsg handles.
     */
    public void requestRelations(String keyword, int pageSize) {
        if (PatchProxy.isSupport(new Object[]{keyword, new Integer(pageSize)}, this, patchRedirect, false, 10203, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{keyword, new Integer(pageSize)}, this, patchRedirect, false, 10203, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(sourceKey, handler, new Callable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object call() throws Exception {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10104, new Class[0], Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10104, new Class[0], Object.class);
                    }
                    return InputRelationPresenter.this.dataSource.searchEmoticons(keyword, 0, pageSize);
                }
            }, 1);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 10205, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 10205, new Class[]{Message.class}, Void.TYPE);
        } else if (getView() != null && (msg.obj instanceof LoadResult)) {
            switch (msg.what) {
                // Code 1 shows the loaded emoticons on success and otherwise shows the error
                // message.
                case 1:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        getView().showEmoticons((List) ((LoadResult) msg.obj).getData());
                        return;
                    } else {
                        getView().showError(((LoadResult) msg.obj).getMessage());
                        return;
                    }
                // Code 2 appends the loaded emoticons on success; its failure goes to
                // showMoreError rather than showError.
                case 2:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        getView().appendEmoticons((List) ((LoadResult) msg.obj).getData());
                        return;
                    } else {
                        getView().showMoreError(((LoadResult) msg.obj).getMessage());
                        return;
                    }
                // Any other code is ignored.
                default:
                    return;
            }
        }
    }
}
