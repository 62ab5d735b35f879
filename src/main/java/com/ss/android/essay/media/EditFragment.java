/*
 * Drives the editing step of a recorded or cut video: a preview through NXPlayer on a GL view, a
 * background music list, and a seek bar that balances the original track against the music track.
 * Choosing music sets a source, start and end on an audio-only work copy and hands it to a
 * Processor to decode into a temp file. When the processor reports completion, the decoded audio
 * becomes the dub track of the edited copy and of the player. All edits live in an EditInfo that
 * is parked in the activity's data under "edit_info" while paused and taken back in onStart. A
 * selection made while not resumed is decoded on the next onResume, and the finish button copies
 * tracks and volumes into the shared media file before the cover step.
 */
package com.ss.android.essay.media;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.analytics.EventLogger;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.EditFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.play.NXPlayer;
import com.ss.android.essay.media.utils.MediaUtil;
import com.ss.android.essay.media.utils.Processor;
import com.ss.android.essay.media.widget.BGMListView;
import com.ss.android.essay.media.widget.DubProgressDialog;
import com.ss.android.essay.media.widget.ProcessDialog;
import com.ss.android.essay.media.widget.VideoGLView;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.ImageConfig;

import java.io.File;
import java.util.HashMap;

public class EditFragment extends Fragment implements View.OnClickListener, SyncReceiver.TaskReceiver,
        BackInterceptor, LooperThread.TaskCallback, Processor.NotifyHandler, BGMListView.IActionClickListener,
        ProcessDialog.DialogCallback {

    /**
     * Modes setVolumeMode can apply to the seek bar; OriClose and OriOpen come from the
     * original-track toggle and DubAdd from the first decoded dub, while any other value leaves
     * the bar where it is.
     */
    private static enum VolumeType {
        OriClose, OriOpen, DubAdd, DubChange, DubClose
    };

    private MediaMakerActivity activity;

    /**
     * The activity's shared media file; only goNextStep writes tracks and volumes back into it,
     * and editing otherwise works on the clones held in editInfo.
     */
    private MediaFile mediaFile;

    /**
     * Null until restoreEditInfo runs in onStart, and again after a discard is confirmed; most
     * handlers assume it is set.
     */
    private EditInfo editInfo;

    private NXPlayer player;

    private VideoGLView videoView;
    
    private ImageButton playButton;

    private Processor processor;

    /**
     * This worker thread and the receiver below come from the activity; onStop clears their queued
     * tasks and messages.
     */
    private LooperThread fragmentHelper;
    private SyncReceiver syncReceiver;
    private View finishButton;
    private ImageButton cancelButton;
    private TextView seniorButton;

    private BGMListView bgmListView;

    private SeekBar seekBar;
    
    /**
     * Created lazily by showDubProgress and shown while a dub is decoding; applyDubChange drops it
     * when the player is closed, and access is guarded by the editInfo lock.
     */
    private DubProgressDialog progressDialog;
    
    /**
     * Set when a music choice or a decoded dub arrives while the fragment is not resumed;
     * refreshPlayer in onResume runs applyDubChange and clears it.
     */
    private boolean pendingDubChange = false;

    private class EditInfo {
        /**
         * Holds the chosen music path and its start and end window; applyDubChange points its
         * audio at a temp file that the decoder fills.
         */
        protected MediaFile workFile;
        /**
         * Clone of the media file that collects the edits: original track on or off, track volumes
         * and the decoded dub track.
         */
        protected MediaFile editedFile;
        /**
         * Opaque state from bgmListView.getState, fed back through restoreState so the list shows
         * the same selection on return.
         */
        protected Object bgmSelection;
        /**
         * Seek bar position from 0 to 100; -1 only until a new EditInfo is set up with 50, where
         * both tracks play at full volume.
         */
        protected int progress = -1;
        /**
         * Seek bar value saved when the original track is switched off, restored when it is
         * switched on again from 0; -1 means nothing is saved.
         */
        protected int savedVolume = -1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Config.debugEnabled) {
            Logger.i(getClass().getName(), "--------onCreateView");
        }
        View view = inflater.inflate(R.layout.media_edit_fragment, container, false);
        // The cast requires the host to be MediaMakerActivity; the media file, worker thread and
        // receiver are all shared with it.
        activity = (MediaMakerActivity) getActivity();
        mediaFile = activity.getMediaFile();
        // The player is built here but only opened in onStart, since the file it plays comes from
        // editInfo, which does not exist yet.
        player = new NXPlayer(mediaFile);
        fragmentHelper = activity.getAsyncThread();
        syncReceiver = activity.getSyncReceiver();
        videoView = (VideoGLView) view.findViewById(R.id.video_preview_video_view);
        player.setView(videoView);
        playButton = (ImageButton) view.findViewById(R.id.video_preview_play_button);
        finishButton = view.findViewById(R.id.video_preview_finish_btn);
        cancelButton = (ImageButton) view.findViewById(R.id.video_preview_cancel_btn);
        seniorButton = (TextView) view.findViewById(R.id.video_preview_senior_btn);
        bgmListView = (BGMListView) view.findViewById(R.id.video_preview_music_choose_list_view);
        seekBar = (SeekBar) view.findViewById(R.id.video_preview_seekbar_view);
        EventLogger.onEvent(activity,"Video_edit","enter");
        return view;
    }

    @Override
    public void onStart() {
        if (Config.debugEnabled)
            Logger.i(getClass().getName(), "--------onStart");
        super.onStart();
        // Must run before the player opens, because it creates or restores the edited copy the
        // player plays.
        restoreEditInfo(); 
        // onStop closes the player, so each return to the started state reopens it on the edited
        // copy with the shared muxer.
        if(!player.isOpen() && editInfo.editedFile != null) {
            player.open(editInfo.editedFile);
            player.setVideoMuxer(mediaFile.getVideoMuxer());
            if(Config.debugEnabled){
                Logger.i(getClass().getName(), "onstart open player");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Config.debugEnabled)
            Logger.i(getClass().getName(), "--------onResume");
        activity = (MediaMakerActivity) getActivity();
        // onPause hides the GL view, so it is shown again before refreshPlayer draws the cover.
        if(videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
        refreshPlayer();
    }

    @Override
    public void onPause() {
        if (Config.debugEnabled)
            Logger.i(getClass().getName(), "---->start onPause---------");
        super.onPause();
        player.stop();
        // Parks the edits in the activity so restoreEditInfo in the next onStart finds them there.
        activity.putData("edit_info", editInfo);
        videoView.setVisibility(View.GONE);
        if (Config.debugEnabled)
            Logger.i(getClass().getName(), "---->end onPause---------");
    }

    @Override
    public void onStop() {
        if (Config.debugEnabled)
            Logger.i(getClass().getName(), "---->start onStop---------");
        super.onStop();
        // Closing pairs with the open in onStart; queued receiver messages and worker tasks are
        // cleared along with it.
        player.close();
        syncReceiver.clearMessage();
        fragmentHelper.clearTasks();
        if (Config.debugEnabled)
            Logger.i(getClass().getName(), "---->end onStop---------");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set activity and mediaFile, sizing the preview from the
        // source video's dimensions.
        adjustVideoLayout(mediaFile.getVideoFile().getWidth(), mediaFile.getVideoFile().getHeight());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        bgmListView.setIActionCLickListner(this);
        seniorButton.setOnClickListener(this);
        // The listener keeps editInfo.progress and both track volumes in step with the bar.
        seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());
        int size = getResources().getDimensionPixelSize(R.dimen.bgm_avatar_size);
        ImageLoader avatarLoader = new ImageLoader(0, new TaskInfo(),new ImageConfig(getActivity()), size,false,size >> 1,true);
        bgmListView.setAvatarLoader(avatarLoader);
    }

    /**
     * The saved state is taken from the activity and then cleared there. onPause, onActionClick,
     * openAdvancedEditing and a deferred BGM selection put it back.
     */
    private void restoreEditInfo() {
        Object data = activity.getData("edit_info");
        // A value that is not an EditInfo is ignored; when the slot is empty, an editInfo still
        // held by this instance is kept.
        if(data != null && data instanceof EditInfo){
            editInfo = (EditInfo)data;
        }
        // Built from scratch only on first entry or after a discard: the original track starts on
        // at full volume when the media has audio, otherwise off.
        if (editInfo == null) {
            editInfo = new EditInfo();
            editInfo.editedFile = mediaFile.clone();
            if (editInfo.editedFile.getAudioFile() != null) {
                editInfo.editedFile.setOriginalStatus(true);
                editInfo.editedFile.getAudioFile().setVolume(1f);
            } else {
                editInfo.editedFile.setOriginalStatus(false);
            }
            // audio-only copy used as the decode target for the background music
            editInfo.workFile =  editInfo.editedFile.clone();
            editInfo.workFile.setVideoFile(null);
            AudioFile audioFile = editInfo.workFile.getAudioFile();
            // Media without audio still needs an audio descriptor on the work copy for the decoder
            // to write into.
            if (audioFile == null) {
                audioFile = new AudioFile();
                editInfo.workFile.setAudioFile(audioFile);
            }
            audioFile.setPath(MediaUtil.getDueTempPath(activity));
            // The decoded music takes the original track's channel count, sampling rate and sample
            // size; without an original track the AudioFile defaults are used.
            if (mediaFile.getAudioFile() != null) {
                AudioFile tmp = mediaFile.getAudioFile();
                audioFile.setChannel(tmp.getChannel());
                audioFile.setSampling(tmp.getSamplingHz());
                audioFile.setBitsPerSampling(tmp.getBitsPerSampling());
            } else {
                audioFile.setChannel(AudioFile.getDefaultChannel());
                audioFile.setSampling(AudioFile.getDefaultSampling());
                audioFile.setBitsPerSampling(AudioFile.getDefaultBitsPerSample());
            }
            // Model 2 is set on the work copy, and progress starts at 50, the point where both
            // tracks play at full volume.
            editInfo.workFile.setModel(2);
            editInfo.progress = 50;
        }
        activity.putData("edit_info", null);
        // A saved list state wins; otherwise the list is set up from the video duration.
        if(editInfo.bgmSelection != null) {
            bgmListView.restoreState(editInfo.bgmSelection);
        } else {
            bgmListView.setState(mediaFile.getDuration(), true, -1, 0, null);
        }
        // setProgress runs onProgressChanged when the value changes, which reapplies the volumes
        // and the original on/off state for the restored position.
        seekBar.setProgress(editInfo.progress);
        // The shared media file's edit file is used only when the edited copy has none, so one
        // already on the copy is kept.
        if(editInfo.editedFile.getEditFile() == null) {
            editInfo.editedFile.setEditFile(mediaFile.getEditFile());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_preview_finish_btn) {
            goNextStep();
        } else if (id == R.id.video_preview_cancel_btn) {
            EventLogger.onEvent(activity, "Video_edit", "back");
            activity.onBackPressed();
        } else if (id == R.id.video_preview_video_view) {
            togglePlayback();
        } else if (id == R.id.video_preview_play_button) {
            // The play button pauses directly while playing; otherwise it goes through
            // togglePlayback, which does nothing while the player is closed.
            if (player.isPlaying() == 1) {
                player.pause();
                playButton.setVisibility(View.VISIBLE);
            } else {
                togglePlayback();
            }
        	
        }  else if (id == R.id.video_preview_senior_btn) {
            openAdvancedEditing();
        }
    }
   
    
    @Override
    public boolean canGoBack() {
        // Always returns false, so back is held here; the dialog of type 2 decides and
        // onDialogClick performs the navigation. Open type 3 picks the message about discarding
        // the cut video rather than the recording.
        ProcessDialog.showDialog(2, activity.getSupportFragmentManager(), activity.getOpenType() == 3 ? R.string.video_discard_current_cut_video
                : R.string.video_discard_current_record_video, this);
        return false;
    }
    
    private void refreshPlayer(){
        // Read again from the shared media file on each resume.
        EditFile editFile = mediaFile.getEditFile();
        // With deleted frames the player gets the frame state and stops at the audio end position;
        // otherwise the frame state is passed only when both a muxer and an edit file exist, and
        // the end position is 0.
        if(editFile != null && (editFile.getVideoDeletedFrames() > 0 )){
            player.setFramesInfo(editFile.getFramesState());
            player.setEndPosition(editFile.getAudioEndPosition());
        } else {
            player.setFramesInfo(mediaFile.getVideoMuxer() != null && editFile != null ? editFile.getFramesState() : null);
            player.setEndPosition(0);
        }
        if(Config.debugEnabled) {
            Logger.i(getClass().getName(), "step 0");
        }
        // A music choice or decoded dub that arrived while not resumed is run through the decoder
        // now.
        if(pendingDubChange) {
        	applyDubChange();
        	pendingDubChange = false;
        }
        player.showCover();
        if(playButton.getVisibility() != View.VISIBLE) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void togglePlayback() {
        // Ignored until onStart has opened the player.
        if (player.isOpen()) {
            if (player.isPlaying() == 1) {
                pausePlayback();
            } else {
                playVideo();
            }
        }
    }

    // Scales the preview to the screen width and places it between the top mask and the bottom panel.
    private void adjustVideoLayout(int width, int height) {
        if(activity == null){
            return;
        }
        int top = getResources().getDimensionPixelSize(R.dimen.video_record_top_mask_height);
        int bottom = getResources().getDimensionPixelSize(R.dimen.video_preview_bottom_panel_height);
        int videoWidth = Config.screenWidth;
        // Height keeps the source aspect ratio at full screen width; with a 1080x1920 screen, a
        // 100 px top mask and a 500 px panel, a 640x480 video gets 810 px, fits in the 1320 px gap
        // and gets a top margin of 100 + 255 = 355.
        int videoHeight = videoWidth * height / width;
        int videoBottom = 0;
        int tmp = Config.screenHeight - top - bottom;
        if(videoHeight <= tmp) {
            videoBottom = top +((tmp - videoHeight) >> 1);
        } else {
            // Too tall for the gap but not for the gap plus the mask: the video rises into the
            // mask so its bottom meets the panel; taller still, the margin stays 0.
            if(videoHeight <= tmp + top) {
                videoBottom = top + (tmp - videoHeight);
            }
        }
        View [] views ={playButton, videoView};
        for (int i = 0; i < views.length; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views[i].getLayoutParams();
            if(i == 0){
                // The play button is centred in the area above the bottom panel; in pBtnLeft the
                // shift binds after the subtraction, giving half of screen width minus button
                // width.
                int t = Config.screenHeight - bottom;
                int pBtnTop = (t >> 1) - (params.height >> 1);
                int pBtnLeft = (Config.screenWidth - params.width >> 1);
                params.setMargins(pBtnLeft, pBtnTop, 0, 0);
            } else {
                params.width = videoWidth;
                params.height = videoHeight;
                params.setMargins(0, videoBottom, 0, 0);
            }
            // Removes any CENTER_IN_PARENT rule so the margins take effect, then centres
            // horizontally.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            views[i].setLayoutParams(params);
        }
    }

    @Override
    public void onTaskResult(Object taskId) {
        if (!(taskId instanceof Integer)) {
            return;
        }
    }

    @Override
    public void onReceveTask(Object taskId) {
        if (!(taskId instanceof Integer)) {
            return;
        }
    }

    private void playVideo() {
        EventLogger.onEvent(activity, "Video_edit", "play_video");
        // A player reporting status 3 is restarted with rePlay, any other status with play; the
        // play button is hidden either way.
        if (player.getStatues() == 3) {
            player.rePlay();
        } else {
            player.play();
        }
        if(playButton.getVisibility() != View.GONE) {
            playButton.setVisibility(View.GONE);
        }
    }

    private void pausePlayback() {
        if (player.isPlaying() == 1) {
            player.pause();
            if(playButton.getVisibility() != View.VISIBLE) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void processerNotify(int msg, int arg1, long pts) {
        // Acts only when arg1 is 0 and the processor's type is 2; the dialog is dismissed under
        // the editInfo lock and the processor closed before its output is taken as the dub track.
        if (arg1 == 0 && processor.getProcessType() == 2) {
            synchronized (editInfo) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            processor.close();
            applyDubFile();
        }
    }

    private void applyDubFile() {
        float w = 1.0f;
        // The work copy's audio descriptor, now pointing at the decoded temp file, is cloned as
        // the new dub track.
        AudioFile user = editInfo.workFile.getAudioFile().clone();
        AudioFile dubFile = editInfo.editedFile.getDubFile();
        // Replacing music keeps the previous dub's volume; a first dub uses the seek bar split,
        // e.g. progress 80 gives (100 - 80) / 100 * 2 = 0.4, and progress 50 or less hits the cap
        // of 1.0.
        if (dubFile != null) {
            user.setVolume(dubFile.getVolume());
        } else {
            w = 100 - seekBar.getProgress();
            w /= 100.0f;
            w *= 2.0f;
            user.setVolume(w > 1.0f?1.0f:w);
        }
        if (Config.debugEnabled) {
            Logger.i(getClass().getName(), "set dub file");
        }
        editInfo.editedFile.setDubFile(user);
        if (player.isOpen()) {
            if (Config.debugEnabled) {
                Logger.i(getClass().getName(), "set dub file player is open");
            }
            player.setDubSource(user);
            // A player reporting 0 from isPlaying is started through playVideo; otherwise rePlay
            // is called.
            if(player.isPlaying() == 0){
                playVideo();
            } else {
                player.rePlay();
            }
        } else {
            // With the player closed and the fragment not resumed, the decode is repeated from
            // refreshPlayer on the next resume.
            if(!isResumed()){
                pendingDubChange = true;
            }
        }
        if (Config.debugEnabled) {
            Logger.i(getClass().getName(), "set dub file step");
        }
        // Only the first dub calls setVolumeMode with DubAdd, which keeps the current progress.
        if (dubFile == null) {
            setVolumeMode(VolumeType.DubAdd);
        }
        if(!seekBar.isEnabled()) {
            seekBar.setEnabled(true);
        }
        // The previous dub file is deleted only when the new one has a different path; with the
        // same path it is the file just written.
        if (dubFile != null && !user.getPath().equals(dubFile.getPath())) {
            dubFile.delete();
        }
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int type, int which) {
        // The neutral button confirms the discard here.
        if (DialogInterface.BUTTON_NEUTRAL == which) {
            switch (type) {
                case 2:
                    if (player.isPlaying() == 1) {
                        player.stop();
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("reference", "video_edit");
                    EventLogger.onEventWithParams(activity, "pv_cut_video", params, 0);
                    // Clearing editInfo makes the next restoreEditInfo rebuild from the media file
                    // unless the activity holds saved state.
                    editInfo = null;
                    activity.handleBackNavigation();
                    break;
                default:
                    break;
            }
        }
    }

    private void showDubProgress() {
        // Locks editInfo, as processerNotify does when dismissing, so creating and showing the
        // dialog does not interleave with its dismissal.
        synchronized (editInfo) {
            if (progressDialog == null) {
                progressDialog = new DubProgressDialog(activity, R.style.media_video_progress_dialog,
                        R.layout.media_dub_dialog_layout, null);
                int size = getResources().getDimensionPixelOffset(R.dimen.media_loop_progress_dialog_size);
                progressDialog.setSize(size,size);
                progressDialog.setDialogType(8);
            }
            progressDialog.show();
        }
    }

    /**
     * Derives both track volumes from the bar position and mirrors the zero position onto the
     * original-track toggle.
     */
    public class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekbar, int progressValue, boolean fromUser) {
            // v: original track volume, w: dub track volume; both are at full volume at the midpoint
            float w = 1.0f, v = 1.0f;
            // Example: progress 25 gives v = 0.5 and w = 1.5 capped to 1; progress 75 gives v = 1
            // and w = 0.5; 0 mutes the original and 100 mutes the dub.
            w = progressValue;
            w /= 100.0f;
            v = w*2;
            w = (1.0f - w)*2f;
            if(v > 1.0f) {
                v = 1.0f;
            }
            if(w > 1.0f) {
                w = 1.0f;
            }
            // Reaching 0 turns the original track off in both the list and the edited copy, and
            // any other value turns it back on, keeping the bar and the toggle in step.
            if (v == 0) {
                if (editInfo.editedFile.isOriginal()) {
                    bgmListView.setOriginalOpen(false);
                    editInfo.editedFile.setOriginalStatus(false);
                } 
            }
            else if (!editInfo.editedFile.isOriginal()) {
                bgmListView.setOriginalOpen(true);
                editInfo.editedFile.setOriginalStatus(true);
            }

            AudioFile dubFile = editInfo.editedFile.getDubFile();
            AudioFile oriFile = editInfo.editedFile.getAudioFile();
            // Volumes are stored on the edited copy's tracks, and an open player gets index 0 with
            // the original volume and index 1 with the dub volume.
            if (dubFile != null) {
                if(oriFile != null) {
                    oriFile.setVolume(v);
                }
                dubFile.setVolume(w);
            } else {
                if(oriFile != null) {
                    oriFile.setVolume(v);
                }
            }
            if (player.isOpen()) {
                player.setVolume(0, v);
                player.setVolume(1, w);
            }
            // Stored so restoreEditInfo can put the bar back.
            editInfo.progress = progressValue;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            EventLogger.onEvent(activity, "Video_edit", "move_sound_bar");
        }

    }

    private void setVolumeMode(VolumeType volumeMode) {
        // Closing the original saves the current position and moves the bar to 0, which mutes it
        // through onProgressChanged; opening restores the saved position only when the bar sits at
        // 0 and one was saved.
        int volume = seekBar.getProgress();
        if (VolumeType.OriClose == volumeMode) {
            volume = 0;
            editInfo.savedVolume = seekBar.getProgress();
            if(Config.debugEnabled) {
                Logger.i(getClass().getName(), "setVolumeValue close ori");
            }
        } else if (VolumeType.OriOpen == volumeMode || VolumeType.DubAdd == volumeMode) {
            if(Config.debugEnabled) {
                Logger.i(getClass().getName(), "setVolumeValue open ori");
            }
            if (VolumeType.OriOpen == volumeMode) {
                if(volume == 0 && editInfo.savedVolume != -1) {
                    volume = editInfo.savedVolume;
                }
            }
        }
        seekBar.setProgress(volume);
    }

    @Override
    public void onOriginalChanged(boolean isOpen) {
        // Ignored when the media has no original audio track, so the bar is not moved for a silent
        // video.
        if (mediaFile.getAudioFile() != null) {
            if (!isOpen) {
                if(Config.debugEnabled) {
                    Logger.i(getClass().getName(), "close ori");
                }
                editInfo.editedFile.setOriginalStatus(false);
            } else {
                editInfo.editedFile.setOriginalStatus(true);
                if(Config.debugEnabled) {
                    Logger.i(getClass().getName(), "open ori");
                }
            }
            setVolumeMode(isOpen ? VolumeType.OriOpen : VolumeType.OriClose);
        }
    }

    @Override
    public void onActionClick() {
        // Parks the list state and the edits in the activity, as onPause does.
        editInfo.bgmSelection = bgmListView.getState();
        activity.putData("edit_info", editInfo);
    }

    @Override
    public void onBgmSelected(String path, int startTime, int listPosition) {
        // A null path removes the music from both the edited copy and the player without decoding.
        if (path == null) {
            editInfo.editedFile.setDubFile(null);
            player.setDubSource(null);
        } else {
            if(!new File(path).exists()) {
                Toast.makeText(activity, R.string.media_file_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                // The work window spans the video's duration from the chosen start, e.g. start
                // 3000 with a duration of 15000 gives an end of 18000.
                editInfo.workFile.setStartTime(startTime);
                editInfo.workFile.setEndTime(mediaFile.getDuration() + startTime);
                editInfo.workFile.setPath(path);
                // While not resumed, decoding is deferred: the state is parked in the activity for
                // restoreEditInfo in onStart, and refreshPlayer in onResume runs the decode.
                if(isResumed()){
                    applyDubChange();
                    editInfo.bgmSelection = bgmListView.getState();
                } else {
                    pendingDubChange = true;
                    editInfo.bgmSelection = bgmListView.getState();  
                    activity.putData("edit_info", editInfo);                  
                }
            }
        }
    }
    
    public void applyDubChange() {
        // The decode target is a temp path named from the music source path.
        editInfo.workFile.getAudioFile().setPath(
                MediaUtil.getDueTempPath(activity, MediaUtil.getDubTempName(editInfo.workFile.getPath())));
        if (Config.debugEnabled) {
            Logger.i(getClass().getName(), "on dub change");
        }
        // The progress dialog is shown only while the player is open; otherwise the reference is
        // dropped so processerNotify has nothing to dismiss.
        if (player.isOpen()) {
            showDubProgress();
        } else {
            progressDialog = null;
        }
        if (processor == null) {
            processor = new Processor();
        }
        // A processor still open is closed and reopened with the receiver and this fragment, so
        // the result of the new decode arrives in processerNotify.
        if (processor.isOpen()) {
            processor.close();
        }
        processor.open(syncReceiver, this);
        processor.decode(editInfo.workFile);
    }

    private void goNextStep() {
        EventLogger.onEvent(activity, "Video_edit", "Next_step");
        // Logs local music, a named list track when a dub exists, or the no-music label.
        if (bgmListView.isBgmSelected()) {
            EventLogger.onEvent(activity, "Video_edit", "local_use");
        } else if (editInfo.editedFile.getDubFile() != null && bgmListView.getBgmPath() != null) {
            EventLogger.onEvent(activity, "Video_edit", "music_" + MediaUtil.getDubName(bgmListView.getBgmPath()) + "_use");
        } else {
            EventLogger.onEvent(activity, "Video_edit", "music_无配乐_use");
        }
        mediaFile.setOriginalStatus(editInfo.editedFile.isOriginal());
        AudioFile dubFile = editInfo.editedFile.getDubFile();
        if (dubFile != null) {
            mediaFile.setDubFile(editInfo.editedFile.getDubFile());
            // With the original on, volumes use the same split as the seek bar listener; with it
            // off the dub plays at full volume, and without a dub the original is reset to full
            // volume.
            if (mediaFile.isOriginal()) {
                float w = seekBar.getProgress();
                w /= 100.0f;
                float v = w*2;
                w = (1.0f - w)*2f;
                if(v > 1.0f) {
                    v = 1.0f;
                }
                if(w > 1.0f) {
                    w = 1.0f;
                }
                dubFile.setVolume(w);
                if (mediaFile.getAudioFile() != null) {
                    mediaFile.getAudioFile().setVolume(v);
                }
            } else {
                dubFile.setVolume(1.0f);
            }
        } else {
            mediaFile.setDubFile(null);
            if (mediaFile.getAudioFile() != null) {
                mediaFile.getAudioFile().setVolume(1.0f);
            }
        }
        activity.showCoverFragment();
    }
    
    private void openAdvancedEditing(){
        EventLogger.onEvent(activity, "Video_edit", "advanced_editing");
        // Parks the list state and the edits in the activity before the advanced editing fragment
        // is shown.
        editInfo.bgmSelection = bgmListView.getState();
        activity.putData("edit_info", editInfo);
        activity.showSeniorFragment();
    }

}
