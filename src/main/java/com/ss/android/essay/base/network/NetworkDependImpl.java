/*
 * Supplies app-side services to the TTNet network layer: it reports whether the Cronet plugin is
 * present, returns the device location, reads and writes values in the multi-process shared
 * provider, records SDK parameters, and enables the SwitchManager during init. The methods are
 * independent and share no state beyond the static quickRedirect. Every method except processUrl
 * first lets PatchProxy run a registered replacement and skips its own body when one exists.
 */
package com.ss.android.essay.base.network;

import android.content.Context;
import android.location.Address;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.location.LocationHelper;
import com.ss.android.common.switcher.SwitchManager;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.SdkParams;
import com.ss.android.socialbase.network_ttnet.depend.AbsTTNetDepend;

import java.util.List;
import java.util.Map;

public class NetworkDependImpl extends AbsTTNetDepend {

	@Override
	public boolean isCronetPluginAvailable() {
		if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1571, new Class[0], boolean.class)){
			return (boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1571, new Class[0], boolean.class);
		}
		// The result is logged at debug level under the NetworkTTNetDepend tag before being
		// returned, so each call leaves one log line.
		boolean available = PluginUtils.isCronetPluginAvaliable();
		Logger.d("NetworkTTNetDepend", "isCronetPluginAvaliable:" + available);
		return available;
	}

	@Override
	public Address getLocationAddress(Context context) {
		if(PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 1572, new Class[]{Context.class}, Address.class)){
			return (Address) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 1572, new Class[]{Context.class}, Address.class);
		}
		return LocationHelper.getInstance(context).getLocation();
	}

	@Override
	public String getProviderString(Context context, String serviceName, String serverDevid) {
		if(PatchProxy.isSupport(new Object[]{context,serviceName,serverDevid}, this, quickRedirect, false, 1573, new Class[]{Context.class,String.class,String.class}, String.class)){
			return (String) PatchProxy.accessDispatch(new Object[]{context,serviceName,serverDevid}, this, quickRedirect, false, 1573, new Class[]{Context.class,String.class,String.class}, String.class);
		}
		return MultiProcessSharedProvider.getReader(context).getString(serviceName, serverDevid);
	}

	@Override
	public void putSdkParam(String serviceName, String serverDevid) {
		if(PatchProxy.isSupport(new Object[]{serviceName,serverDevid}, this, quickRedirect, false, 1574, new Class[]{String.class,String.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{serviceName,serverDevid}, this, quickRedirect, false, 1574, new Class[]{String.class,String.class}, void.class);
			return;
		}
		SdkParams.put(serviceName, serverDevid);
	}

	@Override
	public void saveProviderValues(Context context, Map<String, ?> ip) {
		if(PatchProxy.isSupport(new Object[]{context,ip}, this, quickRedirect, false, 1575, new Class[]{Context.class,Map.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{context,ip}, this, quickRedirect, false, 1575, new Class[]{Context.class,Map.class}, void.class);
			return;
		}
		try {
			// One editor gathers every entry and a single commit writes them together; with a null
			// map the editor is still created but nothing is committed.
			MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.edit(context);

			if (ip != null) {
				for (Map.Entry<String, ?> entry : ip.entrySet()) {
		        	Object v = entry.getValue();
		        	// Only Integer, Long, Float, Boolean and String values are stored; any other
		        	// type, and a null value, is skipped without error. Example: {a=1, b=2L,
		        	// c=[x]} stores a with putInt and b with putLong, and leaves c out.
		        	if (v instanceof Integer) {
		        		editor.putInt(entry.getKey(), (int) (Integer) v);
		        	} else if (v instanceof Long) {
		        		editor.putLong(entry.getKey(), (long) (Long) v);
					} else if (v instanceof Float) {
						editor.putFloat(entry.getKey(), (float) (Float) v);
					} else if (v instanceof Boolean) {
						editor.putBoolean(entry.getKey(), (boolean) (Boolean) v);
					} else if (v instanceof String) {
						editor.putString(entry.getKey(), (String) v);
					}
				}

				editor.commit();
			}
		} catch (Throwable t){}
	}

	@Override
	public String processUrl(String url, List<BasicNameValuePair> list) {
		// Returns the URL unchanged and ignores the parameter list; unlike the other methods it
		// has no PatchProxy check.
		return url;
	}

	@Override
	public void onInit(Context context) {
		if(PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 1576, new Class[]{Context.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 1576, new Class[]{Context.class}, void.class);
			return;
		}
		// The superclass init runs first; SwitchManager is enabled only afterwards and only for a
		// non-null context, so a null context still reaches super.onInit.
		super.onInit(context);

		if (context != null) {
			SwitchManager.getInstance(context).setEnabled(true);
		}
	}


	public static ChangeQuickRedirect quickRedirect;
}
