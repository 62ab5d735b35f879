/*
 * Takes the slots from the edit file when it has edit info, or else divides the media file by
 * time. It opens the yuv reader on the raw video and hands both to a FrameAdapter on the list. The
 * reader stays open for the view's life and is closed in onDestroyView.
 */
package com.ss.android.essay.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.media.io.EditFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.io.YuvReader;
import com.ss.android.essay.media.io.VideoFile;
import com.ss.android.essay.media.utils.MediaUtil;
import com.ss.android.essay.media.widget.GraceListView;

/**
 * The media maker's advanced edit step (from the edit step's advanced button): the video's frame
 * strip (its edit file's slots, else slots of Config.frameDivisionTime) read from the raw video;
 * Done goes back to the edit step, as back does.
 */
public class SeniorEditFragment extends Fragment implements BackInterceptor, View.OnClickListener {

    private MediaMakerActivity activity;
    private final YuvReader yuvReader = new YuvReader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_senior_edit_fragment, container, false);
        activity = (MediaMakerActivity) getActivity();
        MediaFile mediaFile = activity.getMediaFile();
        EditFile editFile = mediaFile.getEditFile();
        // divisionFrames runs only when there is no edit file or it has no edit info, so slots
        // from the edit file take precedence.
        FrameInfo[] frames = editFile != null && editFile.getEditInfo() != null ? editFile.getEditInfo()
                : MediaUtil.divisionFrames(mediaFile, Config.frameDivisionTime, Config.DivisiType.DIVISI_TIME).mFrames;
        VideoFile video = mediaFile.getVideoFile();
        if (video != null && video.getPath() != null) {
            // Without a video path the reader stays closed, and the adapter's readFrame then gives
            // null bitmaps unless the muxer has the frame.
            yuvReader.open(video.getPath(), video.getFmt(), video.getWidth(), video.getHeight());
        }
        GraceListView frameList = (GraceListView) view.findViewById(R.id.video_senior_frames_view);
        // This constructor fills every slot at once, so the whole strip shows without addFrame.
        frameList.setAdapter(new FrameAdapter(activity, frames, yuvReader, activity.getAsyncThread(),
                activity.getSyncReceiver(), mediaFile.getVideoMuxer()));
        view.findViewById(R.id.video_senior_finish_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        yuvReader.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_senior_finish_btn) {
            activity.showEditFragment();
        }
    }

    @Override
    public boolean canGoBack() {
        // Nothing here needs undoing before leaving, so back is always let through.
        return true;
    }
}
