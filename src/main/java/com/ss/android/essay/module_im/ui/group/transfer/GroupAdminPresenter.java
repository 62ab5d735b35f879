/*
 * Drives a group admin screen. Each public load or action method hands a Callable to the shared
 * AsyncTaskCanceller under this presenter's token. The result comes back through the WeakHandler
 * to handleMsg, which switches on the what code given at submission: 1 for group info, 2 for
 * members, 3 for admin users and 4 for the admin action. All repository work goes through one
 * GroupRepository instance, and results reach the view only while getView() returns non-null. On
 * the action path a successful result also makes the ConversationController load the session whose
 * id the result carries.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.download.model.SortKeyProvider;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im.ui.group.homepage.GroupRepository;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupAdminPresenter extends BasePresenter<GroupAdminView> implements WeakHandler.HandlerCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed with every submit so that finished Callables come back to handleMsg through this
     * handler.
     */
    private WeakHandler handler = new WeakHandler(this);
    private GroupRepository groupModel = new GroupRepository();
    /**
     * One token is shared by all four submissions, so every task this presenter starts is grouped
     * under it in AsyncTaskCanceller.
     */
    private AsyncTaskCanceller.TaskExecutor taskManager = AsyncTaskCanceller.getInstance().createToken();

    /**
     * Fetches group info through fetchGroupInfo inside a submitted Callable, and case 1 of
     * handleMsg reports it to the view, with a null GroupInfo on failure.
     */
    public void loadGroupInfo(final String groupId) {
        // When PatchProxy reports a redirect for this method, the call is dispatched there and the
        // body in the else branch is skipped; the same guard opens every method and Callable in
        // these files.
        if (PatchProxy.isSupport(new Object[]{groupId}, this, changeQuickRedirect, false, 9597, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId}, this, changeQuickRedirect, false, 9597, new Class[]{String.class}, Void.TYPE);
        } else {
            // The trailing 1 passed to submit is the what code that handleMsg matches in case 1.
            AsyncTaskCanceller.getInstance().submit(this.taskManager, this.handler, new Callable<LoadResult<GroupInfo>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<GroupInfo> call() throws Exception {
                    // Apart from the redirect guard, the Callable returns the repository's
                    // LoadResult unchanged, so success and data are decided in GroupRepository.
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9604, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9604, new Class[0], Object.class) : GroupAdminPresenter.this.groupModel.fetchGroupInfo(groupId);
                }
            }, 1);
        }
    }

    /**
     * Loads the member list with fetchGroupUsers, and the trailing 2 in submit routes the result
     * to case 2, which calls showGroupMembers.
     */
    public void loadGroupMembers(final String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, changeQuickRedirect, false, 9598, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId}, this, changeQuickRedirect, false, 9598, new Class[]{String.class}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(this.taskManager, this.handler, new Callable<LoadResult<List<GroupMember>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<List<GroupMember>> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9589, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9589, new Class[0], Object.class) : GroupAdminPresenter.this.groupModel.fetchGroupUsers(groupId);
                }
            }, 2);
        }
    }

    /**
     * Resolves the given ids into BaseUIUser objects through fetchUsers, passing downloader along
     * unchanged; case 3 hands the list to showAdmins.
     */
    public void loadAdminList(final List<String> list, final SortKeyProvider downloader) {
        if (PatchProxy.isSupport(new Object[]{list, downloader}, this, changeQuickRedirect, false, 9599, new Class[]{List.class, SortKeyProvider.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, downloader}, this, changeQuickRedirect, false, 9599, new Class[]{List.class, SortKeyProvider.class}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(this.taskManager, this.handler, new Callable<LoadResult<List<BaseUIUser>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<List<BaseUIUser>> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9602, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9602, new Class[0], Object.class) : GroupAdminPresenter.this.groupModel.fetchUsers(list, downloader);
                }
            }, 3);
        }
    }

    /**
     * Runs the repository's dismissGroup with the group id and adminId under code 4; on success
     * handleMsg expects the result data to be a String naming the session to load.
     */
    public void setAdmin(final String groupId, final long adminId) {
        if (PatchProxy.isSupport(new Object[]{groupId, new Long(adminId)}, this, changeQuickRedirect, false, 9600, new Class[]{String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, new Long(adminId)}, this, changeQuickRedirect, false, 9600, new Class[]{String.class, Long.TYPE}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(this.taskManager, this.handler, new Callable<LoadResult<String>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<String> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9587, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9587, new Class[0], Object.class) : GroupAdminPresenter.this.groupModel.dismissGroup(groupId, adminId);
                }
            }, 4);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9601, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9601, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.obj instanceof LoadResult) {
            LoadResult loadResult = (LoadResult) msg.obj;
            // The view is read once per message, and a null view means it is detached, so each
            // case drops the result without side effects.
            GroupAdminView view = getView();
            switch (msg.what) {
                case 1:
                    if (view == null) {
                        return;
                    }
                    if (loadResult.isSuccess()) {
                        view.showGroupInfo((GroupInfo) loadResult.getData());
                        return;
                    } else {
                        // On failure the view still gets a call, with null, so it can leave its
                        // loading state; cases 2 and 3 do the same.
                        view.showGroupInfo(null);
                        return;
                    }
                case 2:
                    if (view == null) {
                        return;
                    }
                    if (loadResult.isSuccess()) {
                        view.showGroupMembers((List) loadResult.getData());
                        return;
                    } else {
                        view.showGroupMembers(null);
                        return;
                    }
                case 3:
                    if (view == null) {
                        return;
                    }
                    if (loadResult.isSuccess()) {
                        view.showAdmins((List) loadResult.getData());
                        return;
                    } else {
                        view.showAdmins(null);
                        return;
                    }
                case 4:
                    // The session load happens only when a view is attached, because this null
                    // check wraps the whole branch.
                    if (view != null) {
                        if (loadResult.isSuccess()) {
                            String groupId = (String) loadResult.getData();
                            // The result data is cast to String and passed to
                            // ConversationController.loadSession before the view is told of
                            // success, so a non-String payload would throw ClassCastException
                            // here.
                            ChatServiceLocator.get(ConversationController.class).loadSession(groupId);
                            view.showResult(true);
                            return;
                        }
                        view.showResult(false);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
