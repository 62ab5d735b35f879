/*
 * Checks MessageHelper.MessageInfo.tryUpdateSettings against the application context: the call
 * returns true only when a settings object changes a value the class keeps, so an unrelated key
 * and a repeat of a stored value both return false. A change it accepts is visible through the
 * singleton's getter right away.
 */
package com.ss.android.newmedia.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Only the push keys of the server settings are kept, and only a changed value counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoTest {

    @Test
    public void onlyChangedPushKeysCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // image_max_count is not one of the kept keys, so nothing changes and the call returns
        // false.
        assertFalse(MessageHelper.MessageInfo.tryUpdateSettings(new JSONObject("{\"image_max_count\":9}"), context));
        assertTrue(MessageHelper.MessageInfo.tryUpdateSettings(new JSONObject("{\"use_sys_notification_style\":1}"), context));
        assertTrue(MessageHelper.MessageInfo.getInstance().isSysNotificationStyleEnabled());
        // The same value 1 was stored by the call two lines up, so there is no change to report;
        // this assertion depends on that earlier call in the same test.
        assertFalse(MessageHelper.MessageInfo.tryUpdateSettings(new JSONObject("{\"use_sys_notification_style\":1}"), context));
    }
}
