/*
 * Runs the patch flow against a local HTTP server serving "patch-bytes" at /patch.jar. The list
 * provider offers two patches with the same url and md5, one for the app's UPDATE_VERSION_CODE and
 * one for "other-version". DefaultPatchManipulate is expected to keep only the first, cache the
 * list, fail verification before the download, download the file in ensurePatchExist, and fail
 * verification again once the md5 no longer matches.
 */
package com.bytedance.ies.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.app.AppInfoUtils;
import com.bytedance.ies.patch.model.PatchInfo;
import com.meituan.robust.Patch;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {

    @Test
    public void aPatchForThisVersionIsListedCachedDownloadedAndVerified() throws Exception {
        final byte[] body = "patch-bytes".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/patch.jar", ex -> {
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Concatenating with "" turns the value into the string form that PatchInfo's version
            // is compared as.
            String version = AppInfoUtils.getValue(context, "UPDATE_VERSION_CODE") + "";
            // The urls field holds a URL-encoded JSON array with one url.
            String urls = URLEncoder.encode("[\"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/patch.jar\"]", "UTF-8");
            final List<PatchInfo> fromServer = new ArrayList<PatchInfo>();
            fromServer.add(new PatchInfo(version, urls, DigestUtils.md5Hex(body)));
            fromServer.add(new PatchInfo("other-version", urls, DigestUtils.md5Hex(body)));

            PatchManager manager = new PatchManager.Builder(context)
                    .setListProvider(new PatchListProvider() {
                        @Override
                        public List<PatchInfo> getPatchList() {
                            // A new copy on each call, so nothing the manager does to the list
                            // changes the test's own.
                            return new ArrayList<PatchInfo>(fromServer);
                        }
                    })
                    .setDownloader(new PatchDownloader() {
                        @Override
                        protected OkHttpClient createClient() {
                            // A plain client, so the download goes straight to the local server.
                            return new OkHttpClient();
                        }
                    })
                    .build();

            DefaultPatchManipulate manipulate = new DefaultPatchManipulate(manager);
            List<Patch> patches = manipulate.fetchPatchList(context);
            assertEquals(1, patches.size());
            assertEquals(1, manager.loadCachedPatchList().size());

            Patch patch = patches.get(0);
            // No local file exists yet, so the patch cannot be verified.
            assertFalse(manipulate.verifyPatch(context, patch));
            assertTrue(manipulate.ensurePatchExist(patch));
            assertTrue(new File(patch.getLocalPath()).isFile());

            // "0000" cannot match the file's md5, so verification fails although the file now
            // exists.
            patch.setMd5("0000");
            assertFalse(manipulate.verifyPatch(context, patch));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
