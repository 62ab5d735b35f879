/*
 * Shows one comment and its replies as a full-width dialog anchored to the bottom of the window,
 * with paging, a long-press action menu, reply entry points and an image preview strip. The
 * constructor sizes the window, binds the header buttons, then calls loadComments, which wires a
 * CommentListPresenter, a CommentDetailAdapter and a footer LoadStateView to the ListView and
 * requests the first page. Replies are composed in a lazily created SecondCommentDialog that calls
 * back into this dialog. onStart registers a subcomment listener and attaches the picture preview,
 * and onStop removes the listener. Touch handling works in two stages: the scroll listener and
 * dispatchTouchEvent record whether the list is at its top, and FlingDismissListener closes the
 * dialog on a qualifying downward fling.
 */
package com.ss.android.essay.module_comment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.essay.baseview.feed.widget.SelectedImagePreview;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.mi_comment.dialog.CommentSheet;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.adapter.CommentDetailAdapter;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.essay.module_comment.utils.CommentConfigHelper;
import com.ss.android.essay.module_comment.utils.CommentExpressionPicker;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as its own comment sheet, item callback and reply-dialog host, so the presenter, adapter,
 * reply dialog and change handler all call back into this one object.
 */
public class CommentDetailDialog extends BaseDialog2
        implements CommentEventListener, CommentSheet, CommentItemCallback, CommentDialogHost {
    /**
     * Read by PatchProxy.isSupport at the start of every method and listener in this class; when
     * that check succeeds, the arguments go to PatchProxy.accessDispatch and the local body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView commentList;
    /**
     * Set to the id of the comment passed to the constructor, or 0 when that comment is null, and
     * overwritten by loadComments; it is also the id logged with the stay time in onStop.
     */
    private long commendId;
    private Essay essay;
    private int commentCount;
    private GestureDetector gestureDetector;
    /**
     * Copy of scrolledToTop taken on ACTION_DOWN; FlingDismissListener needs both flags true and
     * clears this one after each fling.
     */
    private boolean touchStartedAtTop;
    private LoadStateView loadMoreHelper;
    /**
     * Created in loadComments; the scroll listener, the footer retry and deleteComment all call
     * into this presenter.
     */
    private CommentListPresenter commentPresenter;
    private CommentDetailAdapter adapter;
    /**
     * When true, onStart clicks the post button so the reply editor opens as soon as the dialog is
     * shown.
     */
    private boolean autoPostComment;
    private CommentActionDialog longPressMenu;
    private Context context;
    /**
     * The comment given to the constructor; postComment falls back to it when the adapter has no
     * comment at position 0 yet.
     */
    private CommentItem parentComment;
    private SecondCommentDialog replyDialog;
    private CommentExpressionPicker mediaHelper;
    private SelectedImagePreview picturePanel;
    private View rootView;
    private ReplyActionListener replyActionListener;
    /**
     * Updated on every scroll callback and true only while the first row's top edge is exactly at
     * the list's top.
     */
    private boolean scrolledToTop;
    private View closeButton;
    private TextView titleView;
    private View postButton;
    /**
     * Set once in the constructor, so the stay time logged by each onStop is measured from
     * construction and not from the latest onStart.
     */
    private long openTime;
    /**
     * Looked up after loadComments has run, so it is still null while bindViews and loadComments
     * execute.
     */
    private CommentModuleService commentProvider;
    /**
     * Holds this dialog only weakly, so registering it with CommentManager.INSTANCE does not by
     * itself keep the dialog reachable.
     */
    private CommentManager2.SubcommentChangeListener commentChangeHandler;


    public void setReplyActionListener(ReplyActionListener replyActionListener) {
        this.replyActionListener = replyActionListener;
    }

    /**
     * The caller supplies the inflated content view; it must contain the list, the close, post and
     * image buttons and a write_btn view, because these are looked up by id here and in
     * updatePicturePanel.
     */
    public CommentDetailDialog(Context context, View view, final CommentItem commentItem, int commentCount,
            Essay essay,
            boolean autoPostComment) {
        super(context, R.style.detail_comment2_dialog);
        this.context = context;
        this.rootView = view;
        openTime = System.currentTimeMillis();
        commendId = commentItem == null ? 0 : commentItem.mId;
        this.essay = essay;
        this.commentCount = commentCount;
        // The detector receives the list's touch events through the touch listener installed at
        // the end of this constructor.
        gestureDetector = new GestureDetector(context, new FlingDismissListener());
        commentChangeHandler = new CommentChangeHandler(this);
        Window window = getWindow();
        // Bottom gravity combined with the zero decor padding and MATCH_PARENT width below makes
        // the dialog span the whole screen width along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.detailDialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setContentView(view);
        // bindViews must run before loadComments, because loadComments adds the footer and adapter
        // to the commentList found here.
        bindViews(view);
        // This starts the first page request, before parentComment, autoPostComment and
        // commentProvider have been assigned below.
        loadComments(commendId, essay);
        this.parentComment = commentItem;
        this.autoPostComment = autoPostComment;
        commentProvider = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every listener body follows the same pattern: the PatchProxy branch replaces the
                // body when it applies, and the else branch holds the real behaviour.
                if (PatchProxy.isSupport(new Object[]{absListView, Integer.valueOf(firstVisibleItem),
                                Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this,
                        changeQuickRedirect, false, 6163,
                        new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{absListView, Integer.valueOf(firstVisibleItem),
                                    Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this,
                            changeQuickRedirect, false, 6163,
                            new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                } else {
                    // Remember whether the list sits at its very top, so a downward fling can close the dialog
                    if (firstVisibleItem == 0) {
                        View topChild = commentList.getChildAt(0);
                        // With firstVisibleItem 0 but the child's top at -12 (partly scrolled),
                        // scrolledToTop is false and a fling will not close the dialog.
                        if (topChild != null && topChild.getTop() == 0) {
                            scrolledToTop = true;
                        } else {
                            scrolledToTop = false;
                        }
                    } else {
                        scrolledToTop = false;
                    }

                    // Load the next page automatically on Wi-Fi once the end is reached
                    if (!loadMoreHelper.isErrorShown()) {
                        // The footer view counts toward totalItemCount. For example, 8 + 5 >= 13
                        // triggers loadMore only on Wi-Fi; on other networks nothing is requested
                        // here.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && NetworkUtils.isWifi(context)) {
                            commentPresenter.loadMore();
                        }
                    }
                }
            }
        });
        this.commentList.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns the detector's own result, so whenever the detector does not consume an
                // event, the ListView goes on scrolling as usual.
                return PatchProxy.isSupport(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 6069,
                        new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)
                        ? ((Boolean) PatchProxy.accessDispatch(new Object[]{view, motionEvent}, this,
                        changeQuickRedirect, false, 6069, new Class[]{View.class, MotionEvent.class},
                        Boolean.TYPE)).booleanValue()
                        : gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 6072,
                new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 6072,
                    new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }

        boolean res = false;
        // The top state is captured when the gesture starts, so a fling
        // only dismisses if the list was already at its top when the finger went down. Reaching
        // the top during the same drag does not count.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartedAtTop = scrolledToTop;
        }

        // Any exception thrown while dispatching is swallowed, and the event is then reported as
        // not handled.
        try {
            res = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            res = false;
        }

        return res;
    }

    /**
     * Rebuilds the presenter, footer and adapter for the given group id, attaches them to
     * commentList and asks for the first page; commentList must already be bound.
     */
    public void loadComments(long groupId, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(groupId), essay}, (Object) this, changeQuickRedirect, false,
                6073, new Class[]{Long.TYPE, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(groupId), essay}, (Object) this, changeQuickRedirect,
                    false, 6073, new Class[]{Long.TYPE, Essay.class}, Void.TYPE);
            return;
        }
        commendId = groupId;
        // The presenter receives this dialog as its callback, which is how onCommentItemChosen and
        // the getters below are reached.
        this.commentPresenter = new CommentListPresenter(this.context, this, groupId, null);
        this.commentPresenter.setEssay(essay);
        // Starting with hasMore false leaves it to the presenter's load responses to enable
        // further paging.
        this.commentPresenter.setHasMore(false);
        View footerContent = LayoutInflater.from(this.context)
                .inflate(R.layout.ss_comment_footer, (ViewGroup) null, false);
        // The footer's retry action asks the presenter for the same next page again.
        this.loadMoreHelper = new LoadStateView(footerContent.findViewById(R.id.ss_footer_content)) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRetry() {
                if (PatchProxy.isSupport(new Object[0], (Object) this, changeQuickRedirect, false, 6166,
                        new Class[0],
                        Void.TYPE)) {
                    PatchProxy
                            .accessDispatch(new Object[0], (Object) this, changeQuickRedirect, false, 6166,
                                    new Class[0],
                                    Void.TYPE);
                } else {
                    CommentDetailDialog.this.commentPresenter.loadMore();
                }
            }
        };
        // Passing false for isSelectable keeps the footer from being clicked or long-pressed as if
        // it were a comment row.
        this.commentList.addFooterView(footerContent, (Object) null, false);
        this.commentPresenter.setEssay(essay);
        this.adapter = new CommentDetailAdapter(this.context, false, this);
        // Position 0 is the top comment, so only taps on reply rows (position > 0) are forwarded,
        // together with the group id given to this call.
        this.adapter.setLoadListener(new CommentDetailActivity.PositionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPositionChanged(int position) {
                if (PatchProxy
                        .isSupport(new Object[]{Integer.valueOf(position)}, (Object) this, changeQuickRedirect,
                                false,
                                6058, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, (Object) this,
                            changeQuickRedirect, false,
                            6058, new Class[]{Integer.TYPE}, Void.TYPE);
                } else {
                    if (replyActionListener != null && position > 0) {
                        replyActionListener.onCommentAction(position, groupId);
                    }
                }
            }
        });
        if (essay != null) {
            // The essay is bound only when one was passed; a null essay leaves the adapter without
            // an item.
            this.adapter.bindSpipeItem((SpipeItem) essay);
        }
        this.adapter.setComments(this.commentPresenter.getCommentList());
        this.adapter.setFeaturedComments(this.commentPresenter.getFeaturedComments());
        this.adapter.setPinnedComments(this.commentPresenter.getPinnedComments());
        this.adapter.setListView(this.commentList);
        this.adapter.setComments2(this.commentPresenter.getReplyComments());
        // The adapter lists are filled from the presenter before restoreFromCache runs, and only
        // then is the adapter attached to the list.
        this.adapter.restoreFromCache(false);
        this.commentList.setAdapter(this.adapter);
        this.commentList.setRecyclerListener(this.adapter);
        // A long press always returns true, so no click event follows it, even when
        // showLongPressMenu finds no comment at that position.
        this.commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (PatchProxy
                        .isSupport(new Object[]{adapterView, view, Integer.valueOf(position), Long.valueOf(id)},
                                (Object) this, changeQuickRedirect, false, 6105,
                                new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE},
                                Boolean.TYPE)) {
                    return ((Boolean) PatchProxy
                            .accessDispatch(new Object[]{adapterView, view, Integer.valueOf(position), Long.valueOf(id)},
                                    (Object) this, changeQuickRedirect, false, 6105,
                                    new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE},
                                    Boolean.TYPE)).booleanValue();
                } else {
                    showLongPressMenu(position);
                    return true;
                }
            }
        });
        // The first page is requested only after the adapter and footer are in place to receive
        // it.
        this.commentPresenter.loadMore();
    }

    /**
     * Builds the menu for the comment at the given adapter position and shows it; out-of-range
     * positions and null comments are ignored.
     */
    private void showLongPressMenu(final int pos) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(pos)}, (Object) this, changeQuickRedirect, false, 6074,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(pos)}, (Object) this, changeQuickRedirect, false,
                    6074, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (pos >= 0 && pos < this.adapter.getCount()) {
            final CommentItem item = this.adapter.getComment(pos);
            if (item != null) {
                AppLogHelper.logEvent(this.context, "comment_detail", "long_press");
                // The menu dialog is created once and reused, and its buttons are rebuilt on every
                // long press.
                if (longPressMenu == null) {
                    this.longPressMenu = new CommentActionDialog(this.context, 1);
                }

                // Ownership is decided by comparing the signed-in user id with the comment's
                // author id.
                boolean isMine =
                        AccountManager.getInstance().getUserId() == item.mUserId;
                // Own replies can be deleted (not the top comment), other users' ones can be reported
                View.OnClickListener deleteClick = null;
                // For your own comment at position 0, both deleteClick and reportClick stay null,
                // so only the reply action is set.
                if (isMine && pos != 0) {
                    deleteClick = new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6064,
                                    new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy
                                        .accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6064,
                                                new Class[]{View.class}, Void.TYPE);
                            } else {
                                longPressMenu.dismiss();
                                AppLogHelper.logEvent(context, "comment_detail", "long_press_delete");
                                deleteComment(pos);
                            }
                        }
                    };
                }

                View.OnClickListener reportClick = null;
                if (!isMine) {
                    reportClick = new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy
                                    .isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6103,
                                            new Class[]{View.class},
                                            Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6103,
                                        new Class[]{View.class}, Void.TYPE);
                            } else {
                                AppLogHelper.logDurationEvent(context, "comment_report", "sub_long_press_click",
                                        item.mId, 0L);
                                longPressMenu.dismiss();
                                CommentViewDelegate provider;
                                // Reporting is handed to the module service's comment view
                                // delegate; when the service or delegate is missing, the menu just
                                // closes.
                                if (CommentDetailDialog.this.commentProvider == null) {
                                    provider = null;
                                } else {
                                    provider = CommentDetailDialog.this.commentProvider.getCommentView();
                                }

                                if (provider != null) {
                                    provider.onCommentClick(context, item);
                                }
                            }
                        }
                    };
                }

                // Arguments in order: the comment text, the delete action, the reply action and
                // the report action; null marks an action that is not offered.
                this.longPressMenu
                        .setButtons(item.mContent, deleteClick, new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy
                                        .isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6239,
                                                new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false,
                                            6239,
                                            new Class[]{View.class}, Void.TYPE);
                                } else {
                                    longPressMenu.dismiss();
                                    replyToComment(pos);
                                    AppLogHelper.logEvent(context, "comment_detail", "long_press_reply_others");
                                }
                            }
                        }, reportClick);
                // When the menu is already showing, its buttons are replaced but it is neither
                // shown again nor logged again.
                if (!this.longPressMenu.isShowing()) {
                    AppLogHelper
                            .logDurationEvent(this.context, "comment_report", "sub_long_press_show", item.mId, 0L);
                    this.longPressMenu.show();
                }
            }
        }
    }

    /**
     * Index 0 passes a null target, so the reply goes to the top comment itself; a higher index
     * replies to that row inside the top comment's thread.
     */
    private void replyToComment(int index) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(index)}, (Object) this, changeQuickRedirect, false,
                6075, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{Integer.valueOf(index)}, (Object) this, changeQuickRedirect, false,
                            6075, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (index >= 0 && index < this.adapter.getCount()) {
            CommentItem item;
            if (index > 0) {
                item = this.adapter.getComment(index);
            } else {
                item = null;
            }

            if (item != null) {
                AppLogHelper.logDurationEvent(this.context, "comment_detail", "reply_second_comment", item.mId, 0L);
            }

            // onCommentClicked ignores the SpipeItem argument and always opens the reply dialog
            // for the comment at adapter position 0.
            onCommentClicked((SpipeItem) null, item);
        }
    }

    /**
     * Deletion is allowed only for rows after the top comment and only while a network is
     * available; otherwise the user gets a toast and nothing changes.
     */
    private void deleteComment(int index) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(index)}, (Object) this, changeQuickRedirect, false,
                6076,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{Integer.valueOf(index)}, (Object) this, changeQuickRedirect, false,
                            6076, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            if (index > 0 && index < this.adapter.getCount()) {
                if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    UIUtils.displayToast(this.context, R.string.network_unavailable);
                } else {
                    // The presenter needs both ids: the top comment owns the thread, and
                    // deleteItem is the reply being removed.
                    CommentItem top = this.adapter.getComment(0);
                    final CommentItem deleteItem = this.adapter.getComment(index);
                    if (top != null && deleteItem != null) {
                        if (adapter.getComment(0) != null && adapter.getComment(index) != null) {
                            AppLogHelper
                                    .logDurationEvent(context, "comment_detail", "delete_myself",
                                            adapter.getComment(0).mGroupId,
                                            adapter.getComment(index).mId);
                        }

                        // The row is not removed here; removing it is left to the presenter.
                        this.commentPresenter.onCommentDeleted(top.mId, deleteItem.mId);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {


        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6077, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6077, new Class[0],
                    Void.TYPE);
        } else {
            super.onStart();
            if (this.autoPostComment) {
                this.postButton.performClick();
            }

            // Runs on every start: a new expression picker is created each time, while the preview
            // panel is created only once.
            this.attachPicturePanel();
            // Paired with the unregister in onStop, so subcomment updates reach this dialog only
            // while it is started.
            CommentManager.INSTANCE.registerSubcommentChangeListener(this.commentChangeHandler);
        }
    }

    @Override
    public void onStop() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6078, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6078, new Class[0],
                    Void.TYPE);
        } else {
            super.onStop();
            CommentManager.INSTANCE.unregisterSubcommentChangeListener(this.commentChangeHandler);
            long duration = System.currentTimeMillis() - this.openTime;
            AppLogHelper
                    .logDurationEvent(this.context, "comment_detail", "stay_time",
                            this.commendId, duration);
        }
    }

    @Override
    public void setCallback(final CommentSheet.SheetCallback callback) {
        if (PatchProxy
                .isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 6079,
                        new Class[]{CommentSheet.SheetCallback.class},
                        Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 6079,
                    new Class[]{CommentSheet.SheetCallback.class}, Void.TYPE);
        } else {
            this.setReplyActionListener(new ReplyActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCommentAction(int position, long groupId) {
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position), Long.valueOf(groupId)}, this,
                            changeQuickRedirect,
                            false, 6207, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position), Long.valueOf(groupId)},
                                this,
                                changeQuickRedirect, false, 6207, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
                    } else {
                        callback.onResult(position, groupId);
                    }
                }
            });
        }
    }

    /**
     * Looks up the list and header controls in the given content view and attaches their click
     * handlers; it runs before loadComments.
     */
    private void bindViews(View rootView) {
        if (PatchProxy.isSupport(new Object[]{rootView}, (Object) this, changeQuickRedirect, false, 6080,
                new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rootView}, (Object) this, changeQuickRedirect, false, 6080,
                    new Class[]{View.class}, Void.TYPE);
        } else {
            commentList = (ListView) rootView.findViewById(R.id.lv_comment_detail);
            closeButton = rootView.findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6100,
                            new Class[]{View.class},
                            Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6100,
                                new Class[]{View.class}, Void.TYPE);
                    } else {
                        dismiss();
                    }
                }
            });
            titleView = (TextView) rootView.findViewById(R.id.title);
            // With a count of 5 the title reads 评论详情(5）; with 0 or a negative count the number is
            // left out.
            if (commentCount > 0) {
                titleView.setText("评论详情(" + commentCount + "）");
            } else {
                titleView.setText("评论详情");
            }

            postButton = rootView.findViewById(R.id.post_comment);
            postButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6063,
                            new Class[]{View.class},
                            Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6063,
                                new Class[]{View.class}, Void.TYPE);
                    } else {
                        CommentDetailDialog.this.postComment();
                        CommentViewDelegate provider;
                        if (CommentDetailDialog.this.commentProvider == null) {
                            provider = null;
                        } else {
                            provider = CommentDetailDialog.this.commentProvider.getCommentView();
                        }

                        if (provider != null) {
                            provider.copyToClipboard(context, "comment");
                            provider.openUrl(context, "comment");

                        }
                    }
                }
            });
            View postImgEntry = rootView.findViewById(R.id.iv_post_img);
            // The picture entry is shown only when CommentConfigHelper.isEnabled reports true.
            postImgEntry.setVisibility(CommentConfigHelper.isEnabled() ? View.VISIBLE : View.GONE);
            postImgEntry.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6134,
                            new Class[]{View.class},
                            Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6134,
                                new Class[]{View.class}, Void.TYPE);
                    } else {
                        CommentDetailDialog.this.mediaHelper.reset();
                        AppLogHelper.logDurationEvent(CommentDetailDialog.this.context, "sub_comment", "pic_click",
                                1L, 0L);
                    }
                }
            });
            View postGifEntry = rootView.findViewById(R.id.iv_post_gif);
            // The service is looked up here again because the constructor assigns commentProvider
            // only after bindViews returns.
            CommentModuleService imService = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
            CommentManager2 manager;
            if (imService != null) {
                manager = imService.getCommentManager();
            } else {
                manager = null;
            }

            int visible;
            if (manager != null) {
                if (manager.getGifVisibleState()) {
                    visible = View.VISIBLE;
                } else {
                    visible = View.GONE;
                }
            } else {
                visible = View.GONE;
            }

            // The GIF entry is visible only when the service exists, it returns a comment manager
            // and that manager reports the GIF state as visible; otherwise it is GONE.
            postGifEntry.setVisibility(visible);
            postGifEntry.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy
                            .isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6060, new Class[]{View.class},
                                    Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6060,
                                new Class[]{View.class}, Void.TYPE);
                    } else {
                        CommentDetailDialog.this.mediaHelper.open();
                        if (CommentDetailDialog.this.essay != null) {
                            AppLogHelper
                                    .logDurationEvent(CommentDetailDialog.this.context, "second_comment_gif", "click",
                                            CommentDetailDialog.this.essay.mItemId, 0L);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replies to the top comment when the adapter already has one; otherwise it falls back to the
     * comment passed to the constructor.
     */
    private void postComment() {
        if (PatchProxy.isSupport(new Object[0], (Object) this, changeQuickRedirect, false, 6081, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6081, new Class[0],
                    Void.TYPE);
        } else if (this.adapter.getComment(0) != null) {
            // The log uses the top comment's id, and the null comment argument makes the reply
            // target the top comment itself.
            AppLogHelper
                    .logDurationEvent(this.context, "comment_detail", "reply_second_comment",
                            this.adapter.getComment(0).mId, 0L);
            this.onCommentClicked((SpipeItem) null, (CommentItem) null);
        } else {
            // Reached while the list is still empty, for example when the first page has not
            // arrived; a null parentComment opens nothing.
            this.showReplyDialog(parentComment);
        }
    }

    @Override
    public void onUserClicked(SpipeItem item) {
    }

    @Override
    public CommentDetailAdapter getCommentListView() {
        return this.adapter;
    }

    @Override
    public LoadStateView getImeLayout() {
        return this.loadMoreHelper;
    }

    @Override
    public void setDraftText(String text) {
    }

    @Override
    public void setHintVisible(boolean visible) {

    }

    @Override
    public void onCommentClicked(SpipeItem item, final CommentItem commentItem) {
        if (PatchProxy.isSupport(new Object[]{item, commentItem}, this, changeQuickRedirect, false, 6082,
                new Class[]{SpipeItem.class,
                        CommentItem.class}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(new Object[]{item, commentItem}, this, changeQuickRedirect, false, 6082,
                            new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE);
        } else {
            // The reply dialog is created on first use and kept; it captures the mediaHelper that
            // exists at that moment.
            if (this.replyDialog == null) {
                this.replyDialog =
                        new SecondCommentDialog(this.context, this.mediaHelper, 1, this.essay);
                this.replyDialog.setListener(this);
            }

            // The context is cast to Activity here, so this dialog needs an Activity context;
            // nothing opens while that activity is finishing or the list is empty.
            if (adapter.getComment(0) != null && !((Activity) this.context).isFinishing()) {
                this.replyDialog.onReplyTo(adapter.getComment(0), commentItem);
            }
        }
    }

    /**
     * Same lazy setup as onCommentClicked, but it replies to the given comment directly and needs
     * no loaded list.
     */
    private void showReplyDialog(CommentItem commentTo) {
        if (PatchProxy.isSupport(new Object[]{commentTo}, (Object) this, changeQuickRedirect, false, 6083,
                new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{commentTo}, (Object) this, changeQuickRedirect, false, 6083,
                    new Class[]{CommentItem.class}, Void.TYPE);
        } else {
            if (this.replyDialog == null) {
                this.replyDialog =
                        new SecondCommentDialog(this.context, this.mediaHelper, 1, this.essay);
                this.replyDialog.setListener(this);
            }

            // A null target or a finishing activity leaves the reply dialog closed.
            if (commentTo != null && !((Activity) this.context).isFinishing()) {
                this.replyDialog.onReplyTo(commentTo, (CommentItem) null);
            }
        }
    }

    @Override
    public void onCommentItemChosen(CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, (Object) this, changeQuickRedirect, false, 6084,
                new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, (Object) this, changeQuickRedirect, false, 6084,
                    new Class[]{CommentItem.class}, Void.TYPE);
        } else if (item != null) {
            // Each item goes in at index 0, so when the change handler delivers A then B, B ends
            // up above A.
            this.commentPresenter.getCommentList().add(0, item);
            this.adapter.setComments(this.commentPresenter.getCommentList());
            // Hiding the footer clears any loading or error state shown under the list.
            this.loadMoreHelper.hide();
            int count = this.getCommentListView().getTotalCount();
            // The adapter's total count is raised by one, for example 12 becomes 13, to match the
            // inserted reply.
            this.getCommentListView().setTotalCount(count + 1);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, (Object) this, changeQuickRedirect, false, 6085,
                new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, (Object) this, changeQuickRedirect, false, 6085,
                    new Class[]{Intent.class}, Void.TYPE);
        } else {
            // mediaHelper is created in attachPicturePanel, which runs from onStart.
            this.mediaHelper.handleIntent(intent);
            if (this.replyDialog != null && this.replyDialog.isShowing()) {
                this.replyDialog.onImagesSelected();
            } else if (com.bytedance.common.utility.CollectionUtils.isNotEmpty(this.mediaHelper.getLeftItems())) {
                this.postComment();
            }

            // The image-edited flag is set whenever a reply dialog exists, whether or not it is
            // showing.
            if (this.replyDialog != null) {
                this.replyDialog.imageEdited = true;
            }
        }
    }

    /**
     * Creates the expression picker and, on first use, the image preview strip, puts the strip
     * into this dialog's decor view and refreshes its visibility.
     */
    private void attachPicturePanel() {
        if (PatchProxy.isSupport(new Object[0], (Object) this, changeQuickRedirect, false, 6086, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6086, new Class[0],
                    Void.TYPE);
        } else {
            // When the context is not an Activity, the picker from the previous start (or null)
            // stays in place.
            if (this.context instanceof Activity) {
                this.mediaHelper =
                        new CommentExpressionPicker((Activity) this.context, 104, this.essay);
            }

            // This local decor view shadows the rootView field, which holds the content view given
            // to the constructor.
            ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
            // The panel is built once, from the right-hand items of the picker that exists at that
            // time, and its listeners are attached in the same step.
            if (this.picturePanel == null) {
                this.picturePanel =
                        new SelectedImagePreview(this.context, this.mediaHelper.getRightItems());
                rootView.addView(this.picturePanel);
                this.picturePanel.setImageClickListener(new AdapterView.OnItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (PatchProxy.isSupport(new Object[]{adapterView, view, Integer.valueOf(position),
                                Long.valueOf(id)}, this,
                                changeQuickRedirect, false, 6167,
                                new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{adapterView, view, Integer.valueOf(position),
                                    Long.valueOf(id)}, this, changeQuickRedirect, false, 6167,
                                    new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                        } else {
                            mediaHelper.reset();
                            AppLogHelper.logDurationEvent(context, "sub_comment", "pic_click", 1L, 0L);
                        }
                    }
                });
                this.picturePanel.setDeleteListener(new SelectedImagePreview.OnDeleteListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDelete(int position) {

                        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect,
                                false, 6094, new Class[]{Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this,
                                    changeQuickRedirect, false, 6094, new Class[]{Integer.TYPE}, Void.TYPE);
                        } else {
                            mediaHelper.removeSelectionAt(position);
                        }
                    }
                });
                this.mediaHelper.animateTo(this.picturePanel, new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6162,
                                new Class[0],
                                Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6162,
                                    new Class[0], Void.TYPE);
                        } else {
                            CommentDetailDialog.this.updatePicturePanel();
                        }
                    }
                });
            }

            // Move the preview onto this dialog's window if it is attached elsewhere
            ViewParent parent = this.picturePanel.getParent();
            // The parent check prevents adding the same view twice, which Android rejects when the
            // view already has a parent.
            if (parent != rootView) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.picturePanel);
                }

                rootView.addView(this.picturePanel);
            }

            // Visibility is refreshed at every start, even when the panel already existed.
            this.updatePicturePanel();
        }
    }

    /**
     * Shows the preview strip only while no reply dialog is showing and the picker holds
     * right-hand items; in every other case it is made INVISIBLE.
     */
    private void updatePicturePanel() {
        if (PatchProxy.isSupport(new Object[0], (Object) this, changeQuickRedirect, false, 6087, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6087, new Class[0],
                    Void.TYPE);
        } else if (this.replyDialog != null && this.replyDialog.isShowing()) {
            // INVISIBLE rather than GONE keeps the panel's layout space while it is hidden.
            this.picturePanel.setVisibility(View.INVISIBLE);
        } else if (com.bytedance.common.utility.CollectionUtils.isEmpty(this.mediaHelper.getRightItems())) {
            this.picturePanel.setVisibility(View.INVISIBLE);
        } else {
            // When visible, the panel gets the current images and is aligned to write_btn in the
            // content view.
            this.picturePanel.setVisibility(View.VISIBLE);
            this.picturePanel.updateImages(this.mediaHelper.getRightItems());
            this.picturePanel.alignToWindowAnchor(this.rootView.findViewById(R.id.write_btn));
        }
    }

    /**
     * Static so it holds no implicit reference to the dialog; it reaches the dialog only through
     * the weak reference below.
     */
    private static class CommentChangeHandler implements CommentManager2.SubcommentChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Returns null once the dialog has been garbage-collected, and updates are then dropped.
         */
        private WeakReference<CommentItemCallback> callbackRef;

        private CommentChangeHandler(CommentItemCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onItemAdded(CommentDetail comment) {
        }

        @Override
        public void onInvalidated() {
        }

        @Override
        public void onItemsUpdated(List<CommentDetail> items, boolean full) {
            if (PatchProxy.isSupport(new Object[]{items, Byte.valueOf(full ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 6108,
                    new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{items, Byte.valueOf(full ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 6108,
                        new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            } else if (items != null) {
                CommentItemCallback callback;
                if (this.callbackRef != null) {
                    callback = this.callbackRef.get();
                } else {
                    callback = null;
                }

                if (!full && callback != null) {
                    Log.e("CommentDetailAdapter", "onSizeAdd");

                    for (CommentDetail detail : items) {
                        callback.onCommentItemChosen(detail.comment);
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the dialog's two top-of-list flags directly.
     */
    private final class FlingDismissListener extends GestureDetector.SimpleOnGestureListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (PatchProxy.isSupport(new Object[]{e1, e2, Float.valueOf(velocityX), Float.valueOf(velocityY)}, this,
                    changeQuickRedirect, false, 6059, new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE,
                            Float.TYPE}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(
                        new Object[]{e1, e2, Float.valueOf(velocityX), Float.valueOf(velocityY)}, this,
                        changeQuickRedirect, false, 6059, new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE,
                                Float.TYPE}, Boolean.TYPE))
                        .booleanValue();
            } else {
                // A downward fling that started while the list was at its top closes the dialog
                if (scrolledToTop && velocityY > 50.0F && touchStartedAtTop) {
                    // Both flags are needed: scrolledToTop reflects the current position, and
                    // touchStartedAtTop the position when the finger went down.
                    CommentDetailDialog.this.dismiss();
                }

                // Clearing the flag means the next gesture must start at the top again before it
                // can dismiss.
                touchStartedAtTop = false;
                // Returning false leaves the fling unconsumed.
                return false;
            }
        }
    }

    /**
     * Receives taps on reply rows; position counts from the top comment at 0, and groupId is the
     * id given to loadComments.
     */
    public interface ReplyActionListener {
        void onCommentAction(int position, long groupId);
    }
}
