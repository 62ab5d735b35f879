/*
 * Shows one comment and its replies in a list, loads more replies through a CommentListPresenter,
 * and lets the user reply, delete their own replies or report other people's. The static launchers
 * put the comment id, optional reply ids, the reply and origin flags and an optional Essay into
 * Intent extras. onCreate reads them back, then initViews builds the presenter, adapter and
 * listeners, and initImageHelper sets up the image picker and its preview overlay. Throughout, the
 * adapter's item at position 0 is treated as the root comment: replies, deletions and most log
 * events are keyed off it. Subcomment changes are listened to from onCreate to onDestroy, and
 * EventBus events from onResume to onStop.
 */
package com.ss.android.essay.module_comment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.essay.baseview.feed.widget.SelectedImagePreview;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.adapter.CommentDetailAdapter;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.essay.module_comment.utils.CommentExpressionPicker;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 评论详情页
 *
 */
public class CommentDetailActivity extends BaseActivity implements CommentEventListener, CommentItemCallback, CommentDialogHost {
    /**
     * Checked by PatchProxy.isSupport at the top of every method in this class; when it accepts a
     * call, accessDispatch runs in place of the method body, and the inner classes' own
     * patchRedirect fields play the same role for their callbacks.
     */
    public static ChangeQuickRedirect patchRedirect;
    private TextView backView;
    private TextView deletedView;
    private CommentExpressionPicker imageHelper;
    private ListView commentListView;
    private TextView replyToView;
    private TextView titleView;
    private CommentDetailAdapter commentAdapter;
    private CommentListPresenter presenter;
    /**
     * Read from the "commend_id" extra, and stays 0 when there are no extras. It also keys the
     * page-visibility stats and is returned as "digg_comment_id" on back press.
     */
    private long commendId;
    /**
     * Null when the "second_comment_id" extra was never put; passed unchanged to the presenter.
     */
    private long[] secondCommentIds;
    private LoadStateView footer;
    /**
     * Created lazily on the first onCommentClicked and reused afterwards; whether it is showing
     * decides what onActivityResult and updateImagePreview do.
     */
    private SecondCommentDialog replyDialog;
    private SelectedImagePreview imagePreview;
    /**
     * Created on the first long press and reused; its buttons are replaced on every long press.
     */
    private CommentActionDialog actionDialog;
    private boolean showOrigin;
    /**
     * Null when launched through start(), and that null is then passed to the presenter, adapter,
     * reply dialog and picker.
     */
    private Essay essay;
    /**
     * -1 is the sentinel for "adapter has not reported a value"; onBackPressed sets a result only
     * once this has changed.
     */
    private int diggCount = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy; only onItemsUpdated does any work.
     */
    private CommentManager2.SubcommentChangeListener subcommentListener = new CommentManager2.SubcommentChangeListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onInvalidated() {

        }

        @Override
        public void onItemAdded(CommentDetail comment) {

        }

