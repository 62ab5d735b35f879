/*
 * Tests AdminUserParser.parseAdminUsers with three inputs: a JSON array where one entry has no
 * user, an empty array with an empty extra object, and a JSON object given where the list belongs.
 * Each test builds its own parser, so the tests share no state.
 */
package com.ss.android.ies.live.sdk.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.ss.android.ies.live.sdk.admin.api.AdminUserParser;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room's admin list is read into a title row and one row per admin with a user. */
@RunWith(RobolectricTestRunner.class)
public class AdminUserParserTest {

    @Test
    public void adminListGetsTitleRowAndSkipsAdminsWithoutUser() throws Exception {
        // The middle entry {} has no user, so only two of the three entries become user rows, and
        // the title row brings the total back to three.
        JSONArray admins = new JSONArray("[{\"user\":{\"id\":5,\"nickname\":\"first\"}},{},"
                + "{\"user\":{\"id\":6,\"nickname\":\"second\"}}]");

        AdminUserBean bean = new AdminUserParser().parseAdminUsers(admins, new JSONObject("{\"max_admin_count\":3}"));

        assertEquals(3, bean.getMaxCount());
        assertEquals(3, bean.getAdminUsers().size());
        // Row 0 is the title row, with type 1 and no user; the rows that carry a user have type 3.
        assertEquals(1, bean.getAdminUsers().get(0).getType());
        assertNull(bean.getAdminUsers().get(0).getUser());
        assertEquals(3, bean.getAdminUsers().get(1).getType());
        assertEquals("first", bean.getAdminUsers().get(1).getUser().getNickName());
        assertEquals(6L, bean.getAdminUsers().get(2).getUser().getId());
    }

    @Test
    public void emptyListHasNoTitleAndDefaultLimit() throws Exception {
        // The empty extra object has no max_admin_count, so the limit falls back to 10; with no
        // admins there is no title row either.
        AdminUserBean bean = new AdminUserParser().parseAdminUsers(new JSONArray(), new JSONObject());

        assertTrue(bean.getAdminUsers().isEmpty());
        assertEquals(10, bean.getMaxCount());
    }

    @Test(expected = ResponseWrongFormatException.class)
    public void answerThatIsNoListIsRefused() throws Exception {
        // A JSONObject in the list's place, with a null extra, is refused with
        // ResponseWrongFormatException.
        new AdminUserParser().parseAdminUsers(new JSONObject(), null);
    }
}
