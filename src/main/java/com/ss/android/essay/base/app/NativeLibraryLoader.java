/*
 * Native-library handler for the Fresco SoLoader shim. Each requested library is logged at debug
 * level and then loaded through the common utility loader, using the application as context. This
 * lets library lookup follow the app's own loading logic.
 */
package com.ss.android.essay.base.app;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NativeLibraryLoader implements com.facebook.common.soloader.SoLoaderShim.Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseApplication app;
    NativeLibraryLoader(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void loadLibrary(String libName) {
        if (PatchProxy.isSupport(new Object[]{libName}, this, changeQuickRedirect, false, 422, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{libName}, this, changeQuickRedirect, false, 422, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The log tag names BaseApplication, so these lines appear with the application's other
        // startup logs.
        Logger.d("BaseApplication", "load library " + libName);
        // The fully qualified name is needed because this class shares its simple name with the
        // utility loader.
        com.bytedance.common.utility.loader.NativeLibraryLoader.loadLibrary(this.app, libName);
    }
}
