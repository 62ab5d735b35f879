package com.ss.android.essay.basemodel.essay.share;

/** Told whether a share of an essay, a comment or a topic went out. */
public interface ShareCallback {
    void onShareResult(boolean success);

    /** The same result under the name the topic share uses. */
    default void onShareFinished(boolean success) {
        onShareResult(success);
    }
}
