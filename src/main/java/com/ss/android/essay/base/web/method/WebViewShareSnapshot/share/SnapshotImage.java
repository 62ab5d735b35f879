/*
 * Builds the share content for a snapshot file. The constructor records title, url and path, then
 * loadImage reads the file and stores a small JPEG thumbnail. getImagePath returns the full file
 * path, getThumbData returns the thumbnail bytes, and both getShareUrl and getTargetUrl return the
 * same url. All decoding happens once, in the constructor, on the calling thread.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import android.graphics.Bitmap;

import com.bytedance.common.utility.BitmapUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.content.BaseShareContent;
import com.ss.android.share.core.handler.ShareHandler;

import java.io.ByteArrayOutputStream;

/**
 * 截图分享图片
 */
public class SnapshotImage extends BaseShareContent implements ShareHandler {

    public static ChangeQuickRedirect changeRedirect;
    private String title;
    private String url;
    private String path;
    private byte[] imageBytes;

    public SnapshotImage(String title, String url, String filePath) {
        this.title = title;
        this.url = url;
        this.path = filePath;
        loadImage(filePath);
    }

    @Override
    public String getAppName() {
        return "内涵段子";
    }

    @Override
    public String getTitle() {
        return title;
    }

    private byte[] compressImage(String filePath) {
        byte[] res = null;
        if (PatchProxy.isSupport(new Object[]{filePath}, this, changeRedirect, false, 1387, new Class[]{String.class}, byte[].class)) {
            res = (byte[]) PatchProxy.accessDispatch(new Object[]{filePath}, this, changeRedirect, false, 1387, new Class[]{String.class}, byte[].class);
        } else {
            Bitmap originBitmap = BitmapUtils.getBitmapFromSD(filePath);
            // An undecodable or missing file yields an empty array, not null, so getThumbData
            // never returns null on this path.
            if (originBitmap == null) {
                res = new byte[0];
            } else {
                int thumb_width = 100;
                // Keeps the aspect ratio at a width of 100. The float cast avoids integer
                // division: a 1080x1920 image gives 1920/1080*100 = 177.8, rounded to 178, where
                // integer division would give 100.
                int thumb_height = Math.round((float) originBitmap.getHeight() / originBitmap.getWidth() * thumb_width);
                Bitmap thumbMap = Bitmap.createScaledBitmap(originBitmap, thumb_width, thumb_height, true);
                // The full-size bitmap is recycled as soon as the thumbnail exists, freeing its
                // pixel memory before compression.
                originBitmap.recycle();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality is 100; the byte size is bounded by the 100-pixel width rather than by
                // compression.
                thumbMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                thumbMap.recycle();
                res = baos.toByteArray();
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    private void loadImage(String filePath) {
        if (PatchProxy.isSupport(new Object[]{filePath}, this, changeRedirect, false, 1388, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{filePath}, this, changeRedirect, false, 1388, new Class[]{String.class}, Void.TYPE);
        } else {
            path = filePath;
            imageBytes = compressImage(filePath);
        }
    }

    @Override
    public String getImagePath() {
        // 分享图片
        return path;
    }

    @Override
    public byte[] getThumbData() {
        return imageBytes;
    }

    @Override
    public String getShareUrl() {
        return url;
    }

    @Override
    public String getTargetUrl() {
        return url;
    }
}
