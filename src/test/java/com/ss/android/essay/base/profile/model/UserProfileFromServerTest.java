/*
 * Reads user profiles into UserProfile, both from a GET to the local server's profile endpoint and
 * from a JSON object built in the test. A fresh local server is started before each test and
 * stopped after it. The first test checks what seeded user 102 returns when no viewer is signed
 * in. The second feeds fromJson a profile with a live section, medals, an essay id and a blocked
 * flag, then hands it to the ProfileManager singleton to check the essay-id values it keeps.
 */
package com.ss.android.essay.base.profile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.profile.manager.ProfileManager;
import com.ss.android.essay.stubserver.ServerForTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's profile as the profile endpoint (the local server) answers it, read into UserProfile. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFromServerTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts the user id in the query, requires the reply's message to be success and parses only
     * its data object. Any other reply fails the calling test right here.
     */
    private UserProfile profileOf(long userId) throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(0,
                "https://api.example/2/user/profile/?user_id=" + userId, false, true));
        assertEquals("success", json.getString("message"));
        return UserProfile.fromJson(json.getJSONObject("data"));
    }

    @Test
    public void aSeededUsersProfileCarriesNameGenderAndFollowCounts() throws Exception {
        UserProfile bob = profileOf(102);

        assertEquals(102, bob.userId);
        assertEquals("Bob", bob.userName);
        assertEquals("Pictures and clips", bob.description);
        assertEquals(1, bob.gender);
        // Bob follows Alice and user 103; Alice follows Bob
        assertEquals(2, bob.followingCount);
        assertTrue(bob.followerCount >= 1);
        // asked without a signed-in viewer: nobody follows from here, messages are not blocked
        assertFalse(bob.isFollowing);
        assertTrue(bob.canPrivateMessage);
        // Only the end of the address is compared, which leaves the host part out of the check.
        assertTrue(bob.avatarUrl.endsWith("image/seed/avatar2.png"));
        assertTrue(bob.medals.isEmpty());
    }

    @Test
    public void liveAccountMedalsAndEssayIdAreReadWhenPresent() throws Exception {
        // is_blocked is given as the integer 1. live_info carries the live account's id, short id
        // and nickname, which end up in hotsoonId, the live id text and hotsoonName.
        JSONObject json = new JSONObject()
                .put("user_id", 7).put("screen_name", "Carol").put("is_blocked", 1)
                .put("essay_id", "carol7").put("can_modify_essay_id", true)
                .put("live_info", new JSONObject().put("is_living", true).put("id", 99).put("short_id", "L99")
                        .put("nickname", "CarolLive").put("name_mark", "Live name"))
                .put("medals", new org.json.JSONArray().put(new JSONObject().put("name", "juanyou")
                        .put("icon_url", "http://img.example/m.png")));
        UserProfile carol = UserProfile.fromJson(json);

        assertFalse("a user who blocked the viewer takes no messages", carol.canPrivateMessage);
        assertTrue(carol.isLiving);
        assertEquals(99, carol.hotsoonId);
        // getLiveIdText gives back the short_id string as given, here L99.
        assertEquals("L99", carol.getLiveIdText());
        assertEquals("CarolLive", carol.hotsoonName);
        assertEquals(1, carol.medals.size());
        assertEquals("juanyou", carol.medals.get(0).mName);

        // the own profile feeds the account screen's essay id
        ProfileManager.getInstance().update(carol);
        // update takes the essay id and its changeable flag from the profile, so they read back as
        // carol7 and true.
        assertEquals("carol7", ProfileManager.getInstance().getEssayId());
        assertTrue(ProfileManager.getInstance().isEssayIdChangeable());
        // The changeable flag can also be set directly, and the getter reflects the new value.
        ProfileManager.getInstance().setEssayIdChangeable(false);
        assertFalse(ProfileManager.getInstance().isEssayIdChangeable());
        // fromJson of null yields null rather than throwing.
        assertNull(UserProfile.fromJson(null));
    }
}
