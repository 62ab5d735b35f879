package com.bytedance.context;

import android.content.Context;

import com.ss.android.common.applog.GlobalContext;

/** The live libraries' handle on the running application: its context, as the app set it (GlobalContext). */
public class LiveApplication {

    public static Context getInstance() {
        return GlobalContext.getContext();
    }
}
