package com.bytedance.livestudio.rtc.signaling.model;

/** One member of a signalling channel: the account name and the numeric RTC uid (as a string). */
public class User {
    private String account;
    private String uid;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
