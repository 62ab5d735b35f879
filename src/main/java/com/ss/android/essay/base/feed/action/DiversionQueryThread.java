/*
 * Runs on a worker thread to fetch diversion entries for one DiversionInfo and send the outcome
 * back through a WeakHandler. run calls queryDiversion, which builds a GET URL from the info's
 * ids, the configured style, the device id and the installed package names. It then checks the
 * reply with JsonCommonParams.isSuccess and hands it to parseDiversionData. parseDiversionData
 * writes the parsed entries straight into diversionInfo.diversionList, so one DiversionInfo object
 * is both the request input and the result. The message sent back carries the result code as its
 * what and the same diversionInfo as obj.
 */
package com.ss.android.essay.base.feed.action;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.InstalledAppsHelper;
import com.ss.android.essay.basemodel.essay.feed.data.DiversionInfo;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.http.legacy.header.HttpHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *查询分流content
 */
public class DiversionQueryThread extends ThreadPlus {

    /**
     * Passed to every PatchProxy check in this class. When PatchProxy reports a replacement for a
     * method, the call is dispatched there and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect; // patch包
    /**
     * Serves as both input and output: its ids become query parameters, parseDiversionData clears
     * and refills its diversionList, and run sends this same object to the handler.
     */
    private DiversionInfo diversionInfo;
    private static final String TAG = DiversionQueryThread.class.getSimpleName();
    private WeakHandler handler;
    private android.content.Context context;
    public DiversionQueryThread(android.content.Context context, WeakHandler handler,
            DiversionInfo diversionInfo) {
        this.context = context;
        this.handler = handler;
        this.diversionInfo = diversionInfo;
    }


