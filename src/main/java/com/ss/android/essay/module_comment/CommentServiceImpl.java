/*
 * Implements CommentModuleService, the entry point other modules use to reach comment features. It
 * hands out this module's own popups, dialogs, sheets, controllers and presenters, and the shared
 * CommentManager singleton. It also opens or builds the comment detail screen and starts the
 * background threads that load comment lists or work with deleted comment ids. setAppLogger stores
 * a view delegate and a logger that the two getters later return, so those getters give null until
 * it has run. Every method apart from the setter and the three getters first asks PatchProxy
 * whether a Robust hot patch replaces it, and runs its own body only when none does.
 */
package com.ss.android.essay.module_comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_comment.CommentController;
import com.ss.android.essay.mi_comment.CommentDialog;
import com.ss.android.essay.mi_comment.CommentHost;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.CommentPopup;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.dialog.CommentReplyDialog;
import com.ss.android.essay.mi_comment.dialog.CommentSheet;
import com.ss.android.essay.mi_comment.dialog.CommentSheetController;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.essay.module_comment.adapter.CommentListPresenter;
import com.ss.android.essay.module_comment.network.CommentLoadThread;
import com.ss.android.essay.module_comment.network.DeleteCommentThread;
import com.ss.android.essay.module_comment.ui.CommentActionDialog;
import com.ss.android.essay.module_comment.ui.CommentDetailActivity;
import com.ss.android.essay.module_comment.ui.CommentDetailDialog;
import com.ss.android.essay.module_comment.ui.SecondCommentDialog;
import com.ss.android.essay.module_comment.utils.CommentExpressionPicker;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.essay.module_comment.utils.CommentSpannables;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.ItemHolder;

import java.util.List;

public class CommentServiceImpl implements CommentModuleService {
    /**
     * Robust hot-patch hook shared by all instances. PatchProxy.isSupport consults it at the top
     * of each patchable method below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by setAppLogger and handed back unchanged by getCommentView; null until
     * setAppLogger is called.
     */
    private CommentViewDelegate commentDependency;
    /**
     * Set only by setAppLogger and returned by getAppLogger; null until then.
     */
    private AppLogger appLog;

    @Override
    public void setAppLogger(CommentViewDelegate dependency, AppLogger appLog) {
        this.commentDependency = dependency;
        this.appLog = appLog;
    }

    @Override
    public CommentViewDelegate getCommentView() {
        return this.commentDependency;
    }

    @Override
    public AppLogger getAppLogger() {
        return this.appLog;
    }

