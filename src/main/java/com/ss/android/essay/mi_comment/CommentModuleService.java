/*
 * Declares the comment module's entry point: factories for dialogs, sheets, sheet controllers,
 * reply dialogs, popups and controllers, calls that open comment pages or build their intents, and
 * access to the shared CommentManager2, CommentViewDelegate and AppLogger. Callers hold only this
 * interface; the ServiceImpl annotation names the class behind it.
 */
package com.ss.android.essay.mi_comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.service.ServiceImpl;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.dialog.CommentReplyDialog;
import com.ss.android.essay.mi_comment.dialog.CommentSheet;
import com.ss.android.essay.mi_comment.dialog.CommentSheetController;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.ItemHolder;

import java.util.List;

/**
 * The implementing class and its package are given as plain strings, so renaming or moving that
 * class means updating both values here.
 */
@ServiceImpl(className = "com.ss.android.essay.module_comment.CommentModule", packageName = "com.ss.android.essay.module_comment")
public interface CommentModuleService {

    CommentDialog createDialog(Context context, int type);

    CommentSheet createSheet(Context context, View anchor, CommentItem commentItem, int size, Essay essay, boolean locked);

    CommentSheetController createSheetController(AbsFragment fragment, int size, Essay essay);

    CommentReplyDialog createReplyDialog(Context context, CommentSheetController controller, int size, Essay essay);

    CommentPopup createPopup(Activity activity);

    /**
     * Takes the same arguments as openComments; startCommentPage takes them without the Essay.
     */
    Intent buildCommentIntent(Context context, Essay essay, long commentId, long[] ids, boolean paused, boolean autoscroll);

    CommentViewDelegate getCommentView();

    /**
     * Pairs a CommentHost with a size to produce the CommentController driving that host's list.
     */
    CommentController createController(CommentHost host, int size);

    void setAppLogger(CommentViewDelegate delegate, AppLogger logger);

    void openComments(Context context, Essay essay, long commentId, long[] ids, boolean paused, boolean autoscroll);

    void startCommentPage(Context context, long commentId, long[] ids, boolean paused, boolean autoscroll);

    SpannableString createSpannableContent(Context context, CommentItem commentItem, View.OnClickListener safeClick, int size);

    void scheduleRefresh(Context context, Handler handler, long delay, boolean force);

    /**
     * The manager returned here is the one whose listeners and queued records the rest of the
     * module shares.
     */
    CommentManager2 getCommentManager();

    void bindCommentList(Context context, WeakHandler handler, ItemHolder itemHolder, int size, boolean locked);

    void syncCommentIds(Context context, List<Long> list);

    AppLogger getAppLogger();
}
