/*
 * Shows a bottom-sheet dialog for paying one ChargeDeal, with its price and a choice of WeChat,
 * Alipay or test payment. The deal may arrive before or after onCreate: bindDeal refreshes once
 * the views exist, and onCreate refreshes if a deal is already bound. A refresh formats the price
 * and restores the last used channel from SharePrefCache. It then lets updatePayOptions hide rows
 * and override that choice. Pressing pay posts a PayChannelEvent on the EventBus, remembers the
 * channel and logs analytics events.
 */
package com.ss.android.ugc.live.core.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ugc.wallet.event.PayChannelEvent;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.ui.BaseDialog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ugc.live.core.ui.R;

import de.greenrobot.event.EventBus;

public class PayDialog extends BaseDialog {
   View aliPayDividerView;
   View aliPayView;
   ImageView alipaySelectView;
   private ChargeDeal chargeDeal;
   /**
    * The selected channel; while it is null, the pay button does nothing.
    */
   private PayRequestChannel channel;
   /**
    * Each channel row clears all check marks before showing its own, so one mark stays visible.
    * For WeChat, the pay button first checks that the app is installed and supports payment, and
    * otherwise shows a toast and stops.
    */
   private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         int viewId = view.getId();
         if(viewId == R.id.wx_pay) {
            PayDialog.this.resetSelection();
            PayDialog.this.wxSelectView.setVisibility(View.VISIBLE);
            PayDialog.this.channel = PayRequestChannel.WX;
         } else if(viewId == R.id.ali_pay) {
            PayDialog.this.resetSelection();
            PayDialog.this.alipaySelectView.setVisibility(View.VISIBLE);
            PayDialog.this.channel = PayRequestChannel.ALIPAY;
         } else if(viewId == R.id.test_pay) {
            PayDialog.this.resetSelection();
            PayDialog.this.testSelectView.setVisibility(View.VISIBLE);
            PayDialog.this.channel = PayRequestChannel.TEST;
         } else if(viewId == R.id.pay_btn && PayDialog.this.channel != null) {
            if(PayDialog.this.channel == PayRequestChannel.WX) {
               if(!EssayAppData.inst().getWXAPI(PayDialog.this.context).isWXAppInstalled()) {
                  UIUtils.displayToast(PayDialog.this.context, R.string.wx_pay_not_install);
                  return;
               }

               if(!WXPayHelper.isWXPaySupported(EssayAppData.inst().getWXAPI(PayDialog.this.context))) {
                  UIUtils.displayToast(PayDialog.this.context, R.string.wx_pay_not_support);
                  return;
               }
            }

            EventBus.getDefault().post(new PayChannelEvent(PayDialog.this.chargeDeal, PayDialog.this.channel));
            // Stored by enum name so that refreshView can turn it back into a channel with valueOf
            // the next time the dialog opens.
            SharePrefCache.inst().setLastPayChannel(PayDialog.this.channel.name());
            switch(PayDialog.this.channel) {
            case ALIPAY:
               MobClickCombiner.onEvent(PayDialog.this.getContext(), "recharge_pay", "Alipay");
               break;
            case WX:
               MobClickCombiner.onEvent(PayDialog.this.getContext(), "recharge_pay", "weixin");
               break;
            default:
               MobClickCombiner.onEvent(PayDialog.this.getContext(), "recharge_pay", "TEST");
               break;
            }

            // A second event records the deal's diamond count as text.
            MobClickCombiner.onEvent(PayDialog.this.getContext(), "recharge_list", String.valueOf(PayDialog.this.chargeDeal.getDiamondCount()));
         }

      }
   };
   private Context context;
   TextView realPriceView;
   View testPayDividerView;
   View testPayView;
   View testSelectView;
   View wxPayDividerView;
   View wxPayView;
   ImageView wxSelectView;
   View payButton;

   public PayDialog(Context context) {
      super(context, R.style.pay_dialog);
      this.context = context;
   }

   private void refreshView() {
      // The exchange price is divided by 100 and formatted with %.2f, so a price of 600 shows as
      // the unit label followed by 6.00.
      TextView priceView = this.realPriceView;
      String unitLabel = this.getContext().getString(R.string.rmb_unit_label);
      String priceText = unitLabel + String.format("%.2f", new Object[]{Float.valueOf(this.chargeDeal.getExchangePrice() / 100.0F)});
      priceView.setText(priceText);
      this.resetSelection();
      String lastPayChannel = SharePrefCache.inst().getLastPayChannel();
      // With no stored channel, WeChat is the default. A stored name that matches no enum constant
      // makes valueOf throw IllegalArgumentException.
      if(StringUtils.isEmpty(lastPayChannel)) {
         this.channel = PayRequestChannel.WX;
      } else {
         this.channel = PayRequestChannel.valueOf(lastPayChannel);
      }

      switch(this.channel) {
      case ALIPAY:
         this.alipaySelectView.setVisibility(View.VISIBLE);
         break;
      case TEST:
         this.testSelectView.setVisibility(View.VISIBLE);
         break;
      default:
         this.wxSelectView.setVisibility(View.VISIBLE);
      }

      // Runs last because it may hide rows and replace the restored channel with Alipay.
      this.updatePayOptions();
   }

   /**
    * Must run before refreshView, which reads these views; all four clickable views share one
    * listener.
    */
   private void initViews() {
      this.realPriceView = (TextView) this.findViewById(R.id.real_price);
      this.wxSelectView = (ImageView) this.findViewById(R.id.wx_select);
      this.alipaySelectView = (ImageView) this.findViewById(R.id.alipay_select);
      this.wxPayView = this.findViewById(R.id.wx_pay);
      this.wxPayDividerView = this.findViewById(R.id.wx_pay_divider);
      this.aliPayView = this.findViewById(R.id.ali_pay);
      this.aliPayDividerView = this.findViewById(R.id.ali_pay_divider);
      this.testPayView = this.findViewById(R.id.test_pay);
      this.testPayDividerView = this.findViewById(R.id.test_pay_divider);
      this.testSelectView = this.findViewById(R.id.test_select);
      this.payButton = this.findViewById(R.id.pay_btn);
      this.wxPayView.setOnClickListener(this.clickListener);
      this.aliPayView.setOnClickListener(this.clickListener);
      this.testPayView.setOnClickListener(this.clickListener);
      this.payButton.setOnClickListener(this.clickListener);
   }

   /**
    * Also clears channel, so every caller sets a new channel right after this; the pay button is
    * ignored until it does.
    */
   private void resetSelection() {
      this.alipaySelectView.setVisibility(View.GONE);
      this.wxSelectView.setVisibility(View.GONE);
      this.testSelectView.setVisibility(View.GONE);
      this.channel = null;
   }

   private void updatePayOptions() {
      // In the sandbox only the test row is shown; otherwise the test row is hidden and the Alipay
      // row always appears.
      if(SharePrefCache.inst().isTestSandbox()) {
         this.wxPayView.setVisibility(View.GONE);
         this.wxPayDividerView.setVisibility(View.GONE);
         this.aliPayView.setVisibility(View.GONE);
         this.aliPayDividerView.setVisibility(View.GONE);
         this.testPayView.setVisibility(View.VISIBLE);
         this.testPayDividerView.setVisibility(View.VISIBLE);
      } else {
         this.testPayView.setVisibility(View.GONE);
         this.testPayDividerView.setVisibility(View.GONE);
         this.aliPayView.setVisibility(View.VISIBLE);
         this.aliPayDividerView.setVisibility(View.VISIBLE);
         // From this price on only Alipay is offered
         if(this.chargeDeal.getExchangePrice() >= 300000) {
            // At 300000 or more (3000.00 after the division by 100), the WeChat row is hidden.
            // Alipay is then forced as both the check mark and the channel, overriding a restored
            // WeChat choice.
            this.wxPayView.setVisibility(View.GONE);
            this.wxPayDividerView.setVisibility(View.GONE);
            this.alipaySelectView.setVisibility(View.VISIBLE);
            this.channel = PayRequestChannel.ALIPAY;
         } else {
            this.wxPayView.setVisibility(View.VISIBLE);
            this.wxPayDividerView.setVisibility(View.VISIBLE);
         }
      }
   }

   @Override
   public void bindDeal(ChargeDeal chargeDeal) {
      this.chargeDeal = chargeDeal;
      if(this.realPriceView != null) {
         this.refreshView();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.dialog_pay);
      this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.getWindow().setGravity(Gravity.BOTTOM);
      this.initViews();
      if(this.chargeDeal != null) {
         this.refreshView();
      }

   }
}
