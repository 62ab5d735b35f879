/*
 * A browser tab that switches between the web view and a load-failed panel with a retry button.
 * onCreateView finds these views, attaches a RetryClickListener to the retry button and shows the
 * panel when no network is available. A retry checks the network, starts the spinning animation
 * and reloads. onPageLoadFinished stops the animation and shows the page only when the load
 * succeeded and a network is present. refreshTheme recolors the panel and its text for night or
 * day mode.
 */
package com.ss.android.essay.base.web;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;

public class TabBrowserFragment extends JsStateFragment {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The listener is created in the constructor, before any view exists, so onCreateView can
     * attach it right away.
     */
    private RetryClickListener retryClickListener;
    private TextView failedText;
    private View loadFailedView;
    private View browserView;
    private ImageView retryButton;
    private Animation retryAnimation;

    public TabBrowserFragment() {
    	this.retryClickListener = new RetryClickListener(this);
    }

    // Lets the retry click listener reach the private retry()
    static void callRetry(TabBrowserFragment fragment) {
        fragment.retry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, bundle}, this, patchRedirect, false, 1259, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return ((View) PatchProxy.accessDispatch(new Object[]{inflater, container, bundle}, this, patchRedirect, false, 1259, new Class[]{LayoutInflater.class, ViewGroup.class,
                Bundle.class}, View.class));
        }

        View view = super.onCreateView(inflater, container, bundle);
        this.loadFailedView = view.findViewById(R.id.view_load_failed);
        this.failedText = (TextView) view.findViewById(R.id.tv_load_failed);
        // The retry button is null-checked below, so a layout without ibtn_retry simply gets no
        // click handler.
        this.retryButton = ((ImageButton) view.findViewById(R.id.ibtn_retry));
        this.browserView = view.findViewById(R.id.browser_view);
        // The animation is loaded once for each view creation and reused by every
        // setRetryAnimating call.
        this.retryAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.refresh);
        if (this.retryButton != null) {
            this.retryButton.setOnClickListener(this.retryClickListener);
        }

        // The first state follows the current connectivity, before any page load has reported a
        // result.
        this.updateLoadFailedView(NetworkUtils.isNetworkAvailable(this.getActivity()));
        return view;
    }

    public void updateLoadFailedView(boolean isNetAvailable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isNetAvailable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1260, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isNetAvailable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1260, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.loadFailedView != null) {
            // With a network, the panel is GONE, the text is INVISIBLE and the browser is shown.
            // Without one, the panel and text are VISIBLE and the browser is GONE.
            if (isNetAvailable) {
                this.loadFailedView.setVisibility(View.GONE);
                this.failedText.setVisibility(View.INVISIBLE);
                this.browserView.setVisibility(View.VISIBLE);
                return;
            }

            this.loadFailedView.setVisibility(View.VISIBLE);
            this.failedText.setVisibility(View.VISIBLE);
            this.browserView.setVisibility(View.GONE);
        }
    }

    private void retry() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1261, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1261, new Class[0], Void.TYPE);
        } else if (NetworkUtils.isNetworkAvailable(this.getActivity())) {
            // The animation starts before the reload and keeps spinning until onPageLoadFinished
            // calls setRetryAnimating(false).
            this.setRetryAnimating(true);
            this.reload();
            return;
        } else {
        	UIUtils.displayToast(this.getActivity(), R.string.no_network);
        }
    }

    public void setRetryAnimating(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1262, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1262, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.retryButton != null) {
            if (enable) {
                this.retryButton.startAnimation(this.retryAnimation);
                // Starting the animation hides the failure text while the retry runs. Stopping it
                // only clears the animation and leaves the text for updateLoadFailedView to set.
                this.failedText.setVisibility(View.INVISIBLE);
                return;
            }

            this.retryButton.clearAnimation();
        }
    }

    @Override
    public void onPageLoadFinished(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1263, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1263, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.setRetryAnimating(false);
            // A successful load still shows the failed panel if the network is down at that
            // moment, and a failed load always shows it. For example, success with a network shows
            // the browser, and failure shows the panel whatever the network state.
            if (success) {
                this.updateLoadFailedView(NetworkUtils.isNetworkAvailable(this.getActivity()));
            } else {
                this.updateLoadFailedView(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_browser;
    }

    @Override
    public void refreshTheme() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1264, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1264, new Class[0], Void.TYPE);
        } else {
            super.refreshTheme();
            Resources resources = this.getResources();
            // Night mode uses the night text color and background. Day mode uses a transparent
            // background.
            int textColorRes = this.isNightMode ? R.color.default_text_color_in_night_mode : R.color.bg_browser_font_size_nofoucus_day;
            int backgroundColorRes = this.isNightMode ? R.color.main_bg_night : R.color.transparent;

            // These views are used without null checks, so refreshTheme relies on onCreateView
            // having run first.
            this.loadFailedView.setBackgroundColor(resources.getColor(backgroundColorRes));
            this.failedText.setTextColor(resources.getColor(textColorRes));
        }
    }

    
}
