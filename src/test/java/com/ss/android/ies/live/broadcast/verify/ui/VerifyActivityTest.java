package com.ss.android.ies.live.broadcast.verify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.analytics.AnalyticsEventSink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Real-name verification opens from its navigator; without Alipay on the phone it is the manual form. */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    @Before
    public void setUp() {
        TestAppData.install();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "wx", 7));
        LiveSDKContext.inst().setMobClick(new AnalyticsEventSink());
    }

    @Test
    public void verificationWithoutAlipayIsTheManualForm() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyNavigator.startVerifyActivity(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), opened.getComponent().getClassName());

        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, opened).setup().get();
        Fragment shown = verify.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(String.valueOf(shown), shown instanceof VerifyDialogFragment);
    }
}
