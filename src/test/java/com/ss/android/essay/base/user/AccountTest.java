package com.ss.android.essay.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ss.android.essay.base.R;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account screen (the profile's edit button opens it for the signed-in user): signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void signingOutAsksFirstThenSignsTheUserOut() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        EssayAccountActivity account = Robolectric.buildActivity(EssayAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing happens before the user confirms", AccountManager.getInstance().isLogin());
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(0L, AccountManager.getInstance().getUserId());
    }
}
