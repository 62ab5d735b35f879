/*
 * Renders at most one comment row, the first entry of the given list when it is non-null, under an
 * optional text label, and reuses row views that were inflated in earlier binds. bindComments
 * stores the essay, entry source and list, rebuilds the child views and wires the row, avatar,
 * name, medal, share and digg listeners back into this layout. Row taps, long presses and share
 * taps go out through FakeCommentListener, while profile and medal pages are opened directly. A
 * digg updates the CommentItem in place, remembers it in pendingDiggItem and starts a
 * CommentActionThread whose messages reach handleMsg, which can resend that same digg after the
 * anti-spam dialog reports a login.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.widget.SpanClickMovementMethod;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.CommentActionThread;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WeakHandler.IHandler so the CommentActionThread started for a digg can post its
 * result through handler into handleMsg on this view.
 */
public class FakeCommentLayout extends LinearLayout implements WeakHandler.IHandler {

    /**
     * Read by every PatchProxy.isSupport check in this class. When the check reports support, the
     * call is handed to PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Kept from the constructor and used for inflating the label, toasts, event tracking, starting
     * activities and the digg thread.
     */
    private Context context;

    /**
     * Holds the list last passed to bindComments. Only index 0 is ever drawn.
     */
    private List<CommentItem> commentItems;
    /**
     * Holds row views inflated so far, indexed by position. A later bind reuses the view at
     * position i when i is below the size, so with the single-row limit this list never grows past
     * one entry.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();
    private Essay essay;

    private TextView labelText;
    private View labelView;
    private FakeCommentListener listener;
    /**
     * Passed to each CommentActionThread so its replies are delivered to handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Holds the comment of the latest successful digg tap so handleMsg can resend it after the
     * anti-spam login. Each new digg overwrites it.
     */
    private CommentItem pendingDiggItem;
    /**
     * Assigned only when a row is freshly inflated. A reused row therefore still uses the medal
     * container found during that first inflation.
     */
    private MedalsViewLayout medalsLayout;
    /**
     * Holds the entry source from bindComments, sent with the digg click event.
     */
    private String enterFrom;

    public FakeCommentLayout(Context context) {
        super(context);
        setContext(context);
    }

