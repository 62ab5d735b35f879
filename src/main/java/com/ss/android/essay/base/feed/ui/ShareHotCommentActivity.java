/*
 * Shows a server-drawn picture of a post's hot comment and lets the user save it or share it.
 * onCreate reads group_id, starts GodCommentImageThread with the weak handler, and shows the
 * progress view until an answer comes. handleMsg loads a returned address into the drawee view
 * through Fresco, handing the request and uri to a load listener. On failure it shows the fail
 * view and hides the image and the action buttons. imageUrl is set only on success, and saveImage
 * and shareImage do nothing until it is.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.action.GodCommentImageThread;
import com.ss.android.sdk.activity.BaseActivity;

/**
 * Shares a post's hot ("god") comment as a picture: the server draws the post with the comment
 * into an image (GodCommentImageThread); the screen shows it and offers to save it or send it to
 * another app. Opened from a feed list's hot comment with the post's group_id (and the comment_id).
 */
public class ShareHotCommentActivity extends BaseActivity implements WeakHandler.HandlerCallback {
    /**
     * The what values handleMsg tells apart; a message with any other value is ignored.
     */
    static final int MSG_IMAGE_READY = 4331;
    static final int MSG_IMAGE_FAILED = 4332;

    private final WeakHandler handler = new WeakHandler(this);
    SimpleDraweeView shareImageView;
    View loadFailView;
    View actionLayout;
    private View progressView;
    private long groupId;
    private String imageUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.share_hot_comment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareImageView = (SimpleDraweeView) findViewById(R.id.share_image);
        loadFailView = findViewById(R.id.load_fail_view);
        actionLayout = findViewById(R.id.action_layout);
        progressView = findViewById(R.id.loading_progress);
        findViewById(R.id.close_btn).setOnClickListener(new ShareActivityCloseListener(this));
        findViewById(R.id.save_btn).setOnClickListener(new SaveImageClickListener(this));
        findViewById(R.id.share_btn).setOnClickListener(new ShareImageClickListener(this));
        // A missing extra reads as 0, so the screen closes before any request is sent when there
        // is no valid post.
        groupId = getIntent().getLongExtra("group_id", 0);
        if (groupId <= 0) {
            finish();
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        new GodCommentImageThread(handler, groupId).start();
    }

    @Override
    public void handleMsg(Message msg) {
        // The image thread may answer after the screen was closed; such an answer is dropped.
        if (isFinishing()) {
            return;
        }
        if (msg.what == MSG_IMAGE_READY && msg.obj instanceof String) {
            imageUrl = (String) msg.obj;
            Uri uri = Uri.parse(imageUrl);
            ImageRequest request = ImageRequest.fromUri(uri);
            // arg1 over arg2 becomes the view's width-to-height ratio, e.g. 600 and 900 give about
            // 0.67; if either is zero or below, the layout's own ratio stays and no division by
            // zero happens.
            if (msg.arg1 > 0 && msg.arg2 > 0) {
                shareImageView.setAspectRatio((float) msg.arg1 / msg.arg2);
            }
            shareImageView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new ShareImageLoadListener(this, request, uri))
                    .build());
        } else if (msg.what == MSG_IMAGE_FAILED) {
            // The failed state: progress gone, the fail view shown, and the image and actions
            // hidden so save and share cannot be tapped; the failure is logged against the post.
            onImageLoadFinished();
            loadFailView.setVisibility(View.VISIBLE);
            shareImageView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            logEvent("share_godcomment", "fail");
        }
    }

    void onImageLoadFinished() {
        progressView.setVisibility(View.GONE);
    }

    /** A picture that failed is dropped from the caches, so a later try downloads it again. */
    void evictFailedImage(ImageRequest request, Uri uri) {
        if (uri != null) {
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    void logEvent(String tag, String label) {
        // Every event carries the post's groupId as its value.
        EventTracker.getInstance().onEvent(this, tag, label, groupId, 0);
    }

    /** Saves the picture into the gallery's download folder through the download manager. */
    void saveImage() {
        if (imageUrl == null) {
            return;
        }
        android.app.DownloadManager downloads = (android.app.DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (downloads == null) {
            return;
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(imageUrl));
        // The file name comes from the post, e.g. group 123 saves as god_comment_123.jpg in the
        // public Pictures folder; the notification stays after the download completes.
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_PICTURES,
                "god_comment_" + groupId + ".jpg");
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloads.enqueue(request);
        Toast.makeText(this, R.string.hot_comment_image_saving, Toast.LENGTH_SHORT).show();
    }

    /** Sends the picture's address to an app the user picks. */
    void shareImage() {
        if (imageUrl == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        // Only the address is sent, as plain text, so the receiving app gets a link rather than
        // the image itself.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, imageUrl);
        startActivity(Intent.createChooser(send, getString(R.string.hot_comment_share_title)));
    }

    void close() {
        finish();
    }
}
