package com.ss.android.essay.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the IM server behind the websocket channel (path /ws/v2): binary websocket
 * messages are frames (the websocket library's Frame: version 1, seqid 2, logid 3, appid 4,
 * method 5, headers 6, payload_encoding 7, payload_type 8, payload 9) whose payload is an IM
 * Request (cmd 1, sequence_id 2, token 3, send_message 4, get_messages 5, delete_message 6); each
 * gets a frame back carrying a Response (cmd 1, sequence_id 2, status_code 3, config 5,
 * message_id 6, group_send_message 7, group_ids 8, message_list 9, group_message_list 10), in the
 * numbering of the IM SDK's InstantMessageProtos. Commands: 1 messages of one-to-one
 * conversations, 2 the client config, 3 a ping, 5 send to a user (or a one-to-one conversation),
 * 11 delete, 13 send to a group, 14 messages of groups. A new message is announced to the other
 * members' channels with cmd 4 (the ids of the conversations that have news), and they pull it.
 * A group goes by "g" and its number (Store.imId): the SDK takes all-digit ids for single chats,
 * which it names by the other user's id.
 * The token is the session key (private_message/account/login_notify gives it).
 */
final class ImChannel {
    static final int OK = 0, NOT_FOUND = 1, BAD = 2, FORBIDDEN = 3, NEED_LOGIN = 4;

    private final Store store;

    ImChannel(Store store) {
        this.store = store;
    }

    /** A decoded frame: the fields a reply copies, and the payload. */
    static final class Frame {
        long seqid, logid, appid;
        String method = "", encoding = "", type = "";
        byte[] payload = new byte[0];
    }

    static Frame decode(byte[] bytes) {
        Frame f = new Frame();
        for (Pb.Field field : Pb.fields(bytes)) {
            switch (field.number) {
                case 2: f.seqid = field.asLong(); break;
                case 3: f.logid = field.asLong(); break;
                case 4: f.appid = field.asLong(); break;
                case 5: f.method = field.asString(); break;
                case 7: f.encoding = field.asString(); break;
                case 8: f.type = field.asString(); break;
                case 9: f.payload = field.asBytes(); break;
                default: break;
            }
        }
        return f;
    }

    static byte[] encode(Frame like, byte[] payload) {
        return new Pb().required(1, 1).required(2, like.seqid).required(3, like.logid).required(4, like.appid)
                .required(5, like.method).string(7, "pb").string(8, "pb").bytesField(9, payload).toBytes();
    }

