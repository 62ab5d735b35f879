/* Stand-in for the Taobao ad SDK's web cache types (com.taobao.munion.cache, not served). */
package com.taobao.munion.cache;

/** How a fetched file was served: from the cache or the network, and its cache record. */
public class CacheResult {
    public boolean fromCache;
    public CacheInfo info;
}
