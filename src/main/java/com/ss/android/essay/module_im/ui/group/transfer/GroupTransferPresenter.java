/*
 * Drives the group ownership transfer screen for one group id fixed at construction. Loading users
 * and transferring ownership each submit a Callable that calls GroupTransferApi under a shared
 * task token. The WeakHandler brings the LoadResult back to handleMsg. There, code 1 feeds the
 * user list or an error to the view, and code 2 feeds it the transfer outcome. release detaches
 * through the base presenter and then cancels outstanding work through that token.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupTransferPresenter extends BasePresenter<GroupTransferView> implements WeakHandler.HandlerCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    private GroupTransferApi api = new GroupTransferApi();
    /**
     * Set once in the constructor and used only by loadGroupUsers; transferOwner takes its group
     * id as a parameter instead.
     */
    private String groupId;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Every task is submitted into this group, so release can cancel them all together.
     */
    private AsyncTaskCanceller.TaskExecutor taskManager;

    public GroupTransferPresenter(String groupId){
        this.groupId = groupId;
        this.taskManager = AsyncTaskCanceller.getInstance().createToken();
    }

    /**
     * userId is the id that the API moves to the head of the returned list; the result reaches
     * handleMsg as code 1.
     */
    public void loadGroupUsers(long userId){
        if (PatchProxy.isSupport(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, 9549, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, 9549, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        final long currentUserId = userId;
        AsyncTaskCanceller.getInstance().submit(this.taskManager, this.handler, new Callable<LoadResult<List<BaseUIUser>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public LoadResult<List<BaseUIUser>> call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9555, new Class[0], Object.class)) {
                    return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9555, new Class[0], Object.class);
                }
                // Reads the groupId field when the task runs rather than when it was submitted.
                return GroupTransferPresenter.this.api.fetchGroupUsers(GroupTransferPresenter.this.groupId, currentUserId);
            }
        }, 1);
    }

    /**
     * An empty groupId or userId fails at once without a request; newOwnerId is not checked here
     * and goes to the server as given.
     */
    public void transferOwner(String groupId, String userId, String newOwnerId){
        if (PatchProxy.isSupport(new Object[]{groupId, userId, newOwnerId}, this, changeQuickRedirect, false, 9550, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, userId, newOwnerId}, this, changeQuickRedirect, false, 9550, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        final String finalGroupId = groupId;
        final String finalUserId = userId;
        final String finalNewOwnerId = newOwnerId;
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            // The immediate failure is reported only to an attached view; otherwise nothing is
            // reported.
            if (getView() != null) {
                getView().showTransferResult(false);
            }
        } else {
            // The result comes back to handleMsg as code 2.
            AsyncTaskCanceller.getInstance().submit(this.taskManager, this.handler, new Callable<LoadResult<Boolean>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<Boolean> call() throws Exception {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9547, new Class[0], Object.class)) {
                        return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9547, new Class[0], Object.class);
                    }
                    return GroupTransferPresenter.this.api.transferGroup(finalGroupId, finalUserId, finalNewOwnerId);
                }
            }, 2);
        }
    }

    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9551, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9551, new Class[0], Void.TYPE);
            return;
        }
        // The base release runs first, and only then are the tasks under taskManager cancelled.
        super.release();
        AsyncTaskCanceller.getInstance().cancel3(this.taskManager);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9552, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9552, new Class[]{Message.class}, Void.TYPE);
        } else if (getView() != null && (msg.obj instanceof LoadResult)) {
            switch (msg.what) {
                case 1:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        getView().showGroupUsers((List) ((LoadResult) msg.obj).getData());
                        return;
                    }
                    // On failure the view gets the result's message, which from fetchGroupUsers is
                    // the server's data string or, after an exception, whatever LoadResult.empty()
                    // carries.
                    getView().showError(((LoadResult) msg.obj).getMessage());
                    return;
                case 2:
                    if (((LoadResult) msg.obj).isSuccess()) {
                        // Only isSuccess() matters for transfers, since transferGroup never sets a
                        // message.
                        getView().showTransferResult(true);
                        return;
                    } else {
                        getView().showTransferResult(false);
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
