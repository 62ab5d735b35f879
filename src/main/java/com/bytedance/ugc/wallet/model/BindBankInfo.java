package com.bytedance.ugc.wallet.model;

/**
 * A bank card to bind: its number, the holder's name and ID card number and phone; then the SMS
 * code typed and the ref that the card check gave.
 */
public class BindBankInfo {
    private final String bankNum;
    private final String name;
    private final String id;
    private final String phoneNum;
    private String verifyCode;
    private String ref;

    public BindBankInfo(String bankNum, String name, String id, String phoneNum) {
        this.bankNum = bankNum;
        this.name = name;
        this.id = id;
        this.phoneNum = phoneNum;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
