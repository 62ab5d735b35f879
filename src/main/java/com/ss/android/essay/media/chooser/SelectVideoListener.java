/*
 * Callback that passes a chosen video together with an action code.
 */
package com.ss.android.essay.media.chooser;

public interface SelectVideoListener {
    /**
     * action 0:裁剪  1：直接发送
     */
    void selectVideo(MediaModel media, int action);
}
