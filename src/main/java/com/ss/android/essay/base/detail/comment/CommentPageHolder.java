/*
 * Builds one pager page: a ListView whose header row shows a feed item, whose body lists hot,
 * recent and normal comment sections through a CommentAdapter, and whose footer calls CommentLists
 * to load more. The constructor wires the header, footers, CommentLists and adapter in that order,
 * and bindEssay then points them all at a new item. A long-press stores selectedIndex and opens a
 * ReportDialog whose actions later call deleteComment or openCommentDetail, which read that index
 * again. Visibility changes drive host ads and a deferred comment_show event sent from
 * onPageHidden. The header video's scroll position feeds getScrollRatio and computeVisibleRatio,
 * which are reported to a DetailAdHost.
 */
package com.ss.android.essay.base.detail.comment;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.detail.CommentManager;
import com.ss.android.essay.base.detail.ReportDialog;
import com.ss.android.essay.base.detail.ui.CommentDetailActivity;
import com.ss.android.essay.base.detail.ui.DetailActivity;
import com.ss.android.essay.base.detail.ui.DetailAdHost;
import com.ss.android.essay.base.detail.ui.DetailCallback;
import com.ss.android.essay.base.detail.ui.DetailConfig;
import com.ss.android.essay.base.detail.ui.DetailHelper;
import com.ss.android.essay.base.feed.adapter.FeedItemListener;
import com.ss.android.essay.base.share.model.ShareInfo;
import com.ss.android.essay.base.stats.StatSession;
import com.ss.android.essay.base.widget.LoadMoreFooter;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.loader.FeedListLoader;
import com.ss.android.essay.baseview.feed.adapter.pager.PagerItem;
import com.ss.android.essay.baseview.feed.holder.BasePageHolder;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.ToastHost;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.DeleteCommentThread;
import com.ss.android.sdk.data.CommentItem;

import org.json.JSONObject;

public class CommentPageHolder extends BasePageHolder implements PagerItem {
  /**
   * PatchProxy checks this at the top of most methods; when it reports support, the call goes to
   * accessDispatch and the normal body is skipped. Boolean arguments are passed to it as the bytes
   * 1 or 0.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  final Context context;
  /**
   * Extra payload for the comment_show event. It becomes null if adding the ad flag throws, and
   * onPageHidden recreates it on its next call.
   */
  private JSONObject extraJson;
  final boolean detailMode;
  /**
   * Stays null until bindEssay runs; deleteComment and openCommentDetail return early while it is
   * null.
   */
  public SpipeItem essay;
  final DetailCallback detailCallback;
  private DetailConfig detailConfig;
  public HeaderHolder headerHolder;
  /**
   * Last value given to setUserVisibleHint. refreshVisibility only calls the DetailAdHost while it
   * is true.
   */
  private boolean visible;
  /**
   * Set when the page becomes visible and cleared in onPageHidden, so each visible stretch yields
   * at most one comment_show event.
   */
  private boolean pendingShowLog;
  /**
   * Incremented on every bindEssay. scrollToComment copies it into snapshotCount before posting
   * its delayed tasks.
   */
  int addedCount;
  /**
   * Adapter position of the long-pressed row, or -1 when there is none. It is reset on each bind
   * and read by deleteComment and openCommentDetail.
   */
  int selectedIndex;
  final boolean isPreview;
  private int pageIndex;
  public LoadMoreFooter footerHolder;
  private int mode;
  private String source;
  final ToastHost appActivity;
  public final ListView listView;
  CommentAdapter adapter;
  ReportDialog reportDialog;
  int pendingCount;
  /**
   * Holds -1 until the first scrollToComment, then the addedCount value at the time of that call.
   */
  int snapshotCount;
  /**
   * Owns the hot, recent and normal sections and the spipeItem whose item key must match a
   * comment's key before it is added or looked up.
   */
  CommentLists commentLists;

