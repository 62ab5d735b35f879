/*
 * Runs an overlay of video controls (play/pause button, elapsed and total time, seek bar) tied to
 * a VideoPlayerController, which must be set before the overlay is shown or toggled. Showing posts
 * message 1 on messageHandler, which refreshes progress and reposts itself about every 100 ms, and
 * queues message 2, which hides the overlay after a timeout. hide cancels both, and the seeking
 * flag holds refreshes back while the user drags.
 */
package com.ss.android.essay.base.feed.adapter.multipart.essayListAdapter;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.common.util.MessageHandler;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.view.VideoPlayerController;

import java.util.Locale;

public class VideoControllerView extends RelativeLayout implements MessageHandler.Callback
{
    private View timelineLayout;
    
    private ImageView playButton;
    
    /**
     * play position view
     */
    TextView playPositionView;

    /**
     * duration time view
     */
    private TextView durationView;

    private SeekBar seekBar;
    
    VideoPlayerController playerController;
    
    int duration;
    
    /**
     * Delivers to handleMsg: what 1 refreshes progress, what 2 hides the controls.
     */
    MessageHandler messageHandler = new MessageHandler(this);

    /**
     * While true, updateProgress leaves the bar and times untouched so a drag is not overwritten;
     * reset clears it.
     */
    boolean seeking = false;

    private boolean controlsShowing = false;
    
    private OnClickListener playClickListener = new PlayClickListener(this);
    
    private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBarChangeListener(this);
    
    
    public VideoControllerView(Context context)
    {
        super(context);
        initView(context);
    }
    
    public VideoControllerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    public VideoControllerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_controller_layout, this);
        playButton = (ImageView)rootView.findViewById(R.id.play_view);
        timelineLayout = rootView.findViewById(R.id.timeline_layout);
        playPositionView = (TextView)rootView.findViewById(R.id.play_position_view);
        durationView = (TextView)rootView.findViewById(R.id.duration_view);
        seekBar = (SeekBar)rootView.findViewById(R.id.play_seekbar);
        
        playButton.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(seekChangeListener);
        playPositionView.setText(VideoControllerView.stringForTime(0));
        reset();
    }
    
    public void setPlayerController(VideoPlayerController playerController) {
        this.playerController = playerController;
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A tap while visible hides the controls only during playback, so a paused video keeps them; a
     * tap while hidden shows them for 2.5 s.
     */
    public void toggleControls() {
    	boolean isPlaying = playerController.isPlaying();
    	if (controlsShowing) {
    		if (isPlaying) {
    			hide();
    		}
    	} else {
    	    show();
    	}
    }
    
    public void show() {
        showWithTimeout(2500);
    }
    
    /**
     * With a timeout of zero or less, the controls stay up until hide is called, since the old
     * auto-hide message is removed and no new one is queued.
     */
    public void showWithTimeout(long timeout) {
        if (!controlsShowing) {
        	setVisibility(View.VISIBLE);
        	updateProgress();
            controlsShowing = true;
        }
        updatePlayButton();
        
        messageHandler.sendEmptyMessage(1);

        // Removing the pending hide first restarts the countdown on every call instead of keeping
        // an older, shorter one.
        messageHandler.removeMessages(2);
        if (timeout > 0)
        {
            Message msg = messageHandler.obtainMessage(2);
            messageHandler.sendMessageDelayed(msg, timeout);
        }
    }
    
    public void hide() {
        controlsShowing = false;
        // Null clears every pending message, ending both the refresh loop and the auto-hide.
        messageHandler.removeCallbacksAndMessages(null);
        setVisibility(View.GONE);
    }
    
    /**
     * The duration text comes from the duration field, so it shows 00:00 unless setDuration ran
     * first.
     */
    public void reset()
    {
        seeking = false;
        controlsShowing = false;
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        playPositionView.setText(VideoControllerView.stringForTime(0));
        durationView.setText(VideoControllerView.stringForTime(duration));
    }
    
    final void pauseOrResume() {
        if (playerController.isPlaying()) {
            playerController.pause();
        } else {
        	playerController.start();
        }
        updatePlayButton();
    }
    
    private void updatePlayButton() {
        if (playerController.isPlaying())
        {
            playButton.setImageResource(R.drawable.ic_play_pause);
        } else
        {
            playButton.setImageResource(R.drawable.ic_play_resume);
        }
    }
    
    /**
     * 0 means gone and 1 means visible; any other value leaves the button as it is.
     */
    public void setPlayButtonVisible(int visible) {
        if (0 == visible)
        {
            playButton.setVisibility(View.GONE);
        }
        else if (1 == visible)
        {
            playButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns the position in ms, or 0 with no controller or during a seek. Progress is a
     * percentage with the multiply first to keep precision: 45000 of 180000 ms gives 25.
     */
    private int updateProgress() {
        int updatePosition = 0;
        if (null != playerController && !seeking) {
            updatePosition = playerController.getCurrentPosition();
            int updateDuration = playerController.getDuration();
            int updateBufferPercentage = playerController.getBufferPercentage();
            if (updateDuration > 0)
            {
                int updateSeekBarProgress = updatePosition * 100 / updateDuration;
                seekBar.setProgress(updateSeekBarProgress);
                playPositionView.setText(VideoControllerView.stringForTime(updatePosition));
                durationView.setText(VideoControllerView.stringForTime(updateDuration));
            } else
            {
                durationView.setText(VideoControllerView.stringForTime(updatePosition));
            }
            if (updateBufferPercentage > 0)
            {
                // The buffer percentage goes in as is, on the same 0–100 scale as the progress
                // above.
                seekBar.setSecondaryProgress(updateBufferPercentage);
            }
        }
        return updatePosition;
    }

    @Override
    public void handleMsg(Message msg)
    {
        if (1 == msg.what) {
            int pos = updateProgress();
            // The loop stops only while seeking and not playing; otherwise the next refresh lands
            // on the next 100 ms mark of the position, e.g. at 1234 ms it waits 66 ms.
            if (!seeking || playerController.isPlaying())
            {
                msg = messageHandler.obtainMessage(1);
                messageHandler.sendMessageDelayed(msg, 100 - (pos % 100));
            }
        }
        else if (2 == msg.what)
        {
            hide();
        }
    }
    
    /**
     * Gives mm:ss, or hh:mm:ss from one hour up: 65000 ms gives 01:05 and 3725000 ms gives
     * 01:02:05. The fixed locale makes the output the same on every device.
     */
    static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
    
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        return (hours == 0) ? String.format(Locale.CHINA, "%02d:%02d", minutes, seconds) : String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

}
