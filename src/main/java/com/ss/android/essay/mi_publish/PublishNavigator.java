/*
 * Opens the publish screen from an Activity: plain, with text, for a result code, or with a draft
 * string.
 */
package com.ss.android.essay.mi_publish;

import android.app.Activity;

public interface PublishNavigator {
    void openPublish(Activity activity);

    void openPublishWithText(Activity activity, String string);

    void openPublishForResult(Activity activity, int n);

    void openPublishWithDraft(Activity activity, String string);
}
