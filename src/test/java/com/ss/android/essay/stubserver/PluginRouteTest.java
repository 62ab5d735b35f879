package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.ies.utility.ContextHolder;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.saveu.PluginCallback;
import com.ss.android.saveu.SaveUConstants;
import com.ss.android.saveu.SaveUService;
import com.ss.android.saveu.SaveUStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The plugin updater against the local server: the plugin it holds is listed, fetched and checked by its MD5. */
@RunWith(RobolectricTestRunner.class)
public class PluginRouteTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theHeldPluginIsDownloadedAndKept() throws Exception {
        byte[] jar = "a plugin package".getBytes(StandardCharsets.UTF_8);
        Store store = server.store();
        store.addPlugin("com.example.plugin", 2, store.putFile("plugin", "application/java-archive", jar), false);

        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        PluginApplication.setContext(app);
        final Map<String, Integer> status = new ConcurrentHashMap<>();
        final CountDownLatch done = new CountDownLatch(1);
        SaveUService service = SaveUService.getInstance(app);
        service.setPluginCallback(new PluginCallback() {
            @Override
            public void onStatus(String packageName, int minVersion, int maxVersion, int s, String url) {
                if (s == SaveUConstants.STATUS_SUCCESS || s == SaveUConstants.STATUS_FAILED) {
                    status.put(packageName, s);
                    done.countDown();
                }
            }

            @Override
            public void onInstall(String packageName, int version, int s, String reason) {
            }

            @Override
            public void onResolve(String packageName, int version, int s, String reason) {
            }

            @Override
            public void onStatEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
            }
        });

        service.start();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(SaveUConstants.STATUS_SUCCESS), status.get("com.example.plugin"));
        // the success is reported before the download is renamed to its kept name
        File[] kept = new File[0];
        for (int i = 0; i < 200 && kept.length == 0; i++, Thread.sleep(100)) {
            kept = new File(SaveUStorage.getPluginDir()).listFiles(
                    (dir, name) -> name.startsWith("com.example.plugin_") && name.endsWith(".jar"));
        }
        assertEquals(1, kept.length);
        assertEquals("a plugin package", new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8));
    }
}
