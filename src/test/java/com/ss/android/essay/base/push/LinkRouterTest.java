package com.ss.android.essay.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.followFans.activity.FollowFansActivity;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.message.MessageTabFragment;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link router in the started app (the manifest's application, as AppStartTest starts it): the links
 * whose screens the app's start sets up open them: a private-message link the main screen at its message
 * tab, a web link the app's browser on the linked page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class LinkRouterTest {
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;
    private LocalServer server;
    private String before;
    private ActivityController<?> opened;

    /** Runs before the application is made: what the JVM shares is put back afterwards. */
    @BeforeClass
    public static void keepShared() {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void putShared() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        // the main screen asks for the channels; its answer is let in before the server goes, or the
        // process's channel list (kept for later tests of this application) would wait for it forever
        Field requesting = CategoryManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        CategoryManager channels = CategoryManager.getInstance(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (requesting.getBoolean(channels) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /** Opens the link as another app or a page does (VIEW on the app's scheme); the screen the router starts. */
    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setPackage(app.getPackageName());
        assertEquals(AdsAppActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(AdsAppActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opened nothing for " + link, next);
        return next;
    }

    @Test
    public void aPrivateMessageLinkOpensTheMainScreenAtItsMessageTab() {
        Intent next = follow("sslocal://private_message?rule_id=12");
        assertEquals(EssayTabActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class, next).setup();
        opened = main;
        shadowOf(Looper.getMainLooper()).idle();
        TabHost host = (TabHost) main.get().findViewById(android.R.id.tabhost);
        assertEquals("message", host.getCurrentTabTag());
        assertTrue(main.get().getCurrentFragment() instanceof MessageTabFragment);
    }

    @Test
    public void aWebLinkOpensTheAppsBrowserOnThePage() throws Exception {
        String page = "https://m.neihan.example/help/faq.html";
        Intent next = follow("sslocal://webview?url=" + URLEncoder.encode(page, "UTF-8"));

        assertEquals(SimpleBrowserActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SimpleBrowserActivity> controller =
                Robolectric.buildActivity(SimpleBrowserActivity.class, next).create().start();
        opened = controller;
        WebView web = findWebView(controller.get().getWindow().getDecorView());
        assertNotNull("the browser shows no page", web);
        // the page first (with the app's common parameters, as for the app's own hosts); once shown, the
        // bridge sends the page the app's settings
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?") && loaded.contains("aid=53"));
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRelationLinkOpensTheSignedInUsersFans() throws Exception {
        // Carol signs in (she follows nobody; Bob follows her)
        Application app = RuntimeEnvironment.getApplication();
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000003"), new BasicNameValuePair("password", "carol-pass"))));
        assertEquals("success", login.getString("message"));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 103L).commit();
        AccountManager.getInstance().init(app);
        try {
            Intent next = follow("sslocal://relation");
            assertEquals(FollowFansActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(103L, next.getLongExtra("user_id", 0));

            ActivityController<FollowFansActivity> fans = Robolectric.buildActivity(FollowFansActivity.class, next).setup();
            opened = fans;
            View page = fans.get().getWindow().getDecorView();
            long end = System.currentTimeMillis() + 10000;
            while (!listed(page).contains("Bob") && System.currentTimeMillis() < end) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Arrays.asList("Bob"), listed(page));
        } finally {
            AccountManager.getInstance().clearSession();
        }
    }

    /** The users the lists of a view show. */
    private static List<String> listed(View view) {
        List<String> names = new ArrayList<>();
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof FollowFanItem) {
                    names.add(((FollowFanItem) adapter.getItem(i)).name);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(listed(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
