/*
 * Takes a video path to an int array, undoes that setup, and checks the camera.
 */
package com.ss.android.essay.mi_sysrecorder;

public interface IMediaLibService {
    int[] initVideoToGraph(String path);

    int uninitVideoToGraph();

    boolean checkCamera();
}
