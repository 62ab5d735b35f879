/*
 * Checks two parts of the security reporting under Robolectric: the device JSON built from the
 * running application carries display, cpu and memory fields in fixed formats, and setting the
 * extra info to null overwrites the stored preference.
 */
package com.ss.sys.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.sys.ces.device.DeviceInfo;
import com.ss.sys.ces.report.ReportManager;
import com.ss.sys.ces.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityReportTest {

    @Test
    public void theDeviceReportCarriesScreenCpuAndMemory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject json = DeviceInfo.getDeviceJson(context);
        String display = json.getString("display");
        // The display value must be two digit runs joined by an asterisk, such as 480*800; the
        // value itself is the failure message, so a mismatch shows what was produced.
        assertTrue(display, display.matches("\\d+\\*\\d+"));
        assertTrue(json.getString("cpu").contains("cores="));
        assertTrue(json.getString("mem").startsWith("total="));
    }

    @Test
    public void anEmptyExtraInfoReplacesTheEarlierOne() {
        Context context = RuntimeEnvironment.getApplication();
        Preferences.putString(context, "extra_info", "old-token");
        ReportManager.get(context).setExtraInfo(null);
        // Getting an empty string rather than the fallback "missing" shows that setExtraInfo(null)
        // wrote an empty value over the old token instead of deleting the key.
        assertEquals("", Preferences.getString(context, "extra_info", "missing"));
    }
}
