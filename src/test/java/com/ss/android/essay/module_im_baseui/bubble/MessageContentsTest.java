/*
 * Checks under Robolectric what message helpers produce for chat and conversation rows: a text
 * message's type, text and digest; an image message's digest and the JSON content written after
 * upload; the fallback digest for an unknown type; and the time-stamp rules. Each test builds its
 * own messages, and the only process-wide state touched is the default locale, which the second
 * test puts back.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im_baseui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Locale;

/**
 * What a chat row and a conversation row show of a message: the typed text, a digest by type, the
 * image content written once the picture is uploaded, and the time stamps between rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContentsTest {

    @Test
    public void rowsShowTheTextAndADigestByType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ChatMessage2 text = MessageContents.createTextMessage("2002", "hi there");
        assertEquals(7, text.getMsgType());
        assertEquals("hi there", MessageContents.getTextContent(text));
        assertEquals("hi there", MessageContents.getDigest(text, context));

        ChatMessage2 image = MessageContents.createImageMessage("2002", "/sdcard/a.gif", "/sdcard/a_t.gif", 640, 480, true);
        assertEquals(context.getString(R.string.picture), MessageContents.getDigest(image, context));
        // After the upload the content carries the server's image and the local gif flag.
        MessageContents.fillImageExtra(image, "img/123", 1280, 960);
        JSONObject content = new JSONObject(image.getContent());
        assertEquals("img/123", content.getString("image_uri"));
        assertTrue(content.getBoolean("is_gif"));
        // The width is the uploaded 1280, not the local 640 given at creation.
        assertEquals(1280, content.getInt("image_width"));

        ChatMessage2 unknown = new ChatMessage2();
        unknown.setMsgType(99);
        // Type 99 matches no known type, so the digest is the generic string.
        assertEquals(context.getString(R.string.digest_support_msg), MessageContents.getDigest(unknown, context));
    }

    @Test
    public void rowsCloserThanHalfAMinuteShareATimeStamp() {
        long now = System.currentTimeMillis();
        // 29999 ms apart still counts as close, while 30000 ms does not, even with the earlier
        // time passed first.
        assertTrue(ChatTimeFormatter.isCloseInTime(now, now - 29999));
        assertFalse(ChatTimeFormatter.isCloseInTime(now - 30000, now));
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            // One hour past the start of yesterday's range lies inside yesterday, and the English
            // locale fixes the label's wording.
            String yesterday = ChatTimeFormatter.formatTime(new Date(ChatTimeFormatter.getYesterdayRange().getStart() + 3600000L));
            assertTrue(yesterday, yesterday.startsWith("Yesterday "));
        } finally {
            // The locale is put back because one JVM runs all the tests.
            Locale.setDefault(saved);
        }
    }
}
