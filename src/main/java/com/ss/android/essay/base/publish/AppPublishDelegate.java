/*
 * Implements the publish module's PublishConfig by passing each call on to app-wide singletons.
 * Flags, preset text, the category setting, plugin availability and the main activity come from
 * AppData.inst(), while the context and version code come from AppContext.getInstance(). Each
 * method first asks Robust's PatchProxy whether a patch exists for it, and if so it returns or
 * performs the patched result instead of its own body. No instance state is kept, so results
 * depend only on those singletons and on the patch hook.
 */
package com.ss.android.essay.base.publish;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.topic.data.HotChannelBuilder;
import com.ss.android.essay.mi_publish.PublishConfig;

public class AppPublishDelegate implements PublishConfig {
    /**
     * Robust hook that PatchProxy consults on every call; a method's own body runs whenever
     * isSupport reports no patch for it.
     */
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public void initHotChannel(Context context) {
        // The same integer key and signature arrays are passed to both isSupport and
        // accessDispatch, so the patch gets the original context argument unchanged.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, 2499, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, 2499, new Class[]{Context.class}, Void.TYPE);
        } else {
            // Builds the hot channel item from the given context and stores it in AppData, so
            // later readers of AppData see the new item; nothing is returned.
            AppData.inst().setHotChannelItem(new HotChannelBuilder(context).build());
        }
    }

    @Override
    public void setHasPublish(boolean hasPublish) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, while the declared type
        // stays Boolean.TYPE; for example, setHasPublish(true) hands the patch Byte 1.
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(hasPublish ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 2500, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(hasPublish ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 2500, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            AppData.inst().setHasPublish(hasPublish);
        }
    }

    @Override
    public void saveUgcPublishEssayNew(boolean essayNew) {
        // Uses the same Byte 1/0 encoding as setHasPublish, so a patched version receives essayNew
        // as a byte value rather than a Boolean.
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(essayNew ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 2501, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(essayNew ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 2501, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            AppData.inst().saveUgcPublishEssayNew(essayNew);
        }
    }

    @Override
    public boolean isUgcPublishEssayNew() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2502, new Class[0], Boolean.TYPE)) {
            // A patched result comes back as Object and is cast and unboxed to the primitive
            // return type; every non-void method here follows this pattern.
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2502, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Nothing is cached here, so each call reads AppData afresh.
        return AppData.inst().getUgcPublishEssayNew();
    }

    @Override
    public int getCategoryEnable() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2503, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2503, new Class[0], Integer.TYPE)).intValue();
        }
        return AppData.inst().getCategoryEnable();
    }

    @Override
    public String getUgcPresetText() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2504, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2504, new Class[0], String.class);
        }
        return AppData.inst().getUgcPresetText();
    }

    @Override
    public Activity getMainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2506, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2506, new Class[0], Activity.class);
        }
        return AppData.inst().getMainActivity();
    }

    @Override
    public boolean isPluginAvailable() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2507, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2507, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return AppData.inst().isPluginAvailable();
    }

    @Override
    public Context getAppContext() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2508, new Class[0], Context.class)) {
            return (Context) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2508, new Class[0], Context.class);
        }
        // Unlike the other getters this reads AppContext rather than AppData, returning the
        // application singleton itself as the Context.
        return AppContext.getInstance();
    }

    @Override
    public int getAppVersionCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2509, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2509, new Class[0], Integer.TYPE)).intValue();
        }
        // The version code also comes from the AppContext singleton.
        return AppContext.getInstance().getVersionCode();
    }
}
