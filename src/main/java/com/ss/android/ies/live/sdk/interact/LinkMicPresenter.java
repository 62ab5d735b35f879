/*
 * Drives the audience side of a link-mic session: requests sent from the view or from EventBus
 * events, answers that come back through a WeakHandler, and LINK_MIC chat messages all change
 * shared state in the InteractDataHolder and InteractPlayerHolder singletons. Each request sets a
 * busy flag that handleMsg clears when the matching action code returns, so calls made while a
 * request is in flight are dropped. attachView must run first: it registers the listeners and sets
 * roomId, and every request method except leaveLinkMic returns early while roomId is 0. detachView
 * unregisters both sources.
 */
package com.ss.android.ies.live.sdk.interact;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.BaseView;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.interact.data.InteractApplyResult;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LinkMicPresenter extends BasePresenter<LinkMicPresenter.LinkMicView>
        implements WeakHandler.HandlerCallback, MessageListener {
    /**
     * Each of these flags is set when its request is sent and cleared in handleMsg when the result
     * with the matching action code arrives.
     */
    private boolean loadingUserList;
    private boolean applyingLinkMic;
    private boolean leavingLinkMic;
    private boolean startingLinkMic;
    private boolean stoppingLinkMic;
    /**
     * Hands InteractApi results to handleMsg: msg.what is one of the INTERACT_ACTION_* codes and
     * msg.obj is either an Exception or the result.
     */
    private WeakHandler eventHandler = new WeakHandler(this);
    /**
     * Stays 0 while there is no room, which makes loadUserList, applyLinkMic, startLinkMic and
     * stopLinkMic return without sending anything.
     */
    private long roomId;
    private Room room;
    /**
     * Set to 1 after a successful apply, and to 0 after a stop, a release or a type 1 chat
     * message.
     */
    private InteractPlayerHolder playerState = InteractPlayerHolder.inst();
    private LinkMicListener listener;

    public void setListener(LinkMicListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachView(LinkMicView view) {
        super.attachView(view);
        MessageDispatcher.getInstance().addListener(MessageType.LINK_MIC, this);
        EventBus.getDefault().register(this);
        // Runs after both registrations, so roomId comes from the room RoomHolder holds at attach
        // time.
        setRoom(RoomHolder.getInstance().getRoom());
    }

    private void setRoom(Room room) {
        roomId = room == null ? 0 : room.getId();
        this.room = room;

        // Publishes whether link mic is on for this room; a null room publishes false.
        InteractDataHolder.inst().postValue(room != null && room.isWithLinkMic());

        if (room != null && room.isWithLinkMic() && room.getOwner() != null) {
            User owner = room.getOwner();
            // Only a share from 0 to 100 is stored: with 30 the anchor percent becomes 30, while
            // -1 or 150 leave the old value in place.
            if (owner.getLinkMicPercent() >= 0 && owner.getLinkMicPercent() <= 100) {
                InteractDataHolder.inst().setAnchorPercent(owner.getLinkMicPercent());
            }
        }
    }

    public void loadUserList() {
        if (loadingUserList) {
            return;
        }
        if (0 == roomId) {
            return;
        }

        loadingUserList = true;
        InteractApi.requestUserList(eventHandler, INTERACT_ACTION_USERS, roomId, 1);
    }

    @Override
    public void handleMsg(Message msg) {
        // Returns before any busy flag is cleared, so a flag set for a request whose answer
        // arrives after detach stays set.
        if (getView() == null) {
            return;
        }

        switch (msg.what) {
            case INTERACT_ACTION_USERS:
                loadingUserList = false;
                if (msg.obj instanceof Exception) {
                    getView().onLoadUsersFailed();
                } else {
                    //noinspection unchecked
                    getView().onUsersLoaded((List<InteractUserInfo>) msg.obj);
                }
                break;
            case INTERACT_ACTION_APPLY:
                applyingLinkMic = false;
                if (msg.obj instanceof Exception) {
                    Exception ex = (Exception)msg.obj;
                    getView().onApplyFailed(ex);
                } else {
                    getView().onApplySucceeded();
                    // Any non-Exception result here is cast to InteractApplyResult, and its
                    // interactUid becomes the self uid.
                    InteractApplyResult result = (InteractApplyResult) msg.obj;
                    InteractDataHolder.inst().setSelfUid(result.interactUid);
                    playerState.postValue(1);
                }
                break;
            case INTERACT_ACTION_START:
                startingLinkMic = false;
                if (msg.obj instanceof Exception) {
                    if (listener != null) listener.onStartFailed((Exception) msg.obj);
                } else {
                    if (listener != null) listener.onStartSucceeded();
                    // A successful start tears down the RTC channel first, then settles the
                    // ticket: with an anchor percent of 30 the view gets kickout false, the ticket
                    // taken and reset, and 70 as the viewer's share.
                    releaseLinkMic();

                    int percent = InteractDataHolder.inst().getAnchorPercent();
                    if (percent >= 0 && percent <= 100) {
                        getView().onTicketSettled(false,
                                InteractPlayerHolder.inst().getAndResetCurrentTicket(), 100 - percent);
                    }
                }
                break;
            case INTERACT_ACTION_STOP:
                stoppingLinkMic = false;
                // Set to 0 on both success and failure, before the listener (if any) is told which
                // it was.
                playerState.postValue(0);

                if (listener != null) {
                    if (msg.obj instanceof Exception) {
                        listener.onStopFailed((Exception) msg.obj);
                    } else {
                        listener.onStopSucceeded();
                    }
                }
                break;
            case INTERACT_ACTION_CANCEL:
                leavingLinkMic = false;
                if (msg.obj instanceof Exception) {
                    getView().onLeaveFailed((Exception)msg.obj);
                } else {
                    getView().onLeaveSucceeded();
                }
                break;
        }
    }

    /**
     * Action codes passed to InteractApi as the message what value and matched again in handleMsg.
     */
    private static final int INTERACT_ACTION_USERS = 0;
    private static final int INTERACT_ACTION_APPLY = 1;
    private static final int INTERACT_ACTION_START = 2;
    private static final int INTERACT_ACTION_STOP = 3;
    private static final int INTERACT_ACTION_CANCEL = 4;

    /**
     * Unlike the other request methods, this one has no roomId check and sends even when roomId is
     * 0.
     */
    public void leaveLinkMic() {
        if (leavingLinkMic) {
            return;
        }

        leavingLinkMic = true;
        InteractApi.requestCheckPermission(eventHandler, INTERACT_ACTION_CANCEL, roomId);
    }

    public void applyLinkMic(int deviceType) {
        if (applyingLinkMic) {
            return;
        }
        if (roomId <= 0) {
            return;
        }

        applyingLinkMic = true;
        InteractApi.requestApply(eventHandler, INTERACT_ACTION_APPLY, roomId,
                deviceType, 1, 1);
    }

    /**
     * Sends the same InteractApi call as stopLinkMic; only the action code differs, and that code
     * decides the handling: START releases the channel and settles the ticket, STOP just resets
     * player state.
     */
    public void startLinkMic() {
        if (startingLinkMic) {
            return;
        }
        if (roomId <= 0) {
            return;
        }

        startingLinkMic = true;
        InteractApi.requestLeave(eventHandler, INTERACT_ACTION_START, roomId);
    }

    public void stopLinkMic() {
        if (stoppingLinkMic) {
            return;
        }
        if (roomId <= 0) {
            return;
        }

        stoppingLinkMic = true;
        InteractApi.requestLeave(eventHandler, INTERACT_ACTION_STOP, roomId);
    }

    /**
     * Sends with no busy flag, no roomId check and no handler, so no result reaches this
     * presenter.
     */
    public void endSession() {
        InteractApi.requestJoinChannel(roomId);
    }

    private void releaseLinkMic() {
        // Relies on setInstance having been called, since getInstance only returns the stored
        // static field.
        RtcInteractManager.getInstance().leaveChannel();

        // Any onEvent receiver here ignores WHAT_BACK_TO_NORMAL (default branch). The player state then
        // returns to 0.
        EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_BACK_TO_NORMAL));
        InteractPlayerHolder.inst().postValue(0);
    }

    @Override
    public void onMessage(BaseMessage msg) {
        // Extra types 1 to 4 mean turn on, permit, kickout and finish; any other type, and any
        // message without an extra, is ignored.
        if (msg instanceof LinkMicMessage) {
            LinkMicMessage interactMsg = (LinkMicMessage)msg;
            if (interactMsg.getExtra() == null) {
                return;
            }

            switch (interactMsg.getExtra().getType()) {
                case 1:
                    Logger.d("interact", "received turn on message");

                    playerState.postValue(0);
                    InteractDataHolder.inst().postValue(true);

                    // Type 1 resets the player, marks link mic available and asks RoomHolder to
                    // check the room status again.
                    RoomHolder.getInstance().checkRoomStatus();
                    break;
                case 2:
                    Logger.d("interact", "received permit message");

                    if (interactMsg.getExtra() != null) {
                        InteractDataHolder.inst().setAnchorUid(interactMsg.getExtra().getAnchorLinkMicId());
                        // The access key stored here is what RtcInteractManager later reads as the
                        // token for joining the media channel.
                        InteractDataHolder.inst().setAccessToken(interactMsg.getExtra().getAccessKey());

                        if (getView() != null) {
                            getView().onPermitted();
                        }
                        RoomHolder.getInstance().checkRoomStatus();
                    }
                    break;
                case 3:
                    Logger.d("interact", "received kickout message");

                    // The channel is released even with no view attached; only the settlement
                    // needs a view, and it reports kickout true with the viewer's share of 100
                    // minus the anchor percent.
                    releaseLinkMic();

                    if (getView() != null) {
                        int percent = InteractDataHolder.inst().getAnchorPercent();
                        if (percent >= 0 && percent <= 100) {
                            getView().onTicketSettled(true,
                                    InteractPlayerHolder.inst().getAndResetCurrentTicket(), 100 - percent);
                        }
                    }
                    break;
                case 4:
                    Logger.d("interact", "received finish message");

                    releaseLinkMic();

                    // Finish releases the channel and then marks link mic unavailable.
                    InteractDataHolder.inst().postValue(false);
                    break;
            }
        }
    }

    public void onEvent(InteractEvent event) {
        if (getView() == null) {
            return;
        }

        // Waiting dialog loads the user list, apply intent calls leaveLinkMic, and both exit room
        // and leave intent call startLinkMic; every event is dropped while no view is attached.
        switch (event.what) {
            case InteractEvent.WHAT_SHOW_WAITING_DIALOG:
                loadUserList();
                break;
            case InteractEvent.WHAT_PLAYER_WANNA_APPLY:
                leaveLinkMic();
                break;
            case InteractEvent.WHAT_PLAYER_EXIT_ROOM:
            case InteractEvent.WHAT_PLAYER_WANNA_LEAVE:
                startLinkMic();
                break;
            default:
                break;
        }
    }

    public void onEvent(RoomOwnerEvent event) {
        // Re-runs setRoom, so roomId, link-mic availability and anchor percent follow the new
        // room.
        setRoom(event.room);
    }

    @Override
    public void detachView() {
        super.detachView();
        MessageDispatcher.getInstance().removeListenerFromAll(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Optional receiver of start and stop results; a null listener just skips those notifications.
     */
    public interface LinkMicListener {
        void onStartSucceeded();

        void onStartFailed(Exception ex);

        void onStopSucceeded();

        void onStopFailed(Exception ex);
    }

    public interface LinkMicView extends BaseView {
        void onUsersLoaded(List<InteractUserInfo> data);

        void onLoadUsersFailed();

        void onApplySucceeded();

        void onApplyFailed(Exception ex);

        void onPermitted();

        void onLeaveSucceeded();

        void onLeaveFailed(Exception ex);

        /**
         * kickout is true from a kickout chat message and false from a start result; percent is
         * 100 minus the anchor percent.
         */
        void onTicketSettled(boolean kickout, long amount, int percent);
    }
}
