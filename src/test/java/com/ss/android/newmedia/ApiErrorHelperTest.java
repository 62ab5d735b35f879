/*
 * Feeds ApiErrorHelper.getErrorCode one exception of each kind and pins the code it returns for
 * each.
 */
package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;

import com.ss.android.http.legacy.client.HttpResponseException;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** Timeouts and network failures are the retryable codes 13 and 14; server and parse errors are not. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorHelperTest {

    @Test
    public void failuresMapToTheRequestThreadsCodes() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // SocketTimeoutException is itself an IOException, yet it gets 13 and not 14. The timeout
        // case must therefore be matched before the general I/O case.
        assertEquals(13, ApiErrorHelper.getErrorCode(context, new SocketTimeoutException()));
        assertEquals(14, ApiErrorHelper.getErrorCode(context, new IOException("reset")));
        assertEquals(15, ApiErrorHelper.getErrorCode(context, new HttpResponseException(500, "boom")));
        assertEquals(18, ApiErrorHelper.getErrorCode(context, new JSONException("bad")));
    }
}
