/*
 * Turns each chat-room request into a Callable task object and commits it to TaskManager, together
 * with the caller's Handler and an integer code. Each request method first asks Robust's
 * PatchProxy whether a patch replaces it. If one does, the patch runs with the same arguments and
 * the method returns without queuing anything. Otherwise the method builds one task that carries
 * this manager and the arguments. All request methods are void, so callers get outcomes only
 * through the Handler they pass in. The only instance state is the loggedIn flag.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

/**
 * Eager singleton: the only instance is built during class initialisation, and the private
 * constructor stops other code from creating more.
 */
public class ChatRoomManager {
    // Robust hotfix hook: when a patch is installed, calls are redirected through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned once in the static initialiser and never reassigned here, so getInstance needs no
     * locking and never returns null.
     */
    private static ChatRoomManager instance = new ChatRoomManager();
    /**
     * Read once from the login helper's isEnabled() when the singleton is constructed, and nothing
     * in this class writes it again. getLoggedIn therefore reports that snapshot even if the
     * helper changes later. LiveSDKContext must be ready before ChatRoomManager is first loaded,
     * because this initialiser runs during that class load.
     */
    boolean loggedIn = LiveSDKContext.inst().getLoginHelper().isEnabled();

    private ChatRoomManager() {
    }

    /**
     * Returns the shared instance, which is also the manager object handed to every task built
     * below.
     */
    public static ChatRoomManager getInstance() {
        return instance;
    }

    /**
     * Queues a SendMessageTask under the fixed commit code 1. requestId is not the commit code
     * here: it is copied into the task and forwarded to ChatRoomApi.createRoom.
     */
    public void createRoom(Handler handler, String content, boolean gift, String data, int requestId) {
        // These local aliases hold the same values as the parameters. They only feed the patch
        // check, the dispatch and the task constructor.
        ChatRoomManager chatRoomManager = this;
        Handler handler2 = handler;
        String str = content;
        String str2 = data;
        int i = requestId;
        // The boolean is boxed as a Byte holding 1 or 0. The argument array, Class array and
        // method number must match those on the next line, because both calls describe the same
        // signature.
        if (PatchProxy.isSupport(new Object[]{handler2, str, new Byte(gift ? (byte) 1 : (byte) 0), str2, new Integer(i)}, chatRoomManager, changeQuickRedirect, false, 8142, new Class[]{Handler.class, String.class, Boolean.TYPE, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler2, str, new Byte(gift ? (byte) 1 : (byte) 0), str2, new Integer(i)}, chatRoomManager, changeQuickRedirect, false, 8142, new Class[]{Handler.class, String.class, Boolean.TYPE, String.class, Integer.TYPE}, Void.TYPE);
            // Returning here keeps the unpatched body from also running after the patch has
            // handled the call.
            return;
        }
        TaskManager.inst().commit(handler2, new SendMessageTask(chatRoomManager, str, gift, str2, i), 1);
    }

