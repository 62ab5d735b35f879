/*
 * Binds a list of CommentDetail records to rows of a ListView and lets each row report taps back
 * to a CommentActionListener. getView inflates a row once, stores a ViewHolder in the row's tag
 * and rebinds that holder to the comment at each position: reply versus top-level text, preview
 * content with an optional category tag, avatar, images and post status. The holder's listeners
 * read the holder's current comment only when a click happens, so a recycled row always reports
 * the comment it shows now. refreshComment and the retry listener re-run updatePostStatus on rows
 * already on screen. setDeleteMode clears every comment's displayMode and rebinds all rows.
 */
package com.ss.android.essay.base.profile.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.FeedAdapter;
import com.ss.android.essay.base.feed.adapter.multipart.FeedTagHolder;
import com.ss.android.essay.base.widget.SpanClickMovementMethod;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.mi_comment.data.CommentRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * deleteMode, which getView reads and setDeleteMode writes, is not declared here, so it comes from
 * FeedAdapter.
 */
public class ProfileCommentAdapter extends FeedAdapter {
    static final int[] paddings = {18, 16, 18, 21};
    static final int[] defaultPaddings = {18, 16, 18, 21};
    /**
     * Passed to each PatchProxy.isSupport call in this class; because it is static, one value
     * covers every adapter instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held by reference and read directly by getCount, getItem, getView and setDeleteMode, so
     * whoever changes this list must then call notifyDataSetChanged.
     */
    private final List<CommentDetail> comments;
    private final Context context;
    private final LayoutInflater inflater;
    private final AppData appData;
    private final CommentActionListener listener;
    /**
     * The pattern has no year, so a comment from a past year shows only its month, day and time,
     * in the device's default locale.
     */
    private SimpleDateFormat dateFormat;
    private ColorFilter nightColorFilter;
    /**
     * Read only when a row is first inflated, so rows built before a later change keep their old
     * delete-comment visibility.
     */
    private boolean showDeleteButton;
    /**
     * One Date reused by getView for every row, re-timed before each format call.
     */
    private Date date;
    /**
     * Used only by refreshComment to map visible positions to child views.
     */
    private ListView listView;

    /**
     * callback may be null; getView then attaches no name, avatar, like, delete or body listeners,
     * and top-level text spans get no more-click handler.
     */
    public ProfileCommentAdapter(final Context context, final List<CommentDetail> comments,
                                 final CommentActionListener callback, final ListView listView) {
        super(context);
        this.date = new Date();
        this.appData = AppData.inst();
        this.context = context;
        this.comments = comments;
        this.listener = callback;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        this.nightColorFilter = AppData.getNightColorFilter();
        this.listView = listView;
    }

