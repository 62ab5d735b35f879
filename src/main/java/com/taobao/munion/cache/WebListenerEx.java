/*
 * Callback that receives fetched bytes, their headers, encoding and cache result.
 */
package com.taobao.munion.cache;

import java.util.Map;

public interface WebListenerEx {

	public abstract void callback(byte[] data, Map<String, String> mimeHeaders, String encoding, CacheResult info);

}
