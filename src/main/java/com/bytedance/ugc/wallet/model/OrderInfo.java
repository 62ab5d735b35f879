/*
 * Plain bean with no JSON annotations, so whatever fills it uses the setters. Which fields matter
 * depends on payChannel: alipayRequestString for Alipay, the six wx values for WeChat.
 */
package com.bytedance.ugc.wallet.model;

/**
 * A recharge order as the wallet server created it: its id, whether it was made, the channel it
 * is to be paid through (1 WeChat, else Alipay), and what that channel's SDK needs to pay it.
 */
public class OrderInfo {
    /**
     * The order id; WalletPayManager hands WXPayHelper's last order id back with WeChat's answer.
     */
    private String id;
    /**
     * Check this before paying; the other fields mean nothing for an order that was not made.
     */
    private boolean success;
    /**
     * 1 selects WeChat; any other value, 0 included, is treated as Alipay.
     */
    private int payChannel;
    private String alipayRequestString;
    private String wxAppId;
    private String wxPartnerId;
    private String wxPrePayId;
    private String wxNonceString;
    /**
     * The WeChat timestamp is kept as a String, like the other wx values, not as a number.
     */
    private String wxTimeStamp;
    private String wxSign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getAlipayRequestString() {
        return alipayRequestString;
    }

    public void setAlipayRequestString(String alipayRequestString) {
        this.alipayRequestString = alipayRequestString;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public void setWXAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWXPartnerId() {
        return wxPartnerId;
    }

    public void setWXPartnerId(String wxPartnerId) {
        this.wxPartnerId = wxPartnerId;
    }

    public String getWXPrePayId() {
        return wxPrePayId;
    }

    public void setWXPrePayId(String wxPrePayId) {
        this.wxPrePayId = wxPrePayId;
    }

    public String getWXNonceString() {
        return wxNonceString;
    }

    public void setWXNonceString(String wxNonceString) {
        this.wxNonceString = wxNonceString;
    }

    public String getWXTimeStamp() {
        return wxTimeStamp;
    }

    public void setWXTimeStamp(String wxTimeStamp) {
        this.wxTimeStamp = wxTimeStamp;
    }

    public String getWXSign() {
        return wxSign;
    }

    public void setWXSign(String wxSign) {
        this.wxSign = wxSign;
    }
}
