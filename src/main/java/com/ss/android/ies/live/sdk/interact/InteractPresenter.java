/*
 * Sends the anchor's interact session requests for one room and turns the replies into calls on
 * the attached InteractView and the optional InteractListener. attachView creates the WeakHandler
 * that receives every reply and registers for EventBus events, and detachView unregisters. Shared
 * session state lives in InteractDataHolder and InteractPlayerHolder, which handleMsg updates when
 * a turn-on or finish request succeeds. EventBus events reload the list, close an open session
 * when the anchor exits, and show the button and guide once the interaction has started.
 * RoomOwnerEvent swaps the room that later requests use.
 */
package com.ss.android.ies.live.sdk.interact;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.IView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Drives the interact session of the current room. Each request goes out through InteractApi with
 * a code that comes back as message.what in handleMsg: 0 turn on, 1 user list, 2 invite, 3 kick
 * out, 4 finish. The flags turningOn, loadingUserList, addingUser, removingUser and closing drop
 * repeat calls while a request of that kind is in flight.
 */
public class InteractPresenter extends BasePresenter<InteractPresenter.InteractView> implements WeakHandler.HandlerCallback {

    public static ChangeQuickRedirect patchRedirect;
    private boolean turningOn;
    private boolean loadingUserList;
    private boolean addingUser;
    private boolean removingUser;
    private boolean closing;

    /**
     * This is the user of the invite request in flight. It is handed to onUserInvited on success
     * and reset to 0 afterward, but only when a listener is set.
     */
    private long pendingUserId;
    /**
     * This is the user of the kick-out request in flight. It follows the same rules as
     * pendingUserId.
     */
    private long pendingRemoveId;
    private WeakHandler handler;
    /**
     * A value of -1 means no percent was chosen through this presenter. turnOn sets it before its
     * request, and a turn-on error sets it back to -1.
     */
    private int anchorPercent = -1;
    private Room room;
    /**
     * May be null. Invite and kick-out replies then clear only their busy flags and report
     * nothing.
     */
    private InteractListener listener;

