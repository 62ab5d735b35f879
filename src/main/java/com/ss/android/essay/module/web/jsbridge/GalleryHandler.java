/*
 * Opens a full-screen gallery for images named by a page and replies with code 1 when it was
 * shown, 0 otherwise. showImages first requires the held context to be an active AbsActivity. It
 * then takes the gallery host from the weak reference or, failing that, from the context itself.
 * Images come from the plain images URL array, and from the structured image_list only when no
 * usable URL was found. setActivityRef can replace the host reference between calls.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.app.ImageGalleryHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryHandler
    implements BridgeMethod
{
    protected WeakReference<ImageGalleryHost> activityRef;
    private Context context;

    public GalleryHandler(Context context1, WeakReference<ImageGalleryHost> weakreference)
    {
        context = context1;
        activityRef = weakreference;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        if(showImages(msg.params, result))
            result.put("code", 1);
        else
            result.put("code", 0);
    }

    private boolean showImages(JSONObject params, JSONObject result)
        throws Exception
    {
        try
        {
            ImageGalleryHost host;
            int index;
            List<ImageInfo> images;
            JSONArray urls;
            JSONArray imageList;
            Object ctx = context;
            boolean isAbsActivity = ctx instanceof AbsActivity;
            // Set to 1 only when the context is an active AbsActivity; finding a host is not
            // enough on its own.
            int active = 0;
            AbsActivity absactivity = null;
            if(isAbsActivity)
                absactivity = (AbsActivity)context;
            if(absactivity == null || !absactivity.isActive())
            {
                host = null;
            } else
            {
                if(activityRef != null)
                    host = activityRef.get();
                else
                    host = null;
                if(host == null && (context instanceof ImageGalleryHost))
                    host = (ImageGalleryHost)context;
                active = 1;
            }
            if(active == 0)
                return false;
            if(host == null)
                return false;
            // A missing index means the first image.
            index = params.optInt("index", 0);
            images = new ArrayList<ImageInfo>();
            urls = params.optJSONArray("images");
            if(urls != null && urls.length() > 0)
            {
                int count = urls.length();
                for(int pos = 0; pos < count; pos++)
                {
                    String url = urls.getString(pos);
                    // URLs rejected by isHttpUrl are dropped without error, so of three URLs where
                    // one is rejected, two images are shown.
                    if(AppDownloadUtils.isHttpUrl(url))
                        images.add(new ImageInfo(url, null));
                }

            }
            // Structured image list is only used when no plain URLs were given
            if(images.isEmpty())
                imageList = params.optJSONArray("image_list");
            else
                imageList = null;
            if(imageList != null && imageList.length() > 0)
            {
                int count = imageList.length();
                for(int pos = 0; pos < count; pos++)
                {
                    // Entries for which fromJson returns null are skipped instead of failing the
                    // whole list.
                    ImageInfo imageinfo = ImageInfo.fromJson(imageList.getJSONObject(pos), false);
                    if(imageinfo != null)
                        images.add(imageinfo);
                }

            }
            // An index outside the final list is reset; for example, index 5 with three images
            // shows the first image.
            if(index < 0 || index >= images.size())
                index = 0;
            if(!images.isEmpty())
            {
                host.showLargeImages(images, index);
                return true;
            }
        }
        catch(Exception exception)
        {
            // Any exception while reading the parameters ends up here, and the method returns
            // false, giving code 0.
            Logger.debug();
        }
        return false;
    }

    public void setActivityRef(WeakReference<ImageGalleryHost> weakreference)
    {
        activityRef = weakreference;
    }
}
