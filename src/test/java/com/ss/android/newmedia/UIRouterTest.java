/*
 * Reads the shared router's screens for actions 1 and 26 and for an unregistered 999, overrides
 * 26, and then restores it.
 */
package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login (1) and web page (26) actions lead to the framework's screens until a module routes them. */
@RunWith(RobolectricTestRunner.class)
public class UIRouterTest {

    @Test
    public void theFrameworkScreensAreRoutedAndAModuleMayReplaceThem() {
        UIRouter router = UIRouter.getInstance();
        assertEquals(LoginActivity.class, router.getAction(1));
        assertEquals(BrowserActivity.class, router.getAction(26));
        // An unregistered action yields null, not a default screen.
        assertNull(router.getAction(999));
        router.registerAction(26, LoginActivity.class);
        assertEquals(LoginActivity.class, router.getAction(26));
        // getInstance returns a shared router, so this puts BrowserActivity back for later tests
        // in the process.
        router.registerAction(26, BrowserActivity.class);
    }
}