    /**
     * Queues a RoomLoadTask carrying roomId and body under fixed commit code 2.
     */
    public void sendToRoom(Handler handler, long roomId, String body) {
        ChatRoomManager chatRoomManager = this;
        Handler handler2 = handler;
        long j = roomId;
        String str = body;
        if (PatchProxy.isSupport(new Object[]{handler2, new Long(j), str}, chatRoomManager, changeQuickRedirect, false, 8143, new Class[]{Handler.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler2, new Long(j), str}, chatRoomManager, changeQuickRedirect, false, 8143, new Class[]{Handler.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(handler2, new RoomLoadTask(chatRoomManager, j, str), 2);
    }

    /**
     * Full form of sendRoomAction. It commits a RoomActionTask under code 3, and the four-argument
     * overload reaches this method too, so both forms share code 3.
     */
    public void sendRoomAction(Handler handler, long roomId, long toUserId, int action, int subAction) {
        ChatRoomManager chatRoomManager = this;
        Handler handler2 = handler;
        if (PatchProxy.isSupport(new Object[]{handler2, new Long(roomId), new Long(toUserId), new Integer(action), new Integer(subAction)}, chatRoomManager, changeQuickRedirect, false, 8144, new Class[]{Handler.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            // Arguments are boxed into the array in parameter order: longs as Long and ints as
            // Integer, matching the Class array.
            Object[] objArr = new Object[5];
            objArr[0] = handler2;
            objArr[1] = new Long(roomId);
            objArr[2] = new Long(toUserId);
            objArr[3] = new Integer(action);
            objArr[4] = new Integer(subAction);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8144, new Class[]{Handler.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(handler2, new RoomActionTask(chatRoomManager, roomId, toUserId, action, subAction), 3);
    }

    /**
     * Convenience overload that fills subAction with -1. For example, sendRoomAction(h, 10, 20, 1)
     * queues the same task as sendRoomAction(h, 10, 20, 1, -1). If a patch is installed for this
     * overload, the patch runs and the delegation is skipped.
     */
    public void sendRoomAction(Handler handler, long roomId, long toUserId, int action) {
        ChatRoomManager chatRoomManager = this;
        Handler handler2 = handler;
        if (PatchProxy.isSupport(new Object[]{handler2, new Long(roomId), new Long(toUserId), new Integer(action)}, chatRoomManager, changeQuickRedirect, false, 8145, new Class[]{Handler.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            Object[] objArr = new Object[4];
            objArr[0] = handler2;
            objArr[1] = new Long(roomId);
            objArr[2] = new Long(toUserId);
            objArr[3] = new Integer(action);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8145, new Class[]{Handler.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            sendRoomAction(handler2, roomId, toUserId, action, -1);
        }
    }

    /**
     * Queues a LoginTokenTask built from this manager and roomId under fixed commit code 4.
     */
    public void requestRoomInfo(Handler handler, long roomId) {
        ChatRoomManager chatRoomManager = this;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8146, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8146, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(handler, new LoginTokenTask(chatRoomManager, roomId), 4);
    }

    /**
     * Queues a RoomLeaveTask for roomId under fixed commit code 5.
     */
    public void leaveRoom(Handler handler, long roomId) {
        ChatRoomManager chatRoomManager = this;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8147, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8147, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(handler, new RoomLeaveTask(chatRoomManager, roomId), 5);
    }

    /**
     * The commit code here comes from the caller, not a constant, and code itself is not stored in
     * the RoomFetchTask. The task gets only roomId, roomNum, checkType and onlyIdle. A caller code
     * equal to one of the fixed codes used elsewhere in this class (1–5, 7, 11–15, 17–19, 24, 25)
     * reaches TaskManager the same way that method's requests do.
     */
    public void sendRoomSignal(Handler handler, int code, long roomId, int roomNum, int checkType, boolean onlyIdle) {
        ChatRoomManager chatRoomManager = this;
        Handler handler2 = handler;
        long j = roomId;
        if (PatchProxy.isSupport(new Object[]{handler2, new Integer(code), new Long(j), new Integer(roomNum), new Integer(checkType), new Byte(onlyIdle ? (byte) 1 : (byte) 0)}, chatRoomManager, changeQuickRedirect, false, 8148, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            Object[] objArr = new Object[6];
            objArr[0] = handler2;
            objArr[1] = new Integer(code);
            objArr[2] = new Long(j);
            objArr[3] = new Integer(roomNum);
            objArr[4] = new Integer(checkType);
            objArr[5] = new Byte(onlyIdle ? (byte) 1 : (byte) 0);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8148, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(handler2, new RoomFetchTask(chatRoomManager, j, roomNum, checkType, onlyIdle), code);
    }

    /**
     * Queues a RoomJoinTask carrying roomId, userId and the admin flag under fixed commit code 7.
     */
    public void setUserAdmin(Handler handler, long roomId, long userId, boolean admin) {
        ChatRoomManager chatRoomManager = this;
        Handler handler2 = handler;
        long j = roomId;
        long j2 = userId;
        if (PatchProxy.isSupport(new Object[]{handler2, new Long(j), new Long(j2), new Byte(admin ? (byte) 1 : (byte) 0)}, chatRoomManager, changeQuickRedirect, false, 8149, new Class[]{Handler.class, Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            Object[] objArr = new Object[4];
            objArr[0] = handler2;
            objArr[1] = new Long(j);
            objArr[2] = new Long(j2);
            objArr[3] = new Byte(admin ? (byte) 1 : (byte) 0);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8149, new Class[]{Handler.class, Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(handler2, new RoomJoinTask(chatRoomManager, j, j2, admin), 7);
    }

    /**
     * Queues a RoomSwitchTask with both settings under fixed commit code 11. The commit uses
     * requester directly, which holds the same object as the handler alias.
     */
    public void updateRoomStatus(Handler requester, long roomId, int periodSetting, int pushSetting) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId), new Integer(periodSetting), new Integer(pushSetting)}, chatRoomManager, changeQuickRedirect, false, 8150, new Class[]{Handler.class, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            Object[] objArr = new Object[4];
            objArr[0] = handler;
            objArr[1] = new Long(roomId);
            objArr[2] = new Integer(periodSetting);
            objArr[3] = new Integer(pushSetting);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8150, new Class[]{Handler.class, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new RoomSwitchTask(chatRoomManager, roomId, periodSetting, pushSetting), 11);
    }

    /**
     * Shortcut for sendRoomCode with roomCode 3. The request is therefore committed under
     * sendRoomCode's code 12, not 3, and the 3 travels inside the RoomCountTask. A patch for this
     * method replaces the whole path, including the call to sendRoomCode.
     */
    public void requestRoomStatus(Handler handler, long roomId) {
        ChatRoomManager chatRoomManager = this;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8151, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8151, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        sendRoomCode(handler, roomId, 3);
    }

    /**
     * Always commits under code 12, whatever roomCode is. For example, requestRoomStatus (roomCode
     * 3) and a direct call with roomCode 5 both use 12 and differ only in the RoomCountTask's
     * contents.
     */
    public void sendRoomCode(Handler requester, long roomId, int roomCode) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        long j = roomId;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(j), new Integer(roomCode)}, chatRoomManager, changeQuickRedirect, false, 8152, new Class[]{Handler.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            Object[] objArr = new Object[3];
            objArr[0] = handler;
            objArr[1] = new Long(j);
            objArr[2] = new Integer(roomCode);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8152, new Class[]{Handler.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new RoomCountTask(chatRoomManager, j, roomCode), 12);
    }

    /**
     * Queues a FetchRoomTask under fixed commit code 19. That task returns
     * ChatRoomApi.fetchUserLiveRoom(roomId).
     */
    public void fetchRoomData(Handler requester, long roomId) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8153, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8153, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new FetchRoomTask(chatRoomManager, roomId), 19);
    }

    /**
     * Builds the same SetMuteTask for both directions but encodes the direction in the commit
     * code. silenced=true uses 14 and false uses 15, because SetMuteTask.call returns null and
     * does not report it.
     */
    public void setRoomMute(Handler requester, boolean silenced, long roomId, long userID) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, new Byte(silenced ? (byte) 1 : (byte) 0), new Long(roomId), new Long(userID)}, chatRoomManager, changeQuickRedirect, false, 8154, new Class[]{Handler.class, Boolean.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            Object[] objArr = new Object[4];
            objArr[0] = handler;
            objArr[1] = new Byte(silenced ? (byte) 1 : (byte) 0);
            objArr[2] = new Long(roomId);
            objArr[3] = new Long(userID);
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8154, new Class[]{Handler.class, Boolean.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // Example: setRoomMute(h, false, 10, 20) commits under 15 a task that calls
        // ChatRoomApi.setSilenced(false, 10, 20).
        int requestId = silenced ? 14 : 15;
        TaskManager.inst().commit(requester, new SetMuteTask(chatRoomManager, silenced, roomId, userID), requestId);
    }

    /**
     * The caller's requestId becomes the commit code. The SendTextTask then passes roomId and
     * input to ChatRoomApi.fetchMessages.
     */
    public void sendRoomText(Handler requester, int requestId, long roomId, String input) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        long j = roomId;
        String str = input;
        if (PatchProxy.isSupport(new Object[]{handler, new Integer(requestId), new Long(j), str}, chatRoomManager, changeQuickRedirect, false, 8155, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, String.class}, Void.TYPE)) {
            Object[] objArr = new Object[4];
            objArr[0] = handler;
            objArr[1] = new Integer(requestId);
            objArr[2] = new Long(j);
            objArr[3] = str;
            PatchProxy.accessDispatch(objArr, chatRoomManager, changeQuickRedirect, false, 8155, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        // roomId and input are passed directly here. They hold the same values as the aliases j
        // and str used in the patch check.
        TaskManager.inst().commit(requester, new SendTextTask(chatRoomManager, roomId, input), requestId);
    }

    /**
     * Queues a LoadHistoryTask under fixed commit code 13. data is stored unchanged as the task's
     * name and later passed to ChatRoomApi.httpGet.
     */
    public void loadChatHistory(Handler requester, String data) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        String str = data;
        if (PatchProxy.isSupport(new Object[]{handler, str}, chatRoomManager, changeQuickRedirect, false, 8156, new Class[]{Handler.class, String.class}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, str}, chatRoomManager, changeQuickRedirect, false, 8156, new Class[]{Handler.class, String.class}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new LoadHistoryTask(chatRoomManager, str), 13);
    }

    /**
     * Queues a SendEventTask under fixed commit code 17. That task calls
     * ChatRoomApi.shareRoom(roomId, type) and its call returns null.
     */
    public void sendRoomEvent(Handler requester, long roomId, int type) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId), new Integer(type)}, chatRoomManager, changeQuickRedirect, false, 8157, new Class[]{Handler.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId), new Integer(type)}, chatRoomManager, changeQuickRedirect, false, 8157, new Class[]{Handler.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new SendEventTask(chatRoomManager, roomId, type), 17);
    }

    /**
     * Returns the flag captured at construction. Unlike the request methods, this getter has no
     * patch check.
     */
    public boolean getLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Queues a SendToUserTask under fixed commit code 18. That task returns
     * ChatRoomApi.sendBarrage(name, targetId).
     */
    public void sendToUserName(Handler requester, String name, long targetId) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, name, new Long(targetId)}, chatRoomManager, changeQuickRedirect, false, 8158, new Class[]{Handler.class, String.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, name, new Long(targetId)}, chatRoomManager, changeQuickRedirect, false, 8158, new Class[]{Handler.class, String.class, Long.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new SendToUserTask(chatRoomManager, name, targetId), 18);
    }

    /**
     * Queues a CloseRoomTask under fixed commit code 24. That task returns
     * ChatRoomApi.fetchRankUsers(roomId).
     */
    public void closeRoom(Handler requester, long roomId) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8159, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8159, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new CloseRoomTask(chatRoomManager, roomId), 24);
    }

    /**
     * Queues a BanUserTask under fixed commit code 25. That task returns
     * ChatRoomApi.deblockMosaic(roomId).
     */
    public void banUser(Handler requester, long roomId) {
        ChatRoomManager chatRoomManager = this;
        Handler handler = requester;
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8160, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            Object obj = handler;
            PatchProxy.accessDispatch(new Object[]{obj, new Long(roomId)}, chatRoomManager, changeQuickRedirect, false, 8160, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        TaskManager.inst().commit(requester, new BanUserTask(chatRoomManager, roomId), 25);
    }
}
