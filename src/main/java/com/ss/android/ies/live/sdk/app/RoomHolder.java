/*
 * Keeps the room currently being watched and answers questions about it, with fixed default values
 * when none is set. setRoom stores a room and announces it on EventBus. checkRoomStatus asks
 * ChatRoomManager for fresh status, and the reply comes back to handleMsg through the held
 * MessageHandler. handleMsg swaps in the new room only if its id matches, carrying over the
 * request id and userFrom. All state is the one room field on a process-wide instance.
 */
package com.ss.android.ies.live.sdk.app;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.bytedance.common.utility.collection.MessageHandler;

import de.greenrobot.event.EventBus;

public class RoomHolder implements MessageHandler.Callback{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object.
     */
    private static RoomHolder instance = new RoomHolder();
    private RoomHolder(){}
    private Room room;
    /**
     * Replies from ChatRoomManager arrive through this handler, whose callback is this holder, so
     * they land in handleMsg.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    public static RoomHolder getInstance(){
        if(PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 7360, new Class[0], RoomHolder.class)){
            return (RoomHolder) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 7360, new Class[0], RoomHolder.class);
        }
        if(instance == null){
            instance = new RoomHolder();
        }
        return instance;
    }

    /**
     * A null room clears the holder without posting an event. Any non-null room posts
     * RoomOwnerEvent, even if it is the same room.
     */
    public void setRoom(Room room){
        if (PatchProxy.isSupport(new Object[]{room}, this, changeQuickRedirect, false, 7361, new Class[]{Room.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{room}, this, changeQuickRedirect, false, 7361, new Class[]{Room.class}, Void.TYPE);
            return;
        }
        this.room = room;
        if(this.room != null){
            EventBus.getDefault().post(new RoomOwnerEvent(room));
        }
    }

    public Room getRoom(){
        return room;
    }

    public long getRoomId(){
        // Returns 0 when no room is held.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7362, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7362, new Class[0], Long.TYPE)).longValue() : room == null ? 0 : room.getId();
    }

    public String getRequestId(){
        // Returns an empty string when no room is held.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7363, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7363, new Class[0], String.class) : room == null ? "" : room.getRequestId();
    }

    public int getUserFrom(){
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7364, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7364, new Class[0], Integer.TYPE)).intValue() : room == null ? 0 : room.getUserFrom();
    }

    public long getOwnerId() {
        // Returns 0 when either the room or its owner is missing.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7365, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7365, new Class[0], Long.TYPE)).longValue() : room == null || room.getOwner() == null ? 0 : room.getOwner().getId();
    }

    public boolean hasOwner() {
        // True only for a room with a positive id and an owner; a room with id 0 counts as
        // ownerless even if its owner is set.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7366, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7366, new Class[0], Boolean.TYPE)).booleanValue() : (room != null && room.getId() > 0 && room.getOwner() != null);
    }

    public void checkRoomStatus(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7367, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7367, new Class[0], Void.TYPE);
            return;
        }
        // Rooms with id 0 or below are never queried, e.g. a room with id 0 sends no status
        // request.
        if(room != null && room.getId() > 0){
            ChatRoomManager.getInstance().requestRoomStatus(messageHandler, room.getId());
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7368, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7368, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Only messages whose what is 12 are handled; other messages, and replies that arrive
        // after the room was cleared, are ignored.
        if (12 == message.what && room != null){
            if(message.obj instanceof Room){
                Room roomStatus = (Room) message.obj;
                // Matching ids drop late replies for a room that has since been replaced: if the
                // holder moved from room 5 to room 7, a status for room 5 is ignored.
                if(room.getId() == roomStatus.getId()){
                    // The local request id and userFrom are copied onto the fetched room so they
                    // survive the swap.
                    roomStatus.setRequestId(room.getRequestId());
                    roomStatus.setUserFrom(room.getUserFrom());
                    // Goes through setRoom, so a RoomOwnerEvent is posted for the refreshed room.
                    setRoom(roomStatus);
                }
            }
        }
    }
}
