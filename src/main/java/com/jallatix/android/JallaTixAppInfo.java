package com.jallatix.android;

import android.content.Context;

/** The app context of the JallaTix download manager (set when it is created). */
public class JallaTixAppInfo {
    public static Context appContext;
}
