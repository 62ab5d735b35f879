/*
 * Turns a list of FollowFanItem into rows of the digg user list, with every click going to the one
 * listener given at construction. setData swaps in a new copy of the list and redraws. getView
 * reuses a recycled row's holder from the view's tag, builds a new one only for a fresh view, then
 * rebinds it to the item at that position and draws the item's follow state.
 */
package com.ss.android.essay.module_detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.baseview.feed.widget.TaggedImageView;
import com.ss.android.essay.module_detail.R;
import com.ss.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the digg user list: avatar, name, description and the follow button. Every
 * clickable view carries the row's item as its tag (the avatar as its custom tag), and each
 * item keeps the holder showing it in attachedHolder, so the screen can update one row.
 */
public class FollowFanAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final List<FollowFanItem> items = new ArrayList<>();
    private ImageLoader imageLoader;

    public static class FollowFanViewHolder {
        TaggedImageView avatar;
        TextView nameView;
        TextView descriptionView;
        public TextView followButton;
        public View loadingView;
        public View followedIcon;
        public Animation animation;
        /**
         * The item this holder shows now. getItem returns it, so code holding the holder can get
         * back to the item.
         */
        private FollowFanItem item;

        public Object getItem() {
            return item;
        }

        /**
         * Runs on every getView, for recycled rows too, so the tags always name the current item
         * and not the one the row showed before.
         */
        void bind(FollowFanItem item) {
            this.item = item;
            avatar.setCustomTag(item);
            followButton.setTag(item);
            nameView.setTag(item);
            descriptionView.setTag(item);
        }
    }

    public FollowFanAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Copies into the adapter's own list, so later changes to data show only after another
     * setData; null gives an empty list.
     */
    public void setData(List<FollowFanItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FollowFanViewHolder holder;
        // Inflation, the listeners and the loaded animation happen only for a fresh view; a
        // recycled view keeps them.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.digg_list_item_layout, parent, false);
            holder = new FollowFanViewHolder();
            holder.avatar = (TaggedImageView) view.findViewById(R.id.avatar);
            holder.nameView = (TextView) view.findViewById(R.id.user_name);
            holder.descriptionView = (TextView) view.findViewById(R.id.user_description);
            holder.followButton = (TextView) view.findViewById(R.id.action_btn);
            holder.loadingView = view.findViewById(R.id.progress);
            holder.followedIcon = view.findViewById(R.id.follow_anim);
            holder.animation = AnimationUtils.loadAnimation(context, R.anim.follow_success);
            holder.avatar.setOnClickListener(clickListener);
            holder.nameView.setOnClickListener(clickListener);
            holder.descriptionView.setOnClickListener(clickListener);
            holder.followButton.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (FollowFanViewHolder) view.getTag();
        }
        // No bounds check here: the position is expected to be below getCount.
        FollowFanItem item = items.get(position);
        holder.bind(item);
        holder.nameView.setText(item.name);
        holder.descriptionView.setText(item.description);
        // Until setImageLoader is called, no avatar is requested.
        if (imageLoader != null) {
            imageLoader.loadImage(holder.avatar, item.avatarUrl);
        }
        // While a request runs, the progress view takes the button's place: running true gives
        // loading VISIBLE and button GONE.
        holder.loadingView.setVisibility(item.running ? View.VISIBLE : View.GONE);
        holder.followButton.setVisibility(item.running ? View.GONE : View.VISIBLE);
        // A recycled row may still carry another item's animation, so it is cleared unless this
        // item's own animation is running.
        if (!item.animationRunning) {
            holder.followedIcon.clearAnimation();
        }
        // 1: followed, 2: not followed, anything else: following each other.
        if (item.status == 1) {
            holder.followButton.setText(R.string.followed_tip);
            holder.followButton.setSelected(true);
        } else if (item.status == 2) {
            holder.followButton.setText(R.string.follow_tip);
            holder.followButton.setSelected(false);
        } else {
            holder.followButton.setText(R.string.follow_each_other);
            holder.followButton.setSelected(true);
        }
        // Set on every getView, so the item points at the holder that drew it last.
        item.attachedHolder = holder;
        return view;
    }
}