    @Override
    public void run() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4198, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4198, new Class[0], void.class);
            return;
        }
        // With no info, nothing is requested and no message is sent, so the receiver gets no reply
        // in that case.
        if (diversionInfo != null) {
            int errorCode = queryDiversion();
            Logger.i(TAG, "DiversionQueryThread run errorCode = "+ errorCode);
            // The result code becomes the message's what, so the receiver tells 4111 from 4112 by
            // message type. On 4112 the list in obj may be unchanged (request or isSuccess failed,
            // or no data) or cleared (an exception during parsing).
            Message msg = handler.obtainMessage(errorCode);
            msg.obj = diversionInfo;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns 4111 only when the response is non-empty, passes isSuccess and yields at least one
     * parsed entry; each of those checks failing, or any exception, sets 4112. If diversionInfo is
     * null, the start value 4111 comes back untouched.
     */
    private int queryDiversion() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4199, new Class[0],
                int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4199, new Class[0], int.class);
        }

        // 4112 表示请求失败或数据解析失败
        int errorCode =  4111;

        if(diversionInfo != null) {

            UrlBuilder builder = new UrlBuilder("https://i.api.example/2/related/open/v1/");
            builder.addParam("group_id", String.valueOf(diversionInfo.groupId));
            builder.addParam("code_id", String.valueOf(diversionInfo.codeId));
            builder.addParam("parent_rid", String.valueOf(diversionInfo.parentRid));
            builder.addParam("page_type", String.valueOf(diversionInfo.pageType));
            builder.addParam("site_id", String.valueOf(diversionInfo.siteId));
            // The style is read from a DiversionConfig built from AppData's diversion
            // configuration on each query.
            builder.addParam("style", String.valueOf(DiversionData.DiversionConfig.
                    getDiversionConfig(AppData.inst().getDiversionConf()).mStyle));

            builder.addParam("device_id", EventTracker.getInstance().getDeviceId());
            List<String> installedPkgs = InstalledAppsHelper.getInstalledPackages();
            StringBuilder sb = new StringBuilder();
            if (installedPkgs != null) {
                // i counts from 1 so the comma is skipped after the last element. For example, [a,
                // b, c] gives "a,b,c". Duplicates are kept as they are.
                int i = 1;
                for (String pkg : installedPkgs) {
                    sb.append(pkg);
                    if (i != installedPkgs.size()) {
                        sb.append(",");
                    }
                    i ++;
                }
                // An empty package list leaves sb empty, so no installed_pkg parameter is added at
                // all.
                if (!TextUtils.isEmpty(sb.toString())) {
                    builder.addParam("installed_pkg", sb.toString());
                }
            }
            Logger.i(TAG, "installedPkgs list = " + sb.toString());
            String param = builder.build();

            try {
                // Any exception from the request or from the JSON parsing below lands in the catch
                // and yields 4112.
                String respose = NetworkUtils.executeGet(0, 512 * 1000, param, true,true, new ArrayList<HttpHeader>(), null, true);
                if(Logger.debug()) {
                    Logger.d(getClass().getSimpleName(), "requestDiversionData response = " + respose);
                }
                if (StringUtils.isEmpty(respose)) {
                    errorCode = 4112;
                    return errorCode;
                }
                JSONObject jsonObject = new JSONObject(respose);
                // Even after isSuccess passes, the result still hinges on parseDiversionData
                // below.
                if (JsonCommonParams.isSuccess(jsonObject)) {
                    errorCode = 4111;
                }else {
                    errorCode = 4112;
                    return errorCode;
                }

                // This returns false when the data array is missing or empty, or when parsing
                // throws.
                if (!parseDiversionData(jsonObject)) {
                    errorCode = 4112;
                    return errorCode;
                }

            } catch (Exception e) {
                errorCode = 4112;
            }
        }
        return errorCode;
    }

    /**
     * Returns true only when the data array has at least one element and every element parses
     * without throwing. The list is cleared before filling, so entries from an earlier query are
     * replaced, not appended. If an element throws midway, for example a slot that is not an
     * object making jsonData null, the catch clears the list again so no partial result is left.
     */
    private boolean parseDiversionData(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 4200,
                new Class[]{JSONObject.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 4200,
                    new Class[]{JSONObject.class}, boolean.class);
        }
        boolean parseSuccess = false;
        if (json == null || diversionInfo == null) {
            return parseSuccess;
        }
        JSONArray array = null;
        try {

            array = json.optJSONArray("data");
            // A missing or empty data array leaves diversionList untouched and returns false.
            if(array!= null && array.length() >0) {
                diversionInfo.diversionList.clear();
                for (int i = 0 ; i < array.length(); i++) {
                    JSONObject jsonData = array.optJSONObject(i);
                    DiversionData data = new DiversionData();
                    // The group id and the type are copied from the request info rather than read
                    // from the response.
                    data.mGroupId = diversionInfo.groupId;
                    data.mId = jsonData.optLong("");
                    data.mTitle = jsonData.optString("title");
                    data.mContent = jsonData.optString("content");
                    data.mDownloadUrl = jsonData.optString("download_url");
                    data.mType = diversionInfo.type;
                    data.mIconUrl = jsonData.optString("feed_icon_url");
                    data.mAppDisplayName = jsonData.optString("app_display_name");
                    data.mAppPkgName = jsonData.optString("app_pkg_name");
                    data.mAckClick = jsonData.optString("ack_click");
                    data.mAckValidImpr = jsonData.optString("ack_valid_impr");
                    JSONObject video = jsonData.optJSONObject("video");
                    // Without a video object, mCoverVideoUrl keeps the default from DiversionData.
                    if (video != null) {
                        data.mCoverVideoUrl = video.optString("cover_image_url");
                    }
                    JSONArray image_list = jsonData.optJSONArray("image_list");
                    // Only non-empty url strings are kept, in array order. A slot that is not an
                    // object makes jsObj null and throws, which aborts the whole parse through the
                    // catch.
                    if (image_list != null && image_list.length() > 0) {
                        for (int j = 0; j < image_list.length(); j++) {
                            JSONObject jsObj = image_list.optJSONObject(j);
                            String url = jsObj.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                data.mImgList.add(url);
                            }
                        }
                    }

                    diversionInfo.diversionList.add(data);
                }

                parseSuccess = true;
            }
            else {
                parseSuccess = false;
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Clearing here drops the entries already added from earlier elements, so the caller
            // never sees a half-filled list.
            diversionInfo.diversionList.clear();
        }
        return parseSuccess;
    }
}
