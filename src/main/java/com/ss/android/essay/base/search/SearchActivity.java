/*
 * Hosts the search page: a web fragment in a container, plus an error layout with a retry button.
 * init reports an 'enter' event and then builds the views. initViews uses the network state to
 * decide whether the fragment starts with the search URL, or with null and a visible error layout.
 * The activity registers itself as the fragment's load listener, so a load error shows the error
 * layout again, while load start and finish are only logged. A back press first steps back inside
 * the web view and leaves the screen only when there is no page history.
 */
package com.ss.android.essay.base.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.module.web.BrowserFragment;
import com.ss.android.sdk.activity.BaseActivity;

public class SearchActivity extends BaseActivity implements BrowserFragment.LoadListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Found in initViews and shown or hidden by initViews, onLoadError and RetryClickListener, so
     * it holds the default null until initViews has run.
     */
    View errorView;
    /**
     * Built while the fields are initialised, with this activity as its target, so one listener
     * instance serves every retry tap.
     */
    private View.OnClickListener retryListener = new RetryClickListener(this);
    /**
     * Found by tag or newly created in initViews; onBackPressed and RetryClickListener call it
     * directly.
     */
    SearchFragment searchFragment;

    @Override
    public void init()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2268, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2268, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        // Reported under the 'search_page' category through reportEvent, before any view is looked
        // up.
        reportEvent("enter");
        initViews();
    }

    private void initViews()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2269, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2269, new Class[0], Void.TYPE);
            return;
        }
        errorView = findViewById(R.id.error_layout);
        // The listener goes on the button, while the separate error_layout view is the one that
        // gets shown or hidden.
        findViewById(R.id.error_btn).setOnClickListener(this.retryListener);
        // The soft keyboard is shown when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        String str = "https://app.example/page/search/index.html";
        // When offline, the error layout is made VISIBLE and a null URL goes to the fragment.
        // The page is loaded later by the retry button.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            this.errorView.setVisibility(View.VISIBLE);
            str = null;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment is created and added only when the manager holds none under
        // "search_fragment"; a restored one gets the listener again.
        this.searchFragment = (SearchFragment) fragmentManager.findFragmentByTag("search_fragment");
        if (this.searchFragment != null)
            this.searchFragment.setLoadListener(this);
        else
        {
            this.searchFragment = new SearchFragment();
            this.searchFragment.setLoadListener(this);
            // The capacity of 1 is only an initial size hint for the Bundle; both entries below
            // still fit.
            Bundle bundle = new Bundle(1);
            bundle.putString("bundle_url", str);
            bundle.putBoolean("bundle_use_day_night", true);
            this.searchFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, this.searchFragment, "search_fragment");
            // commit schedules the add to run later, so the fragment's view may not exist yet when
            // initViews returns.
            fragmentTransaction.commit();
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.search_layout;
    }

    @Override
    public void onBackPressed()
    {
        // goBackInWebView returns true when it stepped back in the page history. Only when it
        // returns false is 'back_out' reported and the normal back handling run, which leaves the
        // screen.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2270, new Class[0], Void.TYPE))
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2270, new Class[0], Void.TYPE);
        else if (!this.searchFragment.goBackInWebView())
        {
            reportEvent("back_out");
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadError(int paramInt)
    {
    	if (PatchProxy.isSupport(new Object[]{new Integer(paramInt)}, this, changeQuickRedirect, false, 2274, new Class[] { Integer.TYPE }, Void.TYPE))
    		PatchProxy.accessDispatch(new Object[] { new Integer(paramInt) }, this, changeQuickRedirect, false, 2274, new Class[] { Integer.TYPE }, Void.TYPE);
    	else
    	{
    		// The error code is only logged: every code leads to the same visible error layout,
    		// which the retry button then handles.
    		Logger.d("SearchActivity", "page load error : " + paramInt);
    		this.errorView.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onLoadFinish()
    {
    	if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2273, new Class[0], Void.TYPE))
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2273, new Class[0], Void.TYPE);
    	else
    		Logger.d("SearchActivity", "page load finished");
    }

    @Override
    public void onLoadStart()
    {
    	if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2272, new Class[0], Void.TYPE))
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2272, new Class[0], Void.TYPE);
    	else
    		Logger.d("SearchActivity", "page load start");
    }

    /**
     * Sends label as an event under the 'search_page' category; in this activity it is called with
     * 'enter' and 'back_out'.
     */
    public void reportEvent(String label)
    {
    	if (PatchProxy.isSupport(new Object[] { label }, this, changeQuickRedirect, false, 2271, new Class[] { String.class }, Void.TYPE))
    		PatchProxy.accessDispatch(new Object[] { label }, this, changeQuickRedirect, false, 2271, new Class[] { String.class }, Void.TYPE);
    	else
    		EventTracker.getInstance().onEvent(this, "search_page", label);
    }
}
