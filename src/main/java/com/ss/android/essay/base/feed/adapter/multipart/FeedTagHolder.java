/*
 * Binds a feed item's text row: an optional clickable "#category# " tag, then the essay content,
 * an optional hot-link icon and label, and a banner shown while the essay's activity is inside its
 * time window. bind rebuilds these spans on every call after first hiding the row, and attaches
 * the listener classes of this package, which read this holder's package-visible fields and call
 * back into handleItemClick. Item taps go from handleItemClick to openDetail and then to
 * FeedAdapterHost.openDetail. The static buildTagSpannable helpers give callers the same
 * tag-plus-content styling outside bind.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.feed.ui.HotUrlSpan;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.widget.SpanClickMovementMethod;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.adapter.FeedItemBinder;
import com.ss.android.essay.baseview.feed.view.FeedTagView;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.sdk.app.DiggBuryController;

/**
 * Base feed holder. help show tag item.
 *
 */
public class FeedTagHolder extends PlainFeedViewHolder implements FeedItemBinder, FeedTagView {
    /**
     * Passed to every PatchProxy check in this class; each listener class keeps its own.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The listener classes read this directly to log events and start ChannelActivity, and bind
     * tests its type to decide whether the category tag and the activity banner appear.
     */
    final Context context;
    protected final FeedAdapterHost detailNavigator;
    /**
     * Sent with item action 20 when the category tag is tapped.
     */
    final String sourcePage;
    /**
     * Created once per holder in the constructor; CategoryBarClickListener uses it to send item
     * action 20.
     */
    final DiggBuryController feedActionManager;
    protected final View itemView;
    /**
     * May be null if the layout lacks content_layout; bind then sets neither the layout listener
     * nor the click span on the content.
     */
    protected final View contentLayout;
    protected final TextView contentView;
    /**
     * Banner views may be absent from a layout; bind checks both before showing the banner.
     */
    private RelativeLayout activityRoot;
    private TextView activityTitle;
    private final boolean enableCategory;
    private final int sourceType;
    private final String source;
    private final String categoryId;
    private final ImageSpan activityIcon;
    /**
     * Built once per holder and reused on every bind; buildEssaySpannable places hotIcon before
     * the hot-link label.
     */
    private final ImageSpan hotIcon;
    /**
     * Both spans are replaced on each bind and hold only the most recent item's text.
     */
    private SpannableString categorySpan;
    private SpannableString contentSpan;

