/*
 * Process-wide singleton that forwards each NetworkDelegate call to the delegate last passed to
 * setDelegate. Until one is set, get and request return null and processResult and isEnabled
 * return false, so callers can use it before setup without null checks. Exceptions thrown by the
 * delegate reach the caller unchanged.
 */
package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDelegateProxy implements NetworkDelegate {

	private static NetworkDelegateProxy INSTANCE = new NetworkDelegateProxy();
	
	public static NetworkDelegateProxy getInstance() {
		return INSTANCE;
	}
	
	private NetworkDelegate delegate;
	
	public void	setDelegate(NetworkDelegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public String get(String url, boolean checkResponse) {
		return (delegate != null) ? delegate.get(url, checkResponse) : null;
	}
	
	@Override
	public String request(int method, String url, byte[] bytes, NetworkUtils.CompressType compressType, String consumerType) throws Exception {
		return (delegate != null) ? delegate.request(method, url, bytes, compressType, consumerType) : null;
	}
	
	@Override
	public boolean processResult(JSONObject obj) throws JSONException {
		return (delegate != null) ? delegate.processResult(obj) : false;
	}
	
	@Override
	public boolean isEnabled() {		
		return (delegate != null) ? delegate.isEnabled() : false;
	}
}
