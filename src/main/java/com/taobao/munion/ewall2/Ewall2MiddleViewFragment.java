/*
 * Hosts the wall's H5 page in a pull-to-refresh WebView, with a five-tab bottom bar and a search
 * action bar above it. onCreateView builds the views and calls loadViewContent, which either
 * fetches init data through GetInitDataTask or goes straight to initUI. initUI attaches a
 * WebViewUrlFilter and loads mEwall2Data.mainframe. A URL the filter intercepts either fills the
 * search box or starts a ClickRequestTask, which then wakes Taobao or opens GoodsDetailFragment
 * through launchDetail. mEwall2Data is the state all of these share, so it must be set through
 * setDataService or restored from saved state before onCreateView runs.
 */
package com.taobao.munion.ewall2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.munion.actionbar.ActionBarWallSwitcher;
import com.taobao.munion.actionbar.ItaobaoTitleView;
import com.taobao.munion.common.MunionConstants;
import com.taobao.munion.common.fragment.BaseFragment;
import com.taobao.munion.common.fragment.FragmentPageManager;
import com.taobao.munion.common.fragment.FragmentViewBase;
import com.taobao.munion.ewall.ui.fragments.FavGroupFragment;
import com.taobao.munion.ewall.ui.fragments.GoodsDetailFragment;
import com.taobao.munion.ewall.ui.fragments.MyMunionFragment;
import com.taobao.munion.net.FragmentHttpTask;
import com.taobao.munion.net.HttpError;
import com.taobao.munion.net.HttpResponse;
import com.taobao.munion.net.HttpTask;
import com.taobao.munion.p4p.statistics.StatisticsManager;
import com.taobao.munion.p4p.statistics.model.StatEvent;
import com.taobao.munion.requests.ClickTrackRequest;
import com.taobao.munion.requests.Ewall2InitRequest;
import com.taobao.munion.utils.LogUtil;
import com.taobao.munion.utils.StringUtil;
import com.taobao.munion.utils.UrlQuery;
import com.taobao.munion.waketaobao.TaobaoWaker;
import com.taobao.munion.webview.WebViewUrlFilter;
import com.umeng.common.ufp.b_2;
import com.umeng.common.ufp.c_2;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.widget.pulltorefresh.PullToRefreshBase;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 *         根据main_frame渲染真正的H5页面
 */