    @Override
    public CommentPopup createPopup(Activity activity) {
        // The arguments go to the patch as an Object array, with a parallel Class array giving the
        // parameter types. If a patch answers, its CommentPopup is returned and the body below is
        // skipped.
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 6256, new Class[]{Activity.class}, CommentPopup.class)) {
            return (CommentPopup) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 6256, new Class[]{Activity.class}, CommentPopup.class);
        }
        // Fully qualified because the imported mi_comment.CommentDialog has the same simple name.
        // This is the module's own ui.CommentDialog, returned as a CommentPopup.
        return new com.ss.android.essay.module_comment.ui.CommentDialog(activity);
    }

    @Override
    public CommentDialog createDialog(Context context, int type) {
        // The primitive type is boxed to Integer for the patch argument array, while Integer.TYPE
        // in the Class array keeps the primitive int signature.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(type)}, this, changeQuickRedirect, false, 6257, new Class[]{Context.class, Integer.TYPE}, CommentDialog.class)) {
            return (CommentDialog) PatchProxy.accessDispatch(new Object[]{context, new Integer(type)}, this, changeQuickRedirect, false, 6257, new Class[]{Context.class, Integer.TYPE}, CommentDialog.class);
        }
        // A new CommentActionDialog is made on every call, and type is passed through unchanged.
        return new CommentActionDialog(context, type);
    }

    @Override
    public void startCommentPage(Context context, long id, long[] intArray, boolean needOpenAtUserList, boolean showKeyboard) {
        // Booleans are boxed as Byte, so showKeyboard true becomes Byte 1 and false becomes Byte
        // 0, while the Class array still declares Boolean.TYPE. Because the method is void, it
        // simply returns once the patch has run.
        if (PatchProxy.isSupport(new Object[]{context, new Long(id), intArray, new Byte(needOpenAtUserList ? (byte) 1 : (byte) 0), new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6258, new Class[]{Context.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(id), intArray, new Byte(needOpenAtUserList ? (byte) 1 : (byte) 0), new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6258, new Class[]{Context.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // All five arguments go unchanged to CommentDetailActivity.start, which decides how id,
        // intArray and the two flags are used.
        CommentDetailActivity.start(context, id, intArray, needOpenAtUserList, showKeyboard);
    }

    @Override
    public void openComments(Context context, Essay essay, long id, long[] delComments, boolean needOpenAtUserList, boolean showKeyboard) {
        if (PatchProxy.isSupport(new Object[]{context, essay, new Long(id), delComments, new Byte(needOpenAtUserList ? (byte) 1 : (byte) 0), new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6259, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, essay, new Long(id), delComments, new Byte(needOpenAtUserList ? (byte) 1 : (byte) 0), new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6259, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Same launch as startCommentPage, but also carries the Essay. The array argument here is
        // named delComments.
        CommentDetailActivity.startWithEssay(context, essay, id, delComments, needOpenAtUserList, showKeyboard);
    }

    @Override
    public Intent buildCommentIntent(Context context, Essay essay, long id, long[] delComments, boolean needOpenAtUserList, boolean showKeyboard) {
        if (PatchProxy.isSupport(new Object[]{context, essay, new Long(id), delComments, new Byte(needOpenAtUserList ? (byte) 1 : (byte) 0), new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6261, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Intent.class)) {
            // Hot-patch dispatch for the Intent builder; a patched Intent is returned in place of
            // the one built below.
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, essay, new Long(id), delComments, new Byte(needOpenAtUserList ? (byte) 1 : (byte) 0), new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6261, new Class[]{Context.class, Essay.class, Long.TYPE, long[].class, Boolean.TYPE, Boolean.TYPE}, Intent.class);
        }
        // Takes the same arguments as openComments but only builds and returns the Intent without
        // starting anything. The caller can add flags or start it at a time of its choosing.
        return CommentDetailActivity.createIntent(context, essay, id, delComments, needOpenAtUserList, showKeyboard);
    }

    @Override
    public CommentManager2 getCommentManager() {
        // Returns the CommentManager.INSTANCE singleton rather than a new object, so every caller
        // gets the same manager.
        return CommentManager.INSTANCE;
    }

    @Override
    public CommentSheet createSheet(Context context, View view, CommentItem item, int position, Essay essay, boolean isSaveWord) {
        if (PatchProxy.isSupport(new Object[]{context, view, item, new Integer(position), essay, new Byte(isSaveWord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6262, new Class[]{Context.class, View.class, CommentItem.class, Integer.TYPE, Essay.class, Boolean.TYPE}, CommentSheet.class)) {
            return (CommentSheet) PatchProxy.accessDispatch(new Object[]{context, view, item, new Integer(position), essay, new Byte(isSaveWord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6262, new Class[]{Context.class, View.class, CommentItem.class, Integer.TYPE, Essay.class, Boolean.TYPE}, CommentSheet.class);
        }
        // CommentDetailDialog serves as the CommentSheet. View, item, position, essay and
        // isSaveWord are passed through unchanged, with isSaveWord boxed as Byte 1 or 0 for the
        // patch path above.
        return new CommentDetailDialog(context, view, item, position, essay, isSaveWord);
    }

    @Override
    public SpannableString createSpannableContent(Context context, CommentItem item, View.OnClickListener onClickListener, int type) {
        if (PatchProxy.isSupport(new Object[]{context, item, onClickListener, new Integer(type)}, this, changeQuickRedirect, false, 6263, new Class[]{Context.class, CommentItem.class, View.OnClickListener.class, Integer.TYPE}, SpannableString.class)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{context, item, onClickListener, new Integer(type)}, this, changeQuickRedirect, false, 6263, new Class[]{Context.class, CommentItem.class, View.OnClickListener.class, Integer.TYPE}, SpannableString.class);
        }
        // The span is built by CommentSpannables.buildCommentSpan, which receives the click
        // listener and type as given.
        return CommentSpannables.buildCommentSpan(context, item, onClickListener, type);
    }

    @Override
    public void bindCommentList(Context context, WeakHandler uiHandler, ItemHolder itemHolder, int type, boolean isByUser) {
        if (PatchProxy.isSupport(new Object[]{context, uiHandler, itemHolder, new Integer(type), new Byte(isByUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6264, new Class[]{Context.class, WeakHandler.class, ItemHolder.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uiHandler, itemHolder, new Integer(type), new Byte(isByUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6264, new Class[]{Context.class, WeakHandler.class, ItemHolder.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Loading runs on a new CommentLoadThread that is started here. This method returns right
        // after start(), so no comment data is ready when it returns. The thread receives the
        // WeakHandler supplied by the caller.
        new CommentLoadThread(context, uiHandler, itemHolder, type, isByUser).start();
    }

    @Override
    public void scheduleRefresh(Context context, Handler uiHandler, long groupId, boolean isLaunch) {
        if (PatchProxy.isSupport(new Object[]{context, uiHandler, new Long(groupId), new Byte(isLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6265, new Class[]{Context.class, Handler.class, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uiHandler, new Long(groupId), new Byte(isLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6265, new Class[]{Context.class, Handler.class, Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Starts a DeleteCommentThread through its constructor that takes a group id and the
        // isLaunch flag. Like bindCommentList, it returns as soon as the thread has started.
        new DeleteCommentThread(context, uiHandler, groupId, isLaunch).start();
    }

    @Override
    public void syncCommentIds(Context context, List<Long> ids) {
        if (PatchProxy.isSupport(new Object[]{context, ids}, this, changeQuickRedirect, false, 6266, new Class[]{Context.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, ids}, this, changeQuickRedirect, false, 6266, new Class[]{Context.class, List.class}, Void.TYPE);
            return;
        }
        // Uses the other DeleteCommentThread constructor, the one that takes a list of ids, and
        // starts it at once. The thread works with the ids after this method has returned.
        new DeleteCommentThread(context, ids).start();
    }

    @Override
    public CommentSheetController createSheetController(AbsFragment containFragment, int type, Essay item) {
        if (PatchProxy.isSupport(new Object[]{containFragment, new Integer(type), item}, this, changeQuickRedirect, false, 6267, new Class[]{AbsFragment.class, Integer.TYPE, Essay.class}, CommentSheetController.class)) {
            return (CommentSheetController) PatchProxy.accessDispatch(new Object[]{containFragment, new Integer(type), item}, this, changeQuickRedirect, false, 6267, new Class[]{AbsFragment.class, Integer.TYPE, Essay.class}, CommentSheetController.class);
        }
        // CommentExpressionPicker is what this module returns as the CommentSheetController. The
        // fragment, type and essay are passed through unchanged.
        return new CommentExpressionPicker(containFragment, type, item);
    }

    @Override
    public CommentReplyDialog createReplyDialog(Context context, CommentSheetController commentSheetController, int type, Essay item) {
        if (PatchProxy.isSupport(new Object[]{context, commentSheetController, new Integer(type), item}, this, changeQuickRedirect, false, 6268, new Class[]{Context.class, CommentSheetController.class, Integer.TYPE, Essay.class}, CommentReplyDialog.class)) {
            return (CommentReplyDialog) PatchProxy.accessDispatch(new Object[]{context, commentSheetController, new Integer(type), item}, this, changeQuickRedirect, false, 6268, new Class[]{Context.class, CommentSheetController.class, Integer.TYPE, Essay.class}, CommentReplyDialog.class);
        }
        // The given controller, such as one from createSheetController, is passed into the new
        // SecondCommentDialog, which is returned as the CommentReplyDialog.
        return new SecondCommentDialog(context, commentSheetController, type, item);
    }

    @Override
    public CommentController createController(CommentHost uiHost, int type) {
        if (PatchProxy.isSupport(new Object[]{uiHost, new Integer(type)}, this, changeQuickRedirect, false, 6269, new Class[]{CommentHost.class, Integer.TYPE}, CommentController.class)) {
            return (CommentController) PatchProxy.accessDispatch(new Object[]{uiHost, new Integer(type)}, this, changeQuickRedirect, false, 6269, new Class[]{CommentHost.class, Integer.TYPE}, CommentController.class);
        }
        // CommentListPresenter acts as the CommentController. It is built around the supplied
        // CommentHost and type, and a new presenter is made on each call.
        return new CommentListPresenter(uiHost, type);
    }
}
