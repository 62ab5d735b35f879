/*
 * Creates a SystemChannel on the config's activity; with no package set, its shares open the
 * system chooser.
 */
package com.ss.android.share.sdk.factory;

import com.ss.android.share.platform.system.SystemChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class SystemSharerFactory implements SharerFactory<SystemChannel> {
    @Override
    public SystemChannel create(ShareConfig config) {
        return new SystemChannel(config.getActivity());
    }
}
