/*
 * Contract each attachment meets: validate returns a pass flag with a message, and getters expose
 * label, size, path and kind.
 */
package com.ss.android.essay.module_publish.attachment;

import android.content.Context;
import android.util.Pair;

public interface PublishAttachment {
    Pair<Boolean, String> validate(Context context);

    String getLabel();

    int getHeight();

    String getPath();

    int getWidth();

    int getKind();
}
