/*
 * Extends the image disk cache to keep a JPEG of the app icon in the package's external data
 * folder so it can be shared, and also empties an images subfolder when the cache is cleared.
 * getShareIconPath returns the icon file path, first compressing the icon drawable at quality 100
 * and saving it there when the file is missing. copyShareIconAsync runs that same work on a named
 * background thread through CopyShareIconTask. findExistingIconPath is the one existence check,
 * used both before and after writing.
 */
package com.ss.android.ugc.live.core.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.image.ImageDiskCache;
import com.ss.android.ugc.live.core.ui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ShareIconManager extends ImageDiskCache {

    /**
     * Computed from baseDir once, when the instance is constructed.
     */
    private final String imageDir = baseDir+"images/";

    private final  String  iconFileName = "LiveAppShareIcon.jpg";

    public ShareIconManager(Context context) {
        super(context);
    }

    @Override
    protected void clearCache(int maxCapacity, int maxDiskCacheCount) {
        super.clearCache(maxCapacity, maxDiskCacheCount);
        // Any failure here is logged and swallowed, so the superclass cache clear that already ran
        // is not undone by an exception.
        try {
            FileUtils.clearDir(imageDir, null);
        } catch (Exception e) {
            Logger.w("ImageManager", "clear cache exception: " + e);
        }
    }

    public void copyShareIconAsync(){
        // Returns at once, and the icon file appears on disk only after the background thread
        // finishes.
        new ThreadPlus(new CopyShareIconTask(this),"copy_share_icon",true).start();
    }

    public String getShareIconPath(){
        String targetPath= null;
        // Without mounted external storage this returns null, unlike the empty string
        // findExistingIconPath gives for a missing file.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return targetPath;
        }
        targetPath = findExistingIconPath();
        if(StringUtils.isEmpty(targetPath)){
            if(context == null){
                return null;
            }
            // Write the app icon to external storage so it can be shared
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon);
            // Only a BitmapDrawable can be compressed, so any other drawable type writes nothing
            // and the final lookup returns an empty string.
            if(drawable instanceof BitmapDrawable){
                FileUtils.saveInputStream(compressToStream(((BitmapDrawable)drawable).getBitmap(), 100, Bitmap.CompressFormat.JPEG), Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + packageName, iconFileName );
            }
        }else {
            return targetPath;
        }
        // Checks the disk again, so the result is the written file's path, or the empty string if
        // no file appeared.
        return findExistingIconPath();
    }

    public String findExistingIconPath(){
        String targetPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + packageName+ File.separator+iconFileName;
        File file = new File(targetPath);
        if (!file.exists()) {
            return "";
        }
        return targetPath;
    }

    public InputStream compressToStream(Bitmap originPic, int quality,
                                        Bitmap.CompressFormat toJpg) {
        // A null bitmap, or a quality outside 1 to 100, gives null; for example, quality 0 returns
        // null.
        if (null != originPic && quality > 0 && quality <= 100) {

            ByteArrayInputStream is = null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            originPic.compress(toJpg, quality, os);
            is = new ByteArrayInputStream(os.toByteArray());
            return is;
        }

        return null;
    }
}
