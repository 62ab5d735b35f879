package com.ss.android.essay.mi_live.support;

import android.app.Activity;

/**
 * What the live module asks of the app for going live (FaceModelProvider answers it): whether the
 * app passes its check for the broadcasting screen, the face-tracking licence file and the face
 * model the beauty filter loads.
 */
public interface AppUtils {
    boolean checkApp(Activity activity);

    String getLicensePath();

    String getFaceModelName();
}
