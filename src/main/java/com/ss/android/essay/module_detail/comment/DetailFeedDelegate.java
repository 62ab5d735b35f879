/*
 * Wraps a feed action bar made by the bound DetailViewFactory and forwards most FeedActionBar
 * calls to it. The constructor creates the inner bar, registers this delegate as its listener,
 * enables its FeedItemView, and routes the item callback to the essay view holder. onAttach and
 * onDetach are not forwarded. The "more" click is logged here under two categories and is not
 * passed to the inner bar.
 */
package com.ss.android.essay.module_detail.comment;

import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedActionBar;
import com.ss.android.essay.baseview.feed.media.FeedItemView;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.helper.EventHelper;

/**<p>
 * [详情页的 feed 视图代理,调用转发给视图工厂创建的实际视图]</p>
 */
public final class DetailFeedDelegate implements FeedActionBar,FeedActionBar.FeedActionListener{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The inner bar from the view factory. It is set once in the constructor and receives every
     * forwarded call.
     */
    private FeedActionBar feedView;

    /**
     * DetailNavigator.bindDetail must have run first; otherwise getViewFactory returns null and
     * the chained createCommentView call throws NullPointerException. The last two factory
     * arguments are always null and 0.
     */
    public DetailFeedDelegate(final EssayViewHolder holder,Context context,View skinMask,
                              final CommentController showController, FeedAdapterHost adapterHost,
                              String eventTag, int screenWidth){
        feedView = DetailNavigator.getInstance().getViewFactory()
                .createCommentView(context,skinMask,showController,
                adapterHost,eventTag,screenWidth,null,0);
        // Makes this delegate the inner bar's listener. A later setFeedListener call on the
        // delegate hands a different listener straight to the inner bar.
        feedView.setFeedListener(this);
        final FeedItemView feedConfig = feedView.getFeedConfig();
        feedConfig.setEnabled(true);
        // When the item view fires its callback, the holder captured from the constructor argument
        // is told that the essay changed.
        feedConfig.setCallback(new FeedItemView.FeedItemCallback() {
            // The anonymous callback has its own redirect field, separate from the outer class's
            // field.
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onCallback() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5946, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5946, new Class[0], Void.TYPE);
                } else {
                    holder.notifyEssayChanged();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void trackMoreClick(Context context, String tag) {
        if (PatchProxy.isSupport(new Object[]{context, tag}, this, changeQuickRedirect, false, 5951, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, tag}, this, changeQuickRedirect, false, 5951, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            // Logs two separate events, both labelled detail_more, one under the "detail" category
            // and one under "xiangping".
            EventHelper.logEventSimple(context, "detail", "detail_more");
            EventHelper.logEventSimple(context, "xiangping", "detail_more");
        }
    }

    @Override
    public void updateData(FeedItem data, boolean notifyChanged) {
        // notifyChanged is boxed as a Byte, 1 or 0, to fit the redirect's Object array.
        if (PatchProxy.isSupport(new Object[]{data, new Byte(notifyChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5952, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, new Byte(notifyChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5952, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // The item and flag reach the inner bar unchanged; the delegate keeps no copy of the
            // data.
            feedView.updateData(data, notifyChanged);
        }
    }

    @Override
    public void updatePosition(int positon, int totalCount, int displayCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(positon), new Integer(totalCount), new Integer(displayCount)}, this, changeQuickRedirect, false, 5953, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(positon), new Integer(totalCount), new Integer(displayCount)}, this, changeQuickRedirect, false, 5953, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Forwarded as given; the delegate stores no position or counts of its own.
            feedView.updatePosition(positon, totalCount, displayCount);
        }
    }

    /** Redraws the inner bar's counts and state for the item it holds. */
    @Override
    public void refresh() {
        // Unlike the other forwarding methods, this one runs no redirect check, so the call always
        // reaches the inner bar.
        feedView.refresh();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5954, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5954, new Class[0], Void.TYPE);
        } else {
            // onPause, onStart, onStop, onShow and onHide all pass straight to the inner bar, and
            // the delegate keeps no lifecycle state of its own.
            feedView.onPause();
        }
    }

    @Override
    public void onDetach() {
    }

    @Override
    public FeedItemView getFeedConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5955, new Class[0], FeedItemView.class)) {
            return (FeedItemView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5955, new Class[0], FeedItemView.class);
        } else {
            // Returns whatever the inner bar reports, through the same call the constructor used
            // to enable the item view and set its callback.
            return feedView.getFeedConfig();
        }
    }

    @Override
    public void setFeedListener(FeedActionListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 5956, new Class[]{FeedActionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 5956, new Class[]{FeedActionListener.class}, Void.TYPE);
        } else {
            // The listener goes straight to the inner bar, which the constructor had pointed at
            // this delegate.
            feedView.setFeedListener(listener);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5957, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5957, new Class[0], Void.TYPE);
        } else {
            feedView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5958, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5958, new Class[0], Void.TYPE);
        } else {
            feedView.onStop();
        }
    }

    @Override
    public void onShow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5959, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5959, new Class[0], Void.TYPE);
        } else {
            feedView.onShow();
        }
    }

    @Override
    public void onHide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5960, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5960, new Class[0], Void.TYPE);
        } else {
            feedView.onHide();
        }
    }
}
