/*
 * A preview consumer implements this to learn of preview start and stop and to receive raw preview
 * frames.
 */
package com.ss.aivsp;

public interface PreviewSource {

    public void onPreviewStart(CameraManager cm);

    public boolean getPrevBuffer();

    public void onPreviewBuffer(byte[] data, int width, int height,
            int imageFormat);

    public void onPreviewStop();

}
