package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.ss.android.ies.live.sdk.app.schema.SchemaHandler;
import com.ss.android.newmedia.AppDownloadUtils;

public class UriHandlerAdapter implements SchemaHandler{

    @Override
    public boolean canHandle(Uri toHandle) {
        // Claims every Uri, so the app's scheme opener makes the real decision. handle returns whether it
        // accepted the URL string.
        return true;
    }

    @Override
    public boolean handle(Context context, Uri toHandle) {
        return AppDownloadUtils.openUrlScheme(context,toHandle.toString());
    }
}
