/*
 * Turns a list of MessageItem objects into ListView rows of three kinds: system notices, digg or
 * comment notices, and every other message. getItemViewType sorts each item using its own
 * predicates, and getView hands it to one of three builders. Each builder inflates its layout
 * once, keeps the child views in a holder stored as the row's tag, and rebinds that holder
 * whenever the row is reused. Holders pass taps and long presses to the MessageActionListener
 * given to the constructor. The lifecycle callbacks resume, pause and stop the two image loaders
 * built in the constructor, and every bind reuses one shared Date and formatter.
 */
package com.ss.android.essay.base.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.feed.adapter.FeedAdapter;
import com.ss.android.essay.base.feed.adapter.multipart.FeedTagHolder;
import com.ss.android.essay.base.widget.SpanClickMovementMethod;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.image.ImageLoader;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.RelativeTimeFormatter;
import com.ss.android.sdk.view.ActionAnimView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Besides adapting the list, the class is registered for two other roles. As a RecyclerListener it
 * clears message rows when they go to the scrap heap. As a LifecycleListener it drives the image
 * loaders from the host's lifecycle.
 */
public class MessageAdapter extends FeedAdapter implements AbsListView.RecyclerListener, LifecycleListener {
	/**
	 * PatchProxy.isSupport consults this field at the top of each method of the outer class. When
	 * a patch for that method takes the call, the original body after the check is skipped.
	 */
	public static ChangeQuickRedirect redirector;
	final MessageActionListener actionListener;
	/**
	 * Stored by reference from the constructor, so positions index the caller's own list. Any
	 * change the caller makes to it is picked up on the next notifyDataSetChanged.
	 */
	final List<MessageItem> items2;
	final AppData appData;
	final AccountManager session;
    /**
     * Only two values change behaviour here: list type 1 enables the new-message badge, and list
     * type 3 leaves the description text untouched.
     */
    final int listType;
    final Context context;
    final String descriptionPrefix;
    final String ugcPrefix;
    final String commentPrefix;
    final String scorePrefix;
    final String stubImageContent;
    final com.ss.android.newmedia.app.UserActionHelper userActionHelper; 
	final LayoutInflater inflater;

    /**
     * The in-memory cache shared by both loaders built in the constructor. onDestroy empties it
     * after stopping them.
     */
    ImageCache resetHelper;
	ImageCacheManager avatarCache;
	ImageLoader avatarImageLoader;
	ImageLoadOptions contentImageLoader;
	RelativeTimeFormatter dialogHelper;
	/**
	 * Applied to a message row's avatar only when its holder is grayed and the row is not a system
	 * message. Otherwise the filter is cleared.
	 */
	ColorFilter nightColorFilter;
	/**
	 * Text sizes in sp, indexed by the font-size preference, which is clamped to 0..3 first.
	 * getMessageItemView reads from fontSizeNormal.
	 */
	final static int fontSizeSmall[] = {18, 16, 18, 21}; // 内容文字大小
    final static int fontSizeNormal[] = {18, 16, 18, 21}; // 内容文字大小
    
	/**
	 * Shared by every bind in the adapter and its inner holders. Each bind sets the time on date
	 * and formats it right away, so no value carries over from one row to the next.
	 */
	SimpleDateFormat timeFormat;
	Date date = new Date();
	
	boolean selectMode = false;
	/**
	 * Set once the last system row has been saved, so saveLastMessage writes at most once between
	 * data-set changes. notifyDataSetChanged clears it again.
	 */
	boolean savedLast = false;
	
    public MessageAdapter(Context context, List<MessageItem> items, MessageActionListener actionListener, int type,
    		com.ss.android.newmedia.app.UserActionHelper helper, boolean selectMode) {
    	super(context);
    	listType = type;
    	session = AccountManager.getInstance();
        appData = AppData.inst();
        this.context = context;
        // Each prefix is the string resource plus trailing spacing: two spaces for the description
        // prefix and one for the ugc, comment and score prefixes.
        descriptionPrefix = context.getResources().getString(R.string.user_description_prefix) + "  ";
        ugcPrefix = context.getResources().getString(R.string.user_ugc_prefix) + " ";
        commentPrefix = context.getResources().getString(R.string.user_comment_prefix) + " ";
        scorePrefix = context.getResources().getString(R.string.user_score_prefix) + " ";
        stubImageContent = context.getString(R.string.stub_image_content);
        userActionHelper = helper;
        this.items2 = items;
        this.actionListener = actionListener;
        this.selectMode = selectMode;
        
    	inflater = LayoutInflater.from(context);
    	
        resetHelper = new ImageCache();
        avatarCache = new ImageCacheManager(context);
        Resources res = context.getResources();
        int avatarSize = res.getDimensionPixelSize(R.dimen.ss_new_avatar_size);
        int avatarEdge = res.getDimensionPixelSize(R.dimen.ss_new_avatar_radius);
        // Avatars load at the ss_new_avatar_size dimension, with corners rounded by
        // ss_new_avatar_radius. The rounded placeholder drawable shows until the image arrives.
        avatarImageLoader = new ImageLoader(R.drawable.ss_avatar_rounded,
                resetHelper, avatarCache, avatarSize, false, avatarEdge, true);
        // Content previews go through the same two caches as avatars, so an image loaded by one
        // path can be found by the other.
        contentImageLoader = new ImageLoadOptions(this.context, resetHelper, 8, 16, 2, avatarCache, 200, 200);
        // Row times are shown as month-day plus 24-hour hour:minute in the device's default
        // locale, not as relative times.
        timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        dialogHelper = new RelativeTimeFormatter(context);
        nightColorFilter = BaseAppData.getNightColorFilter();
    }
    
	@Override
	public int getCount() {
		// When a patch takes the call its result is returned; otherwise the count is simply the
		// size of the backing list.
		if (PatchProxy.isSupport(new Object[0], this, redirector, false, 1861, new Class[0], Integer.TYPE)) {
			return ((Integer)PatchProxy.accessDispatch(new Object[0], this, redirector, false, 1861, new Class[0], Integer.TYPE)).intValue();
		}
		
		return items2.size();
	}
	
