/*
 * AppUnderTest serves as a JUnit rule, so it is set up before and torn down after each test.
 * app.open builds each screen from its intent. The bind test checks the title, that the tip and
 * check_first_auth extras reach the hosted fragment's arguments, and that back finishes the
 * screen. The browser test checks the loaded link, that the title and right-button views are GONE
 * even though a title is passed, and that back finishes the screen.
 */
package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.LoginFragment;
import com.ss.android.newmedia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The framework screens that no first-commit line opens (no class, route, action or scheme names
 * them), started directly at their own level over the app's data: the bind screen hosts the bind
 * fragment the app data names, the full-screen browser shows its link with no title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void theBindScreenHostsTheAppsBindFragmentWithItsTipAndBackClosesIt() {
        // These two extras are expected to be copied into the hosted fragment's arguments, as the
        // asserts below read them there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("tip", "Bind your phone").putExtra("check_first_auth", true);
        BindActivity bind = app.open(BindActivity.class, intent);
        // Drains posted work so the fragment transaction and the title are settled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bind.getString(R.string.ss_bind_title), bind.mTitleView.getText().toString());
        // The bind screen hosts a LoginFragment under the same "login_fragment" tag that the login
        // screen uses.
        Fragment hosted = bind.getSupportFragmentManager().findFragmentByTag("login_fragment");
        assertTrue(hosted instanceof LoginFragment);
        assertEquals("Bind your phone", hosted.getArguments().getString("tip"));
        assertTrue(hosted.getArguments().getBoolean("check_first_auth"));
        bind.onBackPressed();
        assertTrue(bind.isFinishing());
    }

    @Test
    public void theFullScreenBrowserShowsItsLinkWithoutTitleOrRightButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenBrowserActivity.class)
                .setData(Uri.parse("https://m.example/help/")).putExtra("title", "Help");
        FullScreenBrowserActivity browser = app.open(FullScreenBrowserActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(browser.getCurrentWebView()).getLastLoadedUrl().endsWith("/help/"));
        // A "title" extra is passed, yet the title view must be GONE on this screen.
        assertEquals(View.GONE, browser.mTitleView.getVisibility());
        assertEquals(View.GONE, browser.mRightBtn.getVisibility());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
