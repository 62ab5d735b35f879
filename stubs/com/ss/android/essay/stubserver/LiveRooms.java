package com.ss.android.essay.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live rooms the local server holds (part of the stand-in for the live-room servers): rooms
 * that users open and end, who is in each (signed-in users by id, others by device), the admins
 * each anchor sets, the users an anchor blocks (kicks out of the anchor's rooms) and the users
 * silenced in a room. The live video itself is not here (streams are a plain stand-in).
 */
final class LiveRooms {
    /** The room's status while live, and once ended (the value the SDK's Room carries). */
    static final int LIVE = 2, FINISHED = 4;
    /** How many admins an anchor may set (the admin list's max_admin_count). */
    static final int MAX_ADMINS = 10;

    static final class Room {
        long id, ownerId, streamId, createTime, finishTime;
        String title = "", coverUri = "";
        boolean audio;
        int status = LIVE;
        /** Those in the room: "u:{id}" for signed-in users, "d:{device}" for others. */
        final Set<String> members = new LinkedHashSet<>();
        final Set<Long> silenced = new LinkedHashSet<>();
        /** Diggs sent in the room. */
        long diggs;
        /** Link-mic: its id while the anchor has it on (0: off), the guests' share, guests by status. */
        long linkmicId;
        int sharePercent;
        final Map<Long, Integer> guests = new LinkedHashMap<>(), linkTypes = new LinkedHashMap<>();
        /** What was said and digged in the room, oldest first (the message poll reads after a cursor). */
        final List<Msg> messages = new ArrayList<>();
    }

    /** A room message: "ChatMessage" (content) or "DiggMessage" (count). */
    static final class Msg {
        String method, content = "";
        long msgId, userId, createTime, count, giftId, toUserId, price;
        /** A red packet's diamonds not grabbed yet, and who grabbed it (once each). */
        long left;
        final Set<Long> grabbedBy = new LinkedHashSet<>();
        /** A link-mic signal's recipients (none named: the whole room). */
        final Set<Long> to = new LinkedHashSet<>();
    }

    private final Store store;
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<Long, Set<Long>> admins = new LinkedHashMap<>();
    /** Per anchor: the users kicked out of the anchor's rooms. */
    final Map<Long, Set<Long>> blocked = new LinkedHashMap<>();

    /** Per user: the followed users whose going live the user is told of (the live push switch of each). */
    final Map<Long, Set<Long>> livePushFrom = new LinkedHashMap<>();
    /** Per user: the user's own live push switch, once set. */
    final Map<Long, Boolean> livePush = new LinkedHashMap<>();

    LiveRooms(Store store) {
        this.store = store;
    }

    Room room(long id) {
        Room r = rooms.get(id);
        if (r == null) {
            throw Store.notFound("live room");
        }
        return r;
    }

    /** The user's room that is live now, or null. */
    Room liveRoomOf(long userId) {
        for (Room r : rooms.values()) {
            if (r.ownerId == userId && r.status == LIVE) {
                return r;
            }
        }
        return null;
    }

    /** Opens a room for the user; a room of the user still live is ended first (one at a time). */
    Room open(long userId, String title, String coverUri, boolean audio) {
        store.user(userId);
        Room earlier = liveRoomOf(userId);
        if (earlier != null) {
            end(earlier);
        }
        Room r = new Room();
        r.id = store.nextId();
        r.streamId = store.nextId();
        r.ownerId = userId;
        r.title = title == null ? "" : title;
        r.coverUri = coverUri == null ? "" : coverUri;
        r.audio = audio;
        r.createTime = store.now();
        rooms.put(r.id, r);
        return r;
    }

    private void end(Room r) {
        r.status = FINISHED;
        r.finishTime = store.now();
        r.members.clear();
    }

    /** The anchor sets the room's status (FINISHED ends it; an ended room stays ended). */
    void updateStatus(long userId, long roomId, long streamId, int status) {
        Room r = room(roomId);
        if (r.ownerId != userId) {
            throw new Store.Failure(403, "forbidden", "only the anchor sets the room's status");
        }
        if (streamId != r.streamId) {
            throw Store.bad("not this room's stream");
        }
        if (r.status == FINISHED) {
            throw new Store.Failure(403, "forbidden", "the room has ended");
        }
        if (status == FINISHED) {
            end(r);
        } else {
            r.status = status;
        }
    }

    /** Enters a live room; users the anchor kicked out are refused. Gives the count in the room. */
    int enter(long roomId, String actor) {
        Room r = room(roomId);
        if (r.status == FINISHED) {
            throw new Store.Failure(403, "forbidden", "the room has ended");
        }
        if (actor.startsWith("u:") && isBlocked(r.ownerId, Long.parseLong(actor.substring(2)))) {
            throw new Store.Failure(403, "forbidden", "the anchor has kicked this user out");
        }
        r.members.add(actor);
        return r.members.size();
    }

    /** A signed-in user says something in a live room; those silenced there or kicked out may not. */
    Msg chat(long userId, long roomId, String content) {
        Room r = room(roomId);
        if (content == null || content.trim().isEmpty()) {
            throw Store.bad("nothing to say");
        }
        if (r.silenced.contains(userId) || isBlocked(r.ownerId, userId)) {
            throw new Store.Failure(403, "forbidden", "this user may not speak in the room");
        }
        return say(r, "ChatMessage", userId, content, 0);
    }

    /** What a barrage line (a chat line shown across the screen) costs, in diamonds. */
    static final long BARRAGE_PRICE = 1;

    /** A signed-in user pays for a barrage line in a live room; those who may not speak there may not. */
    Msg barrage(long userId, long roomId, String content) {
        Room r = room(roomId);
        if (content == null || content.trim().isEmpty()) {
            throw Store.bad("nothing to say");
        }
        if (r.silenced.contains(userId) || isBlocked(r.ownerId, userId)) {
            throw new Store.Failure(403, "forbidden", "this user may not speak in the room");
        }
        store.needDiamonds(userId, BARRAGE_PRICE);
        Msg m = say(r, "ScreenMessage", userId, content, 0);
        store.diamonds.put(userId, store.diamonds.getOrDefault(userId, 0L) - BARRAGE_PRICE);
        return m;
    }

    /** A signed-in user diggs a live room count times. */
    Msg digg(long userId, long roomId, long count) {
        Room r = room(roomId);
        if (count <= 0) {
            throw Store.bad("count must be positive");
        }
        r.diggs += count;
        return say(r, "DiggMessage", userId, "", count);
    }

    /** A gift sent in a live room (to the anchor unless another user is named), paid for in diamonds. */
    Msg gift(long userId, long roomId, long giftId, long toUserId, long price) {
        Room r = room(roomId);
        long to = toUserId > 0 ? store.user(toUserId).id : r.ownerId;
        store.needDiamonds(userId, price);
        Msg m = say(r, "GiftMessage", userId, "", 1);
        m.giftId = giftId;
        m.toUserId = to;
        m.price = price;
        store.diamonds.put(userId, store.diamonds.getOrDefault(userId, 0L) - price);
        return m;
    }

    /**
     * A link-mic signal (send_signaling): its content goes to the users named, as a
     * "LinkMicSignalingMethod" message of the room that only they are handed.
     */
    Msg signal(long userId, long roomId, String content, Set<Long> to) {
        Room r = room(roomId);
        if (content == null || content.isEmpty()) {
            throw Store.bad("no signal");
        }
        for (long id : to) {
            store.user(id);
        }
        Msg m = say(r, "LinkMicSignalingMethod", userId, content, 0);
        m.to.addAll(to);
        return m;
    }

    /** A red packet of amount diamonds put in a live room by its sender. */
    Msg redPacket(long userId, long roomId, long amount) {
        if (amount <= 0) {
            throw Store.bad("amount must be positive");
        }
        Room r = room(roomId);
        store.needDiamonds(userId, amount);
        Msg m = say(r, "LuckymoneyMessage", userId, "", amount);
        m.left = amount;
        store.diamonds.put(userId, store.diamonds.getOrDefault(userId, 0L) - amount);
        return m;
    }

    /**
     * A signed-in user grabs a red packet of the room, once: half of what is left (at least one
     * diamond) while any is left, else nothing. Gives the diamonds won.
     */
    long grab(long userId, long roomId, long packetId) {
        Room r = room(roomId);
        Msg packet = null;
        for (Msg m : r.messages) {
            if (m.msgId == packetId && "LuckymoneyMessage".equals(m.method)) {
                packet = m;
            }
        }
        if (packet == null) {
            throw Store.notFound("red packet");
        }
        if (!packet.grabbedBy.add(userId)) {
            throw new Store.Failure(403, "forbidden", "this red packet was grabbed already");
        }
        long won = packet.left <= 0 ? 0 : Math.max(1, packet.left / 2);
        packet.left -= won;
        store.diamonds.put(userId, store.diamonds.getOrDefault(userId, 0L) + won);
        return won;
    }

    private Msg say(Room r, String method, long userId, String content, long count) {
        store.user(userId);
        if (r.status == FINISHED) {
            throw new Store.Failure(403, "forbidden", "the room has ended");
        }
        Msg m = new Msg();
        m.method = method;
        m.msgId = store.nextId();
        m.userId = userId;
        m.content = content;
        m.count = count;
        m.createTime = store.now();
        r.messages.add(m);
        return m;
    }

    /** The room's messages after the cursor (a message id; none or not a number: from the start). */
    List<Msg> messagesAfter(Room r, String cursor) {
        long after = 0;
        try {
            after = cursor == null ? 0 : Long.parseLong(cursor.trim());
        } catch (NumberFormatException e) {
            after = 0;
        }
        List<Msg> l = new ArrayList<>();
        for (Msg m : r.messages) {
            if (m.msgId > after) {
                l.add(m);
            }
        }
        return l;
    }

    /** A viewer's presence ping on the room's stream: the viewer stays counted in the live room. */
    Room ping(long roomId, long streamId, String actor) {
        Room r = room(roomId);
        if (streamId != r.streamId) {
            throw Store.bad("not this room's stream");
        }
        if (r.status == LIVE) {
            enter(roomId, actor);
        }
        return r;
    }

    /** The diamonds each sender gave in gifts to the anchor: in the room (roomOnly), else in all the anchor's rooms. */
    Map<Long, Long> giftScores(Room room, boolean roomOnly) {
        Map<Long, Long> scores = new LinkedHashMap<>();
        for (Room r : rooms.values()) {
            if (r.ownerId != room.ownerId || roomOnly && r != room) {
                continue;
            }
            for (Msg m : r.messages) {
                if ("GiftMessage".equals(m.method) && m.toUserId == room.ownerId) {
                    scores.merge(m.userId, m.price, Long::sum);
                }
            }
        }
        return scores;
    }

    /** The diamonds each sender gave in gifts to this user, in all live rooms. */
    Map<Long, Long> giftsTo(long userId) {
        Map<Long, Long> given = new LinkedHashMap<>();
        for (Room r : rooms.values()) {
            for (Msg m : r.messages) {
                if ("GiftMessage".equals(m.method) && m.toUserId == userId) {
                    given.merge(m.userId, m.price, Long::sum);
                }
            }
        }
        return given;
    }

    /** The fan tickets a user holds: one for each diamond of the gifts the user received in live rooms. */
    long fanTickets(long userId) {
        return giftsTo(userId).values().stream().mapToLong(Long::longValue).sum();
    }

    /** The diamonds a user spent in live rooms: on gifts, barrage lines and red packets. */
    long diamondsSpent(long userId) {
        long spent = 0;
        for (Room r : rooms.values()) {
            for (Msg m : r.messages) {
                if (m.userId == userId) {
                    spent += "GiftMessage".equals(m.method) ? m.price : "ScreenMessage".equals(m.method) ? BARRAGE_PRICE
                            : "LuckymoneyMessage".equals(m.method) ? m.count : 0;
                }
            }
        }
        return spent;
    }

    /** The senders of gifts to this user in this room (a link-mic guest's contributors), most given first, with the diamonds each gave. */
    Map<Long, Long> contributors(Room room, long userId) {
        Map<Long, Long> given = new LinkedHashMap<>();
        for (Msg m : room.messages) {
            if ("GiftMessage".equals(m.method) && m.toUserId == userId) {
                given.merge(m.userId, m.price, Long::sum);
            }
        }
        Map<Long, Long> ranked = new LinkedHashMap<>();
        given.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(e -> ranked.put(e.getKey(), e.getValue()));
        return ranked;
    }

    /** The senders in the room, most given first. */
    List<Long> rank(Room room) {
        Map<Long, Long> scores = giftScores(room, true);
        List<Long> l = new ArrayList<>(scores.keySet());
        l.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
        return l;
    }

    /** Link-mic statuses of a guest: applied, then linked once the anchor permits. */
    static final int APPLIED = 1, LINKED = 2;

    /** The live room, when this user is its anchor. */
    Room owned(long userId, long roomId) {
        Room r = room(roomId);
        if (r.ownerId != userId) {
            throw new Store.Failure(403, "forbidden", "only the anchor does this");
        }
        if (r.status == FINISHED) {
            throw new Store.Failure(403, "forbidden", "the room has ended");
        }
        return r;
    }

    /** The anchor turns link-mic on (a new link each time); guests of an earlier link are let go. */
    Room linkInit(long userId, long roomId) {
        Room r = owned(userId, roomId);
        r.linkmicId = store.nextId();
        r.guests.clear();
        return r;
    }

    private Room linked(Room r) {
        if (r.linkmicId == 0) {
            throw new Store.Failure(403, "forbidden", "link-mic is off in this room");
        }
        return r;
    }

    void linkShare(long userId, long roomId, int percent) {
        Room r = linked(owned(userId, roomId));
        if (percent < 0 || percent > 100) {
            throw Store.bad("linkmic_share_percent must be 0 to 100");
        }
        r.sharePercent = percent;
    }

    void linkFinish(long userId, long roomId) {
        Room r = linked(owned(userId, roomId));
        r.linkmicId = 0;
        r.guests.clear();
    }

    /** The room's link-mic is on and this user may ask to link (not the anchor, nor one the anchor kicked out). */
    Room linkMayApply(long userId, long roomId) {
        Room r = linked(room(roomId));
        if (userId == r.ownerId || isBlocked(r.ownerId, userId)) {
            throw new Store.Failure(403, "forbidden", "this user may not link");
        }
        return r;
    }

    /** A viewer asks to link (not the anchor, nor a user the anchor kicked out; once). */
    Room linkApply(long userId, long roomId, int linkType) {
        Room r = linkMayApply(userId, roomId);
        if (r.guests.putIfAbsent(userId, APPLIED) != null) {
            throw Store.bad("applied already");
        }
        r.linkTypes.put(userId, linkType);
        return r;
    }

    /** The anchor lets an applicant link, or puts a guest out of the link. */
    void linkPermit(long userId, long roomId, long guest, boolean permit) {
        Room r = linked(owned(userId, roomId));
        Integer status = r.guests.get(guest);
        if (status == null || permit && status != APPLIED) {
            throw Store.notFound(permit ? "application" : "guest");
        }
        if (permit) {
            r.guests.put(guest, LINKED);
        } else {
            r.guests.remove(guest);
        }
    }

    /** A guest leaves the link, or (channel) checks that it is linked before joining the media channel. */
    void linkGuest(long userId, long roomId, boolean leave) {
        Room r = linked(room(roomId));
        Integer status = r.guests.get(userId);
        if (status == null || !leave && status != LINKED) {
            throw Store.notFound("guest");
        }
        if (leave) {
            r.guests.remove(userId);
        }
    }

    List<Long> guests(Room r, int status) {
        List<Long> l = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : r.guests.entrySet()) {
            if (e.getValue() == status) {
                l.add(e.getKey());
            }
        }
        return l;
    }

    /** The user turns on or off being told when a followed user goes live. */
    void setLivePushFrom(long userId, long followed, boolean on) {
        store.user(followed);
        if (!store.isFollowing(userId, followed)) {
            throw new Store.Failure(403, "forbidden", "only a followed user's lives are pushed");
        }
        Set<Long> s = livePushFrom.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        if (on) {
            s.add(followed);
        } else {
            s.remove(followed);
        }
    }

    boolean livePushFrom(long userId, long followed) {
        Set<Long> s = livePushFrom.get(userId);
        return s != null && s.contains(followed) && store.isFollowing(userId, followed);
    }

    void leave(long roomId, String actor) {
        room(roomId).members.remove(actor);
    }

    /** The signed-in users in the room, in the order they came in. */
    List<Long> viewers(Room r) {
        List<Long> l = new ArrayList<>();
        for (String m : r.members) {
            if (m.startsWith("u:")) {
                l.add(Long.parseLong(m.substring(2)));
            }
        }
        return l;
    }

    boolean isAdmin(long ownerId, long userId) {
        Set<Long> s = admins.get(ownerId);
        return s != null && s.contains(userId);
    }

    /** The anchor makes a user an admin of the anchor's rooms, or no longer one. */
    void setAdmin(long ownerId, long userId, boolean admin) {
        store.user(userId);
        if (ownerId == userId) {
            throw Store.bad("the anchor is not an admin of the anchor's own rooms");
        }
        Set<Long> s = admins.computeIfAbsent(ownerId, k -> new LinkedHashSet<>());
        if (!admin) {
            if (!s.remove(userId)) {
                throw Store.notFound("admin");
            }
            return;
        }
        if (!s.contains(userId) && s.size() >= MAX_ADMINS) {
            throw new Store.Failure(403, "forbidden", "at most " + MAX_ADMINS + " admins");
        }
        s.add(userId);
    }

    boolean isBlocked(long ownerId, long userId) {
        Set<Long> s = blocked.get(ownerId);
        return s != null && s.contains(userId);
    }

    /** The anchor kicks a user out (out of the anchor's live room too), or lets the user back. */
    void block(long ownerId, long userId, boolean block) {
        store.user(userId);
        if (ownerId == userId) {
            throw Store.bad("cannot kick oneself out");
        }
        Set<Long> s = blocked.computeIfAbsent(ownerId, k -> new LinkedHashSet<>());
        if (block) {
            s.add(userId);
            Room live = liveRoomOf(ownerId);
            if (live != null) {
                live.members.remove("u:" + userId);
            }
        } else {
            s.remove(userId);
        }
    }

    /** The anchor or one of the anchor's admins silences a user in the room, or lifts it. */
    void silence(long byUserId, long roomId, long userId, boolean silence) {
        Room r = room(roomId);
        store.user(userId);
        if (byUserId != r.ownerId && !isAdmin(r.ownerId, byUserId)) {
            throw new Store.Failure(403, "forbidden", "only the anchor and the admins silence users");
        }
        if (userId == r.ownerId) {
            throw Store.bad("the anchor cannot be silenced");
        }
        if (silence) {
            r.silenced.add(userId);
        } else {
            r.silenced.remove(userId);
        }
    }
}
