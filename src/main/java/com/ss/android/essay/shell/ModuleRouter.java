package com.ss.android.essay.shell;

import android.content.Context;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.mi_f.FantasyListener;
import com.ss.android.essay.mi_publish.PublishLauncher;
import com.ss.android.sdk.app.AccountManager;

/**
 * The app shell's door to its modules: screens ask it for a module's service (the fantasy game,
 * feedback, update, video log ...) by the service's interface, and it hands the publish module
 * the host's login step (PublishLauncher).
 */
public class ModuleRouter implements PublishLauncher, com.bytedance.ies.sm.service.ServiceLocator {

    private static volatile ModuleRouter sInstance;

    public static ModuleRouter getInstance() {
        if (sInstance == null) {
            synchronized (ModuleRouter.class) {
                if (sInstance == null) {
                    sInstance = new ModuleRouter();
                }
            }
        }
        return sInstance;
    }

    public static ModuleRouter inst() {
        return getInstance();
    }

    /** The registered implementation of the service interface cls, or null when no module gives one. */
    @Override
    public <T> T getService(Class<T> cls) {
        return ServiceLocator.getService(cls);
    }

    /** A module's entry interface; modules are registered as services, so this is getService. */
    public <T> T getModule(Class<T> cls) {
        return getService(cls);
    }

    /**
     * Publishing needs a signed-in user: a signed-in user is let through at once; otherwise the
     * login screen opens and the listener learns, when it closes, whether the user signed in.
     */
    @Override
    public void launchPublish(Context context, final LoginResultListener loginResultListener) {
        if (AccountManager.getInstance().isLogin()) {
            if (loginResultListener != null) {
                loginResultListener.onLoginResult(true);
            }
            return;
        }
        EssayLoginActivity.start(context, "publish", new FantasyListener() {
            @Override
            public void onStateChanged(boolean icon, boolean active) {
                if (loginResultListener != null) {
                    loginResultListener.onLoginResult(AccountManager.getInstance().isLogin());
                }
            }
        });
    }
}
