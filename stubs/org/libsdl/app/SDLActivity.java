/*
 * Stand-in for the maker-modified SDL activity (org.libsdl.app.SDLActivity, with its native video
 * player and synthesiser libSDL2/libmain, not available). It gives the edit screen its preview
 * surface and, once the surface is there, asks it to start playing (OnPlayMovieVideo); with no
 * native engine nothing plays, and a synthesis (startSynthetise) ends at once as failed.
 */
package org.libsdl.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SDLActivity extends FragmentActivity {

    protected SurfaceView mSurface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playing;
    private boolean playThreadStarted;
    protected int currentFilter;
    protected int currentEffect;
    protected int currentEffectValue;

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

    /** Writes the edited video; with no native synthesiser it ends at once as failed. */
    public void startSynthetise() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnSynthetiseFinished(false);
            }
        });
    }

    /**
     * Makes the edited video with this music and the picture laid over it (either may be empty);
     * with no native synthesiser the synthesis started by startSynthetise ends as failed.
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
