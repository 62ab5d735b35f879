package com.ss.android.essay.base.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's profile page, opened by the user's id as the avatars and the mine tab open it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void theProfileShowsTheUsersNameFromTheServer() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user_id", 102L)).setup().get();
        TextView name = (TextView) profile.findViewById(R.id.user_name);
        for (int i = 0; i < 800 && !"Bob".contentEquals(name.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Bob", name.getText().toString());
        assertTrue(!profile.isFinishing());
    }

    @Test
    public void withoutAUserAndSignedOutThePageCloses() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        assertTrue(profile.isFinishing());
    }
}
