/*
 * The constructor looks up the avatar and name views, tints the avatar when a filter is given, and
 * gives both views one shared click listener. bind stores the essay that this listener reads, so a
 * tap acts on whatever item was bound last, not the one bound when the listener was made. Either
 * view may be absent from the layout, and each use checks for that.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;

/**
 * The author part of a feed item's header: avatar and name. A tap on them opens the author's
 * profile (an anonymous post has no author to open).
 */
public class BaseHeaderViewHolder extends PlainFeedViewHolder {
    protected final Context context;
    protected final String source;
    protected final SimpleDraweeView avatarView;
    protected final TextView titleView;
    /**
     * This is null before the first bind or after binding an item without an essay; the click
     * listener then does nothing.
     */
    private Essay boundEssay;

    public BaseHeaderViewHolder(Context context, View itemView, ColorFilter colorFilter, String source) {
        super(itemView);
        this.context = context;
        this.source = source;
        this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        this.titleView = (TextView) itemView.findViewById(R.id.name);
        if (avatarView != null && colorFilter != null) {
            avatarView.setColorFilter(colorFilter);
        }
        View.OnClickListener authorClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boundEssay != null) {
                    onEssayClick(boundEssay);
                }
            }
        };
        if (avatarView != null) {
            avatarView.setOnClickListener(authorClick);
        }
        if (titleView != null) {
            titleView.setOnClickListener(authorClick);
        }
    }

    public void bind(FeedItem item, int position) {
        boundEssay = item != null ? item.essay : null;
        if (boundEssay == null) {
            return;
        }
        if (titleView != null) {
            // An anonymous post, or one with an empty user name, shows the anonymous label
            // instead.
            titleView.setText(boundEssay.mAnonymous || TextUtils.isEmpty(boundEssay.mUserName)
                    ? context.getString(R.string.anonymous_user) : boundEssay.mUserName);
        }
        if (avatarView != null) {
            if (!boundEssay.mAnonymous && !TextUtils.isEmpty(boundEssay.mAvatarUrl)) {
                avatarView.setImageURI(Uri.parse(boundEssay.mAvatarUrl));
            } else {
                // Setting a null Uri clears the image, so a reused row does not keep the previous
                // author's avatar.
                avatarView.setImageURI((Uri) null);
            }
        }
    }

    /** A tap on the author: their profile opens, with the post it came from. */
    public void onEssayClick(Essay essay) {
        // Anonymous posts and posts with a user id of zero or less neither log nor open anything.
        // Otherwise the click is logged with the user id before the profile starts.
        if (essay == null || essay.mAnonymous || essay.mUserId <= 0) {
            return;
        }
        EventTracker.getInstance().onEvent(context, source, "click_avatar", essay.mUserId, 0);
        ProfileActivity.startProfileWithGroup(context, essay.mUserId, essay.mGroupId);
    }
}
