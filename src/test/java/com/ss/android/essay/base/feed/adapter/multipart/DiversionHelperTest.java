/*
 * Covers three paths behind a suggested-app tap, inside the started app. launchOrInstallApp, given
 * a package that is installed but has no launcher activity, must not open anything. The
 * download-link thread and the query thread are each run on the test thread, and each is checked
 * by the message code it leaves queued on a WeakHandler whose callback does nothing.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.essay.base.feed.action.DiversionDownloadUrlThread;
import com.ss.android.essay.base.feed.action.DiversionQueryThread;
import com.ss.android.essay.basemodel.essay.feed.data.DiversionInfo;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.mi_videoplay.model.DiversionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tap on a video's suggested app: the app opens when it is installed, else it is fetched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class DiversionHelperTest extends StartedAppBase {

    @Test
    public void anInstalledAppWithoutALaunchScreenIsFetchedInsteadOfOpened() {
        Application context = RuntimeEnvironment.getApplication();
        // Only a package name is registered, with no activities, so the package manager has no
        // launch entry to open.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.widgets.example";
        shadowOf(context.getPackageManager()).installPackage(installed);
        DiversionData data = new DiversionData();
        data.mAppPkgName = "com.widgets.example";
        data.mAppDisplayName = "Widgets";
        data.mDownloadUrl = "https://apps.example/widgets.apk";

        new DiversionHelper(context, new DiversionInfo(201L, 5, 1)).launchOrInstallApp(data);
        // No activity is started on the application context, which shows the helper took the fetch
        // path rather than opening the app.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void aLinkThatAnswersNoJsonIsReportedAsAFailedFetch() {
        DiversionData data = new DiversionData();
        data.mDownloadUrl = "https://apps.example/widgets.apk";
        // The main looper is not idled, so whatever the thread posts stays queued where
        // hasMessages can find it.
        WeakHandler handler = new WeakHandler(msg -> { });

        // run is called directly, so the request and its reply finish before the check.
        new DiversionDownloadUrlThread(RuntimeEnvironment.getApplication(), handler, data).run();
        // Only the presence of a message with this code is checked, not its contents.
        assertTrue(handler.hasMessages(4312));
    }

    @Test
    public void aQueryThatGetsNoAnswerIsReportedAsFailed() {
        WeakHandler handler = new WeakHandler(msg -> { });

        // The same DiversionInfo values as the first test, with no server answering the query.
        new DiversionQueryThread(RuntimeEnvironment.getApplication(), handler, new DiversionInfo(201L, 5, 1)).run();
        assertTrue(handler.hasMessages(4112));
    }
}
