/*
 * Starts EssayApplication under Robolectric and asks ServiceLocator for each of sixteen module
 * interfaces the app looks up, expecting each answer to be an instance of that interface whose
 * class lies under com.ss.android.essay. Starting the app can replace the JVM's default
 * CookieHandler and default uncaught-exception handler, which are shared by every test class in
 * the JVM, so both are saved before the class's tests and put back after them.
 */
package com.bytedance.ies.sm;

import static org.junit.Assert.assertTrue;

import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.android.essay.mi_videoplay.service.IVideoLogService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module_applog.IAppLogService;

import java.net.CookieHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Once the program has started, each module interface that the app looks up (publish, IM, live,
 * detail, comment ...) resolves through the module registry to the implementation in the tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class ModuleLookupAtStartTest {
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;

    @BeforeClass
    public static void keepShared() {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void putShared() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
    }

    @Test
    public void eachModuleInterfaceTheAppLooksUpResolvesToItsImplementation() {
        Class<?>[] looked = {CommentModuleService.class, DetailModuleService.class, PublishService.class,
                ImModuleService.class, LiveService.class, LiveFeedBridge.class, FantasyService.class,
                FeedbackModule.class, UpdateService.class, UploadManager.class,
                SystemRecorderService.class, IAppLogService.class, IVideoPlayControlService.class,
                IVideoPreloadService.class, ILivePlayerService.class, IVideoLogService.class};
        for (Class<?> cls : looked) {
            Object impl = ServiceLocator.getService(cls);
            // isInstance is false for null, so this also catches an interface that resolves to
            // nothing.
            assertTrue(cls.getSimpleName() + " resolves to nothing", cls.isInstance(impl));
            // The class name must begin with the app's package prefix; an implementation from any
            // other package fails here.
            assertTrue(cls.getSimpleName() + " resolves to a stand-in outside the app",
                    impl.getClass().getName().startsWith("com.ss.android.essay."));
        }
    }
}
