/*
 * Builds the app's concrete components for the detail and feed module behind the DetailViewFactory
 * interface. Each method builds a view holder, controller, dialog or loader from the app's own
 * classes, starts a background thread, or forwards to an app-wide singleton or static helper.
 * Every method except onUserUnfollowed first asks PatchProxy.isSupport with its own method id and
 * argument types; when that is true, the patch's result is returned and the body below is skipped.
 * The class has no instance fields, so any instance behaves like any other. The only state it
 * touches itself is the static quickRedirect and, through release and onDestroyView, one pause
 * flag on the shared AdInstallManager.
 */
package com.ss.android.essay.base.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EssayDiggBar;
import com.ss.android.essay.base.app.SimpleAdActivity;
import com.ss.android.essay.base.detail.loader.DetailAdLoader;
import com.ss.android.essay.base.favorite.FavoriteManager;
import com.ss.android.essay.base.feed.adapter.AdFeedViewHolder;
import com.ss.android.essay.base.feed.adapter.LoginCardHolder;
import com.ss.android.essay.base.feed.adapter.multipart.EssayBottomBarHolder;
import com.ss.android.essay.base.feed.adapter.multipart.FeedTagHolder;
import com.ss.android.essay.base.feed.adapter.multipart.MultiImageHolder;
import com.ss.android.essay.base.feed.adapter.multipart.OperationBarHolder;
import com.ss.android.essay.base.feed.adapter.multipart.SingleImageHolder;
import com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder;
import com.ss.android.essay.base.feed.action.DislikeMessageHandler;
import com.ss.android.essay.base.feed.action.FeedLoadThread;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.task.FollowActionThread;
import com.ss.android.essay.base.download.FanOutImageLoader;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.download.MediaDownloader;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.comment.CommentShareController;
import com.ss.android.essay.base.share.essay.EssayActionController;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.baseview.feed.comment.CommentListenerRegistry;
import com.ss.android.essay.baseview.feed.contract.FeedActionBar;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.view.FeedFooterView;
import com.ss.android.essay.baseview.feed.callback.ImageCallbackHost;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.baseview.feed.media.FeedItemView;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.baseview.feed.view.FeedRecyclerItem;
import com.ss.android.essay.baseview.feed.view.FeedShareView;
import com.ss.android.essay.baseview.feed.view.FeedTagView;
import com.ss.android.essay.baseview.feed.contract.FeedVideoView;
import com.ss.android.essay.baseview.feed.view.FeedVoteView;
import com.ss.android.essay.baseview.feed.media.ImageActions;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.bytedance.ies.uikit.base.UiHost;
import com.ss.android.essay.mi_detail.contract.DetailViewFactory;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.essay.module.ad.SplashAdActivity;
import com.ss.android.essay.module_detail.query.DetailQueryThread;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.ItemHolder;
import com.ss.android.sdk.view.ActionAnimView;

/**
 * All behaviour lives in the interface methods below; none of them reads or writes instance state,
 * so one instance can serve any number of callers.
 */
