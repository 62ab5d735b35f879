/*
 * Implements all four PluginCallback methods with empty bodies, so it can be supplied wherever a
 * SaveU callback is required and the status, install, resolve and stat events should simply be
 * dropped.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;

import com.ss.android.saveu.PluginCallback;

import org.json.JSONObject;

/**
 * 什么都不做的 SaveU 回调。
 */
public class NoOpSaveUListener implements PluginCallback {
    @Override
    public void onStatus(String packageName, int minVersion, int maxVersion, int statusCode, String s) {

    }

    @Override
    public void onInstall(String packageName, int packageVersion, int result, String reason) {

    }

    @Override
    public void onResolve(String packageName, int packageVersion, int result, String reason) {

    }

    @Override
    public void onStatEvent(Context context, String tag, String label, long value, long extraValue, JSONObject extJson) {

    }
}
