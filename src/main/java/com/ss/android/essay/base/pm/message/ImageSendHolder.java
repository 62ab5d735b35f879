/*
 * Row holder for an image message the current user sent. It builds on the base image holder in
 * three ways: it shows a retry icon when sending failed and a percentage text while sending, and
 * it prefers the picture's local file over the base image. The adapter calls initViews once per
 * inflated row and then bind for each message shown in it. setProgress only changes the text,
 * while bind and the retry listener decide whether that text is visible.
 */
package com.ss.android.essay.base.pm.message;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.image.ImageInfo;

import java.io.File;

public class ImageSendHolder extends ImageMessageHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Retry icon, visible only while the bound message's status is 5. The retry listener hides it
     * again when the user taps it.
     */
    ImageView statusIcon;
    /**
     * Upload percentage, visible only while the status is 4.
     */
    TextView progressText;

    @Override
    public void initViews(View view) {
        // With a hot patch registered in changeQuickRedirect, each guarded method here runs the
        // patched body through accessDispatch and skips its own code.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 320, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 320, new Class[]{View.class}, void.class);
            return;
        }
        super.initViews(view);
        statusIcon = (ImageView) view.findViewById(R.id.pm_status);
        // The drawable level is set once here, and bind only toggles visibility.
        statusIcon.setImageLevel(5);
        // The listener keeps this holder and reads its current message when tapped, so it stays
        // correct after the row is reused for another message.
        statusIcon.setOnClickListener(new RetryClickListener(this));
        progressText = (TextView) view.findViewById(R.id.progress);
    }

    @Override
    public void bind(PrivateMessage message, boolean showTime, int position) {
        if (PatchProxy.isSupport(new Object[]{message, new Byte(showTime ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false,
                321, new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{message, new Byte(showTime ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect,
                    false, 321, new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class);
            return;
        }
        // The two status checks are independent, so any status other than 4 or 5 hides both the
        // icon and the progress text.
        super.bind(message, showTime, position);
        // status 5: sending failed, status 4: sending
        if (5 == message.status) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
        if(4 == message.status) {
            progressText.setVisibility(View.VISIBLE);
        } else {
            progressText.setVisibility(View.GONE);
        }
    }

    @Override
    public ImageInfo getImageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 322, new Class[0], ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 322, new Class[0], ImageInfo.class);
        }
        // A non-null localImage takes priority over the base holder's info, and null falls back to
        // it.
        if (message.localImage != null) {
            return message.localImage;
        } else {
            return super.getImageInfo();
        }
    }

    @Override
    public void loadImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 323, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 323, new Class[0], void.class);
            return;
        }
        // Builds a request for the file path in mUri, reusing the base postprocessor. The picture
        // is resized to scaledWidth by scaledHeight while it decodes. A null localImage or an
        // empty mUri uses the base loader instead.
        if (message.localImage != null && !StringUtils.isEmpty(message.localImage.mUri)) {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.fromFile(new File(message.localImage.mUri)))
                    .setPostprocessor(postprocessor)
                    .setResizeOptions(new ResizeOptions(scaledWidth, scaledHeight))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().
                    setImageRequest(request).
                    setOldController(imageView.getController()).build();
            imageView.setController(controller);
        } else {
            super.loadImage();
        }
    }

    @Override
    public int getBackgroundRes() {
        // Overrides the base bubble background for sent images.
        return R.drawable.pm_bg_pink;
    }

    /**
     * Example: 42 becomes "42%". Visibility is left untouched here.
     */
    public void setProgress(int progress) {
        if (PatchProxy.isSupport(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 324, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 324, new Class[]{int.class},
                    void.class);
            return;
        }
        progressText.setText(progress + "%");
    }
}
