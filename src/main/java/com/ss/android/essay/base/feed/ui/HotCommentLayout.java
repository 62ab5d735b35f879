/*
 * Shows an essay's hot comments as a vertical list: an optional label row followed by one inflated
 * row per non-null comment. bindComments fills each row and attaches listener objects that are
 * given this layout and the comment, and rows are kept in a cache so later binds reuse them by
 * position instead of inflating again. A digg updates the comment right away, remembers it as the
 * pending comment, and starts a network thread that reports back through the WeakHandler. When
 * handleMsg receives message 1068, it retries that pending digg after a dialog's login succeeds,
 * so a digg must have happened before such a message arrives.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.ImageCommentEvent;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.widget.SpanClickMovementMethod;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.CommentActionThread;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HotCommentLayout extends LinearLayout implements WeakHandler.HandlerCallback {

    /**
     * Kept for inflating the label, showing toasts, tracking events and starting activities.
     */
    private Context context;
    private Essay mEssay;
    private List<CommentItem> mComments;
    /**
     * Row cache indexed by comment position. It only grows, and row i is reused for comment i on
     * every later bind.
     */
    private ArrayList<View> mItemViews = new ArrayList<View>();
    String mSource;
    HotCommentListener mHotCommentListener;
    private View mLabelView;
    private TextView mLabelText;
    /**
     * Overwritten for every row bound, so after a bind it refers to the last row's medals layout.
     */
    private MedalsViewLayout medalsLayout;
    /**
     * Set by digg and read by handleMsg for the retry. Only the most recent digg is kept.
     */
    private CommentItem mPendingDiggComment;
    /**
     * Receives the comment thread's results and passes them to handleMsg.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Recomputed at the start of every bind. It is true when at least one comment carries both
     * thumbnail and large image lists.
     */
    private boolean hasLargeImages;

    /**
     * One shared instance serves every row. The row's plain tag holds its comment, which is how a
     * single listener can tell which comment was touched.
     */
    private OnClickListener itemClickListener = new CommentClickListener(this);
    
    private OnLongClickListener itemLongClickListener = new CommentLongClickListener(this);

    public HotCommentLayout(Context context) {
        super(context);
        this.setContext(context);
    }

    public HotCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }
    
    private void setContext(Context context) {
    	this.context = context;
    }

    /**
     * Returns true only when both the comment and the listener are present. It notifies the
     * listener first and then logs the event. The tap path reads mEssay without a null check, so
     * bindComments must have run first.
     */
    boolean handleCommentAction(CommentItem ci, boolean longPress) {
        if (ci != null && this.mHotCommentListener != null) {
            this.mHotCommentListener.onCommentAction(ci);
            if (longPress) {
                logCommentEvent("long_press_godcomments", ci);
            } else {
                EventTracker.getInstance().onEvent(context, "share_comment", "click_share_feed_godcomment", mEssay.mItemId, ci.mId);
            }
            return true;
        }

        return false;
    }

    /**
     * The checks run in a fixed order, so an essay flagged as both video and multi-image logs as
     * "video". Nothing is logged when no essay is bound.
     */
    private void logCommentEvent(String event, CommentItem ci) {
        if (mEssay != null) {
            long id = ci.mId;
            long groupId = ci.mGroupId;
            String type;
            if (mEssay.mIsVideo) {
                type = "video";
            } else if (mEssay.mIsMultiImage) {
                type = "pics";
            } else if (mEssay.mIsGif) {
                type = "gif";
            } else if (mEssay.isSingleImage()) {
                type = "pic";
            } else {
                type = "txt";
            }

            EventTracker.getInstance().onEvent(context, event, type, groupId, id);
        }
    }

    public void setHotCommentListener(HotCommentListener l) {
        this.mHotCommentListener = l;
    }

    /**
     * Inflated only once, without attaching it to this layout, because bindComments adds it after
     * removeAllViews. The text is reset on every call.
     */
    private View getLabelView(int labelTextId) {
        if (mLabelView == null) {
            mLabelView = LayoutInflater.from(context).inflate(R.layout.hot_comment_label_layout, this, false);
            mLabelText = (TextView) mLabelView.findViewById(R.id.hot_comment_label);
        }

        mLabelText.setText(labelTextId);
        return mLabelView;
    }

    /**
     * Rebuilds all children from scratch. comments must not be null because its size is read
     * directly; a null comment service leaves every content view hidden.
     */
    public void bindComments(int labelTextId, Essay essay, List<CommentItem> comments, String source) {
        CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
        hasLargeImages = false;
        mEssay = essay;
        mSource = source;
        this.mComments = comments;
        removeAllViews();

        // A label id of zero or below means no label row is added.
        if (labelTextId > 0) {
            addView(getLabelView(labelTextId));
        }

        final int size = mComments.size();
        final int cacheSize = mItemViews.size();
        View v;

        // This first pass must finish before the rows are bound, because every row's hot image
        // visibility depends on the combined result.
        for(int i = 0; i < size; i++) {
            CommentItem item = mComments.get(i);
            if (item != null && !CollectionUtils.isEmpty(item.mLargeImageInfos) && !CollectionUtils.isEmpty(item.mThumbImageInfos)) {
                hasLargeImages = true;
                break;
            }
        }
        for (int i = 0; i < size; i++) {

            final CommentItem c = mComments.get(i);

            if (c == null)
                continue;

            ViewHolder vh = null;
            // Example: with 3 cached rows and 5 comments, rows 0–2 are reused and rows 3–4 are
            // inflated and appended to the cache. A null comment skips its index without consuming
            // a row.
            if (i < cacheSize) {
                v = mItemViews.get(i);
                vh = (ViewHolder) v.getTag(R.id.tag_view_holder);
                medalsLayout = (MedalsViewLayout) v.findViewById(R.id.medals_layout);
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.hot_comment_item, this, false);
                vh = new ViewHolder((SimpleDraweeView) v.findViewById(R.id.avatar), (ImageView) v.findViewById(R.id.pro_user_ic),
                        (TextView) v.findViewById(R.id.name), (TextView) v.findViewById(R.id.content),
                        (TextView) v.findViewById(R.id.digg_count), (ImageView) v.findViewById(R.id.share_comment),
                        (ActionAnimView) v.findViewById(R.id.digg_anim), v.findViewById(R.id.author), (MultiImageGrid) v.findViewById(R.id.grid_images), (ImageView) v.findViewById(R.id.hot_comment_image));
                medalsLayout = (MedalsViewLayout) v.findViewById(R.id.medals_layout);
                // The grid width is the screen width minus the grid's side margins, so 1080 px
                // with 16 px margins on each side gives 1048 px.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.imageGrid.getLayoutParams();
                vh.imageGrid.setContainerWidth((Resources.getSystem().getDisplayMetrics().widthPixels - lp.leftMargin - lp.rightMargin), (int)getResources().getDimension(R.dimen.comment_image_large_padding));
             	        
                // The holder is stored under its own key so that the plain tag stays free for the
                // comment set below.
                v.setTag(R.id.tag_view_holder, vh);
                mItemViews.add(v);
            }
            if (vh != null) {
                v.setTag(c);
                v.setOnClickListener(itemClickListener);
                v.setOnLongClickListener(itemLongClickListener);

                /* Bind Data */
                SimpleDraweeView avatarView = vh.avatar;
                TextView nameView = vh.nameText;
                TextView contentView = vh.contentText;
                
                ProfileClickListener profileClickListener = new ProfileClickListener(this, c);
                
                vh.shareButton.setOnClickListener(new ShareClickListener(this, c));
                avatarView.setOnClickListener(profileClickListener);
                nameView.setOnClickListener(profileClickListener);

                TextView diggCountView = vh.diggCountText;
                ActionAnimView diggAnim = vh.diggAnim;
                // Hidden on each bind so that a reused row does not show an animation left over
                // from its previous comment.
                diggAnim.setVisibility(View.INVISIBLE);

                /* 头像 */
                avatarView.setImageURI(Uri.parse(c.mAvatar));
                vh.proIcon.setVisibility(c.isProUser ? View.VISIBLE : View.GONE);

                /* 文本内容 */
                contentView.setTextSize(AppData.inst().getFeedCommentFontSizeInSp());
                /* 作者 */
                View author = vh.authorMark;
                
                medalsLayout.showCommentMedals(c, new MedalsClickListener(this, c));
                
                if (c != null && !com.bytedance.common.utility.CollectionUtils.isEmpty(c.mMedalList)) {
                    EventTracker.getInstance().onEvent(context, "enter_get", "show");
                }

                // The author mark is shown when the commenter is the essay's own user.
                if (mEssay.mUserId == c.mUserId) {
                    author.setVisibility(View.VISIBLE);
                } else {
                    author.setVisibility(View.GONE);
                }

                // the author mark takes room, so the name gets shortened
                int authorMeasuredWidth = -1;
                if (author.getVisibility() == View.VISIBLE) {
                    // When the author mark shows, names longer than 9 characters are cut to 9 and
                    // "..": a 12-character name becomes 11 characters. An empty name clears the
                    // name view's text.
                    authorMeasuredWidth = 9;
                }

                String userName = c.mUserName;
                if (authorMeasuredWidth > 0) {
                    if (!TextUtils.isEmpty(userName)) {
                        if (userName.length() > authorMeasuredWidth) {
                            userName = userName.substring(0, authorMeasuredWidth) + "..";
                        }
                    }
                }

                if (!TextUtils.isEmpty(userName)) {
                    nameView.setText(userName);
                } else {
                    nameView.setText("");
                }

                SpannableString content = null;
                if (commentService != null) {
                    content = commentService.createSpannableContent(context, c, null, this.getResources().getColor(R.color.s2));
                }

                // A null or empty span hides the content view entirely, so no blank line is left
                // behind.
                if (TextUtils.isEmpty(content))
                    contentView.setVisibility(View.GONE);
                else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                    contentView.setMovementMethod(SpanClickMovementMethod.getInstance());
                }

                /* 点赞 */
                diggCountView.setText(String.valueOf(c.mDiggCount));
                // A comment the user has already digged is drawn as selected and disabled, so it
                // cannot be tapped again.
                diggCountView.setSelected(c.mUserDigg);
                diggCountView.setEnabled(!c.mUserDigg);
                diggCountView.setOnClickListener(new DiggClickListener(this, c, diggCountView, diggAnim));
         	
                // The grid needs both thumbnail and large image lists, which is the same test that
                // sets hasLargeImages.
                if (CollectionUtils.isEmpty(c.mThumbImageInfos) || CollectionUtils.isEmpty(c.mLargeImageInfos)) {
                	vh.imageGrid.setVisibility(View.GONE);
                } else {
                	vh.imageGrid.setVisibility(View.VISIBLE);
                	int connectivity = AppData.inst().getLoadImagePref();
                	vh.imageGrid.bindImages(c.mThumbImageInfos, c.mLargeImageInfos, null, 1, 1, connectivity);
                }
                
                // The listener captures this row's comment and posts the tapped position with that
                // comment's large images on the default EventBus.
                vh.imageGrid.setMultiImageItemOnClickListener(new MultiImageGrid.OnMultiImageClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        EventBus.getDefault().post(new ImageCommentEvent(null, c.mLargeImageInfos,position, true, c));
                    }
                });
                ImageView hotImage = vh.hotImage;
                
                // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned when at
                // least one comment has images.
                hotImage.setVisibility(hasLargeImages?VISIBLE:INVISIBLE);
                
            }
            // Reused rows can be added again here because removeAllViews detached them at the
            // start of the bind.
            addView(v);
        }
    }

    /**
     * Logs the click only when there is a comment, but opens the medals page in either case.
     */
    void onCommentDetailClick(CommentItem item) {
        if (item != null) {
            EventTracker.getInstance().onEvent(context, "enter_get", "click_comment_detail", item.mId, 0L);
        }
        MedalsViewLayout.openMedalsPage(context);
    }

    /**
     * Comments with a negative user id do not open a profile.
     */
    void openProfile(CommentItem comment) {
        if (comment != null && comment.mUserId >= 0) {
            ProfileActivity.startProfile(context, comment.mUserId);
        }
    }

    /**
     * Refuses a digg on the user's own comment or on one already digged, showing a toast and
     * returning false in both cases. Otherwise it marks the comment and increments the count
     * before any request is made. Without a network, no request is sent, yet the local change
     * stays and the method still returns true.
     */
    final boolean digg(CommentItem comment) {
        AccountManager accouentManager = AccountManager.getInstance();

        if (accouentManager.isLogin() && accouentManager.getUserId() == comment.mUserId) {
            UIUtils.displayToast(context, R.string.ss_hint_digg_self_comment);
        } else if (comment.mUserDigg) {
            UIUtils.displayToast(context, R.string.ss_hint_digg);
        } else {
            comment.mUserDigg = true;
            comment.mDiggCount++;
            mPendingDiggComment = comment;
            if (NetworkUtils.isNetworkAvailable(context)) {
                new CommentActionThread(context, mHandler, "digg", comment, comment.mGroupId).start();
            }
            return true;
        }
        return false;
    }

    /**
     * Implemented by the owner of this layout. handleCommentAction calls onCommentAction.
     */
    public static interface HotCommentListener {

        void onCommentClick(CommentItem item);

        void onCommentAction(CommentItem item);

    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // On code 1068, a dialog is shown. A successful login result with a network available
            // sends the digg again for mPendingDiggComment, using its group id.
            case 1068:
            AntiSpamDialog antiSpamDialog = new AntiSpamDialog(context, new LoginResultListener() {
                    @Override
                    public void onLoginResult(boolean result) {
                        if(result && NetworkUtils.isNetworkAvailable(context))
                            new CommentActionThread(context, mHandler, "digg", mPendingDiggComment, mPendingDiggComment.mGroupId).start();
                    }
                });
            antiSpamDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Caches one row's child views so that a reused row skips its findViewById lookups.
     */
    private static class ViewHolder {

        SimpleDraweeView avatar;

        ImageView proIcon;

        TextView nameText;

        TextView contentText;

        TextView diggCountText;

        ImageView shareButton;

        ActionAnimView diggAnim;

        View authorMark;
        
        MultiImageGrid imageGrid;
        
        ImageView hotImage;

        public ViewHolder(SimpleDraweeView avatar,ImageView proIcon, TextView nameText, TextView contentText, TextView diggCountText,
                ImageView shareButton, ActionAnimView diggAnim, View authorMark, MultiImageGrid imageGrid,ImageView hotImage) {
            this.avatar = avatar;
            this.proIcon = proIcon;
            this.nameText = nameText;
            this.contentText = contentText;
            this.diggCountText = diggCountText;
            this.shareButton = shareButton;
            this.diggAnim = diggAnim;
            this.authorMark = authorMark;
            this.imageGrid = imageGrid;
            this.hotImage = hotImage;
        }
    }

    /**
     * Valid only for the most recent bindComments call.
     */
    public boolean hasLargeImages() {
        return hasLargeImages;
    }
}
