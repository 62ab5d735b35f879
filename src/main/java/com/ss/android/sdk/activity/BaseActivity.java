package com.ss.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ies.uikit.layout.SwipeOverlayFrameLayout;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;

/**
 * The base of most screens: sets the content view from the layout hook that the screen overrides
 * (getLayout, getLayoutId or getLayoutResId), then runs init(), which finds the common title bar
 * views (back, title, right button) when the layout has them. In onResume the root view takes the
 * day or night background, following the app's night mode.
 */
public class BaseActivity extends SSActivity {
    protected View mRootView;
    protected View mTitleBar;
    protected View mTitleBarSplit;
    protected TextView mTitleView;
    protected TextView mBackBtn;
    protected TextView mRightBtn;
    /** Optional title-bar parts: a progress beside the right button and a line under the title. */
    protected ProgressBar mRightProgress;
    protected TextView mTitleDesc;
    protected SwipeOverlayFrameLayout mSwipeOverlay;
    protected BaseAppData mBaseAppData;
    /** Set before onCreate by screens (the browser) whose view tree must stay as inflated. */
    protected boolean mDisableOptimizeViewHierarchy;
    /** The night mode the root background was last painted for; null until the first paint. */
    private Boolean mPaintedNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBaseAppData = BaseAppData.inst();
        super.onCreate(savedInstanceState);
        int flags = getWindowsFlags();
        if (flags != 0) {
            getWindow().addFlags(flags);
        }
        int layout = getLayout();
        if (layout > 0) {
            setContentView(layout);
        }
        init();
    }

    public void requestDisableOptimizeViewHierarchy() {
        mDisableOptimizeViewHierarchy = true;
    }

    /** The layout of this screen; 0 leaves the content view to the screen itself. */
    protected int getLayout() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Id of the view that takes the day or night background. */
    @Override
    public int getRootViewId() {
        return R.id.root_view;
    }

    /** Window flags added before the content view is set. */
    protected int getWindowsFlags() {
        return 0;
    }

    protected void init() {
        mRootView = findViewById(getRootViewId());
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBarSplit = findViewById(R.id.title_bar_split);
        View back = findViewById(R.id.back);
        if (back instanceof TextView) {
            mBackBtn = (TextView) back;
        }
        if (back != null) {
            back.setOnClickListener(new BaseBackClickListener(this));
        }
        View title = findViewById(R.id.title);
        if (title instanceof TextView) {
            mTitleView = (TextView) title;
        }
        View right = findViewById(R.id.right_text);
        if (right instanceof TextView) {
            mRightBtn = (TextView) right;
        }
        View rightProgress = findViewById(R.id.right_progress);
        if (rightProgress instanceof ProgressBar) {
            mRightProgress = (ProgressBar) rightProgress;
        }
        View titleDesc = findViewById(R.id.title_desc);
        if (titleDesc instanceof TextView) {
            mTitleDesc = (TextView) titleDesc;
        }
        View swipe = findViewById(R.id.swipe_overlay);
        if (swipe instanceof SwipeOverlayFrameLayout) {
            mSwipeOverlay = (SwipeOverlayFrameLayout) swipe;
            mSwipeOverlay.setOnSwipeListener(new SwipeBackListener(this));
            mSwipeOverlay.setSwipeEnabled(useSwipe());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryRefreshTheme();
    }

    /** Repaints the root background when the night mode differs from the one last painted. */
    protected void tryRefreshTheme() {
        boolean night = isNightMode();
        if (mPaintedNightMode == null || mPaintedNightMode != night) {
            mPaintedNightMode = night;
            onDayNightThemeChanged();
        }
    }

    protected void onDayNightThemeChanged() {
        if (mRootView == null) {
            return;
        }
        boolean night = isNightMode();
        int colorId = night ? getNightBackgroundColorId() : getDayBackgroundColorId();
        if (colorId != 0) {
            mRootView.setBackgroundResource(colorId);
        } else {
            int color = night ? getNightBgColor() : getDayBgColor();
            if (color != 0) {
                mRootView.setBackgroundColor(color);
            }
        }
    }

    public boolean isNightMode() {
        return ThemeConfig.isNightModeToggled();
    }

    protected int getDayBackgroundColorId() {
        return 0;
    }

    protected int getNightBackgroundColorId() {
        return 0;
    }

    protected int getDayBgColor() {
        return 0;
    }

    protected int getNightBgColor() {
        return 0;
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }


    public void showTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    protected void onBackBtnClick() {
        onBackPressed();
    }

    /** Whether a horizontal swipe closes the screen. */
    protected boolean useSwipe() {
        return false;
    }

    /** With useSwipe, whether the closing swipe goes to the right (else to the left). */
    protected boolean useSwipeRight() {
        return false;
    }

    public void disableSwipe() {
        if (mSwipeOverlay != null) {
            mSwipeOverlay.setSwipeEnabled(false);
        }
    }
}
