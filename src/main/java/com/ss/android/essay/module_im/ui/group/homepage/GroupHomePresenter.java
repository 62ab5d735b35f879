/*
 * Drives the group home screen by handing group queries and edits to AsyncTaskCanceller and
 * routing each outcome back to a GroupHomeView. Each public load or action method wraps one
 * GroupRepository call in a Callable and submits it with the shared taskExecutor token, the
 * WeakHandler and a request code from 1 to 7. The finished LoadResult arrives in handleMsg, which
 * switches on that code to choose the view method. For settings, member removal and dismissal it
 * also updates or reloads the conversation through ConversationController. Every method, the
 * callables included, first lets PatchProxy decide whether a redirect runs instead of its body.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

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
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupHomePresenter extends BasePresenter<GroupHomeView> implements WeakHandler.MessageHandler {
    /**
     * Built with this presenter as its MessageHandler, so messages posted to it for finished tasks
     * reach handleMsg; it is passed to every submit call in this class.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * One repository per presenter; GroupRepository has no instance fields, so all seven tasks can
     * share it.
     */
    private GroupRepository groupRepository = new GroupRepository();
    /**
     * Token created once per presenter and passed to every submit, so all tasks started here are
     * grouped under the same token in AsyncTaskCanceller.
     */
    private AsyncTaskCanceller.TaskExecutor taskExecutor = AsyncTaskCanceller.getInstance().createToken();

    /**
     * Static redirect handed to PatchProxy.isSupport and accessDispatch by every presenter method;
     * the anonymous callables each check their own changeQuickRedirect field instead.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Requests the group's details with request code 1; handleMsg case 1 passes the GroupInfo to
     * showGroupInfo, or null when the load failed. groupId is final because the anonymous Callable
     * captures it.
     */
    public void loadGroupInfo(final String groupId) {
        // When isSupport reports a redirect for this method, accessDispatch runs it with the same
        // arguments and nothing is submitted; the argument array, the Class array and the constant
        // must stay identical in both calls.
        if (PatchProxy.isSupport(new Object[]{groupId}, this, patchRedirect, false, 9409, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId}, this, patchRedirect, false, 9409, new Class[]{String.class}, Void.TYPE);
        } else {
            // submit takes the token, the handler that carries the result, the Callable and the
            // request code last; the code must match the case in handleMsg that casts getData to
            // this Callable's result type.
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<GroupInfo>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<GroupInfo> call() throws Exception {
                    // Either dispatches to a redirect or calls the repository; the repository
                    // catches its own exceptions and reports failure inside the LoadResult.
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9466, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9466, new Class[0], Object.class) : groupRepository.fetchGroupInfo(groupId);
                }

            }, 1);
        }
    }

    /**
     * Loads the member list with request code 2; the repository returns it sorted by creation time
     * then user id, and case 2 hands it to showGroupMembers.
     */
    public void loadGroupUsers(final String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, patchRedirect, false, 9410, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId}, this, patchRedirect, false, 9410, new Class[]{String.class}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<List<GroupMember>>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<List<GroupMember>> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9484, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9484, new Class[0], Object.class) : groupRepository.fetchGroupUsers(groupId);
                }

            }, 2);
        }
    }

    /**
     * Loads user objects for the given ids with request code 3; callback supplies the sort key for
     * each numeric user id, and case 3 passes the sorted list to showUsers.
     */
    public void loadUsers(final List<String> userIds, final SortKeyProvider callback) {
        if (PatchProxy.isSupport(new Object[]{userIds, callback}, this, patchRedirect, false, 9411, new Class[]{List.class, SortKeyProvider.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userIds, callback}, this, patchRedirect, false, 9411, new Class[]{List.class, SortKeyProvider.class}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<List<BaseUIUser>>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<List<BaseUIUser>> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9465, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9465, new Class[0], Object.class) : groupRepository.fetchUsers(userIds, callback);
                }

            }, 3);
        }
    }

    /**
     * Saves group switches with request code 4; a negative applyJoin, notDisturb or stickie leaves
     * that setting out of the request. On success case 4 first pushes the returned status and
     * level into ConversationController, then calls updateGroupInfo.
     */
    public void saveGroupSettings(final String groupId, final int applyJoin, final int notDisturb, final int stickie) {
        // Primitives are boxed into the Object array, while Integer.TYPE in the Class array keeps
        // the int parameter types of the signature.
        if (PatchProxy.isSupport(new Object[]{groupId, new Integer(applyJoin), new Integer(notDisturb), new Integer(stickie)}, this, patchRedirect, false, 9412, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, new Integer(applyJoin), new Integer(notDisturb), new Integer(stickie)}, this, patchRedirect, false, 9412, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<GroupInfo>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<GroupInfo> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9479, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9479, new Class[0], Object.class) : groupRepository.updateGroupSettings(groupId, applyJoin, notDisturb, stickie);
                }

            }, 4);
        }
    }

    /**
     * Removes one member with request code 5; the success result carries the group id, which case
     * 5 uses to reload that conversation before updating the view.
     */
    public void removeGroupMember(final String groupId, final long userId) {
        if (PatchProxy.isSupport(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9413, new Class[]{String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9413, new Class[]{String.class, Long.TYPE}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<String>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<String> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9436, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9436, new Class[0], Object.class) : groupRepository.deleteGroupMember(groupId, userId);
                }

            }, 5);
        }
    }

    /**
     * Asks whether the group can be joined with request code 6; case 6 shows the boolean answer
     * together with the server's reason text.
     */
    public void checkCanJoin(final String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, patchRedirect, false, 9414, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId}, this, patchRedirect, false, 9414, new Class[]{String.class}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<Boolean>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<Boolean> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9477, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9477, new Class[0], Object.class) : groupRepository.canJoinGroup(groupId);
                }

            }, 6);
        }
    }

    /**
     * Dismisses the group with request code 7; on success case 7 reloads the conversation for the
     * returned group id and sets refreshing on the view.
     */
    public void dismissGroup(final String groupId, final long userId) {
        if (PatchProxy.isSupport(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9415, new Class[]{String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9415, new Class[]{String.class, Long.TYPE}, Void.TYPE);
        } else {
            AsyncTaskCanceller.getInstance().submit(taskExecutor, handler, new Callable<LoadResult<String>>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public LoadResult<String> call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9460, new Class[0], Object.class) ? (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9460, new Class[0], Object.class) : groupRepository.dismissGroup(groupId, userId);
                }

            }, 7);
        }
    }

    // msg.what is the request code passed when the task was submitted
    @Override
    public void handleMsg(Message msg) {
        // Same redirect guard as the load methods; when it dispatches, the switch below does not
        // run. Messages whose obj is not a LoadResult are ignored.
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9416, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9416, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.obj instanceof LoadResult) {
            // Raw type: each case casts getData to the type its request code produced, so a code
            // reused with a Callable of another result type would throw ClassCastException here.
            LoadResult res = (LoadResult) msg.obj;
            // getView can return null once the view is gone; view calls are skipped then, but case
            // 4 still updates the conversation state and case 5 still reloads the session.
            GroupHomeView view = getView();
            // No default branch, so a code other than 1 to 7 is dropped without any effect.
            switch(msg.what) {
                case 1:
                    if (view != null) {
                        if (res.isSuccess()) {
                            view.showGroupInfo((GroupInfo) res.getData());
                        } else {
                            // The view receives null when the load failed.
                            view.showGroupInfo(null);
                        }
                    }
                    break;
                case 2:
                    if (view != null) {
                        if (res.isSuccess()) {
                            view.showGroupMembers((List<GroupMember>) res.getData());
                        } else {
                            view.showGroupMembers(null);
                        }
                    }
                    break;
                case 3:
                    if (view != null) {
                        if (res.isSuccess()) {
                            view.showUsers((List<BaseUIUser>) res.getData());
                        } else {
                            view.showUsers(null);
                        }
                    }
                    break;
                case 4:
                    if (res.isSuccess()) {
                        // Runs before the view update and whether or not a view is attached.
                        GroupInfo groupInfo = (GroupInfo) res.getData();
                        ConversationController conversationController = ChatServiceLocator.get(ConversationController.class);
                        // The locator may hand back null, in which case only the view update
                        // happens.
                        if (conversationController != null) {
                            // Status and level are stored separately: ugStatus goes to
                            // setSessionStatus and ugLevel to updateSessionStatus, both keyed by
                            // the returned group id.
                            conversationController.setSessionStatus(groupInfo.getGroupId(), groupInfo.getUgStatus());
                            conversationController.updateSessionStatus(groupInfo.getGroupId(), groupInfo.getUgLevel());
                        }
                    }
                    if (view != null) {
                        if (res.isSuccess()) {
                            // The boolean mirrors res.isSuccess(); a failure passes null data with
                            // false.
                            view.updateGroupInfo((GroupInfo) res.getData(), true);
                        } else {
                            view.updateGroupInfo(null, false);
                        }
                    }
                    break;
                case 5:
                    if (res.isSuccess()) {
                        // deleteGroupMember returns the group id as data on success, so the
                        // session reloaded is the group the member was removed from.
                        String groupId = (String) res.getData();
                        ConversationController conversationController = ChatServiceLocator.get(ConversationController.class);
                        conversationController.loadSession(groupId);
                    }
                    if (view != null) {
                        if (res.isSuccess()) {
                            // The flag passed to showLoading is the outcome of the removal: true
                            // after a removal, false when it failed.
                            view.showLoading(true);
                        } else {
                            view.showLoading(false);
                        }
                    }
                    break;
                case 6:
                    if (view != null) {
                        if (res.isSuccess()) {
                            // getMessage carries the server's reason text, which canJoinGroup
                            // fills only on success.
                            view.showResult((Boolean) res.getData(), res.getMessage());
                        } else {
                            // Failed results from the repository carry a null message, so the view
                            // gets false with a null reason in those cases.
                            view.showResult(false, res.getMessage());
                        }
                    }
                    break;
                case 7:
                    if (view != null) {
                        // Here the session reload happens only when a view is attached;
                        // dismissGroup returns the group id as data on success.
                        if (res.isSuccess()) {
                            String groupId = (String) res.getData();
                            ConversationController conversationController = ChatServiceLocator.get(ConversationController.class);
                            conversationController.loadSession(groupId);
                            view.setRefreshing(true);
                        } else {
                            view.setRefreshing(false);
                        }
                    }
            }
        }
    }

}
