/*
 * Posts one user setting to the settings endpoint: a key, a value and an optional JSON extra. It
 * then reports the outcome to a WeakHandler. run performs the request through sendSetting and then
 * sends one message. The message's what code is 7004 on success and 7005 otherwise, with the key
 * as obj and the value's truth in arg1.
 */
package com.ss.android.essay.base.settings.api;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateSettingTask extends JsonCommonParams
{
  public static ChangeQuickRedirect changeQuickRedirect;
  public WeakHandler handler;
  public String key;
  public JSONObject extra;
  public String value;

  public UpdateSettingTask(String key, String value, JSONObject jsonObject, WeakHandler weakHandler)
  {
    this.key = key;
    this.value = value;
    this.extra = jsonObject;
    this.handler = weakHandler;
  }

  /**
   * Returns true only when the response parses as JSON and isSuccess accepts it. A network or
   * parse exception is printed and yields false, and so does a response that isSuccess rejects.
   */
  private boolean sendSetting()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 513, new Class[0], Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 513, new Class[0], Boolean.TYPE)).booleanValue();
    List<HttpParam> localList = new ArrayList<>();
    localList.add(new HttpParam("key", this.key));
    localList.add(new HttpParam("value", this.value));
    // extra is sent as its JSON string form and is left out entirely when it is null.
    if (this.extra != null)
      localList.add(new HttpParam("extra", this.extra.toString()));
    try
    {
      String str = "https://app.example/user/update_setting/v1/";
      str = NetworkUtils.executePost(512000, str, localList);
      JSONObject jsonObject = new JSONObject(str);
      if (isSuccess(jsonObject))
        return true;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      return false;
    }
    return false;
  }

  @Override
  public void run()
  {
	  if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 512, new Class[0], Void.TYPE))
		  PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 512, new Class[0], Void.TYPE);
	  else
	  {
		  super.run();
		  boolean success = sendSetting();
		  Message message = this.handler.obtainMessage(success ? 7004 : 7005);
		  message.obj = this.key;
		  // arg1 is 1 only for the exact string "true"; "false", "TRUE" or any other text gives 2.
		  message.arg1 = (this.value.equals("true") ? 1 : 2);
		  message.sendToTarget();
	  }
  }
}
