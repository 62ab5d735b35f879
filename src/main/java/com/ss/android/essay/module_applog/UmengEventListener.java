/*
 * Bridges MobClickCombiner's UmengAgent callbacks to the Umeng SDK: lifecycle and event calls go
 * to MobclickAgent, while version name, version code and channel are passed on through bq.
 * AppLogServiceImpl creates one and registers it in init, so calls reach it only after that.
 */
package com.ss.android.essay.module_applog;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;
import com.umeng.analytics.MobclickAgent;

import u.aly.bq;

public class UmengEventListener implements MobClickCombiner.UmengAgent {

    final AppLogServiceImpl service;

    UmengEventListener(AppLogServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onResume(Context context) {
        // the screen came to the front
        MobclickAgent.onResume(context);
    }

    @Override
    public void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * filter is handed to MobclickAgent as the label argument of its two-string onEvent.
     */
    @Override
    public void onEvent(Context context, String event, String filter) {
        MobclickAgent.onEvent(context, event, filter);
    }

    @Override
    public void onPause(Context context) {
        // the screen went to the back
        MobclickAgent.onPause(context);
    }

    @Override
    public void onProcessEnd(Context context) {
        // the process ends: the screen was already paused
    }

    @Override
    public void setVersionName(String version) {
        // The version name arrives from MobClickCombiner.setVersionInfo in AppLogServiceImpl.init.
        bq.setCustomVersion(version);
    }

    @Override
    public void setVersionCode(int versionCode) {
        bq.setCustomVersionCode(versionCode);
    }

    @Override
    public void setChannel(String channel) {
        bq.setUmengChannel(channel);
    }
}
