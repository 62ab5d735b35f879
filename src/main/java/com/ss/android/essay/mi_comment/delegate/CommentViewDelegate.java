package com.ss.android.essay.mi_comment.delegate;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.mi_comment.feed.AdCommentListener;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.data.CommentItem;

import java.util.List;

/**
 * Platform hooks for the comment views: links, clipboard, images, login actions, audio playback
 * and display state.
 */
public interface CommentViewDelegate {

    interface ViewCallback {
        /**
         * The only callback of ViewCallback. It is handed in through bindComment.
         */
        void onConfirm();
    }

    /**
     * Pair each init with a release.
     */
    void init(Context context);

    void release();

    boolean shouldShow(ContextAction contextAction);

    Context getContext();

    void onAttach(Context context);

    void onEssayBound(Context context, Essay essay);

    void bindComment(Context context, FeedItem feedItem, CommentItem commentItem, int position, ViewCallback callback);

    void openUrl(Context context, String url);

    void showImages(FeedItem feedItem, List<ImageInfo> list, int position, boolean hasNext, CommentItem commentItem);

    boolean canOpenLink(Context context, String url);

    void onCommentClick(Context ctx, CommentItem item);

    void copyToClipboard(Context context, String text);

    void applyTextStyle(TextView textView);

    void handleAction(Context ctx, LoginResultListener callback);

    /**
     * The caller supplies the PowerManager.WakeLock. The delegate does not create one here.
     */
    AdCommentListener createAudioPlayer(Context ctx, View container, PowerManager.WakeLock wakeLock, ImageLoadOptions options, boolean isPinned, boolean isDescending);

    boolean isPlaying();

    String getSource();

    int getSourceType();

    /**
     * isOffline and isNightMode are read-only state queries with no arguments.
     */
    boolean isOffline();

    boolean isNightMode();

    /**
     * Asks for a login before the user acts from source (e.g. "comment"); true when the action
     * has to wait for it.
     */
    boolean shouldIntercept(Context context, String source);

    /** Opens the report screen for a comment. */
    void reportComment(Context context, CommentItem comment);

    /** Opens the report screen for a post. */
    void reportEssay(Context context, Essay essay);

    /** Logs that the comment input of page was shown. */
    void logShow(Context context, String page);

    /** Logs that the user entered the comment input of page. */
    void logEnter(Context context, String page);
}
