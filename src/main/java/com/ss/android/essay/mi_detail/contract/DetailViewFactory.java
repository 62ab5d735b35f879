/*
 * A factory contract for the detail module's views, presenters, image helpers and host hooks; it
 * is the type DetailModuleService.bindDetail takes and getViewFactory returns. Several methods fit
 * each other's results by type: the Handler from bindEssayHolder fits bindHandler and
 * bindCommentAction, the CommentController from createEssayPresenter fits createCommentView, and
 * the ImageLoadOptions from createImageFetcher fits createAuthorView and createVoteView. Five of
 * the view factories also take a FeedAdapterHost.
 */
package com.ss.android.essay.mi_detail.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.UiHost;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.contract.FeedActionBar;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.view.FeedFooterView;
import com.ss.android.essay.baseview.feed.callback.ImageCallbackHost;
import com.ss.android.essay.baseview.feed.view.FeedRecyclerItem;
import com.ss.android.essay.baseview.feed.view.FeedShareView;
import com.ss.android.essay.baseview.feed.view.FeedTagView;
import com.ss.android.essay.baseview.feed.contract.FeedVideoView;
import com.ss.android.essay.baseview.feed.view.FeedVoteView;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.baseview.feed.comment.CommentListenerRegistry;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.baseview.feed.media.FeedItemView;
import com.ss.android.essay.baseview.feed.media.ImageActions;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.data.ItemHolder;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

public interface DetailViewFactory {
    /**
     * Builds a Handler from a Context and a FeedListener; the result is the type bindHandler and
     * bindCommentAction take.
     */
    Handler bindEssayHolder(Context context, FeedListener feedListener);

    void bindHandler(Context context, Handler handler, FeedRequest feedRequest);

    /**
     * Takes a WeakHandler rather than the plain Handler that bindHandler and bindCommentAction
     * take.
     */
    void updateList(WeakHandler weakHandler, long id, boolean refresh);

    String buildUrl(String url, String param);

    boolean canNavigate(Context context, long groupId, long itemId);

    FeedFooterView createFooterView(Context context, View view);

    /**
     * The CommentController is the type createEssayPresenter returns; aIndex and commentLimit are
     * plain ints with no range set here.
     */
    FeedActionBar createCommentView(Context context, View view, CommentController commentController, FeedAdapterHost callback, String source, int aIndex, FeedItemCallback itemCallback, int commentLimit);

    CommentController createEssayPresenter(Activity activity, UiHost presenter);

    CommentListenerRegistry createDetailPresenter(Activity activity, Essay essay, String source, ShareCallback shareCallback);

    /**
     * Takes the same arguments as createDetailPresenter plus one CommentItem, and returns the same
     * CommentListenerRegistry type.
     */
    CommentListenerRegistry createDetailPresenterForComment(Activity activity, Essay essay, String source, ShareCallback shareCallback, CommentItem commentItem);

    CommentDialogView createPresenter(Context context);

    /**
     * Receives both a plain ImageView and a SimpleDraweeView along with the root and content
     * views, the media link, bigImageMode and a ColorFilter.
     */
    ImageCallbackHost createImageView(Context context, View rootView, View contentView, ImageView imageView, SimpleDraweeView draweeView, String mediaLink, int bigImageMode, ColorFilter filter);

    /**
     * Four int sizes follow the two resource ids: width, height, then maxWidth and maxHeight.
     */
    ImageLoadOptions createImageFetcher(Context context, ImageCache imageCache, int loadingResId, int errorResId, int width, int height, int maxWidth, int maxHeight);

    ImageConfig createImageConfig(Context context);

    /**
     * Shares the WakeLock and ImageLoadOptions parameter types with createVoteView, so one lock and
     * fetcher can serve both.
     */
    FeedVideoView createAuthorView(Context context, View view, String source, int position, ColorFilter filter, PowerManager.WakeLock wakeLock, ImageLoadOptions imageFetcher, FeedAdapterHost host);

    FeedItemView createDiggView(Context context, TextView digCountTextView, TextView buryCountTextView, ActionAnimView digBtn, ActionAnimView buryBtn, boolean digged, boolean buryed);

    ImageActions createShareDialog(Activity activity);

    FeedShareView createShareView(Context context, View view, ColorFilter filter, String source, FeedAdapterHost host);

    FeedTagView createTagView(Context context, View view, boolean showNoPic, FeedAdapterHost host, int tagListMode, String source, String category, String extra);

    /**
     * Adds showNoPic and listMode to the host, position and filter arguments; showNoPic is also a
     * createTagView parameter.
     */
    FeedVoteView createVoteView(Context context, View view, FeedAdapterHost host, int position, ColorFilter filter, PowerManager.WakeLock wakeLock, ImageLoadOptions imageFetcher, boolean showNoPic, int listMode);

    FeedRecyclerItem createRecyclerItem(Context context, View attachedView);

    boolean hasPermission(Context context, String permission);

    /**
     * groupId and itemId form the same long pair that canNavigate takes.
     */
    void trackEvent(Activity activity, long groupId, long itemId, int actionType);

    void applyWindowFlags(Activity activity, boolean top, boolean bottom);

    void bindCommentAction(Handler handler, Context context, ItemHolder itemHolder, boolean notify, boolean refresh);

    /**
     * Favorite state is looked up by groupId alone, the same key setFavorite takes.
     */
    boolean isFavorite(long groupId);

    void setFavorite(long groupId, boolean favor);

    /** The signed-in user stopped following userId; notify tells the follow badges. */
    void onUserUnfollowed(long userId, boolean notify);

    boolean shouldShow(Context context, boolean isGif);

    /**
     * Neither release nor onDestroyView takes arguments, and this contract fixes no order between
     * them.
     */
    void release();

    void setTheme(int themeId);

    void registerLoginListener(Context context, LoginResultListener listener);

    void onDestroyView();

    /**
     * payload is an untyped Object, so caller and implementer must agree on its runtime type.
     */
    void dispatchAction(Context context, long fromUid, Handler handler, boolean isLoading, Object payload);

    void handleArguments(Context context, Bundle arguments);
}
