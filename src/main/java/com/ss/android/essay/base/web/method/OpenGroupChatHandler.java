/*
 * Handles a JS bridge call that opens a group chat: the call's params are copied field by field
 * into a Bundle and handed, together with the group id and the host Activity, to the
 * ImModuleService found through ServiceLocator. The Context is held only through a WeakReference,
 * and getActivity turns it into an Activity or null. When either the Activity or the service is
 * missing, no chat is opened and false comes back. Each method first asks PatchProxy whether a
 * replacement is installed in changeQuickRedirect and, if so, forwards the call to it instead of
 * running its own body.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_im.module.ImModuleService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenGroupChatHandler implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Weak, so this handler does not keep the page's Context alive; it may be cleared at any time.
   */
  private WeakReference<Context> contextRef;

  public OpenGroupChatHandler(WeakReference<Context> context) {
    contextRef = context;
  }

  /**
   * Works only from call.params, which it passes on to openGroupChat.
   */
  @Override
  public void call(JsMessage call, JSONObject jsonObject) throws Exception {
    if (PatchProxy.isSupport(new Object[]{call, jsonObject}, this, changeQuickRedirect, false, 1305, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{call, jsonObject}, this, changeQuickRedirect, false, 1305, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE);
    } else {
      openGroupChat(call.params);
    }
  }

  private boolean openGroupChat(JSONObject params) {
    if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 1306, new Class[]{JSONObject.class}, Boolean.TYPE)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 1306, new Class[]{JSONObject.class}, Boolean.TYPE);
    } else {
      // Missing keys fall back to the org.json defaults, 0 for the numeric fields and an empty
      // string for the text fields, so absent values still reach the Bundle rather than being left
      // out.
      int appId = params.optInt("app_id");
      String groupId = params.optString("group_id");
      long groupShortId = params.optLong("group_short_id");
      String name = params.optString("name");
      String avatarUrl = params.optString("avatar_url");
      String description = params.optString("description");
      int level = params.optInt("level");
      long owner = params.optLong("owner");
      long creator = params.optLong("creator");
      int permission = params.optInt("permission");
      int groupType = params.optInt("group_type");
      String notice = params.optString("notice");
      String managers = params.optString("managers");
      long createTime = params.optLong("create_time");
      long modifyTime = params.optLong("modify_time");
      int status = params.optInt("status");
      int memberCount = params.optInt("member_count");
      String location = params.optString("location");
      String extra = params.optString("extra");

      // The Activity is checked after parsing; a cleared or non-Activity context returns false
      // before any Bundle is built.
      Activity activity = getActivity();
      if (activity == null) {
        return false;
      }

      Bundle data = new Bundle();
      data.putInt("app_id", appId);
      data.putString("group_id", groupId);
      data.putLong("group_short_id", groupShortId);
      data.putString("name", name);
      // The JSON key avatar_url is stored under the Bundle key avatarUrl; every other field keeps
      // its JSON key name.
      data.putString("avatarUrl", avatarUrl);
      data.putString("description", description);
      data.putInt("level", level);
      data.putLong("owner", owner);
      data.putLong("creator", creator);
      data.putInt("permission", permission);
      data.putInt("group_type", groupType);
      data.putString("notice", notice);
      data.putString("managers", managers);
      data.putLong("create_time", createTime);
      data.putLong("modify_time", modifyTime);
      data.putInt("status", status);
      data.putInt("member_count", memberCount);
      data.putString("location", location);
      data.putString("extra", extra);

      // The lookup can yield null, in which case false is returned; otherwise the result is
      // whatever handleDeepLink reports for this group id and Bundle.
      ImModuleService service = ServiceLocator.getService(ImModuleService.class);
      if (service == null) return false;

      return service.handleDeepLink(activity, groupId, data);
    }
  }

  /**
   * Returns null when the reference is absent, has been cleared, or holds a Context that is not an
   * Activity, such as an application context.
   */
  public Activity getActivity() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1307, new Class[0], Activity.class)) {
      return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1307, new Class[0], Activity.class);
    } else {
      Activity activity = null;
      Context mContext = contextRef != null ? contextRef.get() : null;
      if (mContext == null) {
        return null;
      }
      if (mContext instanceof Activity) {
        activity = (Activity) mContext;
      }
      return activity;
    }
  }
}