    @Override
    public void attachView(InteractView interactView) {
        if (PatchProxy.isSupport(new Object[]{interactView}, this, patchRedirect, false, 8838, new Class[]{InteractView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{interactView}, this, patchRedirect, false, 8838, new Class[]{InteractView.class}, Void.TYPE);
            return;
        }
        super.attachView(interactView);
        // The handler must exist before any request, because every InteractApi call posts its
        // reply to it. room is read once here and later replaced only by RoomOwnerEvent.
        handler = new WeakHandler(this);
        room = RoomHolder.getInstance().getRoom();
        EventBus.getDefault().register(this);
    }

    public void fetchUserList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8839, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8839, new Class[0], Void.TYPE);
            return;
        }
        // Nothing happens while a list load is outstanding or while room is null. The flag is
        // cleared by the matching reply in handleMsg.
        if (!loadingUserList && room != null) {
            loadingUserList = true;
            InteractApi.requestUserList(handler, 1, room.getId(), 4);
        }
    }

    public void turnOn(int percent) {
        if (PatchProxy.isSupport(new Object[]{percent}, this, patchRedirect, false, 8840, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{percent}, this, patchRedirect, false, 8840, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // A turn-on goes out only when none is in flight, no session is on and a room is known.
        // percent must lie between 0 and 80 inclusive: 80 is sent, while 85 or -1 is silently
        // ignored with no callback.
        if (!turningOn && !InteractDataHolder.inst().getData() && room != null) {
            if (percent >= 0 && percent <= 80) {
                turningOn = true;
                // The percent is stored before the request so the success branch in handleMsg can
                // save it to InteractDataHolder.
                this.anchorPercent = percent;
                InteractApi.requestTurnOn(handler, 0, room.getId(), percent);
            }
        }
    }

    public void inviteUser(long userId) {
        if (PatchProxy.isSupport(new Object[]{userId}, this, patchRedirect, false, 8842, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userId}, this, patchRedirect, false, 8842, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Invites run one at a time. A second invite while the first is in flight is dropped, not
        // queued, so its user id is lost.
        if (!addingUser && room != null) {
            addingUser = true;
            pendingUserId = userId;
            InteractApi.requestPermit(handler, 2, room.getId(), userId);
        }
    }

    public void removeUser(long userId) {
        if (PatchProxy.isSupport(new Object[]{userId}, this, patchRedirect, false, 8843, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userId}, this, patchRedirect, false, 8843, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Kick-outs follow the same one-at-a-time rule as invites, with pendingRemoveId holding
        // the target.
        if (!removingUser && room != null) {
            removingUser = true;
            pendingRemoveId = userId;
            InteractApi.requestKickOut(handler, 3, room.getId(), userId);
        }
    }

    public void turnOff() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8844, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8844, new Class[0], Void.TYPE);
            return;
        }
        // Repeat calls are ignored while a finish request is outstanding. The anchor-exit event
        // relies on this when it calls turnOff.
        if (!closing && room != null) {
            closing = true;
            InteractApi.requestFinish(handler, 4, room.getId());
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 8845, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 8845, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Replies that arrive with no view attached are ignored before any busy flag is reset.
        if (getView() == null) {
            return;
        }
        switch (message.what) {
            case 0:
                turningOn = false;
                // Each request's reply is a failure when obj is an Exception, and otherwise
                // carries its result.
                if (message.obj instanceof Exception) {
                    getView().onTurnOnError((Exception) message.obj);
                    anchorPercent = -1;
                } else {
                    // On success the session is first marked on in InteractDataHolder, then the
                    // view is told. After that the player holder gets state 2, the chosen percent
                    // is saved and the current user is refreshed.
                    InteractDataHolder.inst().postValue(true);
                    getView().onTurnOnSuccess();
                    InteractPlayerHolder.inst().postValue(2);
                    InteractDataHolder.inst().setAnchorPercent(anchorPercent);
                    CurrentUserManager.getInstance().refreshCurrentUser();
                }
                break;
            case 1:
                loadingUserList = false;
                if (message.obj instanceof Exception) {
                    getView().onUserListError();
                } else {
                    // The list that is shown is also kept in InteractDataHolder as the list of all
                    // interact users.
                    List<InteractUserInfo> userList = (List<InteractUserInfo>) message.obj;
                    getView().onUserListLoaded(userList);
                    InteractDataHolder.inst().setAllInteractUserList(userList);
                }
                break;
            case 2:
                // The busy flag clears even with no listener set. pendingUserId is left as it was
                // in that case.
                addingUser = false;
                if (listener != null) {
                    if (message.obj instanceof Exception) {
                        listener.onInviteError((Exception) message.obj);
                    } else {
                        listener.onUserInvited(pendingUserId);
                    }
                    pendingUserId = 0L;
                }
                break;
            case 3:
                removingUser = false;
                if (listener != null) {
                    if (message.obj instanceof Exception) {
                        listener.onRemoveError((Exception) message.obj);
                    } else {
                        listener.onUserRemoved(pendingRemoveId);
                    }
                    pendingRemoveId = 0L;
                }
                break;
            case 4:
                closing = false;
                if (message.obj instanceof Exception) {
                    getView().onTurnOffError((Exception) message.obj);
                } else {
                    // Success marks the session off, lets the view stop InteractManager and sets
                    // the player holder back to state 0.
                    InteractDataHolder.inst().postValue(false);
                    getView().onInteractClosed();
                    InteractPlayerHolder.inst().postValue(0);
                }
                break;
        }
    }

    public int getAnchorPercent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8846, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8846, new Class[0], Integer.TYPE)).intValue();
        }
        // Example: with anchorPercent -1 and an owner link-mic percent of 50, this returns 50. If
        // the owner's value is -1, or there is no room or owner, it returns 60.
        if (anchorPercent >= 0) {
            return anchorPercent;
        }
        // Falls back to the owner's configured percent, then to 60
        if (room != null && room.getOwner() != null) {
            if (room.getOwner().getLinkMicPercent() >= 0) {
                return room.getOwner().getLinkMicPercent();
            } else {
                return 60;
            }

        } else {
            return 60;
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off reporting of invite and kick-out
     * results.
     */
    public void setListener(InteractListener listener) {
        this.listener = listener;
    }


    public void onEvent(InteractEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 8847, new Class[]{InteractEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 8847, new Class[]{InteractEvent.class}, Void.TYPE);
            return;
        }
        // The list is reloaded only while a view is attached. An anchor exit closes an open
        // session, and a started interaction reveals the interact button.
        if (event.what == InteractEvent.WHAT_SHOW_WAITING_DIALOG && getView() != null) {
            fetchUserList();
        } else if (InteractEvent.WHAT_ANCHOR_EXIT_ROOM == event.what) {
            // An anchor exit acts only when a session is on. It sends the finish request and
            // closes the view at once, without waiting for the reply.
            if (InteractDataHolder.inst().getData()) {
                turnOff();
                if (getView() != null) {
                    getView().onInteractClosed();
                }
            }
        } else if (InteractEvent.WHAT_INTERACT_START_SUCCEED == event.what) {
            if (getView() != null) {
                getView().showInteractButton();
                // The guide is requested only when SharePrefCache has no record of it being shown
                // for this room owner's id.
                if (room != null && room.getOwner() != null && !SharePrefCache.inst().hasShownInteractGuide(room.getOwner().getId())) {
                    getView().showGuide();
                }
            }
        }
    }

    public void onEvent(RoomOwnerEvent event) {
        // Later requests use the new room's id. A null room makes every request method do nothing.
        room = event.room;
    }

    public void saveGuideShown() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8848, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8848, new Class[0], Void.TYPE);
            return;
        }
        // The record is keyed by the current room owner's id, so each owner sees the guide once.
        SharePrefCache.inst().setHasShownInteractGuide(room.getOwner().getId());
    }

    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8849, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8849, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        // Unregistering here stops events from reaching a presenter that has no view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by InteractFragment. handleMsg and onEvent call these methods only after
     * checking that a view is attached.
     */
    public static interface InteractView extends IView {
        void onUserListLoaded(List<InteractUserInfo> list);

        void onTurnOnError(Exception e);

        void onUserListError();

        void onTurnOnSuccess();

        void onTurnOffError(Exception e);

        void onInteractClosed();

        void showInteractButton();

        void showGuide();
    }

    /**
     * Receives the results of inviteUser and removeUser. Each success callback gets the user id
     * that was saved when the request was made.
     */
    public static interface InteractListener {
        void onUserInvited(long userId);

        void onInviteError(Exception exception);

        void onUserRemoved(long userId);

        void onRemoveError(Exception exception);
    }

}
