/*
 * Appends a timestamp and a signature to request URLs through com.ss.android.common.http.c. It
 * adds ts from the server time, builds a flat key/value array from the request parameters or, when
 * those are null, from the app-log extra parameters minus _rticket, and gets a signature from
 * UserInfo: getUserInfoSkipGet for GET, getUserInfo otherwise. An even-length signature is split
 * in half into as and cp, and odd-length or empty signatures use fixed values. For GET requests
 * with parameters, those parameters are then added to the URL through j.
 */
package com.ss.android.essay.base.antispam;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.UserInfo;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.j;
import com.ss.android.essay.base.app.AppLogProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求签名类， 为请求 URL 添加时间戳和签名参数
 *
 */
public final class RequestSigner implements com.ss.android.common.http.c {
  public static ChangeQuickRedirect changeQuickRedirect;

    RequestSigner() {}

    @Override
    public String a(String url, List<com.ss.android.http.legacy.message.BasicNameValuePair> parameters, boolean isget) {
      if (PatchProxy.isSupport(new Object[]{url, parameters, new Byte(isget ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 245, new Class[]{String.class, List.class, boolean.class}, String.class)) {
        return (String) PatchProxy.accessDispatch(new Object[]{url, parameters, new Byte(isget ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 245, new Class[]{ String.class, List.class, boolean.class }, String.class);
      }
        
        // A null or empty URL is returned unchanged and unsigned.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        
        int time = NetworkUtils.getServerTime();
        // A negative server time becomes 0, so ts is never negative.
        if (time < 0) {
            time = 0;
        }
        
        // ts is joined with "&" and is part of the url handed to UserInfo, so the signature covers
        // it.
        url += "&ts=" + time;
        
        String signData = null;
        if (parameters == null) {

            // With no explicit parameters, the signature covers the app-log extra parameters
            // instead.
            Map<String, String> paramsMap = new HashMap<String, String>();
            AppLogProxy.getInstance().setExtraParams(paramsMap, true);
            // _rticket is kept out of the signed set.
            if (paramsMap.containsKey("_rticket")) {
                paramsMap.remove("_rticket");
            }

            // Layout is key, value, key, value; for example {a=1, b=2} gives [a, 1, b, 2] in
            // HashMap iteration order, with null keys or values stored as "".
            String[] params = new String[paramsMap.size() * 2];
            int index = 0;
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue()==null?"":entry.getValue();
                params[index++] = key == null ? "" : key;
                params[index++] = value;
            }


            if (isget) {
                signData = UserInfo.getUserInfoSkipGet(time, url, params);
            } else {
                signData = UserInfo.getUserInfo(time, url, params);
            }



        } else {
            // Same layout, built from parameters in list order.
            String[] params = new String[parameters.size() * 2];
            int index = 0;
            for (com.ss.android.http.legacy.message.BasicNameValuePair item : parameters) {
                String key = item.getName();
                String value = item.getValue()==null?"":item.getValue();
                params[index++] = key == null ? "" : key;
                params[index++] = value;
            }

            if (isget) {
                signData = UserInfo.getUserInfoSkipGet(time, url, params);
            } else {
                signData = UserInfo.getUserInfo(time, url, params);
            }
        }

        if (!TextUtils.isEmpty(signData)) {
            int length = signData.length();
            // Splits at length >> 1: an 8-character signature gives as characters 0–3 and cp
            // characters 4–7.
            if (length % 2 == 0) {
                url += ("&as=" + signData.substring(0, length >> 1) + "&cp=" +
                        signData.substring(length >> 1, length));
            } else {
                // An odd length cannot be split evenly, so a fixed pair is used instead.
                url += "&as=a1qwert123&cp=cbfhckdckkde1";
            }
        } else {
            //默认数据
            url += "&as=a1iosdfgh&cp=androide1";
        }

        // GET parameters are added after signing, so the url given to UserInfo did not contain
        // them, and their values are passed to j without the null-to-"" mapping used above.
        if (isget && parameters!=null){
            j urlBuilder = new j(url);
            for (com.ss.android.http.legacy.message.BasicNameValuePair item : parameters){
                String key = item.getName();
                String value = item.getValue();
                urlBuilder.a(key,value);
            }
            url = urlBuilder.toString();
        }

        return url;
    }
}
