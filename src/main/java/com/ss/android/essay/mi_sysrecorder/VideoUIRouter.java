/*
 * Enum singleton ROUTER mapping int page keys to Class objects: registerAction stores a class
 * under a key and getAction looks it up, so a key resolves only after it has been registered.
 */
package com.ss.android.essay.mi_sysrecorder;

import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public enum VideoUIRouter {

    ROUTER;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An int-keyed SparseArray avoids boxing the keys; registering a key a second time replaces
     * the class stored earlier.
     */
    private SparseArray<Class<?>> mUIRouterMap = new SparseArray<>();

    public void registerAction(int key, Class ui) {
        if (PatchProxy.isSupport(new Object[]{new Integer(key), ui}, this, changeQuickRedirect, false, 9475,
                new Class[]{int.class, Class.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(key), ui}, this, changeQuickRedirect, false, 9475,
                    new Class[]{int.class, Class.class}, void.class);
            return;
        }
        mUIRouterMap.put(key, ui);
    }

    public Class getAction(int page) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 9476,
                new Class[]{int.class}, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[]{new Integer(page)}, this, changeQuickRedirect, false,
                    9476, new Class[]{int.class}, Class.class);
        }
        // Returns null for a key that was never registered; for example, getAction(5) is null when
        // only key 1 has been registered.
        return mUIRouterMap.get(page);
    }

}
