/*
 * Checks that creating MainActivity adds a Crashlytics kit to Fabric and sets Crashlytics' user
 * identifier to the device's when AppData's Fabric switch is 1, and that it adds no kit when the
 * switch is 0. Each test starts the app environment and records three values: the switch, the
 * static user identifier and Fabric's kit count. It then forces the switch by reflection. tearDown
 * puts the three values back and trims Fabric's static kit list to the recorded length, so the
 * next test starts from the same state.
 */
package com.ss.android.essay.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crashlytics.android.Crashlytics;
import com.ss.android.common.device.DeviceInfo;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.user.AppUnderTest;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * MainActivity at its own level (nothing in the first commit opens it: no opener): made directly
 * (its work is all in onCreate; it has no layout), it starts crash reporting with the device as the user only when the app's settings
 * switch it on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppUnderTest env;
    private int fabricSwitch;
    private String heldUser;
    /**
     * Kit count before the test; kits added during the test land at this index and after it, which
     * the assertions and tearDown rely on.
     */
    private int heldKits;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        fabricSwitch = AppData.inst().getEnableFarbricLibrary();
        heldUser = ReflectionHelpers.getStaticField(Crashlytics.class, "userIdentifier");
        heldKits = Fabric.getKits().size();
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setField(AppData.inst(), "mEnableFarbricLibrary", fabricSwitch);
        ReflectionHelpers.setStaticField(Crashlytics.class, "userIdentifier", heldUser);
        // Fabric keeps its kits in a static list, so removing from the end until heldKits is
        // reached drops only the kits this test added; for example, with 3 held and 4 now, index 3
        // is removed.
        List<Kit> kits = ReflectionHelpers.getStaticField(Fabric.class, "KITS");
        while (kits.size() > heldKits) {
            kits.remove(kits.size() - 1);
        }
        env.stop();
    }

    @Test
    public void withTheSettingOnTheScreenStartsCrashReportingForThisDevice() {
        ReflectionHelpers.setField(AppData.inst(), "mEnableFarbricLibrary", 1);
        // Creating and destroying is enough, since the only effect the test checks is on Fabric's
        // static state.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        assertEquals(heldKits + 1, Fabric.getKits().size());
        assertTrue(Fabric.getKits().get(heldKits) instanceof Crashlytics);
        assertEquals(DeviceInfo.getUserIdentifier(), ReflectionHelpers.getStaticField(Crashlytics.class, "userIdentifier"));
    }

    @Test
    public void withTheSettingOffNoCrashReportingStarts() {
        ReflectionHelpers.setField(AppData.inst(), "mEnableFarbricLibrary", 0);
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        assertEquals(heldKits, Fabric.getKits().size());
    }
}
