/*
 * Holds the bound card's bank name, card number and notice text; fastjson binds each field by its
 * annotated key, not by the field's name.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The bank card that the wallet withdraws to, and the bank's notice.
 */
public class BankPayInfo {
    @JSONField(name = "bank_name")
    private String bankName;
    /**
     * The server sends card_no; the getter and setter still say bankNum, so search by the key when
     * tracing where the value comes from.
     */
    @JSONField(name = "card_no")
    private String bankNum;
    @JSONField(name = "notice")
    private String bankNotice;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }
}
