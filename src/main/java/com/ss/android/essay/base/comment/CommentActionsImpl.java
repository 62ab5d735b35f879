/*
 * Supplies the app-specific behaviour that a comment list delegates to: opening the report screen
 * for comments, posts and ads, the anti-spam dialog, image viewing through EventBus, a share
 * dialog for a comment, and gating actions behind login. The settings-style getters read their
 * values from the AppData singleton on each call. The only state kept is a share dialog, created
 * on the first bindComment call and reused afterwards. Most methods first ask PatchProxy whether
 * patchRedirect supplies a replacement for their numeric id, and run that instead; shouldShow,
 * shouldIntercept, the two report methods and the two log methods have no such guard.
 */
package com.ss.android.essay.base.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.detail.adview.DetailAdHolder;
import com.ss.android.essay.base.event.CommentEvent;
import com.ss.android.essay.base.event.ImageCommentEvent;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.essay.base.report.BaseReportActivity;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.comment.CommentShareController;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.widget.SpanClickMovementMethod;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.feed.AdCommentListener;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 评论列表扩展行为接口的实现
 */
public class CommentActionsImpl implements CommentViewDelegate {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Built lazily from the context of the first bindComment call and kept for all later calls,
     * even those that pass a different context. Nothing in this class clears it.
     */
    private MoreActionDialog shareDialog;

