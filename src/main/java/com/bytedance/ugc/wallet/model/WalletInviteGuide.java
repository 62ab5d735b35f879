/*
 * Plain data holder for an invite prompt, filled by fastjson from the button_name, schema_url and
 * title keys, with getters and setters and no other logic.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class WalletInviteGuide {
    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "button_name")
    private String buttonName;//按钮文案

    @JSONField(name = "schema_url")
    private String schemaUrl;//跳转链接

    /**
     * The JSON key is title but the field and accessors are named text, so callers must use
     * getText and setText for it.
     */
    @JSONField(name = "title")
    private String text;//文案


    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }

    public void setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
