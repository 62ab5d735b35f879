/*
 * Adds the device's location values to the JS bridge's response params. handle hands params to
 * putLocationData, which needs getActivity to return a live Activity. It then builds one new
 * EssayStateChecker and writes plain, bd_ and am_ coordinate pairs only for the sources that
 * checker reports having.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 获取地理位置信息 <br>
 * 访问端:Android设备<br>
 *
 */
public class LocationInfoJsMethod implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  private WeakReference<Context> contextRef;

  public LocationInfoJsMethod(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
  }

  /**
   * Replaced by a new EssayStateChecker on every putLocationData call; no other method of this
   * class reads it.
   */
  private EssayStateChecker locationData;

  @Override
  public void handle(JsMessage jsMsg, JSONObject params)
          throws Exception {
    if (PatchProxy.isSupport(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1278, new Class[] { JsMessage.class, JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1278, new Class[] { JsMessage.class, JSONObject.class }, void.class);
      return;
    }
    putLocationData(params);
  }

  private void putLocationData(JSONObject data) throws Exception {
    if (PatchProxy.isSupport(new Object[] { data }, this, changeQuickRedirect, false, 1279, new Class[] { JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { data }, this, changeQuickRedirect, false, 1279, new Class[] { JSONObject.class }, void.class);
      return;
    }
    // The Activity only gates the work: it is not passed to the checker, but without it no
    // location keys are written.
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    locationData = new EssayStateChecker();
    if(locationData!=null) {

      // Each source adds its longitude and latitude as a pair only when its has check is true, so
      // a page may get any mix of the three sources or none of them.
      if (locationData.hasLocation()) {
        data.put("longitude", locationData.longitude);
        data.put("latitude", locationData.latitude);
      }
      if (locationData.hasBdLocation()) {
        data.put("bd_longitude", locationData.bdLongitude);
        data.put("bd_latitude", locationData.bdLatitude);
        // Within the bd source, the city is put only when non-empty and the time only when greater
        // than 0.
        if (!StringUtils.isEmpty(locationData.bdCity)) {
          data.put("bd_city", locationData.bdCity);
        }
        if (locationData.bdLocTime > 0) {
          data.put("bd_loc_time", locationData.bdLocTime);
        }
      }
      if (locationData.hasAmLocation()) {
        data.put("am_longitude", locationData.amLongitude);
        data.put("am_latitude", locationData.amLatitude);
        // The am source follows the same rule: am_city only if non-empty, am_loc_time only if
        // above 0.
        if (!StringUtils.isEmpty(locationData.amCity)) {
          data.put("am_city", locationData.amCity);
        }
        if (locationData.amLocTime > 0) {
          data.put("am_loc_time", locationData.amLocTime);
        }
      }
    }
  }

  public Activity getActivity() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1280, new Class[0], Activity.class)) {
      return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1280, new Class[0], Activity.class);
    }
    // Returns the Context cast to Activity, or null when it has been collected or is not an
    // Activity.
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
