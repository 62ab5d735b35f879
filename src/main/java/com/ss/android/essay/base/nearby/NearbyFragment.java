/*
 * Shows a list of nearby users, driven by three screen states: a login tip when signed out, a
 * guide asking to make the location public, and the list itself. onCreateView binds the views and
 * click handlers, and onActivityCreated then sets up appData, accountManager and the adapter and
 * picks the first state; every later state switch relies on that setup. loadData hands a
 * NearbyLoader the current filter and an incremented request id, and the loader's reply comes back
 * through messageHandler to handleMsg, which accepts only the latest id. The sex filter dialog
 * stores its choice through setSex and reloads. The clear-location action posts an
 * UpdateSettingTask whose reply is also handled in handleMsg.
 */
package com.ss.android.essay.base.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.settings.api.UpdateSettingTask;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.widget.MessageDialog;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.baseview.feed.widget.LoadingDialog;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WeakHandler callback for replies from loaders and tasks, and as an AppHost so
 * account changes can switch the shown state.
 */
public class NearbyFragment extends AbsFragment implements
        WeakHandler.HandlerCallback, AppHost {
    /**
     * Created lazily on the first showSexChooser call and reused afterwards, so its selected
     * option stays in step with chooseSex.
     */
    protected Dialog sexDialog;
    /**
     * Progress dialog shown while a clear-location request runs; the reply branches in handleMsg
     * dismiss it.
     */
    protected LoadingDialog clearLocationDialog;
    /**
     * Dismissed and dropped when the sex chooser opens, when the fragment is hidden and when the
     * view is destroyed.
     */
    protected PopupWindow popupWindow;
    protected View rootView;
    protected ListView listView;
    protected View emptyListView;
    protected TextView ugcTipView;
    protected View locationUnableView;
    protected View nearbyGuideView;
    protected View nearbyGuideButton;
    protected View loginTipLayout;
    protected View nearbyLoginButton;
    protected NearbyAdapter adapter;
    /**
     * Set while a NearbyLoader request is pending so loadData does not start a second one; cleared
     * when a matching reply arrives or by setSex.
     */
    protected boolean isLoading;
    /**
     * Backing list for the adapter; the item click handler indexes it by list position, so it must
     * stay in the same order as the adapter's data.
     */
    protected List<NearbyUser> dataList = new ArrayList<NearbyUser>();
    /**
     * Passed to NearbyLoader and UpdateSettingTask, which report back through handleMsg.
     */
    protected WeakHandler messageHandler = new WeakHandler(this);
    /**
     * Incremented for each started load; a reply whose id differs is stale and ignored.
     */
    private int requestId = 0;
    /**
     * Current filter value: -1 all, 0 unset, 1 male, 2 female, matching the tags set in
     * SexChooseDialog.
     */
    protected int chooseSex = -1;

    protected AppData appData;
    // 上一次加载完成的时间
    private long lastLoadTime;
    protected AccountManager accountManager;

    /**
     * When PatchProxy reports a registered patch for a method, the call is forwarded to it and the
     * method's own body is skipped; every method here starts with that check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2217, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2217, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Only binds views and listeners; appData, accountManager and adapter are not set until
        // onActivityCreated, so the listeners must not fire before then.
        rootView = inflater.inflate(R.layout.nearby_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 2247, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 2247, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                } else {
                    EventTracker.getInstance().onEvent(getActivity(), "neighbor", "other_profile");
                    // The position maps straight into dataList because the adapter is given this
                    // same list.
                    NearbyUser user = dataList.get(position);
                    ProfileActivity.start(getActivity(), user.userId);
                }

            }
        });
        ugcTipView = (TextView) rootView.findViewById(R.id.ugc_tip);
        emptyListView = rootView.findViewById(R.id.empty_list);
        locationUnableView = rootView.findViewById(R.id.location_unable);
        locationUnableView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2243, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2243, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Starts location enabling or the permission request, then falls back to the guide
                // view and hides the retry view until the next load decides again.
                requestLocation();
                showGuide();
                locationUnableView.setVisibility(View.INVISIBLE);
            }
        });
        nearbyGuideView = rootView.findViewById(R.id.nearby_guide);
        nearbyGuideButton = rootView.findViewById(R.id.nearby_guide_btn);
        nearbyGuideButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2255, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2255, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                EventTracker.getInstance().onEvent(getActivity(), "neighbor", "site_on");
                // The location is marked public before login, so after signing in onAccountRefresh
                // sees the flag and goes straight to the list.
                appData.setLocationPublic(true);
                if (!accountManager.isLogin()) {
                    Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
                    startActivity(intent);
                } else {
                    showNearbyList();
                }
            }
        });
        loginTipLayout = rootView.findViewById(R.id.login_tip_layout);
        nearbyLoginButton = rootView.findViewById(R.id.nearby_login_btn);
        nearbyLoginButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2244, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2244, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
                // Tags the login screen with where the login request came from.
                intent.putExtra("from", "topic_gps");
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * 定位未开启时跳转系统设置，否则申请定位权限
     * 
     * @return activity 为空时返回 false
     */
    private boolean requestLocation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2218, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2218, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Returns false only when the fragment is detached; true means either the settings screen
        // was opened or the permission request was started.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // With location turned off system-wide a permission grant would not help, so the user
            // is sent to the settings screen instead.
            if (!LocationProvider.getInstance(activity).isLocationEnabled()) {
                openLocationSettings();
            } else {
                PermissionHelper.newRequest(activity).request(new PermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onGranted(String... permission) {
                        if (PatchProxy.isSupport(new Object[]{permission}, this, changeQuickRedirect, false, 2250, new Class[]{String[].class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{permission}, this, changeQuickRedirect, false, 2250, new Class[]{String[].class}, Void.TYPE);
                            return;
                        }
                        FragmentActivity activity = getActivity();
                        // After a grant the host NearbyActivity is asked to refresh; a denial does
                        // nothing.
                        if (activity != null && (activity instanceof NearbyActivity)) {
                            ((NearbyActivity) activity).refresh();
                        }
                    }

                    public void onDenied(String... permission) {
                    }
                }, "android.permission.ACCESS_FINE_LOCATION");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the location settings screen, falling back to the general settings screen on devices
     * without that screen.
     */
    private void openLocationSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2219, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2219, new Class[0], Void.TYPE);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.startActivity(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

        }
    }

    /**
     * Opens the sex filter dialog, creating it on the first call only.
     */
    public void showSexChooser(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2220, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2220, new Class[]{View.class}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(getActivity(), "neighbor", "select");
        if (sexDialog == null) {
            sexDialog = new SexChooseDialog(getActivity());
        }
        sexDialog.show();
        // Any open popup is closed so it does not stay over the dialog.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * Bottom-sheet dialog with four filter options plus a clear-location entry; it reads and
     * updates the outer chooseSex.
     */
    class SexChooseDialog extends BaseDialog2 {
        public View sexAllView;
        public View sexManView;
        public View sexWomanView;
        public View sexNullView;
        public View clearLocationView;
        public static ChangeQuickRedirect changeQuickRedirect;

        public SexChooseDialog(Context context) {
            super(context, R.style.more_action_dialog);
        }

        /**
         * Ordered so that index equals filter value plus one: -1 at 0, 0 at 1, 1 at 2, 2 at 3.
         */
        private List<View> sexOptionViews;

        public void onCreate(Bundle savedInstanceState) {
            if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2249, new Class[]{Bundle.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2249, new Class[]{Bundle.class}, Void.TYPE);
                return;
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sex_choose_dialog);
            getWindow().setGravity(Gravity.BOTTOM);
            // The dialog spans the full width at
            // the bottom with its content's height.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tapping outside closes the dialog without changing the filter.
            setCanceledOnTouchOutside(true);
            sexAllView = findViewById(R.id.sex_all);
            sexManView = findViewById(R.id.sex_man);
            sexWomanView = findViewById(R.id.sex_woman);
            sexNullView = findViewById(R.id.sex_null);
            clearLocationView = findViewById(R.id.location_clear);
            sexAllView.setOnClickListener(optionClickListener);
            sexManView.setOnClickListener(optionClickListener);
            sexWomanView.setOnClickListener(optionClickListener);
            sexNullView.setOnClickListener(optionClickListener);
            clearLocationView.setOnClickListener(optionClickListener);

            // Each option carries its filter value as an Integer tag, which the click listener
            // reads instead of the view id.
            sexAllView.setTag(-1);
            sexManView.setTag(1);
            sexWomanView.setTag(2);
            sexNullView.setTag(0);

            // 下标为性别值 + 1
            sexOptionViews = new ArrayList<View>(4);
            sexOptionViews.add(sexAllView);
            sexOptionViews.add(sexNullView);
            sexOptionViews.add(sexManView);
            sexOptionViews.add(sexWomanView);
            // Marks the current filter; e.g. chooseSex 2 selects index 3, the woman option. A
            // value outside -1 to 2 would fail here, which onActivityCreated prevents by resetting
            // invalid saved values.
            sexOptionViews.get(chooseSex + 1).setSelected(true);
        }

        /**
         * One listener for all five entries: the clear-location entry is handled by id, the others
         * by their Integer tag.
         */
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2197, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2197, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                int viewId = v.getId();
                // Clearing the location closes the dialog without touching the filter selection.
                if (viewId == R.id.location_clear) {
                    EventTracker.getInstance().onEvent(getActivity(), "select", "site_off");
                    clearLocation();
                    dismiss();
                    return;
                }
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int sex = (Integer) tag;
                    // Picking the option that is already active does nothing, not even closing the
                    // dialog.
                    if (sex != chooseSex) {
                        switch (sex) {
                        case -1:
                            EventTracker.getInstance().onEvent(getActivity(), "select", "all");
                            break;
                        case 0:
                            EventTracker.getInstance().onEvent(getActivity(), "select", "x");
                            break;
                        case 1:
                            EventTracker.getInstance().onEvent(getActivity(), "select", "male");
                            break;
                        case 2:
                            EventTracker.getInstance().onEvent(getActivity(), "select", "female");
                            break;
                        default:
                            break;
                        }
                        // The old option is unselected through chooseSex before setSex overwrites
                        // it; reversing these steps would unselect the new option instead.
                        sexOptionViews.get(chooseSex + 1).setSelected(false);
                        v.setSelected(true);
                        setSex(sex);
                        dismiss();
                    }
                }
            }
        };
    };

    /**
     * Re-evaluates which state to show; when the location is public but not ready, the current
     * views are left as they are.
     */
    public void refreshState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2221, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2221, new Class[0], Void.TYPE);
        } else if (!accountManager.isLogin()) {
            showLoginTip();
        } else if (appData.isLocationPublic()) {
            if (new EssayStateChecker().isLocationReady()) {
                showNearbyList();
            }
        } else {
            showGuide();
        }
    }

    /**
     * appData and accountManager are first assigned here, so the view listeners and refreshState
     * depend on this running after onCreateView.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2222, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2222, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        appData = AppData.inst();
        accountManager = AccountManager.getInstance();
        // Registers this fragment so account changes reach onAccountRefresh.
        accountManager.addAccountListener(this);
        chooseSex = appData.getLastChooseSex();
        // 未保存过有效的筛选值时按用户性别设置默认值
        if (chooseSex < -1) {
            // E.g. a stored value of -2 with account gender 1 gives a filter of 2; any other
            // gender gives -1, and the result is saved so this runs only once.
            if (AccountManager.getInstance().getGender() == 1) {
                chooseSex = 2;
            } else {
                chooseSex = -1;
            }
            appData.setLastChooseSex(chooseSex);
        }
        // The adapter shares dataList, so later changes to the list only need
        // notifyDataSetChanged.
        adapter = new NearbyAdapter(getActivity());
        adapter.setData(dataList);
        listView.setAdapter(adapter);
        // Signed out wins over everything; the list is loaded only when signed in and the location
        // is public.
        if (!accountManager.isLogin()) {// 没有登录
            showLoginTip();
        } else if (!appData.isLocationPublic()) {
            showGuide();
        } else {
            // load data
            showNearbyList();
        }
    }

    /**
     * Only moves into the login tip or guide state when it is not already showing, so data shown
     * is not cleared on every resume; the list state is not re-entered here.
     */
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2223, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2223, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (accountManager.isLogin()) {
            if (!appData.isLocationPublic()) {
                if (nearbyGuideView.getVisibility() != View.VISIBLE) {
                    showGuide();
                }
            }
        } else {
            if (loginTipLayout.getVisibility() != View.VISIBLE) {
                showLoginTip();
            }
        }

    }

    /**
     * Closes the popup when the fragment is hidden so it does not float over the next screen.
     */
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2224, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2224, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        if (hidden && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void onLoadFinished() {

    };

    /**
     * Starts a load of nearby users unless one is running or recent data exists, and shows the
     * loading, offline or location-unavailable tip to match.
     */
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2225, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2225, new Class[0], Void.TYPE);
            return;
        }
        if (isLoading) {
            return;
        }
        // Non-empty data younger than 300000 ms (5 minutes) is kept; e.g. a load finished 4
        // minutes ago only redraws, one 6 minutes ago is cleared and fetched again.
        if (!dataList.isEmpty()) {
            // 短时间内成功加载过则无需重新加载
            if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000) {
                adapter.notifyDataSetChanged();
                return;
            }
            dataList.clear();
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
        // Both result views are hidden first so only the outcome of this call shows.
        locationUnableView.setVisibility(View.GONE);
        emptyListView.setVisibility(View.GONE);
        // Offline shows a tap-to-retry tip when the list is empty and starts no request; isLoading
        // stays false, so the retry can call loadData again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (dataList.isEmpty()) {
                ugcTipView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ugc_tip_no_connection, 0, 0);
                ugcTipView.setText(R.string.click_to_retry);
                ugcTipView.setOnClickListener(retryClickListener);
                ugcTipView.setVisibility(View.VISIBLE);
            }
            return;
        }

        ugcTipView.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ugc_tip_loading_essay, 0, 0);
        ugcTipView.setText(R.string.loading);
        ugcTipView.setVisibility(View.VISIBLE);

        final EssayStateChecker checker = new EssayStateChecker();
        // Without a ready location no request is sent and the location-unavailable view offers to
        // request it.
        if (!checker.isLocationReady()) {
            locationUnableView.setVisibility(View.VISIBLE);
            ugcTipView.setVisibility(View.GONE);
        } else {
            // The id is bumped before the request so any reply from an earlier load no longer
            // matches.
            requestId++;
            isLoading = true;
            NearbyLoader.LoadParams params = new NearbyLoader.LoadParams();
            params.requestId = requestId;
            params.sex = chooseSex;
            params.checker = checker;

            // The loader reports to handleMsg through messageHandler, returning the same
            // LoadParams with its users filled in.
            NearbyLoader nearbyLoader = new NearbyLoader(getActivity(),
                    messageHandler, params);
            nearbyLoader.start();
        }
    }

    /**
     * Retries the load; set on the tip view for the offline and timeout cases.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2246, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2246, new Class[]{View.class}, Void.TYPE);
            } else {
                loadData();
            }

        }
    };

    /**
     * Handles load replies, matched by requestId, and clear-location replies, which need no
     * matching.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2226, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 2226, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
        case 901: { // 附近的人加载完成
            NearbyLoader.LoadParams params = (NearbyLoader.LoadParams) msg.obj;
            // A reply from an older request is dropped, leaving isLoading as set by the newer
            // request.
            if (requestId == params.requestId) {
                isLoading = false;
                if (params.users.isEmpty()) { // 空列表
                    ugcTipView.setVisibility(View.GONE);
                    emptyListView.setVisibility(View.VISIBLE);
                }
                ugcTipView.setVisibility(View.GONE);
                // Appends to dataList; the list was already emptied before the request, so this
                // fills it fresh.
                dataList.addAll(params.users);
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
                // Start of the five-minute window in which loadData reuses this data.
                lastLoadTime = System.currentTimeMillis();
                onLoadFinished();
            }
        }
            ;
            break;
        case 902: { // 加载超时
            NearbyLoader.LoadParams params = (NearbyLoader.LoadParams) msg.obj;
            // On timeout the loading tip stays visible but changes to a tap-to-retry state.
            if (requestId == params.requestId) {
                isLoading = false;
                ugcTipView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ugc_tip_timeout, 0, 0);
                ugcTipView.setOnClickListener(retryClickListener);
                ugcTipView.setText(R.string.click_to_retry);
            }
        }
            ;
            break;

        case 7004: { // 清除位置成功
            if (clearLocationDialog != null) {
                clearLocationDialog.dismiss();
            }
            // The server confirmed the change, so the local flag is cleared to match.
            appData.setLocationPublic(false);
            final MessageDialog messageDialog = new MessageDialog(
                    getActivity());
            messageDialog.setMessage(getString(R.string.clear_location_success));
            // The guide is shown only after the user confirms the message, not right away.
            messageDialog.setButtonClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2251, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2251, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    messageDialog.dismiss();
                    showGuide();
                }
            });
            messageDialog.show();
            break;
        }

        // Only the progress dialog and a toast; the local location flag is left unchanged.
        case 7005: { // 清除位置失败
            if (clearLocationDialog != null) {
                clearLocationDialog.dismiss();
            }
            UIUtils.displayToast(getActivity(), R.string.clear_location_failed);
            break;
        }

        default:
            ;
            break;
        }
    }

    /**
     * Switches to the guide state, empties the list and hides the host activity's right button;
     * the host must be a NearbyActivity or the cast fails.
     */
    private void showGuide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2227, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2227, new Class[0], Void.TYPE);
            return;
        }
        nearbyGuideView.setVisibility(View.VISIBLE);
        loginTipLayout.setVisibility(View.GONE);
        // Clearing dataList while the adapter also drops its reference keeps the item click
        // handler in line with what is shown.
        dataList.clear();
        adapter.setData(null);
        adapter.notifyDataSetChanged();
        ((NearbyActivity) getActivity()).setRightButtonVisible(false);
    }

    /**
     * Switches to the list state and loads; the host NearbyActivity's right button is shown
     * afterwards.
     */
    private void showNearbyList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2228, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2228, new Class[0], Void.TYPE);
            return;
        }
        nearbyGuideView.setVisibility(View.GONE);
        loginTipLayout.setVisibility(View.GONE);
        // loadData decides on its own whether to fetch or reuse recent data.
        loadData();
        ((NearbyActivity) getActivity()).setRightButtonVisible(true);
    }

    /**
     * Switches to the login tip state with an empty list and the host's right button hidden; like
     * the other state methods it casts the host to NearbyActivity.
     */
    private void showLoginTip() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2229, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2229, new Class[0], Void.TYPE);
            return;
        }
        loginTipLayout.setVisibility(View.VISIBLE);
        nearbyGuideView.setVisibility(View.GONE);
        dataList.clear();
        adapter.setData(null);
        adapter.notifyDataSetChanged();
        ((NearbyActivity) getActivity()).setRightButtonVisible(false);
    }

    /**
     * Stores a new filter and reloads with it, even when a load is already running.
     */
    public void setSex(int sex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(sex)}, this, changeQuickRedirect, false, 2230, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(sex)}, this, changeQuickRedirect, false, 2230, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Saved to appData so the same filter is restored in onActivityCreated next time.
        this.chooseSex = sex;
        appData.setLastChooseSex(sex);
        dataList.clear();
        adapter.setData(null);
        adapter.notifyDataSetChanged();
        // Resetting isLoading lets loadData start a new request at once; the pending reply then
        // carries an older id and is dropped in handleMsg.
        isLoading = false;
        loadData();
    }

    /**
     * Sends a request to turn location visibility off, with every known coordinate pair, and shows
     * progress until handleMsg gets the reply.
     */
    public void clearLocation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2231, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2231, new Class[0], Void.TYPE);
            return;
        }
        // Each of the three coordinate pairs is added only when the checker has that location, so
        // the object may go out empty.
        JSONObject jsonObject = new JSONObject();
        try {
            EssayStateChecker checker = new EssayStateChecker();
            if (checker.hasGpsLocation()) {
                jsonObject.put("longitude", checker.longitude);
                jsonObject.put("latitude", checker.latitude);
            }
            if (checker.hasBaiduLocation()) {
                jsonObject.put("bd_longitude", checker.bdLongitude);
                jsonObject.put("bd_latitude", checker.bdLatitude);
            }
            if (checker.hasAmapLocation()) {
                jsonObject.put("am_longitude", checker.amLongitude);
                jsonObject.put("am_latitude", checker.amLatitude);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task reports success or failure to handleMsg via messageHandler.
        final UpdateSettingTask task = new UpdateSettingTask("location_visibility",
                "false", jsonObject, messageHandler);
        task.start();
        // A new dialog is created on each call and kept in clearLocationDialog so the reply can
        // dismiss it.
        clearLocationDialog = new LoadingDialog(getActivity());
        clearLocationDialog.setMessage(getString(R.string.clearing_location));
        clearLocationDialog.show();

    }

    public View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }

    };

    /**
     * Closes and drops the popup together with the view so it does not outlive it.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2232, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2232, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * Called when the account state changes; it picks the same state as onActivityCreated, but
     * only when the view exists and the refresh succeeded.
     */
    @Override
    public void onAccountRefresh(boolean success, int platform) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Integer(platform)}, this, changeQuickRedirect, false, 2233, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Integer(platform)}, this, changeQuickRedirect, false, 2233, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (isViewValid() && success) {
            if (!accountManager.isLogin()) {
                showLoginTip();
            } else if (appData.isLocationPublic()) {
                showNearbyList();
            } else {
                showGuide();
            }
        }

    }

}
