/*
 * Submits bank-card binding details together with the SMS captcha to the check_sms_code endpoint
 * and returns the response mapped onto BindBankResult. The BindBankInfo getters are copied one by
 * one into form parameters and sent through ApiClient.requestObjectWithParams. CheckBankImpl sends
 * the same first four fields, but without the captcha and ref.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.BindBankApi;
import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.bytedance.ugc.wallet.model.BindBankResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.params.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class BankBindImpl implements BindBankApi {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public BindBankResult bindBank(BindBankInfo model) throws Exception {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 9231, new Class[]{BindBankInfo.class}, BindBankResult.class)) {
            return (BindBankResult) PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, 9231, new Class[]{BindBankInfo.class}, BindBankResult.class);
        } else {
            // A null model is rejected with IllegalStateException before any parameter list or
            // request is built.
            if(model == null){
                throw new IllegalStateException("bank info must not be null");
            }else{
                // Six fields are sent: the name, ID card, card number and mobile fields also used
                // by CheckBankImpl, plus captcha from getVerifyCode and ref from getRef.
                List<HttpParam> httpParams = new ArrayList<>();
                httpParams.add(new HttpParam("real_name",model.getName()));
                httpParams.add(new HttpParam("id_card",model.getID()));
                httpParams.add(new HttpParam("card_no",model.getBankNum()));
                httpParams.add(new HttpParam("mobile",model.getPhoneNum()));
                httpParams.add(new HttpParam("captcha",model.getVerifyCode()));
                httpParams.add(new HttpParam("ref",model.getRef()));
                return ApiClient.requestObjectWithParams("https://wallet-api.example/app/wallet/check_sms_code/", httpParams, BindBankResult.class);
            }

        }
    }
}
