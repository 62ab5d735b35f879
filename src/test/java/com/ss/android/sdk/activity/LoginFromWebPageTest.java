/*
 * Opens IESSimpleBrowserActivity on an app page, finds its WebView, and hands the WebViewClient a
 * bridge URL that carries a Base64 JSON call queue. The LoginActivity intent this starts is built
 * by hand. The test checks that screen's title and hosted fragment, then types a number and taps
 * the mobile button. Finally it reads the MobileActivity intent that follows and checks the number
 * it carries.
 */
package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.LoginFragment;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.newmedia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The login screen as the app opens it: a web page of the app asks a signed-out user to log in
 * through its bridge ("openLoginPanel", a public call); LoginActivity hosts the app's login
 * fragment (the one the app data names), whose number field leads on to the password step.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromWebPageTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Searches depth first and checks each view before its children, returning the first WebView
     * found. It returns null when none is found, and also when the view is null, since both
     * instanceof checks then fail.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPageAsksToLogInAndTheLoginScreenLeadsToThePasswordStep() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent page = new Intent().setData(Uri.parse("http://flowservice.example/udp/neihanCard/flowservice.html"));
        ActivityController<IESSimpleBrowserActivity> browser =
                Robolectric.buildActivity(IESSimpleBrowserActivity.class, page).create().start().resume().visible();
        WebView web = findWebView(browser.get().getWindow().getDecorView());
        // Runs work the page posted during creation before the bridge message arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // what the page's bridge script sends for its queued call
        JSONArray queue = new JSONArray().put(new JSONObject().put("__msg_type", "call")
                .put("__callback_id", "cb1").put("func", "openLoginPanel").put("params", new JSONObject()));
        // The queue is a single call entry with a callback id, the function name and empty params.
        // It is encoded as UTF-8 Base64 with NO_WRAP so no line break enters the URL, and appended
        // after the fetch-queue marker.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();

        // The intent is read from the application's shadow, not the browser activity's.
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.ss_login_title), ((TextView) login.findViewById(R.id.title)).getText().toString());
        // The hosted login fragment is looked up by the "login_fragment" tag.
        Fragment hosted = login.getSupportFragmentManager().findFragmentByTag("login_fragment");
        assertTrue(hosted instanceof LoginFragment);

        ((EditText) login.findViewById(com.ss.android.essay.base.R.id.login_phone)).setText("13800000001");
        // Tapping the mobile button with a number typed should start MobileActivity and carry that
        // number in its "mobile" extra.
        login.findViewById(com.ss.android.essay.base.R.id.login_mobile).performClick();
        Intent step = shadowOf(login).getNextStartedActivity();
        assertEquals(MobileActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("13800000001", step.getStringExtra("mobile"));
    }
}