  /**
   * The context can also serve as a ToastHost, DetailCallback, AbsActivity, DetailActivity or
   * DetailAdHost. Each role is tested with instanceof and is left null or skipped when the context
   * lacks it. dislikeIconMode is stored as mode and handed to the header.
   */
  public CommentPageHolder(Context context, View v, CommentAdapter adapter,
      FeedItemListener adapterListener,
      ShareInfo shareInfo,
      StatSession statSession, int dislikeMode, String subEntrance,
      ColorFilter lightingColorFilter, boolean isGallery,
      PowerManager.WakeLock wakeLock, int index, boolean detailMode,
      boolean isPreview, int pageIndex, int dislikeIconMode, String source,
      DetailConfig detailConfig) {
    super(v);
    this.snapshotCount = -1;
    this.addedCount = 0;
    this.selectedIndex = -1;
    this.pendingShowLog = false;

    this.appActivity = context instanceof ToastHost ? (ToastHost) context : null;
    this.detailCallback = context instanceof DetailCallback ? (DetailCallback) context : null;
    this.detailConfig = detailConfig;
    this.context = context;
    this.detailMode = detailMode;
    this.isPreview = isPreview;
    this.pageIndex = pageIndex;
    // The list must be found before setupHeader runs, because setupHeader adds the header view to
    // it.
    this.listView = (ListView) v.findViewById(R.id.detail_page_listview);
    this.extraJson = new JSONObject();
    this.mode = dislikeIconMode;
    this.source = source;

    // setup head
    setupHeader(adapterListener, shareInfo, statSession, dislikeMode, subEntrance,
        lightingColorFilter, isGallery,
        wakeLock, index, detailMode, isPreview);

    // setup foot
    LayoutInflater inflater = LayoutInflater.from(context);
    // The footer is inflated without a parent and only its inner content view is wrapped by
    // FooterHolder.
    View footerView = inflater.inflate(R.layout.ss_comment_footer, null, false);
    this.footerHolder = new FooterHolder(footerView.findViewById(R.id.ss_footer_content));
    // The footer is added as non-selectable before the spacer, so the load-more row always sits
    // above the spacer.
    this.listView.addFooterView(footerView, null, false);

    // The view is INVISIBLE rather than GONE, so it keeps the height of the toolbar layout and
    // adds that much blank space at the very end of the list.
    View spaceView = inflater.inflate(R.layout.tool_bar_comment, null, false);
    spaceView.setVisibility(View.INVISIBLE);
    this.listView.addFooterView(spaceView);

    // setup logic objs
    this.commentLists = new CommentLists(this, this.pageIndex);
    // An adapter passed in is reused and only given this page's callback; without one, a new
    // adapter is built with the callback.
    if (adapter == null) {
      this.adapter = new CommentAdapter(context, false, this.detailCallback);
    } else {
      this.adapter = adapter;
      this.adapter.setDetailCallback(this.detailCallback);
    }
    // Gives the adapter the three section lists from CommentLists. addComment and deleteComment
    // later edit these lists through commentLists and then call notifyDataSetChanged.
    this.adapter.setNormalComments(commentLists.normalSection.comments);
    this.adapter.setRecentComments(this.commentLists.recentSection.comments);
    this.adapter.setHotComments(this.commentLists.hotSection.comments);
    this.adapter.setListView(this.listView);

    // Registers the adapter so that it receives the activity's lifecycle callbacks.
    if (context instanceof AbsActivity) {
      ((AbsActivity) context).registerLifeCycleMonitor(this.adapter);
    }
    this.listView.setAdapter(this.adapter);
    this.listView.setRecyclerListener(this.adapter);
    this.listView.setOnScrollListener(new CommentScrollListener(this));
    // A long press passes the adapter position on to showCommentMenu.
    this.adapter.setOnCommentLongClickListener(new CommentAdapter.OnCommentLongClickListener() {
      @Override
      public void onCommentLongClick(CommentItem item, int position) {
        showCommentMenu(position);
      }
    });
    // Click handling on comments is attached only when the host is a DetailActivity.
    if (context instanceof DetailActivity) {
      this.adapter.setOnCommentClickListener(new CommentClickListener(this));
    }
  }

