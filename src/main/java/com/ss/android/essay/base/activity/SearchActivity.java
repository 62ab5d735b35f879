/*
 * Hosts a search screen: it wires the input box and buttons to listener objects that receive this
 * activity, adds the search list fragment once, and shows an error panel when there is no network
 * at start. A query flows from the input into doSearch, which hands it to the fragment and hides
 * the keyboard. The back key goes to the fragment first, and the activity closes only when the
 * fragment does not consume it. Every page event is reported through trackEvent under one
 * category.
 */
package com.ss.android.essay.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.common.analytics.EventReporter;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.R;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity
{
    /**
     * The search list; it is created only on the first creation of this screen and found again by
     * its tag after a recreation.
     */
    SearchFragment searchFragment;
    EditText searchInput;
    View deleteButton;
    View errorLayout;
    View searchButton;

    private View.OnClickListener backClickListener = new BackClickListener(this);
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
    private View.OnClickListener errorClickListener = new ErrorClickListener(this);
    private View.OnClickListener searchClickListener = new SearchClickListener(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // The "enter" event is reported before any view is looked up or wired.
        this.trackEvent("enter");
        this.initViews();
    }

    private void initViews()
    {
        View backButton = this.findViewById(R.id.back);
        this.searchInput = (EditText) this.findViewById(R.id.search_input);
        this.deleteButton = this.findViewById(R.id.input_delete);
        this.errorLayout = this.findViewById(R.id.error_layout);
        this.searchButton = this.findViewById(R.id.search_btn);
        View errorButton = this.findViewById(R.id.error_btn);

        backButton.setOnClickListener(this.backClickListener);
        this.deleteButton.setOnClickListener(this.deleteClickListener);
        this.searchInput.addTextChangedListener(this.textWatcher);
        this.searchInput.setOnEditorActionListener(this.editorActionListener);
        errorButton.setOnClickListener(this.errorClickListener);
        this.searchButton.setOnClickListener(this.searchClickListener);

        // Focusing the input and asking for a visible soft input state opens the keyboard as soon
        // as the screen appears.
        this.searchInput.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        FragmentManager fm = this.getSupportFragmentManager();
        this.searchFragment = (SearchFragment) fm.findFragmentByTag("search_fragment");
        if (this.searchFragment == null)
        {
            this.searchFragment = new SearchFragment();
            Bundle args = new Bundle(1);
            // The fragment learns its search endpoint only from this "bundle_url" argument, so it
            // must be set before the fragment is added.
            args.putString("bundle_url", "http://api.example/search/essay/");
            this.searchFragment.setArguments(args);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, this.searchFragment, "search_fragment");
            ft.commit();
        }

        // Network state is checked once here; the error panel is shown when the screen opens
        // offline.
        if (!NetworkUtils.isNetworkAvailable(this))
            this.errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty query does nothing. A non-empty query reaches the fragment only when the network is
     * available, but the keyboard is hidden in both cases.
     */
    final void doSearch(String query)
    {
        if (!StringUtils.isEmpty(query))
        {
            if (NetworkUtils.isNetworkAvailable(this))
                this.searchFragment.search(query);
            //输入法隐藏
            InputMethodManager inputManager =
                    (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The fragment gets the first chance at the back key; only when it returns false is
        // "back_out" reported and the default back handling run.
        if (!this.searchFragment.handleBackPressed())
        {
            trackEvent("back_out");
            super.onBackPressed();
        }
    }

    /**
     * Every event from this screen uses the "search_page" category, and the caller supplies only
     * the label.
     */
    protected void trackEvent(String label)
    {
        EventReporter.onEvent(this, "search_page", label);
    }
}
