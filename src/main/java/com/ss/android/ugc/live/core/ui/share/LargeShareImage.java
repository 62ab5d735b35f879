/*
 * A larger variant of ShareImage. It reads the same resolved image path as ShareImage, but decodes
 * it with 720 by 720 bounds and compresses toward 2048KB instead of 32KB. Unlike getImageData,
 * getLargeImageData keeps no cache, so each call decodes and compresses the image again.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bytedance.common.utility.BitmapUtils;
import com.ss.android.essay.basemodel.essay.utils.ImageCompressUtils;
import com.ss.android.ugc.live.core.ui.R;

import java.io.ByteArrayOutputStream;

public class LargeShareImage extends ShareImage {


    public LargeShareImage(Context context, String imageUrl) {
        super(context, imageUrl);
    }

    public byte[] getLargeImageData() {
        return loadCompressedLargeBitmap(getImagePath());
    }

    public byte[] loadCompressedLargeBitmap(String imagePath) {
        Bitmap bitmap = BitmapUtils.getBitmapFromSD(imagePath, 720, 720, Bitmap.Config.ARGB_8888);
        // When the file can't be decoded, the app icon scaled to 100 by 100 is used instead. An
        // icon that isn't a BitmapDrawable, or a failed scaling, yields an empty array.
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

        Bitmap compressedBitmap = ImageCompressUtils.compressToSize(bitmap, 2048 << 10); // 2048KB
        if (compressedBitmap == null) {
            return new byte[0];
        }

        byte[] result;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The compressed bitmap is written as JPEG at quality 100 and then recycled, so only the
        // returned bytes stay usable.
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
