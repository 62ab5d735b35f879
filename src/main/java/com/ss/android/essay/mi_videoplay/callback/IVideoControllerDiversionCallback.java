/*
 * Three hooks for the diversion strip: onDiversionShow carries only the source type, while display
 * and click also pass the item and its config.
 */
package com.ss.android.essay.mi_videoplay.callback;

import com.ss.android.essay.mi_videoplay.model.DiversionData;

/** The recommended-apps (diversion) strip of the video controller. */
public interface IVideoControllerDiversionCallback {
    void onDiversionShow(int sourceType);

    void onDiversionDispaly(DiversionData diversionData, DiversionData.DiversionConfig diversionConfig, int sourceType);

    void onDiversionClicked(DiversionData diversionData, DiversionData.DiversionConfig diversionConfig, int sourceType);
}