    /** Whether a payload is an IM request (a known cmd); the quiz game's frames are not. */
    static boolean isRequest(byte[] payload) {
        try {
            Pb.Field cmd = Pb.first(Pb.fields(payload), 1);
            long c = cmd == null ? 0 : cmd.asLong();
            return c == 1 || c == 2 || c == 3 || c == 5 || c == 11 || c == 13 || c == 14;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** What a request did: the response payload, the user it was made as, the message it stored. */
    static final class Result {
        byte[] response;
        Long user;
        Store.Message stored;
    }

    /** Handles one request as the given user (or the request's token's user). */
    Result handle(byte[] payload, Long user) {
        List<Pb.Field> req = Pb.fields(payload);
        int cmd = (int) longOf(req, 1);
        long seq = longOf(req, 2);
        Pb.Field token = Pb.first(req, 3);
        Result result = new Result();
        if (token != null && store.session(token.asString()) != null) {
            user = store.session(token.asString());
        }
        result.user = user;
        Pb answer = new Pb().varint(1, cmd).varint(2, seq);
        if (user == null && cmd != 3) {
            result.response = answer.varint(3, NEED_LOGIN).toBytes();
            return result;
        }
        try {
            synchronized (store) {
                switch (cmd) {
                    case 2:
                        answer.string(5, Json.write(store.imConfig));
                        break;
                    case 3:
                        break;
                    case 5:
                    case 13: {
                        List<Pb.Field> m = Pb.fields(bytesOf(req, 4));
                        String to = stringOf(m, 6);
                        long toId = Store.conversationNum(to);
                        int type = (int) Math.max(1, longOf(m, 1));
                        String content = stringOf(m, 7);
                        Store.Message sent;
                        Store.Conversation c = store.conversations.get(toId);
                        if (c != null && !c.dismissed && (cmd == 13) == c.group) {
                            sent = store.send(c.id, user, type, content);
                        } else if (cmd == 5) {
                            sent = store.sendPrivate(user, toId, type, content);
                        } else {
                            throw Store.notFound("group");
                        }
                        result.stored = sent;
                        answer.varint(6, sent.id);
                        if (cmd == 13) {
                            answer.message(7, new Pb().varint(1, sent.id).varint(2, sent.index));
                        }
                        break;
                    }
                    case 11: {
                        List<Pb.Field> d = Pb.fields(bytesOf(req, 6));
                        Store.Message m = store.message(longOf(d, 2));
                        store.memberConversation(m.conversationId, user);
                        m.hiddenFor.add(user);
                        break;
                    }
                    case 1:
                    case 14: {
                        Pb list = new Pb();
                        for (Pb.Field e : Pb.fields(bytesOf(req, 5))) {
                            if (e.number != 1) {
                                continue;
                            }
                            List<Pb.Field> entry = Pb.fields(e.asBytes());
                            String gid = stringOf(entry, 1);
                            Store.Conversation c = store.imConversation(gid, user);
                            Pb group = new Pb().string(1, gid);
                            if (c == null) {
                                list.message(1, group);
                                continue;
                            }
                            long after = longOf(entry, 2);
                            List<Store.Message> seen = new ArrayList<>();
                            for (Store.Message m : store.messagesOf(c.id, 0, Integer.MAX_VALUE)) {
                                if (m.id > after && !m.hiddenFor.contains(user)) {
                                    group.message(2, message(m, cmd == 14));
                                    seen.add(m);
                                }
                            }
                            store.markRead(c, user, seen);
                            list.message(1, group);
                        }
                        answer.message(cmd == 14 ? 10 : 9, list);
                        break;
                    }
                    default:
                        answer.varint(3, BAD);
                }
            }
        } catch (Store.Failure f) {
            answer = new Pb().varint(1, cmd).varint(2, seq)
                    .varint(3, "not_found".equals(f.name) ? NOT_FOUND : "forbidden".equals(f.name) ? FORBIDDEN : BAD);
            result.stored = null;
        }
        result.response = answer.toBytes();
        return result;
    }

    /**
     * The announcement of news to another member: cmd 4 with the id the SDK knows the conversation
     * by, the group's, or in a single chat the other user's (the sender's).
     */
    static byte[] news(Store.Message m) {
        String id = m.inGroup ? Store.imId(m.conversationId, true) : String.valueOf(m.senderId);
        return new Pb().varint(1, 4).message(8, new Pb().string(1, id)).toBytes();
    }

    private Pb message(Store.Message m, boolean group) {
        Store.Conversation c = store.conversations.get(m.conversationId);
        String to = group ? Store.imId(c.id, c.group) : String.valueOf(store.peer(c, m.senderId));
        Pb p = new Pb().varint(1, m.type).varint(2, m.id).varint(4, m.id).varint(5, m.senderId).string(6, to)
                .string(7, m.content).varint(8, m.createTime);
        if (group) {
            p.varint(9, m.index);
        }
        return p;
    }

    private static long longOf(List<Pb.Field> fields, int n) {
        Pb.Field f = Pb.first(fields, n);
        return f == null ? 0 : f.asLong();
    }

    private static byte[] bytesOf(List<Pb.Field> fields, int n) {
        Pb.Field f = Pb.first(fields, n);
        if (f == null) {
            throw Store.bad("missing field " + n);
        }
        return f.asBytes();
    }

    private static String stringOf(List<Pb.Field> fields, int n) {
        Pb.Field f = Pb.first(fields, n);
        return f == null ? "" : new String(f.asBytes(), StandardCharsets.UTF_8);
    }
}
