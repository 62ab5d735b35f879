/*
 * A view that shows a possibly very tall image: a Fresco controller held in a DraweeHolder runs
 * the normal request and reports its progress, and an ImageView with a LevelListDrawable shows the
 * placeholder, failure or retry picture meanwhile. When the controller submits, the encoded bytes
 * of the same request are fetched too; when the final image is set, those bytes are cut into
 * horizontal strips, each decoded by BitmapRegionDecoder on its own ThreadPlus and shown in its
 * own ImageView inside imageLayout. Controller callbacks are forwarded to every listener
 * registered with addControllerListener. Each method first asks PatchProxy.isSupport whether to
 * hand the call to PatchProxy.accessDispatch; when it answers true the method's own body is
 * skipped.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.facebook.common.internal.Closeables;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.components.RetryManager;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferInputStream;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;
import com.ss.android.essay.baseview.feed.uikit.ImageHierarchy;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class GiantImageView extends RelativeLayout {

    /**
     * Passed to every PatchProxy.isSupport and accessDispatch call of this class's own methods;
     * the inner classes each hold their own changeQuickRedirect instead.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * True only for heights strictly above 2048, the same strip height that loadRegions uses: 2048
     * itself is not giant, 2049 is. Takes the app's own ImageInfo type, not the Fresco ImageInfo
     * used elsewhere here.
     */
    public static boolean isGiantImage(com.ss.android.image.ImageInfo imageInfo) {
        return imageInfo.mHeight > 2048;
    }

    /**
     * Shows levelDrawable while loading or after failure, and forwards its touches to the drawee
     * holder so tap-to-retry works; it is hidden once the strips are shown.
     */
    private ImageView otherImageView;
    /**
     * Encoded-bytes fetch for the current request, opened in onSubmit and closed in
     * onFinalImageSet, onFailure or the next onSubmit.
     */
    private DataSource<CloseableReference<PooledByteBuffer>> dataSource;
    /**
     * Holds one ImageView per decoded strip; it is emptied on every new request so a reload never
     * stacks strips twice.
     */
    private LinearLayout imageLayout;
    /**
     * A HashSet, so adding the same listener twice has no effect and the notification order is
     * unspecified; a null entry is allowed, hence the null checks in every forwarding loop.
     */
    private Set<BaseControllerListener<ImageInfo>> listeners = new HashSet<>();
    /**
     * Owns the Fresco controller and hierarchy; it must be told of attach and detach so the
     * controller can start and release its image.
     */
    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    /**
     * Level 0 is the placeholder, 1 the failure picture and 2 the retry picture, as registered by
     * the three set*Image methods.
     */
    private LevelListDrawable levelDrawable;

    public GiantImageView(Context context) {
        this(context, null);
    }

    public GiantImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiantImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must contain iv_other and image_layout; the casts below fail
        // otherwise.
        inflate(context, R.layout.layout_giant_image_view, this);

        otherImageView = (ImageView) findViewById(R.id.iv_other);
        otherImageView.setOnTouchListener(new OnTouchListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gives every touch on the placeholder to the drawee holder, whose controller
                // turns a tap into a retry because tap-to-retry is enabled in setImageRequest.
                return PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 11002, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 11002, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue() : draweeHolder.onTouchEvent(event);
            }
        });

        // Created and installed before the set*Image calls below, which add their levels to it.
        levelDrawable = new LevelListDrawable();
        otherImageView.setImageDrawable(levelDrawable);
        setPlaceholderImage(R.drawable.image_holder_listpage);
        setFailureImage(R.drawable.image_reload_placeholder);
        setRetryImage(R.drawable.image_reload_placeholder);

        imageLayout = (LinearLayout) findViewById(R.id.image_layout);

        // A default hierarchy built on this view's resources; only its top-level drawable matters
        // here, through verifyDrawable.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .build();
        draweeHolder = DraweeHolder.create(hierarchy, getContext());
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching the holder lets the controller release its image while the view is off screen;
        // onAttachedToWindow reverses it.
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10986, new Class[0], Void.TYPE)) {
            super.onDetachedFromWindow();
            draweeHolder.onDetach();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10986, new Class[0], Void.TYPE);
    }

    @Override
    public void onAttachedToWindow() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10987, new Class[0], Void.TYPE)) {
            super.onAttachedToWindow();
            draweeHolder.onAttach();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10987, new Class[0], Void.TYPE);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        boolean z = true;
        if (PatchProxy.isSupport(new Object[]{who}, this, patchRedirect, false, 10988, new Class[]{Drawable.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{who}, this, patchRedirect, false, 10988, new Class[]{Drawable.class}, Boolean.TYPE)).booleanValue();
        }
        // The superclass answer is ignored: only the drawee hierarchy's top-level drawable counts
        // as this view's, so invalidation from any other drawable is refused.
        super.verifyDrawable(who);
        if (who != this.draweeHolder.getHierarchy().getTopLevelDrawable()) {
            z = false;
        }
        return z;
    }

    public void onStartTemporaryDetach() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10989, new Class[0], Void.TYPE)) {
            super.onStartTemporaryDetach();
            // A temporary detach is treated like a full one, and onFinishTemporaryDetach
            // re-attaches, keeping holder state paired with visibility.
            draweeHolder.onDetach();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10989, new Class[0], Void.TYPE);
    }

    public void onFinishTemporaryDetach() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10990, new Class[0], Void.TYPE)) {
            super.onFinishTemporaryDetach();
            draweeHolder.onAttach();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10990, new Class[0], Void.TYPE);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The drawee holder gets the event first, so a tap can trigger a retry; only if it does
        // not consume it does RelativeLayout handle it.
        return PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 10991, new Class[]{MotionEvent.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 10991, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue() : this.draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setImageURI(String url) {
        if (!PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, 10992, new Class[]{String.class}, Void.TYPE)) {
            // Builds a plain request from the string with no preferred size, which is then passed
            // on like any other request.
            setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build());
        } else {
            PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, 10992, new Class[]{String.class}, Void.TYPE);
        }
    }

    public void setImageRequest(final ImageRequest imageRequest) {
        if (!PatchProxy.isSupport(new Object[]{imageRequest}, this, patchRedirect, false, 10993, new Class[]{ImageRequest.class}, Void.TYPE)) {
            // Resets to the loading state: placeholder visible at level 0 and no strips, so the
            // next onFinalImageSet finds imageLayout empty and decodes anew.
            this.otherImageView.setVisibility(View.VISIBLE);
            this.levelDrawable.setLevel(0);
            this.imageLayout.setVisibility(View.GONE);
            this.imageLayout.removeAllViews();
            // Reusing the old controller lets Fresco recycle it; the listener below drives the
            // strip decoding and relays every callback to the registered listeners.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(this.draweeHolder.getController()).setImageRequest(imageRequest).setTapToRetryEnabled(true).setControllerListener(new BaseControllerListener<ImageInfo>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                public void onSubmit(String id, Object callerContext) {
                    if (!PatchProxy.isSupport(new Object[]{id, callerContext}, this, changeQuickRedirect, false, 10940, new Class[]{String.class, Object.class}, Void.TYPE)) {
                        super.onSubmit(id, callerContext);
                        // Fetch the encoded bytes as well, so tall images can be decoded region by region.
                        if (GiantImageView.this.dataSource != null) {
                            // Closes the fetch of an earlier submission before replacing it, so
                            // only one encoded fetch is live per view.
                            GiantImageView.this.dataSource.close();
                        }
                        // Runs beside the controller's own decoded fetch; the listener itself is
                        // passed as caller context.
                        GiantImageView.this.dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, this);
                        // Listeners are told after the encoded fetch has started, in the set's
                        // iteration order.
                        for (BaseControllerListener<ImageInfo> listener : GiantImageView.this.listeners) {
                            if (listener != null) {
                                listener.onSubmit(id, callerContext);
                            }
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{id, callerContext}, this, changeQuickRedirect, false, 10940, new Class[]{String.class, Object.class}, Void.TYPE);
                }

                // Intermediate results only go to listeners; strips are decoded from the final
                // image alone.
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    if (!PatchProxy.isSupport(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 10941, new Class[]{String.class, ImageInfo.class}, Void.TYPE)) {
                        super.onIntermediateImageSet(id, imageInfo);
                        for (BaseControllerListener<ImageInfo> listener : GiantImageView.this.listeners) {
                            if (listener != null) {
                                listener.onIntermediateImageSet(id, imageInfo);
                            }
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 10941, new Class[]{String.class, ImageInfo.class}, Void.TYPE);
                }

                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    if (!PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10942, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                        super.onIntermediateImageFailed(id, throwable);
                        for (BaseControllerListener<ImageInfo> listener : GiantImageView.this.listeners) {
                            if (listener != null) {
                                listener.onIntermediateImageFailed(id, throwable);
                            }
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10942, new Class[]{String.class, Throwable.class}, Void.TYPE);
                }

                // Only forwarded; dataSource is left as it is and is closed at the next onSubmit,
                // onFinalImageSet or onFailure.
                public void onRelease(String id) {
                    if (!PatchProxy.isSupport(new Object[]{id}, this, changeQuickRedirect, false, 10943, new Class[]{String.class}, Void.TYPE)) {
                        super.onRelease(id);
                        for (BaseControllerListener<ImageInfo> listener : GiantImageView.this.listeners) {
                            if (listener != null) {
                                listener.onRelease(id);
                            }
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{id}, this, changeQuickRedirect, false, 10943, new Class[]{String.class}, Void.TYPE);
                }

                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    if (!PatchProxy.isSupport(new Object[]{id, imageInfo, anim}, this, changeQuickRedirect, false, 10944, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE)) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        try {
                            // getResult returns what the encoded fetch holds now; if it has not
                            // finished, the result is null and no strips are decoded for this
                            // image, leaving otherImageView as it is.
                            CloseableReference<PooledByteBuffer> result = GiantImageView.this.dataSource.getResult();
                            if (result != null) {
                                PooledByteBufferInputStream bis = null;
                                try {
                                    bis = new PooledByteBufferInputStream(result.get());
                                    // Decoding only into an empty layout means a second
                                    // final-image callback for the same request does not add a
                                    // second set of strips.
                                    if (GiantImageView.this.imageLayout.getChildCount() == 0) {
                                        // The request's preferred width and height are taken as
                                        // the image's pixel size and drive the strip count and
                                        // rectangles.
                                        GiantImageView.this.loadRegions(bis, imageRequest.getPreferredWidth(), imageRequest.getPreferredHeight());
                                        GiantImageView.this.imageLayout.setVisibility(View.VISIBLE);
                                        GiantImageView.this.otherImageView.setVisibility(View.GONE);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A stream or decoder error shows the failure picture;
                                    // listeners are still told of the final image below.
                                    GiantImageView.this.levelDrawable.setLevel(1);
                                } finally {
                                    Closeables.closeQuietly(bis);
                                    // Both the stream and the byte-buffer reference are closed
                                    // whether decoding succeeded or not, so the pooled buffer goes
                                    // back to the pool.
                                    CloseableReference.closeSafely(result);
                                }
                            }
                        } finally {
                            // The data source is closed even if getResult or decoding throws,
                            // before the listeners run.
                            GiantImageView.this.dataSource.close();
                        }
                        for (BaseControllerListener<ImageInfo> listener : GiantImageView.this.listeners) {
                            if (listener != null) {
                                listener.onFinalImageSet(id, imageInfo, anim);
                            }
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{id, imageInfo, anim}, this, changeQuickRedirect, false, 10944, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE);
                    }
                }

                public void onFailure(String id, Throwable throwable) {
                    if (!PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10945, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                        super.onFailure(id, throwable);
                        // Failure hides any strips and shows the failure picture at level 1 in the
                        // placeholder view.
                        GiantImageView.this.imageLayout.setVisibility(View.GONE);
                        GiantImageView.this.levelDrawable.setLevel(1);
                        GiantImageView.this.otherImageView.setVisibility(View.VISIBLE);
                        if (GiantImageView.this.dataSource != null) {
                            GiantImageView.this.dataSource.close();
                        }
                        for (BaseControllerListener<ImageInfo> listener : GiantImageView.this.listeners) {
                            if (listener != null) {
                                listener.onFailure(id, throwable);
                            }
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10945, new Class[]{String.class, Throwable.class}, Void.TYPE);
                }
            }).build();
            // The retry manager is installed before the holder takes the controller, so the first
            // tap-to-retry already uses it.
            setRetyManager(controller);
            this.draweeHolder.setController(controller);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{imageRequest}, this, patchRedirect, false, 10993, new Class[]{ImageRequest.class}, Void.TYPE);
    }

    // Splits the image into strips of at most 2048 pixels and decodes each strip on a worker thread.
    private void loadRegions(InputStream is, int width, int height) throws IOException {
        if (!PatchProxy.isSupport(new Object[]{is, Integer.valueOf(width), Integer.valueOf(height)}, this, patchRedirect, false, 10994, new Class[]{InputStream.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            int count;
            // Strip count is the height divided by 2048, rounded up. Example: height 5000 gives
            // 5000 / 2048 = 2.44, so 2 + 1 = 3 strips; height 4096 divides evenly into 2.
            if (height % 2048 == 0) {
                count = height / 2048;
            } else {
                count = ((int) ((((double) height) * 1.0d) / 2048.0d)) + 1;
            }
            // One decoder serves every strip thread; it is built from the stream before
            // onFinalImageSet closes that stream.
            final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            // Top edge of the current strip in image pixels: 0, 2048, 4096 and so on.
            int top = 0;
            for (int i = 0; i < count; i++) {
                final ImageView imageView = new ImageView(getContext());
                int regionHeight;
                // The last strip takes whatever height is left: for height 5000 it is 5000 - 2 ×
                // 2048 = 904; every other strip is 2048 high.
                if (i == count - 1) {
                    regionHeight = height - (i * 2048);
                } else {
                    regionHeight = 2048;
                }
                // Each strip's view height is its pixel height scaled by this view's layout width
                // over the image width. Example: image width 1000, layout width 500, a 2048 strip
                // gets 2048 / 1000 × 500 = 1024.
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((((double) regionHeight) * 1.0d) / ((double) width) * ((double) getLayoutParams().width))));
                // Copies into final locals so the thread captures this strip's values, not the
                // loop variables.
                final int finalHeight = top;
                final int finalRegionHeight = regionHeight;
                // One worker thread per strip, each started at once, so strips may finish in any
                // order.
                new ThreadPlus() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11003, new Class[0], Void.TYPE)) {
                            // Decodes the full width from finalHeight to finalHeight +
                            // finalRegionHeight, with default decode options.
                            final Bitmap bitmap = decoder.decodeRegion(new Rect(0, finalHeight, width, finalHeight + finalRegionHeight), null);
                            // The bitmap is handed to the UI thread through the strip's own view,
                            // since views may only change there.
                            imageView.post(new Runnable() {

                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void run() {
                                    if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10946, new Class[0], Void.TYPE)) {
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10946, new Class[0], Void.TYPE);
                                    }
                                }
                            });
                            return;
                        }
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11003, new Class[0], Void.TYPE);
                    }
                }.start();
                top += 2048;
                // Views are added in strip order, so child i always holds the rows starting at i ×
                // 2048 whatever order the threads finish in.
                this.imageLayout.addView(imageView);
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{is, Integer.valueOf(width), Integer.valueOf(height)}, this, patchRedirect, false, 10994, new Class[]{InputStream.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
    }

    public void setPlaceholderImage(int resId) {
        if (!PatchProxy.isSupport(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 10995, new Class[]{Integer.TYPE}, Void.TYPE)) {
            // Level range 0 to 0; setImageRequest and the retry hook select it with setLevel(0).
            this.levelDrawable.addLevel(0, 0, getResources().getDrawable(resId));
        } else {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 10995, new Class[]{Integer.TYPE}, Void.TYPE);
        }
    }

    public void setFailureImage(int resId) {
        if (!PatchProxy.isSupport(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 10996, new Class[]{Integer.TYPE}, Void.TYPE)) {
            // Level range 1 to 1, selected by onFailure or by a decoding error in onFinalImageSet.
            this.levelDrawable.addLevel(1, 1, getResources().getDrawable(resId));
        } else {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 10996, new Class[]{Integer.TYPE}, Void.TYPE);
        }
    }

    public void setRetryImage(int resId) {
        if (!PatchProxy.isSupport(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 10997, new Class[]{Integer.TYPE}, Void.TYPE)) {
            // Level range 2 to 2; nothing in this class selects level 2.
            this.levelDrawable.addLevel(2, 2, getResources().getDrawable(resId));
        } else {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 10997, new Class[]{Integer.TYPE}, Void.TYPE);
        }
    }

    public void addControllerListener(BaseControllerListener<ImageInfo> listener) {
        if (!PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 10998, new Class[]{BaseControllerListener.class}, Void.TYPE)) {
            // Listeners added after a request has begun still get its later callbacks, since every
            // callback iterates the set when it runs.
            this.listeners.add(listener);
        } else {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 10998, new Class[]{BaseControllerListener.class}, Void.TYPE);
        }
    }

    public DraweeController getController() {
        // Returns the controller last set by setImageRequest, or whatever the holder had before
        // any request.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10999, new Class[0], DraweeController.class) ? (DraweeController) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10999, new Class[0], DraweeController.class) : this.draweeHolder.getController();
    }

    public void setOnImageClickListener(OnClickListener listener) {
        if (!PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 11000, new Class[]{OnClickListener.class}, Void.TYPE)) {
            // Clicks register only on the strip layout, which is visible just after a successful
            // decode; taps on the placeholder go to retry instead.
            this.imageLayout.setOnClickListener(listener);
        } else {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 11000, new Class[]{OnClickListener.class}, Void.TYPE);
        }
    }

    // Installs a custom retry manager through reflection so a retry shows the placeholder again.
    private void setRetyManager(AbstractDraweeController controller) {
        if (!PatchProxy.isSupport(new Object[]{controller}, this, patchRedirect, false, 11001, new Class[]{AbstractDraweeController.class}, Void.TYPE)) {
            try {
                // getDeclaredMethod finds the method even when it is not public, and setAccessible
                // below allows the call.
                Method method = AbstractDraweeController.class.getDeclaredMethod("setRetryManager", new Class[]{RetryManager.class});
                if (method != null) {
                    method.setAccessible(true);
                    // The ImageHierarchy passed here is the retry manager the controller will use
                    // for tap-to-retry.
                    method.invoke(controller, new Object[]{new ImageHierarchy() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void notifyTapToRetry() {
                            if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10931, new Class[0], Void.TYPE)) {
                                super.notifyTapToRetry();
                                // After the normal retry handling, the placeholder replaces the
                                // failure picture while the image loads again.
                                GiantImageView.this.levelDrawable.setLevel(0);
                                return;
                            }
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10931, new Class[0], Void.TYPE);
                        }
                    }});
                }
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{controller}, this, patchRedirect, false, 11001, new Class[]{AbstractDraweeController.class}, Void.TYPE);
        }
    }
}