public class Ewall2MiddleViewFragment extends BaseFragment implements BaseFragment.OnFragmentFinishListener,
        BottomTabView.OnTabClickListener {
    private static final int SEARCH_REQUEST = 1;
    private static final String BACK_TAB_TAG = "BACK";
    private static final String HOME_TAB_TAG = "HOME";
    private static final String FAVOURITE_TAB_TAG = "FAVOURITE";
    private static final String USER_TAB_TAG = "USER";
    private static final String TOP_TAB_TAG = "TOP";
    /**
     * Wall state for this page. Its recommend, history and jifenbao_status values go to the URL
     * filter and to the detail, favourite and user pages, and searches rewrite its mainframe.
     */
    Ewall2Data mEwall2Data;
    Context mContext;
    ObservableWebView mWebView;
    PullToRefreshWebView mPullRefreshWebView;
    BottomTabView mBottomTabView;
    /**
     * Scroll offset stored when the TOP tab last changed its icon. A value of 0 means the page is
     * at the top and the tab shows its default selector.
     */
    private int mWebTop = 0;
    View mItaobaoView;

    /**
     * Static, so every instance shares it: when useLink is true, initUI loads link instead of the
     * wall data's mainframe URL.
     */
    public static boolean useLink = false;
    public static String link = "";

    /**
     * Copies the service's wall data along with its slot, layout type and landing type. A null
     * service leaves mEwall2Data as it was.
     */
    public void setDataService(ExchangeDataService dataService) {
        if (dataService != null) {
            mEwall2Data = new Ewall2Data(dataService.ewall2Data);
            mEwall2Data.slot_id = dataService.slot_id;
            mEwall2Data.layoutType = dataService.layoutType;
            mEwall2Data.landing_type = dataService.getLandingType();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the wall data that onSaveInstanceState stored under "data", replacing anything
        // set through setDataService.
        if (savedInstanceState != null) {
            mEwall2Data = savedInstanceState.getParcelable("data");
        }
        mContext = getActivity();
        // Statistics get the view size parameters and the page type before super.onCreate runs.
        Bundle bundle = new Bundle();
        bundle.putInt("view_width", b_2.b(mContext));
        bundle.putInt("view_height", b_2.c(mContext));
        StatisticsManager.getInstance().setParams(bundle);
        StatisticsManager.getInstance().setPageType(3);
        StatisticsManager.getInstance().addEvent(new StatEvent(1, 1));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("data", mEwall2Data);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView =
                (FragmentViewBase) inflater.inflate(
                        c_2.a(mContext).g("munion_ewall2_middle_view"), null);
        mItaobaoView = inflater.inflate(c_2.a(getActivity()).g("munion_ew2_itaobao"), null);
        mPullRefreshWebView =
                (PullToRefreshWebView) mMainView.findViewById(c_2.a(mContext).b("pull_refresh_webview"));
        // Only a pull down from the start of the page is enabled.
        mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mBottomTabView = (BottomTabView) mMainView.findViewById(c_2.a(mContext).b("bottomBar"));
        // onTabClicked dispatches on these tags, not on positions. The BACK tab has an icon but no
        // label.
        mBottomTabView.setOnTabClickListener(this);
        mBottomTabView.addTab(new BottomTabView.CustomTabSpec(BACK_TAB_TAG, 0).setIndicator(null,
                getResources().getDrawable(c_2.a(getActivity()).d("munion_bottom_back_selector"))));
        mBottomTabView.addTab(new BottomTabView.CustomTabSpec(HOME_TAB_TAG, 1).setIndicator("首页",
                getResources().getDrawable(c_2.a(getActivity()).d("munion_bottom_home_selector"))));
        mBottomTabView.addTab(new BottomTabView.CustomTabSpec(FAVOURITE_TAB_TAG, 2).setIndicator(
                "愿望清单",
                getResources().getDrawable(
                        c_2.a(getActivity()).d("munion_bottom_favourite_selector"))));
        mBottomTabView.addTab(new BottomTabView.CustomTabSpec(USER_TAB_TAG, 3).setIndicator("个人中心",
                getResources().getDrawable(c_2.a(getActivity()).d("munion_bottom_user_selector"))));
        mBottomTabView.addTab(new BottomTabView.CustomTabSpec(TOP_TAB_TAG, 4).setIndicator("回顶部",
                getResources().getDrawable(c_2.a(getActivity()).d("munion_bottom_top_selector"))));
        
        mPullRefreshWebView = (PullToRefreshWebView) mMainView.findViewById(c_2.a(mContext).b("pull_refresh_webview"));
        mWebView = (ObservableWebView) mPullRefreshWebView.getRefreshableView();
        // Swaps the TOP tab icon only on transitions. Scrolling from 0 to t=120 stores 120 and
        // shows munion_bottombar_top. A later scroll to 300 changes nothing because mWebTop is
        // already positive. Returning to t=0 resets mWebTop and restores the selector. The isAdded
        // check keeps getResources and getActivity from running after the fragment is detached.
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            
            @Override
            public void onScroll(int l, int t) {
                if(isAdded()){
                if(t > 0){
                    if(mWebTop <= 0){
                        mWebTop = t;
                        mBottomTabView.updateTab(new BottomTabView.CustomTabSpec(TOP_TAB_TAG, 4).setIndicator("回顶部",
                                getResources().getDrawable(c_2.a(getActivity()).d("munion_bottombar_top"))));
                    }
                }else{
                    if(mWebTop > 0){
                        mWebTop = t;
                        mBottomTabView.updateTab(new BottomTabView.CustomTabSpec(TOP_TAB_TAG, 4).setIndicator("回顶部",
                                getResources().getDrawable(c_2.a(getActivity()).d("munion_bottom_top_selector"))));
                    }
                }
                }
            }
        });
        
        
        loadViewContent();
        // The WebView user agent is read once, only while the shared request header is still
        // empty.
        if (TextUtils.isEmpty(MunionConstants.REQUEST_HEAD_UA))
            MunionConstants.REQUEST_HEAD_UA = mWebView.getSettings().getUserAgentString();
        return mMainView;
    }

    /**
     * Both paths end in initUI: directly when the data is complete, or else after GetInitDataTask
     * parses the init response into mEwall2Data.
     */
    private void loadViewContent() {
        if (mEwall2Data.needRequest()) {
            new GetInitDataTask().loadHttpContent(new Ewall2InitRequest(mEwall2Data));
        } else {
            initUI();
        }
    }

    private void initUI() {
        // With more than one wall, a wall switcher is added to the action bar; otherwise that slot
        // is null. Both branches open Ewall2SearchFragment for a result under SEARCH_REQUEST,
        // which onFragmentResult handles.
        if (mEwall2Data.wallCount > 1) {
            View action_bar_wallswitcher =
                    inflater.inflate(c_2.a(getActivity()).g("munion_ew2_switch_wall"), null);
            mMainView.initActionBar(c_2.a(mContext).g("munion_actionbar_title_edittext"),
                    new ItaobaoTitleView(mItaobaoView, true), new ActionBarWallSwitcher(
                            getActivity(), action_bar_wallswitcher, mEwall2Data.slot_id),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentPageManager.getInstance().pushPageForResult(
                                    Ewall2SearchFragment.class.getName(), SEARCH_REQUEST,
                                    Ewall2MiddleViewFragment.this);
                        }
                    });
        } else {
            mMainView.initActionBar(c_2.a(mContext).g("munion_actionbar_title_edittext"),
                    new ItaobaoTitleView(mItaobaoView, true), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentPageManager.getInstance().pushPageForResult(
                                    Ewall2SearchFragment.class.getName(), SEARCH_REQUEST,
                                    Ewall2MiddleViewFragment.this);
                        }
                    });
        }
        mMainView.setActionBarNewTaobao(false);
        mWebView.requestFocus();
        // The URL filter gets the same recommend, history and jifenbao_status bundle that
        // launchDetail and onTabClicked build.
        Bundle bundle = new Bundle();
        bundle.putString("like", mEwall2Data.recommend);
        bundle.putString("history", mEwall2Data.history);
        bundle.putInt("jifenbao_status", mEwall2Data.jifenbao_status);
        WebViewUrlFilter urlFilter = new WebViewUrlFilter(bundle);
        urlFilter.setOnFilterEventListener(new WebViewUrlFilter.OnFilterEventListener() {
            @Override
            public boolean onFilter(String url) {
                // A URL whose host is mmuquery, in any letter case, is consumed. Its keyword
                // parameter goes into the action bar on the UI thread, and true reports the URL as
                // handled. Every other URL returns false.
                final Uri data = Uri.parse(url);
                if ("mmuquery".equalsIgnoreCase(data.getHost())) {
                    UrlQuery urlQuery = new UrlQuery(url);
                    final String keyword = urlQuery.getParameter("keyword");
                    LogUtil.debug("onFilter keyword " + keyword);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMainView.setActionBarEditText(keyword);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // A wake-up URL shows the loading state only while the fragment is attached. It then posts
        // a click-tracking request with mainframe as the referer, and ClickRequestTask chooses
        // between waking Taobao and opening the detail page.
        urlFilter.setWakeUpListener(new WebViewUrlFilter.OnWakeUpListener() {
            @Override
            public void onWakeUp(String url, String id) {
                if (isAdded()) {
                    startLoadingStatus();
                }
                ClickTrackRequest request =
                        new ClickTrackRequest(url, mEwall2Data.mainframe);
                new ClickRequestTask(Ewall2MiddleViewFragment.this, url, id).loadHttpContent(request);
            }
        });
        // lastUrl is set before the useLink override below, so it keeps the wall data's mainframe,
        // not link.
        urlFilter.lastUrl = mEwall2Data.mainframe;
        mWebView.setUrlFilter(urlFilter);
        if(useLink){
            mEwall2Data.mainframe = link;
        }
        LogUtil.debug("loadUrl " + mEwall2Data.mainframe);
        // The first-load URL and the loaded URL are the same value, taken after any override.
        mWebView.setClientFirstLoadUrl(mEwall2Data.mainframe);
        mWebView.loadUrl(mEwall2Data.mainframe);
        // Seeds the search box with the keyword parameter of the URL just loaded.
        UrlQuery query = new UrlQuery(mEwall2Data.mainframe);
        mMainView.setActionBarEditText(query.getParameter("keyword"));
    }

    /**
     * Each callback touches the UI only while the activity is alive and not finishing and the
     * fragment is attached. A response that arrives later is dropped without notice.
     */
    class GetInitDataTask extends HttpTask {
        @Override
        protected void onHttpLoading(int taskId) {
            startLoadingStatus();
            super.onHttpLoading(taskId);
        }

        @Override
        protected void onHttpSucceed(int taskId, HttpResponse response) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // Parses into the existing mEwall2Data object, so the initUI call that follows
                // sees the filled fields.
                Ewall2Data.parseFromBizResponse(mEwall2Data, response);
                initUI();
                stopLoadingStatus();
            }
        }

        @Override
        protected void onHttpFailed(int taskId, HttpError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // The failed state leads back through onRetry, which calls loadViewContent again.
                setDefaultFailedStatus();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // WebView.onPause is looked up and invoked by reflection. Any lookup or invocation
        // exception is printed and swallowed, so onDestroy still returns normally.
        if (mWebView != null) {
            LogUtil.debug("webview destroy");
            try {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(mWebView, (Object[]) null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens GoodsDetailFragment for url after Ewall2Data.setWakeUpPara rewrites it. goods_id is
     * added only when name is non-empty, and goods_referer is the current mainframe. When refresh
     * is true the bundle carries direct_webview_load; when it is false that key is absent.
     */
    private void launchDetail(String url, String name, boolean refresh) {
        Bundle bundle = new Bundle();
        url = Ewall2Data.setWakeUpPara(url);
        bundle.putString("like", mEwall2Data.recommend);
        bundle.putString("history", mEwall2Data.history);
        bundle.putInt("jifenbao_status", mEwall2Data.jifenbao_status);
        bundle.putString("goods_url", url);
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("goods_id", name);
        }
        bundle.putString("goods_referer", mEwall2Data.mainframe);
        if (refresh) {
            bundle.putBoolean("direct_webview_load", true);
        }
        FragmentPageManager.getInstance().pushPage(GoodsDetailFragment.class.getName(), bundle);
    }

    @Override
    protected void onRetry() {
        // Runs the same load decision again, so a retry after a failed init request sends the
        // request again while needRequest still holds.
        super.onRetry();
        loadViewContent();
    }

    /**
     * Handles the response to a click-tracking request. It keeps the tracked URL and the item id
     * so that every outcome can still open the detail page.
     */
    class ClickRequestTask extends FragmentHttpTask {
        String clickUrl;
        String id;
        
        public ClickRequestTask(Fragment fragment, String url, String id) {
            super(fragment);
            this.clickUrl = url;
            this.id = id;
        }

        @Override
        protected void onHttpLoading(int taskId) {
            // Does nothing whether or not the fragment is attached; onWakeUp has already started
            // the loading state.
            if (!isAdded()) {
                return;
            }
        }

        @Override
        public void doHttpsuccsed(int taskId, HttpResponse response) {
            // The tracking response's location header is taken as the redirect target. With no
            // header, the original click URL opens in the detail page with direct_webview_load
            // set. With a header, the detail page opens only if TaobaoWaker reports no support or
            // wakeUp fails. If the wake-up succeeds nothing more happens, and the loading state
            // has already been cleared here.
            stopLoadingStatus();
            @SuppressWarnings("unchecked")
            Map<String, String> headers = (Map<String, String>) response.getRawResponse().getHeaders();
            LogUtil.debug("succeed header " + headers.get("location"));
            String redirectUrl = headers.get("location");
            if (StringUtil.isEmpty(redirectUrl)) {
                launchDetail(clickUrl, id, true);
                return;
            }
            // fall back to the detail page when Taobao cannot be woken up with the redirect
            if (!TaobaoWaker.isSupported(redirectUrl, getActivity())
                    || !TaobaoWaker.wakeUp(redirectUrl, getActivity(), new Object[0])) {
                launchDetail(redirectUrl, id, true);
            } 
        }

        @Override
        public void doHttpFailed(int taskId, HttpError error) {
            // On failure the click URL still opens, but with refresh false, so the detail page
            // gets no direct_webview_load flag.
            stopLoadingStatus();
            launchDetail(clickUrl, id, false);
        }
    }

    /**
     * BACK first walks back through the WebView history and clears the search box. With no history
     * it pops the fragment stack, and it finishes the activity when popToBack reports nothing to
     * pop. HOME loads homepage and leaves mainframe unchanged. FAVOURITE pushes its page by class
     * name, while USER pushes a prepared instance; both pass the shared bundle. TOP scrolls to 0,
     * which also fires the scroll callback that restores the TOP icon.
     */
    @Override
    public void onTabClicked(String tag) {
        if (BACK_TAB_TAG.equals(tag)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mMainView.setActionBarEditText("");
            } else {
                if (!FragmentPageManager.getInstance().popToBack()) {
                    getActivity().finish();
                }
            }
        } else if (HOME_TAB_TAG.equals(tag)) {
            mWebView.loadUrl(mEwall2Data.homepage);
        } else if (FAVOURITE_TAB_TAG.equals(tag)) {
            Bundle bundle = new Bundle();
            bundle.putString("like", mEwall2Data.recommend);
            bundle.putString("history", mEwall2Data.history);
            bundle.putInt("jifenbao_status", mEwall2Data.jifenbao_status);
            FragmentPageManager.getInstance().pushPage(FavGroupFragment.class.getName(), bundle);
        } else if (USER_TAB_TAG.equals(tag)) {
            MyMunionFragment fragment = new MyMunionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("like", mEwall2Data.recommend);
            bundle.putString("history", mEwall2Data.history);
            bundle.putInt("jifenbao_status", mEwall2Data.jifenbao_status);
            fragment.setArguments(bundle);
            FragmentPageManager.getInstance().pushPageObject(fragment);
        } else if (TOP_TAB_TAG.equals(tag)) {
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void onFragmentResult(int sourceRequestCode, int resultCode, Intent data) {
        // Acts only on a RESULT_OK result from the search page. The keyword is shown in the search
        // box and the page is reloaded with it.
        if (resultCode == Activity.RESULT_OK && sourceRequestCode == SEARCH_REQUEST) {
            String keyword = data.getStringExtra("keyword");
            mMainView.setActionBarEditText(keyword);
            loadUrlKeyword(keyword);
        }
    }

    /**
     * Writes the keyword into mainframe itself, so later click-tracking referers and detail-page
     * referers use the searched URL.
     */
    private void loadUrlKeyword(String keyword) {
        UrlQuery query = new UrlQuery(mEwall2Data.mainframe);
        mEwall2Data.mainframe = query.setParameter("keyword", keyword);
        mWebView.loadUrl(mEwall2Data.mainframe);
    }
}
