/*
 * Base class for the wallet's payment screens. onCreate prepares the window, inflates the layout
 * that a subclass names through getLayoutId, finds the view with id root_view and then colors the
 * status bar. Immersive mode is switched off for every subclass, so the status bar is tinted
 * instead: dark icons on a light bar are tried first, and a solid color is the fallback. Most
 * methods first let a registered Robust patch run in place of their body.
 */
package com.bytedance.ugc.wallet.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ugc.wallet.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 支付部分的基类
 */
public abstract class PayBaseActivity extends AbsActivity {
    /**
     * Robust patch hook. When it is set and a patch covers a method, PatchProxy runs the patch and
     * the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9101, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9101, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }

        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, so setupWindow has to run
        // ahead of setContentView.
        setupWindow();
        try {
            setContentView(getLayoutId());
        } catch (Exception exception) {
            // A layout that fails to inflate closes the screen. rootView is then never looked up,
            // and the status-bar setup below is skipped.
            finish();
            return;
        }
        rootView = findViewById(R.id.root_view);
        setupImmersion();
    }

    public void setupWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9102, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9102, new Class[0], Void.TYPE);
        } else {
            supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        }
    }

    public void setupImmersion() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9103, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9103, new Class[0], Void.TYPE);
            return;
        }

        initImmersion(rootView, false);
        // Tinting happens only when it is enabled and dark status-bar icons could not be applied;
        // StatusBarUtils2 returns true when it applied them.
        if (isStatusBarTintEnabled() && !StatusBarUtils2.setLightStatusBar(this)) {
            // getRootViewId gives 0 when root_view is missing and the view's id otherwise. A root
            // without an id (View.NO_ID, -1) therefore takes the window branch, while 0 or a real
            // id goes through the tint manager.
            if (getRootViewId() >= 0) {
                if (mTintManager != null) {
                    mTintManager.setStatusBarTintColor(resolveTintColor());
                }
            } else {
                // Window.setStatusBarColor exists only from API 21, so older devices keep their
                // default bar color here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(resolveTintColor());
                }
            }
        }
    }

    public abstract int getLayoutId();

    @Override
    public int getRootViewId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9104, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9104, new Class[0], Integer.TYPE);
        }

        // 0 stands for "no root view found", which setupImmersion treats like a valid id.
        return rootView != null ? rootView.getId() : 0;
    }

    @Override
    public final boolean useImmerseMode() {
        // 本基类关闭沉浸式
        return false;
    }

    public boolean isStatusBarTintEnabled() {
        return true;
    }

    public int resolveTintColor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9105, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9105, new Class[0], Integer.TYPE);
        }

        return getResources().getColor(R.color.bg_status_bar);
    }

    @Override
    public int getStatusBarBgColor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9106, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9106, new Class[0], Integer.TYPE);
        }

        return getResources().getColor(R.color.hs_s5);
    }
}
