/*
 * Second host contract handed to FantasyHost.init. It covers activity lifecycle hooks, event
 * reporting, raw byte requests and posts, device and user identity, file downloads, confirm
 * dialogs, cookies, string resources, host image views through ImageHandle, server time, dialog
 * layout providers and the coin balance. requestBytes, postBytes and getResourceString declare
 * Throwable, so every caller has to catch it.
 */
package com.alvabex.feature.fantasy.host;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alvabex.feature.fantasy.widget.LayoutManagerFactory;

import java.util.Map;

import org.json.JSONObject;

public interface HostDelegate {

    void onActivityCreated(Activity activity);
    void onActivityResumed(Activity activity);

    void onEvent(String label, JSONObject jsonExtra);
    void onEventWithExtra(String tag, JSONObject resultObj, JSONObject creatorObj);
    void sendEventWithCode(String label, int code, JSONObject jsonExtra);

    byte[] requestBytes(String url, Map<String, String> headers) throws Throwable;
    byte[] postBytes(String url, byte[] postData, Map<String, String> headers) throws Throwable;
    int getVersionCode();
    int getAppId();
    String getDeviceId();
    String getUserId();
    String getSessionId();

    boolean downloadFile(String url, int maxFileSize, String dir, String fileName);
    void showConfirmDialog(Context context, String title, String message, String okText, String cancelText, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel, boolean canceledOnBack);

    void setCookies(Map<String, String> cookies, boolean isMust);

    String getResourceString(int id, String name) throws Throwable;
    ImageHandle createImageHandle(Context context);

    long getServerTime();

    LayoutManagerFactory.LayoutManagerProvider getDialogBuilder();

    /** The activity id that share links carry. */
    int getActivityId();
    void appendCommonParams(Map<String, String> params, boolean overwrite);
    long getCurrentUserId();
    long getCoinBalance();
    String getCoinText();
}
