/*
 * Declares the Fantasy module's entry points; initialize takes the Application, night-mode and
 * debug flags, and the host FantasyDelegate.
 */
package com.ss.android.essay.mi_f;

import android.app.Application;
import android.content.Context;

import com.bytedance.ies.sm.service.ServiceImpl;

import org.json.JSONObject;

/**
 * The annotation names com.ss.android.essay.module_f.FantasyModule as its class.
 */
@ServiceImpl(className = "com.ss.android.essay.module_f.FantasyModule", packageName = "com.ss.android.essay.module_f")
public interface FantasyService {

    void initialize(Application application, boolean isNightMode, boolean isDebug, FantasyDelegate delegate);

    void openFantasy(Context context, long aid, String source);

    void onConfigReceived(JSONObject config);
}