    /**
     * Sets no rebind, so call it before rows are created for the value to apply everywhere.
     */
    public void setShowDeleteButton(final boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    @Override
    public int getCount() {
        // When PatchProxy reports a registered replacement for this method, the result comes from
        // accessDispatch and the body below is skipped; the same check opens most methods in this
        // class.
        if (PatchProxy.isSupport(new Object[0], this, ProfileCommentAdapter.changeQuickRedirect, false, 2759, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, ProfileCommentAdapter.changeQuickRedirect, false, 2759, new Class[0], Integer.TYPE);
        }
        return this.comments.size();
    }

    @Override
    public Object getItem(final int position) {
        if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2760, new Class[] { Integer.TYPE }, Object.class)) {
            return PatchProxy.accessDispatch(new Object[] { new Integer(position) }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2760, new Class[] { Integer.TYPE }, Object.class);
        }
        return this.comments.get(position);
    }

    /**
     * Ids are plain positions, so they change when items are inserted or removed.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        if (PatchProxy.isSupport(new Object[] { new Integer(n), view, viewGroup }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2761, new Class[] { Integer.TYPE, View.class, ViewGroup.class }, View.class) ){
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(n), view, viewGroup}, this, ProfileCommentAdapter.changeQuickRedirect, false, 2761, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        }
        View inflate;
        ViewHolder tag;
        if ((inflate = view) == null) {
            final int layoutId = this.getLayoutId();
            inflate = this.inflater.inflate(layoutId, viewGroup, false);
            tag = new ViewHolder(this.listener);
            tag.avatar = (SimpleDraweeView)inflate.findViewById(R.id.avatar);
            tag.proUserIcon = (ImageView)inflate.findViewById(R.id.pro_user_ic);
            tag.nameLayout = inflate.findViewById(R.id.name_layout);
            tag.updateName = (TextView)inflate.findViewById(R.id.update_name);
            tag.updateTime = (TextView)inflate.findViewById(R.id.update_time);
            tag.updateText = (TextView)inflate.findViewById(R.id.update_text);
            tag.updateContentPreview = (TextView)inflate.findViewById(R.id.update_content_text_prev);
            tag.previewLayout = (ViewGroup)inflate.findViewById(R.id.preview_layout);
            tag.updateLayout = inflate.findViewById(R.id.update_layout);
            tag.deleteButton = inflate.findViewById(R.id.delete_btn);
            tag.deleteComment = inflate.findViewById(R.id.delete_comment);
            // Applied only here at inflation, never on rebind, so the showDeleteButton value at
            // creation time sticks to each row.
            tag.deleteComment.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
            // SpanClickMovementMethod lets tapped spans in the preview receive clicks; long-click
            // is turned off on this view.
            tag.updateContentPreview.setMovementMethod(SpanClickMovementMethod.getInstance());
            tag.updateContentPreview.setLongClickable(false);
            tag.imageGrid = (MultiImageGrid)inflate.findViewById(R.id.grid_images);
            // Dimension resources are returned as floats and truncated to whole pixels for the
            // grid's item width and spacing.
            tag.imageGrid.setItemWidthAndSpacing((int)this.context.getResources().getDimension(R.dimen.comment_image_small_size), (int)this.context.getResources().getDimension(R.dimen.comment_image_small_padding));
            // Tapping a single image and tapping the grid both end in moreClickListener.
            tag.imageGrid.setMultiImageItemOnClickListener(tag.imageClickListener);
            tag.imageGrid.setOnClickListener(tag.moreClickListener);
            tag.postStatus = inflate.findViewById(R.id.tv_post_status);
            tag.postStatus.setOnClickListener(tag.retryClickListener);
            // The grid and post-status listeners above are attached even with no callback; only
            // the listeners below depend on it.
            if (this.listener != null) {
                tag.nameLayout.setOnClickListener(tag.nameClickListener);
                tag.avatar.setOnClickListener(tag.avatarClickListener);
                tag.deleteButton.setOnClickListener(tag.likeClickListener);
                tag.deleteComment.setOnClickListener(tag.deleteClickListener);
                tag.updateContentPreview.setOnClickListener(tag.bodyClickListener);
            }
            tag.rootView = inflate;
            inflate.setTag(tag);
        }
        else {
            tag = (ViewHolder)inflate.getTag();
        }
        // n must be a valid index into comments. The holder's comment is set first because
        // applyStyle, updatePostStatus and every listener read it.
        final CommentDetail comment = this.comments.get(n);
        tag.comment = comment;
        this.applyStyle(tag);
        tag.updateName.setText((CharSequence)String.valueOf(comment.userName));
        // publishTime is in seconds and Date needs milliseconds; for example, 90 becomes 90000 ms,
        // which formats as 01-01 00:01 in a UTC time zone.
        this.date.setTime(comment.publishTime * 1000L);
        tag.updateTime.setText((CharSequence)this.dateFormat.format(this.date));
        String groupContent = comment.groupContent;
        String categoryName = comment.categoryName;
        boolean categoryVisible = comment.categoryVisible;
        // For a reply, the preview shows the comment being replied to when there is one, otherwise
        // the parent comment, and the main text shows the reply itself.
        if (comment.secondLevelComment != null) {
            if (comment.secondLevelComment.mReplyComment != null) {
                groupContent = comment.secondLevelComment.mReplyComment.mContent;
            }
            else {
                groupContent = comment.comment.mContent;
            }
            if (StringUtils.isEmpty(comment.secondLevelComment.mContent)) {
                tag.updateText.setVisibility(View.GONE);
            }
            else {
                tag.updateText.setVisibility(View.VISIBLE);
                tag.updateText.setText((CharSequence)comment.secondLevelComment.mContent);
                // This listener is set only in the reply branch; the other branch clears it so a
                // recycled row does not keep it.
                if (this.listener != null) {
                    tag.updateText.setOnClickListener(tag.moreClickListener);
                }
            }
        }
        else {
            // For a top-level comment, the service builds the styled text. If no
            // CommentModuleService is registered, spanContent stays null and the text view is
            // hidden.
            final CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
            SpannableString spanContent = null;
            if (commentModuleService != null) {
                spanContent = commentModuleService.createSpannableContent(this.context, comment.comment, (this.listener != null) ? tag.moreClickListener : null, this.context.getResources().getColor(R.color.update_text));
            }
            if (TextUtils.isEmpty(spanContent)) {
                tag.updateText.setVisibility(View.GONE);
            }
            else {
                tag.updateText.setVisibility(View.VISIBLE);
                // Cleared because a row recycled from a reply would still hold moreClickListener;
                // here taps reach the spans through the movement method.
                tag.updateText.setOnClickListener((View.OnClickListener)null);
                tag.updateText.setText(spanContent);
                tag.updateText.setMovementMethod(SpanClickMovementMethod.getInstance());
            }
        }
        // The category tag is added only when categoryVisible is true and categoryName is
        // non-empty; otherwise the preview is the plain groupContent.
        CharSequence spannableFromContext = groupContent;
        if (categoryVisible) {
            spannableFromContext = groupContent;
            if (!TextUtils.isEmpty((CharSequence)categoryName)) {
                // Tapping the tag runs replyClickListener, which calls onCategoryClicked; tapping
                // the rest runs bodyClickListener.
                spannableFromContext = FeedTagHolder.buildTagSpannableFromContext(this.context, categoryName, groupContent, tag.replyClickListener, tag.bodyClickListener);
            }
        }
        // The whole preview block is hidden when there is nothing to show, whether the value is
        // null or empty.
        if (spannableFromContext == null || spannableFromContext.length() == 0) {
            tag.previewLayout.setVisibility(View.GONE);
        }
        else {
            tag.previewLayout.setVisibility(View.VISIBLE);
            tag.updateContentPreview.setText(spannableFromContext);
        }
        // An empty avatar sets a null URI, so a recycled row does not keep the previous user's
        // picture.
        if (!TextUtils.isEmpty((CharSequence)comment.avatar)) {
            tag.avatar.setImageURI(Uri.parse(comment.avatar));
        }
        else {
            tag.avatar.setImageURI((Uri)null);
        }
        tag.proUserIcon.setVisibility(comment.proUser ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout in and
        // out of delete mode.
        if (this.deleteMode) {
            tag.deleteButton.setVisibility(View.VISIBLE);
        }
        else {
            tag.deleteButton.setVisibility(View.INVISIBLE);
        }
        // Selection mirrors displayMode 1, which likeClickListener sets and setDeleteMode resets
        // to 0.
        tag.deleteButton.setSelected(comment.displayMode == 1);
        final int loadImagePref = AppData.inst().getLoadImagePref();
        // Reply images win over the parent comment's images. A reply needs only thumbnails, but
        // the parent needs both thumbnail and large lists to be non-empty.
        if (comment.secondLevelComment != null && !CollectionUtils.isEmpty(comment.secondLevelComment.mThumbImageInfos)) {
            tag.imageGrid.setVisibility(View.VISIBLE);
            tag.imageGrid.bindImages(comment.secondLevelComment.mThumbImageInfos, comment.secondLevelComment.mLargeImageInfos, null, 1, 1, loadImagePref);
        }
        else if (comment.comment != null && !CollectionUtils.isEmpty(comment.comment.mThumbImageInfos) && !CollectionUtils.isEmpty(comment.comment.mLargeImageInfos)) {
            tag.imageGrid.setVisibility(View.VISIBLE);
            tag.imageGrid.bindImages(comment.comment.mThumbImageInfos, comment.comment.mLargeImageInfos, null, 1, 1, loadImagePref);
        }
        else {
            tag.imageGrid.setVisibility(View.GONE);
        }
        // Runs last so the status row reflects the comment just bound.
        tag.updatePostStatus();
        return inflate;
    }

    /**
     * Updates only the post-status view of the on-screen row bound to this exact instance, without
     * rebinding the list. With positions 10 to 14 visible, child indexes 0 to 4 are checked.
     */
    public void refreshComment(final CommentDetail commentDetail) {
        if (PatchProxy.isSupport(new Object[] { commentDetail }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2762, new Class[] { CommentDetail.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { commentDetail }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2762, new Class[] { CommentDetail.class }, Void.TYPE);
            return;
        }
        final int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        for (int i = firstVisiblePosition; i <= this.listView.getLastVisiblePosition(); ++i) {
            // child indexes are relative to the first visible position
            final View child = this.listView.getChildAt(i - firstVisiblePosition);
            // Matching is by identity (==), so an equal but different CommentDetail object will
            // not be found.
            if (child != null && child.getTag() instanceof ViewHolder && ((ViewHolder)child.getTag()).comment == commentDetail) {
                ((ViewHolder)child.getTag()).updatePostStatus();
            }
        }
    }

    /**
     * Subclasses may return another layout, but getView looks up each of its view ids and uses the
     * results without null checks, so the layout must contain all of them.
     */
    public int getLayoutId() {
        return R.layout.item_profile_comment;
    }

    /**
     * Resets the background and text colours on every bind. Two of the colours are fixed ARGB ints
     * rather than resources.
     */
    private void applyStyle(final ViewHolder viewHolder) {
        if (PatchProxy.isSupport(new Object[] { viewHolder }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2763, new Class[] { ViewHolder.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { viewHolder }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2763, new Class[] { ViewHolder.class }, Void.TYPE);
            return;
        }
        final Resources resources = this.context.getResources();
        UIUtils.setViewBackgroundWithPadding(viewHolder.rootView, R.drawable.bg_list_item);
        viewHolder.updateName.setTextColor(resources.getColor(R.color.update_name));
        viewHolder.updateTime.setTextColor(-6710887);
        viewHolder.updateText.setTextColor(resources.getColor(R.color.update_text));
        viewHolder.updateContentPreview.setTextColor(-10066330);
    }

    @Override
    public void setDeleteMode(final boolean deleteMode) {
        if (PatchProxy.isSupport(new Object[] { new Byte(deleteMode ? (byte)1 : 0) }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2764, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(deleteMode ? (byte)1 : 0) }, this, ProfileCommentAdapter.changeQuickRedirect, false, 2764, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        this.deleteMode = deleteMode;
        for (int size = this.comments.size(), i = 0; i < size; ++i) {
            this.comments.get(i).displayMode = 0;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Each method is called from a ViewHolder listener, which supplies the arguments described
     * below.
     */
    public interface CommentActionListener {
        /**
         * Receives the holder's current comment; removing it from the list is up to the
         * implementation.
         */
        void onDeleteClicked(final CommentDetail p0);

        /**
         * The first argument is comment.comment.mGroupId, or -1 when that is null. The second is
         * comment.comment.mId only when there is a second-level comment, otherwise -1.
         */
        void onItemClicked(final long p0, final long p1);

        /**
         * Receives the holder's main text view, not the tapped view, together with the comment.
         */
        void onMoreClicked(final View p0, final CommentDetail p1);

        /**
         * Receives the parent comment's mGroupId, or -1, and categoryId cast to int, which drops
         * any high bits.
         */
        void onCategoryClicked(final long p0, final int p1);

        /**
         * Receives the comment's userId, userName and avatar; the avatar and name listeners make
         * the same call.
         */
        void onUserClicked(final long p0, final String p1, final String p2);
    }

    /**
     * An inner class, so its listeners can reach the adapter's context for toasts and tracking.
     */
    public class ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        final CommentActionListener callback;
        final View.OnClickListener bodyClickListener;
        final View.OnClickListener replyClickListener;
        final View.OnClickListener avatarClickListener;
        final View.OnClickListener nameClickListener;
        final View.OnClickListener moreClickListener;
        final View.OnClickListener likeClickListener;
        final View.OnClickListener deleteClickListener;
        final View.OnClickListener retryClickListener;
        final MultiImageGrid.OnMultiImageClickListener imageClickListener;
        View rootView;
        SimpleDraweeView avatar;
        ImageView proUserIcon;
        View nameLayout;
        TextView updateName;
        TextView updateTime;
        TextView updateText;
        TextView updateContentPreview;
        View updateLayout;
        View deleteButton;
        /**
         * Rebound by getView on every bind; listeners read it only when a click happens.
         */
        CommentDetail comment;
        View deleteComment;
        MultiImageGrid imageGrid;
        View postStatus;
        ViewGroup previewLayout;

        /**
         * All listeners are created before callback is assigned, which is harmless because each
         * one reads callback only when clicked.
         */
        public ViewHolder(final CommentActionListener callback) {
            this.bodyClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    long mId = -1L;
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2825, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2825, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // The callback and comment are checked before anything is read from the
                    // comment.
                    if (ViewHolder.this.callback != null && ViewHolder.this.comment != null) {
                        long mGroupId;
                        if (ViewHolder.this.comment.secondLevelComment != null) {
                            mGroupId = ViewHolder.this.comment.comment.mId;
                        }
                        else {
                            mGroupId = -1L;
                        }
                        if (ViewHolder.this.comment.comment != null) {
                            mId = ViewHolder.this.comment.comment.mGroupId;
                        }
                        ViewHolder.this.callback.onItemClicked(mId, mGroupId);
                    }
                }
            };
            this.replyClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2842, new Class[] { View.class }, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2842, new Class[] { View.class }, Void.TYPE);
                        return;
                    }
                    // Nothing is sent without a callback or a bound comment.
                    if (ViewHolder.this.callback != null) {
                        if (ViewHolder.this.comment != null) {
                            long mGroupId = -1L;
                            if (ViewHolder.this.comment.comment != null) {
                                mGroupId = ViewHolder.this.comment.comment.mGroupId;
                            }
                            ViewHolder.this.callback.onCategoryClicked(mGroupId, (int)ViewHolder.this.comment.categoryId);
                        }
                    }
                }
            };
            this.avatarClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2785, new Class[] { View.class }, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2785, new Class[] { View.class }, Void.TYPE);
                        return;
                    }
                    // Only attached when the adapter has a listener, so callback is non-null here.
                    ViewHolder.this.callback.onUserClicked(ViewHolder.this.comment.userId, ViewHolder.this.comment.userName, ViewHolder.this.comment.avatar);
                }
            };
            this.nameClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2845, new Class[] { View.class }, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2845, new Class[] { View.class }, Void.TYPE);
                        return;
                    }
                    ViewHolder.this.callback.onUserClicked(ViewHolder.this.comment.userId, ViewHolder.this.comment.userName, ViewHolder.this.comment.avatar);
                }
            };
            this.moreClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2827, new Class[] { View.class }, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2827, new Class[] { View.class }, Void.TYPE);
                        return;
                    }
                    // A comment still being posted shows a toast instead of opening the
                    // more-actions menu.
                    if (ViewHolder.this.comment.comment.isFake) {
                        ToastHelper.showToast(ProfileCommentAdapter.this.context, R.string.comment_posting);
                    }
                    else if (ViewHolder.this.callback != null && ViewHolder.this.comment != null) {
                        // A tracking event is logged before the callback is notified.
                        EventTracker.getInstance().onEvent(ProfileCommentAdapter.this.context, "more_actions", "my_message");
                        ViewHolder.this.callback.onMoreClicked(ViewHolder.this.updateText, ViewHolder.this.comment);
                    }
                }
            };
            this.likeClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2843, new Class[] { View.class }, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2843, new Class[] { View.class }, Void.TYPE);
                        return;
                    }
                    if (ViewHolder.this.callback != null && ViewHolder.this.comment != null) {
                        // The selected state is flipped on the view and copied into displayMode,
                        // so the next bind of this comment restores it.
                        view.setSelected(!view.isSelected());
                        int displayMode;
                        if (!view.isSelected()) {
                            displayMode = 0;
                        }
                        else {
                            displayMode = 1;
                        }
                        ViewHolder.this.comment.displayMode = displayMode;
                    }
                }
            };
            this.deleteClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2828, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2828, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    if (ViewHolder.this.callback != null && ViewHolder.this.comment != null) {
                        // Only forwards the comment and does not change the list itself.
                        ViewHolder.this.callback.onDeleteClicked(ViewHolder.this.comment);
                    }
                }
            };
            this.retryClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(final View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2757, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2757, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Finds the stored record for this comment and queues it again when the
                    // network is available, then refreshes the status row. Without the service or
                    // a record, the tap does nothing.
                    final CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
                    if (commentModuleService != null) {
                        final CommentManager2 commentManager = commentModuleService.getCommentManager();
                        final CommentRecord bean = commentManager.getBean(ViewHolder.this.comment);
                        if (bean != null) {
                            if (NetworkUtils.isNetworkAvailable(ProfileCommentAdapter.this.context)) {
                                commentManager.queue(bean);
                                ViewHolder.this.updatePostStatus();
                            }
                            else {
                                UIUtils.displayToast(ProfileCommentAdapter.this.context, R.string.network_unavailable);
                            }
                        }
                    }
                }
            };
            this.imageClickListener = new MultiImageGrid.OnMultiImageClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(final int n) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(n)}, this, changeQuickRedirect, false, 2758, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(n)}, this, changeQuickRedirect, false, 2758, new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // The tapped image index is ignored; any image tap acts like a tap on the
                    // grid.
                    ViewHolder.this.moreClickListener.onClick(ViewHolder.this.imageGrid);
                }
            };
            this.callback = callback;
        }

        /**
         * comment and comment.comment must be set before this runs. Both views switch between
         * VISIBLE and INVISIBLE, so the row keeps its height either way.
         */
        public void updatePostStatus() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2841, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2841, new Class[0], Void.TYPE);
                return;
            }
            // post status 2 shows the status view in place of the name row
            if (this.comment.comment.mPostStatus == 2) {
                this.postStatus.setVisibility(View.VISIBLE);
                this.nameLayout.setVisibility(View.INVISIBLE);
            }
            else {
                this.postStatus.setVisibility(View.INVISIBLE);
                this.nameLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
