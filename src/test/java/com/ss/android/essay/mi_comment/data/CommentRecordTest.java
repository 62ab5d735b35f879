/*
 * Round-trips a reply and a comment through toJsonString and JSONObject. It checks that
 * isSubcomment tells the two apart and that each constructor reads its fields back.
 */
package com.ss.android.essay.mi_comment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The comment queue saves unsent comments and replies as JSON and reads them back: a reply must
 * come back as a reply (to the same comment and user), a comment as a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRecordTest {

    @Test
    public void aSavedReplyComesBackAsAReplyToTheSameComment() throws Exception {
        // The values checked below are content, comment id, reply target id, reply target user id,
        // images and that user's name; "first!" and 1000L are not read back.
        SubcommentRecord reply = new SubcommentRecord("me too", 301L, 401L, 102L,
                Arrays.asList("image/a.png"), "Bob", "first!", 1000L);
        JSONObject saved = new JSONObject(reply.toJsonString());

        assertTrue(SubcommentRecord.isSubcomment(saved));
        SubcommentRecord back = new SubcommentRecord(saved);
        assertEquals("me too", back.getContent());
        assertEquals(301L, back.getCommentId());
        assertEquals(401L, back.getSubcommentId());
        assertEquals(102L, back.getSubcommentUserId());
        assertEquals("Bob", back.getSubcommentUserName());
        assertEquals(Arrays.asList("image/a.png"), back.getImages());
    }

    @Test
    public void aSavedCommentIsNotTakenForAReply() throws Exception {
        // An empty image list is saved and read back without error.
        CommentRecord comment = new CommentRecord(201L, 201L, "essay", "1_201", "ha", Arrays.<String>asList(),
                0L, 0, 1000L, "joke text", "Office life", 1L, 1);
        JSONObject saved = new JSONObject(comment.toJsonString());

        assertFalse(SubcommentRecord.isSubcomment(saved));
        CommentRecord back = new CommentRecord(saved);
        // 201 is passed twice, so this alone cannot show which of the two arguments the group id
        // comes from.
        assertEquals(201L, back.getGroupId());
        assertEquals("ha", back.getContent());
        assertEquals("Office life", back.getCategoryName());
    }
}
