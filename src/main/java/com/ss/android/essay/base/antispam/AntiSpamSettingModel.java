/*
 * Holds the anti-spam switch parsed from the settings response, where the JSON key
 * eagleye_sdk_enable maps to mEagleEyeOpen.
 */
package com.ss.android.essay.base.antispam;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class AntiSpamSettingModel {
  public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "eagleye_sdk_enable")
    int mEagleEyeOpen = 1;

    public int getEagleEyeOpen() {
        return mEagleEyeOpen;
    }

    public void setEagleEyeOpen(int eagleEyeOpen) {
        mEagleEyeOpen = eagleEyeOpen;
    }
}
