/*
 * Feeds a list of follow or fan users to a list view. setItems copies the given list and
 * refreshes. getView inflates or reuses a row, binds it, tags its clickable views with the item
 * and links the item back to its holder. All tappable views share the one click listener passed
 * in, which finds the item through the view tag. Binding reads the login state to decide whether
 * the follow button shows, and the item status picks the button's text, selected state and colour.
 * setImageLoader must be called before any row is bound.
 */
package com.ss.android.essay.base.detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.baseview.feed.widget.TaggedImageView;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.view.ActionAnimView;

import java.util.ArrayList;
import java.util.List;

public class FollowFanAdapter extends BaseAdapter {

    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * Adapter-owned copy: setItems copies references into it, so later changes to the caller's
     * list don't show until setItems runs again.
     */
    private List<FollowFanItem> items = new ArrayList();
    /**
     * Shared by the action button, avatar, name, description and pro icon of every row; it gets
     * the item from the tapped view's tag.
     */
    private View.OnClickListener clickListener;
    private com.ss.android.image.ImageLoader imageLoader;
    private String followTip;
    private String followedTip;
    private String followEachOtherTip;
    private AppData appData;
    private AccountManager accountManager;

    /**
     * Caches a row's views, its follow animation and the animation listener; it lives in the row's
     * tag and is reused when the row is recycled.
     */
    public static class ViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        TaggedImageView avatar;
        TextView nameView;
        TextView descriptionView;
        public TextView actionButton;
        public ProgressBar progressBar;
        public ActionAnimView followAnimView;
        public Animation followAnimation;
        TextView newMsgView;
        ImageView proIcon;
        /**
         * One listener per holder, so the animating item is tracked per row.
         */
        Animation.AnimationListener animationListener = new FollowAnimationListener(this);

        /**
         * Tags every clickable view with the same item, so the shared click listener can resolve
         * it whichever view is tapped; the avatar takes it through its custom tag.
         */
        public void setTag(Object tag) {
            if (PatchProxy.isSupport(new Object[]{tag}, this, patchRedirect, false, 851, new Class[]{Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tag}, this, patchRedirect, false, 851, new Class[]{Object.class}, Void.TYPE);
                return;
            }
            this.avatar.setCustomTag(tag);
            this.actionButton.setTag(tag);
            this.descriptionView.setTag(tag);
            this.nameView.setTag(tag);
            this.proIcon.setTag(tag);
        }

