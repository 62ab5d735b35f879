/*
 * Hosts the group-notice list screen and serves as the view for a NoticePresenter. onCreate wires
 * a RecyclerView backed by NoticeAdapter, pull-to-refresh, paging when scrolled to the bottom and
 * a clear-all action sheet, then asks the presenter for the first page. The presenter replies
 * through the NoticeView callbacks, which replace or extend the adapter's list and then stop the
 * refresh spinner or reset the paging flag. Status changes come from the presenter after a notice
 * is dealt, or as sticky GroupIdentity events while the screen is resumed. Both paths update the
 * matching row in place. A session listener shows a toast on session updates between onCreate and
 * onDestroy.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.identity.GroupIdentity;
import com.ss.android.essay.module_im.ui.group.widget.ActionSheetDialog;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.SessionListener;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 群通知列表界面
 */
public class GroupNoticeActivity extends BaseActivity implements NoticeView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 通知列表
     */
    private RecyclerView recyclerView;

    private NoticeAdapter adapter;

    private NoticePresenter presenter;

    private View backView;

    private View moreActionView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True from the moment a next-page request is sent until onMoreNoticesLoaded or
     * onLoadMoreFailed runs. It keeps the scroll listener to one outstanding page request.
     */
    private boolean loadingMore;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_notice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Robust patch guard: a patched onCreate replaces all the wiring below.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9607, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9607, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.swipeRefreshLayout = ((SwipeRefreshLayout)findViewById(R.id.swipe_layout));
        this.recyclerView = ((RecyclerView) findViewById(R.id.rv_notification));
        this.moreActionView = findViewById(R.id.iv_more_action);
        this.backView = findViewById(R.id.iv_back);
        this.adapter = new NoticeAdapter(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(adapter);

        presenter = new NoticePresenter();
        // The view is attached before the first refreshNotices call because the results come back
        // through this activity's callbacks.
        presenter.attachView(this);
        presenter.refreshNotices();

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRefresh() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9692, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9692, new Class[0], Void.TYPE);
                    return;
                }

                // A pull-to-refresh reloads from the start; onNoticesLoaded or onLoadFailed turns
                // the spinner off.
                presenter.refreshNotices();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public static ChangeQuickRedirect changeQuickRedirect;
            // Stays -1 until the user first changes the scroll state. RecyclerView also calls
            // onScrolled after layout, and this value stops a screen that the first page fills
            // from paging on its own.
            private int lastScrollState = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 9679, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 9679, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
                    return;
                }

                super.onScrollStateChanged(recyclerView, newState);
                this.lastScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 9680, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 9680, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);
                // The bottom test adds the first visible position to the attached child count.
                // Example: first visible 10 with 5 children against 15 items gives 10 + 5 == 15,
                // so the last row is on screen.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() +
                        visibleItemCount == totalItemCount) {
                    //滚到了底部
                    if (lastScrollState != -1 && !loadingMore && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // The adapter's last notice id serves as the paging cursor. The flag is
                        // set right away so later scroll callbacks do not send a duplicate
                        // request.
                        presenter.loadMoreNotices(adapter.getLastNoticeId());
                        loadingMore = true;
                    }
                }
            }
        });
        moreActionView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9691, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9691, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                ActionSheetDialog sheetDialog = new ActionSheetDialog(GroupNoticeActivity.this);
                // Shows a sheet with a single clear item in the negative color, plus a cancel
                // entry.
                sheetDialog.showItemsWithCancel(new int[]{R.string.group_notice_clear}, new
                        int[]{R.color.dialog_negative_color}, new ActionSheetDialog.ActionSheetListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemClick(View v, int position) {
                        if (PatchProxy.isSupport(new Object[]{v, new Integer(position)}, this, changeQuickRedirect, false, 9634, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v, new Integer(position)}, this, changeQuickRedirect, false, 9634, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }

                        // Position 0 is the only item. The presenter is asked to deal every notice
                        // and the adapter is emptied at once, without waiting for a result.
                        switch (position) {
                            case 0:
                                presenter.dealAllNotices();
                                adapter.clearNotices();
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
            }
        });
        // The button starts invisible, so its listener takes effect only once something shows it.
        moreActionView.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9670, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9670, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                onBackPressed();
            }
        });
        // Registered here and removed in onDestroy, so updates reach this screen for its whole
        // lifetime and not beyond.
        ImManager.getInstance().getChatSdkHelper().addSessionListener(noticeEventListener);
    }


    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9608, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9608, new Class[0], Void.TYPE);
            return;
        }

        super.onResume();
        // Registered sticky so the most recent sticky GroupIdentity posted while this screen was
        // away is delivered to onEvent on resume. The unregister in onPause limits delivery to the
        // foreground.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9609, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9609, new Class[0], Void.TYPE);
            return;
        }

        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建监听事件
     */
    private SessionListener noticeEventListener = new SessionListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSessionLoaded(ImManager.SessionInfo sessionInfo, boolean move) {

        }

        @Override
        public void onSessionUpdated(ImManager.SessionInfo session, String shareinfo) {
            if (PatchProxy.isSupport(new Object[]{session, shareinfo}, this, changeQuickRedirect, false, 9682, new Class[]{ImManager.SessionInfo.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{session, shareinfo}, this, changeQuickRedirect, false, 9682, new Class[]{ImManager.SessionInfo.class, String.class}, Void.TYPE);
                return;
            }

            // Shows the same toast for every session update, whichever session changed, and does
            // not reload the list.
            UIUtils.displayToast(GroupNoticeActivity.this, R.string.new_notice);
        }
    };



    /**
     * 刷新通知后的回调
     */
    @Override
    public void onNoticesLoaded(List<GroupNotice> notices) {
        if (PatchProxy.isSupport(new Object[]{notices}, this, changeQuickRedirect, false, 9610, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notices}, this, changeQuickRedirect, false, 9610, new Class[]{List.class}, Void.TYPE);
            return;
        }

        // Replaces the whole list. It serves both the first load and each pull-to-refresh.
        adapter.setNotices(notices);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadFailed(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9611, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9611, new Class[]{String.class}, Void.TYPE);
            return;
        }

        UIUtils.displayToast(this, message);
        // The spinner is stopped on failure too, so it never stays on after an error.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onMoreNoticesLoaded(List<GroupNotice> notices) {
        if (PatchProxy.isSupport(new Object[]{notices}, this, changeQuickRedirect, false, 9612, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notices}, this, changeQuickRedirect, false, 9612, new Class[]{List.class}, Void.TYPE);
            return;
        }

        adapter.appendNotices(notices);
        // Clearing the flag allows the next bottom scroll to request another page.
        loadingMore = false;
    }

    @Override
    public void onLoadMoreFailed(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9613, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9613, new Class[]{String.class}, Void.TYPE);
            return;
        }

        UIUtils.displayToast(this, message);
        // Reset on failure as well, so a later scroll to the bottom retries the same cursor.
        loadingMore = false;
    }

    /**
     * Does not change the adapter directly. The presenter's result returns through onNoticeDealt
     * or onDealFailed.
     */
    public void removeNotice(long noticeId) {
        if (PatchProxy.isSupport(new Object[]{new Long(noticeId)}, this, changeQuickRedirect, false, 9614, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(noticeId)}, this, changeQuickRedirect, false, 9614, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }

        presenter.dealNotice(noticeId);
    }

    @Override
    public void onNoticeDealt(long noticeId, int status) {
        if (PatchProxy.isSupport(new Object[]{new Long(noticeId), new Integer(status)}, this, changeQuickRedirect, false, 9615, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(noticeId), new Integer(status)}, this, changeQuickRedirect, false, 9615, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        updateItemStatus(noticeId, status);
    }

    @Override
    public void onDealFailed(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9616, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9616, new Class[]{String.class}, Void.TYPE);
            return;
        }

        UIUtils.displayToast(this, message);
    }

    /**
     * EventBus delivers GroupIdentity events to this onEvent method. The event's group id is
     * matched against notice ids, and its type is applied as the new status.
     */
    public void onEvent(GroupIdentity identity) {
        if (PatchProxy.isSupport(new Object[]{identity}, this, changeQuickRedirect, false, 9617, new Class[]{GroupIdentity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{identity}, this, changeQuickRedirect, false, 9617, new Class[]{GroupIdentity.class}, Void.TYPE);
            return;
        }

        updateItemStatus(identity.getGroupId(), identity.getType());
        // Removing the sticky event keeps it from being delivered again on the next onResume.
        EventBus.getDefault().removeStickyEvent(identity);
    }

    /**
     * Scans the adapter's list for the first notice with this id and stops there. No match changes
     * nothing, and a status of -1 leaves the found row untouched. Otherwise the notice object is
     * changed in place and only that position is rebound.
     */
    private void updateItemStatus(long noticeId, int status) {
        if (PatchProxy.isSupport(new Object[]{new Long(noticeId), new Integer(status)}, this, changeQuickRedirect, false, 9618, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(noticeId), new Integer(status)}, this, changeQuickRedirect, false, 9618, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        List<GroupNotice> notices = adapter.getNotices();
        for (int i = 0; i < notices.size(); i++) {
            GroupNotice notice = notices.get(i);
            if (notice.getNoticeId() == noticeId) {
                if (status != -1) {
                    notice.setStatus(status);
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9619, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9619, new Class[0], Void.TYPE);
            return;
        }

        super.onDestroy();
        // Unregisters the session listener added in onCreate, then releases the presenter so no
        // callbacks reach the destroyed activity.
        ImManager.getInstance().getChatSdkHelper().removeSessionListener(noticeEventListener);
        presenter.release();
    }
}
