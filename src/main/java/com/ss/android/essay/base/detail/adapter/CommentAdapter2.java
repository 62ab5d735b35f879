/*
 * Adapts an essay's comments into a single list view. The rows run in this order: an essay footer
 * row at position 0, an optional essay header row, then comment rows laid out by the CommentMode.
 * TRIPLE_SECTION has friend, hot and recent sections, each with a title row, and load-more footers
 * where more comments exist. DUAL_SECTION has hot and recent sections. NORMAL is a flat list of
 * recent comments. getCount, getItemViewType and getCommentAt must agree on this layout. In
 * TRIPLE_SECTION mode they share the friendSectionEnd and hotSectionEnd bounds, which
 * notifyDataSetChanged recomputes after the lists or has-more flags change. Per-row holders handle
 * clicks, digging, sharing and theming.
 */
package com.ss.android.essay.base.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.ies.uikit.lifecycle.LifecycleListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.stats.EventLogger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EssayAppData;
import com.ss.android.essay.base.detail.CommentTextBuilder;
import com.ss.android.essay.base.detail.ui.DetailCallback;
import com.ss.android.essay.base.event.CommentShareEvent;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.base.feed.data.ShareData;
import com.ss.android.essay.base.spam.SpamReportDialog;
import com.ss.android.essay.base.widget.CommentMovementMethod;
import com.ss.android.newmedia.AppData;
import com.ss.android.newmedia.UrlUtils;
import com.ss.android.newmedia.app.HostActivity;
import com.ss.android.sdk.ContentItem;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.app.CommentActionTask;
import com.ss.android.sdk.app.ListSession;
import com.ss.android.sdk.app.ListSessionManager;
import com.ss.android.sdk.app.SessionListAdapter;
import com.ss.android.sdk.app.SessionViewHolder;
import com.ss.android.sdk.app.TimeFormatter;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.model.Comment;
import com.ss.android.sdk.view.ActionAnimView;
import com.ss.android.theme.ThemeMode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends SessionListAdapter implements MessageHandler.Callback, LifecycleListener {
	
	/**
	 * Row kinds reported by getItemViewType. ITEM_VIEW_TYPE_COUNT must stay one above the largest
	 * value, because the list recycles views per type and getView casts each recycled row's tag by
	 * its type.
	 */
	private static final int ITEM_VIEW_TYPE_COMMENT = 0;
	private static final int ITEM_VIEW_TYPE_SECTION = 1;
	private static final int ITEM_VIEW_TYPE_SECTION_FOOTER = 2;
	private static final int ITEM_VIEW_TYPE_ESSAY_HEADER = 3;
	private static final int ITEM_VIEW_TYPE_ESSAY_FOOTER = 4;
	private static final int ITEM_VIEW_TYPE_COUNT = 5;
	
	private Essay essay;
	private FeedItem essayHeader;
	private EssayHeaderHolder headerHolder;
	private EssayFooterHolder footerHolder;
	
	/**
	 * Total number of comments on the essay. Only the recent section title in DUAL_SECTION mode
	 * uses it, to compute the count it shows.
	 */
	int totalCount;
	/**
	 * Per-section load state read when a load-more footer is drawn. A loading flag shows the
	 * loading text. A nonzero error code shows an error text once, and the footer then resets it
	 * to 0.
	 */
	boolean friendLoading = false;
	boolean hotLoading = false;
	boolean friendHasMore = false;
	boolean hotHasMore = false;
	int friendError = 0;
	int hotError = 0;

	/**
	 * Comment lists for each section. They are stored by reference, so the caller's list and this
	 * adapter share contents.
	 */
	protected List<Comment> recentComments = new ArrayList<Comment>();
	protected List<Comment> friendComments = new ArrayList<Comment>();
	protected List<Comment> hotComments = new ArrayList<Comment>();
	/**
	 * End positions of the friend and hot sections in TRIPLE_SECTION mode, counted after the essay
	 * footer and header rows. Each end is exclusive. They are cached until sectionsValid is
	 * cleared.
	 */
	int friendSectionEnd = 0;
	int hotSectionEnd = 0;
	boolean sectionsValid = false;
	
	/**
	 * Passed as the "use_anim" extra on the profile and browser intents that openUserProfile
	 * starts.
	 */
	protected boolean useAnim = false;
	
	public static interface HeaderCallback {
	}
	
	/**
	 * Receives load-more requests from a section footer. The argument is true for the friend
	 * section and false for the hot section.
	 */
	public interface LoadMoreListener {
		public void onLoadMore(boolean isFriendSection);
	}
	
	protected String requestKey;

	private boolean showHeaderActions = true;

	/**
	 * Section layout of the comment rows; see getCount and getItemViewType for how each mode lays
	 * out positions.
	 */
	public static enum CommentMode {
		NORMAL,
		DUAL_SECTION,
		TRIPLE_SECTION
	}
	
	final CommentMode mode;
	final boolean allowReply;
	
	protected LoadMoreListener loadMoreListener;
	
	protected Context context;
	/**
	 * Handler whose messages come back to handleMsg; it is also given to CommentActionTask when a
	 * digg or bury is sent.
	 */
	MessageHandler handler = new MessageHandler(this);
	
	/**
	 * Set only when the context is a HostActivity; showMessage then uses its own toast instead of
	 * the generic UIUtils toast.
	 */
	HostActivity host;
	protected AppData settings;
	LayoutInflater inflater;
	protected final ColorFilter avatarColorFilter;
	protected final HeaderCallback listener;
	TimeFormatter timeFormatter;
	/**
	 * Day and night colors, resolved once here so that theme switches only pick between stored
	 * values.
	 */
	final int nicknameColor;
	final int timeColor;
	final ColorStateList diggTextColors;
	final int animColor;
	final int contentColor;
	final int nicknameColorNight;
	final int timeColorNight;
	final ColorStateList diggTextColorsNight;
	final int animColorNight;
	final int contentColorNight;
	
	/**
	 * Format strings filled with a single count: digg counts on comment rows, and section sizes in
	 * DUAL_SECTION titles.
	 */
	protected final String diggFormat;
	final String sectionFormat;
	final String sectionTopFormat;
	/**
	 * Resource switch: when false, the last hot comment row in DUAL_SECTION mode hides its
	 * divider.
	 */
	final boolean showLastHotDivider;
	
	DetailCallback detailCallback;
	
	/**
	 * Item the comments belong to. Only when it is an Essay does the adapter mark the essay
	 * author's comments and allow sharing.
	 */
	ContentItem source;
	
	/**
	 * Resolves all resources once up front. stateCallback is only stored in detailCallback, and
	 * listener only in listener.
	 */
	public CommentAdapter2(Context context, CommentMode mode, boolean allowReply, HeaderCallback listener,
			DetailCallback stateCallback) {
		super();
		this.mode = mode;
		this.allowReply = allowReply;
		this.context = context;
		if (this.context instanceof HostActivity) {
			host = (HostActivity) this.context;
		}
		settings = AppData.getInstance();
		inflater = LayoutInflater.from(context);
		
		avatarColorFilter = AppData.getNightColorFilter();
		this.listener = listener;
		
		timeFormatter = new TimeFormatter(context);
		
		Resources res = context.getResources();
		nicknameColor = res.getColor(R.color.ss_comment_nickname);
		timeColor = res.getColor(R.color.ss_comment_time);
		diggTextColors = res.getColorStateList(R.color.ss_comment_digg_text);
		animColor = res.getColor(R.color.s4);
		contentColor = res.getColor(R.color.ss_comment_content);
		nicknameColorNight = res.getColor(R.color.ss_comment_nickname_night);
		timeColorNight = res.getColor(R.color.ss_comment_time_night);
		diggTextColorsNight = res.getColorStateList(R.color.ss_comment_digg_text_night);
		animColorNight = res.getColor(R.color.s4_night);
		contentColorNight = res.getColor(R.color.ss_comment_content_night);
		
		diggFormat = res.getString(R.string.ss_comment_digg_fmt);
		sectionFormat = res.getString(R.string.ss_comment_section_fmt);
		sectionTopFormat = res.getString(R.string.ss_comment_section_top_fmt);
		showLastHotDivider = res.getBoolean(R.bool.comment_adapter2_show_last_hot_cell_divider);
		
		this.detailCallback = stateCallback;
	}
	
	public void setDetailCallback(DetailCallback detailCallback) {
		this.detailCallback = detailCallback;
	}
	
	public void setSource(ContentItem source) {
		this.source = source;
	}
	
	/**
	 * 
	 * @param comments null convert to empty list
	 */
	public void setRecentComments(List<Comment> comments) {
		if (comments == null)
			recentComments = new ArrayList<Comment>();
		else
			recentComments = comments;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * As with recent comments, null becomes a new empty list, so size checks elsewhere never meet
	 * null.
	 */
	public void setHotComments(List<Comment> comments) {
		if (comments == null)
			hotComments = new ArrayList<Comment>();
		else
			hotComments = comments;
	}

	public void setEssayHeader(FeedItem header) {
		this.essayHeader = header;
	}
	public void setEssay(Essay essay) {
		this.essay = essay;
	}
	
	/**
	 * True only when all three section lists are empty; the header and footer rows don't count.
	 */
	public boolean hasNoComments() {
		return recentComments.size() == 0 && friendComments.size() == 0 && hotComments.size() == 0;
	}

	/**
	 * Counts rows per mode, plus one for the header when essayHeader is set and one for the footer
	 * at position 0. Example in TRIPLE_SECTION mode: 3 friend comments with more available give
	 * 3+1+1=5; 2 hot comments with none more give 3; 4 recent comments give 5. With a header that
	 * is 14, and the footer makes 15. Empty sections add no title row at all.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mode == CommentMode.TRIPLE_SECTION) {
			if (!friendComments.isEmpty()) {
				count += friendComments.size() + 1;
				if (friendHasMore) { count++; }
			}
			if (!hotComments.isEmpty()) {
				count += hotComments.size() + 1;
				if (hotHasMore) { count++; }
			}
			if (!recentComments.isEmpty()) {
				count += recentComments.size() + 1;
			}
			if (essayHeader != null) {
				count++; // header
			}
		} else if (mode == CommentMode.DUAL_SECTION) {
			if (!hotComments.isEmpty()) {
				count += hotComments.size() + 1;
			}
			if (!recentComments.isEmpty()) {
				count += recentComments.size() + 1;
			}
			if (essayHeader != null) {
				count++; // header
			}
		} else {
			count += recentComments.size();
			if (essayHeader != null) {
				count++; // header
			}
		}
		// Footer row at position 0, present in every mode and even with no comments.
		++count;
		return count;
	}
	
	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}
	
	/**
	 * Caches the TRIPLE_SECTION bounds; other modes compute their bounds inline. Example: 3 friend
	 * comments with more available give 3+1=4, then 5 for the footer row, so friendSectionEnd=5.
	 * Then 2 hot comments with no more give 5+2+1=8, so hotSectionEnd=8. The recent title row is
	 * then at 8.
	 */
	protected void computeSectionBounds() {
		if (sectionsValid)
			return;
		if (mode != CommentMode.TRIPLE_SECTION) {
			return;
		}
		int pos = friendComments.isEmpty() ? 0 : friendComments.size() + 1;
		// The footer row is added only when the friend section exists (pos > 0); an empty section
		// gets neither a title nor a footer.
		if (pos > 0 && friendHasMore) pos++;
		friendSectionEnd = pos;
		pos = hotComments.isEmpty() ? pos : pos + hotComments.size() + 1;
		if (pos > friendSectionEnd && hotHasMore) pos++;
		hotSectionEnd = pos;
		sectionsValid = true;
	}
	
	/**
	 * Removes the footer and header rows first, then resolves the rest against the section bounds.
	 * With the bounds from the computeSectionBounds example (5 and 8), 0 is the friend title and 1
	 * to 3 are friend comments. 4 is the friend load-more footer and 5 the hot title. 6 and 7 are
	 * hot comments, 8 is the recent title, and 9 on are recent comments.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ITEM_VIEW_TYPE_ESSAY_FOOTER;
		}
		
		position--;
		if (essayHeader != null) {
			if (position == 0) {
				return ITEM_VIEW_TYPE_ESSAY_HEADER;
			}
			position--;
		}
		
		if (mode == CommentMode.TRIPLE_SECTION) {
			computeSectionBounds();
			if (position > 0) {
				if (position < hotSectionEnd) {
					if (position < friendSectionEnd) {
						// The last row of a section is a footer only while that section has more;
						// otherwise it is a plain comment.
						if (position == friendSectionEnd - 1) {
							if (friendHasMore) {
								return ITEM_VIEW_TYPE_SECTION_FOOTER;
							} else {
								return ITEM_VIEW_TYPE_COMMENT;
							}
						}
						return ITEM_VIEW_TYPE_COMMENT;
					} else {
						if (position == friendSectionEnd) {
							return ITEM_VIEW_TYPE_SECTION;
						}
						if (position == hotSectionEnd - 1) {
							if (hotHasMore) {
								return ITEM_VIEW_TYPE_SECTION_FOOTER;
							} else {
								return ITEM_VIEW_TYPE_COMMENT;
							}
						}
						return ITEM_VIEW_TYPE_COMMENT;
					}
				}
				// Past the hot section: the first row is the recent title and the rest are recent
				// comments.
				return (position == hotSectionEnd) ? ITEM_VIEW_TYPE_SECTION : ITEM_VIEW_TYPE_COMMENT;
			} else {
				return ITEM_VIEW_TYPE_SECTION;
			}
		}

		// The bound is recomputed on each call. Example: 2 hot comments give hotSectionEnd=3, so 0
		// is the hot title, 1 and 2 are hot comments, 3 is the recent title and 4 on are recent
		// comments. With no hot comments the bound is 0, and only position 0 is a title.
		if (mode == CommentMode.DUAL_SECTION) {
			int hotSectionEnd = 0;
			if (!hotComments.isEmpty()) hotSectionEnd += hotComments.size() + 1;
			if (hotSectionEnd > 0 && position >= hotSectionEnd) {
				return position == hotSectionEnd ? ITEM_VIEW_TYPE_SECTION : ITEM_VIEW_TYPE_COMMENT;
			} else {
				return position == 0 ? ITEM_VIEW_TYPE_SECTION : ITEM_VIEW_TYPE_COMMENT;
			}
		}

		return ITEM_VIEW_TYPE_COMMENT;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return mode == CommentMode.NORMAL;
	}
	
	/**
	 * In section modes only comment rows are clickable; titles, load-more footers and the essay
	 * header and footer rows are not. In NORMAL mode every row, the footer included, is enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (mode == CommentMode.NORMAL) {
			return true;
		}
		computeSectionBounds();
		return getItemViewType(position) == ITEM_VIEW_TYPE_COMMENT;
	}

	@Override
	public Object getItem(int position) {
		return getCommentAt(position);
	}
	
	/**
	 * Maps a list position to its comment using the same layout as getItemViewType, and returns
	 * null for any non-comment row. Example with bounds 5 and 8 and no header: position 3 becomes
	 * relative 2 and gives friendComments[1]. Position 7 becomes 6 and gives hotComments[0].
	 * Position 10 becomes 9 and gives recentComments[0].
	 */
	public Comment getCommentAt(int position) {
		if (position < 0) {
			return null;
		}
		if (position == 0) {
			return null; // footer
		}
		if (essayHeader != null) {
			if (position == 1) {
				return null;  // header
			}
			position--;
		}
		position--;
		
		if (mode == CommentMode.TRIPLE_SECTION) {
			computeSectionBounds();
			if (position == hotSectionEnd) {
				return null; // section header
			}
			if (position > hotSectionEnd) {
				// Skips the hot section and the recent title row, so the shared lookup at the end
				// indexes recentComments.
				position -= hotSectionEnd + 1;
			} else if (position < friendSectionEnd) {
				position -= 1;
				if (position >= 0 && position < friendComments.size()) {
					return friendComments.get(position);
				} else {
					return null; // footer
				}
			} else {
				position -= friendSectionEnd + 1;
				if (position >= 0 && position < hotComments.size()) {
					return hotComments.get(position);
				} else {
					return null; // footer
				}
			}
		}
		
		if (mode == CommentMode.DUAL_SECTION) {
			// Same bound as in getItemViewType: 0 without hot comments, otherwise the hot size
			// plus its title row.
			int hotSectionEnd = hotComments.isEmpty() ? 0 : hotComments.size() + 1;
			if (position == 0 || position == hotSectionEnd) {
				return null; // section header
			}
			if (position < hotSectionEnd) {
				position -= 1;
				if (position < hotComments.size()) {
					return hotComments.get(position);
				} else {
					return null; // footer
				}
			}
			// Skips the hot rows and the recent title. With no hot comments this just removes the
			// title at 0, so relative 1 becomes recentComments[0].
			if (position >= hotSectionEnd) {
				position -= hotSectionEnd + 1;
			}
		}
		
		// Any position past the list end, including a negative NORMAL-mode index, is mapped to
		// null rather than throwing.
		if (position >= recentComments.size()) {
			return null;
		} else {
			return recentComments.get(position);
		}
	}
	
	/**
	 * Ids are positions, so a row's id changes whenever rows are inserted before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Marks the cached section bounds stale and rebuilds them before the list asks for counts and
	 * types. Callers must go through this method after changing lists or has-more flags, or
	 * TRIPLE_SECTION rows will be laid out against old bounds.
	 */
	@Override
	public void notifyDataSetChanged() {
		sectionsValid = false;
		computeSectionBounds();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Essay header and footer rows, and section title and footer rows, are handed to their own
	 * builders and returned early. Everything else is bound as a comment row. A recycled view for
	 * a comment row can be cast to CommentHolder because the list recycles per view type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		computeSectionBounds();
		
		View view = convertView;
		if (getItemViewType(position) == ITEM_VIEW_TYPE_ESSAY_HEADER) {
			return getEssayHeaderView(convertView);
		}
		if (getItemViewType(position) == ITEM_VIEW_TYPE_ESSAY_FOOTER) {
			view = getEssayFooterView(convertView);
			return view;
		}
		if (mode == CommentMode.TRIPLE_SECTION) {
			int itemViewType = getItemViewType(position);
			if (itemViewType == ITEM_VIEW_TYPE_SECTION) {
				view = getTripleSectionView(position, convertView, parent);
				return view;
			}
			if (itemViewType == ITEM_VIEW_TYPE_SECTION_FOOTER) {
				view = getSectionFooterView(position, convertView, parent);
				return view;
			}
		} else if (mode == CommentMode.DUAL_SECTION) {
			if (getItemViewType(position) == ITEM_VIEW_TYPE_SECTION) {
				view = getDualSectionView(position, convertView, parent);
				return view;
			}
		}
		
		CommentHolder holder;
		Comment comment;
		// Builds the row once and wires its click listeners to the holder. The listeners then read
		// holder.comment at click time, so rebinding a recycled row retargets them without
		// creating new listeners.
		if (view == null) {
			int layoutResId = getCommentRowLayout();
			view = inflater.inflate(layoutResId, parent, false);
			
			holder = new CommentHolder();
			holder.rootView = view;
			holder.divider = view.findViewById(R.id.divider);
			holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.ss_avatar);
			holder.proIconView = (ImageView)view.findViewById(R.id.pro_user_ic);   //专业用户标识
			holder.nameView = (TextView) view.findViewById(R.id.ss_user);
			holder.verifiedMarkView = view.findViewById(R.id.mark_v);
			holder.authorView = (TextView) view.findViewById(R.id.detail_author);
			holder.timeView = (TextView) view.findViewById(R.id.comment_time);
			holder.userContainer = view.findViewById(R.id.user_container);
			holder.diggLayout = view.findViewById(R.id.digg_layout);
			holder.diggCountView = (TextView) view.findViewById(R.id.digg_count);
			holder.contentView = (TextView) view.findViewById(R.id.ss_content);
			
			holder.hotImageView = (ImageView) view.findViewById(R.id.hot_comment_image);
			holder.shareView = (ImageView) view.findViewById(R.id.share_comment);
			holder.diggAnimView = (ActionAnimView) view.findViewById(R.id.digg_anim);

			if (holder.diggLayout != null) {
				holder.diggLayout.setOnClickListener(holder.diggClickListener);
			}
			holder.avatarView.setOnClickListener(holder.avatarClickListener);
			holder.nameView.setOnClickListener(holder.nameClickListener);
			holder.userContainer.setOnClickListener(holder.nameClickListener);
			
			holder.shareView.setOnClickListener(holder.shareClickListener);
			view.setTag(holder);
		} else {
			holder = (CommentHolder) view.getTag();
		}
		// The holder keeps the bound comment and position for click handlers, updateDiggState and
		// session recording.
		comment = getCommentAt(position); 
		holder.comment = comment;
		holder.position = position;
		
		if (comment == null) {
			Logger.w("CommentAdapter", "exception item is null");
		}
		
		if (comment.verified) {
			holder.verifiedMarkView.setVisibility(View.VISIBLE);
		} else {
			holder.verifiedMarkView.setVisibility(View.GONE);
		}
		
		// The "author" label appears only on comments whose user wrote the source essay. It is
		// made INVISIBLE rather than GONE, so the row layout keeps its space.
		if (source instanceof Essay && comment.userId == ((Essay) source).userId) {
			holder.authorView.setVisibility(View.VISIBLE);
		} else {
			holder.authorView.setVisibility(View.INVISIBLE);
		}
		
		// Each mark that is shown shortens the room for the nickname. With both marks a name is
		// cut to 7 characters, with one mark to 8. Example: "abcdefghij" next to one mark shows as
		// "abcdefgh..". With no mark the name is never cut.
		int maxNickLen = -1;
		if (holder.verifiedMarkView.getVisibility() == View.VISIBLE && holder.authorView.getVisibility() == View.VISIBLE)
			maxNickLen = 7;
		else if (holder.verifiedMarkView.getVisibility() == View.VISIBLE || holder.authorView.getVisibility() == View.VISIBLE)
			maxNickLen = 8;
		String username = comment.userName;
		if (maxNickLen > 0 && !TextUtils.isEmpty(username) && username.length() > maxNickLen) {
			username = username.substring(0, maxNickLen) + "..";
		}
		// An empty name leaves the previous text in place on a recycled row.
		if (!TextUtils.isEmpty(username)) {
			holder.nameView.setText(username);
		}
		holder.proIconView.setVisibility(comment.proUser ? View.VISIBLE : View.GONE);//专业用户
		if (holder.timeView != null){
			// The cast applies to createTime before the multiply, so seconds are turned into
			// milliseconds in long arithmetic without int overflow.
			holder.timeView.setText(timeFormatter.format((long) comment.createTime * 1000));
		}
		holder.diggCountView.setText(String.format(diggFormat, comment.diggCount));
		// The digg icon side follows the app setting; applyCommentTheme may then replace the icon
		// with its day or night drawable.
		if (settings.isDiggIconOnLeft()) {
			holder.diggCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ss_comment_digg, 0, 0, 0);
		} else {
			holder.diggCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ss_comment_digg, 0);
		}
		// Disabling the count once the user has digged switches it to the disabled state of the
		// digg ColorStateList.
		holder.diggCountView.setEnabled(!comment.digged);
		
		holder.hotImageView.setVisibility(comment.type == 5 ? View.VISIBLE : View.GONE);
		// Content text is rebuilt on every bind with a click listener tied to this holder and a
		// color for the current night mode. The movement method is what makes clickable spans in
		// it respond to touches.
		holder.contentView.setText(CommentTextBuilder.build(context, comment, new CommentContentClickListener(this, holder), EssayAppData.getInstance().isNightMode() ? contentColorNight : contentColor));
		holder.contentView.setMovementMethod(CommentMovementMethod.getInstance());
		
		// Colors are set on every bind, not only when the theme changes, because applyCommentTheme
		// also resets the digg icon that was just set above.
		if (settings.isNightModeSupported()) {
			holder.nightMode = ThemeMode.isNightMode();
			applyCommentTheme(holder);
		}
		
		// Example without a header: 2 hot comments give hotSectionEnd=3, and the hot comments sit
		// at absolute positions 2 and 3. Position 3 gives 3+1 = 3+1, so the last hot row loses its
		// divider, and the last row of the list always loses it too.
		if (mode == CommentMode.DUAL_SECTION) {
			int hotSectionEnd = hotComments.isEmpty() ? 0 : hotComments.size() + 1;
			// The divider is hidden on the row whose next position is getCount() or hotSectionEnd,
			// the latter counted after the essay footer and header rows.
			// The hotSectionEnd case applies only when showLastHotDivider is false.
			boolean noDivider = (position + 1 == getCount()) ||
				(position + 1 == hotSectionEnd + (essayHeader != null ? 2 : 1) && !showLastHotDivider);
			if (holder.divider != null) {
				holder.divider.setVisibility(noDivider ? View.GONE : View.VISIBLE);
			}
		}
		
		// With no avatar URL the recycled image view keeps whatever it showed before.
		if (!StringUtils.isEmpty(comment.avatarUrl)) {
			holder.avatarView.setImageURI(Uri.parse(comment.avatarUrl));
		}
		
		// Binds the holder to the comment id for session recording, which the inherited
		// shouldRecord and record handle.
		holder.bind(20, String.valueOf(comment.id));
		if (shouldRecord(position, holder)) {
			record(holder);
		}
		// Hook for subclasses, called last so they can override anything set above.
		onBindCommentRow(position, view, holder);
		return view;
	}
	
	protected void onBindCommentRow(int position, View view, CommentHolder holder) {
		// default implement does nothing
	}
	
	protected void onBindDualSectionHeader(int position, View view, DualSectionHolder holder) {
		// default implement does nothing
	}

	protected void onBindTripleSectionHeader(int position, View view, TripleSectionHolder holder) {
		// default implement  does nothing
	}
	
	/**
	 * Keeps a single header holder in the headerHolder field. A recycled view is reused only if
	 * its holder hasn't been released. Otherwise a new view and holder are made, and the previous
	 * holder is released first. init runs only on creation; bind runs on every call.
	 */
	protected View getEssayHeaderView(View convertView) {
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof EssayHeaderHolder)) {
				convertView = null;
			} else {
				headerHolder = (EssayHeaderHolder) tag;
				if (headerHolder.isReleased()) {
					convertView = null;
				}
			}
		}
		if (convertView == null) {
			convertView = EssayHeaderHolder.createView(context, null);
			if (headerHolder != null && !headerHolder.isReleased()) {
				headerHolder.release();
			}
			headerHolder = new EssayHeaderHolder(context, convertView, this);
			headerHolder.init(essayHeader);
			headerHolder.setShowActions(showHeaderActions);
			convertView.setTag(headerHolder);
		}
		headerHolder.bind(essayHeader);
		return convertView;
	}
	
	/**
	 * The footer holder is reused whenever the recycled view carries one. The field always points
	 * at the most recently used holder.
	 */
	protected View getEssayFooterView(View convertView) {
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof EssayFooterHolder)) {
				convertView = null;
			} else {
				footerHolder = (EssayFooterHolder) tag;
			}
		}
		if (convertView == null) {
			footerHolder = new EssayFooterHolder(context);
			convertView = footerHolder.getView();
			convertView.setTag(footerHolder);
		}
		footerHolder.bind(essay);
		return convertView;
	}
	
	/**
	 * Takes the position relative to the sections, like getItemViewType. The title is chosen in
	 * this order: hot at friendSectionEnd, friend at 0, otherwise recent. When the friend section
	 * is empty, friendSectionEnd is 0, so a title at 0 is the hot one if hot comments exist.
	 */
	protected View getTripleSectionView(int position, View convertView, ViewGroup parent) {
		if (essayHeader != null) {
			position--;
		}
		position--;
		TripleSectionHolder holder;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof TripleSectionHolder)) {
				convertView = null;
				holder = null;
			} else {
				holder = (TripleSectionHolder) tag;
			}
		} else {
			holder = null;
		}
		if (convertView == null) {
			int layoutResId = getTripleSectionLayout();
			convertView = inflater.inflate(layoutResId, parent, false);
			
			holder = new TripleSectionHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.section_text);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.ss_avatar);
			convertView.setTag(holder);
		}
		
		int stringId = R.string.ss_comment_section_recent;
		if (position == friendSectionEnd && !hotComments.isEmpty()) {
			stringId = R.string.ss_comment_section_hot;
		} else if(position == 0 && !friendComments.isEmpty()) {
			stringId = R.string.ss_comment_section_friend;
		}
		holder.titleView.setText(stringId);

		// The theme is applied only when the holder's stored mode differs. New holders start in
		// day mode, so a day-mode row never calls applyTripleSectionTheme.
		boolean nightMode = ThemeMode.isNightMode();
		if (holder.nightMode != nightMode) {
			holder.nightMode = nightMode;
			applyTripleSectionTheme(holder);
		}
		
		onBindTripleSectionHeader(position, convertView, holder);
		return convertView;
	}
	
	/**
	 * Applies the holder's stored nightMode to name, time, digg count, animation and avatar. The
	 * digg icon is set through UIUtils when useCustomDiggTint is true, or placed left or right by
	 * the setting otherwise. In both cases only when the row has a digg layout.
	 */
	protected void applyCommentTheme(CommentHolder holder) {
		boolean nightMode = holder.nightMode;
		
		holder.nameView.setTextColor(nightMode ? nicknameColorNight : nicknameColor);
		if (holder.timeView != null){
			holder.timeView.setTextColor(nightMode ? timeColorNight : timeColor);
		}
		holder.diggCountView.setTextColor(nightMode ? diggTextColorsNight : diggTextColors);
		int diggResId = nightMode ? R.drawable.ss_comment_digg_night : R.drawable.ss_comment_digg;
		if (holder.diggAnimView != null)
			holder.diggAnimView.setTextColor(nightMode ? animColorNight : animColor);
		if (useCustomDiggTint() && holder.diggLayout != null) {
			UIUtils.setTextDrawable(holder.diggCountView, diggResId);
		} else if (holder.diggLayout != null) {
			if (settings.isDiggIconOnLeft()) {
				holder.diggCountView.setCompoundDrawablesWithIntrinsicBounds(diggResId, 0, 0, 0);
			} else {
				holder.diggCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, diggResId, 0);
			}
		}

		// A null filter clears any night filter left on a recycled avatar.
		holder.avatarView.setColorFilter(nightMode ? avatarColorFilter : null);
	}
	
	/**
	 * Subclasses return true to set the digg icon through UIUtils.setTextDrawable instead of
	 * placing it left or right by the setting.
	 */
	protected boolean useCustomDiggTint() {
		return false;
	}
	
	protected void applyTripleSectionTheme(TripleSectionHolder holder) {
		// default implement does nothing
	}
	
	protected void applySectionFooterTheme(SectionFooterHolder holder) {
		// default implement does nothing
	}
	
	/**
	 * The hot title at relative 0 shows the hot list size. The recent title shows totalCount minus
	 * the hot count, but never fewer than the recent comments loaded. Example: totalCount 50, 3
	 * hot and 20 recent show 47; totalCount 0 would give -3, so 20 is shown.
	 */
	protected View getDualSectionView(int position, View convertView, ViewGroup parent) {
		if (essayHeader != null) {
			position--;
		}
		position--;
		DualSectionHolder holder;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof DualSectionHolder)) {
				convertView = null;
				holder = null;
			} else {
				holder = (DualSectionHolder) tag;
			}
		} else {
			holder = null;
		}
		if (convertView == null) {
			int layoutResId = getSectionLayout();
			convertView = inflater.inflate(layoutResId, parent, false);
			
			holder = new DualSectionHolder();
			holder.rootView = convertView;
			holder.titleView = (TextView) convertView.findViewById(R.id.section_text);
			convertView.setTag(holder);
		}
		
		String text;
		int count;
		if (!hotComments.isEmpty() && position == 0) {
			text = sectionTopFormat;
			count = hotComments.size();
		} else {
			text = sectionFormat;
			count = totalCount - hotComments.size();
			if (count < recentComments.size()) count = recentComments.size();
		}
		holder.titleView.setText(String.format(text, count));

		boolean nightMode = ThemeMode.isNightMode();
		// Only the flag is updated here; there is no dual-section theme hook, so subclasses read
		// holder.nightMode in onBindDualSectionHeader.
		if (holder.nightMode != nightMode) {
			holder.nightMode = nightMode;
		}
		
		onBindDualSectionHeader(position, convertView, holder);
		return convertView;
	}
	
	/**
	 * Picks the friend or hot footer by matching the relative position with a section end minus
	 * one. In debug builds it throws when the section has no more, or when the position matches
	 * neither footer.
	 */
	protected View getSectionFooterView(int position, View convertView, ViewGroup parent) {
		if (essayHeader != null) {
			position--;
		}
		position--;
		SectionFooterHolder holder;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof SectionFooterHolder)) {
				convertView = null;
				holder = null;
			} else {
				holder = (SectionFooterHolder) tag;
			}
		} else {
			holder = null;
		}
		if (convertView == null) {
			int layoutResId = getSectionFooterLayout();
			convertView = inflater.inflate(layoutResId, parent, false);
			
			holder = new SectionFooterHolder();
			holder.view = convertView;
			holder.titleView = (TextView) convertView.findViewById(R.id.text);
			holder.titleView.setOnClickListener(holder.clickListener);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		}
		
		if (position == friendSectionEnd - 1) {
			if (Logger.debug() && !friendHasMore) {
				throw new IllegalStateException("getSectionFooter while friend section has_more is false " + position);
			}
			int stringId = R.string.ss_comment_section_more_friend;
			if (friendLoading) {
				stringId = R.string.ss_comment_section_loading;
			} else {
				// Error code 12 shows the no-network text, and any other positive code the generic
				// error text. The code is cleared right after, so the error shows once and the
				// next bind offers "more" again.
				if (friendError == 12) {// 没网
					stringId = R.string.ss_comment_section_error_no_network;
				} else if (friendError > 0) {
					stringId = R.string.ss_comment_section_error_unknown;
				}
				friendError = 0;
			}
			holder.titleView.setText(stringId);
			holder.position = position;
		} else if (position == hotSectionEnd - 1) {
			if (Logger.debug() && !hotHasMore) {
				throw new IllegalStateException("getSectionFooter while hot section has_more is false " + position);
			}
			int stringId = R.string.ss_comment_section_more_hot;
			if (hotLoading) {
				stringId = R.string.ss_comment_section_loading;
			} else {
				if (hotError == 12) {// 没网
					stringId = R.string.ss_comment_section_error_no_network;
				} else if (hotError > 0) {
					stringId = R.string.ss_comment_section_error_unknown;
				}
				hotError = 0;
			}
			holder.titleView.setText(stringId);
			holder.position = position;
		} else {
			if (Logger.debug()) {
				throw new IllegalStateException("getSectionFooter while position is invalid: " + position);
			}
		}
		
		boolean nightMode = ThemeMode.isNightMode();
		if (holder.nightMode != nightMode) {
			holder.nightMode = nightMode;
			applySectionFooterTheme(holder);
		}
		
		return convertView;
	}

	/**
	 * Does nothing without a bound comment or when profiles can't be opened. Users with a positive
	 * id open the app's profile screen. Otherwise a profile URL that passes the web-URL check
	 * opens in BrowserActivity.
	 */
	protected void openUserProfile(CommentHolder holder, boolean avatarClick) {
		if (holder == null || holder.comment == null || !settings.canOpenProfile()) {
			return;
		}

		String tagName = avatarClick ? "click_avatar" : "click_name";
		EventLogger.onEvent(context, "comment", tagName);

		Comment comment = holder.comment;
		String name = "";
		if (comment.userId > 0) {
			Intent intent = settings.getProfileIntent(context,
					comment.userId,
					comment.userName,	comment.avatarUrl, name);
			if (intent != null) {
				intent.putExtra("use_anim", useAnim);
				context.startActivity(intent);
			}
		} else if (!StringUtils.isEmpty(comment.userProfileUrl)) {
			// The lower-cased copy is used only for the web-URL test; the intent gets the URL as
			// it was.
			String url_string = comment.userProfileUrl.toLowerCase();
			if (UrlUtils.isWebUrl(url_string)) {
				try {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("use_anim", useAnim);
					intent.setData(Uri.parse(comment.userProfileUrl));
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Sharing works only when the source is an Essay. The share itself is not started here: a
	 * CommentShareEvent with the essay's share data and the comment is handed to the default
	 * EventBus.
	 */
	protected void shareComment(CommentHolder holder) {
		if (holder.comment == null || !(source instanceof Essay)) {
			return;
		}
		
		Essay essay = (Essay) source;
		
		EventLogger.onEvent(context, "share_comment", "click_share_detail_comment", essay.itemId, holder.comment.id);
		
		ShareData shareable = new ShareData("", essay, null);
		CommentShareEvent msg = new CommentShareEvent(shareable, holder.comment);
		EventBus.getDefault().d(msg);
	}

	/**
	 * Releases the list session under requestKey and the header holder. Clearing essayHeader also
	 * drops the header row from getCount and getItemViewType.
	 */
	@Override
	public void onDestroy() {
		if (listSession != null && !StringUtils.isEmpty(requestKey)) {
			ListSessionManager.getInstance().release(listSession, requestKey);
		}
		
		if (headerHolder != null) {
			headerHolder.release();
			headerHolder = null;
		}
		
		essayHeader = null;
	}
	
	@Override
	public void onStop() {
	}
	
	/**
	 * Pauses the inherited session and clears listActive so no further rows count as active.
	 */
	@Override
	public void onPause() {
		pauseSession();
		listActive = false;
	}
	
	/**
	 * The session resumes only when recent comments are loaded; listActive is set either way.
	 */
	@Override
	public void onResume() {
		listActive = true;
		if (!recentComments.isEmpty()) {
			resumeSession();
		}
	}

	/**
	 * Layout hooks that subclasses override. Each layout must still contain the view ids looked up
	 * in getView and the section builders.
	 */
	public int getCommentRowLayout() {
		return R.layout.ss_new_comment_row;
	}
	
	public int getSectionLayout() {
		return R.layout.ss_comment_section;
	}
	
	public int getTripleSectionLayout() {
		return R.layout.ss_comment_triple_section;
	}
	
	public int getSectionFooterLayout() {
		return R.layout.ss_comment_section_footer;
	}
	
	/**
	 * Returns true only when the comment's local state changed. A user can't digg their own
	 * comment, and a comment already digged or buried can't be changed again. Otherwise the flag
	 * and count are updated locally at once. The server task starts only when a network is
	 * available, so offline the change is shown but not sent.
	 */
	public boolean diggComment(Comment comment, final boolean isDigg) {
		boolean doUpdate = false;
		AccountManager session = AccountManager.getInstance();
		if (session.isLoggedIn() && session.getUserId() == comment.userId) {
			showMessage(0, R.string.ss_hint_digg_self_comment);
		} else {
			if (comment.digged) {
				showMessage(0, R.string.ss_hint_digg);
				EventLogger.onEvent(context, "comment", "already_digg");
			} else if (comment.buried) {
				showMessage(0, R.string.ss_hint_bury);
				EventLogger.onEvent(context, "comment", "already_bury");
			}
			else {
				String action;
				if (isDigg) {
					action = "digg";
					comment.digged = true;
					comment.diggCount++;
					EventLogger.onEvent(context, "comment", "digg_button");
				} else {
					action = "bury";
					comment.buried = true;
					comment.buryCount++;
					showMessage(R.drawable.ic_toast_bury, R.string.ss_comment_bury_ok);
					EventLogger.onEvent(context, "comment", "bury_button");
				}
				doUpdate = true;
				// Remembers the last comment acted on.
				lastDiggedComment = comment;
				if (NetworkUtils.isNetworkAvailable(context)) {
					new CommentActionTask(context, handler, action, comment, source).start();
				}
			}
		}
		return doUpdate;
	}
	
	Comment lastDiggedComment;
	
	/**
	 * Shows the toast through the host activity, with the icon, when there is one; the generic
	 * toast shows text only.
	 */
	private void showMessage(int icon, int textId){
		if(host != null) {
			host.showToast(icon, textId);
		} else {
			UIUtils.showToast(context, textId);
		}
	}

	/**
	 * Message 1068 from the handler opens the spam report dialog; every other message is ignored.
	 */
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case 1068:
				new SpamReportDialog(context, new SpamReportCallback(this)).show();
				break;
			default:
				break;              
		}
	}
	
	/**
	 * Records the user action first. If the holder now shows a different comment, as after
	 * recycling, the whole list is refreshed instead of editing the wrong row. Otherwise the digg
	 * is applied and the row's count, enabled state and animation are updated in place.
	 */
	protected void updateDiggState(Comment comment, CommentHolder holder) {
		if (comment == null || holder == null)
			return;
		settings.markUserAction(context, true);
		if(holder == null || holder.comment != comment) {
			notifyDataSetChanged();
			return;
		}
		if (diggComment(comment, true)) {
			holder.diggCountView.setEnabled(!comment.digged);
			holder.diggCountView.setText(String.format(diggFormat, comment.diggCount));
			if(settings.isDiggAnimEnabled() && holder.diggAnimView != null) {
				playDiggAnim(holder);
			}
		}
	}
	
	protected void playDiggAnim(CommentHolder holder) {
		if (holder != null && holder.diggAnimView != null){
			holder.diggAnimView.play();
		}
	}
	
	/**
	 * Only a section's footer row, while that section has more, reaches the listener. The argument
	 * tells the friend section (true) from the hot section.
	 */
	void notifyLoadMore(View section, int position) {
		if (!(position == friendSectionEnd - 1 && friendHasMore || 
				position == hotSectionEnd - 1 && hotHasMore)) {
			return;
		}
		if(loadMoreListener != null) {
			loadMoreListener.onLoadMore(position == friendSectionEnd - 1);
		}
	}
	
	public EssayHeaderHolder getEssayHeaderHolder() {
		return headerHolder;
	}
	
	public void setShowHeaderActions(boolean show) {
		showHeaderActions = show;
    }
	
	/**
	 * Holder for TRIPLE_SECTION title rows; nightMode holds the theme last applied so themes are
	 * reapplied only on change.
	 */
	public static class TripleSectionHolder {
		public ImageView avatarView;
		public TextView titleView;
		
		public boolean nightMode = false;
	}
	
	protected static class DualSectionHolder {
		public View rootView;
		public TextView titleView;
		
		public boolean nightMode = false;
	}
	
	/**
	 * Inner class, so its click listener can reach the adapter; position is the relative footer
	 * position that notifyLoadMore checks, and -1 until bound.
	 */
	protected class SectionFooterHolder {
		public View view;
		public TextView titleView;
		public View divider;
		
		public boolean nightMode = false;
		
		public int position = -1;

	    public View.OnClickListener clickListener = new SectionFooterClickListener(this);
	}
	
	/**
	 * Holder for comment rows. comment and position are rebound by getView, and the four listeners
	 * read them at click time.
	 */
	protected class CommentHolder extends SessionViewHolder {
		public View rootView;
		public View divider;
		public SimpleDraweeView avatarView;
		public ImageView proIconView;  //专业用户标识
		public TextView nameView;
		public View verifiedMarkView;
		public TextView authorView;
		public TextView timeView;
		public TextView diggCountView;
		public View diggLayout;
		public View userContainer;
		public ActionAnimView diggAnimView;
		public TextView contentView;
		public ImageView hotImageView;
		public ImageView shareView;
		
		public Comment comment;
		public int position;
		
		public boolean nightMode = false;
		
		public final View.OnClickListener avatarClickListener = new AvatarClickListener(this);
		public final View.OnClickListener nameClickListener = new NameClickListener(this);
		public final View.OnClickListener diggClickListener = new DiggClickListener(this);
		public final View.OnClickListener shareClickListener = new ShareClickListener(this);
	}

	/**
	 * Creates the list session lazily under requestKey, and onDestroy releases it under the same
	 * key.
	 */
	@Override
	public ListSession getSessionState() {
		if (listSession == null) {
			listSession = ListSessionManager.getInstance().obtain(2, requestKey);
		}
		return listSession;
	}

}
