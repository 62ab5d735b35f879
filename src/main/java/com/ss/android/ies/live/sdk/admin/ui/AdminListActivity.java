/*
 * Screen that lists the admins of a room. start packs the room and user ids into the Intent, and
 * onCreate reads them back, builds the presenter and adapter, wires the views and starts the first
 * load. Query results return through the AdminView callbacks, where onBeanError switches the
 * status view between error, empty and loaded. AdminResultEvent posts from EventBus prune the
 * adapter, and the registration made in initData is undone in onDestroy.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.recyclerview.DividerDecoration;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.event.AdminResultEvent;
import com.ss.android.ies.live.sdk.admin.presenter.AdminPresenter;
import com.ss.android.ies.live.sdk.admin.view.AdminView;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.admin.model.AdminUserType;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdminListActivity extends ToastBaseActivity implements AdminView {
    public static ChangeQuickRedirect changeQuickRedirect;

    View backButton;
    TextView titleView;
    private RecyclerView listView;
    private LoadingStatusView statusView;
    private AdminListAdapter adapter;
    private AdminPresenter presenter;
    /**
     * Both ids stay 0 when the Intent has no extras, and they are passed unchanged to every query.
     */
    private long roomId;
    private long userId;

    /**
     * The extra keys written here must match the ones initData reads, or the screen queries with
     * ids of 0.
     */
    public static void start(Context ctx, long roomId, long userId) {
        if (PatchProxy.isSupport(new Object[]{ctx, new Long(roomId), new Long(userId)}, null, changeQuickRedirect, true,
                7578, new Class[]{Context.class, long.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ctx, new Long(roomId), new Long(userId)}, null, changeQuickRedirect,
                    true, 7578, new Class[]{Context.class, long.class, long.class}, void.class);
            return;
        }
        Intent intent = new Intent(ctx, AdminListActivity.class);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", roomId);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.USER_ID", userId);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7579,
                new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7579,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        // initData must come first because initViews attaches the adapter, and loadAdmins last
        // because it uses statusView and the presenter.
        initData();
        initViews();
        loadAdmins();
    }

    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7580, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7580, new Class[0], void.class);
            return;
        }
        Intent intent = getIntent();
        // Without an Intent or extras the ids keep their default 0, but the presenter, adapter and
        // event registration are still set up.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            roomId = bundle.getLong("com.ss.android.ugc.live.intent.extra.ROOM_ID");
            userId = bundle.getLong("com.ss.android.ugc.live.intent.extra.USER_ID");
        }
        presenter = new AdminPresenter(this);
        adapter = new AdminListAdapter(this);

        // Registered here and unregistered in onDestroy, so onEvent receives events for the whole
        // life of the screen.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7581, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7581, new Class[0], void.class);
            return;
        }
        View titleBar = this.findViewById(R.id.title_bar);
        backButton = titleBar.findViewById(R.id.back);
        titleView = (TextView) titleBar.findViewById(R.id.title);

        // The title-bar back button behaves like the system back key.
        backButton.setOnClickListener(new BackClickListener(this));
        listView = (RecyclerView) findViewById(R.id.listview);
        statusView = (LoadingStatusView) findViewById(R.id.status_view);

        titleView.setText(R.string.admin_list);

        // Must run after statusView has been looked up, since it configures that view.
        initLoadingView();
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new DividerDecoration(
                this, LinearLayoutManager.VERTICAL, R.drawable.list_divider, true));
        listView.setAdapter(adapter);
    }

    private void initLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7582, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7582, new Class[0], void.class);
            return;
        }
        View retryView = LayoutInflater.from(this).inflate(R.layout.layout_loading_error, null);
        // Tapping the error view retries through loadAdmins.
        retryView.setOnClickListener(new RetryClickListener(this));
        statusView.setBuilder(LoadingStatusView.Builder.create(this)
                .setEmptyText(R.string.admin_list_null)
                .setErrorView(retryView)
                .setProgressSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
    }

    /**
     * Package-private so RetryClickListener can call it; onCreate also calls it once for the first
     * load.
     */
    final void loadAdmins() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7583, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7583, new Class[0], void.class);
            return;
        }
        // Offline, only a toast is shown and the status view is left as it was, so a first load
        // without network shows neither spinner nor error view.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.displayToast(this, R.string.network_unavailable);
        } else {
            // The spinner stays until onBeanError resets the view or shows the error or empty
            // state.
            statusView.showLoading();
            presenter.queryAdmins(roomId, userId);
        }
    }

    /**
     * Called by EventBus for each posted AdminResultEvent; when isSuccess is false the user with
     * that id is removed from the adapter, and a successful event changes nothing here.
     */
    public void onEvent(AdminResultEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 7584,
                new Class[]{AdminResultEvent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 7584,
                    new Class[]{AdminResultEvent.class}, void.class);
            return;
        }
        if (!event.isSuccess()) {
            adapter.removeUser(event.getUserId());
        }
    }

    @Override
    public void onBeanError(AdminUserBean bean, Exception e) {
        if (PatchProxy.isSupport(new Object[]{bean, e}, this, changeQuickRedirect, false, 7585,
                new Class[]{AdminUserBean.class, Exception.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bean, e}, this, changeQuickRedirect, false, 7585,
                    new Class[]{AdminUserBean.class, Exception.class}, void.class);
            return;
        }
        // A null bean is handled like an error, and ApiErrorHandler then gets e, which may be
        // null. The full-screen error only replaces an empty list, so a failed retry keeps rows
        // already shown and only reports the error.
        if (e != null || bean == null) {
            if (adapter.getItemCount() == 0) {
                statusView.showError();
            }
            ApiErrorHandler.showError(this, e);
        } else {
            List<AdminUserType> adminUsers = bean.getAdminUsers();
            // A bean with no rows shows the empty text without touching the adapter, so rows from
            // an earlier load remain in it.
            if (adminUsers != null && adminUsers.size() > 0) {
                statusView.reset();
                adapter.setAdminBean(bean);
            } else {
                statusView.showEmpty();
            }
        }
    }

    /**
     * This screen only issues queries, so the set and unset callbacks are left empty.
     */
    @Override
    public void onAdminResult(boolean isAdmin, User user) {
    }

    @Override
    public void onAdminError(boolean isAdmin, Exception e) {
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7586, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7586, new Class[0], void.class);
            return;
        }
        super.onDestroy();
        // Pairs with the register call in initData; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
