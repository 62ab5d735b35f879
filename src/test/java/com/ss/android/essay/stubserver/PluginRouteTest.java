/*
 * Runs the plugin updater against a local server started for each test, whose plugin list is cut
 * down to one jar. The test gives the context holders the test app and swaps a FinalStatuses
 * callback for the plugin into the service. It starts the service and waits on the callback. In a
 * finally it puts the previous callback back, so a failed wait does not leave the test's callback
 * installed. The kept jar is then looked for in the plugin folder and its bytes compared with
 * those served.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.ies.utility.ContextHolder;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.saveu.FinalStatuses;
import com.ss.android.saveu.PluginCallback;
import com.ss.android.saveu.SaveUConstants;
import com.ss.android.saveu.SaveUService;
import com.ss.android.saveu.SaveUStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // the one plugin listed (the seed's live plugins taken off: their downloads would outlive the test)
        store.plugins.clear();
        // Version 2, with the jar stored under the plugin kind; putFile's returned URI is what the
        // listing points at.
        store.addPlugin("com.example.plugin", 2, store.putFile("plugin", "application/java-archive", jar), false);

        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        PluginApplication.setContext(app);
        FinalStatuses finals = new FinalStatuses("com.example.plugin");
        SaveUService service = SaveUService.getInstance(app);
        // getInstance hands back a shared service, so the callback it held is saved here and
        // restored in the finally below.
        PluginCallback held = service.getPluginCallback();
        service.setPluginCallback(finals);

        try {
            service.start();
            assertTrue(finals.await());
        } finally {
            service.setPluginCallback(held);
        }
        assertEquals(Integer.valueOf(SaveUConstants.STATUS_SUCCESS), finals.status.get("com.example.plugin"));
        // the success is reported before the download is renamed to its kept name
        File[] kept = new File[0];
        // Up to 200 checks 100 ms apart, about 20 seconds; the sleep sits in the loop's update
        // part, after each check, so a file already present costs no wait.
        for (int i = 0; i < 200 && kept.length == 0; i++, Thread.sleep(100)) {
            kept = new File(SaveUStorage.getPluginDir()).listFiles(
                    (dir, name) -> name.startsWith("com.example.plugin_") && name.endsWith(".jar"));
        }
        // Exactly one file may match the package prefix and .jar suffix, and its content must be
        // the bytes served.
        assertEquals(1, kept.length);
        assertEquals("a plugin package", new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8));
    }
}
