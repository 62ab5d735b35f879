/*
 * Tests the upload module end to end against a LocalServer that setUp starts fresh for each test,
 * pointing NetworkUtils' server property at it; tearDown restores the earlier value. Each test
 * writes a fixed picture file into the app cache and builds a one-URL upload config for it. It
 * hands the config, with a Result listener, either to the UploadManager from the service locator
 * or to a new UploadController. The test thread then blocks on the listener's latch and checks the
 * server's JSON answer or the failure code.
 */
package com.ss.android.essay.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.essay.stubserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uploading a picture as the comment, IM and publish screens do: the upload module's
 * UploadManager (found through the service locator) sends the file as a multipart form to the
 * upload host, here the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadModuleTest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 0x1f, 0x15, (byte) 0xc4, (byte) 0x89};

    private LocalServer server;
    /**
     * The server property as it was before setUp, or null if it was unset, so tearDown can put it
     * back.
     */
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // System.setProperty rejects a null value, so an unset property is cleared instead of
        // restored.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /**
     * Records whichever callback arrives and releases the one-count latch, so the waiting test
     * wakes on success and on failure alike. Only the field of the callback that fired is set.
     */
    private static class Result implements UploadListener {
        final CountDownLatch done = new CountDownLatch(1);
        String response;
        int errorCode;

        @Override
        public void onSuccess(String url, String text) {
            response = text;
            done.countDown();
        }

        @Override
        public void onFailure(String url, int code, Throwable throwable) {
            errorCode = code;
            done.countDown();
        }
    }

    private UploadConfigBase pictureUpload(String path) {
        UploadConfigBase config = UploadRequests.create(0);
        // No retries are asked for, so the first failure is the one reported.
        config.setRetryCount(0).setEnabled(false).setFilePath(path)
                .setUrls(new UploadUrl[]{new UploadUrl("https://i.api.example/neihan/file/upload/v1/image/", "", 15000L)});
        return config;
    }

    /** A one-pixel picture in the app's cache. */
    private static String picture() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(PNG);
        }
        return png.getAbsolutePath();
    }

    /** The upload ended with the server's answer for a stored picture. */
    private static void assertStored(Result result) throws Exception {
        // await returns false if the latch is still closed after 20 seconds, so a lost callback
        // fails the test instead of hanging it.
        assertTrue(result.done.await(20, TimeUnit.SECONDS));
        JSONObject json = new JSONObject(result.response);
        assertEquals("success", json.getString("message"));
        // Any non-empty uri in the data object counts as stored.
        assertTrue(json.getJSONObject("data").getString("uri").length() > 0);
    }

    @Test
    public void aPictureIsUploadedAndTheServerGivesItsUri() throws Exception {
        UploadManager manager = ServiceLocator.getService(UploadManager.class);
        assertNotNull(manager);
        Result result = new Result();
        manager.upload(pictureUpload(picture()), new HashMap<String, String>(), result);
        assertStored(result);
    }

    /**
     * The module's UploadService (UploadController, over OkHttpUploadTask): at its own level, as the
     * only file that asks for it (the older publish pipeline's ImageUploadSender) is out of the build.
     */
    @Test
    public void theUploadServiceSendsAPictureToTheServer() throws Exception {
        Result result = new Result();
        new UploadController().startUpload(pictureUpload(picture()), new HashMap<String, String>(), result);
        assertStored(result);
    }

    @Test
    public void aMissingFileFailsWithoutASend() throws Exception {
        Result result = new Result();
        // The path names a file that picture() never writes, and the extra map is null here rather
        // than empty.
        ServiceLocator.getService(UploadManager.class).upload(
                pictureUpload(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getAbsolutePath()),
                null, result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        // Only onFailure sets errorCode, so this non-zero value also shows that the failure path
        // was taken.
        assertEquals(1000001, result.errorCode);
    }
}
