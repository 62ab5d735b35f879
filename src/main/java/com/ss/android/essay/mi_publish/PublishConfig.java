package com.ss.android.essay.mi_publish;

import android.app.Activity;
import android.content.Context;

/**
 * The host app's state that the publish module reads and writes (PublishConfig2 keeps it as
 * publishState).
 */
public interface PublishConfig {
    void initHotChannel(Context context);

    void setHasPublish(boolean hasPublish);

    void saveUgcPublishEssayNew(boolean essayNew);

    boolean isUgcPublishEssayNew();

    int getCategoryEnable();

    String getUgcPresetText();

    Activity getMainActivity();

    boolean isPluginAvailable();

    Context getAppContext();

    int getAppVersionCode();
}
