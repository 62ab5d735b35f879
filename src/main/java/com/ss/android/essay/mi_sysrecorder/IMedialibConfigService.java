/*
 * Callbacks the media code reaches through InjectedServiceManager, which holds one implementation
 * set from outside; until that setter runs its getter yields null, so none of these can be
 * reached. They cover upload size limits, themed dialogs, logging, URL parameters, launching the
 * media chooser, plugin hooks, video-edit settings and event reporting.
 */
package com.ss.android.essay.mi_sysrecorder;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.uikit.dialog.AlertDialog;

import org.json.JSONObject;

public interface IMedialibConfigService {
    long getWifiMaxUploadSize();

    long getMobileMaxUploadSize();

    AlertDialog.BaseBuilder getThemedAlertDlgBuilder(Context context);

    void logClear();

    String getAppVersion();

    void logUpload();

    /**
     * The result is a new string, because Java strings cannot change, so callers must use the
     * return value rather than expect url to be updated.
     */
    String addCommonParams(String url, boolean addTime);

    Intent getStartMediaChooserIntent(Context context, int type, int selectType,
                                      int maxCount, String[] selectList);

    void startMediaChooser(Context context, int maxCount, boolean chooseOnly);

    /**
     * Differs from the three-argument overload above by taking a request code first and a
     * justSetResult flag last.
     */
    void startMediaChooser(int requestCode, Context context, int maxCount, boolean chooseOnly, boolean justSetResult);

    Class getAction(int inAction);

    Class getPublishActivityClass();

    int getCompentID(String componentId, String componentAction, String componentVersion);

    void onPluginStart(String sources, int componentId, int componentAction, String params);

    boolean isPluginAvailable();

    int getVideoEditRateControl();

    boolean isVideoEditHardware();

    String getFFmpegAndSamplesFileDownloadUrl();

    void monitorDirectOnTimer(String serviceName, String metricName, float value);

    void initMediaChooserManager(Context context);

    boolean isEnableMusicSearch();

    /**
     * Five onEvent overloads follow, differing only in what accompanies the event name: a label, a
     * label with value and extValue, free-form varargs, a category, or a category with a
     * JSONObject.
     */
    void onEvent(
            Context context,
            String event,
            String label
    );

    void onEvent(
            Context context,
            String event,
            String label,
            long value,
            long extValue
    );

    /**
     * A call with a context, an event and exactly one string resolves to the fixed label-only form
     * above, not to this varargs form, because Java tries non-varargs overloads first.
     */
    void onEvent(
            Context context,
            String event,
            String... args
    );

    void onEvent(
            Context context,
            String category,
            String event,
            String label,
            long value,
            long extValue
    );

    void onEvent(
            Context context,
            String category,
            String event,
            String label,
            long value,
            long extValue,
            JSONObject object
    );
}
