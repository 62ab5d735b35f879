/*
 * Reacts to the live SDK's gift-version callback. A newly loaded GiftVersionInfo is saved through
 * GiftUpdateUtils, and GiftHotUpdateService is then started with the stored context. A failed
 * lookup is ignored. The host reference is kept but not read here.
 */
package com.ss.android.essay.module_live.service;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.GiftHotUpdateService;
import com.ss.android.ies.live.sdk.gift.model.GiftVersionInfo;
import com.ss.android.ies.live.sdk.gift.mvp.GiftVersionCallback;
import com.ss.android.ies.live.sdk.helper.GiftUpdateUtils;

public class GiftUpdateListener implements GiftVersionCallback {

  public static ChangeQuickRedirect patchRedirect;
  final LiveServiceImpl host;
  final Context context;

  GiftUpdateListener(LiveServiceImpl liveServiceImpl, Context context) {
    this.host = liveServiceImpl;
    this.context = context;
  }

  /**
   * A failed version lookup leaves the saved version info and the update service untouched.
   */
  @Override
  public void onGiftVersionFailed(Exception exception) {
  }

  @Override
  public void onGiftVersionLoaded(GiftVersionInfo giftVersionInfo) {
    if (PatchProxy.isSupport(new Object[]{
        giftVersionInfo}, this, patchRedirect, false, 6003,
        new Class[]{GiftVersionInfo.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          giftVersionInfo}, this, patchRedirect, false, 6003,
          new Class[]{GiftVersionInfo.class}, Void.TYPE);
      return;
    }
    // The info is saved before the service starts, so it is already stored when startService runs.
    // A failure to start is only printed, and the saved info stays.
    GiftUpdateUtils.saveGiftVersionInfo(this.context, giftVersionInfo);
    try {
      this.context.startService(
          new Intent(this.context, GiftHotUpdateService.class));
      return;
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
