/*
 * Renders an essence entry in the feed as view type 13. createViewHolder inflates the row and
 * builds an EssenceViewHolder whose image width is limited to the screen width minus 12dp on each
 * side. bindViewHolder hands the feed item's essay to bindEssence only when both the holder and
 * the essay have the expected types. bindEssence loads the image, sets the title and wires one
 * EssenceClickListener, which calls back into the holder's openLink to start the browser.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.feed.data.EssayEssence;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;

/**
 * 精选
 */
public final class EssencePart extends BaseFeedCell {
    /**
     * Redirect slot consulted by the PatchProxy check at the top of each overridden method; when a
     * redirect is reported, the dispatched call replaces the local body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private final ColorFilter colorFilter;

    public EssencePart(FeedItem feedItem, ColorFilter colorFilter) {
        super(feedItem);
        this.colorFilter = colorFilter;
    }

    @Override
    public int getItemType() {
        // Constant view type 13, which differs from the 0 used by HeaderPart in this package.
        return 13;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        return EssenceViewHolder.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, layoutInflater, parent}, this, patchRedirect, false, 3972, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, layoutInflater, parent}, this, patchRedirect, false, 3972, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        } else if (context == null || layoutInflater == null) {
            // A null context or inflater yields null instead of a pair, so the caller receives no
            // view or holder for this cell.
            return null;
        } else {
            // Example: on a 1080px-wide screen at density 3, 12dp is 36px, so the limit is 1080 -
            // 2 * 36 = 1008px.
            int width = (int) (UIUtils.getScreenWidth(context) - 2.0f * UIUtils.dip2Px(context, 12.0f));
            // Inflated with a null root, so the layout_* attributes of the XML root are not turned
            // into layout params at this point.
            View view = layoutInflater.inflate(R.layout.item_part_essay_essence, null);
            return Pair.create(view, new EssenceViewHolder(context, view, this.colorFilter, width));
        }
    }

    @Override
    public boolean bindViewHolder(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, patchRedirect, false, 3973, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, patchRedirect, false, 3973, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        } else if (!(obj instanceof EssenceViewHolder) || !(this.feedItem.essay instanceof EssayEssence)) {
            // Returns false without touching the holder when it is another holder type or when the
            // item's essay is not an EssayEssence.
            return false;
        } else {
            ((EssenceViewHolder) obj).bindEssence((EssayEssence) this.feedItem.essay);
            return true;
        }
    }

    /**
     * Holds the image, title and button views of one essence row. The context stays
     * package-visible because EssenceClickListener reads strings through it.
     */
    static final class EssenceViewHolder extends PlainFeedViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        final Context context;
        private final ColorFilter colorFilter;
        private final SimpleDraweeView imageView;
        private final View itemView;
        private final TextView titleView;
        private final int widthLimit;
        private final TextView essenceButton;

        public EssenceViewHolder(Context context, View view, ColorFilter colorFilter, int widthLimit) {
            super(view);
            // Fails fast on a null context or view, since every field below is derived from them.
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            } else if (view == null) {
                throw new IllegalArgumentException("view is null");
            } else {
                this.context = context;
                this.colorFilter = colorFilter;
                this.widthLimit = widthLimit;
                this.itemView = view;
                this.imageView = (SimpleDraweeView) view.findViewById(R.id.image);
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.essenceButton = (TextView) view.findViewById(R.id.essence_btn);
                // Explicit bounds are needed because setCompoundDrawables draws each drawable at
                // its set bounds, unlike the intrinsic-bounds variant. The essence icon is 14dp
                // wide and spans 1dp to 15dp vertically; the arrow is 6dp wide and spans 1dp to
                // 11dp.
                Drawable essenceIcon = this.context.getResources().getDrawable(R.drawable.ic_essence);
                Drawable arrowIcon = this.context.getResources().getDrawable(R.drawable.ic_arrow);
                essenceIcon.setBounds(0, (int) UIUtils.dip2Px(this.context, 1.0f), (int) UIUtils.dip2Px(this.context, 14.0f), (int) UIUtils.dip2Px(this.context, 15.0f));
                arrowIcon.setBounds(0, (int) UIUtils.dip2Px(this.context, 1.0f), (int) UIUtils.dip2Px(this.context, 6.0f), (int) UIUtils.dip2Px(this.context, 11.0f));
                this.essenceButton.setCompoundDrawables(essenceIcon, null, arrowIcon, null);
            }
        }

        public void bindEssence(EssayEssence essayEssence) {
            if (PatchProxy.isSupport(new Object[]{essayEssence}, this, patchRedirect, false, 4018, new Class[]{EssayEssence.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{essayEssence}, this, patchRedirect, false, 4018, new Class[]{EssayEssence.class}, Void.TYPE);
            } else if (essayEssence != null) {
                // A null essence skips this block, leaving the views as they were last bound.
                // Otherwise one listener serves both the image tap and the row tap.
                EssenceClickListener essenceClickListener = new EssenceClickListener(this, essayEssence);
                // Passes the middle and large image, the width limit, a 223dp height, the click
                // listener and the app's image-loading preference to FeedImageBinder.
                new FeedImageBinder(this.context, this.imageView).bind(essayEssence.mMiddleImage, true, essayEssence.mLargeImage, this.widthLimit, (int) UIUtils.dip2Px(this.context, 223.0f), null, essenceClickListener, AppData.inst().getLoadImagePref());
                this.titleView.setText(essayEssence.getTitle());
                this.itemView.setOnClickListener(essenceClickListener);
            }
        }

        /**
         * Starts IESSimpleBrowserActivity on the parsed url and does nothing for an empty url. A
         * non-empty title goes in the "title" extra; otherwise the "bundle_user_webview_title"
         * flag is set instead, so exactly one of the two extras is present.
         */
        final void openLink(String url, String title) {
            if (PatchProxy.isSupport(new Object[]{url, title}, this, patchRedirect, false, 4019, new Class[]{String.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{url, title}, this, patchRedirect, false, 4019, new Class[]{String.class, String.class}, Void.TYPE);
            } else if (!StringUtils.isEmpty(url)) {
                Intent intent = new Intent(this.context, IESSimpleBrowserActivity.class);
                intent.setData(Uri.parse(url));
                if (!StringUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("bundle_user_webview_title", true);
                }
                this.context.startActivity(intent);
            }
        }
    }
}