    @Override
    public void onCommentClick(Context context, CommentItem item) {

        // Arguments go to the patch boxed in an Object array, with their declared classes
        // alongside so that the same signature is matched. Without a patch, a null context or a
        // null item makes the call do nothing.
        if (PatchProxy.isSupport(new Object[]{context, item}, this, patchRedirect, false, 4440, new Class[]{Context.class, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, item}, this, patchRedirect, false, 4440, new Class[]{Context.class, CommentItem.class}, Void.TYPE);
        } else if (null != context && null != item) {
            // Report screen for a comment: type 2 with the comment, group and author ids, plus the
            // first-comment flag.
            Intent intent = new Intent(context, ReportActivity.class);
            intent.putExtra("bundle_id", item.mId);
            intent.putExtra("bundle_group_id", item.mGroupId);
            intent.putExtra("bundle_user_id", item.mUserId);
            intent.putExtra("bundle_type", 2);
            intent.putExtra("bundle_is_first_comment", item.isFirstComment);

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context. An Activity context launches
            // into its own task.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    @Override
    public void onEssayBound(Context context, Essay item) {

        if (PatchProxy.isSupport(new Object[]{context, item}, this, patchRedirect, false, 4441, new Class[]{Context.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, item}, this, patchRedirect, false, 4441, new Class[]{Context.class, Essay.class}, Void.TYPE);
        } else if (null != context && null != item) {
            // Ads get report type 4 and other posts get type 3. For example, an EssayAd with
            // mItemId 7 opens the report screen with bundle_id 7 and bundle_type 4.
            int type = (item instanceof EssayAd) ? 4 : 3;
            // The option list is built from the BaseReportActivity reason ids and values and
            // stored on RegisteredAppData.onComplete() before the screen is launched; only the id
            // and the type travel in the intent.
            List<BaseReportActivity.ReportOption> items = BaseReportActivity.buildOptions(context,
                    BaseReportActivity.reasonStringIds, BaseReportActivity.reasonValues);
            RegisteredAppData.onComplete().setReportItems(items);

            Intent intent = new Intent(context, ReportActivity.class);
            intent.putExtra("bundle_id", item.mItemId);
            intent.putExtra("bundle_type", type);

            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    @Override
    public void handleAction(Context $context, final LoginResultListener listener) {

        // Shows the anti-spam dialog and passes the login listener through to it. The context is
        // not checked here.
        if (PatchProxy.isSupport(new Object[]{$context, listener}, this, patchRedirect, false, 4442, new Class[]{Context.class, LoginResultListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{$context, listener}, this, patchRedirect, false, 4442, new Class[]{Context.class, LoginResultListener.class}, Void.TYPE);
        } else
            new AntiSpamDialog($context, listener).show();
    }

    @Override
    public void applyTextStyle(TextView tv) {

        // Installs the shared SpanClickMovementMethod so that clickable spans in the text respond
        // to taps; tv must not be null.
        if (PatchProxy.isSupport(new Object[]{tv}, this, patchRedirect, false, 4443, new Class[]{TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tv}, this, patchRedirect, false, 4443, new Class[]{TextView.class}, Void.TYPE);
        } else
            tv.setMovementMethod(SpanClickMovementMethod.getInstance());
    }

    @Override
    public void showImages(FeedItem item, List<ImageInfo> images, int startIndex, boolean preferThumb, CommentItem comment) {

        // The boolean travels to the patch as a Byte of 1 or 0 while the Class array still names
        // Boolean.TYPE, and the int travels as an Integer with Integer.TYPE. Without a patch, the
        // request is posted on the default EventBus and left to its subscribers.
        if (PatchProxy.isSupport(new Object[]{item, images, new Integer(startIndex), new Byte(preferThumb ? (byte) 1 : (byte) 0), comment}, this, patchRedirect, false, 4444, new Class[]{FeedItem.class, List.class, Integer.TYPE,
                Boolean.TYPE, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, images, new Integer(startIndex), new Byte(preferThumb ? (byte) 1 : (byte) 0), comment}, this, patchRedirect, false, 4444, new Class[]{FeedItem.class, List.class, Integer.TYPE,
                    Boolean.TYPE, CommentItem.class}, Void.TYPE);
        } else
            EventBus.getDefault().post(new ImageCommentEvent(item, images, startIndex, preferThumb, comment));
    }

    @Override
    public boolean shouldShow(ContextAction action) {
        // True only for actions that are ImageCommentEvent instances; any other action, including
        // null, gives false.
        return action instanceof ImageCommentEvent;
    }

    @Override
    public void release() {

        // postSticky keeps the CommentEvent in the default EventBus, so subscribers that register
        // later still receive it.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4445, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4445, new Class[0], Void.TYPE);
        } else
            EventBus.getDefault().postSticky(new CommentEvent());
    }

    @Override
    public boolean isPlaying() {
        // A patched result comes back as an Object and is cast and unboxed, as in the getters
        // below. Unpatched, each of these getters reads its AppData value fresh on every call:
        // here the image-reply switch, then the image-load preference, the image-comment switch
        // and the post parameters string.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4446, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4446, new Class[0], Boolean.TYPE)).booleanValue() : AppData.inst().getEnableImageReply();
    }

    @Override
    public int getSourceType() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4447, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4447, new Class[0], Integer.TYPE)).intValue() : AppData.inst().getLoadImagePref();
    }

    @Override
    public boolean isNightMode() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4448, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4448, new Class[0], Boolean.TYPE)).booleanValue() : AppData.inst().getEnableImageComment();
    }

    @Override
    public String getSource() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4449, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4449, new Class[0], String.class) : AppData.inst().getNeihanPostParams();
    }

    @Override
    public void bindComment(Context context, FeedItem feedItem, final CommentItem commentItem, final int index, final ViewCallback $callback) {

        // Does any dialog work only when the feed item and its content are non-null, and
        // configures actions only for index 2 with a non-null comment. In that case context must
        // be an Activity, because it is cast for the share controller.
        if (PatchProxy.isSupport(new Object[]{context, feedItem, commentItem, new Integer(index), $callback}, this, patchRedirect, false, 4450, new Class[]{Context.class, FeedItem.class, CommentItem.class, Integer.TYPE,
                ViewCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, feedItem, commentItem, new Integer(index), $callback}, this, patchRedirect, false, 4450, new Class[]{Context.class, FeedItem.class, CommentItem.class, Integer.TYPE,
                    ViewCallback.class}, Void.TYPE);
        } else {
            // The dialog is created before the null checks, so it exists after the first call even
            // when nothing else gets bound.
            if (null == shareDialog)
                shareDialog = new MoreActionDialog(context, R.style.more_action_dialog);

            if (null != feedItem && null != feedItem.content) {

                // The listener captures index and $callback. A dialog action calls onConfirm only
                // when index is 2 and which equals -5, so every other button does nothing here.
                CommentDialogView.ActionListener actionListener = new CommentDialogView.ActionListener() {
                    // The anonymous listener has its own patch hook, separate from the outer
                    // class's field.
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onAction(DialogInterface dialog, int which) {

                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 4459, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 4459, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        } else if (2 == index && -5 == which) {
                            $callback.onConfirm();
                        }
                    }
                };

                if (2 == index && null != commentItem) {

                    // A comment whose non-zero author id matches the logged-in user's id only gets
                    // the listener. Any other comment, including one with author id 0, also has
                    // its dialog options reset and a restricted set of actions shown.
                    if (0 != commentItem.mUserId && commentItem.mUserId == AccountManager.getInstance().getUserId())
                        shareDialog.setActionListener(actionListener);
                    else {
                        shareDialog.setOptions(false, false, false, 0, actionListener);
                        shareDialog.showActions(false, false, true, false);
                    }
                    // Each qualifying call builds a new share controller from the post content, an
                    // empty string and the comment, and gives it the shared dialog as its
                    // listener.
                    new CommentShareController((Activity) context, feedItem.content, "", commentItem).setListener(shareDialog);
                }
            }
        }
    }

    @Override
    public AdCommentListener createAudioPlayer(Context context, View view, PowerManager.WakeLock wakeLocker, ImageLoadOptions options, boolean requireLogin, boolean showLike) {
        // Each call returns a new DetailAdHolder built from the given view, wake lock, options and
        // flags; nothing is cached.
        return PatchProxy.isSupport(new Object[]{context, view, wakeLocker, options, new Byte(requireLogin ? (byte) 1 : (byte) 0), new Byte(showLike ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4451, new Class[]{Context.class, View.class, PowerManager.WakeLock.class, ImageLoadOptions.class, Boolean.TYPE,
                Boolean.TYPE}, AdCommentListener.class) ? (AdCommentListener) PatchProxy.accessDispatch(new Object[]{context, view, wakeLocker, options, new Byte(requireLogin ? (byte) 1 : (byte) 0), new Byte(showLike ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4451, new Class[]{Context.class, View.class, PowerManager.WakeLock.class, ImageLoadOptions.class, Boolean.TYPE, Boolean.TYPE}, AdCommentListener.class) : new DetailAdHolder(context, view, wakeLocker, options, requireLogin, showLike);
    }

    @Override
    public boolean isOffline() {
        // Returns AppData's setting for showing the detail ad after the hot comments.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4452, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4452, new Class[0], Boolean.TYPE)).booleanValue() : AppData.inst().isDetailAdShowAfterHotComment();
    }

    @Override
    public void init(Context context) {

        // Without a patch, adds pause flag 16 to the AdInstallManager instance for this context.
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4453, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 4453, new Class[]{Context.class}, Void.TYPE);
        } else
            AdInstallManager.getInstance(context).addPauseFlag(16);
    }

    @Override
    public void copyToClipboard(Context context, String text) {

        // Without a patch, the text and the context go to AntiSpamManager.uploadDeviceInfo; this
        // method copies nothing itself.
        if (PatchProxy.isSupport(new Object[]{context, text}, this, patchRedirect, false, 4454, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, text}, this, patchRedirect, false, 4454, new Class[]{Context.class, String.class}, Void.TYPE);
        } else
            AntiSpamManager.getInstance().uploadDeviceInfo(context, text);

    }

    @Override
    public void openUrl(Context context, String source) {

        // Without a patch, source is stored through AntiSpamManager.saveExtraInfo; no URL is
        // opened here.
        if (PatchProxy.isSupport(new Object[]{context, source}, this, patchRedirect, false, 4455, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, source}, this, patchRedirect, false, 4455, new Class[]{Context.class, String.class}, Void.TYPE);
        } else
            AntiSpamManager.saveExtraInfo(context, source);

    }

    @Override
    public boolean canOpenLink(Context context, String url) {
        // The answer comes from MobileFlowHelper.checkMobileBound for the given context and url.
        return PatchProxy.isSupport(new Object[]{context, url}, this, patchRedirect, false, 4456, new Class[]{Context.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, url}, this, patchRedirect, false, 4456, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue() : MobileFlowHelper.checkMobileBound(context, url);
    }

    @Override
    public void onAttach(Context context) {

        // Opens the login screen and then shows the login-first toast. shouldIntercept relies on
        // this for logged-out users.
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4457, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 4457, new Class[]{Context.class}, Void.TYPE);
        } else {
            context.startActivity(new Intent(context, EssayLoginActivity.class));
            ToastHelper.showToast(context, R.string.login_first);
        }
    }

    @Override
    public Context getContext() {
        // Returns AppContext.getInstance(), whatever context the delegate was used with.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4458, new Class[0], Context.class) ? (Context) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4458, new Class[0], Context.class) : AppContext.getInstance();
    }

    @Override
    public boolean shouldIntercept(Context context, String source) {
        // Logged-in users are never intercepted, and the source argument is not consulted at all.
        if (AccountManager.getInstance().isLogin()) {
            return false;
        }
        // Logged out: the login screen opens (onAttach) and the action waits for the user.
        onAttach(context);
        return true;
    }

    @Override
    public void reportComment(Context context, CommentItem comment) {
        // Only a null comment is screened out; context is used without a check.
        if (comment == null) {
            return;
        }
        // Unlike onCommentClick, no bundle_is_first_comment extra is put here.
        Intent intent = new Intent(context, ReportActivity.class);
        // type 2 lists the comment report reasons
        intent.putExtra("bundle_type", 2);
        intent.putExtra("bundle_id", comment.mId);
        intent.putExtra("bundle_group_id", comment.mGroupId);
        // the author, as onCommentClick sends it: the comment report is sent only with both ids
        intent.putExtra("bundle_user_id", comment.mUserId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void reportEssay(Context context, Essay essay) {
        if (essay == null) {
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        // type 3 lists the post report reasons
        intent.putExtra("bundle_type", 3);
        // the reported post's id travels as bundle_id
        intent.putExtra("bundle_id", essay.mItemId);
        // The group id is sent here, which onEssayBound does not send. No report options are
        // stored in RegisteredAppData first.
        intent.putExtra("bundle_group_id", essay.mGroupId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void logShow(Context context, String page) {
        // Both log methods send the same page through EventTracker and differ only in the label:
        // write_show here and write_enter in logEnter.
        EventTracker.getInstance().onEvent(context, page, "write_show");
    }

    @Override
    public void logEnter(Context context, String page) {
        EventTracker.getInstance().onEvent(context, page, "write_enter");
    }
}
