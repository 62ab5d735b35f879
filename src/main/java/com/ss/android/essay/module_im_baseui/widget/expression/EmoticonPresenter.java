/*
 * Starts emoticon loads through AsyncTaskCanceller and delivers their results to the attached
 * EmoticonView. Each load method submits a Callable that calls EmoticonFetcher2, together with
 * this presenter's token, the WeakHandler and a code. handleMsg then receives the results as
 * Messages and routes them by their what code: codes 1 to 3 replace the shown list, and code 4
 * appends a page. sendCachedEmoticons skips the network and posts the collected list as code 3
 * through the same handler. detachView cancels the work submitted under the token, and handleMsg
 * drops any result that arrives while getView() is null.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.List;
import java.util.concurrent.Callable;

public class EmoticonPresenter extends BasePresenter<EmoticonView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    private EmoticonFetcher2 emoticonFetcher;
    /**
     * Has this presenter as its callback, so messages posted to it end in handleMsg.
     */
    private WeakHandler handler;
    /**
     * Token passed to every submit and to cancel3, which ties all tasks from this presenter to one
     * cancel call.
     */
    private AsyncTaskCanceller.TaskExecutor emoticonManager;

    public EmoticonPresenter() {
        this.emoticonFetcher = new EmoticonFetcher2();
        this.handler = new WeakHandler(this);
        this.emoticonManager = AsyncTaskCanceller.getInstance().createToken();
    }

    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10114, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10114, new Class[0], Void.TYPE);
        } else {
            // After the base detach, cancel3 cancels the tasks submitted under this presenter's
            // token.
            super.detachView();
            AsyncTaskCanceller.getInstance().cancel3(this.emoticonManager);
        }
    }

    public void loadNeihanEmoticons() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10115, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10115, new Class[0], Void.TYPE);
        } else {
            // The last argument, 1, matches the case in handleMsg that replaces the list or shows
            // an error.
            AsyncTaskCanceller.getInstance().submit(this.emoticonManager, this.handler, new Callable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10109, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10109, new Class[0], Object.class) : EmoticonPresenter.this.emoticonFetcher.fetchNeihan();
                }
            }, 1);
        }
    }

    public void loadHotEmoticons() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10116, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10116, new Class[0], Void.TYPE);
        } else {
            // Code 2 is handled the same way as code 1.
            AsyncTaskCanceller.getInstance().submit(this.emoticonManager, this.handler, new Callable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10149, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10149, new Class[0], Object.class) : EmoticonPresenter.this.emoticonFetcher.fetchHot();
                }
            }, 2);
        }
    }

    public void loadHotPage(final int offset, final int limit) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}, this, changeQuickRedirect, false, 10117, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(offset), Integer.valueOf(limit)}, this, changeQuickRedirect, false, 10117, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Code 4 sends the page to appendEmoticons, or to showMoreError on failure, so earlier
            // pages stay visible.
            AsyncTaskCanceller.getInstance().submit(this.emoticonManager, this.handler, new Callable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10108, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10108, new Class[0], Object.class) : EmoticonPresenter.this.emoticonFetcher.fetchHotPage(offset, limit);
                }
            }, 4);
        }
    }

    /**
     * Reads the collected list on the calling thread and posts it as an always-successful result
     * with code 3. It then reaches the view through handleMsg in the same way as a network result.
     */
    public void sendCachedEmoticons() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10118, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10118, new Class[0], Void.TYPE);
        } else {
            List emoticons = CollectExpressionManager.getInstance().getExpressionBeanList();

            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = new LoadResult(true, "", emoticons);
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 10119, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 10119, new Class[]{Message.class}, Void.TYPE);
        } else if (this.getView() != null && msg.obj instanceof LoadResult) {
            // Codes 1, 2 and 3 behave the same, and only 4 appends instead of replacing. Any other
            // code is ignored.
            switch (msg.what) {
                case 1:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        this.getView().showEmoticons((List) ((LoadResult) msg.obj).getData());
                    } else {
                        this.getView().showError(((LoadResult) msg.obj).getMessage());
                    }
                    break;
                case 2:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        this.getView().showEmoticons((List) ((LoadResult) msg.obj).getData());
                    } else {
                        this.getView().showError(((LoadResult) msg.obj).getMessage());
                    }
                    break;
                case 3:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        this.getView().showEmoticons((List) ((LoadResult) msg.obj).getData());
                    } else {
                        this.getView().showError(((LoadResult) msg.obj).getMessage());
                    }
                    break;
                case 4:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        this.getView().appendEmoticons((List) ((LoadResult) msg.obj).getData());
                    } else {
                        this.getView().showMoreError(((LoadResult) msg.obj).getMessage());
                    }
            }
        }
    }
}
