/*
 * Produces JPEG thumbnail bytes for sharing from a locally stored image of the share URL, falling
 * back to a cached default share file and then to a bundled app icon. The image path is resolved
 * lazily and cached by getTitle, which returns that path, and both getThumbData and
 * getDefaultThumbData read from it. The small thumbnail can carry a centered video or GIF marker
 * chosen by AdditionIconType and is capped at 32 KB; the large one is decoded at 720 and capped at
 * 2 MB. When no image can be obtained or compressed, an empty byte array is returned.
 */
package com.ss.android.essay.base.share.base.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.utils.BitmapCompressor;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.essay.module_f.FantasyShareData;

import java.io.ByteArrayOutputStream;

public class ShareThumbHelper implements FantasyShareData.ShareContextProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mShareUrl;
    /**
     * Stores the application context taken from the constructor's argument, not the passed-in
     * context itself.
     */
    private final Context mAppContext;
    /**
     * Cached small thumbnail; an empty cached value is rebuilt on the next getThumbData call.
     */
    private byte[] mThumbBytes;
    /**
     * Cached local path of the source image, filled in by getTitle.
     */
    private String mImagePath;
    private AdditionIconType mDrawResId;

    public enum AdditionIconType {
        NONE, GIF, VIDEO;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * A null essay gives null, which buildThumbData treats like NONE; a video essay gets VIDEO
         * even if it is also flagged as GIF.
         */
        public static AdditionIconType get(Essay essay) {
            if (essay == null)
                return null;
            if (essay.mIsVideo)
                return VIDEO;
            return essay.mIsGif ? GIF : NONE;
        }
    }

    public ShareThumbHelper(Context context, String shareUrl, AdditionIconType drawResId) {
        mAppContext = context.getApplicationContext();
        this.mShareUrl = shareUrl;
        this.mDrawResId = drawResId;
    }

    public byte[] getThumbData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4930,
                new Class[0], byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4930,
                    new Class[0], byte[].class);
        }
        // A null or zero-length cache counts as missing, so after a failed build the next call
        // tries again.
        if (mThumbBytes == null || mThumbBytes.length <= 0) {
            mThumbBytes = buildThumbData(getTitle(), mDrawResId);
        }
        return mThumbBytes;
    }

    private String getDefaultImagePath() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4931,
                new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4931,
                    new Class[0], String.class);
        }
        // Looks up a cached file under a fixed name. If nothing usable comes back, buildThumbData
        // falls through to the bundled icon.
        return new ImageCacheManager(mAppContext).findCachedFile("JokeAppShareIcon.jpg");
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    @Override
    public String getTitle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4932,
                new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4932,
                    new Class[0], String.class);
        }
        // The local copy of the share URL's image is preferred, and the default file is used only
        // when none is found. If both come back empty, mImagePath stays empty and the lookup is
        // repeated on the next call.
        if (StringUtils.isEmpty(mImagePath))
            mImagePath = ImageCacheUtils.getLocalImagePath(mAppContext, getShareUrl());
        if (StringUtils.isEmpty(mImagePath)) { // 本地没有分享图时使用默认图标
            mImagePath = getDefaultImagePath();
        }

        return mImagePath;
    }

    @Override
    public Context getContext() {
        return mAppContext;
    }
    /**
     * Decodes the image at a local path rather than a URL, draws the marker for drawResId,
     * compresses and encodes it to JPEG; the bitmap is recycled and only the bytes are returned.
     */
    public byte[] buildThumbData(String currentThumbUrl, AdditionIconType drawResId) {
        if (PatchProxy.isSupport(new Object[]{currentThumbUrl, drawResId}, this, changeQuickRedirect,
                false, 4933, new Class[]{String.class, AdditionIconType.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{currentThumbUrl, drawResId},
                    this, changeQuickRedirect, false, 4933,
                    new Class[]{String.class, AdditionIconType.class}, byte[].class);
        }
        // 获取本地的图片。目前只支持本地路径
        Bitmap image = BitmapUtils.getBitmapFromSD(currentThumbUrl, 200, 200, Bitmap.Config.ARGB_8888);
        // Fallback is the bundled share icon scaled to 100 by 100 without filtering; a drawable
        // that is not a BitmapDrawable cannot be scaled this way, so an empty array is returned.
        if (image == null) {
            Drawable d = mAppContext.getResources().getDrawable(R.drawable.ic_app_icon_share);
            if (d instanceof BitmapDrawable) {
                image = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), 100, 100, false);
            } else {
                return new byte[0];
            }

            if (image == null) {
                return new byte[0];
            }
        }
        if (drawResId != null && drawResId != AdditionIconType.NONE) {
            // Canvas needs a mutable bitmap, so an immutable decoded or scaled image is copied
            // first.
            if (!image.isMutable()) {
                image = image.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (drawResId == AdditionIconType.VIDEO) {
                drawOverlayIcon(image, R.drawable.bg_video_play_normal);
            } else if (drawResId == AdditionIconType.GIF) {
                drawOverlayIcon(image, R.drawable.btn_gif);
            }
        }
        //32kb 上限
        image = BitmapCompressor.compressBitmap(image, 1024 * 32);
        // 1024 * 32 = 32,768 bytes is the limit passed to BitmapCompressor; a null result from it
        // ends in an empty array.
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 at this step; any size reduction has already been done by
            // BitmapCompressor.
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] array = baos.toByteArray();
            try {
                // Closing a ByteArrayOutputStream has no effect, so ignoring its exception loses
                // no data.
                baos.close();
            } catch (Exception e) {
                // no-op
            }
            // Recycled once the bytes are copied out, since the bitmap itself is not returned.
            image.recycle();
            return array;
        } else {
            return new byte[0];
        }

    }
    private void drawOverlayIcon(Bitmap image, int mDrawResId) {
        if (PatchProxy.isSupport(new Object[]{image, mDrawResId}, this, changeQuickRedirect, false, 4934,
                new Class[]{Bitmap.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{image, mDrawResId}, this, changeQuickRedirect, false, 4934,
                    new Class[]{Bitmap.class, int.class}, void.class);
            return;
        }
        // A null bitmap or a negative resource id leaves the image untouched.
        if (image == null || mDrawResId < 0) {
            return;
        }
        int oriWidth = image.getWidth();
        int oriHeight = image.getHeight();
        Canvas canvas = new Canvas(image);
        Bitmap icon = BitmapFactory.decodeResource(mAppContext.getResources(), mDrawResId);
        if (icon != null) {
            int w = icon.getWidth();
            // The marker's side is capped at a third of the shorter image side. Example: a 200 by
            // 150 image with a 120 pixel wide icon gives min(50, 120) = 50, so the icon is scaled
            // to 50 by 50 and drawn at (75, 50), centered.
            w = Math.min(Math.min(oriWidth, oriHeight) / 3, w);
            if (icon.getWidth() > w) {
                Bitmap bitmap = Bitmap.createScaledBitmap(icon, w, w, true);
                // The unscaled icon is recycled as soon as the scaled copy exists.
                icon.recycle();
                icon = bitmap;
            }
            canvas.drawBitmap(icon, (oriWidth - w) / 2, (oriHeight - w) / 2, null);
        }
    }

    public byte[] getDefaultThumbData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4935,
                new Class[0], byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4935,
                    new Class[0], byte[].class);
        }
        // Unlike getThumbData, this result is not cached and no marker is drawn.
        return buildLargeThumbData(getTitle());
    }

    public byte[] buildLargeThumbData(String currentThumbUrl) {
        if (PatchProxy.isSupport(new Object[]{currentThumbUrl}, this, changeQuickRedirect,
                false, 4936, new Class[]{String.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{currentThumbUrl}, this,
                    changeQuickRedirect, false, 4936, new Class[]{String.class}, byte[].class);
        }
        // 获取本地的图片。目前只支持本地路径
        Bitmap image = BitmapUtils.getBitmapFromSD(currentThumbUrl, 720, 720, Bitmap.Config.ARGB_8888);
        // Fallback is the launcher mipmap icon, again scaled to 100 by 100; a non-bitmap drawable
        // gives an empty array.
        if (image == null) {
            Drawable d = mAppContext.getResources().getDrawable(R.mipmap.icon);
            if (d instanceof BitmapDrawable) {
                image = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), 100, 100, false);
            } else {
                return new byte[0];
            }

            if (image == null) {
                return new byte[0];
            }
        }
        //2M 上限
        image = BitmapCompressor.compressBitmap(image, 1024 * 2048);
        // 1024 * 2048 = 2,097,152 bytes is the 2 MB limit noted above; as with the small
        // thumbnail, a null result gives an empty array.
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] array = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                // no-op
            }
            image.recycle();
            return array;
        } else {
            return new byte[0];
        }

    }
}
