package com.ss.android.common.update;

import android.content.Context;

/** The app's self-update as a checker sees it (SSUpdateChecker answers through the UpdateManager). */
public interface UpdateChecker {
    boolean isUpdateEnabled();

    /** The new version is fetched without asking the user. */
    boolean isSilentUpdate();

    /** The user must update before going on. */
    boolean isForceUpdate();

    /** Starts the update download; path, when given, is the package's download url; uiType how it is shown. */
    void update(Context context, String path, String uiType);
}
