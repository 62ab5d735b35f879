/*
 * Pushes app-side state changes into the page's JavaScript bridge as events. onActivityCreated
 * registers the fragment with AppData as a JavascriptCallback and records the current login state.
 * After that, the three callbacks each build a JSON payload and send it through jsBridge, or
 * through appAdJsBridge when the app downloader is enabled. isUnavailable guards every callback
 * and drops the event when the view is invalid or the bridge for the current mode is null. Each
 * method first lets PatchProxy reroute the call through patchRedirect.
 */
package com.ss.android.essay.base.web;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseBrowserFragment;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsStateFragment extends BaseBrowserFragment implements JavascriptCallback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * This is the last login state this fragment has seen. onUserStateChanged sends an event only
     * when AccountManager reports a different value, so repeated callbacks with an unchanged state
     * are dropped.
     */
    private boolean loggedIn;

    @Override
    public void onActivityCreated(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, 1135, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, 1135, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onActivityCreated(bundle);
            AppData.inst().addJavascriptCallbackListener(this);
            this.loggedIn = AccountManager.getInstance().isLogin();
            // The tag is the runtime class's simple name, so a subclass such as TabBrowserFragment
            // tags the WebView with its own name.
            this.webView.setTag(this.getClass().getSimpleName());
        }
    }

    @Override
    public void setupHeaders() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1136, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1136, new Class[0], Void.TYPE);
        } else {
            super.setupHeaders();
            // Both headers are added after super.setupHeaders(), into the extraHeaders map the
            // parent has prepared. Each header carries the string "1".
            this.extraHeaders.put("NH-SETTING-DAY-MODE", String.valueOf(1));
            this.extraHeaders.put("NH-SETTING-FONT-SIZE", String.valueOf(1));
        }
    }

    public boolean isUnavailable() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1137, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1137, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The result is true when the view is invalid, or when the bridge that matches the
        // downloader flag is null. For example, with the downloader enabled, a null jsBridge does
        // not matter and only appAdJsBridge is checked.
        return !this.isViewValid() || (!BaseAppData.inst().isAppDownloaderEnable() && this.jsBridge == null) || (BaseAppData.inst().isAppDownloaderEnable() && this.appAdJsBridge == null) ? true : false;
    }

    @Override
    public void onEssayStateChanged(String type, long id, int count) {
        if (PatchProxy.isSupport(new Object[]{type, new Long(id), new Integer(count)}, this, patchRedirect, false, 1138, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Long(id), new Integer(count)}, this, patchRedirect, false, 1138, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (id > 0 && !this.isUnavailable()) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", type);
                json.put("id", id);
                // A negative count leaves out the info object, so only type and id are sent. A
                // count of 0 still sends info with count 0.
                if (count >= 0) {
                    JSONObject info = new JSONObject();
                    info.put("count", count);
                    json.put("info", info);
                }

                // The bridge is chosen by the same downloader flag that isUnavailable checked just
                // before.
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    this.jsBridge.sendEventMsg("item_state_change", json);
                } else {
                    this.appAdJsBridge.sendEventMsg("item_state_change", json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribeStateChanged(String type, int id) {
        if (PatchProxy.isSupport(new Object[]{type, id}, this, patchRedirect, false, 1139, new Class[]{String.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{type, id}, this, patchRedirect, false, 1139, new Class[]{String.class, int.class}, void.class);
        } else {
        	// This works like onEssayStateChanged, but takes an int id and never adds an info
        	// object. Both send the item_state_change event name.
        	if (id <= 0 || this.isUnavailable()) {
				return;
			}
        	try {
				JSONObject json = new JSONObject();
				json.put("type", type);
				json.put("id", id);
				if (!BaseAppData.inst().isAppDownloaderEnable()) {
					this.jsBridge.sendEventMsg("item_state_change", json);
				} else {
					this.appAdJsBridge.sendEventMsg("item_state_change", json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    public void onUserStateChanged(boolean isLogin) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1140, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1140, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
        	if (!(this.isUnavailable())) {
        		// The change test uses AccountManager's current state, while the payload uses the
        		// isLogin argument. For example, if loggedIn is false and AccountManager now
        		// reports true, the payload reflects isLogin and loggedIn becomes true; an
        		// identical second callback sends nothing.
        		boolean currentLogin = AccountManager.getInstance().isLogin();
        		if (this.loggedIn != currentLogin) {
        			// loggedIn is updated before the JSON is built, so it changes even if a
        			// JSONException follows.
        			this.loggedIn = currentLogin;
        			try {
                        JSONObject json = new JSONObject();
                        String loginString = isLogin ? "login" : "logout";
                        json.put("state", loginString);
    					if (!BaseAppData.inst().isAppDownloaderEnable()) {
    					    this.jsBridge.sendEventMsg("user_state_change", json);
    					} else {
    					    this.appAdJsBridge.sendEventMsg("user_state_change", json);
    					}
                    } catch (JSONException e) {
                    			e.printStackTrace();
            		}
        		}
        		
        	}
        }
    }

	

	
}
