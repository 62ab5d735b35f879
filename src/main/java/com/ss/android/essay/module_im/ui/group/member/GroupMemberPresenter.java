/*
 * Runs member loading and deletion off the UI thread through AsyncTaskCanceller and passes the
 * results to the attached GroupMemberView. loadMembers and deleteMembers each wrap a
 * GroupMemberRepository call in a Callable submitted with the shared handler and a result code, 1
 * for load and 2 for delete. handleMsg switches on msg.what against those same codes and calls the
 * matching view method. Load tasks are registered under the token made in the constructor, which
 * release passes to cancel3, while delete tasks are submitted without a token.
 */
package com.ss.android.essay.module_im.ui.group.member;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupMemberPresenter extends BasePresenter<GroupMemberView> implements WeakHandler.HandlerCallback {

    private GroupMemberRepository repository;
    private WeakHandler handler;
    private String groupId;
    /**
     * Token from createToken; it is used for load tasks and later given to cancel3 in release.
     */
    private AsyncTaskCanceller.TaskExecutor cacheKey;

    public static ChangeQuickRedirect changeQuickRedirect;

    public GroupMemberPresenter(String groupId) {
        repository = new GroupMemberRepository();
        handler = new WeakHandler(this);
        this.groupId = groupId;
        cacheKey = AsyncTaskCanceller.getInstance().createToken();
    }

    /**
     * uid is passed to the repository, which moves the member with that id to the front of the
     * result.
     */
    public void loadMembers(final long uid) {
        if(PatchProxy.isSupport(new Object[]{new Long(uid)},this, changeQuickRedirect, false, 9514, new Class[]{long.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(uid)},this, changeQuickRedirect, false, 9514, new Class[]{long.class},Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(cacheKey, handler, new Callable<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    if(PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 9498, new Class[0],Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 9498, new Class[0],Object.class);
                    } else {
                        return repository.fetchMembers(groupId, uid);
                    }
                }
            }, 1);
        }
    }

    public void deleteMembers(final List<BaseUIUser> members) {
        if(PatchProxy.isSupport(new Object[]{members},this, changeQuickRedirect, false, 9515, new Class[]{List.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{members},this, changeQuickRedirect, false, 9515, new Class[]{List.class},Void.TYPE);
        } else {
            // Submitted with a null token, so this task is not tied to cacheKey and release's
            // cancel3 call does not name it.
            AsyncTaskCanceller.getInstance().submit(null, handler, new Callable<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    if(PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 9502, new Class[0],Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 9502, new Class[0],Object.class);
                    } else {
                        return repository.deleteMembers(groupId, members);
                    }
                }
            }, 2);
        }
    }

    @Override
    public void release() {
        if(PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 9516, new Class[0],Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 9516, new Class[0],Void.TYPE);
        } else {
            super.release();
            // The view is released first, so handleMsg's null-view check drops any result that
            // arrives afterwards.
            AsyncTaskCanceller.getInstance().cancel3(cacheKey);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg},this, changeQuickRedirect, false, 9517, new Class[]{Message.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg},this, changeQuickRedirect, false, 9517, new Class[]{Message.class},Void.TYPE);
        } else {
            // Skips results once no view is attached, and any message whose obj is not a
            // LoadResult.
            if(getView() == null || !(msg.obj instanceof LoadResult)) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Code 1 is the load result: on success its data goes to showMembers, and
                    // otherwise its message goes to showLoadError.
                    if(((LoadResult<List<BaseUIUser>>) msg.obj).isSuccess()) {
                        getView().showMembers(((LoadResult<List<BaseUIUser>>) msg.obj).getData());
                    } else {
                        getView().showLoadError(((LoadResult<List<BaseUIUser>>) msg.obj).getMessage());
                    }
                    break;
                case 2:
                    // Code 2 is the delete result: on success its data is the list that was sent
                    // for deletion, which the view then removes.
                    if(((LoadResult) msg.obj).isSuccess()) {
                        getView().removeMembersFromView(((LoadResult<List<BaseUIUser>>) msg.obj).getData());
                    } else {
                        getView().showDeleteError(((LoadResult<List<BaseUIUser>>)msg.obj).getMessage());
                    }
                    break;
            }
        }
    }
}
