/*
 * Fetches the user's settings on a background ThreadPlus and hands them to a WeakHandler. start
 * launches the thread only when the static running flag is clear, and run clears the flag after
 * fetching, so one fetch runs at a time across all instances. fetchSettings parses the response's
 * data object into UserSettings and sends it with code 7991. Any failure sends 7992 with no
 * payload.
 */
package com.ss.android.essay.base.settings.api;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

public class UserSettingsFetcher extends ThreadPlus
{
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Shared by every instance. It is volatile so that the clear done in run on the worker thread is
   * seen by later start calls on other threads.
   */
  public static volatile boolean running = false;
  private WeakHandler handler;
  /**
   * One UserSettings per fetcher, filled in place and sent as the obj of the success message.
   */
  private UserSettings settings;

  public UserSettingsFetcher(WeakHandler weakHandler)
  {
    this.handler = weakHandler;
    this.settings = new UserSettings();
  }

  private void fetchSettings()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 516, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 516, new Class[0], Void.TYPE);
      return;
    }
    try
    {
      String str = "https://app.example/user/settings/v1/";
      str = NetworkUtils.executeGet(512000, str);
      JSONObject jsonObject = new JSONObject(str);
      // Each field is read with getBoolean or getInt, so a missing or mistyped key throws and the
      // catch below turns the whole fetch into the failure message.
      if (JsonCommonParams.isSuccess(jsonObject))
      {
        JSONObject data = jsonObject.getJSONObject("data");
        this.settings.locationVisible = data.getBoolean("location_visibility");
        this.settings.allowPush = data.getBoolean("allow_push");
        this.settings.blockType = data.getInt("block_type");
        this.settings.showAgreementDialog = data.getBoolean("should_show_agreement_dialog");
        this.settings.agreementThreshold = data.getInt("show_agreement_threshold");
        this.settings.openImGroup = data.getBoolean("open_im_group");
        Message message = this.handler.obtainMessage(7991);
        message.obj = this.settings;
        message.sendToTarget();
        return;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Reached both when isSuccess rejects the response and after a caught exception.
    Message message = this.handler.obtainMessage(7992);
    message.sendToTarget();
  }

  @Override
  public void run()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 515, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 515, new Class[0], Void.TYPE);
      return;
    }
    super.run();
    fetchSettings();
    // Cleared only after fetchSettings returns, which covers the failure path too, since
    // fetchSettings catches its own exceptions.
    running = false;
  }

  @Override
  public void start()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 514, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 514, new Class[0], Void.TYPE);
      return;
    }
    // only one fetch at a time
    if (!running)
    {
      running = true;
      super.start();
    }
  }

  public class UserSettings
  {
    public boolean locationVisible;

    public boolean allowPush;

    public int blockType;

    public boolean showAgreementDialog;

    public int agreementThreshold;

	public boolean openImGroup;

  }
}
