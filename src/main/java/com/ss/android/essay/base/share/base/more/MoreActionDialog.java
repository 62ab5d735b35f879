/*
 * Bottom dialog with a grid of item actions (copy, favorite, delete or report, save), a pager of
 * share targets, and admin buttons for admin accounts. Callers bind data (bindEssay, bindComment,
 * bindCommentData) and options (setOptions or setActionListener). Flags are stored, and the action
 * grid is rebuilt at once only if the views already exist; otherwise initViews builds it in
 * onCreate. Share items come from the ShareDataSource and are wrapped into one MorePagerAdapter
 * page whose clicks go to ShareItemClickListener. Cancel reports action -6 to the callback, and
 * show and dismiss add and remove an AdInstallManager pause flag.
 */
package com.ss.android.essay.base.share.base.more;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.compat.DisplayCompat;
import com.bytedance.ies.uikit.imageview.DotIndicator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.essay.basemodel.essay.share.ShareItem;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class MoreActionDialog extends BaseDialog2 implements CommentDialogView {
    public static ChangeQuickRedirect patchRedirect;
    private View actionsContainer;
    /**
     * Starts true, so the action grid shows unless setActionListener or setLoading(false) turns it
     * off.
     */
    private boolean actionsVisible = true;
    private GridView actionGrid;
    private View adminLayout;
    public CommentItem comment;
    /**
     * Grid column count computed from the screen in initViews; the action grid and the share pager
     * both use it.
     */
    private int columns;
    CommentDialogView.ActionListener callback;
    private View divider;
    private boolean hideDelete;
    private DotIndicator indicator;
    private boolean isFavorited;
    private boolean isOwner;
    private int itemsPerPage;
    /**
     * Zero selects getLayoutId(); a positive value replaces the content layout and also makes
     * createPageAdapter use the detail_blacklight_item cell layout.
     */
    private int layoutResId = 0;
    /**
     * Zero hides the save action, 1 labels it as saving an image, and any other positive value
     * labels it as saving a video.
     */
    private int mediaType;
    private int pageCount;
    private ViewPager pager;
    private boolean copyEnabled;
    private boolean saveEnabled;
    private boolean favoriteEnabled;
    private boolean deleteEnabled;
    /**
     * Read by ShareItemClickListener to choose the tracking event name when a comment share fails.
     */
    boolean secondShare;
    /**
     * The constructor's context cast to Activity; used for toasts, event tracking, starting the
     * login screen and reaching AdInstallManager.
     */
    Activity activity;
    ShareDataSource dataSource;
    Essay essay;
    private AdapterView.OnItemClickListener itemClickListener = new ActionItemClickListener(this);
    /**
     * Set through setCount; ShareItemClickListener treats 2 as a comment share and 1 as an essay
     * share when logging failures.
     */
    int sourceType;
    private TextView cancelButton;
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View v) {
            // When PatchProxy reports a patch for this method, the patch runs in place of the
            // body, which is then skipped; every guarded method in this file follows this pattern.
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4926, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4926, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // The dialog is cancelled first and the callback is told afterwards, with the same id
            // -6 that initViews puts in the cancel button's tag.
            MoreActionDialog.this.cancel();
            if (MoreActionDialog.this.callback != null) {
                MoreActionDialog.this.callback.onAction(MoreActionDialog.this, -6);
            }
        }
    };
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4923, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4923, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // Moves the highlighted dot to the selected page out of pageCount dots.
            MoreActionDialog.this.indicator.update(MoreActionDialog.this.pageCount, position);
        }
    };
    /**
     * Number of share items found by the last loadPages; initViews compares it with columns to
     * pick a one-row pager height.
     */
    private int totalCount;

    /**
     * One cell of the action grid: textRes and iconRes are resources for the label and the icon
     * background, and tag carries the action to perform.
     */
    public static class ActionItem {
        int iconRes;
        int textRes;
        ActionTag tag;

        ActionItem(int textRes, int iconRes, ActionTag tag) {
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.tag = tag;
        }
    }

    /**
     * actionId is a negative code for the action: -1 copy, -2 favorite, -3 unfavorite, -4 delete,
     * -5 report, -6 cancel, -7 save. Every ActionTag built in this file passes 0 for extra.
     */
    static class ActionTag {
        public int actionId;
        public int extra;
        public int textRes;

        ActionTag(int actionId, int extra, int textRes) {
            this.actionId = actionId;
            this.extra = extra;
            this.textRes = textRes;
        }
    }

    /**
     * Cached child views of a recycled grid cell, kept in the cell's view tag so findViewById runs
     * only once per inflated cell.
     */
    static class ActionViewHolder {
        ImageView icon;
        TextView label;
        ActionTag tag;

        private ActionViewHolder() {
        }
    }

    private static class ActionAdapter extends BaseAdapter {
        public static ChangeQuickRedirect patchRedirect;
        private Context context;
        private List<ActionItem> items;

        ActionAdapter(Context context, List<ActionItem> items) {
            this.context = context;
            this.items = items;
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4903, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4903, new Class[0], Integer.TYPE)).intValue();
            }
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4904, new Class[]{Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 4904, new Class[]{Integer.TYPE}, Object.class);
            }
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the adapter keeps no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 4905, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 4905, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            ActionViewHolder holder;
            if (convertView == null) {
                // attachToRoot is false because an AdapterView adds its children itself and
                // rejects views attached during inflation.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.more_action_item, parent, false);
                holder = new ActionViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                // A recycled cell already holds its holder in the tag, so only the bindings below
                // are refreshed.
                holder = (ActionViewHolder) convertView.getTag();
            }
            ActionItem item = this.items.get(position);
            holder.icon.setBackgroundResource(item.iconRes);
            holder.label.setText(item.textRes);
            // Overwritten on every bind, so a recycled cell always carries the tag of the item it
            // now shows.
            holder.tag = item.tag;
            return convertView;
        }
    }

    public MoreActionDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void setCount(int count) {
        // The value is kept as sourceType, which picks the event name and ids that
        // ShareItemClickListener logs when a share fails.
        this.sourceType = count;
    }

    public void setSecondShare(boolean secondShare) {
        this.secondShare = secondShare;
    }

    @Override
    public void bindComment(CommentItem commentItem) {
        this.comment = commentItem;
    }

    @Override
    public void bindCommentData(ShareDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setOptions(boolean isOwner, boolean isFavorited, boolean hideDelete, int mediaType, CommentDialogView.ActionListener listener) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isOwner ? (byte) 1 : 0), new Byte(isFavorited ? (byte) 1 : 0), new Byte(hideDelete ? (byte) 1 : 0), new Integer(mediaType), listener}, this, patchRedirect, false, 4911, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, CommentDialogView.ActionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isOwner ? (byte) 1 : 0), new Byte(isFavorited ? (byte) 1 : 0), new Byte(hideDelete ? (byte) 1 : 0), new Integer(mediaType), listener}, this, patchRedirect, false, 4911, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, CommentDialogView.ActionListener.class}, Void.TYPE);
            return;
        }
        this.isOwner = isOwner;
        this.isFavorited = isFavorited;
        // The callback is replaced on every call, so setActionListener, which routes through here,
        // also swaps the listener.
        this.callback = listener;
        this.hideDelete = hideDelete;
        this.mediaType = mediaType;
        // All four actions are switched on; setFlags rebuilds the grid now if the views exist and
        // otherwise only stores the flags for initViews.
        setFlags(true, true, true, true);
    }

    @Override
    public void setActionListener(CommentDialogView.ActionListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 4912, new Class[]{CommentDialogView.ActionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 4912, new Class[]{CommentDialogView.ActionListener.class}, Void.TYPE);
            return;
        }
        // Cleared before setOptions so that the refresh inside setFlags hides the action container
        // instead of rebuilding it.
        this.actionsVisible = false;
        setOptions(false, false, false, 0, listener);
    }

    @Override
    public void setLoading(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4913, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4913, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.actionsVisible = enable;
        // Before onCreate the views are still null, so the flag is only stored and initViews
        // applies it later.
        if (this.actionsContainer != null) {
            if (isActionsVisible()) {
                // The grid is rebuilt from the stored flags so that favorite and owner state set
                // since the last build shows up.
                showActions(this.copyEnabled, this.favoriteEnabled, this.deleteEnabled, this.saveEnabled);
                this.actionsContainer.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
                return;
            }
            this.actionsContainer.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFlags(boolean copyEnabled, boolean favoriteEnabled, boolean deleteEnabled, boolean saveEnabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(copyEnabled ? (byte) 1 : (byte) 0), new Byte(favoriteEnabled ? (byte) 1 : (byte) 0), new Byte(deleteEnabled ? (byte) 1 : (byte) 0), new Byte(saveEnabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4914, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(copyEnabled ? (byte) 1 : (byte) 0), new Byte(favoriteEnabled ? (byte) 1 : (byte) 0), new Byte(deleteEnabled ? (byte) 1 : (byte) 0), new Byte(saveEnabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4914, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.copyEnabled = copyEnabled;
        this.favoriteEnabled = favoriteEnabled;
        this.deleteEnabled = deleteEnabled;
        this.saveEnabled = saveEnabled;
        // Same guard as in setLoading: before onCreate only the flags are stored.
        if (this.actionsContainer != null) {
            if (isActionsVisible()) {
                showActions(this.copyEnabled, this.favoriteEnabled, this.deleteEnabled, this.saveEnabled);
                this.actionsContainer.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
                return;
            }
            this.actionsContainer.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEssay(Essay essay) {
        this.essay = essay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4915, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 4915, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // A positive layoutResId wins over getLayoutId(), which subclasses can override to supply
        // another layout.
        if (this.layoutResId > 0) {
            setContentView(this.layoutResId);
        } else {
            setContentView(getLayoutId());
        }
        // initViews needs the content view set above, because every findViewById inside it reads
        // that layout.
        initViews();
        // The enter event is logged from onCreate, which a Dialog runs once, when it is first
        // shown.
        EventTracker.getInstance().onEvent(this.activity, "more_operations", "enter");
    }

    public int getLayoutId() {
        return R.layout.detail_more_action_dialog;
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4916, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4916, new Class[0], Void.TYPE);
            return;
        }
        // The layout is full width and wraps its height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the window cancels the dialog; only the cancel button goes through
        // cancelListener and notifies the callback.
        setCanceledOnTouchOutside(true);
        this.divider = findViewById(R.id.divider);
        this.actionsContainer = findViewById(R.id.actions);
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        this.pager = (ViewPager) findViewById(R.id.view_pager);
        // The pager gets a minimum height from resources so it keeps its size when it holds few or
        // no items.
        this.pager.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.detail_more_dgl_viewpager_mini_height));
        this.indicator = (DotIndicator) findViewById(R.id.indicator);
        this.pager.setOnPageChangeListener(this.pageChangeListener);
        Resources res = getContext().getResources();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        DisplayCompat.getSize(display, point);
        // The shorter screen side is used, so the column count is the same in portrait and
        // landscape. Example: a 1080×1920 display with 30 px side padding gives 1080 − 60 = 1020
        // px.
        int dialogWidth = Math.min(point.x, point.y) - (res.getDimensionPixelSize(R.dimen.detail_more_dlg_horizontal_padding) * 2);
        int dialogRowHeight = res.getDimensionPixelSize(R.dimen.detail_more_dlg_valid_two_row_height);
        int gridDrawableHeight = res.getDimensionPixelSize(R.dimen.detail_more_dlg_item_size);
        // Columns are the usable width divided by one cell plus its gap, rounded down: 1020 / (150
        // + 20) = 6 with a 150 px item and a 20 px gap.
        int columns = dialogWidth / (gridDrawableHeight + res.getDimensionPixelSize(R.dimen.detail_more_dlg_horizontal_space));
        this.itemsPerPage = (dialogRowHeight / (gridDrawableHeight + res.getDimensionPixelOffset(R.dimen.detail_more_dlg_vertical_space))) * columns;
        if (this.itemsPerPage > 5) {
            this.itemsPerPage = 5;
        }
        this.columns = columns;
        // Built here from flags stored earlier by setOptions, setFlags or setLoading, since their
        // own refreshes were skipped while the views were null.
        if (isActionsVisible()) {
            showActions(this.copyEnabled, this.favoriteEnabled, this.deleteEnabled, this.saveEnabled);
        } else {
            this.actionsContainer.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        // The tag marks the cancel button with action id -6, the id cancelListener reports.
        this.cancelButton.setTag(new ActionTag(-6, 0, R.string.cancel));
        this.cancelButton.setOnClickListener(this.cancelListener);
        // Must run before the checks below, which read the totalCount and pageCount that it sets.
        loadPages();
        // When every share item fits in one row (for example 4 items and 6 columns), the pager
        // height drops to the one-row size.
        if (this.totalCount <= columns) {
            layoutParams = this.pager.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = res.getDimensionPixelOffset(R.dimen.detail_more_dlg_valid_one_row_height);
                this.pager.setLayoutParams(layoutParams);
            }
        }
        // The dots are shown only for more than one page; with a single page they are hidden and
        // the pager gets a bottom margin instead.
        if (this.pageCount > 1) {
            this.indicator.setVisibility(View.VISIBLE);
            this.indicator.update(this.pageCount, 0);
        } else {
            this.indicator.setVisibility(View.GONE);
            layoutParams = this.pager.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = res.getDimensionPixelOffset(R.dimen.detail_indicator_bottom_margin);
            }
        }
        // Admin buttons appear only for a logged-in admin account; otherwise an already inflated
        // admin block is hidden.
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().isAdmin()) {
            if (this.adminLayout == null) {
                // A ViewStub can be inflated only once and leaves the hierarchy when it is, so the
                // result is cached in adminLayout rather than looked up again.
                this.adminLayout = ((ViewStub) findViewById(R.id.admin_operation_stub_layout)).inflate();
            }
            this.adminLayout.setVisibility(View.VISIBLE);
            View offlineView = this.adminLayout.findViewById(R.id.btn_admin_operation_set_offline);
            View commentAuditView = this.adminLayout.findViewById(R.id.btn_admin_operation_comment_audit);
            // One listener serves both buttons; it tells them apart by view id.
            AdminOperationListener listener = new AdminOperationListener(this);
            commentAuditView.setOnClickListener(listener);
            offlineView.setOnClickListener(listener);
        } else if (this.adminLayout != null) {
            this.adminLayout.setVisibility(View.GONE);
        }
    }

    public boolean isActionsVisible() {
        return this.actionsVisible;
    }

    public void showActions(boolean enableCopy, boolean enableFavorite, boolean enableDelete, boolean enableWallpaper) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enableCopy ? (byte) 1 : (byte) 0), new Byte(enableFavorite ? (byte) 1 : (byte) 0), new Byte(enableDelete ? (byte) 1 : (byte) 0), new Byte(enableWallpaper ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4917, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enableCopy ? (byte) 1 : (byte) 0), new Byte(enableFavorite ? (byte) 1 : (byte) 0), new Byte(enableDelete ? (byte) 1 : (byte) 0), new Byte(enableWallpaper ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4917, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        int icon;
        // The grid is looked up again on every call, so showActions also works when setFlags or
        // setLoading calls it after onCreate.
        this.actionGrid = (GridView) findViewById(R.id.action_grid_view);
        List<ActionItem> items = new ArrayList();
        if (enableCopy) {
            // Despite its name, icon holds the label's string resource here; further down it holds
            // the action id.
            icon = R.string.action_copy;
            items.add(new ActionItem(icon, R.drawable.copy_url_popover, new ActionTag(-1, 0, icon)));
        }
        if (enableFavorite) {
            int textRes;
            if (this.isFavorited) {
                textRes = R.string.action_unfavorite;
            } else {
                textRes = R.string.action_favorite;
            }
            // Favorited items get the unfavorite action (-3), others get favorite (-2), with text
            // and icon chosen to match.
            icon = this.isFavorited ? -3 : -2;
            items.add(new ActionItem(textRes, this.isFavorited ? R.drawable.unfav_popover : R.drawable.fav_popover, new ActionTag(icon, 0, textRes)));
        }
        if (enableDelete) {
            int textRes;
            if (this.isOwner) {
                textRes = R.string.action_del;
            } else {
                textRes = R.string.action_report;
            }
            // Owners get delete (-4) and everyone else gets report (-5).
            icon = this.isOwner ? -4 : -5;
            int iconRes = this.isOwner ? R.drawable.del_popover : R.drawable.report_popover;
            // hideDelete removes only the owner's delete action; a non-owner still sees report.
            boolean hideAction = this.isOwner && this.hideDelete;
            if (!hideAction) {
                items.add(new ActionItem(textRes, iconRes, new ActionTag(icon, 0, textRes)));
            }
        }
        if (enableWallpaper) {
            // mediaType 1 labels the save action as an image; 2 labels it as a video, and 0 adds
            // no save item at all, through the check below.
            if (this.mediaType == 1) {
                icon = R.string.action_save_image;
            } else {
                icon = R.string.action_save_video;
            }
            int iconRes = R.drawable.download_popover;
            if (this.mediaType > 0) {
                items.add(new ActionItem(icon, iconRes, new ActionTag(-7, 0, icon)));
            }
        }
        // Uses the same column count as the share pager, computed in initViews, so both grids line
        // up.
        this.actionGrid.setNumColumns(this.columns);
        this.actionGrid.setAdapter(new ActionAdapter(getContext(), items));
        this.actionGrid.setOnItemClickListener(this.itemClickListener);
    }

    private void loadPages() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4918, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4918, new Class[0], Void.TYPE);
            return;
        }
        List<ShareItem> items = getItems();
        // Saved for initViews, which compares it with columns to decide the pager height.
        this.totalCount = items.size();
        // All share items are placed on a single page.
        this.pageCount = 1;
        // MAX_VALUE removes any per-page limit, so the single page takes every item.
        this.itemsPerPage = Integer.MAX_VALUE;
        List<MorePagerAdapter.PagerItem> pagerItems = new ArrayList();
        int start = 0;
        while (start < this.pageCount) {
            // With start 0 this gives 0 + MAX_VALUE, so the loop below stops at items.size().
            int end = (this.itemsPerPage * start) + this.itemsPerPage;
            List<ShareItem> pageItems = new ArrayList();
            for (int i = this.itemsPerPage * start; i < end && i < items.size(); i++) {
                pageItems.add(items.get(i));
            }
            // Each page gets its own adapter, and a click listener bound to that adapter, so a
            // tapped position is resolved within that page's list.
            MoreItemAdapter adapter = createPageAdapter(pageItems);
            ShareItemClickListener itemClickListener = new ShareItemClickListener(this, adapter);
            MorePagerAdapter.PagerItem pagerItem = new MorePagerAdapter.PagerItem();
            pagerItem.adapter = adapter;
            pagerItem.listener = itemClickListener;
            pagerItems.add(pagerItem);
            start++;
        }
        // The column count is passed along so the share grid uses the same width split as the
        // action grid.
        this.pager.setAdapter(new MorePagerAdapter(getContext(), pagerItems, this.columns));
    }

    public MoreItemAdapter createPageAdapter(List<ShareItem> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 4919, new Class[]{List.class}, MoreItemAdapter.class)) {
            return (MoreItemAdapter) PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 4919, new Class[]{List.class}, MoreItemAdapter.class);
        } else if (this.layoutResId > 0) {
            return new MoreItemAdapter(getContext(), list, R.layout.detail_blacklight_item);
        } else {
            return new MoreItemAdapter(getContext(), list);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4920, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4920, new Class[0], Void.TYPE);
            return;
        }
        // The pause flag is added before showing and removed in dismiss after the window closes;
        // both go through the application context, so they reach the same manager instance.
        AdInstallManager.getInstance(this.activity.getApplicationContext()).addPauseFlag(8);
        super.show();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4921, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4921, new Class[0], Void.TYPE);
            return;
        }
        super.dismiss();
        AdInstallManager.getInstance(this.activity.getApplicationContext()).removePauseFlag(8);
    }

    private List<ShareItem> getItems() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4922, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4922, new Class[0], List.class);
        } else if (this.dataSource == null) {
            return new ArrayList();
        } else {
            return this.dataSource.getShareItems();
        }
    }
}
