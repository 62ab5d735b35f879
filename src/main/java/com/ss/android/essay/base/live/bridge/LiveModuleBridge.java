/*
 * Adapts the host's account and mobile-binding flows to the live module's callback interfaces.
 * Queries read the AccountManager singleton and the authorization platform entry. Dialog requests
 * start mobile verification, rebinding or the authorize screen. Account refreshes from
 * AccountManager are passed on to the listeners registered through setListener. The constructor
 * registers each instance with AccountManager, so it receives onAccountRefresh from creation on.
 */
package com.ss.android.essay.base.live.bridge;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.common.utility.collection.ListenerCollection;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.essay.mi_live.support.callback.AccountRefreshListener;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_live.support.callback.LiveState;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.data.SelectedMaterial;

public class LiveModuleBridge implements LiveDialogListener, LiveEventListener2, AppHost {
	/**
	 * Patch hook: when PatchProxy reports a patch for a method, that method's call is dispatched
	 * to it and the body below is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Live module listeners; each one is told about every account refresh this bridge receives.
	 */
	private ListenerCollection<AccountRefreshListener> listeners 
	= new ListenerCollection<AccountRefreshListener>();

	public LiveModuleBridge() {
		// Registering in the constructor ties this instance to the AccountManager singleton for
		// account refresh events.
		AccountManager.getInstance().addListener(this);
	}

	@Override
	public boolean isEnabled() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4276, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4276, new Class[0], Boolean.TYPE);
		}
		// True while a user is logged in.
		return AccountManager.getInstance().isLogin();
	}

	@Override
	public long getDuration() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4277, new Class[0], Long.TYPE)) {
			return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4277, new Class[0], Long.TYPE)).longValue();
		}
		// Returns the logged-in user's id from AccountManager.
		return AccountManager.getInstance().getUserId();
	}

	@Override
	public boolean isShowing() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4278, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4278, new Class[0], Boolean.TYPE);
		}
		// True when the authorization platform is bound to the current account.
		return AccountManager.getInstance().isPlatformBinded(SelectedMaterial.AUTH_PLATFORM.name);
	}

	@Override
	public boolean isLoading() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4279, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4279, new Class[0], Boolean.TYPE);
		}
		// True when the mobile is bound.
		return AccountManager.getInstance().isPlatformBinded(SelectedMaterial.Platforms.MOBILE);
	}

	@Override
	public void showDialog(Activity activity, int platform) {
		if (PatchProxy.isSupport(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4280, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4280, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
			return;
		}
		// Starts mobile verification for the given platform; dismissDialog starts the same flow.
		MobileFlowHelper.startMobileVerification(activity, platform);
	}

	@Override
	public void updateDialog(Activity activity, int platform) {
		if (PatchProxy.isSupport(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4281, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4281, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
			return;
		}
		MobileFlowHelper.startMobileRebind(activity, platform);
	}

	@Override
	public void hideDialog(Activity activity, int platform) {
		if (PatchProxy.isSupport(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4282, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4282, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
			return;
		}
		// Opens the authorize screen for the authorization platform with request code 1001. The
		// result comes back to the activity's onActivityResult, not to this object.
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtra("platform", SelectedMaterial.AUTH_PLATFORM.name);
		activity.startActivityForResult(intent, 1001);
	}

	@Override
	public void setListener(AccountRefreshListener listener) {
		if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 4283, new Class[]{AccountRefreshListener.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 4283, new Class[]{AccountRefreshListener.class}, Void.TYPE);
			return;
		}
		// Adds to the collection rather than replacing a listener registered earlier.
		listeners.add(listener);
	}

	@Override
	public void showStatus(Activity activity, boolean success, boolean relogin) {
		if (PatchProxy.isSupport(new Object[]{activity, new Byte(success ? (byte) 1 : (byte) 0), new Byte(relogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4284, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{activity, new Byte(success ? (byte) 1 : (byte) 0), new Byte(relogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4284, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
			return;
		}
		EssayAppUtils.showLoginDupAlert(activity, true, true);
	}

	@Override
	public LiveState getState() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4285, new Class[0], LiveState.class)) {
			return (LiveState) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4285, new Class[0], LiveState.class);
		}
		// Copies the authorization platform's screen name and avatar URL into a new LiveState on
		// each call.
		SelectedMaterial source = SelectedMaterial.AUTH_PLATFORM;
		return new LiveState(source.screenName, source.avatarUrl);
	}

	@Override
	public void dismissDialog(Activity activity, int platform) {
		if (PatchProxy.isSupport(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4286, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{activity, new Integer(platform)}, this, changeQuickRedirect, false, 4286, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
			return;
		}
		MobileFlowHelper.startMobileVerification(activity, platform);
	}

	@Override
	public void onAccountRefresh(boolean login, int platform) {
		if (PatchProxy.isSupport(new Object[]{new Byte(login ? (byte) 1 : (byte) 0), new Integer(platform)}, this, changeQuickRedirect, false, 4287, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(login ? (byte) 1 : (byte) 0), new Integer(platform)}, this, changeQuickRedirect, false, 4287, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
			return;
		}
		// Null entries are skipped; each listener gets the login flag and platform exactly as
		// received.
		for (AccountRefreshListener listener : listeners) {
			if(listener != null) {
				listener.onAccountChanged(login, platform);
			}
		}
	}
}
