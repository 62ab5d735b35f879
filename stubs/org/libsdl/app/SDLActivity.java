/*
 * Stand-in for the maker-modified SDL activity (org.libsdl.app.SDLActivity, with its native video
 * player and synthesiser libSDL2/libmain, not available). It gives the edit screen its preview
 * surface and, once the surface is there, asks it to start playing (OnPlayMovieVideo); with no
 * native engine nothing plays, and a synthesis (startSynthetise) writes the video as it is (no
 * filter, effect, music or overlay) to the output given to the play thread.
 */
package org.libsdl.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SDLActivity extends FragmentActivity {

    protected SurfaceView mSurface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playing;
    private boolean playThreadStarted;
    protected int currentFilter;
    protected int currentEffect;
    protected int currentEffectValue;
    private String playVideoPath;
    private String playOutputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Creates the preview surface and hands it to setSurfaceView (which places it). */
    protected void addVideoView() {
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!playThreadStarted) {
                    OnPlayMovieVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        setSurfaceView(view);
    }

    protected void setSurfaceView(SurfaceView view) {
        mSurface = view;
    }

    /** The surface is ready: the screen starts its play thread here. */
    public void OnPlayMovieVideo() {
    }

    /** Starts playing the video with its music (mode 0: recorded wav, 1: picked music from musicStart ms). */
    public void startPlayThread(String workDir, String videoPath, String reversePath, String audioPath, int mode,
                                int audioStart, String outputPath, boolean reverse, String filterImage,
                                String[] filterImages) {
        playVideoPath = videoPath;
        playOutputPath = outputPath;
        playThreadStarted = true;
        playing = true;
    }

    public void playPause() {
        playing = !playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void switchFilter(int filter) {
        currentFilter = filter;
    }

    public void nativeSwitchEffect(int effect, int value) {
        currentEffect = effect;
        currentEffectValue = value;
    }

    /**
     * Writes the edited video on a thread of its own: with no native synthesiser, the playing video
     * copied to the output; then OnSynthetiseFinished (on the main thread) with whether it was written.
     */
    public void startSynthetise() {
        final String video = playVideoPath;
        final String output = playOutputPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written = false;
                if (video != null && output != null) {
                    try {
                        Files.copy(new File(video).toPath(), new File(output).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                        written = true;
                    } catch (IOException e) {
                        // the video could not be read or the output written: not made
                    }
                }
                final boolean done = written;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnSynthetiseFinished(done);
                    }
                });
            }
        }).start();
    }

    /**
     * Makes the edited video with this music and the picture laid over it (either may be empty);
     * with no native synthesiser neither goes into the video startSynthetise writes.
     */
    public void Synthetise(String musicPath, String coverPath) {
        playing = false;
    }

    public void OnSynthetiseFinished(boolean success) {
        playing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnResumeCallback();
    }

    /** Called when the screen comes back to the front. */
    public void OnResumeCallback() {
    }
}
