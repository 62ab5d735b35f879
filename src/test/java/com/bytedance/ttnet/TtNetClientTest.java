/*
 * Starts a JDK HttpServer on a free local port, points NetworkUtils' server property at it, and
 * initialises TtNetInit with a reporter that records only successful requests. The test then
 * splits a download URL, runs it through TtNetClient and reads the body in small chunks. It checks
 * the body against what the server saw and what was reported. tearDown clears the property and
 * stops the server after every test.
 */
package com.bytedance.ttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.HttpServices;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.a.Header;
import com.bytedance.retrofit2.c.TypedInput;
import com.bytedance.retrofit2.Response;
import com.bytedance.ttnet.model.RequestInfo;
import com.ss.android.common.util.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtNetClientTest {

    private HttpServer server;
    /**
     * Thread-safe lists, because the server handler and possibly the reporter add to them on
     * threads other than the test's.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<RequestInfo> reported = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Records the path with its query together with the User-Agent header, so the test can
            // check that both reached the server.
            seen.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
            byte[] out = "0123456789".getBytes("UTF-8");
            // Every path answers the same 10 bytes with a fixed length; only /missing gets 404.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // The test expects the request for the cdn host to arrive at this server, so this property
        // has to route it here. That is why it is set before TtNetInit.init.
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        TtNetInit.init(RuntimeEnvironment.application, null, new HttpServices.ResultReporter<RequestInfo>() {
            @Override
            public void reportSuccess(long startTime, long endTime, String url, String apiVersion, RequestInfo info) {
                reported.add(info);
            }

            @Override
            public void reportError(long startTime, long endTime, String url, String apiVersion, RequestInfo info, Throwable tr) {
            }
        }, null, false);
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void aDownloadIsSplitFetchedStreamedAndReported() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // splitUrl returns the scheme and host as first and the path as second, and moves the
        // query pairs into params; here that is vid=7.
        Pair<String, String> split = UrlUtils.splitUrl("https://cdn.example/obj/video.mp4?vid=7", params);
        assertEquals("https://cdn.example", split.first);
        assertEquals("/obj/video.mp4", split.second);

        TtNetClient client = new TtNetClient(split.first);
        List<Header> headers = Collections.singletonList(new Header("User-Agent", "essay ttnet"));
        Response response = client.newCall(true, 0, split.second, params, headers, null).execute();

        assertEquals(200, response.code());
        InputStream in = ((TypedInput) response.body()).in();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A 4-byte buffer makes the 10-byte body arrive in three reads (4, 4 and 2), so reading
        // across chunks is exercised.
        byte[] buf = new byte[4];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        assertEquals("0123456789", bos.toString("UTF-8"));
        // The query is rebuilt from params onto the path, and the given User-Agent is sent
        // unchanged.
        assertEquals("/obj/video.mp4?vid=7 essay ttnet", seen.get(0));
        assertEquals(1, reported.size());
        // A single success report marks the request as a download and counts all 10 body bytes.
        assertTrue(reported.get(0).download);
        assertEquals(10, reported.get(0).timingTotalReceivedBytes);
    }
}
