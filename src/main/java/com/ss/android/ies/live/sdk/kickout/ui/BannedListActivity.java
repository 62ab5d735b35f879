/*
 * Shows a paged list of users who were kicked out or banned from talking, picked by the
 * activity_type extra. onCreate sets the layout, reads the extras, builds the KickoutHandler and
 * the adapter, binds the views, and then asks for the first page. The handler reports back through
 * the KickoutView callbacks onLoadStart, onKickOutListLoaded and onLoadFinish. Reaching the end of
 * the list calls loadMore, which moves pageOffset forward and requests the next 20 while hasMore
 * holds. Un-kick and un-ban events on EventBus, such as those posted by the row cancel actions,
 * remove the matching row. The EventBus registration in initArguments is paired with the
 * unregistration in onDestroy.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.recyclerview.DividerItemDecoration;
import com.bytedance.ies.uikit.recyclerview.LoadMoreRecyclerViewAdapter;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.kickout.event.BanTalkEvent;
import com.ss.android.ies.live.sdk.kickout.event.KickOutEvent;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;
import com.ss.android.ies.live.sdk.kickout.ui2.KickoutHandler;
import com.ss.android.ies.live.sdk.kickout.view.KickoutView;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BannedListActivity extends ToastBaseActivity implements LoadMoreRecyclerViewAdapter.LoadMoreListener, KickoutView {
    /**
     * Static hook that PatchProxy.isSupport reads at the top of each non-empty method. While it
     * offers no replacement, each method runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private RecyclerView recyclerView;
    private LoadingStatusView statusView;
    private BannedUserAdapter adapter;
    private KickoutHandler userPresenter;
    /**
     * Page index sent with each list request. It starts at 0, grows by one in loadMore, and goes
     * back to 0 when a load fails while the list is still blank.
     */
    private int pageOffset;
    /**
     * Copied from the last successful result. loadMore does nothing while it is false.
     */
    private boolean hasMore;
    private String activityType;
    TextView titleView;
    /**
     * Id that the list request is made for: the user id for the kick-out list, the room id
     * otherwise.
     */
    private long targetId;
    private long userId;
    private long roomId;
    View backView;

    /**
     * Sets the fields that initViews and loadData read, so it must run before them. If the intent
     * or its extras are missing, nothing here is set up.
     */
    private void initArguments() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9023, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9023, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.activityType = intent.getStringExtra("activity_type");
                this.userId = extras.getLong("com.ss.android.ugc.live.intent.extra.USER_ID");
                this.roomId = extras.getLong("com.ss.android.ugc.live.intent.extra.ROOM_ID");
                this.userPresenter = new KickoutHandler(this);
                this.adapter = new BannedUserAdapter(this, this.activityType, this.roomId);
                this.adapter.setLoadMoreListener(this);
                EventBus.getDefault().register(this);
                this.pageOffset = 0;
                // Example: activity_kick_out with userId 42 and roomId 7 gives targetId 42. Any
                // other type, such as activity_banned_talk, gives 7.
                this.targetId = this.activityType.equals("activity_kick_out") ? this.userId : this.roomId;
            }
        }
    }

    /**
     * Needs setContentView to have run first, since every view is looked up in the inflated
     * activity_banned_list layout.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9024, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9024, new Class[0], Void.TYPE);
            return;
        }
        View findViewById = findViewById(R.id.title_bar);
        this.backView = findViewById.findViewById(R.id.back);
        this.titleView = (TextView) findViewById.findViewById(R.id.title);
        this.backView.setOnClickListener(new BackClickListener(this));
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.statusView = (LoadingStatusView) findViewById(R.id.status_view);
        // Any type other than activity_banned_talk gets the kicked-out title.
        this.titleView.setText(this.activityType.equals("activity_banned_talk") ? R.string.banedspeak_list : R.string.kicked_out_list);
        initStatusView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.list_divider, false, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Tapping anywhere on the inflated error layout calls loadData again through
     * RetryClickListener.
     */
    private void initStatusView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9025, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9025, new Class[0], Void.TYPE);
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_loading_error, null);
        inflate.setOnClickListener(new RetryClickListener(this));
        // The empty text follows the same type rule as the title.
        this.statusView.setBuilder(LoadingStatusView.Builder.createDefaultBuilder(this).setEmptyText(this.activityType.equals("activity_banned_talk") ? R.string.banned_talk_list_null : R.string.kicked_out_list_null).setErrorView(inflate).setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
    }

    /**
     * Package-private so RetryClickListener can call it. With no network it shows a toast and the
     * error view and sends no request. Otherwise it requests the current pageOffset with a page
     * size of 20.
     */
    final void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9026, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9026, new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
            this.statusView.showError();
        } else {
            this.userPresenter.requestKickoutList(this.targetId, this.activityType, this.pageOffset, 20);
        }
    }

    /**
     * EventBus calls this by its onEvent name when a KickOutEvent is posted. Only events with
     * isKick false, meaning a kick was lifted, drop that user's row.
     */
    public void onEvent(KickOutEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 9027, new Class[]{KickOutEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 9027, new Class[]{KickOutEvent.class}, Void.TYPE);
        } else if (!event.isKick()) {
            this.adapter.removeUser(event.getUserId());
        }
    }

    /**
     * Same rule for talk bans: an event with isBan false removes that user from the list.
     */
    public void onEvent(BanTalkEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 9028, new Class[]{BanTalkEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 9028, new Class[]{BanTalkEvent.class}, Void.TYPE);
        } else if (!event.isBan()) {
            this.adapter.removeUser(event.getUserId());
        }
    }

    /**
     * The list screen never performs a kick or a cancel itself, so the action callbacks are left
     * empty.
     */
    @Override
    public void onKickOutFailed(boolean isKick, Exception exception) {
    }

    @Override
    public void onKickOutSuccess(boolean isKick) {
    }

    /**
     * Called by KickoutHandler with a result when the request succeeds, or with an exception when
     * it fails.
     */
    @Override
    public void onKickOutListLoaded(KickoutResult result, Exception exception) {
        if (PatchProxy.isSupport(new Object[]{result, exception}, this, quickRedirect, false, 9029, new Class[]{KickoutResult.class, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result, exception}, this, quickRedirect, false, 9029, new Class[]{KickoutResult.class, Exception.class}, Void.TYPE);
        } else if (exception == null && result != null) {
            // When the server reports no further pages, the adapter's flag is turned on so it
            // appends one hint row, and the adapter's load-more is switched off.
            this.hasMore = result.hasMore();
            if (!this.hasMore) {
                // Last page reached: show the hint footer instead of loading more
                this.adapter.setHasMore(true);
                this.adapter.setLoadMoreEnabled(false);
            }
            List<User> list = result.getUsers();
            // An empty page shows the empty state only when the adapter holds no items. A later
            // empty page leaves the rows already shown in place.
            if (list == null || list.size() <= 0) {
                if (this.adapter.getItemCount() == 0) {
                    this.statusView.showEmpty();
                }
            } else {
                // addUsers ignores null or empty input, so the redraw is done here only after rows
                // were actually added.
                this.adapter.addUsers(list);
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // If nothing is shown yet, the screen switches to the error view and resets pageOffset
            // so a retry starts from page 0. Rows already shown stay. In both cases the error
            // message is shown.
            if (this.adapter.getItemCount() == 0) {
                this.statusView.showError();
                this.pageOffset = 0;
            }
            ApiErrorHandler.showError(this, exception);
        }
    }

    /**
     * getBasicItemCount counts the users plus any hint row. A blank list therefore gets the
     * full-screen loader, and a filled list gets the adapter's load-more spinner.
     */
    @Override
    public void onLoadStart() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9030, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9030, new Class[0], Void.TYPE);
        } else if (this.adapter.getBasicItemCount() == 0) {
            this.statusView.showLoading();
        } else {
            this.adapter.showLoadMoreLoading();
        }
    }

    /**
     * Uses the same count test as onLoadStart to clear either the full-screen status or the
     * load-more state.
     */
    @Override
    public void onLoadFinish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9031, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9031, new Class[0], Void.TYPE);
        } else if (this.adapter.getBasicItemCount() == 0) {
            this.statusView.reset();
        } else {
            this.adapter.resetLoadMoreState();
        }
    }

    /**
     * Load-more callback registered on the adapter; the flag argument is not read. Example: after
     * pages 0 and 1 have loaded with hasMore still true, the next call requests page 2.
     */
    @Override
    public void loadMore(boolean flag) {
        if (PatchProxy.isSupport(new Object[]{new Byte(flag ? (byte) 1 : 0)}, this, quickRedirect, false, 9032, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(flag ? (byte) 1 : 0)}, this, quickRedirect, false, 9032, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.hasMore) {
            this.pageOffset++;
            this.userPresenter.requestKickoutList(this.targetId, this.activityType, this.pageOffset, 20);
        }
    }

    /**
     * The order matters: the layout must exist before initViews looks up views, and initArguments
     * must set activityType and the adapter before initViews and loadData use them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, quickRedirect, false, 9022, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, quickRedirect, false, 9022, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_banned_list);
        initArguments();
        initViews();
        loadData();
    }

    /**
     * Packs the ids and the list type into the extras that initArguments reads. A type other than
     * the two known values is treated as the talk-ban list for targetId, but as the kicked-out
     * list for the title and empty text.
     */
    public static void start(Context context, long userId, long roomId, String activityType) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId), new Long(roomId), activityType}, null, quickRedirect, true, 9021, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(userId), new Long(roomId), activityType}, null, quickRedirect, true, 9021, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, BannedListActivity.class);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.USER_ID", userId);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", roomId);
        intent.putExtra("activity_type", activityType);
        context.startActivity(intent);
    }

    /**
     * Unregisters from EventBus so events stop reaching this activity after it is destroyed,
     * balancing the register call in initArguments.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9033, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9033, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
