/*
 * A clickable text span that opens its url with an ACTION_VIEW intent, after rewriting an sslocal
 * scheme to snssdk followed by SharedStringHolder's shared value.
 */
package com.ss.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.sdk.SharedStringHolder;

public class UrlClickSpan extends ClickableSpan {
    private String url;
    
    public UrlClickSpan(String url){
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if(!StringUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            Context context = v.getContext();
            if(context != null && uri != null){
                if("sslocal".equals(uri.getScheme())){
                    String scheme = "snssdk" + SharedStringHolder.getSharedValue();
                    // The rewritten url is stored back in the field, so later clicks skip this
                    // step because the scheme is no longer sslocal.
                    url = url.replaceFirst("sslocal", scheme);
                    uri = Uri.parse(url);
                }
                // Failures from startActivity, such as no app handling the uri, are swallowed and
                // the click does nothing.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    context.startActivity(intent);
                }catch (Exception e){
                }
            }
        }
    }
}
