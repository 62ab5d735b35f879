package com.ss.android.sdk;

import static org.junit.Assert.assertNotEquals;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The app's request monitor: a request that carries a local request tag leaves its answer under that tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class NetworkMonitorCallbackTest extends StartedAppBase {

    @Test
    public void aTaggedRequestsAnswerIsKeptUnderItsTag() throws Exception {
        // the app's start installs its monitor once its settings arrive
        for (int i = 0; i < 2000 && ReflectionHelpers.getStaticField(NetworkUtils.class, "sApiMonitor") == null; i++) {
            StartedApp.idle(10);
        }
        UrlBuilder builder = new UrlBuilder("https://i.feed-api.example/neihan/stream/mix/v1/?category_id=-103&count=5");
        long tag = LocalRequestTags.attachRequestTag(builder);
        NetworkUtils.executeGet(0, builder.build(), false, true);
        assertNotEquals("", LocalRequestTags.takeLocalResponse(tag));
    }
}
