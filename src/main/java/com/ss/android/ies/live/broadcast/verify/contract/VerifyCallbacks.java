/*
 * Collects the contracts of the verification flow: an uploader that checks the name, ID card
 * number and phone and sends photos and the final submission, a view that receives failure,
 * success and sesame auth results, and a hook that passes on where verification started.
 */
package com.ss.android.ies.live.broadcast.verify.contract;

import android.content.Context;

import com.ss.android.ies.live.broadcast.verify.model.SesameAuthInfo;

public class VerifyCallbacks {
    public interface VerifyUploader {
        boolean isRealNameValid(String realName);

        boolean isIdCardValid(String idCard);

        boolean isPhoneValid(String phone);

        void uploadAvatar(String uri);

        void submitVerify(String realName, String idCard, String phone, String front, String back);

    }

    public interface VerifyView {
        Context getContext();

        void onCertificationFailed(Exception e);

        void onRequestFailed(Exception e);

        void onVerifySuccess();

        void onSesameAuthInfo(SesameAuthInfo info);
    }

    public interface PathCallback {
        void setVerifyFrom(String verifyFrom);
    }
}
