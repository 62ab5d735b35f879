/*
 * Exposes a PushSettings instance to the push manager through the PushConfigDepend interface. Each
 * getter first asks Robust's PatchProxy whether a patch replaces it and returns the patch's value
 * if so. Otherwise it reads one PushSettings method, often under a different name: the feature
 * flag comes from isNotifyEnabled, the int from getAppId, the long from getCurrentTime and the
 * string from getRomName.
 */
package com.ss.android.newmedia.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.pushmanager.config.PushConfigDepend;

public class PushConfigAdapter implements PushConfigDepend {
    /**
     * Robust patch hook shared by all instances; while it is null, PatchProxy reports no patch and
     * each getter falls through to pushDepend.
     */
    public static ChangeQuickRedirect quickRedirect;
    private final PushSettings pushDepend;

    public PushConfigAdapter(PushSettings pushSettings) {
        // Null is rejected up front so that every getter can read the final pushDepend field
        // without its own check.
        if (pushSettings == null) {
            throw new IllegalArgumentException("pushdepend is null");
        }
        this.pushDepend = pushSettings;
    }

    @Override
    public boolean isFeatureEnabled() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 143, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 143, new Class[0], Boolean.TYPE)).booleanValue() : this.pushDepend.isNotifyEnabled();
    }

    @Override
    public int getConfigInt() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 144, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 144, new Class[0], Integer.TYPE)).intValue() : this.pushDepend.getAppId();
    }

    @Override
    public long getConfigLong() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 145, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 145, new Class[0], Long.TYPE)).longValue() : this.pushDepend.getCurrentTime();
    }

    @Override
    public String getConfigString() {
        // The generic config string handed to the push manager is the settings' ROM name.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 146, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 146, new Class[0], String.class) : this.pushDepend.getRomName();
    }

    @Override
    public String getAppName() {
        // The app name reported here is the settings' version name, and the device name below
        // comes from getDeviceModel.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 147, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 147, new Class[0], String.class) : this.pushDepend.getAppVersionName();
    }

    @Override
    public String getDeviceName() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 148, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 148, new Class[0], String.class) : this.pushDepend.getDeviceModel();
    }

    @Override
    public String getOsVersion() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 149, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 149, new Class[0], String.class) : this.pushDepend.getOsVersion();
    }
}
