/*
 * Tests SsCookieManager as the JVM-wide CookieHandler against a com.sun HttpServer on a free local
 * port. The server records the Cookie header of every request, using an empty string when there is
 * none, and sets a session cookie only on /login/. One test checks that a cookie set by a response
 * goes out with the next request. The other stores a cookie, empties the WebView cookie jar, and
 * checks three things: a new manager still supplies the cookie, it reports that through its
 * callback, and it supplies no cookie when the request headers ask for none.
 */
package com.bytedance.frameworks.baselib.network.http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SsCookieManagerTest {

    private HttpServer server;
    /**
     * Copy-on-write because the server handler adds entries on its own threads while the test
     * thread reads them.
     */
    private final List<String> cookiesSeen = new CopyOnWriteArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String sent = ex.getRequestHeaders().getFirst("Cookie");
            cookiesSeen.add(sent == null ? "" : sent);
            if (ex.getRequestURI().getPath().equals("/login/")) {
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=abc; Path=/; Max-Age=3600");
            }
            // A length of -1 sends a response with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Clears the default handler so the manager a test installed does not apply to HTTP calls
        // in other tests.
        CookieHandler.setDefault(null);
        server.stop(0);
    }

    /**
     * getResponseCode sends the request, which also runs the cookie exchange. Whichever stream
     * exists is then closed and the connection is released.
     */
    private void call(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.getResponseCode();
        InputStream in = conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream();
        if (in != null) {
            in.close();
        }
        conn.disconnect();
    }

    @Test
    public void aCookieSetAtSignInGoesWithTheNextRequest() throws Exception {
        Context context = RuntimeEnvironment.application;
        // Once it is the default handler, HttpURLConnection asks this manager for cookies before
        // each request and hands it each response's Set-Cookie headers.
        CookieHandler.setDefault(new SsCookieManager(context, CookieManager.getInstance(), null));

        call("/login/");
        call("/user/info/");

        // The login request carried no cookie; the next request carries only name=value, without
        // the Path and Max-Age attributes.
        assertEquals("", cookiesSeen.get(0));
        assertEquals("sessionid=abc", cookiesSeen.get(1));
    }

    @Test
    public void withTheWebViewJarEmptiedTheLocalStoreAnswersAndIsReported() throws Exception {
        Context context = RuntimeEnvironment.application;
        CookieManager web = CookieManager.getInstance();
        // Stores the cookie as if it had come in a /login/ response.
        new SsCookieManager(context, web, null).put(URI.create(base + "/login/"),
                Collections.singletonMap("Set-Cookie", Collections.singletonList("sessionid=xyz; Path=/; Max-Age=3600")));
        // With the WebView jar emptied, the next manager has to find the cookie in its own store.
        web.removeAllCookie();
        final JSONObject[] reported = new JSONObject[1];

        // The third argument receives event, category and payload for what the manager reports;
        // the test keeps only the payload.
        SsCookieManager later = new SsCookieManager(context, web, (event, category, payload) -> reported[0] = payload);
        Map<String, List<String>> headers = later.get(URI.create(base + "/user/info/"), Collections.<String, List<String>>emptyMap());

        assertEquals(Collections.singletonList("sessionid=xyz"), headers.get("Cookie"));
        // The report names the URL that was being requested, not the one the cookie was stored
        // from.
        assertEquals(base + "/user/info/", reported[0].getString("url"));
        // A request header X-SS-No-Cookie set to true makes get return no Cookie entry, even
        // though a stored cookie matches.
        assertNull(later.get(URI.create(base + "/user/info/"),
                Collections.singletonMap("X-SS-No-Cookie", Collections.singletonList("true"))).get("Cookie"));
    }
}
