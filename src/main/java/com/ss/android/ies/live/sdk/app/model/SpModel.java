/*
 * Wraps a single string read from the JSON key "estr"; LiveSettings holds it as its "sp" object,
 * and it is stored and returned unchanged.
 */
package com.ss.android.ies.live.sdk.app.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class SpModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "estr")
    private String estr;

    public String getEstr() {
        return estr;
    }

    public void setEstr(String estr) {
        this.estr = estr;
    }
}