        @Override
        public void onItemsUpdated(List<CommentDetail> comment, boolean isMore) {
            if (PatchProxy.isSupport(new Object[]{comment, new Byte(isMore ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6199, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{comment, new Byte(isMore ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6199, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            } else if (comment == null || isMore) {
            } else {
                Log.e("CommentDetailAdapter", "onSizeAdd");
                // Only a non-null first-page batch (isMore false) gets here. Each item is
                // prepended in turn, so the batch ends up reversed: for [A, B], A goes to index 0
                // and then B goes in front of it, giving B, A, followed by the older items.
                for (CommentDetail commentItem : comment) {
                    onCommentItemChosen(commentItem.comment);
                }
            }
        }
    };

    @Override
    public LoadStateView getImeLayout() {
        // Returns the footer LoadStateView built in initViews; it is null until initViews has run.
        return footer;
    }

    @Override
    public CommentDetailAdapter getCommentListView() {
        // commentAdapter is assigned only after the presenter has been constructed, so it is still
        // null during the CommentListPresenter constructor.
        return commentAdapter;
    }

    /**
     * The reply-id array and the Essay are put only when non-null, so onCreate gets null for them
     * when they are missing; the Essay is read back there with getSerializable.
     */
    public static Intent createIntent(Context context, Essay item, long commentId, long[] subCommentId, boolean shouldReply, boolean showOrigin) {
        if (PatchProxy.isSupport(new Object[]{context, item, new Long(commentId), subCommentId, new Byte(shouldReply ? (byte) 1 : (byte) 0), new Byte(showOrigin ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6110, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, item, new Long(commentId), subCommentId, new Byte(shouldReply ? (byte) 1 : (byte) 0), new Byte(showOrigin ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6110, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Intent.class);
        }
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("commend_id", commentId);
        if (subCommentId != null)
            intent.putExtra("second_comment_id", subCommentId);
        intent.putExtra("should_reply", shouldReply);
        intent.putExtra("show_origin", showOrigin);
        if (item != null) {
            intent.putExtra("essay_detail", item);
        }
        return intent;
    }

    /**
     * Launches without an Essay, so every component that takes one later receives null.
     */
    public static void start(Context context, long commentId, long[] subCommentIds, boolean shouldReply, boolean showOrigin) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(commentId), subCommentIds, new Byte(shouldReply ? (byte) 1 : (byte) 0), new Byte(showOrigin ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6111, new Class[]{Context.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(commentId), subCommentIds, new Byte(shouldReply ? (byte) 1 : (byte) 0), new Byte(showOrigin ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6111, new Class[]{Context.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            context.startActivity(createIntent(context, null, commentId, subCommentIds, shouldReply, showOrigin));
        }
    }

    /**
     * Same as start but carries the Essay, which the presenter, adapter, reply dialog and picker
     * then receive.
     */
    public static void startWithEssay(Context context, Essay item, long commentId, long[] subCommentIds, boolean shouldReply, boolean showOrigin) {
        if (PatchProxy.isSupport(new Object[]{context, item, new Long(commentId), subCommentIds, new Byte(shouldReply ? (byte) 1 : (byte) 0), new Byte(showOrigin ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6112, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, item, new Long(commentId), subCommentIds, new Byte(shouldReply ? (byte) 1 : (byte) 0), new Byte(showOrigin ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6112, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            context.startActivity(createIntent(context, item, commentId, subCommentIds, shouldReply, showOrigin));
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in initViews and updateImagePreview
        // (post_comment, lv_comment_detail, title, back, tv_comment_deleted, iv_post_img,
        // iv_post_gif, write_btn), or findViewById returns null and the later calls throw.
        return R.layout.activity_comment_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 6114, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 6114, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
        // The comment view delegate is initialised with the application context here and again in
        // onDestroy.
        service.getCommentView().init(getApplicationContext());
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without extras every field keeps its default: id 0, reply ids null, showOrigin false,
        // essay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            commendId = bundle.getLong("commend_id");
            secondCommentIds = bundle.getLongArray("second_comment_id");
            this.showOrigin = bundle.getBoolean("show_origin");
            this.essay = (Essay) bundle.getSerializable("essay_detail");

        }

        // The order matters. initViews needs the ids and the essay read above. initImageHelper
        // runs afterwards, so imageHelper is still null during initViews, and the listeners there
        // that use it only work once they are clicked later.
        initViews();
        initImageHelper();
        // Registered after the presenter and adapter exist, because onItemsUpdated calls
        // onCommentItemChosen, which uses both.
        CommentManager.INSTANCE.registerSubcommentChangeListener(subcommentListener);
        AppLogHelper.logDurationEvent(this, "comment_detail", "enter", this.commendId, 0L);
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6115, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6115, new Class[0], Void.TYPE);
            return;
        }
        final CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
        findViewById(R.id.post_comment).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6231, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6231, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // getComment(0) is null until the first page has loaded, so the log call is
                // skipped then; onCommentClicked applies the same guard.
                if (commentAdapter.getComment(0) != null) {
                    AppLogHelper.logDurationEvent(CommentDetailActivity.this, "comment_detail", "reply_second_comment", commentAdapter.getComment(0).mId, 0L);
                }
                onCommentClicked(null, null);
            }
        });
        deletedView = (TextView) findViewById(R.id.tv_comment_deleted);
        // This is the same view as the post_comment button above; setDraftText later rewrites its
        // text.
        replyToView = (TextView) findViewById(R.id.post_comment);
        commentListView = (ListView) findViewById(R.id.lv_comment_detail);

        titleView = (TextView) findViewById(R.id.title);
        backView = (TextView) findViewById(R.id.back);
        titleView.setText(R.string.title_comment_detail);
        backView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6201, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6201, new Class[]{View.class}, Void.TYPE);
                } else {
                    onBackPressed();
                }
            }
        });
        // The footer is inflated without a parent and added as a non-selectable footer. onRetry
        // lets the user restart a failed load, because onScroll stops loading automatically while
        // the error is shown.
        View footerView = LayoutInflater.from(this).inflate(R.layout.ss_comment_footer, null, false);
        footer = new LoadStateView(footerView.findViewById(R.id.ss_footer_content)) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRetry() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6237, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6237, new Class[0], Void.TYPE);
                } else {
                    presenter.loadMore();
                }
            }
        };
        // Added before setAdapter, which ListView requires on API levels below 19 for footers to
        // appear.
        commentListView.addFooterView(footerView, null, false);
        // Built from the ids read in onCreate, so those must be set before initViews runs.
        presenter = new CommentListPresenter(this, this, commendId, secondCommentIds);
        presenter.setEssay(this.essay);
        Bundle bundle = getIntent().getExtras();
        // The callback is installed only when the Activity was launched with should_reply.
        // onDismissRequested then opens the reply box aimed at the root comment, unless the
        // Activity is finishing, and logs the enter and show events either way.
        if ((bundle != null) && bundle.getBoolean("should_reply")) {
            presenter.setListener(new CommentCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDismissRequested() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6210, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6210, new Class[0], Void.TYPE);
                        return;
                    }
                    if (commentAdapter.getComment(0) != null) {
                        AppLogHelper.logDurationEvent(CommentDetailActivity.this, "comment_detail", "reply_second_comment", commentAdapter.getComment(0).mId, 0L);
                    }
                    if (!isFinishing()) {
                        onCommentClicked(null, null);
                    }
                    service.getCommentView().logEnter(CommentDetailActivity.this, "comment");
                    service.getCommentView().logShow(CommentDetailActivity.this, "comment");
                }
            });
        }
        // The adapter is created after the presenter so it can be handed the presenter's comment,
        // featured, reply and pinned lists before restoreFromCache runs.
        commentAdapter = new CommentDetailAdapter(this, false, this);
        if (essay != null) {
            commentAdapter.bindSpipeItem((SpipeItem) essay);
        }
        commentAdapter.setComments(presenter.getCommentList());
        commentAdapter.setFeaturedComments(presenter.getFeaturedComments());

        commentAdapter.setComments2(presenter.getReplyComments());
        commentAdapter.setListView(commentListView);

        commentAdapter.setPinnedComments(presenter.getPinnedComments());
        commentAdapter.restoreFromCache(showOrigin);
        // The int the adapter passes to onPositionChanged is stored as diggCount and returned to
        // the caller by onBackPressed.
        commentAdapter.setLoadListener(new PositionListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onPositionChanged(int diggCount) {
                if (PatchProxy.isSupport(new Object[]{new Integer(diggCount)}, this, patchRedirect, false, 6241, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(diggCount)}, this, patchRedirect, false, 6241, new Class[]{Integer.TYPE}, Void.TYPE);
                } else {
                    CommentDetailActivity.this.diggCount = diggCount;
                }
            }
        });
        this.commentListView.setAdapter(commentAdapter);
        // The adapter also acts as the RecyclerListener, so it is told whenever a row view is
        // moved to the scrap heap.
        commentListView.setRecyclerListener(commentAdapter);
        this.commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visibleCount, int totalCount) {
                if (PatchProxy.isSupport(new Object[]{absListView, new Integer(i), new Integer(visibleCount), new Integer(totalCount)}, this, patchRedirect, false, 6205, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{absListView, new Integer(i), new Integer(visibleCount), new Integer(totalCount)}, this, patchRedirect, false, 6205, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                if (footer.isErrorShown()) {
                    return;
                }
                if (i + visibleCount >= totalCount) {
                    if (NetworkUtils.isWifi(CommentDetailActivity.this)) {
                        presenter.loadMore();
                    }
                }
            }
        });
        this.commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long cid) {
                if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(i), new Long(cid)}, this, patchRedirect, false, 6067, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(i), new Long(cid)}, this, patchRedirect, false, 6067, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Boolean.TYPE)).booleanValue();
                }
                // There are no header views, so i is the adapter position. The footer's position
                // equals commentAdapter.getCount(), and showLongPressMenu rejects it. Returning
                // true consumes the long press.
                showLongPressMenu(i);
                return true;
            }
        });
        // Requests the first page. The scroll listener and the footer retry request the later
        // ones.
        presenter.loadMore();
        View view = findViewById(R.id.iv_post_img);
        // The image button is visible only when the comment view delegate reports night mode.
        view.setVisibility(service.getCommentView().isNightMode() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6102, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6102, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                imageHelper.reset();
                AppLogHelper.logDurationEvent(CommentDetailActivity.this, "sub_comment", "pic_click", 1L, 0L);
            }
        });

        View iv_post_gif = findViewById(R.id.iv_post_gif);
        CommentModuleService mCommentModuleService = ServiceLocator.getService(CommentModuleService.class);
        CommentManager2 manager = mCommentModuleService != null ? mCommentModuleService.getCommentManager() : null;
        // The GIF button is shown only when the service and its CommentManager2 both exist and the
        // manager's GIF flag is set; otherwise it is GONE.
        iv_post_gif.setVisibility(manager != null ? manager.getGifVisibleState() ? View.VISIBLE : View.GONE : View.GONE);
        iv_post_gif.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 6230, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 6230, new Class[]{View.class}, Void.TYPE);
                } else {
                    imageHelper.open();
                }
            }
        });
    }

    @Override
    public void onCommentItemChosen(CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 6116, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 6116, new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }
        if (item == null) return;
        presenter.getCommentList().add(0, item);
        getCommentListView().setComments(presenter.getCommentList());
        footer.hide();
        int count = getCommentListView().getTotalCount();
        getCommentListView().setTotalCount(count + 1);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Event 处理
     */
    public void onEvent(ContextAction action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, patchRedirect, false, 6117, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, patchRedirect, false, 6117, new Class[]{ContextAction.class}, Void.TYPE);
            return;
        }
        if (action instanceof CommentAction) {
            CommentAction commentAction = (CommentAction) action;
            reportComment(commentAction.feedReference, commentAction.item, commentAction.type);
        }
        CommentModuleService mCommentModuleService = ServiceLocator.getService(CommentModuleService.class);
        CommentViewDelegate e = mCommentModuleService != null ? mCommentModuleService.getCommentView() : null;
        if (e != null && e.shouldShow(action)) {
            action.perform(this);
        }
    }

    /**
     * Builds a menu with up to three buttons, and a null listener leaves a button out. Reply is
     * always offered. Delete appears only for the user's own items that are not at position 0.
     * Report appears only for other users' items. So the user's own reply at position 3 gets
     * delete and reply, and the user's own root comment gets reply only.
     */
    private void showLongPressMenu(final int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 6118, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 6118, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Also rejects the footer position, which equals getCount().
        if (position < 0 || position >= commentAdapter.getCount()) {
            return;
        }
        final CommentItem item = commentAdapter.getComment(position);
        if (item == null) {
            return;
        }
        AppLogHelper.logEvent(this, "comment_detail", "long_press");
        if (actionDialog == null) {
            actionDialog = new CommentActionDialog(this, 1);
        }
        final boolean isMine = AccountManager.getInstance().getUserId() == item.mUserId;
        actionDialog.setButtons(item.mContent, isMine && position != 0 ? new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6202, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6202, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                actionDialog.dismiss();
                AppLogHelper.logEvent(CommentDetailActivity.this, "comment_detail", "long_press_delete");
                deleteComment(position);
            }
        } : null, new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 6200, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 6200, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                actionDialog.dismiss();
                replyToPosition(position);
                AppLogHelper.logEvent(CommentDetailActivity.this, "comment_detail", "long_press_reply_others");
            }
        }, isMine ? null : new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6235, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6235, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                actionDialog.dismiss();
                reportCommentItem(item);
                AppLogHelper.logDurationEvent(CommentDetailActivity.this, "comment_report", "sub_long_press_click", item.mId, 0L);
            }
        });
        // The buttons above are refreshed even if the dialog is already showing; show() and its
        // log event happen only when it is not.
        if (!actionDialog.isShowing()) {
            AppLogHelper.logDurationEvent(this, "comment_report", "sub_long_press_show", item.mId, 0L);
            actionDialog.show();
        }

    }

    @Override
    public void onCommentClicked(SpipeItem item, final CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{item, comment}, this, patchRedirect, false, 6119, new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, comment}, this, patchRedirect, false, 6119, new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE);
            return;
        }
        if (replyDialog == null) {
            replyDialog = new SecondCommentDialog(this, imageHelper, 1, essay);
            replyDialog.setListener(this);
        }
        if (commentAdapter.getComment(0) == null || isFinishing()) {
            return;
        }
        replyDialog.onReplyTo(commentAdapter.getComment(0), comment);
    }

    /**
     * Returns silently when the service or its view delegate is missing. Otherwise the delegate
     * binds the comment with the given position (an action type when called from onEvent), and on
     * confirmation the item goes through reportCommentItem.
     */
    private void reportComment(FeedItem feedItem, final CommentItem item, final int position) {
        if (PatchProxy.isSupport(new Object[]{feedItem, item, new Integer(position)}, this, patchRedirect, false, 6120, new Class[]{FeedItem.class, CommentItem.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem, item, new Integer(position)}, this, patchRedirect, false, 6120, new Class[]{FeedItem.class, CommentItem.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        CommentModuleService mCommentModuleService = ServiceLocator.getService(CommentModuleService.class);
        if (mCommentModuleService == null) return;
        if (mCommentModuleService.getCommentView() == null) return;
        mCommentModuleService.getCommentView().bindComment(this, feedItem, item, position, new CommentViewDelegate.ViewCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onConfirm() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6242, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6242, new Class[0], Void.TYPE);
                } else {
                    reportCommentItem(item);
                }
            }
        });
    }

    /**
     * Position 0 maps to a null target, so the reply goes to the root comment. Positive positions
     * reply to that entry and log its id first.
     */
    private void replyToPosition(final int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 6121, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 6121, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (position < 0 || position >= commentAdapter.getCount()) {
            return;
        }
        CommentItem item = (position > 0 ? commentAdapter.getComment(position) : null);
        if (item != null) {
            AppLogHelper.logDurationEvent(this, "comment_detail", "reply_second_comment", item.mId, 0L);
        }
        onCommentClicked(null, item);
    }

    /**
     * Position 0, the root, is never deleted here, and neither is the footer position. Without a
     * network connection a toast is shown and nothing is sent. The log event uses the root's group
     * id and the reply's id, and the presenter receives the root id and the reply id.
     */
    private void deleteComment(final int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 6122, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 6122, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (position <= 0 || position >= commentAdapter.getCount()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UIUtils.displayToast(this, R.string.network_unavailable);
            return;
        }
        final CommentItem comment = commentAdapter.getComment(0);
        CommentItem reply = commentAdapter.getComment(position);
        if (comment != null && reply != null) {
            // Repeats the null checks just made on comment and reply.
            if (commentAdapter.getComment(0) != null && commentAdapter.getComment(position) != null) {
                AppLogHelper.logDurationEvent(this, "comment_detail", "delete_myself", commentAdapter.getComment(0).mGroupId, commentAdapter.getComment(position).mId);
            }
            presenter.onCommentDeleted(comment.mId, reply.mId);
        }
    }

    @Override
    public void onUserClicked(SpipeItem item) {
    }

    /**
     * Null items are ignored. Otherwise the item is handed to the comment view delegate's
     * onCommentClick, which both the report button and the reportComment confirmation rely on.
     */
    public void reportCommentItem(final CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 6123, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 6123, new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }
        if (item == null) return;
        CommentViewDelegate e;
        CommentModuleService mCommentModuleService = ServiceLocator.getService(CommentModuleService.class);
        e = mCommentModuleService != null ? mCommentModuleService.getCommentView() : null;
        if (e != null) {
            e.onCommentClick(this, item);
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6124, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6124, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Marks the page visible for this comment id in the stats manager; onPause clears the
        // mark.
        EssayStatsManager.getInstance().setPageVisible(this, commendId, true);
        // onResume can run several times without onStop between them, and the default EventBus
        // throws when asked to register a subscriber a second time, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6125, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6125, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // EventBus stays registered until onStop, so events still arrive while the page is paused
        // but partly visible.
        EssayStatsManager.getInstance().setPageVisible(this, commendId, false);
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6126, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6126, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setDraftText(String draft) {
        if (PatchProxy.isSupport(new Object[]{draft}, this, patchRedirect, false, 6127, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{draft}, this, patchRedirect, false, 6127, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Formats the reply_to string with the draft and writes it into the post_comment bar.
        replyToView.setText(getString(R.string.reply_to, new Object[]{draft}));
    }

    @Override
    public void setHintVisible(boolean show) {
        if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6128, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6128, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // INVISIBLE rather than GONE keeps the notice's space in the layout when it is hidden.
        deletedView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6129, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6129, new Class[0], Void.TYPE);
            return;
        }
        // While diggCount is still -1, no result is set, so the caller receives Android's default
        // RESULT_CANCELED with no data.
        if (-1 != this.diggCount) {
            Intent intent = new Intent();
            intent.putExtra("digg_comment_id", this.commendId);
            intent.putExtra("digg_count", this.diggCount);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6130, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6130, new Class[0], Void.TYPE);
            return;
        }
        // Unregistered before super.onDestroy so no subcomment update reaches this Activity while
        // it is being torn down.
        CommentManager.INSTANCE.unregisterSubcommentChangeListener(subcommentListener);
        super.onDestroy();
        CommentModuleService mCommentModuleService = ServiceLocator.getService(CommentModuleService.class);
        CommentViewDelegate e = mCommentModuleService != null ? mCommentModuleService.getCommentView() : null;
        if (e != null) {
            // Re-initialises the shared comment view delegate with the application context, as
            // onCreate does.
            e.init(getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, patchRedirect, false, 6131, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, patchRedirect, false, 6131, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // 1000 is the request code given to CommentExpressionPicker in initImageHelper. After the
        // intent is handled, an open reply dialog is told about the new images. If no dialog is
        // showing, one is opened, but only when the picker has left items. Other request codes go
        // straight to super.
        switch (requestCode) {
            case 1000:
                imageHelper.handleIntent(intent);
                if ((replyDialog == null) || (!replyDialog.isShowing())) {
                    if (!CollectionUtils.isNotEmpty(imageHelper.getLeftItems()))
                        break;
                    onCommentClicked(null, null);
                    break;
                }
                replyDialog.onImagesSelected();
                break;
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }


    private void initImageHelper() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6132, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6132, new Class[0], Void.TYPE);
            return;
        }
        // A new picker is created on every call, while the preview below is created only once and
        // keeps the lists taken from the first picker.
        imageHelper = new CommentExpressionPicker(this, 1000, essay);


        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (imagePreview == null) {
            imagePreview = new SelectedImagePreview(this, imageHelper.getRightItems());
            // Added to the window's decor view, so the preview overlays the whole window rather
            // than sitting inside the layout.
            decorView.addView(imagePreview);
            imagePreview.setImageClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, patchRedirect, false, 6204, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, patchRedirect, false, 6204, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                        return;
                    }
                    imageHelper.reset();
                    AppLogHelper.logDurationEvent(CommentDetailActivity.this, "sub_comment", "pic_click", 1L, 0L);
                }
            });
            imagePreview.setDeleteListener(new SelectedImagePreview.OnDeleteListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDelete(int index) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 6238, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 6238, new Class[]{Integer.TYPE}, Void.TYPE);
                    } else {
                        imageHelper.removeSelectionAt(index);
                    }
                }
            });

            // Sets the preview's initial state now and sets it again when the picker's animation
            // finishes.
            updateImagePreview();
            imageHelper.animateTo(imagePreview, new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6209, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6209, new Class[0], Void.TYPE);
                    } else {
                        updateImagePreview();
                    }
                }
            });
        }
    }

    private void updateImagePreview() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6133, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6133, new Class[0], Void.TYPE);
            return;
        }
        // The preview is hidden while the reply dialog is showing or when there are no right
        // items. Otherwise it shows those images aligned to the write_btn view.
        if ((replyDialog != null) && (replyDialog.isShowing())) {
            imagePreview.setVisibility(View.INVISIBLE);
        } else {
            if (CollectionUtils.isEmpty(imageHelper.getRightItems())) {
                imagePreview.setVisibility(View.INVISIBLE);
            } else {
                imagePreview.setVisibility(View.VISIBLE);
                imagePreview.updateImages(imageHelper.getRightItems());
                imagePreview.alignToWindowAnchor(findViewById(R.id.write_btn));
            }
        }
    }

    /**
     * Single callback the adapter uses to report an int, which this Activity keeps as its digg
     * count.
     */
    public interface PositionListener {
        public void onPositionChanged(int position);
    }
}
