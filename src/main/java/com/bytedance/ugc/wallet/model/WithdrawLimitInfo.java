/*
 * Holds per-channel withdrawal limit strings for alipay, yunzhanghu and weixin, which fastjson
 * maps onto fields through JSONField. toString builds a JSONObject with toJson, using the same
 * keys, and returns its text. Both methods first check the Robust PatchProxy and return the
 * patched result when a patch supports that method index.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawLimitInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each field starts as an empty string, so getters return empty, not null, when a key is
     * absent from the JSON.
     */
    @JSONField(name = "alipay")
    String alipay = "";
    /**
     * The yunzhanghu key is stored in the field named bank, so getBank and setBank read and write
     * the yunzhanghu value.
     */
    @JSONField(name = "yunzhanghu")
    String bank = "";
    @JSONField(name = "weixin")
    String weixin = "";

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8318, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8318, new Class[0], String.class);
        }
        return toJson().toString();
    }

    /**
     * Writes the keys with the same names as the JSONField annotations, so the output matches the
     * incoming JSON layout. If a put throws, the method returns null instead of a partial object.
     */
    private JSONObject toJson() {
        JSONObject json;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8319, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8319, new Class[0], JSONObject.class);
        }
        json = new JSONObject();
        try {
            json.put("alipay", alipay);
            json.put("yunzhanghu", bank);
            json.put("weixin", weixin);
        } catch (Exception e) {
            json = null;
        }
        return json;
    }
}
