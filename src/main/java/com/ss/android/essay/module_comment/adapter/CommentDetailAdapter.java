/*
 * Shows a comment-detail list in which a local list of comments comes first and the rows from
 * CommentAdapter follow. Any position below comments.size() is served from that local list; larger
 * positions are shifted down by that size before the call goes to the superclass. getView inflates
 * and wires one CommentViewHolder per row view, binds user, time, digg count, content, images and
 * dividers, and records each row view in boundViews so bindSpipeItem can refresh the author tag
 * later. Row 0 is the main comment: its digg goes through the superclass diggComment and reports
 * the new count to the PositionListener, while other rows use diggReplyComment, which reports
 * against row 0's comment id. Most methods first let PatchProxy dispatch to redirectPatch and
 * return that result whenever it reports support.
 */
package com.ss.android.essay.module_comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.network.ReportReplyThread;
import com.ss.android.essay.module_comment.ui.CommentDetailActivity;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.essay.module_comment.utils.CommentConfigHelper;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.essay.module_comment.utils.CommentSpannables;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.ImpressionItem;
import com.ss.android.sdk.app.ImpressionListener;
import com.ss.android.sdk.app.ImpressionManager;
import com.ss.android.sdk.app.ImpressionRecorder;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * listMode, sectionFormat, hasStickyHeader, stickyCommentList, hotCommentList, groupItem and the
 * helpers used below are not declared here, so they come from CommentAdapter and are shared with
 * it.
 */
public class CommentDetailAdapter extends CommentAdapter {

    /**
     * Checked at the top of each patched method and anonymous listener; while PatchProxy reports
     * no support, the method runs its own body.
     */
    public static ChangeQuickRedirect redirectPatch;
    /**
     * Gets the new digg count after a successful digg on row 0; it may be null, and onDiggClick
     * then skips the call.
     */
    private CommentDetailActivity.PositionListener detailListener;
    
    // 已有的Comment
    private List<CommentItem> comments = new ArrayList<CommentItem>();
    
    /**
     * Separate from the constructor argument of the same name, which only goes to the superclass;
     * this field stays false until restoreFromCache sets it, and only then can row 0 show
     * originView.
     */
    private boolean showOriginal;

    /**
     * Holds every row view getView has returned so bindSpipeItem can update their author tags;
     * being a set, a recycled view is stored once, but views are never removed.
     */
    private Set<View> boundViews = new HashSet<View>();

    /**
     * Extends the base holder with the "origin" link and the divider used only by row 0, and
     * replaces the digg, share, reply and original-content click handling with detail-page rules
     * that read the holder's current comment and position.
     */
    protected class CommentViewHolder extends CommentHolder {
        /**
         * Shown only on row 0 when showOriginal is true, and then opens the detail page for the
         * comment's group.
         */
        public View originView;
        /**
         * Used instead of divider on row 0; getView sets exactly one of the two dividers to GONE
         * per row.
         */
        public View firstDivider;

        public CommentViewHolder() {
        }

        // 点赞调用规则 View.OnClickListener
        public final View.OnClickListener diggClickListener2 = new View.OnClickListener() {
            // The holder's position decides which digg path runs, so getView must have set
            // position and comment before this can be clicked.
            public void onClick(View v) {
                if(PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 6420, new Class[]{View.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 6420, new Class[]{View.class}, void.class);
                    return;
                }
                // 第一条是原始Content
                if (position == 0) {
                    // Each log call checks getComment for null first; the digg itself is still
                    // attempted, and onDiggClick returns early on a null comment.
                    if (getComment(0) != null) {
                        // 日志埋点 数据分析
                        AppLogHelper.logDurationEvent(context, "comment_detail", "digg_button",
                                getComment(0).mGroupId, getComment(0).mId);
                    }
                    // Row 0 uses the superclass digg logic and also reports the new count to
                    // detailListener.
                    onDiggClick(comment, CommentViewHolder.this);
                } else {
                    // The event for a second-level digg carries row 0's group id with the clicked
                    // comment's id.
                    if (getComment(0) != null && getComment(position) != null) {
                        AppLogHelper.logDurationEvent(context, "comment_detail",
                                "second_comment_digg_button", getComment(0).mGroupId, getComment(position).mId);
                    }

                    // Every row other than 0 is treated as a reply, so its digg goes through
                    // diggReplyComment instead.
                    updateDiggView(comment, CommentViewHolder.this);
                }

            }
        };

