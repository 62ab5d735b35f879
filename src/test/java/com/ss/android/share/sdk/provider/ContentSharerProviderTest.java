/*
 * Asks ContentSharerProvider for sharers by channel and checks what each does with one fixed page
 * of content. setUp builds a fresh activity and a config whose only set values are the activity
 * and an app id. It also builds a factory map for QQ, WeChat and copy-link, with the copy-link
 * factory written inline around CopyLinkChannel. The tests share to QQ with and without its app
 * installed and copy the link to the clipboard. They also check that WeChat without its app, and a
 * channel without a factory, share nothing.
 */
package com.ss.android.share.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.content.BaseShareContent;
import com.ss.android.share.platform.qq.QqChannel;
import com.ss.android.share.platform.system.CopyLinkChannel;
import com.ss.android.share.sdk.channel.ContentSharer;
import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.share.sdk.factory.QqSharerFactory;
import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.factory.WeixinSharerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentSharerProviderTest {

    private Activity activity;
    private ContentSharerProvider provider;

    /**
     * Fixed content: title, description and target URL are set, while the thumbnail and image are
     * null, so shares run without any picture.
     */
    private static class Page extends BaseShareContent {
        @Override
        public String getTargetUrl() {
            return "http://share.example/item/7";
        }

        @Override
        public String getTitle() {
            return "A joke";
        }

        @Override
        public String getDescription() {
            return "the best one";
        }

        @Override
        public String getAppName() {
            return "app";
        }

        @Override
        public byte[] getThumbData() {
            return null;
        }

        @Override
        public String getImageUrl() {
            return null;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Activity a = activity;
        ShareConfig config = new ShareConfig() {
            public Activity getActivity() { return a; }
            public String getAppId() { return "wx_test"; }
            public String getAppKey() { return null; }
            public String getAppSecret() { return null; }
            public String getToken() { return null; }
        };
        Map<ShareChannel, SharerFactory<? extends Sharer>> factories = new HashMap<>();
        factories.put(ShareChannel.QQ, new QqSharerFactory());
        factories.put(ShareChannel.WEIXIN, new WeixinSharerFactory());
        // The inline factory builds the copy-link channel on the config's activity.
        factories.put(ShareChannel.COPY_LINK, new SharerFactory<CopyLinkChannel>() {
            public CopyLinkChannel create(ShareConfig c) { return new CopyLinkChannel(c.getActivity()); }
        });
        provider = new ContentSharerProvider(config, factories);
    }

    @Test
    public void shareToQqHandsTextAndLinkToTheQqApp() {
        // MOBILE_QQ is served by the QQ factory; with no QQ app installed the share fails and
        // returns false.
        ContentSharer qq = provider.getSharer(ShareChannel.MOBILE_QQ);
        assertFalse(qq.shareContent(new Page(), null));

        PackageInfo info = new PackageInfo();
        info.packageName = QqChannel.PACKAGE;
        // Once the QQ package is installed, the same sharer succeeds.
        shadowOf(activity.getPackageManager()).installPackage(info);

        assertTrue(qq.shareContent(new Page(), null));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(QqChannel.PACKAGE, sent.getPackage());
        // The text is title, description and target URL joined by spaces.
        assertEquals("A joke the best one http://share.example/item/7", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyLinkPutsTheShareUrlOnTheClipboard() {
        assertTrue(provider.getSharer(ShareChannel.COPY_LINK).shareContent(new Page(), null));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the target URL is copied, not the title or description.
        assertEquals("http://share.example/item/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weixinWithoutTheAppAndChannelsWithoutFactoryShareNothing() {
        // The WeChat factory exists, but with no WeChat app installed the share returns false;
        // WEIBO has no factory, so getSharer returns null.
        assertFalse(provider.getSharer(ShareChannel.WECHAT).shareContent(new Page(), null));
        assertNull(provider.getSharer(ShareChannel.WEIBO));
    }
}
