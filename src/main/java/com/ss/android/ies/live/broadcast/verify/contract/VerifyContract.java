/*
 * Presenter holds the field checks, the identity submission and the status query. VerifyView
 * receives the Alipay auth result, the failures and the success, and gives a Context.
 */
package com.ss.android.ies.live.broadcast.verify.contract;

import android.content.Context;

import com.ss.android.ies.live.broadcast.verify.response.ZhimaResult;

/** The real-name screen (VerifyFragment) and its presenter (presenter.VerifyPresenter). */
public interface VerifyContract {
    interface Presenter {
        void submitIdentity(String name, String id, String phoneNumber, String backUrl);

        void queryVerifyStatus();

        boolean isValidName(String name);

        boolean isValidPhone(String phoneNumber);

        boolean isValidIdCard(String number);
    }

    interface VerifyView {
        Context getContext();

        void onAlipayAuthUrl(ZhimaResult result);

        void onAlipayFailed(Exception e);

        void onVerifyFailed(Exception e);

        void onVerifySuccess();
    }
}
