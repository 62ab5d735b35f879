package com.bytedance.ies.uikit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen of tabs, one fragment per tab. The subclass sets a content view holding a tab host
 * (id android:id/tabhost, of class BaseTabActivity$TabFragmentHost, with android:id/tabs and
 * android:id/tabcontent inside), then calls setupTabs with its TabSpecs; createTabIndicator
 * builds each tab's button, and onTabChanged is told of every switch.
 */
public class BaseTabActivity extends AbsActivity {

    /** One tab: its tag, label and icon, and the fragment class (with its arguments) it shows. */
    public static class TabSpec {
        public final String tag;
        public final int labelResId;
        public final int iconResId;
        public final Class<?> fragmentClass;
        public final Bundle args;

        public TabSpec(String tag, int labelResId, int iconResId, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.labelResId = labelResId;
            this.iconResId = iconResId;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /** A FragmentTabHost that can tell which fragment its current tab shows. */
    public static class TabFragmentHost extends FragmentTabHost {
        private FragmentManager mFragmentManager;

        public TabFragmentHost(Context context) {
            super(context);
        }

        public TabFragmentHost(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setup(Context context, FragmentManager manager, int containerId) {
            super.setup(context, manager, containerId);
            mFragmentManager = manager;
        }

        public Fragment getCurrentFragment() {
            if (mFragmentManager == null || getCurrentTabTag() == null) {
                return null;
            }
            return mFragmentManager.findFragmentByTag(getCurrentTabTag());
        }
    }

    protected TabFragmentHost tabHost;
    protected TabWidget tabWidget;
    protected LayoutInflater inflater;
    private final Map<String, View> mTabViews = new HashMap<String, View>();
    /** The tab buttons by tag (weakly held), for subclasses that walk every tab. */
    protected final Map<String, WeakReference<View>> tabViews = new HashMap<String, WeakReference<View>>();
    private Fragment mCurrentFragment;
    private String mCurrentTabTag;

    /**
     * Builds the tabs in the given order and selects defaultTab (the first tab when null or
     * unknown).
     */
    protected void setupTabs(String defaultTab, List<TabSpec> tabs) {
        inflater = LayoutInflater.from(this);
        tabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabWidget = tabHost.getTabWidget();
        mTabViews.clear();
        tabViews.clear();
        for (TabSpec spec : tabs) {
            View indicator = createTabIndicator(spec.tag, spec.labelResId, spec.iconResId);
            mTabViews.put(spec.tag, indicator);
            tabViews.put(spec.tag, new WeakReference<View>(indicator));
            TabHost.TabSpec tab = tabHost.newTabSpec(spec.tag).setIndicator(indicator);
            tabHost.addTab(tab, spec.fragmentClass, spec.args);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                getSupportFragmentManager().executePendingTransactions();
                Fragment from = mCurrentFragment;
                if (from == null && mCurrentTabTag != null) {
                    from = getSupportFragmentManager().findFragmentByTag(mCurrentTabTag);
                }
                mCurrentTabTag = tabId;
                Fragment to = tabHost.getCurrentFragment();
                mCurrentFragment = to;
                BaseTabActivity.this.onTabChanged(tabId, from, to);
            }
        });
        if (defaultTab != null && mTabViews.containsKey(defaultTab)) {
            tabHost.setCurrentTabByTag(defaultTab);
        }
        mCurrentTabTag = tabHost.getCurrentTabTag();
    }

    /** The button of one tab; by default its label as text. */
    public View createTabIndicator(String tag, int labelResId, int iconResId) {
        TextView view = new TextView(this);
        if (labelResId > 0) {
            view.setText(labelResId);
        }
        if (iconResId > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        view.setGravity(android.view.Gravity.CENTER);
        return view;
    }

    public View getTabView(String tag) {
        return mTabViews.get(tag);
    }

    public Fragment getCurrentFragment() {
        return tabHost == null ? null : tabHost.getCurrentFragment();
    }

    /** Called after the shown tab changed from one fragment to another (from may be null). */
    public void onTabChanged(String tag, Fragment from, Fragment to) {
        if (from instanceof AbsFragment) {
            ((AbsFragment) from).setUserVisibleHintCompat(false);
        }
        if (to instanceof AbsFragment) {
            ((AbsFragment) to).setUserVisibleHintCompat(true);
        }
    }

    @Override
    public boolean isTabActivity() {
        return true;
    }
}
