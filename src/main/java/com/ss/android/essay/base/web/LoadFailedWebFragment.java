/*
 * A web tab fragment that switches between the browser view and a failure panel with a retry
 * button. onCreateView looks up the views and shows the panel straight away when no network is
 * available. A retry click checks the network, starts the retry button's animation and calls
 * reloadPage. The outcome comes back through onLoadResult, which stops the animation and shows the
 * browser only if the load succeeded and the network is still up. applyBackgroundColor recolours
 * the panel for night or day mode.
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

public class LoadFailedWebFragment extends StateAwareWebFragment {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * These view fields are set in onCreateView and stay null before then, or when the inflated
     * layout lacks the id.
     */
    private View failedView;
    private TextView failedText;
    private ImageView retryButton;
    private View browserView;
    private Animation retryAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeRedirect, false, 1141, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeRedirect, false, 1141, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // The lookups below run on the view the parent returns; any id missing from it leaves its
        // field null.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        failedView = v.findViewById(R.id.view_load_failed);
        failedText = (TextView) v.findViewById(R.id.tv_load_failed);
        retryButton = (ImageButton) v.findViewById(R.id.ibtn_retry);
        browserView = v.findViewById(R.id.browser_view);
        // Loaded once here and reused on every retry, both to start and to clear the animation.
        retryAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        if (retryButton != null) {
            retryButton.setOnClickListener(retryClickListener);
        }
        // Sets the initial state: with no network, the failure panel shows before any load has
        // been attempted.
        showLoadFailed(NetworkUtils.isNetworkAvailable(getActivity()));
        return v;
    }

    /**
     * Shared click handler that acts only on clicks coming from the ibtn_retry view.
     */
    private android.view.View.OnClickListener retryClickListener = new android.view.View.OnClickListener() {

        public static ChangeQuickRedirect changeRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 1212, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeRedirect, false, 1212, new Class[]{View.class}, Void.TYPE);
            } else if (v.getId() == R.id.ibtn_retry) {
                // Despite its name, onLoadFinish starts a fresh reload attempt.
                onLoadFinish();
            }
        }
    };

    /**
     * show failed view or browser webview
     *
     * @param normal true to show the browser, false to show the failed view
     */
    public void showLoadFailed(boolean normal) {
        if (PatchProxy.isSupport(new Object[]{normal ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1142, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{normal ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1142, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (failedView != null) {
            if (normal) {
                failedView.setVisibility(View.GONE);
                failedText.setVisibility(View.INVISIBLE);
                browserView.setVisibility(View.VISIBLE);
            } else {
                failedView.setVisibility(View.VISIBLE);
                failedText.setVisibility(View.VISIBLE);
                browserView.setVisibility(View.GONE);
            }
        }
    }

    private void onLoadFinish() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1143, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1143, new Class[0], Void.TYPE);
            return;
        }
        // The network is checked first, so no reload is started while offline; the user gets a
        // toast instead.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The animation starts before reloadPage, so it runs for the whole load until
            // onLoadResult stops it.
            setRetryLoading(true);
            reloadPage();
        } else {
            UIUtils.displayToast(getActivity(), R.string.no_network);
        }
    }

    /**
     * set the failed view loading status
     */
    public void setRetryLoading(boolean loading) {
        if (PatchProxy.isSupport(new Object[]{loading ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1144, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{loading ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1144, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (retryButton != null) {
            if (loading) {
                retryButton.startAnimation(retryAnimation);
                // The failure text is hidden while retrying, so only the animated button stays in
                // view.
                failedText.setVisibility(View.INVISIBLE);
            } else {
                retryButton.clearAnimation();
            }
        }
    }

    @Override
    public void onLoadResult(boolean success) {
        if (PatchProxy.isSupport(new Object[]{success ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1145, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{success ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1145, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The animation is stopped on both outcomes before the views are switched.
        setRetryLoading(false);
        if (success) {
            // A successful load still shows the failure panel if the network has gone by the time
            // the result arrives.
            showLoadFailed(NetworkUtils.isNetworkAvailable(getActivity()));
        } else {
            showLoadFailed(false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_browser;
    }

    @Override
    public void applyBackgroundColor() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1146, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1146, new Class[0], Void.TYPE);
            return;
        }
        super.applyBackgroundColor();
        Resources res = getResources();
        int textColor;
        int bgColor;
        // nightMode is an inherited field: night mode uses the night text colour and background,
        // and day mode uses a transparent background.
        if (nightMode) {
            textColor = R.color.default_text_color_in_night_mode;
            bgColor = R.color.main_bg_night;
        } else {
            textColor = R.color.bg_browser_font_size_nofoucus_day;
            bgColor = R.color.transparent;
        }
        // failedView and failedText are not null-checked here, so this must only run after
        // onCreateView has found them.
        failedView.setBackgroundColor(res.getColor(bgColor));
        failedText.setTextColor(res.getColor(textColor));
    }
}
