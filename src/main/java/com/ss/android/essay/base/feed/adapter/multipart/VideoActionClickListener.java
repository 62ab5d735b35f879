/*
 * Routes taps on a video holder's controls by view id: share, replay and the quick-share buttons.
 * Nothing happens unless the holder has a playControlService. Share and quick-share show a toast
 * for fake posts and otherwise call the holder's controllerClickCallback if one is set. Replay
 * either forwards a pending play click to the overlay listener or hides the list-end view and
 * notifies PlayingVideoHolder and the callback.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.video2.impls.PlayingVideoHolder;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class VideoActionClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final VideoContentViewHolder holder;

    VideoActionClickListener(VideoContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3690, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3690, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Stays -1 for any id other than the four quick-share buttons, and is still passed to
        // onShareChannelClicked.
        int platform = -1;
        int id = view.getId();
        if (holder.playControlService != null) {
            if (id == R.id.share) {
                if (holder.feedItem.isFakePost) {
                    ToastHelper.show(holder.context, 2, R.string.fake_post_click);
                } else if (holder.controllerClickCallback != null) {
                    holder.controllerClickCallback.onShareClicked();
                }
            } else if (id == R.id.replay) {
                // A pending play click is used once: the overlay listener gets the image overlay
                // as its view and the flag is then cleared.
                if (holder.pendingPlayClick) {
                    holder.overlayClickListener.onClick(holder.imageOverlay);
                    holder.pendingPlayClick = false;
                } else {
                    holder.listEndView.setVisibility(View.INVISIBLE);
                    PlayingVideoHolder.INSTANCE.onListReplay();
                    if (holder.controllerClickCallback != null) {
                        holder.controllerClickCallback.onReplayClicked();
                    }
                }
            } else {
                if (holder.feedItem.isFakePost) {
                    ToastHelper.show(holder.context, 2, R.string.fake_post_click);
                    return;
                }
                // The four button ids map to platform codes 0, 1, 2 and 4.
                if (R.id.weixin_quick_share == id) {
                    platform = 0;
                } else if (R.id.weixin_moment_quick_share == id) {
                    platform = 1;
                } else if (R.id.qq_quick_share == id) {
                    platform = 2;
                } else if (R.id.qzone_quick_share == id) {
                    platform = 4;
                }

                if (holder.controllerClickCallback != null) {
                    holder.controllerClickCallback.onShareChannelClicked(platform);
                }
            }
        }
    }
}
