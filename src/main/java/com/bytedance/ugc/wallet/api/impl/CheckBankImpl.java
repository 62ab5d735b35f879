/*
 * Checks bank-card details by posting the cardholder name, ID card number, card number and mobile
 * number to the check_bank endpoint, and returns the response mapped onto CheckBankResult.
 * BankBindImpl sends the same four fields under the same keys and adds the SMS captcha and ref.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.CheckBankApi;
import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.bytedance.ugc.wallet.model.CheckBankResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.params.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class CheckBankImpl implements CheckBankApi {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public CheckBankResult checkBank(BindBankInfo model) throws Exception {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 9245, new Class[]{BindBankInfo.class}, CheckBankResult.class)) {
            return (CheckBankResult) PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, 9245, new Class[]{BindBankInfo.class}, CheckBankResult.class);
        } else {
            // A null model is rejected with IllegalStateException before any parameter list or
            // request is built.
            if(model == null){
                throw new IllegalStateException("bank info must not be null");
            }else{
                // The keys real_name, id_card, card_no and mobile match those BankBindImpl uses
                // for the same getters.
                List<HttpParam> httpParams = new ArrayList<>();
                httpParams.add(new HttpParam("real_name",model.getName()));
                httpParams.add(new HttpParam("id_card",model.getID()));
                httpParams.add(new HttpParam("card_no",model.getBankNum()));
                httpParams.add(new HttpParam("mobile",model.getPhoneNum()));
                return ApiClient.requestObjectWithParams("https://wallet-api.example/app/wallet/check_bank/", httpParams, CheckBankResult.class);
            }

        }
    }
}
