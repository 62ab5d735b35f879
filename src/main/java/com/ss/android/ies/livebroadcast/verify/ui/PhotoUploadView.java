/*
 * A compound view that lets the user pick a photo, uploads it, and shows upload progress and the
 * result. A tap on the upload button starts a pick intent through the host fragment using
 * requestCode. The host must forward its onActivityResult here; this checks the picked file and
 * calls startUpload. The uploader reports back through onUploadSuccess or onUploadFailed, which
 * stop the spinner and update the hint and button text. On success they also store the returned
 * URI and post an AvatarUploadedEvent tagged with requestCode.
 */
package com.ss.android.ies.livebroadcast.verify.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.api.exceptions.ApiExceptionHandler;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;
import com.ss.android.ies.livebroadcast.R;
import com.ss.android.ies.livebroadcast.callback.UploadResultListener;
import com.ss.android.ies.livebroadcast.util.UriPathResolver;
import com.ss.android.ies.livebroadcast.verify.event.AvatarUploadedEvent;
import com.ss.android.ies.livebroadcast.verify.upload.AvatarUploader;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PhotoUploadView extends RelativeLayout implements UploadResultListener {

    /**
     * URI string from the last successful upload. startUpload clears it, so getUri returns null
     * while an upload is pending or after it has failed.
     */
    private String uploadedUri;
    /**
     * Local path of the file being uploaded, kept so onUploadSuccess can show the picked image
     * once the upload succeeds.
     */
    private String filePath;
    /**
     * True only while the view is in a window. Upload callbacks that arrive while detached only
     * stop the animator and skip every other view update.
     */
    private boolean attached;
    private AvatarUploader uploader;

    private SimpleDraweeView photoView;
    private TextView photoHint;
    private TextView clickUploadText;
    private View uploadPhotoButton;
    private View photoFrontView;
    private View loadingView;
    /**
     * Created on the first upload and reused for later ones.
     */
    private ObjectAnimator uploadAnimator;

    /**
     * Code for the pick intent, matched in onActivityResult and copied into the posted
     * AvatarUploadedEvent; it stays 0 until set.
     */
    int requestCode;
    /**
     * Host that launches the pick intent; while it is null, taps on the upload button do nothing.
     */
    Fragment fragment;

    public PhotoUploadView(Context context) {
        this(context, null);
    }

    public PhotoUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Inflates the layout into this view and wires the upload button. It applies the optional
     * photo_placeholder and photo_hint attributes, then creates the uploader with this view as its
     * result listener.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_upload, this);
        photoView = (SimpleDraweeView) findViewById(R.id.photo);
        photoHint = (TextView) findViewById(R.id.photo_hint);
        uploadPhotoButton = findViewById(R.id.upload_photo);
        photoFrontView = findViewById(R.id.photo_front);
        loadingView = findViewById(R.id.loading);
        clickUploadText = (TextView) findViewById(R.id.click_upload);

        uploadPhotoButton.setOnClickListener(clickListener);

        // attrs is null when the view is built through the one-argument constructor, so styled
        // attributes are skipped then.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoUploadView);
            if (a.hasValue(R.styleable.PhotoUploadView_photo_placeholder)) {
                int resId = a.getResourceId(R.styleable.PhotoUploadView_photo_placeholder, 0);
                photoView.getHierarchy().setPlaceholderImage(resId);
            }
            if (a.hasValue(R.styleable.PhotoUploadView_photo_hint)) {
                int resId = a.getResourceId(R.styleable.PhotoUploadView_photo_hint, 0);
                photoHint.setText(resId);
            }
            // The TypedArray must be recycled once both attributes are read.
            a.recycle();
        }
        uploader = new AvatarUploader(this);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getUri() {
        return uploadedUri;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onUploadSuccess(AvatarUri response) {
        // Once detached, only the endless rotation is stopped, so it does not keep running for a
        // view that is gone.
        if (!attached) {
            if (uploadAnimator != null) {
                uploadAnimator.end();
            }
            return;
        }
        uploadedUri = response.getUri();
        // The image is shown from the local file rather than from the returned URI. If the file no
        // longer exists, the previous image stays.
        File file = new File(filePath);
        if (file.exists()) {
            photoView.setImageURI(Uri.fromFile(file));
        }

        if (uploadAnimator != null) {
            // The rotation repeats forever, so it only stops through end().
            uploadAnimator.end();
        }
        loadingView.setVisibility(View.GONE);
        photoFrontView.setVisibility(View.GONE);
        photoHint.setText(R.string.photo_upload_success);
        photoHint
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choice, 0);
        clickUploadText.setText(R.string.re_upload);
        // The requestCode in the event lets listeners tell which PhotoUploadView finished.
        AvatarUploadedEvent event = new AvatarUploadedEvent(uploadedUri, requestCode);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onUploadFailed(Exception error) {
        if (!attached) {
            if (uploadAnimator != null) {
                uploadAnimator.end();
            }
            return;
        }
        if (uploadAnimator != null) {
            uploadAnimator.end();
        }
        loadingView.setVisibility(View.GONE);
        photoFrontView.setVisibility(View.GONE);
        clickUploadText.setText(R.string.re_upload);
        photoHint.setText(R.string.photo_upload_failed);
        photoHint
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The failure placeholder replaces any placeholder set through the photo_placeholder
        // attribute.
        photoView.getHierarchy().setPlaceholderImage(R.drawable.ic_idphoto_fail);
        // Error reporting is left to ApiExceptionHandler after the view state has been reset.
        ApiExceptionHandler.handle(getContext(), error);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying other request codes are ignored here.
        if (requestCode != this.requestCode) {
            return;
        }
        // A result other than RESULT_CANCELED that carries data is treated as a
        // picked photo.
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            Uri uri = data.getData();
            String filePath = UriPathResolver.resolvePath(getContext(), uri);
            // An empty path means the URI could not be mapped to a local file; a path to a missing
            // file gets the same toast.
            if (StringUtils.isEmpty(filePath)) {
                UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage,
                    R.string.photo_error_no_photo);
            } else {
                File file = new File(filePath);
                if (!file.exists()) {
                    UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage,
                        R.string.photo_error_no_photo);
                } else {
                    startUpload(filePath);
                }
            }
        }
    }

    /**
     * Without a network it shows a toast and leaves the view unchanged. Otherwise it shows the
     * overlay and the spinning loading view, clears the previous URI, remembers the path and hands
     * it to the uploader.
     */
    private void startUpload(String filePath) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), R.string.network_unavailable);
            return;
        } else {
            photoFrontView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            if (uploadAnimator == null) {
                // Turns the loading view from 0 to 360 degrees once every 1000 ms at constant
                // speed.
                uploadAnimator = ObjectAnimator.ofFloat(
                    loadingView,
                    "rotation",
                    0f, 360f);
                uploadAnimator.setDuration(1000);
                uploadAnimator.setInterpolator(new LinearInterpolator());
                uploadAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            photoHint.setText(R.string.photo_uploading);
            uploadAnimator.start();

            // Cleared before uploading so getUri never returns the previous photo's URI for the
            // new upload.
            uploadedUri = null;
            this.filePath = filePath;
            uploader.upload(filePath);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Let the user pick a photo; the result comes back through onActivityResult
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    };
}