	@Override
	public Object getItem(int position) {
		if (PatchProxy.isSupport(new Object[] { Integer.valueOf(position) }, this, redirector, false, 1862, new Class[] { Integer.TYPE }, Object.class)) {
			return PatchProxy.accessDispatch(new Object[] { Integer.valueOf(position) }, this, redirector, false, 1862, new Class[] { Integer.TYPE }, Object.class);
		}
		
		return items2.get(position);
	}
	
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0, 1 and 2). Otherwise ListView's
        // recycler could pass back a convertView built from a different layout than the one a
        // builder expects.
        return 3;
    }
    
    @Override
    public int getItemViewType(int position) {
		if (PatchProxy.isSupport(new Object[] {Integer.valueOf(position)}, this, redirector, false, 1863, new Class[] {Integer.TYPE}, Integer.TYPE)) {
			return ((Integer)PatchProxy.accessDispatch(new Object[] { Integer.valueOf(position) }, this, redirector, false, 1863, new Class[] { Integer.TYPE }, Integer.TYPE)).intValue();
		}
    	// System messages are tested first. An item that is a system message and also a digg or
    	// comment still gets type 0 and the text layout.
    	MessageItem msg = items2.get(position);
        if (msg.isSystemMessage())
        	return 0;
        if (msg.isDiggMessage() || msg.isCommentMessage())
        	return 1;
        
        return 2;
    }
    
    @Override
    public long getItemId(int position) {
    	// Ids are just positions, so they are not stable when items are inserted or removed.
    	return position;
    }
    
    private void bindHolderState(boolean z, MessageViewHolder messageviewholder) {        
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if (PatchProxy.isSupport(new Object[] { Integer.valueOf(position), convertView, parent }, this, redirector, false, 1864, new Class[] { Integer.TYPE, View.class, ViewGroup.class }, View.class)) {
			return (View)PatchProxy.accessDispatch(new Object[] { Integer.valueOf(position), convertView, parent }, this, redirector, false, 1864, new Class[] { Integer.TYPE, View.class, ViewGroup.class }, View.class);
		}
		
        MessageItem msg = items2.get(position);
        int type = this.getItemViewType(position);
        // Type 0 rows use the text layout. Only a system message at the final position is saved:
        // with 10 items, drawing position 9 calls saveLastMessage once, and not again until the
        // next notifyDataSetChanged.
        if (type == 0) {
            if (!savedLast && position == items2.size() -1)
                saveLastMessage(msg);
            convertView = getTextItemView(convertView, parent, msg);
        }
        else if (type == 1) {
            convertView = getCommentItemView(convertView, parent, msg);
        }
        else {
            convertView = getMessageItemView(convertView, parent, msg);
        }
        
        return convertView;
    }
    
	private View getTextItemView(View convertView, ViewGroup parent, MessageItem msg) {
		if (PatchProxy.isSupport(new Object[] { convertView, parent, msg }, this, redirector, false, 1865, new Class[] { View.class, ViewGroup.class, MessageItem.class }, View.class)) {
			return (View)PatchProxy.accessDispatch(new Object[] { convertView, parent, msg }, this, redirector, false, 1865, new Class[] { View.class, ViewGroup.class, MessageItem.class }, View.class);
		}
		
        TextViewHolder viewHolder;
        // A null convertView means ListView has no row of this type to reuse. The layout is
        // inflated and its views are looked up once; later binds recover them from the tag.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.pm_text_receive_item, parent, false);
        	viewHolder = new TextViewHolder(actionListener);
        	viewHolder.contentView = (TextView)convertView.findViewById(R.id.pm_content);
        	viewHolder.timeView = (TextView)convertView.findViewById(R.id.send_time);
        	viewHolder.avatarView = (SimpleDraweeView)convertView.findViewById(R.id.pm_avatar);
        	viewHolder.nameView = (TextView)convertView.findViewById(R.id.pm_username);
        	convertView.setTag(viewHolder);
        	
            // Listeners are attached only at inflation. If actionListener is null, content in this
            // row never responds to clicks or long presses for as long as the view is reused.
            if (actionListener != null) {
                viewHolder.contentView.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.contentView.setOnClickListener(viewHolder.clickListener);
            }
            
        } else {
            viewHolder = (TextViewHolder)convertView.getTag();
        }
        
    	// sendTime is in seconds; for example, 90 becomes 90000 ms. The long literal keeps the
    	// multiplication in 64-bit arithmetic.
    	date.setTime(msg.sendTime * 1000L);
    	viewHolder.bindSystemMessage(msg, timeFormat.format(date));
        return convertView;
    }

	private View getCommentItemView(View convertView, ViewGroup parent, MessageItem msg) {
		if (PatchProxy.isSupport(new Object[] { convertView, parent, msg }, this, redirector, false, 1866, new Class[] { View.class, ViewGroup.class, MessageItem.class }, View.class)) {
			return (View)PatchProxy.accessDispatch(new Object[] { convertView, parent, msg }, this, redirector, false, 1866, new Class[] { View.class, ViewGroup.class, MessageItem.class }, View.class);
		}
		
        CommentViewHolder viewHolder;
        if (convertView == null) {
        	// The comment layout's views are looked up once here and then filled by
        	// CommentViewHolder.bindData on every bind.
        	convertView = inflater.inflate(R.layout.item_profile_comment, parent, false);
        	viewHolder = new CommentViewHolder(actionListener);
        	viewHolder.timeView = (TextView)convertView.findViewById(R.id.update_time);
            viewHolder.avatarView = (SimpleDraweeView)convertView.findViewById(R.id.avatar);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.update_name);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.update_text);
            viewHolder.contentImageView = (SimpleDraweeView)convertView.findViewById(R.id.update_content_img);
            viewHolder.videoIcon = (ImageView)convertView.findViewById(R.id.video_icon);
            viewHolder.gifIcon = (ImageView)convertView.findViewById(R.id.gif_icon);
            viewHolder.commentIcon = (TextView)convertView.findViewById(R.id.comment_icon);
            viewHolder.contentPrevView = (TextView)convertView.findViewById(R.id.update_content_text_prev);
            viewHolder.proUserIcon = (ImageView)convertView.findViewById(R.id.pro_user_ic);
            viewHolder.infoLayout = convertView.findViewById(R.id.info_layout);
            viewHolder.updateLayout = convertView.findViewById(R.id.update_layout);
            viewHolder.imageGrid = (MultiImageGrid)convertView.findViewById(R.id.grid_images);
            // Item width and spacing come from dimension resources, truncated to whole pixels.
            viewHolder.imageGrid.setItemWidthAndSpacing((int)context.getResources().getDimension(R.dimen.comment_image_small_size),
                    (int)context.getResources().getDimension(R.dimen.comment_image_small_padding));
            // Tapping one grid image (through imageClickListener) and tapping the grid itself both
            // end up in moreClickListener.
            viewHolder.imageGrid.setMultiImageItemOnClickListener(viewHolder.imageClickListener);
            viewHolder.imageGrid.setOnClickListener(viewHolder.moreClickListener);
        	convertView.setTag(viewHolder);
            // With a listener present, the avatar and the info block open the user, the preview
            // image and preview text open the content, the text opens more actions, and long press
            // on any of them reports the message.
            if (actionListener != null) {
                viewHolder.updateLayout.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.avatarView.setOnClickListener(viewHolder.avatarClickListener);
                viewHolder.avatarView.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.infoLayout.setOnClickListener(viewHolder.avatarClickListener);
                viewHolder.infoLayout.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.contentImageView.setOnClickListener(viewHolder.contentClickListener);
                viewHolder.contentImageView.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.textView.setOnClickListener(viewHolder.moreClickListener);
                viewHolder.textView.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.contentPrevView.setOnClickListener(viewHolder.contentClickListener);
                viewHolder.contentPrevView.setOnLongClickListener(viewHolder.longClickListener);
            }
        } else {
            viewHolder = (CommentViewHolder)convertView.getTag();
        }
        // Runs on every bind, for new and reused rows alike, so each visibility must be set on
        // every call.
        viewHolder.bindData(msg);

        return convertView;
    }
    
	private View getMessageItemView(View convertView, ViewGroup parent, MessageItem msg) {
		if (PatchProxy.isSupport(new Object[] { convertView, parent, msg }, this, redirector, false, 1867, new Class[] { View.class, ViewGroup.class, MessageItem.class }, View.class)) {
			return (View)PatchProxy.accessDispatch(new Object[] { convertView, parent, msg }, this, redirector, false, 1867, new Class[] { View.class, ViewGroup.class, MessageItem.class }, View.class);
		}
		
        MessageViewHolder viewHolder;
        // The view lookups and listener wiring below happen only for a newly inflated row. Reused
        // rows skip straight to binding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_item, parent, false);
            viewHolder = new MessageViewHolder(actionListener);
            viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
            viewHolder.proUserIcon = (ImageView)convertView.findViewById(R.id.pro_user_ic);
            viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
            viewHolder.nameLine = convertView.findViewById(R.id.name_line);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.update_name);
            viewHolder.descriptionView = (TextView)convertView.findViewById(R.id.update_description);
            viewHolder.systemLabel = (TextView)convertView.findViewById(R.id.system_label);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.update_time);
            viewHolder.newMsgView = (TextView)convertView.findViewById(R.id.new_msg);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.update_text);
            viewHolder.contentWrapper = convertView.findViewById(R.id.update_content_wrapper);
            viewHolder.contentPrevView = (TextView)convertView.findViewById(R.id.update_content_text_prev);
			viewHolder.contentImageView = (ImageView) convertView.findViewById(R.id.update_content_image_prev);
			viewHolder.contentTypeIcon = (ImageView) convertView.findViewById(R.id.update_content_type_icon);
			viewHolder.commentIcon = convertView.findViewById(R.id.update_content_comment_icon);
            viewHolder.diggAnimView = (ActionAnimView)convertView.findViewById(R.id.digg_anim);
            viewHolder.updateLayout = convertView.findViewById(R.id.update_layout);
            viewHolder.deleteButton = convertView.findViewById(R.id.delete_btn);
            
            // The update layout is made long-clickable explicitly before the long-press listener
            // is attached.
            if (actionListener != null) {
                viewHolder.updateLayout.setLongClickable(true);
                viewHolder.updateLayout.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.textView.setOnLongClickListener(viewHolder.longClickListener);
                viewHolder.contentWrapper.setOnClickListener(viewHolder.contentClickListener);
                viewHolder.nameLayout.setOnClickListener(viewHolder.nameClickListener);
                viewHolder.avatarView.setOnClickListener(viewHolder.avatarClickListener);
                viewHolder.deleteButton.setOnClickListener(viewHolder.deleteClickListener);
            }
            // The row view is kept on the holder so code that holds only the holder can reach the
            // row.
            viewHolder.convertView = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder)convertView.getTag();
        }
        
        boolean isSystemSession = msg.isSystemMessage();
        // The holder's listener objects were given the holder itself and can reach the row only
        // through it, so the message is stored before any tap can arrive. onMovedToScrapHeap sets
        // it back to null.
        viewHolder.message = msg;
        Resources res = context.getResources();
        // Digg notices get colour s4 and the pressed-digg icon on the left. Every other row resets
        // both, because a recycled view may still carry them from an earlier digg notice.
        if (msg != null && msg.isDiggNotice()) {
            viewHolder.textView.setTextColor(res.getColor(R.color.s4));
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_digg_pressed, 0, 0, 0);
        } else {
            viewHolder.textView.setTextColor(res.getColor(R.color.s1));
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
        
        // The badge padding and background are reapplied on every bind. 4 dp is converted to
        // pixels at the screen density, so it becomes 8 px at density 2.
        int newMsgPadding = (int)UIUtils.dip2Px(context, 4.0F);
        viewHolder.newMsgView.setPadding(newMsgPadding, 0, newMsgPadding, 0);
        viewHolder.newMsgView.setBackgroundResource(R.drawable.update_new_msg_bg);
        viewHolder.nameLayout.setVisibility(View.VISIBLE);

        // An out-of-range preference falls back to index 0. A preference of 5 gives 18 sp, and 3
        // gives 21 sp.
        int fontSized = appData.getFontSizePref();
        if (fontSized < 0 || fontSized > 3)
            fontSized = 0;
        
        int fontSize = fontSizeNormal[fontSized];
        viewHolder.textView.setTextSize(fontSize);        
        avatarImageLoader.bindAvatar(viewHolder.avatarView, msg.avatarUrl);
        
        // System rows hide the name line, the description and the pro badge and show the system
        // label instead. Other rows swap these back, since views are shared between both kinds.
        if (isSystemSession) {
            bindHolderState(false, viewHolder);
            viewHolder.nameLine.setVisibility(View.GONE);
            viewHolder.systemLabel.setVisibility(View.VISIBLE);
        	viewHolder.descriptionView.setVisibility(View.GONE);
            viewHolder.proUserIcon.setVisibility(View.GONE);
        } else {
            viewHolder.systemLabel.setVisibility(View.GONE);
            viewHolder.nameLine.setVisibility(View.VISIBLE);
            viewHolder.proUserIcon.setVisibility(msg.isProUser ? View.VISIBLE : View.GONE);
            viewHolder.nameView.setText(String.valueOf(msg.userName));
            bindHolderState(false, viewHolder);
            // Outside list type 3 the description text is updated, but in both branches the view
            // ends up hidden.
            if (listType != 3) {
                viewHolder.descriptionView.setText(msg.description);
                viewHolder.descriptionView.setVisibility(View.GONE);
            } else {
                viewHolder.descriptionView.setVisibility(View.GONE);
            }
        }
        date.setTime(msg.sendTime * 1000L);
        viewHolder.timeView.setText(timeFormat.format(date));
        viewHolder.timeView.setVisibility(View.VISIBLE);

        // The new-message badge appears only in list type 1, and only for items marked new.
        if(listType == 1 && msg.isNew)
            viewHolder.newMsgView.setVisibility(View.VISIBLE);
        else
            viewHolder.newMsgView.setVisibility(View.GONE);
        
        boolean isUgc = msg.isCommentMessage();
        boolean isDigg = msg.isDiggMessage();
        // Text is shown only for comment, digg and system messages that have non-empty content.
        // Any other kind hides the text view even when it has content.
        boolean showText = isUgc || isDigg || isSystemSession;
        if (showText && !StringUtils.isEmpty(msg.content)) {
            viewHolder.textView.setVisibility(View.VISIBLE);
            // Comment rows show the comment text and digg rows show a fixed string, not the raw
            // content. Auto-linking is turned off for these rows, because a recycled row may carry
            // a different mask.
            if (isUgc || isDigg) {
                String mDesc = msg.content;
                if (isUgc)
                    mDesc = msg.getCommentText();
                else if (isDigg)
                    mDesc = context.getString(R.string.message_item_digg_text);
                viewHolder.textView.setAutoLinkMask(0);
                viewHolder.textView.setText(mDesc);
                // Plain rows take a click on the whole text view. Rich-text rows instead pass
                // textClickListener into the spannable that the comment service builds.
                if (!msg.hasRichText() || msg.getRichText() == null) {
                    viewHolder.textView.setOnClickListener(viewHolder.textClickListener);
                } else {
                    // If the service cannot be found, the plain text set above remains, but the
                    // span movement method is still installed and the row click is still removed.
                    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
                	if (commentModuleService != null) {
                		CharSequence charSequence = commentModuleService.createSpannableContent(context, msg.getRichText(), viewHolder.textClickListener, res.getColor(R.color.s1));
                		viewHolder.textView.setText(charSequence);
                	}
                    viewHolder.textView.setMovementMethod(SpanClickMovementMethod.getInstance());
                    // The view-level click is removed so that taps reach the spans through
                    // SpanClickMovementMethod.
                    viewHolder.textView.setOnClickListener(null);
                }          
            } else {
                // System rows get their links from setTextWithLinks with an empty tag, and no
                // row-level click.
                viewHolder.textView.setOnClickListener(null);
                AppDownloadUtils.setTextWithLinks(viewHolder.textView, msg.content, "");
            }
        } else 
            viewHolder.textView.setVisibility(View.GONE);

        // The preview block appears only for items with a positive groupId. Every other row hides
        // it completely.
        if (msg.groupId > 0) {
        	viewHolder.contentWrapper.setVisibility(View.VISIBLE);
        	viewHolder.commentIcon.setVisibility(msg.isTargetComment() ? View.VISIBLE : View.GONE);
            
            String contentText = msg.summary; // 文本摘要
            // hideText starts as true, so an ordinary post prefers its image. Only digg notices
            // and target-comment rows show text, and only when that text is non-empty.
            boolean hideText = true; // 是否隐藏文本摘要
            if (msg.isDiggNotice()) {
            	contentText = msg.content;
            	hideText = StringUtils.isEmpty(contentText);
            } else if (msg.isTargetComment()) {
            	contentText = msg.getTargetCommentText();
            	hideText = StringUtils.isEmpty(contentText);
            }            
            
            ImageInfo image = msg.getImageInfo();
            // Rows that target a comment never show an image. Other rows need image, gif or video
            // content plus a non-null ImageInfo.
            boolean showImage = !msg.isTargetComment() && (msg.isImage() || msg.isGif() || msg.isVideo()) && image != null; // 是否显示图片
            
			// Three cases show how the choice works. A plain image post has hideText true and an
			// image, so the thumbnail shows. A digg notice with non-empty content has hideText
			// false and shows the text even when it has an image. A target-comment row never has
			// showImage, so it always shows text, possibly empty.
			if (hideText && showImage) {	// 显示图片,隐藏文本摘要
				// When the cache already holds the key, the view is filled directly. Otherwise the
				// old bitmap is cleared before the asynchronous load starts, so a recycled row
				// does not keep showing the previous item's image.
				if (contentImageLoader.bindCachedImage(viewHolder.contentImageView, image.mKey)) {
				} else {
					viewHolder.contentImageView.setImageBitmap(null);
					contentImageLoader.bindImage(viewHolder.contentImageView, msg.getImageInfo(), false);
				}
				// The overlay icon marks gif or video content. Plain images hide it, since a
				// recycled row may still show it.
				if (msg.isGif()) {
					viewHolder.contentTypeIcon.setImageResource(R.drawable.btn_gif);
					viewHolder.contentTypeIcon.setVisibility(View.VISIBLE);
				} else if (msg.isVideo()) {
					viewHolder.contentTypeIcon.setImageResource(R.drawable.bg_video_play_normal);
					viewHolder.contentTypeIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.contentTypeIcon.setVisibility(View.GONE);
				}

				viewHolder.contentImageView.setVisibility(View.VISIBLE);
				viewHolder.contentPrevView.setVisibility(View.GONE);
			} else {	// 显示文本摘要,隐藏图片
				viewHolder.contentPrevView.setText(contentText);
				viewHolder.contentPrevView.setVisibility(View.VISIBLE);
				viewHolder.contentImageView.setVisibility(View.GONE);
				viewHolder.contentTypeIcon.setVisibility(View.GONE);
			}
        } else {
        	viewHolder.contentWrapper.setVisibility(View.GONE);
        }
        
        // grayed is read only here. A grayed non-system row gets the night colour filter, and
        // every other row has its filter cleared.
        if (viewHolder.grayed && !isSystemSession) {
            viewHolder.avatarView.setColorFilter(nightColorFilter);
        } else
            viewHolder.avatarView.setColorFilter(null);

        // System rows hide the avatar and clear its tag. Other rows make it visible again and
        // rebind it.
        if(isSystemSession) {
            viewHolder.avatarView.setTag(null);
            viewHolder.avatarView.setVisibility(View.GONE);
        } else { 
        	viewHolder.avatarView.setVisibility(View.VISIBLE);
        	avatarImageLoader.bindAvatar(viewHolder.avatarView, msg.avatarUrl);
        }
        
        // The delete button is hidden with INVISIBLE rather than GONE, so it keeps its space and
        // the row layout does not shift when delete mode is toggled.
        if (deleteMode && msg.isDeletable()) {
        	viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.deleteButton.setVisibility(View.INVISIBLE);
        }
        // selectState 1 means the item is selected, the same value getSelectedMessages collects.
        viewHolder.deleteButton.setSelected(msg.selectState == 1);
        return convertView;
    }
    
    private void saveLastMessage(MessageItem msg) {
		if (PatchProxy.isSupport(new Object[] { msg }, this, redirector, false, 1868, new Class[] { MessageItem.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { msg }, this, redirector, false, 1868, new Class[] { MessageItem.class }, Void.TYPE);
			return;
		}
		
		// A null message writes nothing and leaves savedLast unchanged. savedLast is set before
		// the write, so a failed write is not retried until the next data-set change.
		if (msg != null) {
			savedLast = true;
			SharedPrefHelper helper = SharedPrefHelper.from(context, "filename");
			String id = msg.id;
			long sendTime = msg.sendTime;
			String content = msg.content;
			helper.put("id", (Object) id);
			helper.put("sendtime", Long.valueOf(sendTime));
			helper.putString("content", content);
			// The id, send time and content are written under the keys id, sendtime and content,
			// then committed together.
			helper.commit();
		}
    }
    
	@Override
	public void notifyDataSetChanged() {
		if (PatchProxy.isSupport(new Object[0], this, redirector, false, 1869, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, redirector, false, 1869, new Class[0], Void.TYPE);
			return;
		}		
		
		// Clearing the flag after every data change lets the next drawing of the last system row
		// save it again, for example after newer messages arrive.
		super.notifyDataSetChanged();
		savedLast = false;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if (PatchProxy.isSupport(new Object[] { view }, this, redirector, false, 1870, new Class[] { View.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { view }, this, redirector, false, 1870, new Class[] { View.class }, Void.TYPE);
			return;
		}		
		
		// Only message rows are cleared. Text and comment rows keep their message until they are
		// bound again.
		Object tag = view.getTag();
		if (tag instanceof MessageViewHolder) {
			MessageViewHolder viewHolder = (MessageViewHolder) tag;
			viewHolder.message = null;
			// Both the avatar's tag and its drawable are cleared, so the scrapped row holds no
			// image until it is bound again.
			viewHolder.avatarView.setTag(null);
			viewHolder.avatarView.setImageDrawable(null);
		}
	}
    
    /**
     * The loaders keep running while paused; they are paused only in onStop.
     */
    @Override
    public void onPause() {
        
    }

    @Override
    public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, redirector, false, 1873, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, redirector, false, 1873, new Class[0], Void.TYPE);
			return;
		}			
        
		// Restarts both loaders after onStop paused them.
		avatarImageLoader.resume();
        contentImageLoader.resume();
    }

    @Override
    public void onStop() {
		if (PatchProxy.isSupport(new Object[0], this, redirector, false, 1874, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, redirector, false, 1874, new Class[0], Void.TYPE);
			return;
		} 	        
    
		avatarImageLoader.pause();
        contentImageLoader.pause();
    }

    @Override
    public void onDestroy() {
		if (PatchProxy.isSupport(new Object[0], this, redirector, false, 1875, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, redirector, false, 1875, new Class[0], Void.TYPE);
			return;
		} 	        
    
		// Stops both loaders, then empties the cache they share.
		avatarImageLoader.stop();
        contentImageLoader.stop();
        resetHelper.clear();
    }
    
    @Override
    public void setDeleteMode(boolean deleteMode) {
		if (PatchProxy.isSupport(new Object[] { Byte.valueOf(deleteMode ? (byte) 1 : (byte) 0) }, this, redirector, false, 1876, new Class[] { Boolean.TYPE }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { Byte.valueOf(deleteMode ? (byte) 1 : (byte) 0) }, this, redirector, false, 1876, new Class[] { Boolean.TYPE }, Void.TYPE);
			return;
		} 
    	
    	// Every item's selection is reset to 0 whichever way the mode changes, so delete mode
    	// always starts with nothing selected. The refresh that follows also clears savedLast.
    	this.deleteMode = deleteMode;
    	int count = items2.size();
    	for (int i = 0; i < count; i++) {
    		MessageItem msg = items2.get(i);
    		msg.selectState = 0;
    	}
    	
    	this.notifyDataSetChanged();
    }
    
    /**
     * Builds a new list of the items with selectState 1, in adapter order. The list is empty when
     * nothing is selected.
     */
    public List<MessageItem> getSelectedMessages() {
		if (PatchProxy.isSupport(new Object[0], this, redirector, false, 1877, new Class[0], List.class)) {
			return (List<MessageItem>)PatchProxy.accessDispatch(new Object[0], this, redirector, false, 1877, new Class[0], List.class);
		}     	
    	
    	int count = items2.size();
    	List<MessageItem> selectedItems = new ArrayList<MessageItem>();
    	for (int i = 0; i < count; i++) {
    		MessageItem msg = items2.get(i);
    		if (msg.selectState == 1)
    			selectedItems.add(msg);
    	}
    	return selectedItems;
    }
    
    /**
     * The callbacks that all row holders forward to. In onItemAction, a groupId of -1 marks a tap
     * on a message that targets a comment.
     */
    public static interface MessageActionListener {
        public void onItemAction(long groupId, long itemId, long adId[], boolean isVideo);
        public void onUserAction(long userId, String userName, String avatar);
        public void onMoreAction(View view, MessageItem msg);
        public void onMessageLongClick(MessageItem msg);
    }
    
    /**
     * Static holder for system rows. It reaches nothing in the adapter except the listener passed
     * to it.
     */
    public static class TextViewHolder {
        public static ChangeQuickRedirect redirector;
        private TextView contentView;
        private TextView timeView;
        private TextView nameView;
        private SimpleDraweeView avatarView;
        /**
         * Marks that the name text and system avatar have been set. They are the same for every
         * system row, so each holder sets them once on its first bind.
         */
        private boolean labelSet = false;
        private MessageItem message;
        private MessageActionListener listener;

        private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        	public static ChangeQuickRedirect redirector;

        	@Override
        	public boolean onLongClick(View v) {
        		if (PatchProxy.isSupport(new Object[] { v }, this, redirector, false, 1901, new Class[] { View.class }, Boolean.TYPE)) {
					return (Boolean)PatchProxy.accessDispatch(new Object[] { v }, this, redirector, false, 1901, new Class[] { View.class }, Boolean.TYPE);
				}
        		
                // Returns false when there is no listener or message, so the view's default
                // long-press handling still runs.
                if (listener != null && message != null) {
                    listener.onMessageLongClick(message);
                    return true;
                }
                return false;
        	}
        };
        
        /**
         * 点击事件处理
         */
        final View.OnClickListener clickListener = new View.OnClickListener() {
			public static ChangeQuickRedirect redirector;

			@Override
			public void onClick(View v) {
				if (PatchProxy.isSupport(new Object[] { v }, this, redirector, false, 1832, new Class[] { View.class }, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[] { v }, this, redirector, false, 1832, new Class[] { View.class }, Void.TYPE);
					return;
				}				
				
	            // Taps do nothing without a listener or message, or when the message has no
	            // positive groupId. For example, a groupId of 0 is ignored.
	            if (listener == null || message == null || message.groupId <= 0) {
					return;
				}
	            
				long msgGroupId = message.groupId;
				long msgId = message.itemId;
				long adId[] = message.adIds;
                // Messages that target a comment report groupId -1, while the item id and ad ids
                // are passed through unchanged.
                if (message.isTargetComment())
                    msgGroupId = -1;
				 
                listener.onItemAction(msgGroupId, msgId, adId, message.isImage());
			}
		};
        
        TextViewHolder(MessageActionListener listener) {
            this.listener = listener;
        }
        
		/**
		 * Stores the message for the listeners, then sets the time and the content, with links
		 * tagged click_system_link.
		 */
		private void bindSystemMessage(MessageItem msg, String date) {
			if (PatchProxy.isSupport(new Object[] { msg, date }, this, redirector, false, 1713, new Class[] { MessageItem.class, String.class }, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[] { msg, date }, this, redirector, false, 1713, new Class[] { MessageItem.class, String.class }, Void.TYPE);
				return;
			}			

			message = msg;
			timeView.setText(date);
			AppDownloadUtils.setTextWithLinks(contentView, msg.content, "click_system_link");
			
			// Runs once per holder, so reused system rows skip the fixed label and avatar setup.
			if (!labelSet) {
				nameView.setText(R.string.system_msg_label);
				nameView.setVisibility(View.GONE);
				avatarView.setImageResource(R.drawable.system_session);
				labelSet = true;
			}
		}
    }

    /**
     * Inner holder for message rows. Its listener objects are built with the holder itself and
     * reach the row through its message and convertView fields.
     */
    public class MessageViewHolder {
    	View deleteButton;
        ImageView avatarView;
        ImageView proUserIcon;
        View nameLayout;
        TextView nameView;
        TextView systemLabel;
        View nameLine;
        TextView descriptionView;
        TextView textView;
        View contentWrapper;
        View convertView;
        TextView newMsgView;
        View updateLayout;
        TextView timeView;
        MessageItem message;
        boolean grayed = false;
        ActionAnimView diggAnimView;
        TextView contentPrevView;
		ImageView contentImageView;
		ImageView contentTypeIcon;

        /**
         * 长按事件处理
         */
        final View.OnLongClickListener longClickListener = new RoomController(this);
        
        /**
         * 内容区域点击事件
         */
        final View.OnClickListener contentClickListener = new MessageContentClickListener(this);
        
        /**
         * 用户头像点击事件
         */
        final View.OnClickListener avatarClickListener = new MessageAvatarClickListener(this);
        
        /**
         * 用户名区域点击事件
         */
        final View.OnClickListener nameClickListener = new MessageNameClickListener(this);
        
        /**
         * 文本点击事件
         */
        final  View.OnClickListener textClickListener = new MessageTextClickListener(this);
        
        /**
         * 删除键点击事件
         */
        final View.OnClickListener deleteClickListener = new MessageDeleteClickListener(this);
        
        /**
         * Shown only for target-comment rows inside the preview block.
         */
        View commentIcon;
        
    	final MessageActionListener listener;
    	public MessageViewHolder(MessageActionListener listener) {
    		this.listener = listener;
    	}
    }
    
    /**
     * An inner, non-static class, so bindData can use the adapter's loaders, shared Date,
     * formatter and context.
     */
    public class CommentViewHolder {
        public static ChangeQuickRedirect redirector;
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView textView;
        private SimpleDraweeView contentImageView;
        private ImageView gifIcon;
        private ImageView videoIcon;
        private TextView commentIcon;
        private View updateLayout;
        private ImageView proUserIcon;
        private TextView contentPrevView;
        private MultiImageGrid imageGrid;
        private View infoLayout;
        private MessageItem message;

        private MessageActionListener listener;
        
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        	public static ChangeQuickRedirect redirector;

        	@Override
        	public boolean onLongClick(View v) {
        		if (PatchProxy.isSupport(new Object[] { v }, this, redirector, false, 1797, new Class[] { View.class }, Boolean.TYPE)) {
					return (Boolean)PatchProxy.accessDispatch(new Object[] { v }, this, redirector, false, 1797, new Class[] { View.class }, Boolean.TYPE);
				}				
        		
                // Always returns true, so the long press is consumed even when there is no
                // listener or message to report.
                if (listener != null && message != null) {
                    listener.onMessageLongClick(message);
                }
                return true;
                }
        	};
        
        final View.OnClickListener contentClickListener = new View.OnClickListener() {
			public static ChangeQuickRedirect redirector;

			@Override
			public void onClick(View v) {
				if (PatchProxy.isSupport(new Object[] { v }, this, redirector, false, 1718, new Class[] { View.class }, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[] { v }, this, redirector, false, 1718, new Class[] { View.class }, Void.TYPE);
					return;
				}				
				
                // Unlike the text row, this runs for any groupId, so items without a group still
                // reach onItemAction.
                if (listener == null || message == null)
                    return;
                
				
				long msgGroupId = message.groupId;
				long msgId = message.itemId; 
				long adId[] = message.adIds;
                // Messages that target a comment report groupId -1, the same rule the text row
                // uses.
                if (message.isTargetComment())
                    msgGroupId = -1;
                
                listener.onItemAction(msgGroupId, msgId, adId, message.isImage());
			}
		};
		
		/**
		 * 用户头像点击事件处理
		 */
		
        final View.OnClickListener avatarClickListener = new View.OnClickListener() {
			public static ChangeQuickRedirect redirector;

			@Override
			public void onClick(View v) {
				if (PatchProxy.isSupport(new Object[] { v }, this, redirector, false, 1799, new Class[] { View.class }, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[] { v }, this, redirector, false, 1799, new Class[] { View.class }, Void.TYPE);
					return;
				}					
				
				// Reports the author's id, name and avatar URL from the message bound last.
				listener.onUserAction(message.userId, message.userName, message.avatarUrl);
			}
		};
		
        final View.OnClickListener moreClickListener = new View.OnClickListener() {
			public static ChangeQuickRedirect redirector;

			@Override
			public void onClick(View v) {
				if (PatchProxy.isSupport(new Object[] { v }, this, redirector, false, 1756, new Class[] { View.class }, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[] { v }, this, redirector, false, 1756, new Class[] { View.class }, Void.TYPE);
					return;
				}				
				
                // Comment messages record a tracking event and open more actions anchored on the
                // text view. Every other kind behaves exactly like a content tap.
                if (listener != null && message != null) {
                    if (message.isCommentMessage()) {
                        EventTracker.getInstance().onEvent(MessageAdapter.this.context, "more_actions", "my_message");
                        listener.onMoreAction(textView, message);
                    } else {
                        contentClickListener.onClick(v);
                    }
                }
            }
        };
        
        CommentViewHolder(MessageActionListener listener) {
            this.listener = listener;
        }
        
        /**
         * 绑定数据 
         */
        private void bindData(MessageItem msg) {
			// Stores the message for the listeners, then fills the author, the time, the text, the
			// preview, the icons, one preview image and the image grid. Each view's visibility is
			// set explicitly on every call.
			if (PatchProxy.isSupport(new Object[] { msg }, this, redirector, false, 1755, new Class[] { MessageItem.class }, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[] { msg }, this, redirector, false, 1755, new Class[] { MessageItem.class }, Void.TYPE);
				return;
			}    	
			
            message = msg;
            avatarImageLoader.bindAvatar(avatarView, msg.avatarUrl);
            nameView.setText(msg.userName);
            date.setTime(msg.sendTime * 1000L);
            String time = timeFormat.format(date);
            timeView.setText(time);

            String category_name = null;
            // A missing key raises JSONException, which is caught and leaves category_name null.
            // The tagged preview below is then skipped.
            try {
                category_name = msg.extra.getString("category_name");
            } catch (JSONException e) {
            }

            // The summary is the default preview text. It is replaced below for digg and comment
            // messages.
            contentPrevView.setText(msg.summary);

            // Digg rows show the description as the main text, hidden when empty, and the content
            // as the preview.
            if (msg.isDiggMessage()) {
                if (StringUtils.isEmpty(msg.description)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(msg.description);
                }
                contentPrevView.setText(msg.content);
            } else if (msg.isCommentMessage()) {
                if (StringUtils.isEmpty(msg.content)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(msg.content);
                    }

                String contentText = msg.summary;
                // For these three type codes, the preview shows the target comment's text instead
                // of the summary.
                if (msg.type == 35 || msg.type == 34 || msg.type == 32) {
                    contentText = msg.getTargetCommentText();
                }
                
                // A category tag is added to the preview only when the message does not target a
                // comment and a category name was found.
                if (!msg.isTargetComment() && !TextUtils.isEmpty(category_name)) {
                	Spannable span = FeedTagHolder.buildTagSpannableFromContext(MessageAdapter.this.context, category_name, contentText, null, null);
                    contentPrevView.setText(span);
                } else {
                    contentPrevView.setText(contentText);
                }
            }

            if (msg.isTargetComment())
                commentIcon.setVisibility(View.VISIBLE);
            else
                commentIcon.setVisibility(View.GONE);

            if (msg.isProUser) {
                proUserIcon.setVisibility(View.VISIBLE);
            } else {
                proUserIcon.setVisibility(View.GONE);
                }
            
            // The preview image is chosen in order: the first thumbnail of a multi-image group,
            // then the cover image, then the single image. Only the single-image path shows the
            // gif and video icons.
            if (msg.hasMultiImages()) {
                // An empty thumbnail list, or a null first entry, hides the image and both icons.
                if (!CollectionUtils.isEmpty(msg.imageGroup.mThumbImageInfos)) {
                    ImageInfo imageInfo = msg.imageGroup.mThumbImageInfos.get(0);
                    if (imageInfo != null) {
                        contentImageView.setVisibility(View.VISIBLE);
                        contentImageLoader.bindImage(contentImageView, imageInfo, false);
                        gifIcon.setVisibility(View.GONE);
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        contentImageView.setVisibility(View.GONE);
                        gifIcon.setVisibility(View.GONE);
                        videoIcon.setVisibility(View.GONE);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                    gifIcon.setVisibility(View.GONE);
                    videoIcon.setVisibility(View.GONE);
                }
            } else if (msg.hasCoverImage()) {
                ImageInfo imageInfo = msg.getCoverImage();
                if (imageInfo != null) {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageLoader.bindImage(contentImageView, imageInfo, false);
                    gifIcon.setVisibility(View.GONE);
                    videoIcon.setVisibility(View.GONE);
                } else {
                    contentImageView.setVisibility(View.GONE);
                    gifIcon.setVisibility(View.GONE);
                    videoIcon.setVisibility(View.GONE);
                }
            } else {
                // The same rule as message rows: rows that target a comment never show an image,
                // and others need image, gif or video content with a non-null ImageInfo.
                ImageInfo image = msg.getImageInfo();
                boolean showImage = !msg.isTargetComment() && (msg.isImage() || msg.isGif() || msg.isVideo()) && image != null; // 是否显示图片
                if (showImage) {
                    contentImageView.setVisibility(View.VISIBLE);
                    // On a cache hit the view is filled directly. Otherwise the stale bitmap is
                    // cleared before the load, so a recycled row does not flash its earlier image.
                    if (contentImageLoader.bindCachedImage(contentImageView, image.mKey)) {
        				} else {
                        contentImageView.setImageBitmap(null);
                        contentImageLoader.bindImage(contentImageView, msg.getImageInfo(), false);
        				}
                    	
                    if (msg.isVideo()) {
                        videoIcon.setVisibility(View.VISIBLE);
                        gifIcon.setVisibility(View.GONE);
                    } else if (msg.isGif()) {
                        gifIcon.setVisibility(View.VISIBLE);
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        gifIcon.setVisibility(View.GONE);
                        videoIcon.setVisibility(View.GONE);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                    gifIcon.setVisibility(View.GONE);
                    videoIcon.setVisibility(View.GONE);
                }
            }

            // The grid needs both thumbnail and large image lists to be non-empty. Digg messages
            // hide it even when both exist.
            if (msg.imageGroup != null && !CollectionUtils.isEmpty(msg.imageGroup.mThumbImageInfos) && !CollectionUtils.isEmpty(msg.imageGroup.mLargeImageInfos)) {
                if (!msg.isDiggMessage()) {
                    imageGrid.setVisibility(View.VISIBLE);
                    // The image-loading preference is read fresh on every bind and passed to the
                    // grid.
                    int netMode = AppData.inst().getLoadImagePref();
                    imageGrid.bindImages(msg.imageGroup.mThumbImageInfos, msg.imageGroup.mLargeImageInfos, null, 1, 1, netMode);
                } else
                    imageGrid.setVisibility(View.GONE);
            } else {
                imageGrid.setVisibility(View.GONE);
            }
    }
        
        /**
         * Tapping any grid image does what moreClickListener does with the grid as the view: more
         * actions for comment messages, and a content tap otherwise.
         */
        final MultiImageGrid.OnMultiImageClickListener imageClickListener = new MultiImageGrid.OnMultiImageClickListener() {
			public static ChangeQuickRedirect redirector;

			@Override
			public void onItemClick(int position) {
				if (PatchProxy.isSupport(new Object[] { Integer.valueOf(position) }, this, redirector, false, 1826, new Class[] { Integer.TYPE }, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[] { Integer.valueOf(position) }, this, redirector, false, 1826, new Class[] { Integer.TYPE }, Void.TYPE);
					return;
				}				
				
                moreClickListener.onClick(imageGrid);
            }
        };
    }
}
