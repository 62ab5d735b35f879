/*
 * Runs the app's plugin setup against the local stub server. setUp saves each static and singleton
 * field the setup overwrites: the network delegate, the service's plugin callback and download
 * error listener, the reporter, PluginManager's initialized flag, and the patch directory and
 * listener. tearDown writes each one back before stopping the server. The test registers a
 * FinalStatuses listener for one package, runs setupSaveU then init, and waits for that package's
 * final status. It then polls the plugin directory for the saved jar.
 */
package com.ss.android.saveu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.PluginHost;
import com.bytedance.ies.utility.ContextHolder;
import com.ss.android.essay.module.plugin.PluginManager;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.saveu.util.SaveUPatchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The plugin updater at its own level (nothing in the first commit calls it): the app's own setup
 * (module.plugin.PluginManager.setupSaveU, then init) fetches the local server's plugin list and
 * downloads the plugin it holds; the app's listeners hear the final status through the callbacks the
 * setup installs. Every static the setup changes is put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSetupTest {
    private ServerForTest server;
    /**
     * Fields read by reflection are held as Object; tearDown casts each back to its setter's type.
     */
    private Object delegate;
    private PluginCallback callback;
    private DownloadErrorListener errors;
    private Object reporter;
    private boolean initialized;
    private Object patchDir;
    private Object patchListener;

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start();
        Application app = RuntimeEnvironment.getApplication();
        SaveUService service = SaveUService.getInstance(app);
        SaveUPatchManager patches = SaveUPatchManager.getInstance(app);
        delegate = ReflectionHelpers.getField(NetworkDelegateProxy.getInstance(), "delegate");
        callback = service.getPluginCallback();
        errors = ReflectionHelpers.getField(service, "downloadErrorListener");
        reporter = PluginHost.getReporter();
        // A static flag that init sets; tearDown restores it so this test's init does not leave it
        // changed for other tests.
        initialized = ReflectionHelpers.getStaticField(PluginManager.class, "initialized");
        patchDir = ReflectionHelpers.getField(patches, "patchDir");
        patchListener = ReflectionHelpers.getField(patches, "listener");
    }

    @After
    public void tearDown() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkDelegateProxy.getInstance().setDelegate((NetworkDelegate) delegate);
        SaveUService.getInstance(app).setPluginCallback(callback);
        SaveUService.getInstance(app).setDownloadErrorListener(errors);
        PluginHost.setReporter((com.bytedance.frameworks.plugin.PluginReportSink) reporter);
        ReflectionHelpers.setStaticField(PluginManager.class, "initialized", initialized);
        SaveUPatchManager.getInstance(app).setPatchDir((String) patchDir);
        SaveUPatchManager.getInstance(app).setListener((com.ss.android.saveu.util.SaveUPatchListener) patchListener);
        server.stop();
    }

    @Test
    public void theSetUpUpdaterDownloadsTheServersPluginAndTellsTheAppsListeners() throws Exception {
        // The server is given one plugin, package com.example.setup at version 4, with these bytes
        // as its file.
        server.withPlugin("com.example.setup", 4, "set-up plugin".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        PluginApplication.setContext(app);
        // The listener is added before setupSaveU and init so it is registered when the final
        // status arrives; finally removes it even if await throws.
        FinalStatuses listener = new FinalStatuses("com.example.setup");
        PluginManager.addListener(listener);
        try {
            PluginManager.setupSaveU(app);
            PluginManager.init(app);
            // await returns false if no final status arrives within 20 seconds.
            assertTrue(listener.await());
        } finally {
            PluginManager.removeListener(listener);
        }
        assertEquals(Integer.valueOf(SaveUConstants.STATUS_SUCCESS), listener.status.get("com.example.setup"));
        File[] kept = new File[0];
        // The jar may appear after the status callback, so the directory is polled up to 200
        // times, 100 ms apart (about 20 s), ending after the first match.
        for (int i = 0; i < 200 && kept.length == 0; i++, Thread.sleep(100)) {
            kept = new File(SaveUStorage.getPluginDir()).listFiles(
                    (dir, name) -> name.startsWith("com.example.setup_") && name.endsWith(".jar"));
        }
        assertEquals(1, kept.length);
        // init leaves PluginManager's initialized flag true.
        assertTrue((Boolean) ReflectionHelpers.getStaticField(PluginManager.class, "initialized"));
    }
}
