/*
 * Shows the bank card currently bound to the wallet, as its bank name and card number, and offers
 * to move on to BankWithdrawGuideActivity to change it. onCreate inflates the layout, initViews
 * looks up the views and makes this activity the click handler for confirm and back, and then
 * showBankInfo fills in the texts. If the cached WalletInfo or its BankPayInfo is missing, only
 * the title is set and the bank views keep their layout defaults.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ugc.wallet.model.BankPayInfo;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class BankChangeCardActivity extends com.bytedance.ies.uikit.base.ToastBaseActivity implements View.OnClickListener {


    /**
     * Static hook for the PatchProxy guards. When isSupport reports true, the patched code handles
     * the call and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private TextView bankTitleView;
    private TextView bankTipsView;
    private View confirmButton;
    private View backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If this guard dispatches, neither super.onCreate nor the view setup runs.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7247, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7247, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_change_card);
        // showBankInfo writes to the views that initViews looks up, so it must run second.
        initViews();
        showBankInfo();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7248, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7248, new Class[0], Void.TYPE);
            return;
        }
        titleView = (TextView)findViewById(R.id.title);
        bankTitleView = (TextView)findViewById(R.id.bank_title);
        bankTipsView = (TextView)findViewById(R.id.bank_tips);
        confirmButton = findViewById(R.id.confirm_btn);
        backButton = findViewById(R.id.back);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void showBankInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7249, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7249, new Class[0], Void.TYPE);
            return;
        }
        // The title is set before the null checks, so it appears even when there is no bank info.
        titleView.setText(R.string.bank_change_title);
        WalletInfo walletInfo = WalletManager.getInstance().getWalletInfo();
        if (walletInfo == null) {
            return;
        }
        // A wallet with no bank card bound returns here and leaves the bank texts unset.
        BankPayInfo bankPayInfo = walletInfo.getBankPayInfo();
        if (bankPayInfo == null) {
            return;
        }
        String bankName = bankPayInfo.getBankName();
        String bankNum = bankPayInfo.getBankNum();
        // The strings are formatted with LiveSDKContext's context, not with this activity.
        Context context = LiveSDKContext.inst().getContext();
        // bank_card_info takes the bank name and then the card number, while bank_card_tips below
        // takes only the card number.
        bankTitleView.setText(context.getString(R.string.bank_card_info, bankName, bankNum));
        bankTipsView.setText(context.getString(R.string.bank_card_tips, bankNum));
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7250, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7250, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Clicks are routed by view id. Only confirm_btn and back do anything; any other id is
        // ignored.
        int viewId = v.getId();
        if (viewId == R.id.confirm_btn) {
            Intent intent = new Intent(this, BankWithdrawGuideActivity.class);
            // This activity is not finished here, so pressing back on the next screen returns to
            // this one.
            startActivity(intent);
        } else if (viewId == R.id.back) {
            finish();
        }
    }
}
