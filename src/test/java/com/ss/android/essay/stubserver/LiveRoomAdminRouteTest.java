/*
 * Drives AdminApi as Alice, user 101 and the anchor, against a LiveRoomSession that is started and
 * signed in before each test. Setting user 102 as admin makes the anchor's admin list hold two
 * entries, a header row and then 102. Unsetting empties the list, and unsetting someone who was
 * never an admin fails with 404.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.admin.api.AdminApi;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An anchor's admins through the SDK's AdminApi: set, listed (under a header row), unset. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomAdminRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();

    @Before
    public void setUp() throws Exception {
        session.start();
        session.signIn("13800000001", "alice-pass");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theAnchorSetsAndUnsetsAnAdmin() throws Exception {
        AdminApi.requestSetAdmin(true, 102);
        AdminUserBean admins = AdminApi.fetchAdminUsers(0, 101);
        // Two entries for one admin: the first is the header row, the second the admin.
        assertEquals(2, admins.getAdminUsers().size());
        assertEquals(102, admins.getAdminUsers().get(1).getUser().getId());
        // The list also reports a cap of 10 admins.
        assertEquals(10, admins.getMaxCount());

        AdminApi.requestSetAdmin(false, 102);
        // With no admins left, not even the header row comes back.
        assertEquals(0, AdminApi.fetchAdminUsers(0, 101).getAdminUsers().size());
    }

    @Test
    public void unsettingSomeoneWhoIsNoAdminIsNotFound() throws Exception {
        try {
            AdminApi.requestSetAdmin(false, 103);
            fail("an admin was unset who was never set");
        } catch (ApiServerException e) {
            // The server's 404 reaches the caller as the ApiServerException error code.
            assertEquals(404, e.getErrorCode());
        }
    }
}
