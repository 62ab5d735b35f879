package com.ss.android.ies.live.broadcast.verify.contract;

/** The Zhima credit certification as SelectVerifyFragment drives it (ZhimaCreditPresenter). */
public interface VerifyUploader {
    void submitZhimaVerify(String name, String idCard, String phone, String returnUrl, String from);

    void loadVerifyStatus(String from);

    boolean isValidName(String name);

    boolean isValidPhone(String phone);

    boolean isValidIdCard(String idCard);
}