  /**
   * Inflates the video layout in detail mode and the plain pager layout otherwise, then adds it as
   * a non-selectable list header. This header is what getHeaderViewsCount counts in addComment and
   * findPosition. HeaderHolder receives the page's mode and detailConfig, so both fields must be
   * set before this call.
   */
  private void setupHeader(FeedItemListener adapterListener,
                 ShareInfo shareInfo,
                 StatSession statSession, int dislikeMode,
                 String subEntrance, ColorFilter lightingColorFilter,
                 boolean isGallery, PowerManager.WakeLock wakeLock,
                 int index, boolean detailMode, boolean isPreview) {
    if (PatchProxy.isSupport(new Object[]{adapterListener, shareInfo, statSession, dislikeMode, subEntrance,
        lightingColorFilter, (byte) (isGallery ? 1 : 0), wakeLock, index, (byte) (detailMode ? 1 : 0),
        (byte) (isPreview ? 1 : 0)}, this, changeQuickRedirect, false, 786,
        new Class[]{FeedItemListener.class, ShareInfo.class, StatSession.class, int.class, String.class,
            ColorFilter.class, boolean.class, PowerManager.WakeLock.class, int.class, boolean.class,
            boolean.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{adapterListener, shareInfo, statSession, dislikeMode, subEntrance,
          lightingColorFilter, (byte) (isGallery ? 1 : 0), wakeLock, index, (byte) (detailMode ? 1 : 0),
          (byte) (isPreview ? 1 : 0)}, this, changeQuickRedirect, false, 786,
          new Class[]{FeedItemListener.class, ShareInfo.class, StatSession.class, int.class, String.class,
              ColorFilter.class, boolean.class, PowerManager.WakeLock.class, int.class, boolean.class,
              boolean.class}, void.class);
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(context);

    View v;
    if (detailMode) {
      v = inflater.inflate(R.layout.pager_item_video, null);
    } else {
      v = inflater.inflate(R.layout.pager_item, null);
    }
    listView.addHeaderView(v, null, false);
    headerHolder = new HeaderHolder(context, v, adapterListener, shareInfo,
        statSession, dislikeMode, subEntrance, lightingColorFilter, isGallery,
        wakeLock, index, this.mode, this.detailConfig);
  }

  /**
   * Forwards the id to CommentLists; the call does nothing while commentLists is null.
   */
  public void updateEssayId(long essayId) {
    if (PatchProxy.isSupport(new Object[]{essayId}, this, changeQuickRedirect, false, 787, new Class[]{long.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{essayId}, this, changeQuickRedirect, false, 787, new Class[]{long.class}, void.class);
      return;
    }
    if (this.commentLists != null) {
      this.commentLists.updateEssayId(essayId);
    }
  }

  /**
   * Forwards the pager flag to both the comment lists and the adapter.
   */
  public void setPagerEnabled(boolean enabled) {
    if (PatchProxy.isSupport(new Object[]{(byte) (enabled ? 1 : 0)}, this, changeQuickRedirect, false, 788, new Class[]{boolean.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{(byte) (enabled ? 1 : 0)}, this, changeQuickRedirect, false, 788, new Class[]{boolean.class}, void.class);
      return;
    }
    if (this.commentLists != null) {
      this.commentLists.setPagerEnabled(enabled);
    }

    if (this.adapter != null) {
      this.adapter.setPagerEnabled(enabled);
    }
  }

  /**
   * Rebinds the page to a new item, and the order of steps matters. commentLists.bind sets the
   * spipeItem that the isPhony check reads, and the footer is reset before any load begins.
   * selectedIndex returns to -1, so a long-press index from the previous item makes deleteComment
   * and openCommentDetail return early. Phony items are bound without loading comments.
   */
  public void bindEssay(FeedItem dataModel,
                        long essayId, long groupId, boolean isZoomMode,
                        boolean isLocal, int ignored, int forwardCount,
                        boolean delay, CommentItem diggItem) {
    if (PatchProxy.isSupport(new Object[]{dataModel, essayId, groupId, (byte) (isZoomMode ? 1 : 0), (byte) (isLocal ? 1 : 0), ignored, forwardCount, (byte) (delay ? 1 : 0), diggItem}, this, changeQuickRedirect, false, 789,
        new Class[]{FeedItem.class, long.class, long.class,
            boolean.class,  boolean.class, int.class, int.class, boolean.class, CommentItem.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{dataModel, essayId, groupId, (byte) (isZoomMode ? 1 : 0), (byte) (isLocal ? 1 : 0), ignored, forwardCount, (byte) (delay ? 1 : 0), diggItem}, this, changeQuickRedirect, false, 789,
          new Class[]{FeedItem.class, long.class, long.class,
              boolean.class,  boolean.class, int.class, int.class, boolean.class, CommentItem.class}, void.class);
      return;
    }
    this.essay = dataModel.essay;
    this.commentLists.bind(this.essay, isZoomMode, essayId, groupId, diggItem);
    addedCount++;
    selectedIndex = -1;
    this.footerHolder.reset();
    // The delay flag is set before loadComments is called, so it is already in place for this
    // load.
    this.commentLists.setDelayLoad(delay);
    if (!this.commentLists.spipeItem.isPhony()) {
      this.commentLists.loadComments();
    }
    // The header and adapter are bound after the comment load is started, and the header also gets
    // a reference to the adapter.
    this.headerHolder.bind(dataModel, isLocal, ignored, forwardCount);
    this.headerHolder.setCommentAdapter(this.adapter);
    this.adapter.setEssay(dataModel.essay);
  }

  @Override
  public void onPageHidden() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 790, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 790, new Class[0], void.class);
      return;
    }
    // Header and adapter are told first. The event below only reads the adapter's ad counts before
    // resetAdState clears them.
    this.headerHolder.onPageHidden();
    this.adapter.onPageHidden();
    if (this.pendingShowLog) {
      try {
        if (this.extraJson == null) {
          this.extraJson = new JSONObject();
        }
        // Records 1 or 0 for whether the adapter has shown an ad. If put throws, extraJson becomes
        // null and the event is sent without the extra data.
        this.extraJson.put("is_showed_ad", this.adapter.hasShownAd() ? 1 : 0);
      } catch (Exception ex) {
        this.extraJson = null;
      }
      int videoAdCount = this.adapter.getVideoAdCount();
      int normalAdCount = this.adapter.getNormalAdCount();
      // The event is sent only when at least one count is positive, and a count of zero or less is
      // sent as -1. Example: 2 video ads and 0 normal ads are sent as 2 and -1; 0 and 0 send
      // nothing.
      if (videoAdCount > 0 || normalAdCount > 0) {
        if (videoAdCount <= 0) {
          videoAdCount = -1;
        }
        if (normalAdCount <= 0) {
          normalAdCount = -1;
        }
        AppLogProxy.getInstance().onEventWithDurationAndExtra(this.context, "detail", "comment_show", videoAdCount, normalAdCount, this.extraJson);
      }
    }
    // Ad state and the pending flag are cleared whether or not an event was sent.
    this.adapter.resetAdState();
    this.pendingShowLog = false;
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    // The adapter and FeedListLoader learn of the change first. visible is stored before
    // refreshVisibility because that method reads it. Only true sets pendingShowLog; false leaves
    // it for onPageHidden to clear.
    if (PatchProxy.isSupport(new Object[]{(byte) (visible ? 1 : 0)}, this, changeQuickRedirect, false, 791, new Class[]{boolean.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{(byte) (visible ? 1 : 0)}, this, changeQuickRedirect, false, 791, new Class[]{boolean.class}, void.class);
      return;
    }
    this.adapter.setUserVisibleHint(visible);
    FeedListLoader.getInstance().onVisibilityChanged(this.context, this.essay, source, visible);
    this.visible = visible;
    this.refreshVisibility();
    if (visible) {
      pendingShowLog = true;
    }
  }

  @Override
  public SpipeItem getItem() {
    return this.commentLists.spipeItem;
  }

  public void addComment(CommentItem comment) {
    if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 792, new Class[]{CommentItem.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 792, new Class[]{CommentItem.class}, void.class);
      return;
    }

    // Only a comment whose key equals the bound item's key is accepted; anything else, including a
    // null comment or key, is ignored.
    if (comment == null || comment.key == null) {
      return;
    }

    SpipeItem item = this.commentLists.spipeItem;
    String itemKey = item.getItemKey();
    if (!comment.key.equals(itemKey)) {
      return;
    }

    // The new comment goes to the head of the normal section. The footer is then reset and the
    // comment count increased, and the adapter and callback are told about it.
    this.commentLists.normalSection.comments.add(0, comment);
    this.footerHolder.reset();
    this.essay.mCommentCount++;
    this.adapter.setCommentCount(this.essay.mCommentCount);
    this.adapter.notifyDataSetChanged();

    // The target row is the header count, plus size + 1 for each non-empty hot or recent section
    // (its title row), plus 1 for the normal title. Example: 1 header, 3 hot, no recent gives 1 +
    // 4 + 1 = 6. That is the first normal row after rows 0 header, 1 hot title, 2 to 4 hot and 5
    // normal title.
    int position = listView.getHeaderViewsCount();
    if (!this.commentLists.hotSection.comments.isEmpty()) {
      position += this.commentLists.hotSection.comments.size() + 1;
    }
    if (!this.commentLists.recentSection.comments.isEmpty()) {
      position += this.commentLists.recentSection.comments.size() + 1;
    }
    ++position;
    scrollToComment(position);
    if (this.detailCallback != null) {
      this.detailCallback.onCommentCountChanged(this.essay);
    }
  }

  /**
   * Counts positions in the order hot, recent, normal, starting from the header count. It adds one
   * title step before each non-empty section and one step per entry. Null entries are counted but
   * never matched, and the first matching id in that order wins. Example: 1 header and hot list
   * [a, b] gives 4 for b. Returns -1 for a null comment, a mismatched key or no match.
   */
  public int findPosition(CommentItem comment) {
    if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 793, new Class[]{CommentItem.class}, int.class)) {
      return (int) PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 793, new Class[]{CommentItem.class}, int.class);
    }

