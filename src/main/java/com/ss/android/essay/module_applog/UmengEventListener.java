package com.ss.android.essay.module_applog;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;
import com.umeng.analytics.MobclickAgent;

import u.aly.bq;

public class UmengEventListener implements MobClickCombiner.a {

    final AppLogServiceImpl service;

    UmengEventListener(AppLogServiceImpl service) {
        this.service = service;
    }

    @Override
    public void a(Context context) {
        // the screen came to the front
        MobclickAgent.onResume(context);
    }

    @Override
    public void a(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    @Override
    public void a(Context context, String event, String filter) {
        MobclickAgent.onEvent(context, event, filter);
    }

    @Override
    public void b(Context context) {
        // the screen went to the back
        MobclickAgent.onPause(context);
    }

    @Override
    public void c(Context context) {
        // the process ends: the screen was already paused
    }

    @Override
    public void a(String version) {
        bq.setCustomVersion(version);
    }

    @Override
    public void a(int versionCode) {
        bq.setCustomVersionCode(versionCode);
    }

    @Override
    public void b(String channel) {
        bq.setUmengChannel(channel);
    }
}
