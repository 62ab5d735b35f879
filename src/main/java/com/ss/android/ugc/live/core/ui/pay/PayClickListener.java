/*
 * Handles clicks inside PayDialog. The WeChat, Alipay and test buttons each clear the previous
 * selection, show their own mark and record the channel. The pay button does nothing until a
 * channel is picked. It then posts a ChargeEvent on the default EventBus, saves the channel as the
 * last used one and logs two analytics events.
 */
package com.ss.android.ugc.live.core.ui.pay;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ugc.wallet.event.ChargeEvent;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.basemodel.essay.settings.AppSettingsBase;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ugc.live.core.ui.R;

import de.greenrobot.event.EventBus;

public class PayClickListener implements View.OnClickListener {
  final PayDialog dialog;

  PayClickListener(PayDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.wx_pay) {
      dialog.resetPayChannels();
      dialog.wxSelect.setVisibility(View.VISIBLE);
      dialog.payChannel = PayRequestChannel.WX;
    } else if (id == R.id.ali_pay) {
      dialog.resetPayChannels();
      dialog.alipaySelect.setVisibility(View.VISIBLE);
      dialog.payChannel = PayRequestChannel.ALIPAY;
    } else if (id == R.id.test_pay) {
      dialog.resetPayChannels();
      dialog.testSelect.setVisibility(View.VISIBLE);
      dialog.payChannel = PayRequestChannel.TEST;
    } else if (id == R.id.pay_btn) {
      if (dialog.payChannel != null) {
        if (dialog.payChannel == PayRequestChannel.WX) {
          // WeChat is checked before anything is posted: if the app is missing or its pay API
          // isn't supported, a toast is shown and the click ends with no event and no saved
          // channel.
          if (!AppSettingsBase.inst().getWXAPI(dialog.context).isWXAppInstalled()) {
                  UIUtils.displayToast(dialog.context, R.string.wx_pay_not_install);
            return;
          } else if (!WXPayHelper
              .isWXPaySupported(AppSettingsBase.inst().getWXAPI(dialog.context))) {
            UIUtils.displayToast(dialog.context, R.string.wx_pay_not_support);
            return;
          }
        }
        EventBus.getDefault().post(new ChargeEvent(dialog.chargeDeal, dialog.payChannel));
        // name() stores the enum constant's name, e.g. WX.
        SharePrefCache.inst().setLastPayChannel(dialog.payChannel.name());
        switch (dialog.payChannel) {
          case WX:
            MobClickCombiner.onEvent(dialog.getContext(), "recharge_pay", "weixin");
            break;
          case ALIPAY:
            MobClickCombiner.onEvent(dialog.getContext(), "recharge_pay", "Alipay");
            break;
          // The default covers TEST and any other channel.
          default:
            MobClickCombiner.onEvent(dialog.getContext(), "recharge_pay", "TEST");
            break;
        }
        MobClickCombiner.onEvent(dialog.getContext(), "recharge_list",
            String.valueOf(dialog.chargeDeal.getDiamondCount()));
      }
    }
  }
}
