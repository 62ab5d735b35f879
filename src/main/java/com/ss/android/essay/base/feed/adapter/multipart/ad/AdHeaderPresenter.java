package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * The head of an ad row: the advertiser's avatar and name and the ad label. While the row is
 * both on screen and attached to the window, the label blinks softly to mark the ad (a long or a
 * short blink, as the feed chose); it stops as soon as either no longer holds.
 */
public class AdHeaderPresenter {
    private static final long SHORT_BLINK_MS = 600L;
    private static final long LONG_BLINK_MS = 1500L;

    private final Context context;
    private final View headerView;
    private final AdClickListener clickListener;
    private final boolean useLongAnim;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView labelView;
    private boolean userVisible;
    private boolean attached;
    private Animation labelAnimation;

    public AdHeaderPresenter(Context context, View headerView, AdClickListener clickListener, boolean useLongAnim) {
        this.context = context;
        this.headerView = headerView;
        this.clickListener = clickListener;
        this.useLongAnim = useLongAnim;
        if (headerView != null) {
            avatarView = (SimpleDraweeView) headerView.findViewById(R.id.ad_avatar);
            nameView = (TextView) headerView.findViewById(R.id.ad_author_name);
            labelView = (TextView) headerView.findViewById(R.id.ad_label);
            headerView.setOnClickListener(clickListener);
        }
    }

    /** Shows the advertiser of the item's ad, or hides the head for no ad. */
    public void bind(FeedItem item) {
        if (headerView == null) {
            return;
        }
        if (item == null || !(item.essay instanceof EssayAd)) {
            headerView.setVisibility(View.GONE);
            updateAnimation();
            return;
        }
        EssayAd ad = (EssayAd) item.essay;
        headerView.setVisibility(View.VISIBLE);
        if (nameView != null) {
            nameView.setText(!TextUtils.isEmpty(ad.mAdAuthorName) ? ad.mAdAuthorName : ad.mAdSource);
        }
        if (avatarView != null) {
            if (TextUtils.isEmpty(ad.mAdAuthorAvatarUrl)) {
                avatarView.setVisibility(View.GONE);
            } else {
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageURI(Uri.parse(ad.mAdAuthorAvatarUrl));
            }
        }
        if (labelView != null) {
            if (TextUtils.isEmpty(ad.mAdLabel)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(ad.mAdLabel);
            }
        }
        updateAnimation();
    }

    public void setUserVisible(boolean visible) {
        userVisible = visible;
        updateAnimation();
    }

    public void onAttachStateChanged(boolean attachedToWindow) {
        attached = attachedToWindow;
        updateAnimation();
    }

    /** Stops the blink and forgets the shown ad when the row is recycled. */
    public void unbind() {
        userVisible = false;
        updateAnimation();
        if (avatarView != null) {
            avatarView.setController(null);
        }
    }

    private void updateAnimation() {
        boolean run = userVisible && attached && labelView != null && labelView.getVisibility() == View.VISIBLE
                && headerView.getVisibility() == View.VISIBLE;
        if (run && labelAnimation == null) {
            labelAnimation = new AlphaAnimation(1f, 0.4f);
            labelAnimation.setDuration(useLongAnim ? LONG_BLINK_MS : SHORT_BLINK_MS);
            labelAnimation.setRepeatMode(Animation.REVERSE);
            labelAnimation.setRepeatCount(Animation.INFINITE);
            labelView.startAnimation(labelAnimation);
        } else if (!run && labelAnimation != null) {
            labelAnimation.cancel();
            if (labelView != null) {
                labelView.clearAnimation();
            }
            labelAnimation = null;
        }
    }
}
