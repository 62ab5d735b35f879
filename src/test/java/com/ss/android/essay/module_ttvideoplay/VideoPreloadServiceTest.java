/*
 * Gets IVideoPreloadService from the service locator with a proxy play config, queues a task and
 * polls for its handle. With preloading on, a handle above 0 appears and is stopped; with
 * preloading off, the handle stays -1.
 */
package com.ss.android.essay.module_ttvideoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module_ttvideoplay.preload.VideoPreloadServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * The video SDK's preloading, found through its module the way the feed finds it: with the
 * app's play config allowing it, a video's preload task is queued with the preloader and can be
 * stopped; with preloading off nothing is queued.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreloadServiceTest {

    /**
     * The proxy answers isEnableVideoPreload with the flag, any other boolean method with false,
     * int and long methods with 0, and everything else with null.
     */
    private static IVideoPlayConfig config(final boolean preload) {
        return (IVideoPlayConfig) Proxy.newProxyInstance(IVideoPlayConfig.class.getClassLoader(),
                new Class<?>[]{IVideoPlayConfig.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("isEnableVideoPreload")) {
                        return preload;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class || type == long.class) {
                        // The (Object) casts keep the int case boxed as Integer; without them the
                        // conditional would widen 0 to long, and a Long returned for an int method
                        // makes the proxy throw ClassCastException.
                        return type == int.class ? (Object) 0 : (Object) 0L;
                    }
                    return null;
                });
    }

    @Test
    public void aVideosPreloadTaskIsQueuedAndStopped() throws Exception {
        IVideoPreloadService service = ServiceLocator.getService(IVideoPreloadService.class,
                RuntimeEnvironment.getApplication(), config(true));
        assertTrue(service instanceof VideoPreloadServiceImpl);

        service.addTask("v_201", "http://video.example/v_201.mp4", 1);
        long handle = 0;
        // Up to 2000 polls of 10 ms each, about 20 seconds, until the task has a handle.
        for (int i = 0; i < 2000 && handle <= 0; i++) {
            Thread.sleep(10);
            handle = service.getTaskHandle("v_201", 1);
        }
        assertTrue(handle > 0);

        service.stopTask(handle);
    }

    @Test
    public void withPreloadingOffNothingIsQueued() throws Exception {
        IVideoPreloadService service = ServiceLocator.getService(IVideoPreloadService.class,
                RuntimeEnvironment.getApplication(), config(false));
        service.addTask("v_202", "http://video.example/v_202.mp4", 1);
        // A short wait before checking that no task was queued.
        Thread.sleep(50);
        assertEquals(-1, service.getTaskHandle("v_202", 1));
    }
}
