/*
 * Loads the waiting, online and contributor-rank lists through InteractApi and passes them to an
 * attached InteractView. Replies come back through a WeakHandler into handleMsg. Reloads,
 * fan-ticket updates and resets are triggered by LINK_MIC messages from MessageDispatcher and by
 * InteractEvent and RoomOwnerEvent posts on EventBus. attachView must run first, because it reads
 * the room id and registers both listeners, and detachView removes them again. Each list kind has
 * its own loading flag that drops a new request while one is in flight. List results are also
 * stored in the InteractDataHolder singleton, which the fan-ticket path reads back.
 */
package com.ss.android.ies.live.sdk.interact;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.BaseView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicMessageExtra;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractPresenter3 extends BasePresenter<InteractPresenter3.InteractView> implements
  WeakHandler.HandlerCallback, MessageListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built with this presenter as its HandlerCallback, so messages it receives reach handleMsg;
     * every InteractApi request here is given this handler.
     */
    private WeakHandler weakHandler;
    /**
     * Not positive until a room is known; loadWaitingList and loadOnlineList send nothing while it
     * is zero or negative.
     */
    private long roomId;
    /**
     * One in-flight flag per request kind: set when a request is sent and cleared in the matching
     * handleMsg case, so a load asked for in between is dropped rather than queued.
     */
    private boolean waitingLoading;
    private boolean onlineLoading;
    private boolean rankLoading;

    public InteractPresenter3() {
        this.weakHandler = new WeakHandler(this);
    }

    @Override
    public void attachView(InteractPresenter3.InteractView view) {
        // Like most methods here, a PatchProxy check comes first: when isSupport is true,
        // accessDispatch handles the call and the body in the else branch does not run.
        if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 8882, new Class[]{InteractPresenter3.InteractView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 8882, new Class[]{InteractPresenter3.InteractView.class}, Void.TYPE);
        } else {
            super.attachView(view);
            // The room id is read once here; after this only RoomOwnerEvent updates it. Both
            // registrations below are undone in detachView.
            this.roomId = RoomHolder.getInstance().getRoomId();
            MessageDispatcher.getInstance().addListener(MessageType.LINK_MIC, this);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Requests the waiting list unless one is already loading or the room id is unknown; the 0
     * passed here is the value that case 0 of handleMsg handles as the waiting list.
     */
    public void loadWaitingList() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8883, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8883, new Class[0], Void.TYPE);
        } else if(!this.waitingLoading && this.roomId > 0L) {
            this.waitingLoading = true;
            InteractApi.requestUserList(this.weakHandler, 0, this.roomId, 1);
        }

    }

    /**
     * Same guard as loadWaitingList, but for the online list; the 1 passed here matches case 1 of
     * handleMsg.
     */
    public void loadOnlineList() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8884, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8884, new Class[0], Void.TYPE);
        } else if(!this.onlineLoading && this.roomId > 0L) {
            this.onlineLoading = true;
            InteractApi.requestUserList(this.weakHandler, 1, this.roomId, 2);
        }

    }

    @Override
    public void handleMsg(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8885, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8885, new Class[]{Message.class}, Void.TYPE);
        } else if(this.getView() != null) {
            switch(msg.what) {
                case 0:
                    this.waitingLoading = false;
                    // On failure the list is neither shown nor cached; only the flag is cleared,
                    // so the next load can go out.
                    if(!(msg.obj instanceof Exception)) {
                        List waitingUsers = (List)msg.obj;
                        this.getView().onWaitingListLoaded(waitingUsers);
                        InteractDataHolder.inst().setWaitingUserList(waitingUsers);
                    }
                    break;
                case 1:
                    this.onlineLoading = false;
                    if(msg.obj instanceof List) {
                        // The old cached list must be read before setOnlineUserList replaces it,
                        // because the view gets the difference: users who were online and no
                        // longer are. For example, cached ids 1,2,3 and new ids 2,3 give a diff
                        // holding user 1; if nothing was cached the diff is null.
                        List oldList = InteractDataHolder.inst().getOnlineUserList();
                        List newList = (List)msg.obj;
                        List diffList = this.subtractUsers(oldList, newList);
                        InteractDataHolder.inst().setOnlineUserList(newList);
                        this.getView().onOnlineListLoaded(diffList);
                        // Called only after the cache already holds the new online list.
                        this.getView().onOnlineListUpdated();
                    }
                    break;
                case 2:
                    this.rankLoading = false;
                    if(msg.obj instanceof List) {
                        this.getView().onRankListLoaded((List)msg.obj);
                    }
            }
        }

    }

    @Override
    public void onMessage(BaseMessage msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8886, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8886, new Class[]{BaseMessage.class}, Void.TYPE);
        } else if(msg instanceof LinkMicMessage && this.getView() != null) {
            LinkMicMessageExtra extra = ((LinkMicMessage)msg).getExtra();
            if(extra != null) {
                switch(extra.getType()) {
                    case 2:
                        this.getView().onPlayerStateChanged();
                        break;
                    case 5:
                        Logger.d("interact", "received waiting list changed message");
                        this.loadWaitingList();
                        break;
                    case 6:
                        Logger.d("interact", "received linked list changed message");
                        this.loadOnlineList();
                        break;
                    // Type 7 reloads both lists, and each load still honours its own in-flight
                    // flag.
                    case 7:
                        Logger.d("interact", "received all list changed message");
                        this.loadWaitingList();
                        this.loadOnlineList();
                        break;
                    // Type 8 updates one user's fan ticket in three places: the view, the cached
                    // InteractUserInfo found by user id in the online and then the waiting list,
                    // and the shared total, which setTotalPlayerTicket only ever raises.
                    case 8:
                        Logger.d("interact", "received fan ticket changed message");
                        if(this.getView() != null) {
                            this.getView().onFanTicketChanged(extra.getUserId(), extra.getFanTicket());
                        }

                        InteractUserInfo _linkUser = InteractDataHolder.inst().getUserInfoByUserId(extra.getUserId());
                        if(_linkUser != null) {
                            _linkUser.setFanTicket(extra.getFanTicket());
                        }

                        InteractDataHolder.inst().setTotalPlayerTicket(extra.getTotalFanTicket());
                        break;
                    // Type 9 carries a JSON object that maps user id strings to arrays of rank
                    // entries; the view gets one onContributorsReceived call for each key that
                    // parses as a long.
                    case 9:
                        JSONObject contributors = extra.getContributors();
                        if(contributors != null && !CollectionUtils.isEmpty(contributors.keySet())) {
                            Iterator keyIterator = contributors.keySet().iterator();

                            while(keyIterator.hasNext()) {
                                String userIdStr = (String)keyIterator.next();

                                long userId;
                                try {
                                    userId = Long.parseLong(userIdStr);
                                } catch (NumberFormatException e) {
                                    // A key that is not a number is skipped without notifying the
                                    // view.
                                    continue;
                                }

                                JSONArray rankArray = contributors.getJSONArray(userIdStr);
                                ArrayList items = new ArrayList();
                                int size = rankArray.size();

                                for(int i = 0; i < size; ++i) {
                                    try {
                                        items.add(rankArray.getObject(i, InteractRankItem.class));
                                    } catch (Exception ignored) {
                                        ;
                                    }
                                }

                                this.getView().onContributorsReceived(userId, items);
                            }
                        }
                }
            }
        }

    }

    /**
     * Handles two InteractEvent kinds: a back-to-normal reset passed on to the view, and a
     * rank-list request for the user id carried as a Long.
     */
    public void onEvent(InteractEvent event) {
        if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8887, new Class[]{InteractEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8887, new Class[]{InteractEvent.class}, Void.TYPE);
        } else if(InteractEvent.WHAT_BACK_TO_NORMAL == event.what && this.getView() != null) {
            this.getView().onInteractReset();
        } else if(InteractEvent.WHAT_RANK_LIST == event.what && event.object instanceof Long && !this.rankLoading) {
            // Unlike the list loads, this reads the room id fresh from RoomHolder rather than
            // using this.roomId.
            long currentRoomId = RoomHolder.getInstance().getRoomId();
            if(currentRoomId > 0L) {
                this.rankLoading = true;
                long userId = ((Long)event.object).longValue();
                // The 2 passed here is the what value that handleMsg's case 2 handles as the rank
                // list.
                InteractApi.requestContributors(this.weakHandler, 2, currentRoomId, userId);
            }
        }

    }

    /**
     * Keeps roomId current after attach; the list loads stay silent until it becomes positive.
     */
    public void onEvent(RoomOwnerEvent event) {
        if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8888, new Class[]{RoomOwnerEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8888, new Class[]{RoomOwnerEvent.class}, Void.TYPE);
        } else {
            this.roomId = event.room.getId();
        }
    }

    @Override
    public void detachView() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8889, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8889, new Class[0], Void.TYPE);
        } else {
            super.detachView();
            // removeListenerFromAll drops this presenter from every message type, which covers the
            // LINK_MIC registration made in attachView.
            MessageDispatcher.getInstance().removeListenerFromAll(this);
            EventBus.getDefault().unregister(this);
        }
    }

    // Users of oldList whose interact id no longer appears in newList; null if oldList is empty.
    private List<InteractUserInfo> subtractUsers(List<InteractUserInfo> oldList, List<InteractUserInfo> newList) {
        if(PatchProxy.isSupport(new Object[]{oldList, newList}, this, changeQuickRedirect, false, 8890, new Class[]{List.class, List.class}, List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[]{oldList, newList}, this, changeQuickRedirect, false, 8890, new Class[]{List.class, List.class}, List.class);
        } else if(CollectionUtils.isEmpty(oldList)) {
            return null;
        } else {
            ArrayList _diff = new ArrayList();
            // When the new list is empty, every non-null old user counts as removed.
            if(CollectionUtils.isEmpty(newList)) {
                Iterator oldIterator = oldList.iterator();

                while(oldIterator.hasNext()) {
                    InteractUserInfo user = (InteractUserInfo)oldIterator.next();
                    if(user != null) {
                        _diff.add(user);
                    }
                }
            } else {
                Iterator oldIterator = oldList.iterator();

                while(oldIterator.hasNext()) {
                    InteractUserInfo user1 = (InteractUserInfo)oldIterator.next();
                    if(user1 != null) {
                        boolean existed = false;
                        Iterator newIterator = newList.iterator();

                        while(newIterator.hasNext()) {
                            InteractUserInfo newUser = (InteractUserInfo)newIterator.next();
                            // Users are matched by interact id only, with a linear scan of newList
                            // for each old user; null entries on either side are skipped.
                            if(newUser != null && user1.getInteractId() == newUser.getInteractId()) {
                                existed = true;
                                break;
                            }
                        }

                        if(!existed) {
                            _diff.add(user1);
                        }
                    }
                }
            }

            return _diff;
        }
    }

    /**
     * Callbacks this presenter drives from handleMsg, onMessage and onEvent, and only while the
     * view is attached.
     */
    public interface InteractView extends BaseView {
        void onRankListLoaded(List<InteractRankItem> rankItems);

        void onWaitingListLoaded(List<InteractUserInfo> waitingUsers);

        /**
         * Receives only the users dropped from the online list, or null, not the full list; the
         * full list is in InteractDataHolder.
         */
        void onOnlineListLoaded(List<InteractUserInfo> removedUsers);

        void onPlayerStateChanged();

        /**
         * Called before the cached user entry and the shared total are updated.
         */
        void onFanTicketChanged(long userId, long fanTicket);

        void onInteractReset();

        void onContributorsReceived(long userId, List<InteractRankItem> rankItems);

        void onOnlineListUpdated();
    }
}
