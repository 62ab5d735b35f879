/*
 * Routes a text share through ShareActionRouter to the Weibo action and checks the Intent it
 * starts. The Weibo package is installed on the shadow package manager so the channel finds its
 * app. The router gets factories for two channels, and getAction is overridden to call
 * createAction directly. The test reads the started activity from the shadow activity, then asks
 * for a channel with no factory and expects a null action.
 */
package com.ss.android.share.core.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ss.android.share.core.api.DataShareAction;
import com.ss.android.share.core.api.ShareAction;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.model.TextShareModel;
import com.ss.android.share.core.router.factory.QzoneActionFactory;
import com.ss.android.share.core.router.factory.ShareActionFactory;
import com.ss.android.share.core.router.factory.WeiboActionFactory;
import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActionRouterTest {

    @Test
    public void textDataGoesToWeiboThroughTheRoutedAction() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = new PackageInfo();
        info.packageName = SinaWeiboChannel.PACKAGE;
        // Without this package the channel would have no app to send to.
        shadowOf(activity.getPackageManager()).installPackage(info);

        Map<ShareChannel, ShareActionFactory<? extends ShareAction>> factories = new HashMap<>();
        factories.put(ShareChannel.WEIBO, new WeiboActionFactory());
        factories.put(ShareChannel.QZONE, new QzoneActionFactory());
        // Only the activity matters here; the id, keys and token stay null.
        ShareConfig config = new ShareConfig() {
            public Activity getActivity() { return activity; }
            public String getAppId() { return null; }
            public String getAppKey() { return null; }
            public String getAppSecret() { return null; }
            public String getToken() { return null; }
        };
        // getAction is overridden so each call builds the action through createAction and skips
        // any other lookup.
        ShareActionRouter router = new ShareActionRouter(config, DataShareAction.class, factories) {
            @Override
            public ShareAction getAction(ShareChannel channel) {
                return createAction(channel);
            }
        };

        TextShareModel data = new TextShareModel() {
            public String getSubtitle() { return "http://f.example/t/1"; }
            public boolean isLocalShare() { return false; }
            public byte[] getExtraBytes() { return new byte[0]; }
            public String getTitle() { return "Treasure"; }
            public String getText() { return "found it"; }
            public String getDescription() { return "come and look"; }
            public String getTargetUrl() { return "http://f.example/t/1.png"; }
        };
        // SINA_WEIBO is requested though the map holds WEIBO, and the router still yields the
        // Weibo action; share returns true once the Intent is started.
        assertTrue(((DataShareAction) router.getAction(ShareChannel.SINA_WEIBO)).share(data, null));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaWeiboChannel.PACKAGE, sent.getPackage());
        // EXTRA_TEXT joins text, description and subtitle with spaces, "found it" then "come and
        // look" then the subtitle link; the title and target URL are left out, and the subject is
        // the description.
        assertEquals("found it come and look http://f.example/t/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("come and look", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // WEIXIN has no factory in the map, so no action is made.
        assertNull(router.getAction(ShareChannel.WEIXIN));
    }
}