        /**
         * Reads back the action button's tag, which setTag wrote, so it returns the item last
         * bound to this row.
         */
        public Object getTag() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 852, new Class[0], Object.class)) {
                return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 852, new Class[0], Object.class);
            }
            return this.actionButton.getTag();
        }
    }

    /**
     * init runs at once and reads strings from the context, so the context must be non-null.
     */
    public FollowFanAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        init();
    }

    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 853, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 853, new Class[0], Void.TYPE);
            return;
        }
        this.accountManager = AccountManager.getInstance();
        this.appData = AppData.inst();
        loadTipStrings();
    }

    /**
     * Public so the labels can be reloaded; only rows bound afterwards show the new text.
     */
    public void loadTipStrings() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 854, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 854, new Class[0], Void.TYPE);
            return;
        }
        this.followTip = this.context.getString(R.string.follow_tip);
        this.followedTip = this.context.getString(R.string.followed_tip);
        this.followEachOtherTip = this.context.getString(R.string.follow_each_other);
    }

    public void setImageLoader(com.ss.android.image.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Needs a non-null list; the old contents are cleared first, then the list view is told to
     * redraw.
     */
    public void setItems(List<FollowFanItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 855, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 855, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 856, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 856, new Class[0], Integer.TYPE)).intValue() : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 857, new Class[]{Integer.TYPE}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 857, new Class[]{Integer.TYPE}, Object.class);
        } else if (position >= 0 && position < this.items.size()) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different user after setItems changes
        // the order.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a row in four steps: inflate or reuse, bind the item's data, tag the views with
        // the item, then store the holder on the item.
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 858, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 858, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else if (position < 0 || position >= this.items.size()) {
            return null;
        } else {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                // A fresh row finds its views, loads its own copy of the follow animation and
                // wires the shared click listener once, not on every bind.
                view = LayoutInflater.from(this.context).inflate(R.layout.digg_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.avatar = (TaggedImageView) view.findViewById(R.id.avatar);
                holder.nameView = (TextView) view.findViewById(R.id.user_name);
                holder.descriptionView = (TextView) view.findViewById(R.id.user_description);
                holder.actionButton = (TextView) view.findViewById(R.id.action_btn);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                holder.newMsgView = (TextView) view.findViewById(R.id.new_msg);
                holder.proIcon = (ImageView) view.findViewById(R.id.pro_user_ic);
                holder.followAnimView = (ActionAnimView) view.findViewById(R.id.follow_anim);
                holder.followAnimation = AnimationUtils.loadAnimation(this.context, R.anim.follow_success);
                // The holder's listener makes the animation's start and end toggle the bound
                // item's animationRunning flag.
                holder.followAnimation.setAnimationListener(holder.animationListener);
                holder.actionButton.setOnClickListener(this.clickListener);
                holder.avatar.setOnClickListener(this.clickListener);
                holder.nameView.setOnClickListener(this.clickListener);
                holder.descriptionView.setOnClickListener(this.clickListener);
                holder.proIcon.setOnClickListener(this.clickListener);
                // Storing the holder on the row lets a recycled convertView skip the lookups
                // above.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            FollowFanItem item = this.items.get(position);
            bindHolder(holder, item);
            // Tagging after binding keeps getTag, and so the animation listener, pointing at the
            // item now shown.
            holder.setTag(item);
            // Link from the item to its row; an item shown earlier in a recycled row still points
            // to that holder.
            item.attachedHolder = holder;
            return view;
        }
    }

    /**
     * The new-message badge and pro icon follow the item's flags and the avatar loads through the
     * image loader; the button, name and description are set after that.
     */
    private void bindHolder(ViewHolder holder, FollowFanItem item) {
        if (PatchProxy.isSupport(new Object[]{holder, item}, this, patchRedirect, false, 859, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, item}, this, patchRedirect, false, 859, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE);
            return;
        }
        if (item.isNew) {
            holder.newMsgView.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgView.setVisibility(View.GONE);
        }
        this.imageLoader.loadImage(holder.avatar, item.avatarUrl);
        holder.proIcon.setVisibility(item.isProUser ? View.VISIBLE : View.GONE);
        updateActionButton(holder, item);
        bindName(holder, item);
        bindDescription(holder, item);
    }

    /**
     * A running item swaps the button for the progress bar. Otherwise the follow animation is
     * cleared unless its flag is set, and the button shows only when a user is logged in and the
     * item is someone else: a logged-in user id 42 hides the button on an item with id 42. Text
     * and colour are set in both cases.
     */
    private void updateActionButton(ViewHolder holder, FollowFanItem item) {
        if (PatchProxy.isSupport(new Object[]{holder, item}, this, patchRedirect, false, 860, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, item}, this, patchRedirect, false, 860, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE);
            return;
        }
        if (item.running) {
            holder.actionButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // Skipping clearAnimation while the flag is set lets a rebind during the animation
            // leave it playing.
            if (!item.animationRunning) {
                holder.followAnimView.clearAnimation();
            }
            boolean isLogin = this.accountManager.isLogin();
            if (isLogin && this.accountManager.getUserId() == item.id) {
                holder.actionButton.setVisibility(View.GONE);
            } else if (isLogin) {
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
            holder.progressBar.setVisibility(View.GONE);
        }
        setStatusText(holder.actionButton, item);
        setStatusColor(holder.actionButton, item);
    }

    /**
     * Only bit 1 of status counts: status 1 or 3 gets my_description_text_color, while 0 or 2 gets
     * s4.
     */
    private void setStatusColor(TextView actionButton, FollowFanItem item) {
        if (PatchProxy.isSupport(new Object[]{actionButton, item}, this, patchRedirect, false, 861, new Class[]{TextView.class, FollowFanItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{actionButton, item}, this, patchRedirect, false, 861, new Class[]{TextView.class, FollowFanItem.class}, Void.TYPE);
            return;
        }
        int colorId;
        if ((item.status & 1) != 0) {
            colorId = R.color.my_description_text_color;
        } else {
            colorId = R.color.s4;
        }
        actionButton.setTextColor(this.context.getResources().getColor(colorId));
    }

    /**
     * Exact status values: 1 shows the followed label, 2 the follow label, and any other value, 0
     * and 3 included, the mutual-follow label; only status 2 leaves the button unselected.
     */
    private void setStatusText(TextView actionButton, FollowFanItem item) {
        if (PatchProxy.isSupport(new Object[]{actionButton, item}, this, patchRedirect, false, 862, new Class[]{TextView.class, FollowFanItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{actionButton, item}, this, patchRedirect, false, 862, new Class[]{TextView.class, FollowFanItem.class}, Void.TYPE);
            return;
        }
        String text;
        if (item.status == 1) {
            text = this.followedTip;
            actionButton.setSelected(true);
        } else if (item.status == 2) {
            text = this.followTip;
            actionButton.setSelected(false);
        } else {
            text = this.followEachOtherTip;
            actionButton.setSelected(true);
        }
        actionButton.setText(text);
    }

    private void bindName(ViewHolder holder, FollowFanItem item) {
        if (PatchProxy.isSupport(new Object[]{holder, item}, this, patchRedirect, false, 863, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, item}, this, patchRedirect, false, 863, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE);
        } else {
            holder.nameView.setText(item.name);
        }
    }

    private void bindDescription(ViewHolder holder, FollowFanItem item) {
        if (PatchProxy.isSupport(new Object[]{holder, item}, this, patchRedirect, false, 864, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, item}, this, patchRedirect, false, 864, new Class[]{ViewHolder.class, FollowFanItem.class}, Void.TYPE);
        } else {
            // The description comes straight from the item; TextView.setText shows an empty view
            // for null.
            holder.descriptionView.setText(item.description);
        }
    }
}
