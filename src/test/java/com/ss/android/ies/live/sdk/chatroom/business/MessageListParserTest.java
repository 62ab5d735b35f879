/*
 * Feeds MessageListParser.parseMessageList a hand-built JSON page and checks the fields of each
 * parsed message, then checks that null inputs still give an empty page. In the data array,
 * common.method picks each entry's message kind. The extra object carries the cursor and the fetch
 * interval into the resulting MessageList.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fetched page of room messages is read into its kinds, in order, skipping what no kind claims. */
@RunWith(RobolectricTestRunner.class)
public class MessageListParserTest {

    @Test
    public void fetchedPageIsParsedIntoMessageKinds() throws Exception {
        // The page has five entries: a chat, an unknown method, one with no common block, a gift
        // and a member message. Only three come back, so both the unknown method and the missing
        // common block are dropped without failing the rest of the page.
        JSONArray data = new JSONArray("["
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":101},"
                + " \"user\":{\"id\":7,\"nickname\":\"viewer\",\"avatar_thumb\":{\"uri\":\"a\",\"url_list\":[\"http://img.example/a.png\"]}},"
                + " \"content\":\"hello room\"},"
                + "{\"common\":{\"method\":\"SomethingNew\",\"msg_id\":102}},"
                + "{\"content\":\"no common block\"},"
                + "{\"common\":{\"method\":\"GiftMessage\",\"msg_id\":103,\"describe\":\"viewer:sent a rose\"},"
                + " \"gift_id\":12,\"repeat_count\":3,\"repeat_end\":1,\"user\":{\"id\":7}},"
                + "{\"common\":{\"method\":\"MemberMessage\",\"msg_id\":104},\"action\":1,"
                + " \"action_description\":\"came in\",\"user\":{\"id\":8,\"nickname\":\"late\"}}"
                + "]");
        JSONObject extra = new JSONObject("{\"cursor\":\"c-2\",\"fetch_interval\":2000}");

        MessageList page = new MessageListParser().parseMessageList(data, extra);

        // Results keep the array's order: chat, gift and member sit at 0, 1 and 2 once the two
        // skipped entries are gone.
        assertEquals(3, page.list.size());
        ChatMessage chat = (ChatMessage) page.list.get(0);
        assertEquals(MessageType.CHAT, chat.getType());
        assertEquals("hello room", chat.getContent());
        assertEquals(7L, chat.getUserInfo().getId());
        assertEquals("viewer", chat.getUserInfo().getNickName());
        // The avatar's url_list is read into getUrls, and its single entry is at index 0.
        assertEquals("http://img.example/a.png", chat.getUserInfo().getAvatarThumb().getUrls().get(0));
        // The msg_id from the common block, 101, becomes the base message's id.
        assertEquals(101L, chat.getBaseMessage().messageId);

        GiftMessage gift = (GiftMessage) page.list.get(1);
        assertEquals(MessageType.GIFT, gift.getType());
        assertEquals(12L, gift.getGiftId());
        assertEquals(3, gift.getRepeatCount());
        assertEquals(1, gift.getRepeatEnd());
        // describe is kept in the base message exactly as given, including the colon.
        assertEquals("viewer:sent a rose", gift.getBaseMessage().getDescribe());
        assertTrue(gift.isFound());

        MemberMessage member = (MemberMessage) page.list.get(2);
        assertEquals(MessageType.MEMBER, member.getType());
        assertEquals(1, member.getAction());
        assertEquals("came in", member.getActionContent());

        // cursor and fetch_interval are read from the extra object, not from the data array; 2000
        // arrives as the long fetchInterval.
        assertEquals("c-2", page.cursor);
        assertEquals(2000L, page.fetchInterval);
    }

    @Test
    public void pageWithoutArrayIsEmptyAndKeepsDefaults() throws Exception {
        // With both arguments null the parser still returns a page, with an empty list and a null
        // cursor, and throws nothing.
        MessageList page = new MessageListParser().parseMessageList(null, null);

        assertTrue(page.list.isEmpty());
        assertNull(page.cursor);
    }
}
