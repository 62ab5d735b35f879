/*
 * Bottom-sheet dialog where the user picks how to pay for a ChargeDeal. bindDeal and onCreate may
 * run in either order: whichever comes second calls updateView, which needs both the views and the
 * deal. updateView shows the prices and preselects the last used channel. The row and pay
 * listeners are separate classes that work on this dialog's package-private fields. A row tap
 * calls resetSelection and then sets one mark and payChannel, and the pay button reads payChannel
 * and deal.
 */
package com.bytedance.ugc.wallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ugc.wallet.R;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 充值支付方式选择弹框
 */
public class PayDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * At most one of wxSelect, alipaySelect and testSelect is visible at a time, matching
     * payChannel.
     */
    ImageView wxSelect;
    ImageView alipaySelect;
    private View wxPayView;
    private View wxPayDivider;
    private View aliPayView;
    private View aliPayDivider;
    private View testPayView;
    private View testPayDivider;
    ChargeDeal deal;
    private TextView priceView;
    private TextView realPriceView;
    /**
     * Channel to pay with. It is null after resetSelection and until a row or updateView sets it,
     * and the pay button ignores taps while it is null.
     */
    PayRequestChannel payChannel;
    /**
     * The listeners are built together with the dialog and attached to their views in onCreate.
     */
    private View.OnClickListener wxClickListener = new WxPayClickListener(this);
    private View.OnClickListener alipayClickListener = new AlipayClickListener(this);
    private View.OnClickListener testClickListener = new TestPayClickListener(this);
    private View.OnClickListener payClickListener = new PayConfirmClickListener(this);
    
    View testSelect;
    /**
     * Context given to the constructor. The pay button uses it for toasts and for creating the
     * WeChat API.
     */
    Context context;

    public PayDialog(Context context) {
        super(context, R.style.pay_dialog);
        this.context = context;
    }

    @Override
    public void bindDeal(ChargeDeal deal) {
        if (PatchProxy.isSupport(new Object[]{deal}, this, changeQuickRedirect, false, 9110, new Class[]{ChargeDeal.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{deal}, this, changeQuickRedirect, false, 9110, new Class[]{ChargeDeal.class}, Void.TYPE);
            return;
        }
        this.deal = deal;
        // priceView is assigned only in onCreate. While it is null the views don't exist yet, and
        // onCreate will call updateView once they do.
        if (priceView != null) {
            updateView();
        }
    }

    private void updateView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9111, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9111, new Class[0], Void.TYPE);
            return;
        }
        // Prices are kept in hundredths of the shown unit and divided by 100f, so a price of 600
        // is passed to the format as 6.0.
        priceView.setText(getContext().getString(R.string.pay_price_format, deal.getPrice() / 100f));
        // The exchange price gets two decimals after the currency label: 1250 becomes the label
        // followed by "12.50".
        realPriceView.setText(getContext().getString(R.string.rmb_unit_label) + String.format("%.2f", deal.getExchangePrice() / 100f));

        // All marks are cleared first so that only the restored channel's mark is left showing.
        resetSelection();
        String lastPayChannel = WalletSdkContext.getInstance().getUserInfo().getLastPayChannel();
        // With no stored channel, as on first use, WeChat is the default.
        if (StringUtils.isEmpty(lastPayChannel)) {
            payChannel = PayRequestChannel.WX;
        } else {
            payChannel = PayRequestChannel.valueOf(lastPayChannel);
        }
        // ALIPAY gets its own mark, and TEST too in sandbox mode. Outside sandbox mode a stored
        // TEST becomes WX. WX and any other stored channel preselect WeChat.
        switch (payChannel) {
            case ALIPAY:
                alipaySelect.setVisibility(View.VISIBLE);
                break;
            case TEST:
                if (WalletSdkContext.getInstance().getUserInfo().isTestSandbox()) {
                    testSelect.setVisibility(View.VISIBLE);
                    break;
                }
                payChannel = PayRequestChannel.WX;
                // fall through
            default:
                wxSelect.setVisibility(View.VISIBLE);
        }
        updatePayOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9112, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9112, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        // Full width, wrap-content height, anchored to the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        priceView = (TextView) findViewById(R.id.price);
        realPriceView = (TextView) findViewById(R.id.real_price);
        wxSelect = (ImageView) findViewById(R.id.wx_select);
        alipaySelect = (ImageView) findViewById(R.id.alipay_select);
        wxPayView = findViewById(R.id.wx_pay);
        wxPayDivider = findViewById(R.id.wx_pay_divider);
        aliPayView = findViewById(R.id.ali_pay);
        aliPayDivider = findViewById(R.id.ali_pay_divider);
        testPayView = findViewById(R.id.test_pay);
        testPayDivider = findViewById(R.id.test_pay_divider);
        testSelect = findViewById(R.id.test_select);
        View payBtn = findViewById(R.id.pay_btn);
        wxPayView.setOnClickListener(wxClickListener);
        aliPayView.setOnClickListener(alipayClickListener);
        testPayView.setOnClickListener(testClickListener);
        payBtn.setOnClickListener(payClickListener);
        // If bindDeal ran before the dialog was shown, the deal is already stored and the price
        // views now exist.
        if (deal != null) {
            updateView();
        }
    }

    /**
     * Hides every mark and clears payChannel. Callers set the new choice after calling this.
     */
    final void resetSelection() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9113, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9113, new Class[0], Void.TYPE);
            return;
        }
        alipaySelect.setVisibility(View.GONE);
        wxSelect.setVisibility(View.GONE);
        testSelect.setVisibility(View.GONE);
        payChannel = null;
    }

    /**
     * Sandbox mode shows only the test row and its divider; otherwise only the WeChat and Alipay
     * rows and their dividers are shown. The flag is read again on each call.
     */
    private void updatePayOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9114, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9114, new Class[0], Void.TYPE);
        } else if (WalletSdkContext.getInstance().getUserInfo().isTestSandbox()) {
            // 仅显示测试支付
            wxPayView.setVisibility(View.GONE);
            wxPayDivider.setVisibility(View.GONE);
            aliPayView.setVisibility(View.GONE);
            aliPayDivider.setVisibility(View.GONE);
            testPayView.setVisibility(View.VISIBLE);
            testPayDivider.setVisibility(View.VISIBLE);
        } else {
            // 显示微信和支付宝
            wxPayView.setVisibility(View.VISIBLE);
            wxPayDivider.setVisibility(View.VISIBLE);
            aliPayView.setVisibility(View.VISIBLE);
            aliPayDivider.setVisibility(View.VISIBLE);
            testPayView.setVisibility(View.GONE);
            testPayDivider.setVisibility(View.GONE);
        }
    }
}
