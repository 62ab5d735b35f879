/*
 * Tests MyFragment hosted in a bare FragmentActivity, with the AppUnderTest rule supplying the
 * local server, sign-in and activity cleanup. openMineTab fills the fragment's arguments from the
 * AccountManager singleton, so signing in before opening decides which account the tab shows. Each
 * test clicks one row and reads back the intent Robolectric records instead of starting an
 * activity. The favorites test also opens that page through the rule and polls until the favorited
 * post is drawn, and the game-row test loads stored settings into AppData before the tab opens.
 */
package com.ss.android.essay.base.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's mine tab: signed out it leads to sign-in and settings, signed in to the user's profile
 * and favorites; its game row to the game page the app's settings name, its score counter to the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    /** The main screen's mine tab, with the arguments EssayTabActivity gives it for the account. */
    private static FragmentActivity openMineTab() {
        // A plain FragmentActivity hosts the tab, so the tab is tested without the main tab
        // activity around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountManager account = AccountManager.getInstance();
        Bundle args = new Bundle();
        // The arguments are read from the account at open time, so a sign-in made after opening is
        // not reflected in them.
        args.putLong("user_id", account.getUserId());
        args.putString("user_name", account.getUserName());
        args.putInt("user_gender", account.getGender());
        args.putString("user_avatar_url", account.getAvatarUrl());
        args.putString("user_description", account.getDescription());
        MyFragment tab = new MyFragment();
        tab.setArguments(args);
        // commitNow adds the fragment at once, and the idle that follows runs what its creation
        // posted to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Waits (on the main looper) for the text of a view to become the expected one. */
    private static void waitForText(TextView view, String expected) throws InterruptedException {
        // Tries up to 800 times at 25 ms, about 20 seconds, idling the main looper each round. The
        // final assertEquals reports the last text seen if it never matched.
        for (int i = 0; i < 800 && !expected.contentEquals(view.getText()); i++) {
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
        // The login intent names where it was opened from.
        assertEquals("my_profile", login.getStringExtra("from"));

        tabs.findViewById(R.id.setting_layout).performClick();
        Intent settings = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void signedInTheTabShowsTheUserFromTheServerAndOpensTheirProfile() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);

        FragmentActivity tabs = openMineTab();
        // The name comes from the server asynchronously, so the test waits for it before checking
        // that the login view is gone.
        waitForText((TextView) tabs.findViewById(R.id.screen_name), "Alice");
        assertEquals(View.GONE, tabs.findViewById(R.id.login).getVisibility());

        tabs.findViewById(R.id.profile_header).performClick();
        Intent profile = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(101L, profile.getLongExtra("user_id", 0));
    }

    /** Whether a shown text view under the view holds the text. */
    private static boolean showsText(View view, String text) {
        // A matching text view counts only if it is shown, meaning it and all its ancestors are
        // visible. A hidden match returns false for that view, and the caller's loop goes on with
        // its siblings.
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signedInTheFavoritesRowOpensThePostsTheUserFavoritedAtTheServer() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        // Alice favorited a post (the item bar's favorite, as the server takes it)
        JSONObject repin = new JSONObject(NetworkUtils.executePost(0, AccountManager.ACTION_URL,
                Arrays.asList(new BasicNameValuePair("action", "repin"), new BasicNameValuePair("group_id", "201"))));
        assertEquals("success", repin.getString("message"));
        FragmentActivity tabs = openMineTab();

        tabs.findViewById(R.id.my_favorite_layout).performClick();
        Intent favorites = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), favorites.getComponent().getClassName());
        // opened through the app under test, which destroys it after the test (resumed, it is on the event bus)
        FavoriteActivity page = app.open(FavoriteActivity.class, favorites);
        View screen = page.getWindow().getDecorView();
        // Tries up to 2000 rounds. Each round sleeps 10 ms and advances the main looper's clock by
        // 20 ms, so delayed posts run as well, which plain idle would not do.
        for (int i = 0; i < 2000 && !showsText(screen, "I said the stairs were on strike."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(showsText(screen, "I said the stairs were on strike."));
        // A post this user did not favorite must not appear, so the page holds only the favorites.
        assertFalse(showsText(screen, "Meeting notes"));
    }

    @Test
    public void theGameRowOpensTheGamePageTheAppSettingsNameInTheAppsBrowser() throws Exception {
        // the game page's address the app kept from the server's settings (extra_link2), read as the start reads them
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0);
        // commit writes synchronously, so loadData sees the game_url just stored.
        saved.edit().putString("game_url", "https://game.example/center/").commit();
        AppData.inst().loadData(saved);
        FragmentActivity tabs = openMineTab();
        View game = tabs.findViewById(R.id.my_game_layout);
        // With a game address set, the game row is shown.
        assertTrue(game.isShown());

        game.performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The browser intent carries the stored address as its data and the row's title string as
        // its title extra.
        assertEquals("https://game.example/center/", page.getDataString());
        assertEquals(tabs.getString(R.string.profile_my_game), page.getStringExtra("title"));
    }

    @Test
    public void theScoreCounterOpensTheHelpPageInTheAppsBrowser() {
        FragmentActivity tabs = openMineTab();
        View score = tabs.findViewById(R.id.score_number_wrapper);
        // Shown even though this test never signs in.
        assertTrue(score.isShown());

        score.performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(com.ss.android.sdk.activity.BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The help address comes from the app's string resources, not from the stored settings.
        assertEquals(tabs.getString(R.string.my_help_url), page.getDataString());
        assertEquals(tabs.getString(R.string.title_help), page.getStringExtra("title"));
    }
}
