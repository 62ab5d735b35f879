/*
 * An empty interface: implementing it adds a type but no methods.
 */
package com.ss.android.essay.baseview.feed.contract;

public interface Marker {

}
