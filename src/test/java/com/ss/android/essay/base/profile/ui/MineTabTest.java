package com.ss.android.essay.base.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's mine tab: signed out it leads to sign-in and settings, signed in to the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** The main screen's mine tab, with the arguments EssayTabActivity gives it for the account. */
    private static FragmentActivity openMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountManager account = AccountManager.getInstance();
        Bundle args = new Bundle();
        args.putLong("user_id", account.getUserId());
        args.putString("user_name", account.getUserName());
        args.putInt("user_gender", account.getGender());
        args.putString("user_avatar_url", account.getAvatarUrl());
        args.putString("user_description", account.getDescription());
        MyFragment tab = new MyFragment();
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Waits (on the main looper) for the text of a view to become the expected one. */
    private static void waitForText(TextView view, String expected) throws InterruptedException {
        for (int i = 0; i < 200 && !expected.contentEquals(view.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, view.getText().toString());
    }

    @Test
    public void signedOutTheHeaderOpensTheLoginScreenAndTheSettingsRowTheSettings() {
        FragmentActivity tabs = openMineTab();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.login).getVisibility());

        tabs.findViewById(R.id.profile_header).performClick();
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(EssayLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("my_profile", login.getStringExtra("from"));

        tabs.findViewById(R.id.setting_layout).performClick();
        Intent settings = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void signedInTheTabShowsTheUserFromTheServerAndOpensTheirProfile() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);

        FragmentActivity tabs = openMineTab();
        waitForText((TextView) tabs.findViewById(R.id.screen_name), "Alice");
        assertEquals(View.GONE, tabs.findViewById(R.id.login).getVisibility());

        tabs.findViewById(R.id.profile_header).performClick();
        Intent profile = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(101L, profile.getLongExtra("user_id", 0));
    }
}
