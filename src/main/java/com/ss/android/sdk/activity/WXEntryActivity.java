/*
 * A short-lived entry point for Weixin SDK responses. onCreate builds an IWXAPI from the
 * configured app id, lets it dispatch the launching intent to this handler, then finishes. An auth
 * response goes to WeixinAuthHelper with a WeixinAuthListener. The activity also registers with
 * AccountManager, so onAccountRefresh can report a failed login and unregister.
 */
package com.ss.android.sdk.activity;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.weixin.WeixinAuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity
  implements AppHost, IWXAPIEventHandler
{
  WeixinAuthHelper.AuthCallback authListener = new WeixinAuthListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String appId = BaseAppData.inst().getWxAppId();
    IWXAPI wxapi = null;
    // With no app id there is no API object, so the intent is never handled and the activity just
    // finishes.
    if (!StringUtils.isEmpty(appId))
      wxapi = WXAPIFactory.createWXAPI(this, appId, true);
    if (wxapi != null)
      wxapi.handleIntent(getIntent(), this);
    finish();
  }

  @Override
  public void onReq(BaseReq req)
  {
  }

  @Override
  public void onResp(BaseResp resp)
  {
    // type 1 is the auth response
    if ((1 == resp.getType()) && ((resp instanceof SendAuth.Resp)))
    {
      // The listener is added before the helper runs, so a refresh started from its callbacks
      // reaches onAccountRefresh.
      AccountManager.getInstance().addListener(this);
      WeixinAuthHelper.handleAuthResponse((SendAuth.Resp)resp, this.authListener);
      finish();
    }
  }

  @Override
  public void onAccountRefresh(boolean success, int messageResId)
  {
    // Unregisters on the first refresh; the toast appears only on failure and while the activity
    // is still active.
    AccountManager.getInstance().removeListener(this);
    if (!success && isActive())
      UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, messageResId);
  }
}
