/*
 * A layout that picks one photo from the gallery, uploads it, and shows progress and outcome. A
 * tap opens the gallery through PhotoClickListener. The hosting fragment must forward its activity
 * results to onActivityResult, which checks the request code and the file; startUpload then shows
 * a spinning loader and hands the path to AvatarUploadHandler. The handler reports back through
 * onAvatarReceived or onAvatarFailed, which stop the animation and update the texts. Success also
 * stores the returned uri and posts a VerifyPicSelected event on the EventBus. setRequestCode and
 * setFragment must be called before the first tap.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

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
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.media.MediaUtils;
import com.ss.android.ies.live.broadcast.verify.event.VerifyPicSelected;
import com.ss.android.ies.live.broadcast.verify.presenter.AvatarUploadHandler;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PhotoUploadView extends RelativeLayout implements AvatarCallback {
    /**
     * Passed to the gallery, checked in onActivityResult and carried in the posted event, so each
     * instance on one screen needs its own value.
     */
    int requestCode;

    /**
     * Launches the gallery and receives its result; PhotoClickListener reads it directly.
     */
    Fragment fragment;
    private SimpleDraweeView photoView;
    private TextView hintText;
    private TextView uploadText;
    private View uploadArea;
    private View frontView;
    private View loadingView;
    private ObjectAnimator rotationAnimator;
    /**
     * Server uri of the last successful upload; getUri returns null before any upload, while one
     * is running and after a failed retry.
     */
    private String uploadedUri;
    private AvatarUploadHandler uploadPresenter;
    /**
     * Upload callbacks that arrive after the view has left the window only stop the animation and
     * skip every other UI update.
     */
    private boolean attached;
    /**
     * File of the current upload, shown as the preview once the server accepts it.
     */
    private String localPath;
    private OnClickListener clickListener = new PhotoClickListener(this);

    public PhotoUploadView(Context context) {
        this(context, null);
    }

    public PhotoUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inflates the layout, wires the click listener and applies the optional placeholder and hint
     * resources given in XML.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_upload, this);

        photoView = (SimpleDraweeView) findViewById(R.id.photo);
        hintText = (TextView) findViewById(R.id.photo_hint);
        uploadArea = findViewById(R.id.upload_photo);
        frontView = findViewById(R.id.photo_front);
        loadingView = findViewById(R.id.loading);
        uploadText = (TextView) findViewById(R.id.click_upload);
        uploadArea.setOnClickListener(clickListener);

        if (attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoUploadView);

            if (typedArray.hasValue(R.styleable.PhotoUploadView_photo_placeholder)) {
                int placeholder = typedArray.getResourceId(R.styleable.PhotoUploadView_photo_placeholder, 0);
                photoView.getHierarchy().setPlaceholderImage(placeholder);
            }
            if (typedArray.hasValue(R.styleable.PhotoUploadView_photo_hint)){
                int hint = typedArray.getResourceId(R.styleable.PhotoUploadView_photo_hint, 0);
                hintText.setText(hint);
            }
            // The TypedArray goes back to the shared pool and must not be read after this.
            typedArray.recycle();
        }
        // The handler reports results back to this view through the AvatarCallback methods.
        uploadPresenter = new AvatarUploadHandler(this);
    }

    public void setRequestCode(int code) {
        requestCode = code;
    }

    public void setFragment(Fragment f) {
        fragment = f;
    }

    public String getUri(){
        return uploadedUri;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onAvatarReceived(AvatarUri avatarUri) {
        if (!attached) {
            if (rotationAnimator != null) {
                rotationAnimator.end();
            }
            return;
        }
        uploadedUri = avatarUri.getUri();

        // The preview comes from the local file rather than the returned uri, and is set only if
        // that file still exists.
        File localPhoto = new File(localPath);
        if (localPhoto.exists()) {
            photoView.setImageURI(Uri.fromFile(localPhoto));
        }
        if (rotationAnimator != null) {
            rotationAnimator.end();
        }
        loadingView.setVisibility(GONE);
        frontView.setVisibility(GONE);

        hintText.setText(R.string.photo_upload_success);
        hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choice, 0);
        uploadText.setText(R.string.re_upload);

        // Listeners tell the photo slots apart by the request code that travels with the uri.
        VerifyPicSelected event = new VerifyPicSelected(uploadedUri, requestCode);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onAvatarFailed(Exception exception) {
        if (!attached) {
            if (rotationAnimator != null) {
                rotationAnimator.end();
            }
            return;
        }
        if (rotationAnimator != null) {
            rotationAnimator.end();
        }
        loadingView.setVisibility(GONE);
        frontView.setVisibility(GONE);

        uploadText.setText(R.string.re_upload);
        hintText.setText(R.string.photo_upload_failed);
        hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The failure placeholder replaces the XML placeholder for this view from now on.
        photoView.getHierarchy().setPlaceholderImage(R.drawable.ic_idphoto_fail);

        ApiErrorHandler.showError(getContext(), exception);
    }

    public void onActivityResult(int requestCodeFromActivity, int resultCode, Intent data) {
        // Each PhotoUploadView can receive every result of the fragment and keep only the ones
        // that match its own request code.
        if (requestCodeFromActivity != requestCode) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return;
        }

        Uri fileUri = data.getData();
        // The gallery content uri is turned into a file path. An empty path or a missing file ends
        // with a "no photo" toast and no upload.
        String path = MediaUtils.getPathFromUri(getContext(), fileUri);
        if (StringUtils.isEmpty(path)){
            UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
            return;
        }
        File photoFile = new File(path);
        if (!photoFile.exists()) {
            UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
            return;
        }

        startUpload(path);
    }

    private void startUpload(String localPath) {
        // Without a network, no upload starts and the view keeps its previous state and uri.
        if (!NetworkUtils.isNetworkAvailable(getContext())){
            ToastUtils.showToast(getContext(), R.string.network_unavailable);
            return;
        }

        frontView.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        // The animator is built once and reused: one linear turn every 1000 ms, repeating until a
        // callback ends it.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
            rotationAnimator.setDuration(1000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        hintText.setText(R.string.photo_uploading);
        rotationAnimator.start();

        // Clearing the old uri first keeps a failed retry from leaving the previous upload's uri
        // in getUri.
        uploadedUri = null;
        this.localPath = localPath;
        uploadPresenter.uploadAvatar(localPath);
    }
}
