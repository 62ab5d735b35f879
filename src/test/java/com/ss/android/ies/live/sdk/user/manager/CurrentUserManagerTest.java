/*
 * Hands CurrentUserManager a fetched profile the way its handler receives one: a Message whose
 * what is 112 and whose obj is the User. The manager should then report that user as current, even
 * though the large avatar has an empty address and an empty URL list.
 */
package com.ss.android.ies.live.sdk.user.manager;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The live SDK's current user as a profile fetch hands it in. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserManagerTest {
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // The harness starts with 102, the same id the fetched user carries.
        live = LiveRoomUnderTest.start(102);
    }

    @After
    public void tearDown() {
        live.stop();
    }

    @Test
    public void aFetchedProfileWhoseLargeAvatarHasNoAddressIsTaken() {
        User fetched = new User();
        fetched.setId(102);
        fetched.setNickName("Bob");
        fetched.setAvatarLarge(new ImageModel("", new ArrayList<String>()));

        // the fetch's result, as it reaches the manager's handler
        CurrentUserManager.getInstance().handleMsg(Message.obtain(null, 112, fetched));

        assertEquals("Bob", CurrentUserManager.getInstance().getUser().getNickName());
    }
}
