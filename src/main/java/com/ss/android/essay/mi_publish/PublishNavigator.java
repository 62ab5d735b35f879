package com.ss.android.essay.mi_publish;

import android.app.Activity;

/**
 * PublishConfig2 stores this as feedHandler, and configure rejects a null one.
 */
public interface PublishNavigator {
    void openPublish(Activity activity);

    void openPublishByLogin(Activity activity, int n);

    void openPublishForResult(Activity activity, String string);

    void openPublishForSearch(Activity activity, String string);
}