        // 分享调用规则
        public final View.OnClickListener shareClickListener2 = new View.OnClickListener() {
            public void onClick(View v) {

                if(PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 6438, new Class[]{View.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 6438, new Class[]{View.class}, void.class);
                    return;
                }

                // The holder passes itself so shareComment reads the comment and the shareButton
                // tag of this row.
                shareComment(CommentViewHolder.this);
            }
        };

        // 原始评论点击原始评论进入详情
        public final View.OnClickListener originalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 6425, new Class[]{View.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 6425, new Class[]{View.class}, void.class);
                    return;
                }

                // Logged with row 0's ids whichever row's link was tapped, though the link is only
                // visible on row 0.
                if (getComment(0) != null) {
                    // 日志埋点 数据分析
                    AppLogHelper.logDurationEvent(context, "comment_detail", "click_original_content", getComment(0).mGroupId, getComment(0).mId);
                }
                // Opens the detail page by the comment's group id, not by the comment id.
                openDetailById(comment);

            }
        };

        /**
         * 回复评论 拦截评论转回复短操作
         */
        public final View.OnClickListener replyClickListener2 = new View.OnClickListener() {
            // Also attached to the image grid and, when the content text renders empty, to the
            // content text.
            @Override
            public void onClick(View v) {
                if(PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 6444, new Class[]{View.class}, void.class)){
                    PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 6444, new Class[]{View.class}, void.class);
                    return;
                }
                // The bounds check guards against a stale position left on a recycled holder after
                // the data shrank.
                if (position >= 0 && position < getCount() && comment != null) {
                    AppLogHelper.logDurationEvent(context, "comment_detail", "reply_second_comment", comment.mId, 0L);
                    // A tap on one of the local rows passes no target comment, so the reply is not
                    // aimed at it; a tap on any later row passes that row's comment as the target.
                    if (position < comments.size()) {
                        eventListener.onCommentClicked(null, null);
                    } else {
                        eventListener.onCommentClicked(null, comment);
                    }
                }
            }
        };

        /**
         * Only runs when the adapter's group item is an Essay; for any other group item, or with
         * no comment, nothing is logged or posted.
         */
        public void shareComment(CommentHolder commentHolder) {
            if(PatchProxy.isSupport(new Object[]{commentHolder}, this, redirectPatch, false, 6427, new Class[]{CommentHolder.class}, void.class)){
                PatchProxy.accessDispatch(new Object[]{commentHolder}, this, redirectPatch, false, 6427, new Class[]{CommentHolder.class}, void.class);
                return;
            }
            // getGroupItem is called twice, once for the type check and once for the cast.
            if (commentHolder.comment != null && getGroupItem() instanceof Essay) {
                Essay essay = (Essay) getGroupItem();
                // 日志埋点 数据分析
                AppLogHelper.logDurationEvent(context, "comment_detail",
                        "click_share_detail_comment", essay.mItemId,
                        commentHolder.comment.mId);

                // The FeedItem wraps the essay with an empty string and null only so that
                // CommentAction can carry it together with the comment.
                FeedItem item = new FeedItem("", essay, null);
                CommentAction action = new CommentAction(item, commentHolder.comment);
                // getView sets this tag to true on row 0 and false on the others, so the share of
                // the main comment starts as already handled; an unset tag would make this
                // unboxing throw.
                action.handled = (Boolean) commentHolder.shareButton.getTag();
                EventBus.getDefault().post(action);
                // handled is read after post returns, so a subscriber that handled the action and
                // set it to true suppresses the second event.
                if (!action.handled) {
                    AppLogHelper.logDurationEvent(context, "share_comment_second",
                            "click_share_detail_comment", essay.mItemId,
                            commentHolder.comment.mId);
                }
            }

        }

    }

    /**
     * Stored in detailListener; onDiggClick is the only reader.
     */
    public void setLoadListener(CommentDetailActivity.PositionListener loadListener) {
        this.detailListener = loadListener;
    }
 
    /**
     * Keeps the given list itself rather than a copy, so later changes to that list change the
     * rows and the count; the adapter is not notified here.
     */
    public void setComments2(List<CommentItem> comments) {
        this.comments = comments;
    }
    /**
     * Only changes whether row 0 shows the origin link; the change shows up on the next getView.
     */
    public void restoreFromCache(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }
    
    /**
     * showOriginal is handed to the superclass only; the field of the same name in this class is
     * set by restoreFromCache.
     */
    public CommentDetailAdapter(Context context, boolean showOriginal, CommentEventListener eventListener) {
        super(context, showOriginal, eventListener);
        
        // Replaces the section title format the superclass uses.
        sectionFormat = context.getResources().getString(R.string.ss_comment_section_all_fmt);
        // The sticky header is turned off, so the divider boundary rows in getView start right
        // after the local comments.
        hasStickyHeader = false;
    }
    
    /**
     * getView inflates this layout for every comment row, local or inherited.
     */
    @Override
    public int getCommentRowLayout() {
        return R.layout.ss_comment_detail_row;
    }

    @Override
    public int getCount() {
        if(PatchProxy.isSupport(new Object[]{}, this, redirectPatch, false, 6367, new Class[]{}, int.class)){
            return (int) PatchProxy.accessDispatch(new Object[]{}, this, redirectPatch, false, 6367, new Class[]{}, int.class);
        }

        // Example: 1 local comment and 6 superclass rows give 7 rows, with the superclass rows at
        // positions 1 to 6.
        return comments.size() + super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        return getComment(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        if(PatchProxy.isSupport(new Object[]{position}, this, redirectPatch, false, 6368, new Class[]{int.class}, int.class)){
            return (int) PatchProxy.accessDispatch(new Object[]{position}, this, redirectPatch, false, 6368, new Class[]{int.class}, int.class);
        }

        // Local rows are always type 0; only the superclass rows can be section rows of type 1,
        // which getView sends to getSectionView.
        if (position >= comments.size()) {
            listMode = 1;
            return super.getItemViewType(position - comments.size());
        }
        
        return 0;
    }

    @Override
    public CommentItem getComment(int position) {
        if(PatchProxy.isSupport(new Object[]{position}, this, redirectPatch, false, 6369, new Class[]{int.class}, CommentItem.class)){
            return (CommentItem) PatchProxy.accessDispatch(new Object[]{position}, this, redirectPatch, false, 6369, new Class[]{int.class}, CommentItem.class);
        }

        // Example with 2 local comments: position 1 returns comments.get(1), and position 5
        // returns super.getComment(3).
        if (position < comments.size()) {
            return comments.get(position);
        } else {
            listMode = 1;
            position -= comments.size();
            return super.getComment(position);
        }        
    }
    
    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        if(PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, redirectPatch, false, 6370, new Class[]{int.class, View.class, ViewGroup.class}, View.class)){
            return (View) PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, redirectPatch, false, 6370, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        }

        // Shifts the position the same way as getComment so the superclass sees its own index.
        View view = super.getSectionView(position - comments.size(), convertView, parent);
        // listMode is set to 1 by getItemViewType and getComment whenever they see a position past
        // the local comments; the reorder icon and label are hidden only while it is still 0.
        if (listMode == 0) {
            ImageView img = (ImageView)view.findViewById(R.id.img_reorder);
            TextView tv = (TextView)view.findViewById(R.id.tv_reorder_style);
            img.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }
        // Every section row uses the detail background, whatever colour the superclass set.
        view.setBackgroundColor(context.getResources().getColor(R.color.detail_comment_background));
        return view;
    }

    /**
     * After the new group item is bound, each row view already handed out has its author tag shown
     * or hidden again, without waiting for a rebind.
     */
    @Override
    public void bindSpipeItem(SpipeItem groupItem) {
        if(PatchProxy.isSupport(new Object[]{groupItem}, this, redirectPatch, false, 6371, new Class[]{SpipeItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{groupItem}, this, redirectPatch, false, 6371, new Class[]{SpipeItem.class}, void.class);
            return;
        }
        super.bindSpipeItem(groupItem);
        for (View v : boundViews) {
            if (v != null && v.getTag() instanceof CommentViewHolder) {
                CommentViewHolder cHolder = (CommentViewHolder) v.getTag();
                // The author tag appears when the comment's user id equals the essay's user id,
                // the same rule getView applies.
                if (this.groupItem instanceof Essay && cHolder.comment.mUserId == ((Essay) this.groupItem).mUserId) {
                    cHolder.authorTag.setVisibility(View.VISIBLE);
                } else {
                    cHolder.authorTag.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if(PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, redirectPatch, false, 6372, new Class[]{int.class, View.class, ViewGroup.class}, View.class)){
            return (View) PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, redirectPatch, false, 6372, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        }
        // getItemViewType runs first; for positions past the local comments it also sets listMode
        // to 1, which getSectionView then reads.
        if (getItemViewType(position) == 1) {
            return getSectionView(position, convertView, parent);
        }

        CommentViewHolder holder;
        // A new view gets a holder whose views and listeners are wired once; a recycled view
        // reuses the holder stored in its tag and only the data binding below runs again.
        if (convertView == null) {
            convertView = inflater.inflate(getCommentRowLayout(), parent, false);
            holder = new CommentViewHolder();
            holder.itemView = convertView;
            holder.divider = convertView.findViewById(R.id.divider);
            holder.firstDivider = convertView.findViewById(R.id.first_divider);
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.ss_avatar);
            holder.proIcon = (ImageView)convertView.findViewById(R.id.pro_user_ic);
            holder.userName = (TextView)convertView.findViewById(R.id.ss_user);
            holder.verifiedMark = convertView.findViewById(R.id.mark_v);

            holder.timeText = (TextView)convertView.findViewById(R.id.comment_time);

            holder.userContainer = convertView.findViewById(R.id.user_container);
            holder.diggLayout = convertView.findViewById(R.id.digg_layout);
            holder.diggCountText = (TextView) convertView.findViewById(R.id.digg_count);
            holder.contentText = (TextView) convertView.findViewById(R.id.ss_content);
            holder.hotImage = (ImageView)convertView.findViewById(R.id.hot_comment_image);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.share_comment);
            holder.imageGrid = (MultiImageGrid) convertView.findViewById(R.id.grid_images);
            holder.diggAnim = (ActionAnimView) convertView.findViewById(R.id.digg_anim);

            holder.originView = convertView.findViewById(R.id.tv_origin);
            holder.authorTag = (TextView) convertView.findViewById(R.id.detail_author);
            
            // diggLayout is the only view looked up here that is checked for null before a
            // listener is set; the others are used directly.
            if(holder.diggLayout != null){
                holder.diggLayout.setOnClickListener(holder.diggClickListener2);
            }

            holder.avatar.setOnClickListener(holder.avatarClickListener);
            holder.userName.setOnClickListener(holder.nameClickListener);
            holder.userContainer.setOnClickListener(holder.nameClickListener);

            // 分享
            holder.shareButton.setOnClickListener(holder.shareClickListener2);
            holder.medalsLayout = (MedalsViewLayout) convertView.findViewById(R.id.medals_layout);

            // 图片视图
            ViewGroup.MarginLayoutParams tvContentParam = (ViewGroup.MarginLayoutParams) holder.imageGrid.getLayoutParams();
            // Takes the screen width minus the grid's own left and right margins as the width it
            // can fill, plus the large-image padding dimension.
            holder.imageGrid.setContainerWidth(Resources.getSystem().getDisplayMetrics().widthPixels - tvContentParam.leftMargin - tvContentParam.rightMargin,
                    (int) context.getResources().getDimension(R.dimen.comment_image_large_padding));
            holder.imageGrid.setMultiImageItemOnClickListener(holder.imageClickListener);
            holder.imageGrid.setOnClickListener(holder.replyClickListener2);
            // The holder is stored in the tag so the recycled path and bindSpipeItem can find it
            // again.
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Nearly everything below dereferences comment without a null check, so a row must resolve
        // to a non-null comment; only the medals logging checks.
        CommentItem comment = getComment(position);
        holder.comment = comment;
        holder.position = position;

        // Medals are bound before the null check below, and the "enter_get" event is logged each
        // time a row with medals is bound.
        holder.medalsLayout.showCommentMedals(comment, holder.medalsClickListener);
        if (comment != null && !com.bytedance.common.utility.CollectionUtils.isEmpty(comment.mMedalList)) {
            AppLogHelper.logEvent(context, "enter_get", "show");
        }

        // Row 0 has a white background so it stands apart from the reply rows below it.
        if (position != 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.detail_comment_background));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // 认证个人
        if (comment.mVerified) {
            holder.verifiedMark.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedMark.setVisibility(View.GONE);
        }
        // With the verified mark shown the name is cut to 8 characters plus "..", for example
        // "abcdefghij" becomes "abcdefgh.."; without it, -1 turns off the cut.
        int nameLimit = holder.verifiedMark.getVisibility() == View.VISIBLE ? 8 : -1;
        if (groupItem instanceof Essay && comment.mUserId == ((Essay) groupItem).mUserId) {
            holder.authorTag.setVisibility(View.VISIBLE);
        } else {
            holder.authorTag.setVisibility(View.GONE);
        }
        String userName = comment.mUserName;
        if (nameLimit > 0 && !TextUtils.isEmpty(userName) && userName.length() > nameLimit) {
            userName = userName.substring(0, nameLimit) + "..";
        }
        // An empty name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(userName)) {
            holder.userName.setText(userName);
        }
        holder.proIcon.setVisibility(comment.isProUser ? View.VISIBLE : View.GONE);

        // A short date is shown only when the comment style type is 1, the time view exists and
        // showing the comment time is off; otherwise a relative time is shown. The publish time is
        // treated as seconds and multiplied by 1000L, so the product is computed as a long in
        // milliseconds.
        if (CommentManager.INSTANCE.getCommentStyleType() == 1 && holder.timeText != null
                && !CommentManager.INSTANCE.isShowCommentTime()) {
            holder.timeText.setText(this.userActionHelper.formatDateShort(comment.mPushlishTime*1000L));
        } else {
            holder.timeText.setText(this.userActionHelper.formatTimeAgo(comment.mPushlishTime*1000L));
        }

        // diggFormat and commentSettings come from the superclass; the digg icon goes to the left
        // or the right of the count as the setting says.
        holder.diggCountText.setText(String.format(diggFormat, comment.mDiggCount));
        if(commentSettings.useLeftIconStyle()){
            holder.diggCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ss_comment_digg, 0, 0, 0);
        }else{
            holder.diggCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ss_comment_digg, 0);
        }

        // The listener is set on every bind of row 0, and other rows only hide the view, so a
        // recycled row 0 view keeps a listener that is harmless while hidden.
        if (showOriginal && position == 0) {
            holder.originView.setVisibility(View.VISIBLE);
            holder.originView.setOnClickListener(holder.originalClickListener);
        } else {
            holder.originView.setVisibility(View.GONE);
        }

        // Disabling the count once the user has digged greys it out; the digg click handlers still
        // run and show a hint instead.
        holder.diggCountText.setEnabled(!comment.mUserDigg);
        holder.hotImage.setVisibility(comment.mStatus == 5 ? View.VISIBLE : View.GONE);
        // Row 0 builds its text with buildCommentSpan and hides the content when the result is
        // empty; other rows build with buildSubcommentSpan and are hidden only when they have
        // neither content nor a reply-to comment.
        if (position == 0) {
            SpannableString spanString = CommentSpannables.buildCommentSpan(context, comment, holder.replyClickListener2, contentColor);
            if (spanString.length() == 0) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(spanString);
                // The content view gets the reply listener only when the built text is empty;
                // otherwise its listener is cleared, so a recycled view does not keep the one from
                // its last row.
                if ("".equals(spanString.toString())) {
                    holder.contentText.setOnClickListener(holder.replyClickListener2);
                } else {
                    holder.contentText.setOnClickListener(null);
                }
            }
        } else {
            if (TextUtils.isEmpty(comment.mContent) && comment.mReplyToComment == null) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                SpannableString spanString = CommentSpannables.buildSubcommentSpan(context, comment, holder.replyClickListener2,
                        context.getResources().getColor(R.color.s5), contentColor);
                holder.contentText.setText(spanString);
                if ("".equals(spanString.toString())) {
                    holder.contentText.setOnClickListener(holder.replyClickListener2);
                } else {
                    holder.contentText.setOnClickListener(null);
                }
            }
        }
        
        // The shared comment text style from the comment module service is applied after the text
        // is set, and applyColors then updates the holder's colours.
        com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class).getCommentView().applyTextStyle(holder.contentText);
        applyColors(holder);
        // 插入分隔符
        int start = comments.size();
        int shot_start;
        
        // Counts rows to find where the next group starts: start is the first row after the local
        // comments, any sticky header and the sticky comments, and shot_start is the first row
        // after the hot comments too; each non-empty group adds its size plus one row.
        if (hasStickyHeader) {
            start += 1;
        }
        
        if (!stickyCommentList.isEmpty()) {
            start += stickyCommentList.size() + 1;
        }
        
        if (hotCommentList.isEmpty()) {
            shot_start = start;
        } else {
            shot_start = start + hotCommentList.size() + 1;
        }

        // Example: 1 local comment, no sticky header or sticky comments, 3 hot comments gives
        // start 1 and shot_start 5. Row 0 and row 4 come just before a boundary and get no divider
        // unless showLastHotDivider is set, and the last row never gets one.
        boolean showBottomDivider = position + 1 != getCount()
                && (position + 1 != start && position + 1 != shot_start || showLastHotDivider);
        
        // Every bind makes the share button visible and places the digg layout to its left,
        // undoing right-parent alignment, so a recycled view cannot keep another layout.
        holder.shareButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.diggLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.share_comment);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        holder.diggLayout.setLayoutParams(layoutParams);

        // The shareButton tag set here is what shareComment reads into action.handled. INVISIBLE
        // keeps the divider's space, while GONE removes the divider this row does not use.
        if (position == 0) {
            holder.shareButton.setTag(true);
            holder.firstDivider.setVisibility(showBottomDivider ? View.VISIBLE : View.INVISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.shareButton.setTag(false);
            holder.divider.setVisibility(showBottomDivider ? View.VISIBLE : View.INVISIBLE);
            holder.firstDivider.setVisibility(View.GONE);
        }

        // The avatar is only updated when a URL exists, so an empty one leaves the image already
        // in the view.
        if(!StringUtils.isEmpty(comment.mAvatar)) {
            holder.avatar.setImageURI(Uri.parse(comment.mAvatar));
        }

        // The impression key is the comment id as a string, so visibility is tracked per comment,
        // not per row view.
        holder.initImpression(20, String.valueOf(comment.mId));
        
        if (isImpressionNeeded(position, holder)) {
            recordImpression(holder);
        }
        // The superclass hook runs after the impression check and before the images are bound.
        onCommentHolderBound(position, convertView, holder);
        // Images are shown only when both the thumbnail and large lists are non-empty, since
        // bindImages takes both.
        if(!com.bytedance.common.utility.CollectionUtils.isEmpty(comment.mThumbImageInfos) && !com.bytedance.common.utility.CollectionUtils.isEmpty(comment.mLargeImageInfos)){
            holder.imageGrid.setVisibility(View.VISIBLE);
            // Two columns are the fallback; the configured limit is used whenever the comment
            // service and its comment view are available.
            int columnCount = 2;
            CommentModuleService iCommentService2=com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
            if(iCommentService2!=null&&iCommentService2.getCommentView()!=null)
            	columnCount=CommentConfigHelper.getConfigLimit();
            holder.imageGrid.bindImages(comment.mThumbImageInfos, comment.mLargeImageInfos,null, 1, 1,columnCount);
        }else
            holder.imageGrid.setVisibility(View.GONE);
        // Records the view for bindSpipeItem; adding a view already in the set changes nothing.
        boundViews.add(convertView);
        return convertView;
    }

    @Override
    public void onDiggClick(CommentItem comment, CommentHolder holder) {
        if(PatchProxy.isSupport(new Object[]{comment, holder}, this, redirectPatch, false, 6373, new Class[]{CommentItem.class, CommentHolder.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{comment, holder}, this, redirectPatch, false, 6373, new Class[]{CommentItem.class, CommentHolder.class}, void.class);
            return;
        }
        // holder.comment must still be this comment, or the row has been rebound to another one,
        // and the whole list is redrawn instead of updating a view that now shows something else.
        if (comment == null || holder == null) {
            return;
        }

        commentSettings.saveCommentHintShowed(context, true);
        if (holder != null && holder.comment == comment) {
            // diggComment comes from the superclass; the view, the animation and detailListener
            // are updated only when it returns true.
            if (diggComment(comment, true)) {
                holder.diggCountText.setEnabled(!comment.mUserDigg);
                holder.diggCountText.setText(String.format(diggFormat, comment.mDiggCount));
                if(commentSettings.showCommentDiggAnim() && holder.diggAnim != null)
                    playDiggAnim(holder);
                
                // The new count is sent to the activity's PositionListener, for example 11 after a
                // digg on a comment that had 10.
                if (detailListener != null) {
                    detailListener.onPositionChanged(comment.mDiggCount);
                }
            }
        } else {
            // notifyDataSetChanged redraws every row, so the holder now showing another comment
            // gets its correct data.
            notifyDataSetChanged();
        }
    }

    // Digg Comment updateDiggView comment 点击
    private void updateDiggView(CommentItem comment, CommentViewHolder holder) {
        // The reply-row version of onDiggClick: it uses diggReplyComment and does not tell
        // detailListener.
        if(PatchProxy.isSupport(new Object[]{comment, holder}, this, redirectPatch, false, 6374, new Class[]{CommentItem.class, CommentViewHolder.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{comment, holder}, this, redirectPatch, false, 6374, new Class[]{CommentItem.class, CommentViewHolder.class}, void.class);
            return;
        }

        if (comment == null || holder == null) {
            return;
        }
        // 点击评论操作
        commentSettings.saveCommentHintShowed(context, true);
        // As in onDiggClick, a holder already reused for another comment is not touched; the list
        // is redrawn instead.
        if (holder != null && holder.comment == comment) {
            if (diggReplyComment(comment)) {
                holder.diggCountText.setEnabled(!comment.mUserDigg);
                holder.diggCountText.setText(String.format(diggFormat, comment.mDiggCount));
                if (commentSettings.showCommentDiggAnim() && holder.diggAnim != null)
                    playDiggAnim(holder);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    // Digg Comment
    private boolean diggReplyComment(CommentItem comment) {

        if(PatchProxy.isSupport(new Object[]{comment}, this, redirectPatch, false, 6375, new Class[]{CommentItem.class}, boolean.class)){
            return (boolean) PatchProxy.accessDispatch(new Object[]{comment}, this, redirectPatch, false, 6375, new Class[]{CommentItem.class}, boolean.class);
        }

        // Returns whether the digg was counted: false with a hint for the user's own comment, one
        // already digged or one already buried, true otherwise.
        boolean reportNow = true;
        AccountManager accountMan = AccountManager.getInstance();
        if (accountMan.isLogin() && accountMan.getUserId() == comment.mUserId) {
            reportNow = false;
            showMessage(0, R.string.ss_hint_digg_self_comment);
        } else if (comment.mUserDigg) {
            reportNow = false;
            showMessage(0, R.string.ss_hint_digg);
        } else if (comment.mUserBury) {
            reportNow = false;
            showMessage(0, R.string.ss_hint_bury);
        } else {
            // The local state changes before any request is sent, so the count rises at once.
            comment.mUserDigg = true;
            ++comment.mDiggCount;
            // The report is sent against row 0's comment id; with no network, or no row 0 comment,
            // nothing is sent, yet the local count has already gone up and true is still returned.
            if (NetworkUtils.isNetworkAvailable(context) && getComment(0) != null) {
                new ReportReplyThread(context, messageHandler,getComment(0).mId,  comment).start();
            }
        }
        return reportNow;
    }

    /**
     * Does nothing when the comment is null or the detail module service is not found.
     */
    private void openDetailById(CommentItem comment) {
        if(PatchProxy.isSupport(new Object[]{comment}, this, redirectPatch, false, 6376, new Class[]{CommentItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, redirectPatch, false, 6376, new Class[]{CommentItem.class}, void.class);
            return;
        }
        if (comment == null) {
            return;
        }
        DetailModuleService detailService = com.bytedance.ies.sm.ServiceLocator.getService(DetailModuleService.class);
        if (detailService != null) {
            Intent detailIntent = new Intent();
            // The Intent is only a carrier for extras; openDetail receives its extras Bundle,
            // asking for the detail to be loaded by the comment's group id.
            detailIntent.putExtra("get_detail_by_id", true);
            detailIntent.putExtra("detail_id", comment.mGroupId);
            detailService.openDetail(context, detailIntent.getExtras());
        }
    }

    @Override
    public ImpressionListener getImpressionListener() {
        if(PatchProxy.isSupport(new Object[]{}, this, redirectPatch, false, 6377, new Class[]{}, ImpressionListener.class)) {
            return (ImpressionListener) PatchProxy.accessDispatch(new Object[]{}, this, redirectPatch, false, 6377, new Class[]{}, ImpressionListener.class);
        }

        // Created once and kept in the inherited impressionListener field, so later calls return
        // the same registered listener.
        if (impressionListener == null) {
            // Registered with type 2 under the inherited cacheKey; the hook logs nothing when an
            // item becomes visible.
            impressionListener = ImpressionManager.getInstance().register(2, cacheKey, new ImpressionRecorder.ImpressionHook() {
                @Override
                public void onImpressionChanged(boolean visible, ImpressionItem item) {
                    if(PatchProxy.isSupport(new Object[]{Byte.valueOf(visible ? (byte) 1 : (byte) 0), item}, this, redirectPatch, false, 6429, new Class[]{boolean.class, ImpressionItem.class}, void.class)){
                        PatchProxy.accessDispatch(new Object[]{Byte.valueOf(visible ? (byte) 1 : (byte) 0), item}, this, redirectPatch, false, 6429, new Class[]{boolean.class, ImpressionItem.class}, void.class);
                        return;
                    }

                    // The instanceof test also rules out null. Only a comment row leaving the
                    // screen is logged, with its comment id and item.duration as the stay time.
                    if (visible || item == null || !(item instanceof CommentHolder)) {
                        return;
                    }
                    // 日志埋点 数据分析
                    AppLogHelper.logDurationEvent(context, "stay_time", "second_comment_list", ((CommentHolder)item).comment.mId, item.duration);
                }
            });
        }
        return impressionListener;
    }

}