    if (comment == null || comment.key == null) {
      return -1;
    }

    SpipeItem item = this.commentLists.spipeItem;
    String itemKey = item.getItemKey();
    if (!comment.key.equals(itemKey)) {
      return -1;
    }

    long commentId = comment.mId;
    int position = listView.getHeaderViewsCount();
    if (!this.commentLists.hotSection.comments.isEmpty()) {
      // section title row
      ++position;
      for (CommentItem hot : this.commentLists.hotSection.comments) {
        ++position;
        if (hot == null) {
          continue;
        }
        if (hot.mId == commentId) {
          return position;
        }
      }
    }
    if (!this.commentLists.recentSection.comments.isEmpty()) {
      ++position;
      for (CommentItem recent : this.commentLists.recentSection.comments) {
        ++position;
        if (recent == null) {
          continue;
        }
        if (recent.mId == commentId) {
          return position;
        }
      }
    }

    if (!this.commentLists.normalSection.comments.isEmpty()) {
      ++position;
      for (CommentItem plain : this.commentLists.normalSection.comments) {
        ++position;
        if (plain == null) {
          continue;
        }
        if (plain.mId == commentId) {
          return position;
        }
      }
    }
    return -1;
  }

  /**
   * Uses the same key check and the same hot, recent, normal search order as findPosition. It
   * returns the instance held in the section list rather than the argument, or null when nothing
   * matches.
   */
  public CommentItem findComment(CommentItem comment) {
    if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 794, new Class[]{CommentItem.class}, CommentItem.class)) {
      return (CommentItem) PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 794, new Class[]{CommentItem.class}, CommentItem.class);
    }

    if (comment == null || comment.key == null) {
      return null;
    }

    SpipeItem item = this.commentLists.spipeItem;
    String itemKey = item.getItemKey();
    if (!comment.key.equals(itemKey)) {
      return null;
    }

    long commentId = comment.mId;
    if (!this.commentLists.hotSection.comments.isEmpty()) {
      for (CommentItem hot : this.commentLists.hotSection.comments) {
        if (hot == null) {
          continue;
        }
        if (hot.mId == commentId) {
          return hot;
        }
      }
    }
    if (!this.commentLists.recentSection.comments.isEmpty()) {
      for (CommentItem recent : this.commentLists.recentSection.comments) {
        if (recent == null) {
          continue;
        }
        if (recent.mId == commentId) {
          return recent;
        }
      }
    }

    if (!this.commentLists.normalSection.comments.isEmpty()) {
      for (CommentItem plain : this.commentLists.normalSection.comments) {
        if (plain == null) {
          continue;
        }
        if (plain.mId == commentId) {
          return plain;
        }
      }
    }
    return null;
  }

  /**
   * Uses the host's toast when the context is a ToastHost, and otherwise a plain toast through
   * UIUtils.
   */
  void showToast(int resId) {
    if (PatchProxy.isSupport(new Object[]{resId}, this, changeQuickRedirect, false, 796, new Class[]{int.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{resId}, this, changeQuickRedirect, false, 796, new Class[]{int.class}, void.class);
      return;
    }
    if (this.appActivity != null) {
      this.appActivity.showToast(0, resId);
    } else {
      UIUtils.displayToast(this.context, resId);
    }
  }

  private void showCommentMenu(int index) {
    if (PatchProxy.isSupport(new Object[]{index}, this, changeQuickRedirect, false, 797, new Class[]{int.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{index}, this, changeQuickRedirect, false, 797, new Class[]{int.class}, void.class);
      return;
    }
    // Positions outside the adapter's range are ignored. selectedIndex is stored before the
    // null-comment check, and deleteComment and openCommentDetail repeat that check.
    if (index < 0 || index >= adapter.getCount()) {
      return;
    }

    this.selectedIndex = index;
    CommentItem comment = this.adapter.getComment(index);
    if (comment == null) {
      return;
    }

    AppLogProxy.getInstance().onEvent(this.context, "xiangping", "long_press");

    // The dialog is created once and reused, with new actions set on each long press.
    if (this.reportDialog == null) {
      this.reportDialog = new ReportDialog(this.context, 0);
    }
    // A comment counts as the user's own when its author id equals the signed-in user id.
    boolean isMy = AccountManager.getInstance().getUserId() == comment.mUserId;
    // Own comments get a delete action and no report action; other comments get report and no
    // delete. The open-detail action is offered in both cases, with the ownership flag.
    DeleteCommentAction delete = isMy ? new DeleteCommentAction(this) : null;
    ReportCommentAction report = isMy ? null : new ReportCommentAction(this, comment);
    this.reportDialog.setActions(comment.mContent, delete,
        new OpenDetailAction(this, isMy), report);
    // The show event is logged only when the dialog was not already showing.
    if (!this.reportDialog.isShowing()) {
      this.reportDialog.show();
      AppLogProxy.getInstance().onEventWithDuration(this.context, "comment_report", "long_press_show", comment.mId, 0L);
    }

    this.updateHeader();
  }

  private void updateHeader() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], void.class);
      return;
    }
    this.headerHolder.refresh();
  }

  // 删除
  final void deleteComment() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], void.class);
      return;
    }
    // Acts on the row stored by showCommentMenu. It returns without changes when no essay is bound
    // or the index is out of range, and shows a toast when offline, so nothing is removed locally
    // without a network.
    if (this.essay == null) {
      return;
    }

    if (this.selectedIndex < 0 || this.selectedIndex >= adapter.getCount()) {
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(CommentPageHolder.this.context)) {
      showToast(R.string.network_unavailable);
      return;
    }

    CommentItem comment = this.adapter.getComment(selectedIndex);
    if (comment == null) {
      return;
    }

    // Comments flagged isFake are also removed from CommentManager.INSTANCE.
    if (comment.isFake) {
      CommentManager.INSTANCE.remove(comment);
    }

    AppLogProxy.getInstance().onEventWithDuration(this.context, "xiangping", "delete_myself", comment.mGroupId, comment.mId);
    // The comment is removed from the normal section first, and from the recent section only if it
    // was not found there. The hot section is always cleaned by id.
    if (!this.commentLists.normalSection.comments.remove(comment)) {
      this.commentLists.recentSection.comments.remove(comment);
    }
    this.commentLists.hotSection.removeComment(comment.mId);
    // The count is lowered and passed to the adapter and callback. When it reaches 0, the empty
    // footer is shown below.
    this.essay.mCommentCount--;
    this.adapter.setCommentCount(this.essay.mCommentCount);
    if (this.detailCallback != null) {
      this.detailCallback.onCommentCountChanged(this.essay);
    }

    // Delete listeners are notified before the list refreshes.
    BaseAppData.inst().notifyCommentDeleteListeners(comment.mId);
    this.adapter.notifyDataSetChanged();
    if (this.essay.mCommentCount == 0) {
      this.footerHolder.showEmpty();
    }

    // The server delete is sent only for positive ids; other comments are removed locally only.
    if (comment.mId > 0) {
      new DeleteCommentThread(CommentPageHolder.this.context, null, comment.mId, true).execute();
    }
  }

  // 跳转评论详情页
  final void openCommentDetail() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], void.class);
      return;
    }
    // Uses the same guards as deleteComment, then opens CommentDetailActivity with the header's
    // group id and the selected comment id.
    if (this.essay == null) {
      return;
    }

    if (this.selectedIndex < 0 || this.selectedIndex >= adapter.getCount()) {
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(CommentPageHolder.this.context)) {
      showToast(R.string.network_unavailable);
      return;
    }

    CommentItem comment = this.adapter.getComment(this.selectedIndex);
    if (comment == null) {
      return;
    }
    CommentDetailActivity.start(CommentPageHolder.this.context, headerHolder.getGroupId(), comment.mId, null,  true, false);
  }

  public void refreshVisibility() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 801, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 801, new Class[0], void.class);
      return;
    }
    // Shows the host's ad only when ads are enabled and the page is visible and is neither a
    // detail page nor a preview.
    if (this.detailConfig.adEnabled && !this.detailMode && !this.isPreview && this.context instanceof DetailAdHost && visible) {
      ((DetailAdHost) this.context).showAd();
    }

    if (this.detailMode || this.isPreview) {
      // True once row 0, the header, has left the top of the list. The header gets this flag along
      // with visibility, and while visible the host receives both scroll ratios.
      boolean scrolling = this.listView.getFirstVisiblePosition() >= 1;
      this.headerHolder.updateScrollState(scrolling, visible);

      if (context instanceof DetailAdHost && visible) {
        ((DetailAdHost) this.context).onVideoScroll((Essay) this.essay, getScrollRatio(), computeVisibleRatio());
      }
    }
  }

  /**
   * Locks the header video's scroll and posts ScrollToPositionTask for 300 ms later. In detail
   * mode with a scroll-out video, TitleBarScrollRunnable is posted for 380 ms, so it is queued
   * after the scroll task on the same view.
   */
  public void scrollToComment(final int value) {
    if (PatchProxy.isSupport(new Object[]{value}, this, changeQuickRedirect, false, 802, new Class[]{int.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{value}, this, changeQuickRedirect, false, 802, new Class[]{int.class}, void.class);
      return;
    }
    snapshotCount = addedCount;

    this.headerHolder.getVideoHolder().setScrollLocked(true);

    this.listView.postDelayed(new ScrollToPositionTask(this, value), 300);

    if (this.detailMode && DetailHelper.showVideoScrollOut(this.context, (Essay) this.essay)) {
      this.listView.postDelayed(new TitleBarScrollRunnable(this), 380);
    }
  }

  public CommentAdapter getAdapter() {
    return adapter;
  }

  public void updateDigg(long mDiggId,int digg) {
    if (PatchProxy.isSupport(new Object[]{mDiggId, digg}, this, changeQuickRedirect, false, 803, new Class[]{long.class, int.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{mDiggId, digg}, this, changeQuickRedirect, false, 803, new Class[]{long.class, int.class}, void.class);
      return;
    }
    // A value of -1 in either argument means there is nothing to update.
    if (mDiggId == -1 || digg == -1) {
      return;
    }
    // Every entry with a matching id in all three sections is updated, not only the first, so a
    // comment held in several sections shows the same count and liked state.
    for(CommentItem hot : commentLists.hotSection.comments){
      if(hot != null && hot.mId == mDiggId){
        hot.mDiggCount = digg;
        hot.mUserDigg = true;
      }
    }
    for(CommentItem recent : commentLists.recentSection.comments){
      if(recent != null && recent.mId == mDiggId){
        recent.mDiggCount = digg;
        recent.mUserDigg = true;
      }
    }

    for(CommentItem plain:commentLists.normalSection.comments){
      if(plain != null && plain.mId == mDiggId){
        plain.mDiggCount = digg;
        plain.mUserDigg = true;
      }
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Load-more footer whose refresh calls loadComments on the holder's CommentLists.
   */
  private class FooterHolder extends LoadMoreFooter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FooterHolder(View view) {
      super(view);
    }

    @Override
    public void onRefresh() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 785, new Class[0], void.class)) {
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 785, new Class[0], void.class);
        return;
      }
      commentLists.loadComments();
    }
  }

  /**
   * 计算视频可见占比[0.5, 1]
   */
  public float computeVisibleRatio() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], float.class)) {
      return (float) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], float.class);
    }

    // Returns 1 outside a detail page with a scroll-out video, or once the header has scrolled
    // off. Otherwise, with video bottom d, screen height H and bottom bar height b: d at or past H
    // gives 0.5; H - b to H rises linearly from 1 down to 0.5; below H - b stays 1. Example: H
    // 2000, b 100, d 1950 gives percent 0.5 and ratio 0.75. When b is 0, the division is never
    // reached, because that branch then needs d at or past H, which the first test already
    // catches.
    if (!this.detailMode || !DetailHelper.showVideoScrollOut(this.context, (Essay) this.essay)) {
      return 1.0f;
    }

    boolean scrolling = this.listView.getFirstVisiblePosition() >= 1;
    if (scrolling) {
      return 1.0f;
    } else {
      float ratio = 1.0f;
      int distance = this.headerHolder.getVideoHolder().getVideoBottom();
      int headerHeight = context instanceof DetailAdHost ? ((DetailAdHost)context).getBottomBarHeight() : 0;
      int height = UIUtils.getScreenHeight(this.context);
      if (distance >= height)
        ratio = 0.5f;
      else if (distance >= height - headerHeight) {
        float percent = (height - distance) * 1.0f / headerHeight;
        float gap = percent * 0.5f;
        ratio = 0.5f + gap;
      }
      return ratio;
    }
  }

  /**
   * 根据滑动距离计算相对吸顶的比例[0,1]
   */
  @Override
  public float getScrollRatio() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 805, new Class[0], float.class)) {
      return (float) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 805, new Class[0], float.class);
    }

    // Returns 1 outside a detail page with a scroll-out video, or once the header has scrolled
    // off. Otherwise r = videoBottom / (videoHeight + 1), where the + 1 keeps the divisor nonzero.
    // The result is 1 - (r - 0.67) / 0.32999998, clamped to the range 0 to 1. An r of 0.67 or less
    // gives 1, and r near 1 gives about 0. Example: bottom 500 and height 599 give r of about
    // 0.833 and a result of about 0.5.
    if (!this.detailMode || !DetailHelper.showVideoScrollOut(this.context, (Essay) this.essay)) {
      return 1.0f;
    }
    boolean scrolling = this.listView.getFirstVisiblePosition() >= 1;
    if (scrolling) {
      return 1.0f;
    } else {
      int distance = this.headerHolder.getVideoHolder().getVideoBottom();
      float ratio = distance * 1.0f / (headerHolder.getVideoHolder().getVideoHeight() + 1);
      float percent = 1.0f - ((ratio - 0.67f) / 0.32999998f);
      if (percent > 1.0f) {
        return 1.0f;
      } else if (percent > 0f) {
        return percent;
      } else {
        return 0;
      }
    }
  }

  /**
   * Static helper that reads no holder state. Below 0.5 the input is returned unchanged, so the
   * output steps from just under 0.5 to 0.6 at the midpoint. Example: 0.75 gives percent 0.5 and
   * returns 0.8, and 1.0 returns about 1.
   */
  public static float toCurveRatio(float ratio) {
    float ret;
    //线性[0、0.5]
    if (ratio < 0.5f) {
      ret = ratio;
    } else {
      //线性映射[0.5, 1] -> [0.6, 1]
      float percent = (ratio - 0.5f) / 0.5f;
      ret = 0.6f + 0.39999998f * percent;
    }
    return ret;
  }
}
