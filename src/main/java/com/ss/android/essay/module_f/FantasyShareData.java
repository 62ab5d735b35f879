/*
 * Supplies the share model for fantasy content. Title, text, link and description come from the
 * wrapped FantasyShareContent, while the share title and the Context come from a
 * ShareContextProvider set by the caller. The thumbnail is built from a bundled drawable: it is
 * shrunk to 100x100, kept under 2 MB by scaleBitmapToLimit, whose size estimate comes from
 * getBitmapByteCount, and encoded as JPEG. Subclasses add the share type, and contentText and
 * appName stay null until their setters run.
 */
package com.ss.android.essay.module_f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.model.ShareModel;

import java.io.ByteArrayOutputStream;

/**
 * 分享基类
 */
public abstract class FantasyShareData implements ShareModel {

    FantasyShareContent shareContent;//分享实体
    String contentText;//分享文字
    String appName;//应用名
    /**
     * Optional for the thumbnail, which falls back to empty bytes without it, but getShareTitle
     * dereferences it directly, so it must be set before that call.
     */
    private ShareContextProvider contextProvider;
    public static ChangeQuickRedirect changeRedirect;

    /**
     * Supplies the Context used to load the thumbnail drawable and the string returned by
     * getShareTitle.
     */
    public interface ShareContextProvider {

        Context getContext();

        String getTitle();
    }

    public void setContentText(String content) {

        this.contentText = content;
    }

    public void setAppName(String appName) {

        this.appName = appName;
    }

    public void setContextProvider(ShareContextProvider provider) {

        this.contextProvider = provider;
    }

    public FantasyShareData(FantasyShareContent shareContent) {

        this.shareContent = shareContent;
    }

    @Override
    public String getText() {

        return contentText;
    }


    @Override
    public String getTitle() {

        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6525, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6525, new Class[0], String.class);
        }
        return shareContent.getTitle();
    }

    /**
     * Always 0; no user id is carried by this share data.
     */
    @Override
    public long getUserId() {

        return 0;
    }

    @Override
    public String getContent() {

        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6526, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6526, new Class[0], String.class);
        }
        return shareContent.getContent();
    }

    @Override
    public byte[] getImageBytes() {

        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6527, new Class[0], byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6527, new Class[0], byte[].class);
        }
        return getDefaultImageBytes();
    }

    @Override
    public String getTargetUrl() {

        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6528, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6528, new Class[0], String.class);
        }
        return shareContent.getLink();
    }

    @Override
    public String getShareTitle() {

        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6529, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6529, new Class[0], String.class);
        }
        return contextProvider.getTitle();
    }

    /**
     * Same text as getContent; both read the share content's body.
     */
    @Override
    public String getDescription() {

        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6530, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6530, new Class[0], String.class);
        }
        return shareContent.getContent();
    }

    /**
     * Each failure step (no provider, a drawable that is not a BitmapDrawable, a null scaled
     * bitmap or a null resized bitmap) yields an empty array rather than null, so callers can
     * always read its length.
     */
    public byte[] getDefaultImageBytes() {

        byte[] bytes;
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6531, new Class[0], byte[].class)) {
            bytes = (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6531, new Class[0], byte[].class);
        } else if (contextProvider == null) {
            bytes = new byte[0];
        } else {
            Drawable drawable = contextProvider.getContext().getResources().getDrawable(R.drawable.fantasy);
            if (!(drawable instanceof BitmapDrawable)) {
                bytes = new byte[0];
            } else {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Forces a fixed 100x100 size without filtering, whatever the source aspect ratio.
                // At 4 bytes per pixel that is 40,000 bytes, so the 2 MB check below gives a ratio
                // of about 0.019, a scale of 1, and the same bitmap back.
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                if (bitmap == null) {
                    bytes = new byte[0];
                } else {
                    // limit: 2 MB
                    Bitmap resizedBitmap = scaleBitmapToLimit(bitmap, 2097152L);
                    if (resizedBitmap == null) {
                        bytes = new byte[0];
                    } else {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        bytes = output.toByteArray();
                        try {
                            output.close();
                        } catch (Exception e) {

                        }
                        // With a scale of 1 scaleBitmapToLimit returns its input, so this recycles
                        // the 100x100 bitmap made above; it must come after compress, which reads
                        // its pixels.
                        resizedBitmap.recycle();
                    }
                }
            }
        }
        return bytes;
    }


    /**
     * Returns null for a null bitmap, and returns the bitmap itself for a non-positive limit or
     * when no downsampling is needed. Otherwise the sample size is ceil(sqrt(ceil(bytes /
     * limit))), because sampling by n in each dimension divides the pixel count by n squared. For
     * 8 MB against 2 MB: ratio 4, root 2, sample size 2. For a ratio of 4.5: ceil 5, root about
     * 2.24, sample size 3.
     */
    public static Bitmap scaleBitmapToLimit(Bitmap bmp, long byteLen) {

        Bitmap resizeBmp;
        if (PatchProxy.isSupport(new Object[]{bmp, new Long(byteLen)}, null, changeRedirect, true, 6532, new Class[]{Bitmap.class, Long.TYPE}, Bitmap.class)) {
            resizeBmp = (Bitmap) PatchProxy.accessDispatch(new Object[]{bmp, new Long(byteLen)}, null, changeRedirect, true, 6532, new Class[]{Bitmap.class, Long.TYPE}, Bitmap.class);
        } else if (bmp == null) {
            resizeBmp = null;
        } else if (byteLen <= 0) {
            resizeBmp = bmp;
        } else {
            int size = 0;
            Bitmap.Config config;
            config = Bitmap.Config.ARGB_8888;
            float sizeRatio = 1.0f * getBitmapByteCount(bmp) / byteLen;
            double scale = Math.ceil(Math.sqrt(Math.ceil(sizeRatio)));
            // A zero byte count makes the ratio and the scale 0; raising it to 1 returns the
            // bitmap unchanged.
            if (scale == 0) {
                scale = 1.0;
            }
            size = (int) scale;
            resizeBmp = bmp;
            if (size != 1) {
                // The bitmap is round-tripped through a quality-80 JPEG so BitmapFactory can
                // decode it with inSampleSize; the result is a new bitmap and the input is left as
                // is.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
                byte[] input = output.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = size;
                options.inPurgeable = true;

                options.inPreferredConfig = config;
                resizeBmp = BitmapFactory.decodeByteArray(input, 0, input.length, options);
            }
        }
        return resizeBmp;
    }

    /**
     * Reports the bitmap's memory size with the best call the running API level offers:
     * getAllocationByteCount above KitKat, getByteCount from Honeycomb MR1, otherwise row bytes
     * times height. A null bitmap gives 0.
     */
    public static int getBitmapByteCount(Bitmap bitmap) {

        int count = 0;
        if (PatchProxy.isSupport(new Object[]{bitmap}, null, changeRedirect, true, 6533, new Class[]{Bitmap.class}, Integer.TYPE)) {
            count = ((Integer) PatchProxy.accessDispatch(new Object[]{bitmap}, null, changeRedirect, true, 6533, new Class[]{Bitmap.class}, Integer.TYPE)).intValue();
        } else if (bitmap == null) {
            count = 0;
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    return bitmap.getAllocationByteCount();
                } catch (NullPointerException e) {
                }
            }
            // Reached on older APIs, on KitKat itself because the check above is strictly greater,
            // or after getAllocationByteCount threw a NullPointerException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                count = bitmap.getByteCount();
            } else {
                count = bitmap.getRowBytes() * bitmap.getHeight();
            }
        }
        return count;
    }
}