    public FakeCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Forwards a whole-row tap to the listener, using the CommentItem stored as the row's plain
     * tag. The tap is ignored when the tag is not a CommentItem or when no listener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect quickRedirect;
        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 3220, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 3220, new Class[]{View.class}, Void.TYPE);
                return;
            }
            Object tag = view.getTag();
            if (tag instanceof CommentItem) {
                if (listener != null) {
                    CommentItem commentItem = (CommentItem) tag;
                    listener.onCommentClick(commentItem);
                }
            }
        }
    };

    /**
     * Returns false for views whose tag is not a CommentItem, so the press counts as unconsumed.
     * Otherwise it returns handleLongClick's result.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        public static ChangeQuickRedirect quickRedirect;
        @Override
        public boolean onLongClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 3353, new Class[]{View.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 3353, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
            }
            Object tag = view.getTag();
            if (!(tag instanceof CommentItem)) {
                return false;
            }
            return handleLongClick((CommentItem) tag, true);
        }
    };

    /**
     * 处理长按评论事件
     *
     * @param comment   长按的comment
     */
    private boolean handleLongClick(CommentItem comment, boolean hasUserAction) {
        if (PatchProxy.isSupport(new Object[]{comment, new Byte(hasUserAction ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3451, new Class[]{CommentItem.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{comment, new Byte(hasUserAction ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3451, new Class[]{CommentItem.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // The long press and the share button both end here and are reported as onUserClick. It
        // returns true only when both a comment and a listener exist, so a long press with no
        // listener stays unconsumed.
        if (comment != null && listener != null) {
            listener.onUserClick(comment);
            return true;
        }
        return false;
    }

    public void setFakeCommentListener(FakeCommentListener fakeCommentListener) {
        listener = fakeCommentListener;
    }

    /**
     * Inflates the label only once, without attaching it, so bindComments can add it itself after
     * clearing children. Later calls only replace its text.
     */
    private View buildLabelView(int labelStringId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(labelStringId)}, this, quickRedirect, false, 3453, new Class[]{Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(labelStringId)}, this, quickRedirect, false, 3453, new Class[]{Integer.TYPE}, View.class);
        }
        if (labelView == null) {
            labelView = LayoutInflater.from(context).inflate(R.layout.fake_comment_label_layout, this, false);
            labelText = (TextView) labelView.findViewById(R.id.hot_comment_label);
        }
        labelText.setText(labelStringId);
        return labelView;
    }

    /**
     * The comments list and essay must be non-null, since size() and mUserId are read without
     * checks. A labelStringId of zero or less means no label is shown.
     */
    public void bindComments(int labelStringId, Essay essay, List<CommentItem> comments, String enterFrom) {
        if (PatchProxy.isSupport(new Object[]{new Integer(labelStringId), essay, comments, enterFrom}, this, quickRedirect, false, 3454, new Class[]{Integer.TYPE, Essay.class, List.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(labelStringId), essay, comments, enterFrom}, this, quickRedirect, false, 3454, new Class[]{Integer.TYPE, Essay.class, List.class, String.class}, Void.TYPE);
            return;
        }
        // When this lookup yields null, the content text is left as it was and no spannable
        // content is built.
        CommentModuleService spanService = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        this.essay = essay;
        this.enterFrom = enterFrom;
        this.commentItems = comments;
        // Detaches the cached label and row first. Adding a view that still has a parent throws
        // IllegalStateException, so clearing allows both to be re-added on every bind.
        removeAllViews();

        if (labelStringId > 0) {
            View labelView = buildLabelView(labelStringId);
            this.addView(labelView);
        }

        final int count = commentItems.size();
        int oldViewCount = itemViews.size();
        for (int i = 0; i < count; ++i) {
            // Only position 0 passes. For example, with three comments only comments.get(0) is
            // bound and the other two are skipped. If element 0 is null, no row is added at all.
            if (i < 1) {
                View itemView = null;
                final CommentItem commentItem = commentItems.get(i);
                if (commentItem != null) {
                    CommentViewHolder viewHolder = null;
                    // Reuse path: the holder was stored under tag_view_holder when this row was
                    // first inflated.
                    if (i < oldViewCount) {
                        itemView = itemViews.get(i);
                        viewHolder = (CommentViewHolder) itemView.getTag(R.id.tag_view_holder);
                    } else {
                        itemView = LayoutInflater.from(getContext()).inflate(R.layout.feed_fake_comment_item, this, false);
                        viewHolder = new CommentViewHolder(
                                (SimpleDraweeView) itemView.findViewById(R.id.avatar),
                                (ImageView) itemView.findViewById(R.id.pro_user_ic),
                                (TextView) itemView.findViewById(R.id.name),
                                (TextView) itemView.findViewById(R.id.content),
                                (TextView) itemView.findViewById(R.id.digg_count),
                                (ImageView) itemView.findViewById(R.id.share_comment),
                                (ActionAnimView) itemView.findViewById(R.id.digg_anim),
                                itemView.findViewById(R.id.author)
                        );

                        medalsLayout = (MedalsViewLayout) itemView.findViewById(R.id.medals_layout);

                        // The holder goes under a keyed tag, so the plain tag stays free for the
                        // CommentItem that itemClickListener reads.
                        itemView.setTag(R.id.tag_view_holder, viewHolder);
                        itemViews.add(itemView);
                    }
                    if (viewHolder != null) {
                        // Every listener is set again on each bind, replacing the previous ones.
                        // Because they capture the final commentItem, they always act on the
                        // comment currently shown.
                        itemView.setTag(commentItem);
                        itemView.setOnClickListener(itemClickListener);
                        final ImageView avatar = viewHolder.avatar;
                        TextView nameView = viewHolder.nameView;
                        final TextView contentView = viewHolder.contentView;
                        View.OnClickListener userClickListener = new View.OnClickListener() {
                            public static ChangeQuickRedirect quickRedirect;
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3273, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3273, new Class[]{View.class}, Void.TYPE);
                                } else {
                                    openUserProfile(commentItem);
                                }
                            }
                        };
                        ImageView shareComment = viewHolder.shareView;
                        shareComment.setOnClickListener(new View.OnClickListener() {
                            public static ChangeQuickRedirect quickRedirect;
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3276, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3276, new Class[]{View.class}, Void.TYPE);
                                } else {
                                    // Passes false for hasUserAction, but the call still ends in
                                    // onUserClick when a listener is set.
                                    handleLongClick(commentItem, false);
                                }
                            }
                        });
                        avatar.setOnClickListener(userClickListener);
                        nameView.setOnClickListener(userClickListener);
                        final TextView diggView = viewHolder.diggCountView;
                        final ActionAnimView diggAnimView = viewHolder.diggAnimView;

                        avatar.setImageURI(Uri.parse(commentItem.mAvatar));
                        viewHolder.proIcon.setVisibility(commentItem.isProUser ? VISIBLE : GONE);
                        // The font size is read from AppData on every bind, so a changed setting
                        // applies the next time the row is bound.
                        contentView.setTextSize(AppData.inst().getFeedCommentFontSizeInSp());
                        final View authorView = viewHolder.authorView;

                        // A tap on the medals opens openCommentDetail, which logs the event and
                        // opens the medal page.
                        medalsLayout.showCommentMedals(commentItem,new View.OnClickListener() {
                            public static ChangeQuickRedirect quickRedirect;
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3216, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3216, new Class[]{View.class}, Void.TYPE);
                                } else {
                                    openCommentDetail(commentItem);
                                }
                            }
                        });

                        // Logs a show event on each bind whose comment carries at least one medal.
                        if (commentItem != null && !CollectionUtils.isEmpty(commentItem.mMedalList)) {
                            EventTracker.getInstance().onEvent(context, "enter_get", "show");
                        }

                        // The author badge appears when the commenter's user id equals the essay's
                        // user id.
                        if (essay.mUserId == commentItem.mUserId) {
                            authorView.setVisibility(View.VISIBLE);
                        } else {
                            authorView.setVisibility(View.GONE);
                        }
                        // Names are shortened only when the author badge is visible. For example,
                        // a 12-character name becomes its first 9 characters plus "..". Without
                        // the badge, maxLength stays -1 and the name is kept whole.
                        int maxLength = -1;
                        if (authorView.getVisibility() == View.VISIBLE) {
                            maxLength = 9;
                        }
                        String userName = commentItem.mUserName;
                        if (maxLength > 0 && !TextUtils.isEmpty(userName) && userName.length() > maxLength) {
                            userName = userName.substring(0, maxLength) + "..";
                        }
                        // An empty name leaves nameView with whatever text the reused row already
                        // had.
                        if (!TextUtils.isEmpty(userName)) {
                            nameView.setText(userName);
                        }
                        if (spanService != null) {
                            contentView.setText(spanService.createSpannableContent(context, commentItem, null, getResources().getColor(R.color.s2)));
                        }
                        // This movement method lets clickable spans inside the content text
                        // receive taps.
                        contentView.setMovementMethod(SpanClickMovementMethod.getInstance());

                        // Once the user has digged, the view is selected and disabled, so it
                        // cannot be tapped again. diggComment also refuses repeats with a toast.
                        diggView.setText(String.valueOf(commentItem.mDiggCount));
                        diggView.setSelected(commentItem.mUserDigg);
                        diggView.setEnabled(!commentItem.mUserDigg);

                        diggView.setOnClickListener(new View.OnClickListener() {
                            public static ChangeQuickRedirect quickRedirect;
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3278, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3278, new Class[]{View.class}, Void.TYPE);
                                } else if (diggComment(commentItem)) {
                                    EventTracker.getInstance().onEvent(getContext(), FakeCommentLayout.this.enterFrom, "click_godcomments_digg", commentItem.mGroupId, commentItem.mId);
                                    diggView.setEnabled(!commentItem.mUserDigg);
                                    diggView.setSelected(commentItem.mUserDigg);
                                    diggView.setText(String.valueOf(commentItem.mDiggCount));
                                    if (AppData.inst().showCommentDiggAnim()) {
                                        diggAnimView.playAnimation();
                                    }
                                }
                            }
                        });
                        // Share and digg are hidden with INVISIBLE, so they still take up layout
                        // space, and their listeners stay attached.
                        shareComment.setVisibility(View.INVISIBLE);
                        diggView.setVisibility(View.INVISIBLE);
                    }
                    // The row is added even when no holder was found, in which case it carries no
                    // new tag or listeners from this bind.
                    this.addView(itemView);
                }
            }
        }
    }

    /**
     * Logs the comment id with a zero second value only when the comment is non-null, then opens
     * the medal page in either case.
     */
    void openCommentDetail(CommentItem commentItem) {
        if (PatchProxy.isSupport(new Object[]{commentItem}, this, quickRedirect, false, 3455, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{commentItem}, this, quickRedirect, false, 3455, new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }
        if (commentItem != null) {
            EventTracker.getInstance().onEvent(context, "enter_get", "click_comment_detail", commentItem.mId, 0L);
        }
        MedalsViewLayout.openMedalsPage(context);
    }

    /**
     * Skips a null comment and any negative user id. An id of zero still opens the profile.
     */
    void openUserProfile(CommentItem commentItem) {
        if (PatchProxy.isSupport(new Object[]{commentItem}, this, quickRedirect, false, 3456, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{commentItem}, this, quickRedirect, false, 3456, new Class[]{CommentItem.class}, Void.TYPE);
        } else if (commentItem != null && commentItem.mUserId >= 0) {
            ProfileActivity.start(context, commentItem.mUserId);
        }
    }

    /**
     * Refuses with a toast when the logged-in user owns the comment or has already digged it.
     * Otherwise it marks the item digged, raises the count (for example 5 to 6), remembers it as
     * pending and returns true. It does this even offline, in which case no request thread is
     * started.
     */
    private boolean diggComment(CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, quickRedirect, false, 3457, new Class[]{CommentItem.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{comment}, this, quickRedirect, false, 3457, new Class[]{CommentItem.class}, Boolean.TYPE)).booleanValue();
        }
        AccountManager um = AccountManager.getInstance();
        if (um.isLogin() && um.getUserId() == comment.mUserId) {
            UIUtils.displayToast(context, R.string.ss_hint_digg_self_comment);
            return false;
        } else if (comment.mUserDigg) {
            UIUtils.displayToast(context, R.string.ss_hint_digg);
            return false;
        } else {
            comment.mUserDigg = true;
            comment.mDiggCount++;
            pendingDiggItem = comment;
            if (NetworkUtils.isNetworkAvailable(context)) {
                new CommentActionThread(context, handler, "digg", comment, comment.mGroupId).start();
            }
            return true;
        }
    }

    /**
     * Only the single message code below is acted on, and all others are ignored. That code shows
     * AntiSpamDialog. A positive login result with the network up resends the digg for
     * pendingDiggItem without raising the count again.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 3458, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 3458, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 1068: {
                new AntiSpamDialog(context, new LoginResultListener() {
                    public static ChangeQuickRedirect quickRedirect;
                    @Override
                    public void onLoginResult(boolean z) {
                        if (PatchProxy.isSupport(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3175, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3175, new Class[]{Boolean.TYPE}, Void.TYPE);
                        } else if (z && NetworkUtils.isNetworkAvailable(context)) {
                            new CommentActionThread(context, handler, "digg", pendingDiggItem, pendingDiggItem.mGroupId).start();
                        }
                    }
                }).show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Caches the row's child views so a reused row skips the findViewById lookups. The constructor
     * takes shareView before diggAnimView, which differs from the field order, so callers must
     * follow the parameter order.
     */
    private static class CommentViewHolder {
        SimpleDraweeView avatar;
        ImageView proIcon;
        TextView nameView;
        TextView contentView;
        TextView diggCountView;
        ActionAnimView diggAnimView;
        View authorView;
        ImageView shareView;

        public CommentViewHolder(SimpleDraweeView avatar, ImageView proIcon, TextView nameView, TextView contentView, TextView diggCountView, ImageView shareView, ActionAnimView diggAnimView, View authorView) {
            this.avatar = avatar;
            this.proIcon = proIcon;
            this.nameView = nameView;
            this.contentView = contentView;
            this.diggCountView = diggCountView;
            this.shareView = shareView;
            this.diggAnimView = diggAnimView;
            this.authorView = authorView;
        }
    }
    /**
     * onCommentClick receives whole-row taps. onUserClick receives long presses and share taps,
     * while avatar and name taps open the profile directly instead.
     */
    public static interface FakeCommentListener {
        void onCommentClick(CommentItem comment);
        void onUserClick(CommentItem comment);
    }
}
