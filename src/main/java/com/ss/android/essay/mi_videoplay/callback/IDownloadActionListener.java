package com.ss.android.essay.mi_videoplay.callback;

/** Asked to download the media that the controller shows. */
public interface IDownloadActionListener {
    void onDownloadAction();

    /** The same request under the name the detail screens use. */
    default void handleDownloadAction() {
        onDownloadAction();
    }
}
