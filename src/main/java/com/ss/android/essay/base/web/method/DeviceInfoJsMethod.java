/*
 * Fills the JS bridge's response params with device, app and network details for the calling page.
 * handle passes the params object to putDeviceInfo, which writes into it in place. Writing only
 * happens when getActivity finds the weak Context still alive and an Activity; otherwise params
 * stay unchanged. Device ids come from CommonParamsUtil, app fields from AppData, and OS fields
 * from Build.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.CommonParamsUtil;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取设备信息 <br>
 * 访问端:Android设备<br>
 *
 */
public class DeviceInfoJsMethod implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  private WeakReference<Context> contextRef;

  public DeviceInfoJsMethod(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params)
          throws Exception {
    if (PatchProxy.isSupport(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1289, new Class[] { JsMessage.class, JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1289, new Class[] { JsMessage.class, JSONObject.class }, void.class);
      return;
    }
    putDeviceInfo(params);
  }

  private void putDeviceInfo(JSONObject data) throws Exception {
    if (PatchProxy.isSupport(new Object[] { data }, this, changeQuickRedirect, false, 1290, new Class[] { JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { data }, this, changeQuickRedirect, false, 1290, new Class[] { JSONObject.class }, void.class);
      return;
    }
    // Everything below needs an Activity, so a collected or non-Activity Context leaves data
    // without any of these keys.
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    //屏幕宽度
    data.put("screen_width", UIUtils.getScreenWidth(activity));

    //获取iid,device_id,openudid
    Map<String,String> map = new HashMap<String, String>();
    // putDeviceParams fills the map, from which only install_id, device_id and openudid are read;
    // each is put only when non-empty, and install_id is written under the key iid.
    CommonParamsUtil.putDeviceParams(activity,map);
    String iid = map.get("install_id");
    if (!StringUtils.isEmpty(iid))
      data.put("iid",iid);
    String did = map.get("device_id");
    if (!StringUtils.isEmpty(did))
      data.put("device_id",did);

    //获取网络状态
    String ac = NetworkUtils.getNetworkAccessType(activity);
    // ac is left out when the access type string is empty.
    if (!StringUtils.isEmpty(ac))
      data.put("ac",ac);

    // These four app fields are put on every call, with no emptiness check.
    data.put("channel", AppData.inst().getAppContext().getChannel());
    data.put("aid",AppData.inst().getAppContext().getAid());
    data.put("app_name", AppData.inst().getAppContext().getAppName());
    data.put("version_code", AppData.inst().getAppContext().getVersionCode());

    data.put("device_platform","android");

    data.put("device_type", Build.MODEL);
    data.put("os_api",String.valueOf(Build.VERSION.SDK_INT));
    String version = Build.VERSION.RELEASE;
    // os_version keeps at most 10 characters, so "1.2.3.4.5.6.7" (13 characters) becomes
    // "1.2.3.4.5.".
    if (version != null && version.length()> 10)
      version = version.substring(0, 10);
    data.put("os_version", version);

    String uuid = AppData.inst().getAppContext().getUuid();
    // uuid is put only when AppLog does not treat it as an invalid id.
    if (!AppLog.isInvalidId(uuid))
      data.put("uuid",uuid);

    // openudid is taken from the same map that putDeviceParams filled above.
    String OpenUDID = map.get("openudid");
    if (!StringUtils.isEmpty(OpenUDID))
      data.put("openudid",OpenUDID);
  }

  public Activity getActivity() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1291, new Class[0], Activity.class)) {
      return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1291, new Class[0], Activity.class);
    }
    // Returns the Context cast to Activity only when it is still reachable and is an Activity; a
    // null result makes putDeviceInfo add nothing.
    Context context = contextRef != null ? contextRef.get() : null;
    if (context == null) {
      return null;
    }

    if (context instanceof Activity) {
      return (Activity) context;
    }
    return null;
  }
}
