/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the feeds of the slots added to it. With no ad network, incubating completes (on the
 * main thread) with status 0 and no feed, and no product is ever there.
 */
public class FeedsManager {
    public interface IncubatedListener {
        void onComplete(int status, Feed feed, String prid);
    }

    private final Context context;
    private final Map<String, String> materials = new LinkedHashMap<String, String>();
    private final Map<String, Feed> products = new LinkedHashMap<String, Feed>();
    private IncubatedListener listener;

    public FeedsManager(Context context) {
        this.context = context;
    }

    public void addMaterial(String slotId, String tag) {
        materials.put(slotId, tag);
    }

    public void setIncubatedListener(IncubatedListener listener) {
        this.listener = listener;
    }

    public void incubate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(0, null, null);
                }
            }
        });
    }

    public Feed getProduct(String slotId) {
        return products.get(slotId);
    }

    public void getProducts(List<Feed> out) {
        out.addAll(products.values());
    }
}
