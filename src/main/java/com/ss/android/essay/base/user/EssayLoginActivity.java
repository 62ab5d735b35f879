/*
 * Shows the app's login fragment in a bare container and reports the outcome to one caller.
 * start() stores a listener in a static field and launches the screen with a source tag. init
 * reads the launch extras, passes the auth flag and tip to the fragment, and logs where the user
 * came from. finish() hands the current login state to the stored listener once and clears it, and
 * the finished flag lets the transition override switch from the slide-in to the slide-out. Back
 * sends the user to the app's launch screen when leaving would empty the task, or to a tab when
 * the login came from a message.
 */
package com.ss.android.essay.base.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.mi_f.FantasyListener;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EssayLoginActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Static and shared by every instance, so only the listener from the latest start() is kept,
     * and the instance that finishes first takes it and clears it.
     */
    static FantasyListener loginCallback;
    private boolean useAnimation = false;
    /**
     * Read from the launch intent in init(); until then useSwipeRight() reports false.
     */
    private boolean useSwipe = false;
    /**
     * Set by finish() and reset in onCreate; it chooses between the entering and the exiting
     * bottom slide in superOverridePendingTransition.
     */
    private boolean finished = false;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    public boolean useSwipeRight() {
        return useSwipe;
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2095, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2095, new Class[0], Void.TYPE);
            return;
        }
        boolean needAuth = false;
        String tip = "";
        Intent intent = getIntent();
        if (intent != null) {
            needAuth = intent.getBooleanExtra("check_first_auth", false);
            useAnimation = intent.getBooleanExtra("use_anim", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            // tip becomes null, not empty, when the intent lacks the extra, because getStringExtra
            // returns null then.
            tip = intent.getStringExtra("tip");
        }
        super.init();
        // The concrete login fragment comes from the app data singleton. Its arguments are
        // replaced by a fresh bundle here, with check_first_auth put only when it is true.
        Fragment fragment = BaseAppData.inst().getLoginFragment();
        Bundle bundle = new Bundle();
        if (needAuth) {
            bundle.putBoolean("check_first_auth", true);
        }
        bundle.putString("tip", tip);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String LOGIN_TAG = "login_fragment";
        // replace leaves only this fragment in the container, under the tag login_fragment.
        ft.replace(R.id.fragment_container, fragment, LOGIN_TAG);
        ft.commit();
        trackLoginSource(intent);
        // Device info is uploaded on every init, tagged login_popup.
        AntiSpamManager.getInstance().uploadDeviceInfo(this, "login_popup");
    }

    /**
     * Logs pv_login/enter once per call. With a non-empty from extra, the source goes into a JSON
     * extras object. If building that object throws, or there is no intent or no source, the plain
     * event is sent instead.
     */
    private void trackLoginSource(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, 2096, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, 2096, new Class[]{Intent.class}, Void.TYPE);
        } else if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from_source", from);
                    EventTracker.getInstance().onEvent(this, "pv_login", "enter", 1L, 1L, jsonObject);
                    return;
                } catch (JSONException e) {
                    EventTracker.getInstance().onEvent(this, "pv_login", "enter");
                    return;
                }
            }
            EventTracker.getInstance().onEvent(this, "pv_login", "enter");
        } else {
            EventTracker.getInstance().onEvent(this, "pv_login", "enter");
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2097, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2097, new Class[0], Void.TYPE);
            return;
        }
        // The back event is logged even when the activity is already finishing.
        EventTracker.getInstance().onEvent(this, "login", "back");
        if (!isFinishing()) {
            Intent intent = null;
            // When this screen is the only one in its task, leaving would exit the app, so the
            // app's launch intent is fetched here and started right after finishing.
            if (isTaskRoot()) {
                intent = DownloadFileUtils.getLaunchIntentForPackage(this, getPackageName());
            }
            finish();
            if (intent != null) {
                startActivity(intent);
                return;
            }
            // Otherwise a login opened from a message returns to the tab activity, on the from_tab
            // tab, or on home when that extra is empty; any other source just finishes.
            Intent originalIntent = getIntent();
            if (originalIntent != null && "message".equals(originalIntent.getStringExtra("from"))) {
                String tab = originalIntent.getStringExtra("from_tab");
                if (TextUtils.isEmpty(tab)) {
                    tab = "home";
                }
                Intent tabIntent = new Intent(this, EssayTabActivity.class);
                tabIntent.putExtra("tab_name", tab);
                startActivity(tabIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2098, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2098, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            // Reset before anything else runs, so a transition chosen from here on uses the
            // entering slide until finish() sets the flag again.
            finished = false;
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2099, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2099, new Class[0], Void.TYPE);
            return;
        }
        // Set before super.finish(), so a transition override triggered by finishing picks the
        // slide-out.
        finished = true;
        // The listener is taken and the static field is cleared before super.finish(), so a second
        // finish() call, or another instance, cannot report again.
        FantasyListener callback = loginCallback;
        loginCallback = null;
        super.finish();
        // Whoever started the sign-in (the quiz lobby) learns whether the user is now signed in.
        if (callback != null) {
            // The second argument is always false on this path.
            callback.onStateChanged(AccountManager.getInstance().isLogin(), false);
        }
    }

    @Override
    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        if (PatchProxy.isSupport(new Object[]{new Integer(enterAnim), new Integer(exitAnim)}, this, patchRedirect, false, 2100, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(enterAnim), new Integer(exitAnim)}, this, patchRedirect, false, 2100, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (getIntent() != null && getIntent().getBooleanExtra("bottom_anim", false)) {
            if (!finished) {
                super.superOverridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                super.superOverridePendingTransition(0, R.anim.slide_out_bottom);
            }
        } else {
            super.superOverridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public int getRootViewId() {
        return R.id.root_view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2101, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2101, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Results are forwarded to every fragment the manager lists, skipping null entries, so
        // fragments such as the login fragment see results that come back to this activity.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * from is put into the from extra, which trackLoginSource and the message check in
     * onBackPressed both read. The listener is stored before the launch so that finish() can
     * report to it, and a null listener clears any earlier one.
     */
    public static void start(Context context, String from, FantasyListener listener) {
        if (PatchProxy.isSupport(new Object[]{context, from, listener}, null, patchRedirect, true, 2102, new Class[]{Context.class, String.class, FantasyListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, from, listener}, null, patchRedirect, true, 2102, new Class[]{Context.class, String.class, FantasyListener.class}, Void.TYPE);
            return;
        }
        loginCallback = listener;
        Intent intent = new Intent(context, EssayLoginActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
