/*
 * Empty interface with no members, passed as the callback to HostBridge's share methods.
 */
package com.alvabex.feature.fantasy.host;

public interface ShareResultCallback {
}