    /**
     * Throws IllegalArgumentException for a null context or item view. detailNavigator may be
     * null, in which case item taps that pass the fake-post check do nothing.
     */
    public FeedTagHolder(Context context, View itemView, boolean enableCategory,
                         FeedAdapterHost detailNavigator, int sourceType,
                         String source, String categoryId, String sourcePage) {
        super(itemView);

        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        if (itemView == null) {
            throw new IllegalArgumentException("view is null!");
        }

        this.context = context;
        this.itemView = itemView;
        this.enableCategory = enableCategory;
        this.detailNavigator = detailNavigator;
        this.sourceType = sourceType;
        this.source = source;
        this.categoryId = categoryId;
        this.sourcePage = sourcePage;
        feedActionManager = new DiggBuryController(this.context, AppData.inst());

        // content_layout, root_activity and activity_title are null-checked later, but
        // R.id.content must exist, because the movement method is set on it straight away.
        contentLayout = itemView.findViewById(R.id.content_layout);
        contentView = (TextView) itemView.findViewById(R.id.content);

        activityRoot = (RelativeLayout) itemView.findViewById(R.id.root_activity);
        activityTitle = (TextView) itemView.findViewById(R.id.activity_title);

        // A movement method is needed for the ClickSpans set in bind to receive taps; long-click
        // is turned off on the text.
        contentView.setMovementMethod(SpanClickMovementMethod.getInstance());
        contentView.setLongClickable(false);

        activityIcon = new ImageSpan(context, R.drawable.ic_activity_mark, ImageSpan.ALIGN_BASELINE);
        hotIcon = new ImageSpan(context, R.drawable.ic_neihan_hot_link, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * 设置基本数据
     */
    @Override
    public void bind(FeedItem item, int position) {
        if (PatchProxy.isSupport(new Object[]{item, new Integer(position)}, this, patchRedirect, false, 3858, new Class[]{FeedItem.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Integer(position)}, this, patchRedirect, false, 3858, new Class[]{FeedItem.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Starts hidden, so a recycled holder given a null item or essay stays hidden instead of
        // showing the previous item's text.
        itemView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);

        if (item == null || item.essay == null) {
            return;
        }

        final Essay essay = item.essay;

        // The category appears only if the item asks for it, its name is non-empty, and the holder
        // is not inside ChannelActivity.
        boolean showCategory = item.shouldShowCategory() && !StringUtils.isEmpty(item.essay.mCategoryName)
                && !(context instanceof ChannelActivity);

        //show category
        if (showCategory && contentView != null && !StringUtils.isEmpty(item.essay.mCategoryName)) {
            itemView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);

            final CategoryBarClickListener categoryListener = new CategoryBarClickListener(this, item.essay);
            // Example: the name "Jokes" gives "#Jokes# ", 8 characters, which ellipsizeTag
            // shortens only if it is longer than the character budget for the screen width.
            String categoryString = "#" + item.essay.mCategoryName + "# ";
            categoryString = ellipsizeTag(categoryString);
            categorySpan = new SpannableString(categoryString);
            // The whole tag, trailing space included, is clickable and colored s30.
            categorySpan.setSpan(new ClickSpan(categoryListener), 0, categorySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            categorySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.s30)), 0, categorySpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText puts the tag first; the content is appended after it further down.
            contentView.setText(categorySpan);
        }

        // show content.
        String contentString = buildEssaySpannable(item.essay).toString();
        contentSpan = buildEssaySpannable(item.essay);
        // Non-empty content or a shown category keeps the row visible; otherwise it is hidden
        // again.
        if (!StringUtils.isEmpty(contentString)) {
            itemView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.requestLayout();
        } else if (showCategory) {
            itemView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }

        // The layout and the content text both lead to handleItemClick, the layout through
        // ContentClickListener and the text through a ClickSpan over the whole content span.
        // Without contentLayout the content text gets no click span.
        if (contentLayout != null) {
            final ItemClickListener itemListener = new ItemClickListener(this, item);
            contentLayout.setOnClickListener(new ContentClickListener(this, item));
            contentSpan.setSpan(new ClickSpan(itemListener), 0, contentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (contentView != null) {
            // Without a category the text is cleared first so that append starts from empty; with
            // one, the content follows the tag.
            if(!showCategory){
                contentView.setText("");
            }
            contentView.append(contentSpan);
        }

        //show activity tip.
        long curTime = System.currentTimeMillis() / 1000;
        // The window is checked in seconds and is exclusive at both ends, and the banner shows
        // only inside EssayTabActivity. Each bind that shows it logs a show event, so binding the
        // same item again logs again.
        if (essay.mIsActivity > 0 && curTime > essay.mActivityStartTime && curTime < essay.mActivityEndTime
                && context instanceof EssayTabActivity) {
            if (activityRoot != null && activityTitle != null) {
                EventTracker.getInstance().onEvent(context, "active_banner", "show", essay.mCategoryId, essay.mItemId);
                activityRoot.setVisibility(View.VISIBLE);
                activityTitle.setText(essay.mActivityText);
                activityRoot.setOnClickListener(new ActivityBannerClickListener(this, essay));
            }
        } else {
            // Hidden on every other bind so that a recycled holder does not keep an earlier item's
            // banner.
            if (activityRoot != null) {
                activityRoot.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获取样式完全相同的文本，不包括 ic_neihan_hot_link 的区域
     */
    public final static Spannable buildTagSpannable(String tag, String content, OnClickListener tagListener,
                                                     OnClickListener contentListener, int color) {
        if (PatchProxy.isSupport(new Object[]{tag, content, tagListener, contentListener, new Integer(color)}, null, patchRedirect, true, 3859, new Class[]{String.class, String.class, OnClickListener.class, OnClickListener.class, Integer.TYPE}, Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[]{tag, content, tagListener, contentListener, new Integer(color)}, null, patchRedirect, true, 3859, new Class[]{String.class, String.class, OnClickListener.class, OnClickListener.class, Integer.TYPE}, Spannable.class);
        }
        // Returns null, not an empty span, when tag or content is null. Either listener may be
        // null, because ClickSpan ignores taps without one.
        if (tag == null || content == null) {
            return null;
        }

        Spannable spannable;
        StringBuffer tagBuffer = new StringBuffer();
        // Example: tag "ab" and content "xyz" give "#ab# xyz" with tag.length() + 2 = 4, so "#ab#"
        // (0 to 4) gets the tag listener and color, and " xyz" (4 to 8) gets the content listener,
        // leading space included.
        tagBuffer.append('#').append(tag).append('#').append(' ').append(content);
        String spannableString = tagBuffer.toString();
        spannable = new SpannableString(spannableString);
        spannable.setSpan(new ClickSpan(tagListener), 0, tag.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickSpan(contentListener), tag.length() + 2, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 0, tag.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * 获取样式完全相同的文本，不包括 ic_neihan_hot_link 的区域
     */
    public static final Spannable buildTagSpannableFromContext(Context context, String tag, String content, OnClickListener tagListener,
                                                               OnClickListener contentListener) {
        if (PatchProxy.isSupport(new Object[]{context, tag, content, tagListener, contentListener}, null, patchRedirect, true, 3860, new Class[]{Context.class, String.class, String.class, OnClickListener.class, OnClickListener.class}, Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[]{context, tag, content, tagListener, contentListener}, null, patchRedirect, true, 3860, new Class[]{Context.class, String.class, String.class, OnClickListener.class, OnClickListener.class}, Spannable.class);
        }
        // Uses the same s30 color that bind gives the category tag.
        return buildTagSpannable(tag, content, tagListener, contentListener, context.getResources().getColor(R.color.s30));
    }

    /**
     * 将文本与 ic_neihan_hot_link 拼接在一起
     *
     * @param essay 数据内容
     * @return 拼接的字符串
     */
    private SpannableString buildEssaySpannable(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 3861, new Class[]{Essay.class}, SpannableString.class)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 3861, new Class[]{Essay.class}, SpannableString.class);
        }
        String contentString = getContentText(context, essay);

        SpannableStringBuilder contentSpan = new SpannableStringBuilder();
        contentSpan.append(contentString);

        // The hot link is added only when both the URL and the label are non-empty.
        if (!StringUtils.isEmpty(essay.mNeihanHotUrl) && !StringUtils.isEmpty(essay.mNeihanHotUrlLabel)) {
            // Two spaces are appended and hotIcon covers the second, then one more space and the
            // label, which HotUrlSpan covers. Example: content "hi" with label "L" puts the icon
            // at 3 to 4 and HotUrlSpan at 5 to 6.
            contentSpan.append("  ");
            int start = contentSpan.length() - 1;
            contentSpan.setSpan(hotIcon, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpan.append(" ");

            start = contentSpan.length();
            String text = essay.mNeihanHotUrlLabel;
            contentSpan.append(text);
            contentSpan.setSpan(new HotUrlSpan(context, essay), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Copying into a SpannableString keeps the icon and hot-link spans and gives bind a span
        // it can add a ClickSpan to.
        return new SpannableString(contentSpan);
    }

    /**
     * Returns the essay's content, or an empty string if it has none.
     */
    public String getContentText(Context context, Essay essay) {
        // Public and overridable; all content text shown by bind comes through this method via
        // buildEssaySpannable.
        if (PatchProxy.isSupport(new Object[]{context, essay}, this, patchRedirect, false, 3862, new Class[]{Context.class, Essay.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, essay}, this, patchRedirect, false, 3862, new Class[]{Context.class, Essay.class}, String.class);
        }
        String contentString = essay.mContent;
        if (StringUtils.isEmpty(contentString)) {
            contentString = "";
        }
        return contentString;
    }

    /**
     * Called by ItemClickListener and ContentClickListener; item must be non-null, since
     * isFakePost is read directly.
     */
    void handleItemClick(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3863, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3863, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        // Fake posts only get a toast and never open the detail page.
        if (item.isFakePost) {
            ToastHelper.show(context, 2, R.string.fake_post_click);
            return;
        }

        openDetail(item);
    }

    private void openDetail(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3864, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3864, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        // With no FeedAdapterHost the tap is dropped with no event logged.
        if (detailNavigator == null) {
            return;
        }

        // The event category is the constructor's source string, and it is logged before
        // navigation.
        EventTracker.getInstance().onEvent(context, source, "detail");

        detailNavigator.openDetail(item, false);
    }

    // cut the tag so that it fits into one line of the screen
    private String ellipsizeTag(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, patchRedirect, false, 3865, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{str}, this, patchRedirect, false, 3865, new Class[]{String.class}, String.class);
        }
        // Estimates how many characters fit by assuming 17dp per character across the screen width
        // minus 15dp on each side. Example: a 360dp-wide screen at density 1 gives (360 - 30) / 17
        // = 19, so a 25-character tag becomes its first 18 characters plus "...#".
        final int charWidth = (int) UIUtils.dip2Px(context, 17);
        int avaliWidth = UIUtils.getScreenWidth(context) - (int) UIUtils.dip2Px(context, 15) * 2;
        int restChar = avaliWidth / charWidth;
        if (str.length() > restChar) {
            return str.substring(0, restChar - 1) + "...#";
        }
        return str;
    }

    /**
     * Adapts an OnClickListener to a ClickableSpan so it can sit inside the text; a null listener
     * leaves the span inert.
     */
    static class ClickSpan extends ClickableSpan {
        public static ChangeQuickRedirect patchRedirect;
        private final OnClickListener listener;

        public ClickSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (PatchProxy.isSupport(new Object[]{widget}, this, patchRedirect, false, 4156, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{widget}, this, patchRedirect, false, 4156, new Class[]{View.class}, Void.TYPE);
                return;
            }
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        /**
         * The empty override leaves out ClickableSpan's default link color and underline, so the
         * tag's ForegroundColorSpan and the normal text color show instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }



}
