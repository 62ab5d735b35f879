/*
 * Runs GeckoClient's update against an in-memory GeckoNetwork whose check answer lists channel
 * falcon at version 3 with a zip url and an md5, whose download returns a prepared zip, and which
 * records every post. With a matching md5 the zip is unpacked under the base directory, the
 * package is recorded as installed, one activation is posted, and GeckoClientUtils starts
 * accepting urls of that channel only. With a wrong md5 nothing is left on disk, nothing is
 * recorded and nothing is posted.
 */
package com.bytedance.ies.geckoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeckoClientTest {

    /** The test's package server: answers the version check and serves one zip. */
    static class Server implements GeckoNetwork {
        final byte[] zip;
        final String md5;
        /**
         * Each post is kept as its url, a space, and the value of the fourth parameter, which the
         * first test expects to be the version 3.
         */
        final List<String> posted = new ArrayList<String>();

        Server(byte[] zip, String md5) {
            this.zip = zip;
            this.md5 = md5;
        }

        @Override
        public String doGet(String url) {
            // Same answer for any url; the md5 is spliced in so each test decides whether the
            // package's check passes.
            return "{\"status\":0,\"data\":{\"packages\":[{\"channel\":\"falcon\",\"version\":3,"
                    + "\"package\":{\"url\":\"https://cdn.example/pkg/falcon_3.zip\",\"md5\":\"" + md5 + "\"}}]}}";
        }

        @Override
        public String doPost(String url, List<Pair<String, String>> params) {
            posted.add(url + " " + params.get(3).second);
            return "{\"status\":0}";
        }

        @Override
        public byte[] downloadBytes(String url) {
            return zip;
        }

        @Override
        public void setTimeouts(long connectMillis, long readMillis) {
        }
    }

    /**
     * Builds a zip holding a directory entry and one file inside it, e.g. "falcon/" and
     * "falcon/index.html" with "<html/>", so unpacking into base gives base/falcon/index.html.
     */
    private static byte[] zipOf(String dir, String file, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(dir + "/"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(dir + "/" + file));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void aNewerPackageIsDownloadedCheckedUnzippedRecordedAndServedOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] zip = zipOf("falcon", "index.html", "<html/>");
        Server server = new Server(zip, DigestUtils.md5Hex(zip));
        File base = new File(context.getCacheDir(), "gecko_ok");
        GeckoClient.init("key", "essay", "did1");
        GeckoClient client = GeckoClient.builder(context, base.getPath(), "essay").setNetwork(server).setConnectTimeout(60, TimeUnit.SECONDS)
                .setReadTimeout(60, TimeUnit.SECONDS).addChannel(new GeckoChannel("falcon")).build();

        // Before any update nothing is recorded for falcon, so its urls are not yet accepted.
        assertFalse(GeckoClientUtils.acceptUrl("https://h5.example/falcon/index.html"));
        client.checkUpdate(new LinkedHashSet<String>(Collections.singletonList("falcon")));

        assertTrue(new File(base, "falcon/index.html").isFile());
        assertEquals(3, client.installed().get("falcon").getVersion());
        assertEquals(Collections.singletonList("https://gecko.example/gecko/server/package/activate 3"), server.posted);
        assertTrue(GeckoClientUtils.acceptUrl("https://h5.example/falcon/index.html"));
        // Only the installed channel's path is accepted; another path on the same host is not.
        assertFalse(GeckoClientUtils.acceptUrl("https://h5.example/other/index.html"));
    }

    @Test
    public void aPackageWhoseMd5DiffersIsDroppedAndNothingIsRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] zip = zipOf("falcon", "index.html", "<html/>");
        // "0000" has four characters and can never equal a 32-character md5 hex digest, so the
        // check fails.
        Server server = new Server(zip, "0000");
        File base = new File(context.getCacheDir(), "gecko_bad");
        GeckoClient client = GeckoClient.builder(context, base.getPath(), "essay").setNetwork(server).build();

        client.checkUpdate(new LinkedHashSet<String>(Collections.singletonList("falcon")));

        // Neither the downloaded zip nor an unpacked directory may remain after a failed check.
        assertFalse(new File(base, "falcon_3.zip").exists());
        assertFalse(new File(base, "falcon").exists());
        assertTrue(client.installed().isEmpty());
        assertTrue(server.posted.isEmpty());
    }
}