public class ComponentFactory implements DetailViewFactory {
    // Robust hot-patch redirect: each method defers to an installed patch when one exists.
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Adds pause flag 64 to the AdInstallManager obtained for the application context.
     * onDestroyView removes the same value, so a release with no later onDestroyView leaves the
     * flag set.
     */
    @Override
    public void release() {
        // isSupport and accessDispatch receive exactly the same argument array, receiver,
        // redirect, method id, parameter types and return type. Any change to one of the two calls
        // has to be made to the other, or the patch check and the patch call would disagree.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1051, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1051, new Class[0], Void.TYPE);
        } else {
            AdInstallManager.getInstance(AppContext.getInstance()).addPauseFlag(64);

        }
    }

    /**
     * Reverses release by removing the same flag value from the same application-wide
     * AdInstallManager.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1052, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1052, new Class[0], Void.TYPE);
        } else {
            // Uses AppContext.getInstance rather than a passed context, so both calls reach the
            // manager for the whole application, not one screen.
            AdInstallManager.getInstance(AppContext.getInstance()).removePauseFlag(64);

        }
    }

    /**
     * Without a patch the result comes wholly from EssayAppUtils.getUrlParam, called with url
     * first and category second; a patched result is cast to String.
     */
    @Override
    public String buildUrl(String url, String category) {
        return PatchProxy.isSupport(new Object[]{url, category}, this, quickRedirect, false, 1053, new Class[]{String.class, String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{url, category}, this, quickRedirect, false, 1053, new Class[]{String.class, String.class}, String.class) : EssayAppUtils.getUrlParam(url, category);
    }

    /**
     * Looks itemId up in the FavoriteManager singleton. The primitive long is boxed as a Long for
     * the patch arrays while Long.TYPE names the declared parameter type.
     */
    @Override
    public boolean isFavorite(long itemId) {
        return PatchProxy.isSupport(new Object[]{new Long(itemId)}, this, quickRedirect, false, 1054, new Class[]{Long.TYPE}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(itemId)}, this, quickRedirect, false, 1054, new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue() : FavoriteManager.getInstance().isFavorite(itemId);
    }

    /**
     * Starts a new DetailQueryThread for groupId on every call and returns at once; two calls
     * start two threads.
     */
    @Override
    public void updateList(WeakHandler weakHandler, long groupId, boolean flag) {
        // Boolean arguments travel to the patch layer as a Byte, 1 for true and 0 for false, while
        // their declared type stays Boolean.TYPE. For example, flag true becomes Byte 1. Every
        // method here that takes a boolean uses this same encoding.
        if (PatchProxy.isSupport(new Object[]{weakHandler, new Long(groupId), new Byte(flag ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1055, new Class[]{WeakHandler.class, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{weakHandler, new Long(groupId), new Byte(flag ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1055, new Class[]{WeakHandler.class, Long.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            // weakHandler is handed to the thread as given. The thread's boolean argument is fixed
            // to false, so the flag parameter does not reach it.
            new DetailQueryThread(weakHandler, groupId, false).start();

        }
    }

    /**
     * Builds a fresh EssayBottomBarHolder from all eight arguments in their declared order and
     * returns it as a FeedActionBar.
     */
    @Override
    public FeedActionBar createCommentView(Context context, View rootView, CommentController mPresenter, FeedAdapterHost mPageType,
        String pageName, int position, FeedItemCallback mainView,
        int commentCount) {
        return PatchProxy.isSupport(new Object[]{context, rootView, mPresenter, mPageType, pageName, new Integer(position), mainView, new Integer(commentCount)}, this, quickRedirect, false, 1056, new Class[]{Context.class, View.class, CommentController.class, FeedAdapterHost.class, String.class, Integer.TYPE, FeedItemCallback.class, Integer.TYPE}, FeedActionBar.class) ? (FeedActionBar) PatchProxy.accessDispatch(new Object[]{context, rootView, mPresenter, mPageType, pageName, new Integer(position), mainView, new Integer(commentCount)}, this, quickRedirect, false, 1056, new Class[]{Context.class, View.class, CommentController.class, FeedAdapterHost.class, String.class, Integer.TYPE, FeedItemCallback.class, Integer.TYPE}, FeedActionBar.class) : new EssayBottomBarHolder(context, rootView, mPresenter, mPageType, pageName, position, mainView, commentCount);
    }

    /**
     * Builds a FanOutImageLoader that uses the caller's ImageCache plus a new ImageCacheManager
     * made from the same context.
     */
    @Override
    public ImageLoadOptions createImageFetcher(Context context, ImageCache cache,
        int width, int hegiht, int radius, int borderWidth, int borderColor, int defResId) {
        if (PatchProxy.isSupport(new Object[]{context, cache, new Integer(width), new Integer(hegiht), new Integer(radius), new Integer(borderWidth), new Integer(borderColor), new Integer(defResId)}, this, quickRedirect, false, 1057, new Class[]{Context.class, ImageCache.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, ImageLoadOptions.class)) {
            return (ImageLoadOptions) PatchProxy.accessDispatch(new Object[]{context, cache, new Integer(width), new Integer(hegiht), new Integer(radius), new Integer(borderWidth), new Integer(borderColor), new Integer(defResId)}, this, quickRedirect, false, 1057, new Class[]{Context.class, ImageCache.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, ImageLoadOptions.class);
        }
        // One ImageCacheManager is made per fetcher. createImageConfig builds its own, so the two
        // methods never hand out the same instance.
        ImageCacheManager manager = new ImageCacheManager(context);
        // The argument order differs from this method's signature: the manager goes between radius
        // and borderWidth, and defResId stays last.
        return new FanOutImageLoader(context, cache, width, hegiht, radius, manager, borderWidth, borderColor, defResId);
    }

    /**
     * Starts a DetailAdLoader thread with the handler, item and both flags, and returns without
     * waiting for it.
     */
    @Override
    public void bindCommentAction(Handler handler, Context context, ItemHolder item, boolean isFirst, boolean isRelated) {
        if (PatchProxy.isSupport(new Object[]{handler, context, item, new Byte(isFirst ? (byte) 1 : (byte) 0), new Byte(isRelated ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1058, new Class[]{Handler.class, Context.class, ItemHolder.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, context, item, new Byte(isFirst ? (byte) 1 : (byte) 0), new Byte(isRelated ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1058, new Class[]{Handler.class, Context.class, ItemHolder.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            new DetailAdLoader(handler, context, item, isFirst, isRelated).start();
        }
    }

    /**
     * Only context, rootView, single, callback and categoryName reach the FeedTagHolder. position
     * is replaced by 0 and the two trailing strings by the fixed values "detail_bar" and "detail".
     * So pageName and title have no effect on the result, and two calls that differ only in them
     * give equivalent holders.
     */
    @Override
    public FeedTagView createTagView(Context context, View rootView, boolean single, FeedAdapterHost callback, int position, String categoryName, String pageName, String title) {
        return PatchProxy.isSupport(new Object[]{context, rootView, new Byte(single ? (byte) 1 : (byte) 0), callback, new Integer(position), categoryName, pageName, title}, this, quickRedirect, false, 1059, new Class[]{Context.class, View.class, Boolean.TYPE, FeedAdapterHost.class, Integer.TYPE, String.class, String.class, String.class}, FeedTagView.class) ? (FeedTagView) PatchProxy.accessDispatch(new Object[]{context, rootView, new Byte(single ? (byte) 1 : (byte) 0), callback, new Integer(position), categoryName, pageName, title}, this, quickRedirect, false, 1059, new Class[]{Context.class, View.class, Boolean.TYPE, FeedAdapterHost.class, Integer.TYPE, String.class, String.class, String.class}, FeedTagView.class) : new FeedTagHolder(context, rootView, single, callback, 0, categoryName, "detail_bar", "detail");
    }

    /**
     * Passes all eight arguments, including the string position and the int index, to a new
     * SingleImageHolder in declared order.
     */
    @Override
    public ImageCallbackHost createImageView(Context context, View rootView, View contentView, ImageView imageView, SimpleDraweeView draweeView, String position, int index, ColorFilter colorFilter) {
        return PatchProxy.isSupport(new Object[]{context, rootView, contentView, imageView, draweeView, position, new Integer(index), colorFilter}, this, quickRedirect, false, 1060, new Class[]{Context.class, View.class, View.class, ImageView.class, SimpleDraweeView.class, String.class, Integer.TYPE, ColorFilter.class}, ImageCallbackHost.class) ? (ImageCallbackHost) PatchProxy.accessDispatch(new Object[]{context, rootView, contentView, imageView, draweeView, position, new Integer(index), colorFilter}, this, quickRedirect, false, 1060, new Class[]{Context.class, View.class, View.class, ImageView.class, SimpleDraweeView.class, String.class, Integer.TYPE, ColorFilter.class}, ImageCallbackHost.class) : new SingleImageHolder(context, rootView, contentView, imageView, draweeView, position, index, colorFilter);
    }

    /**
     * context, rootView, colorFilter, position and addHolder reach the MultiImageHolder
     * constructor in the same order they arrive.
     */
    @Override
    public FeedShareView createShareView(Context context,
        View rootView, ColorFilter colorFilter,
        String position, FeedAdapterHost addHolder) {
        // A MultiImageHolder is what this factory returns as the FeedShareView. The callers only see
        // the FeedShareView type.
        return PatchProxy.isSupport(new Object[]{context, rootView, colorFilter, position, addHolder}, this, quickRedirect, false, 1061, new Class[]{Context.class, View.class, ColorFilter.class, String.class, FeedAdapterHost.class}, FeedShareView.class) ? (FeedShareView) PatchProxy.accessDispatch(new Object[]{context, rootView, colorFilter, position, addHolder}, this, quickRedirect, false, 1061, new Class[]{Context.class, View.class, ColorFilter.class, String.class, FeedAdapterHost.class}, FeedShareView.class) : new MultiImageHolder(context, rootView, colorFilter, position, addHolder);
    }

    /**
     * The footer is an OperationBarHolder built from context and rootView alone.
     */
    @Override
    public FeedFooterView createFooterView(Context context, View rootView) {
        return PatchProxy.isSupport(new Object[]{context, rootView}, this, quickRedirect, false, 1062, new Class[]{Context.class, View.class}, FeedFooterView.class) ? (FeedFooterView) PatchProxy.accessDispatch(new Object[]{context, rootView}, this, quickRedirect, false, 1062, new Class[]{Context.class, View.class}, FeedFooterView.class) : new OperationBarHolder(context, rootView);
    }

    /**
     * The ImageActions object returned is a new MediaDownloader bound to the given activity.
     */
    @Override
    public ImageActions createShareDialog(Activity activity) {
        return PatchProxy.isSupport(new Object[]{activity}, this, quickRedirect, false, 1063, new Class[]{Activity.class}, ImageActions.class) ? (ImageActions) PatchProxy.accessDispatch(new Object[]{activity}, this, quickRedirect, false, 1063, new Class[]{Activity.class}, ImageActions.class) : new MediaDownloader(activity);
    }

    /**
     * Inserts AppData.inst() as the second constructor argument, read on every call. The
     * EssayDiggBar then gets the caller's two text views, two animation views and both flags in
     * order.
     */
    @Override
    public FeedItemView createDiggView(Context context, TextView diggTextView,
        TextView buryTextView, ActionAnimView diggAnimView, ActionAnimView buryAnimView, boolean bury,
        boolean anim) {
        return PatchProxy.isSupport(new Object[]{context, diggTextView, buryTextView, diggAnimView, buryAnimView, new Byte(bury ? (byte) 1 : (byte) 0), new Byte(anim ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1064, new Class[]{Context.class, TextView.class, TextView.class, ActionAnimView.class, ActionAnimView.class, Boolean.TYPE, Boolean.TYPE}, FeedItemView.class) ? (FeedItemView) PatchProxy.accessDispatch(new Object[]{context, diggTextView, buryTextView, diggAnimView, buryAnimView, new Byte(bury ? (byte) 1 : (byte) 0), new Byte(anim ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1064, new Class[]{Context.class, TextView.class, TextView.class, ActionAnimView.class, ActionAnimView.class, Boolean.TYPE, Boolean.TYPE}, FeedItemView.class) : new EssayDiggBar(context, AppData.inst(), diggTextView, buryTextView, diggAnimView, buryAnimView, bury, anim);
    }

    /**
     * The answer is whatever MobileFlowHelper.checkMobileBound returns for this context and
     * imageUrl; nothing is cached here, so each call asks again.
     */
    @Override
    public boolean hasPermission(Context context, String imageUrl) {
        return PatchProxy.isSupport(new Object[]{context, imageUrl}, this, quickRedirect, false, 1065, new Class[]{Context.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, imageUrl}, this, quickRedirect, false, 1065, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue() : MobileFlowHelper.checkMobileBound(context, imageUrl);
    }

    /**
     * Returns a new EssayActionController built from the activity and the UiHost.
     */
    @Override
    public CommentController createEssayPresenter(Activity activity, UiHost passport) {
        return PatchProxy.isSupport(new Object[]{activity, passport}, this, quickRedirect, false, 1066, new Class[]{Activity.class, UiHost.class}, CommentController.class) ? (CommentController) PatchProxy.accessDispatch(new Object[]{activity, passport}, this, quickRedirect, false, 1066, new Class[]{Activity.class, UiHost.class}, CommentController.class) : new EssayActionController(activity, passport);
    }

    /**
     * Builds a MoreActionDialog themed with R.style.more_action_dialog and returns it typed as a
     * CommentDialogView.
     */
    @Override
    public CommentDialogView createPresenter(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 1067, new Class[]{Context.class}, CommentDialogView.class) ? (CommentDialogView) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 1067, new Class[]{Context.class}, CommentDialogView.class) : new MoreActionDialog(context, R.style.more_action_dialog);
    }

    /**
     * Builds an EssayShareController for the essay. createDetailPresenterForComment differs only
     * in taking a CommentItem and building a CommentShareController instead.
     */
    @Override
    public CommentListenerRegistry createDetailPresenter(Activity activity, Essay essay, String fileName, ShareCallback callback) {
        return PatchProxy.isSupport(new Object[]{activity, essay, fileName, callback}, this, quickRedirect, false, 1068, new Class[]{Activity.class, Essay.class, String.class, ShareCallback.class}, CommentListenerRegistry.class) ? (CommentListenerRegistry) PatchProxy.accessDispatch(new Object[]{activity, essay, fileName, callback}, this, quickRedirect, false, 1068, new Class[]{Activity.class, Essay.class, String.class, ShareCallback.class}, CommentListenerRegistry.class) : new EssayShareController(activity, essay, fileName, callback);
    }

    /**
     * The extra CommentItem is passed last, after the same activity, essay, fileName and callback
     * that createDetailPresenter uses.
     */
    @Override
    public CommentListenerRegistry createDetailPresenterForComment(Activity activity, Essay essay, String fileName, ShareCallback callback, CommentItem item) {
        return PatchProxy.isSupport(new Object[]{activity, essay, fileName, callback, item}, this, quickRedirect, false, 1069, new Class[]{Activity.class, Essay.class, String.class, ShareCallback.class, CommentItem.class}, CommentListenerRegistry.class) ? (CommentListenerRegistry) PatchProxy.accessDispatch(new Object[]{activity, essay, fileName, callback, item}, this, quickRedirect, false, 1069, new Class[]{Activity.class, Essay.class, String.class, ShareCallback.class, CommentItem.class}, CommentListenerRegistry.class) : new CommentShareController(activity, essay, fileName, callback, item);
    }

    /**
     * Returns a new DislikeMessageHandler. Its constructor takes the callback first and the
     * context second, the reverse of this method's parameters.
     */
    @Override
    public Handler bindEssayHolder(Context context, FeedListener dislikeCallback) {
        return PatchProxy.isSupport(new Object[]{context, dislikeCallback}, this, quickRedirect, false, 1070, new Class[]{Context.class, FeedListener.class}, Handler.class) ? (Handler) PatchProxy.accessDispatch(new Object[]{context, dislikeCallback}, this, quickRedirect, false, 1070, new Class[]{Context.class, FeedListener.class}, Handler.class) : new DislikeMessageHandler(dislikeCallback, context);
    }

    /**
     * Starts a FeedLoadThread with the context, handler and request and returns before the load
     * finishes.
     */
    @Override
    public void bindHandler(Context context, Handler handler, FeedRequest request) {
        if (PatchProxy.isSupport(new Object[]{context, handler, request}, this, quickRedirect, false, 1071, new Class[]{Context.class, Handler.class, FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, handler, request}, this, quickRedirect, false, 1071, new Class[]{Context.class, Handler.class, FeedRequest.class}, Void.TYPE);
        } else {
            new FeedLoadThread(context, handler, request).start();
        }
    }

    /**
     * The recycler item is a LoginCardHolder made from context and view.
     */
    @Override
    public FeedRecyclerItem createRecyclerItem(Context context, View view) {
        return PatchProxy.isSupport(new Object[]{context, view}, this, quickRedirect, false, 1072, new Class[]{Context.class, View.class}, FeedRecyclerItem.class) ? (FeedRecyclerItem) PatchProxy.accessDispatch(new Object[]{context, view}, this, quickRedirect, false, 1072, new Class[]{Context.class, View.class}, FeedRecyclerItem.class) : new LoginCardHolder(context, view);
    }

    /**
     * All nine arguments reach a new AdFeedViewHolder unchanged and in order, including the wake
     * lock and load options.
     */
    @Override
    public FeedVoteView createVoteView(Context context, View rootView, FeedAdapterHost callback,
        int position, ColorFilter colorFilter, PowerManager.WakeLock wakeLock, ImageLoadOptions loadOptions,
        boolean inflate, int backgroundResource) {
        return PatchProxy.isSupport(new Object[]{context, rootView, callback, new Integer(position), colorFilter, wakeLock, loadOptions, new Byte(inflate ? (byte) 1 : (byte) 0), new Integer(backgroundResource)}, this, quickRedirect, false, 1073, new Class[]{Context.class, View.class, FeedAdapterHost.class, Integer.TYPE, ColorFilter.class, PowerManager.WakeLock.class, ImageLoadOptions.class, Boolean.TYPE, Integer.TYPE}, FeedVoteView.class) ? (FeedVoteView) PatchProxy.accessDispatch(new Object[]{context, rootView, callback, new Integer(position), colorFilter, wakeLock, loadOptions, new Byte(inflate ? (byte) 1 : (byte) 0), new Integer(backgroundResource)}, this, quickRedirect, false, 1073, new Class[]{Context.class, View.class, FeedAdapterHost.class, Integer.TYPE, ColorFilter.class, PowerManager.WakeLock.class, ImageLoadOptions.class, Boolean.TYPE, Integer.TYPE}, FeedVoteView.class) : new AdFeedViewHolder(context, rootView, callback, position, colorFilter, wakeLock, loadOptions, inflate, backgroundResource);
    }

    /**
     * Shows a new AntiSpamDialog built from the context and detailView; nothing is registered
     * here, and each call shows another dialog.
     */
    @Override
    public void registerLoginListener(Context context, LoginResultListener detailView) {
        if (PatchProxy.isSupport(new Object[]{context, detailView}, this, quickRedirect, false, 1074, new Class[]{Context.class, LoginResultListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, detailView}, this, quickRedirect, false, 1074, new Class[]{Context.class, LoginResultListener.class}, Void.TYPE);
        } else {
            new AntiSpamDialog(context, detailView).show();
        }
    }

    /**
     * Opens EssayLoginActivity, carrying the caller's extras plus a "from" marker.
     */
    @Override
    public void handleArguments(Context context, Bundle params) {
        if (PatchProxy.isSupport(new Object[]{context, params}, this, quickRedirect, false, 1075, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, params}, this, quickRedirect, false, 1075, new Class[]{Context.class, Bundle.class}, Void.TYPE);
            // Returning here is needed because this method has a void body after the check, not an
            // else branch; without it the activity would also start after the patch ran.
            return;
        }
        Intent intent = new Intent(context, EssayLoginActivity.class);
        // A null params is allowed: the intent then carries only the "from" extra.
        if (params != null) {
            intent.putExtras(params);
        }
        // Set after putExtras, so a "from" key already in params is overwritten; params holding
        // "from" = "x" still start the activity with "detail_follow".
        intent.putExtra("from", "detail_follow");
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK, required when starting from a non-activity context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Starts the activity straight away, from whatever context was passed in.
        context.startActivity(intent);

    }

    /**
     * Starts a FollowActionThread for userId; context, handler, follow and obj are passed to it as
     * given.
     */
    @Override
    public void dispatchAction(Context context, long userId, Handler handler, boolean follow, Object obj) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId), handler, new Byte(follow ? (byte) 1 : (byte) 0), obj}, this, quickRedirect, false, 1076, new Class[]{Context.class, Long.TYPE, Handler.class, Boolean.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(userId), handler, new Byte(follow ? (byte) 1 : (byte) 0), obj}, this, quickRedirect, false, 1076, new Class[]{Context.class, Long.TYPE, Handler.class, Boolean.TYPE, Object.class}, Void.TYPE);
        } else {
            new FollowActionThread(context, userId, handler, follow, obj).start();
        }
    }

    /**
     * The boolean result is the return value of ProfileActivity.startProfileWithGroup, called with
     * currUserId and then userId.
     */
    @Override
    public boolean canNavigate(Context context, long currUserId, long userId) {
        return PatchProxy.isSupport(new Object[]{context, new Long(currUserId), new Long(userId)}, this, quickRedirect, false, 1077, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Long(currUserId), new Long(userId)}, this, quickRedirect, false, 1077, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Boolean.TYPE)).booleanValue() : ProfileActivity.startProfileWithGroup(context, currUserId, userId);
    }

    /**
     * Logs nothing itself. It forwards to ProfileActivity, with item and category passed on as the
     * two long ids.
     */
    @Override
    public void trackEvent(Activity activity, long item, long category, int categoryResId) {
        if (PatchProxy.isSupport(new Object[]{activity, new Long(item), new Long(category), new Integer(categoryResId)}, this, quickRedirect, false, 1078, new Class[]{Activity.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Long(item), new Long(category), new Integer(categoryResId)}, this, quickRedirect, false, 1078, new Class[]{Activity.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // startProfileForResultWithGroup receives null as its first argument. Only the activity,
            // the two ids and the resource id come from the caller.
            ProfileActivity.startProfileForResultWithGroup(null, activity, item, category, categoryResId);
        }
    }

    /**
     * Sets the follow state for userId on the FollowFansHelper singleton when one can be obtained.
     */
    @Override
    public void setFavorite(long userId, boolean follow) {
        if (PatchProxy.isSupport(new Object[]{new Long(userId), new Byte(follow ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1079, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId), new Byte(follow ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1079, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE);
            // Ends the call after the patch runs, so the helper is never touched on the patched
            // path.
            return;
        }
        // Stays null when getInstance throws IllegalStateException, which the empty catch
        // swallows. The null check below then skips the update, so the call silently does nothing.
        FollowFansHelper helper = null;
        try {
            helper = FollowFansHelper.getInstance();

        } catch (IllegalStateException e) {
        }
        if (helper != null) {
            // userId and follow are passed through unchanged; follow true and false both go to the
            // same setFollowState call.
            helper.setFollowState(userId, follow);
        }
    }

    /**
     * The body runs directly, with no PatchProxy check, so an installed patch cannot replace this
     * method; notify is passed to notifyUnfollow unchanged.
     */
    @Override
    public void onUserUnfollowed(long userId, boolean notify) {
        // Same guard as setFavorite: without a FollowFansHelper nothing is recorded.
        FollowFansHelper helper = null;
        try {
            helper = FollowFansHelper.getInstance();
        } catch (IllegalStateException e) {
        }
        if (helper != null) {
            helper.notifyUnfollow(userId, notify);
        }
    }

    /**
     * Despite its name, the only work here is updating the following count on FollowFansHelper; no
     * theme is read or set.
     */
    @Override
    public void setTheme(int currUserId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(currUserId)}, this, quickRedirect, false, 1080, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(currUserId)}, this, quickRedirect, false, 1080, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Same guard as setFavorite. If getInstance throws IllegalStateException, the following count is not
        // moved and the call returns quietly. currUserId is passed to updateFollowingCount unchanged.
        FollowFansHelper helper = null;
        try {
            helper = FollowFansHelper.getInstance();

        } catch (IllegalStateException e) {
        }
        if (helper != null) {
            helper.updateFollowingCount(currUserId);
        }
    }

    /**
     * A new ImageCacheManager serves as the ImageConfig, and each call makes another one.
     */
    @Override
    public ImageConfig createImageConfig(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 1081, new Class[]{Context.class}, ImageConfig.class) ? (ImageConfig) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 1081, new Class[]{Context.class}, ImageConfig.class) : new ImageCacheManager(context);
    }

    /**
     * A new VideoContentViewHolder receives all eight arguments in order; the int category sits
     * between name and filter.
     */
    @Override
    public FeedVideoView createAuthorView(Context context, View rootView, String name, int category, ColorFilter filter, PowerManager.WakeLock lock, ImageLoadOptions options, FeedAdapterHost addHolder) {
        return PatchProxy.isSupport(new Object[]{context, rootView, name, new Integer(category), filter, lock, options, addHolder}, this, quickRedirect, false, 1082, new Class[]{Context.class, View.class, String.class, Integer.TYPE, ColorFilter.class, PowerManager.WakeLock.class, ImageLoadOptions.class, FeedAdapterHost.class}, FeedVideoView.class) ? (FeedVideoView) PatchProxy.accessDispatch(new Object[]{context, rootView, name, new Integer(category), filter, lock, options, addHolder}, this, quickRedirect, false, 1082, new Class[]{Context.class, View.class, String.class, Integer.TYPE, ColorFilter.class, PowerManager.WakeLock.class, ImageLoadOptions.class, FeedAdapterHost.class}, FeedVideoView.class) : new VideoContentViewHolder(context, rootView, name, category, filter, lock, options, addHolder);
    }

    /**
     * Returns the result of SplashAdActivity.startSplashIfNeeded, called with the context,
     * SimpleAdActivity.class as the class argument and view as the flag.
     */
    @Override
    public boolean shouldShow(Context context, boolean view) {
        return PatchProxy.isSupport(new Object[]{context, new Byte(view ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1083, new Class[]{Context.class, Boolean.TYPE}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Byte(view ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1083, new Class[]{Context.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue() : SplashAdActivity.startSplashIfNeeded(context, SimpleAdActivity.class, view);
    }

    /**
     * Forwards activity, flag and cancel in that order to EssayAppUtils.showLoginDupAlert; this
     * method sets no window flags itself.
     */
    @Override
    public void applyWindowFlags(Activity activity, boolean flag, boolean cancel) {
        if (PatchProxy.isSupport(new Object[]{activity, new Byte(flag ? (byte) 1 : (byte) 0), new Byte(cancel ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1084, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Byte(flag ? (byte) 1 : (byte) 0), new Byte(cancel ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1084, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            // Ends the call after dispatch so the alert is not shown a second time by the body
            // below.
            return;
        }
        EssayAppUtils.showLoginDupAlert(activity, flag, cancel);
    }
}
