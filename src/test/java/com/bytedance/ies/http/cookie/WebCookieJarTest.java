/*
 * Checks that a WebCookieJar backed by the WebView CookieManager gives back, for a request, the
 * cookie it saved from a response to the same url.
 */
package com.bytedance.ies.http.cookie;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebCookieJarTest {

    @Test
    public void aCookieSetByAResponseGoesWithTheNextRequestToThatUrl() {
        WebCookieJar jar = new WebCookieJar(CookieManager.getInstance());
        HttpUrl url = HttpUrl.parse("http://api.example/user/info/");
        // Parsed against the url, the cookie belongs to host api.example with path "/", which
        // covers /user/info/.
        Cookie session = Cookie.parse(url, "sessionid=abc; Path=/");
        jar.saveFromResponse(url, Collections.singletonList(session));

        List<Cookie> sent = jar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("sessionid", sent.get(0).name());
        assertEquals("abc", sent.get(0).value());
    }
}
