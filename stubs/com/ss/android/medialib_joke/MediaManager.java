// Stand-in for the media plug-in com.ss.android.medialib_joke (another program the app loads
// through its plug-in manager, not served): its entry class, which VideoEditServiceImpl asks for an
// IMediaLibService once the plug-in manager finds the plug-in installed and resolved. Asked for it,
// it registers, as the plug-in registers its own, the screens of the video routes the service opens
// (VideoUIRouter 15, 16, 17, 19): here the app's own copies of the plug-in's screens. Without the
// plug-in's native video graph, a video's duration and size are read from the file by the
// platform's reader (a take the recorder stand-in joined, raw frames, from its header line), and
// the camera check asks the platform for a camera.
package com.ss.android.medialib_joke;

import android.hardware.Camera;
import android.media.MediaMetadataRetriever;

import com.ss.android.essay.base.activity.UgcEditImageActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.CutVideoActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.PreviewActivity;
import com.ss.android.essay.base.videoedit.shortvideo.ui.VideoRecordActivity;
import com.ss.android.essay.mi_sysrecorder.IMediaLibService;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;
import com.ss.android.medialib.recorder.VideoRecorder;

import java.io.IOException;

public class MediaManager implements IMediaLibService {
    private static final MediaManager INSTANCE = new MediaManager();

    private MediaMetadataRetriever retriever;

    /** The plug-in's entry, which the host asks once it has loaded the plug-in. */
    public static MediaManager getInstance() {
        VideoUIRouter.ROUTER.registerAction(15, UgcEditImageActivity.class);
        VideoUIRouter.ROUTER.registerAction(16, PreviewActivity.class);
        VideoUIRouter.ROUTER.registerAction(17, VideoRecordActivity.class);
        VideoUIRouter.ROUTER.registerAction(19, CutVideoActivity.class);
        return INSTANCE;
    }

    /** Opens the video: {0 (or -1 when it can't be read), duration ms, width, height}. */
    @Override
    public synchronized int[] initVideoToGraph(String path) {
        uninitVideoToGraph();
        int[] take = VideoRecorder.readInfo(path);
        if (take != null) {
            return take[0] > 0 && take[1] > 0 && take[2] > 0
                    ? new int[]{0, take[0], take[1], take[2]} : new int[]{-1, 0, 0, 0};
        }
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return duration > 0 && width > 0 && height > 0
                    ? new int[]{0, duration, width, height} : new int[]{-1, 0, 0, 0};
        } catch (RuntimeException e) {
            return new int[]{-1, 0, 0, 0};
        }
    }

    /** Closes the opened video; 0. */
    @Override
    public synchronized int uninitVideoToGraph() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException e) {
                // the platform's reader could not close the file: nothing more to free
            }
            retriever = null;
        }
        return 0;
    }

    /** Whether the phone has a camera. */
    @Override
    public boolean checkCamera() {
        return Camera.getNumberOfCameras() > 0;
    }
}
