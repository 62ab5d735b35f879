/*
 * Opens the gallery when a PhotoUploadView's upload area is tapped, using that view's fragment and
 * request code so the picked image returns through the fragment's activity result.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;

import com.ss.android.ies.live.broadcast.media.MediaUtils;

public class PhotoClickListener implements View.OnClickListener {
    final PhotoUploadView photoUploadView;

    PhotoClickListener(PhotoUploadView photoUploadView) {
        this.photoUploadView = photoUploadView;
    }

    @Override
    public void onClick(View v) {
        MediaUtils.openGallery(photoUploadView.fragment.getActivity(), photoUploadView.fragment, photoUploadView.requestCode);
    }
}
