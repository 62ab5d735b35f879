/*
 * Resolves and encodes the thumbnail for a share. getImagePath first asks FrescoHelper for the
 * local file behind the image URL, and falls back to ShareIconManager's existing icon path.
 * getImageData decodes that file, compresses it toward 32KB and encodes it as JPEG. Both results
 * are cached in fields, and an empty path or empty byte array is computed again on the next call.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.essay.basemodel.essay.utils.BitmapCompressor;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.image.ShareIconManager;

import java.io.ByteArrayOutputStream;

public class ShareImage {

    protected final Context context;
    private String imageUrl;
    private String imagePath;
    private byte[] imageData;

    public ShareImage(Context context, String imageUrl) {
        // Only the application context is kept, never the caller's own; it is used for resources
        // and for the path lookups.
        this.context = context.getApplicationContext();
        this.imageUrl = imageUrl;
    }

    public byte[] getImageData() {
        // An empty array from a failed load isn't kept for good: the next call tries the load
        // again.
        if (imageData == null || imageData.length <= 0) {
            imageData = loadCompressedBitmap(getImagePath());
        }

        return imageData;
    }

    private String resolveImagePath() {
        return new ShareIconManager(context).findExistingIconPath();
    }

    public String getImageUrl(){
        return this.imageUrl;
    }

    public String getImagePath() {
        // A resolved path is reused; only an empty one triggers the Fresco lookup and then the
        // icon lookup again.
        if (StringUtils.isEmpty(imagePath) ) {
            imagePath = FrescoHelper.getImageAbsolutePath(context, getImageUrl());
        }

        if (StringUtils.isEmpty(imagePath)) {
            imagePath = resolveImagePath();
        }
        return this.imagePath;
    }

    public byte[] loadCompressedBitmap(String filePath) {
        Bitmap bitmap = BitmapUtils.getBitmapFromSD(filePath, 200, 200, Bitmap.Config.ARGB_8888);

        // Fallback is the app icon scaled to 100 by 100, or an empty array if the icon isn't a
        // BitmapDrawable or scaling fails.
        if (bitmap == null) {
            Drawable icon = context.getResources().getDrawable(R.mipmap.icon);
            if(icon instanceof BitmapDrawable){
                bitmap = ((BitmapDrawable) icon).getBitmap();
                bitmap = Bitmap.createScaledBitmap(bitmap,100,100,false);
                if(bitmap == null){
                    return new byte[0];
                }
            }else{
                return new byte[0];
            }
        }

        Bitmap compressedBitmap = BitmapCompressor.compressBitmap(bitmap, 32 << 10);  // 32KB
        if (compressedBitmap == null) {
            return new byte[0];
        }

        byte[] result;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The compressed bitmap is encoded as JPEG at quality 100 and then recycled, so only the
        // returned bytes remain usable.
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        result = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            // ignore all exceptions
        }
        compressedBitmap.recycle();

        return result;
    }
}
