/*
 * A link span that opens http URLs in the app's BrowserActivity. Clicks on empty or non-http URLs
 * do nothing, because the default URLSpan handling is never called.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.NewMediaUtils;
import com.ss.android.sdk.activity.BrowserActivity;

public class HttpURLSpan extends URLSpan {

    public HttpURLSpan(String url) {
        super(url);
    }

    /**
     * Restores the span from a Parcel through URLSpan's own reader.
     */
    public HttpURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        String url = this.getURL();
        if (!StringUtils.isEmpty(url) && NewMediaUtils.isHttpUrl(url)) {
            // The link opens from the clicked view's context.
            Context context = widget.getContext();
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

}
