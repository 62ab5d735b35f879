/*
 * Each test signs in through the AppUnderTest rule, builds the account screen, taps its rows and
 * confirm buttons, then polls until the change shows. Each poll round sleeps and idles the main
 * looper. Results are read back from the server with NetworkUtils.executeGet on the account
 * manager's user info URL. The account manager's own values are checked too, so an edit is
 * verified on the screen, on the server and in the manager.
 */
package com.ss.android.essay.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screen (the profile's edit button opens it for the signed-in user): signing out, a new name,
 * the gender picker and the description, a bound platform taken off.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void signingOutAsksFirstThenSignsTheUserOut() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        EssayAccountActivity account = Robolectric.buildActivity(EssayAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping log out only opens the question; the user must still be signed in here.
        assertTrue("nothing happens before the user confirms", AccountManager.getInstance().isLogin());
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.getInstance().isLogin());
        // After sign-out, the user id reads 0.
        assertEquals(0L, AccountManager.getInstance().getUserId());
    }

    @Test
    public void aNewNameSavedOnTheAccountScreenReachesTheServerAndShows() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        EssayAccountActivity account = Robolectric.buildActivity(EssayAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The name row opens the text editor; tapping the right_text view saves what was typed.
        account.findViewById(R.id.account_user_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) account.findViewById(R.id.change_text_input)).setText("AliceLiddell");
        account.findViewById(R.id.right_text).performClick();
        final TextView name = (TextView) account.findViewById(R.id.account_name_text);
        // Up to 2000 rounds of 10 ms (about 20 seconds), idling the main looper each round, until
        // the label shows the new name.
        for (int i = 0; i < 2000 && !"AliceLiddell".equals(String.valueOf(name.getText())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("AliceLiddell", String.valueOf(name.getText()));
        assertEquals("AliceLiddell", AccountManager.getInstance().getUserName());
        // Reads the server's own record back, so a change made only on the screen would fail.
        JSONObject info = new JSONObject(NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL));
        assertEquals("AliceLiddell", info.getJSONObject("data").getString("name"));
    }

    @Test
    public void theGenderPickedAndTheDescriptionTypedOnTheAccountScreenReachTheServer() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        EssayAccountActivity account = Robolectric.buildActivity(EssayAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(R.id.account_user_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) account.findViewById(R.id.gender_group)).check(R.id.gender_female);
        account.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getString(R.string.sex_woman),
                String.valueOf(((TextView) account.findViewById(R.id.gender)).getText()));

        account.findViewById(R.id.account_user_desc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) account.findViewById(R.id.change_text_input)).setText("Curiouser and curiouser");
        account.findViewById(R.id.right_text).performClick();
        final TextView description = (TextView) account.findViewById(R.id.account_desc_text);
        JSONObject user = null;
        // user is null on the first round, and the short-circuit keeps getInt from running on it.
        // The loop stops only when the server's gender is 2 and the label shows the description.
        for (int i = 0; i < 2000 && (user == null || user.getInt("gender") != 2
                || !"Curiouser and curiouser".equals(String.valueOf(description.getText()))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            user = new JSONObject(NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL)).getJSONObject("data");
        }

        assertEquals("Curiouser and curiouser", String.valueOf(description.getText()));
        // Per these asserts, the gender picked as female is stored as 2, both on the server and in
        // the account manager.
        assertEquals(2, user.getInt("gender"));
        assertEquals("Curiouser and curiouser", user.getString("description"));
        assertEquals(2, AccountManager.getInstance().getGender());
    }

    @Test
    public void aBoundPlatformsRowUnbindsItAtTheServerAfterAsking() throws Exception {
        // Signing in through a platform gives the account a bound connection to take off.
        app.signInWithPlatform("weixin", "wx-unbind");
        // Waits until the refresh is no longer pending, so the account manager knows of the bound
        // platform before the screen builds its rows.
        AccountManager.getInstance().refreshUserInfo(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2000 && AccountManager.getInstance().isPendingRefresh(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EssayAccountActivity account = Robolectric.buildActivity(EssayAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AccountSettingFragment screen = null;
        // Keeps the last AccountSettingFragment found; if there is none, screen stays null and the
        // loop below throws.
        for (Fragment f : account.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountSettingFragment) {
                screen = (AccountSettingFragment) f;
            }
        }
        int weixin = -1;
        // The rows are tagged with their index in platforms. findViewWithTag(weixin) boxes the int
        // to an Integer and matches it with equals.
        for (int i = 0; i < screen.platforms.length; i++) {
            if ("weixin".equals(screen.platforms[i].platform)) {
                weixin = i;
            }
        }
        View row = screen.accountsContainer.findViewWithTag(weixin);
        TextView hint = (TextView) row.findViewById(R.id.ss_hint);
        // While the platform is bound, its hint offers cancelling the binding.
        assertEquals(account.getString(R.string.account_account_cancel_bind), String.valueOf(hint.getText()));

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject info = null;
        // info is null on the first round. The loop ends when the server's connects array is
        // empty, or after 2000 rounds.
        for (int i = 0; i < 2000 && (info == null || info.getJSONObject("data").getJSONArray("connects").length() > 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            info = new JSONObject(NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL));
        }
        assertEquals("the server still lists the platform", 0, info.getJSONObject("data").getJSONArray("connects").length());
        // Then waits for the row's bound flag to clear, after which the hint must offer binding
        // again.
        for (int i = 0; i < 2000 && screen.platforms[weixin].bound; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(screen.platforms[weixin].bound);
        assertEquals(account.getString(R.string.account_account_click_bind), String.valueOf(hint.getText()));
    }
}
