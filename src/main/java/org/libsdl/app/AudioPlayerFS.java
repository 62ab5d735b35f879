/*
 * Plays decoded PCM audio from the shared FFmpegManager2 instance through one streaming AudioTrack
 * at 44.1 kHz, stereo, 16-bit. initAudioPlayerFS must run first to size the buffer and create the
 * track. playAudio plays one source at a chosen speed, and playAudioMusic plays an audio source
 * together with a music source. Each starts a thread that writes frames until the shared volatile
 * isFinished flag is set. stopAudio raises that flag and waits for the threads;
 * uninitAudioPlayerFS releases the track.
 */
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.bytedance.common.utility.Logger;
import com.ss.android.medialib.FFmpegManager2;

// 文件播放

public class AudioPlayerFS {
    AudioTrack mMusicAudioTrack = null;
    long mMinBufSize = 0;

    private Thread mPlayMusicThread = null;
    private Thread mPlayAudioMusicThread = null;

    /**
     * Written on the caller's thread by stopAudio and the run methods, and read in the playback
     * loops on worker threads; volatile makes the stop visible to those loops.
     */
    volatile boolean isFinished = false;

    private boolean inited = false;

    //FFmpeg各接口使用的是同一个接口
    FFmpegManager2 ffmpegManager = FFmpegManager2.getInstance();

    public AudioPlayerFS() {
        inited = false;
    }

    public boolean initAudioPlayerFS() {

        // AudioTrack缓冲区大小
        mMinBufSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        // Twice the platform minimum is used both as the AudioTrack buffer size and as the buffer
        // size passed to openAudio.
        mMinBufSize = 2 * mMinBufSize;
        initMusicAudioTrack();
        inited = true;
        return true;
    }

    public void uninitAudioPlayerFS() {
        inited = false;
        releaseMusicAudioTrack();
    }

    //音频播放，倍速可以大于1，也可以小于1
    public boolean playAudio(String musicSrc, double speed, long inpoint) {
        // Speeds from 0.3 to 3.1 inclusive are accepted, so 0.5 plays slower and 2.0 faster. A
        // speed of 0.2 or a negative inpoint returns false without starting a thread.
        if (!inited || speed < 0.3 || speed > 3.1 || inpoint < 0)
            return false;

        runPlayMusicThread(musicSrc, speed, inpoint);
        return true;
    }

    //带背景音乐的音频播放，
    public boolean playAudioMusic(String audioSrc, long audioInpoint, double audioVolume, String musicSrc, long musicInpoint, double musicVolume) {
        // Only the init state is checked here; volumes and inpoints go to FFmpegManager2 as given.
        if (!inited)
            return false;

        runPlayAudioMusicThread(audioSrc, audioInpoint, audioVolume, musicSrc, musicInpoint, musicVolume);
        return true;
    }

    public void stopAudio() {
        // The flag is set first so each loop exits. join then waits until closeAudio or
        // closeAudioMusic has run. Exceptions from join, including interruption, are ignored.
        isFinished = true;

        if (mPlayMusicThread != null)
            try {
                mPlayMusicThread.join();
            } catch (Exception e) {
            }
        mPlayMusicThread = null;

        if (mPlayAudioMusicThread != null)
            try {
                mPlayAudioMusicThread.join();
            } catch (Exception e) {
            }
        mPlayAudioMusicThread = null;
    }

    public void setAudioMusicVolume(double audioVolume, double musicVolume) {
        ffmpegManager.setVolume(audioVolume, musicVolume);
    }

    private void initMusicAudioTrack() {
        // Any existing track is released first, so calling init twice leaves one live track.
        releaseMusicAudioTrack();

        mMusicAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, (int) mMinBufSize,
                AudioTrack.MODE_STREAM);
    }

    private void releaseMusicAudioTrack() {
        if (mMusicAudioTrack != null) {
            // flush drops queued data before stop and release. The field is then nulled so a
            // second release does nothing.
            mMusicAudioTrack.flush();
            mMusicAudioTrack.stop();
            mMusicAudioTrack.release();
            mMusicAudioTrack = null;
        }
    }

    /**
     * Both run methods store their thread in a field for stopAudio to join, and both threads write
     * to the same mMusicAudioTrack.
     */
    private void runPlayMusicThread(final String audioFile,
                                    final double speed,
                                    final long inpoint) {
        // Reset before the thread starts; a previous stopAudio leaves it true, which would end the
        // new loop at once.
        isFinished = false;

        // 播放线程
        mPlayMusicThread = new Thread(new Runnable() {
            public void run() {
                long startSystemMillis = System.currentTimeMillis();

                long audioLength = 0;

                Logger.i("LiveStreamPlayer", "inpoint = " + inpoint);

                ffmpegManager.openAudio(audioFile, speed, (int) mMinBufSize, inpoint);

                // The first frame is written before play() so the track starts with data queued.
                byte[] pcm = ffmpegManager.readAudioFrame();
                if (pcm != null && pcm.length > 0) {
                    mMusicAudioTrack.write(pcm, 0, pcm.length);
                }

                // audioLength counts PCM bytes written, not time; at 44.1 kHz stereo 16-bit,
                // 176400 bytes make one second.
                audioLength = audioLength + (pcm != null ? pcm.length : 0);
                ffmpegManager.setPlayedLength(audioLength);

                if (mMinBufSize > 20000) {
                }

                mMusicAudioTrack.play();
                ffmpegManager.setInpoint(inpoint);

                int readCount = 0;
                // Polls readAudioFrame with no wait, skipping null or empty frames, until
                // isFinished is set. In stream mode a blocking AudioTrack.write waits while the
                // buffer is full, which paces the loop.
                while (!isFinished) {
                    readCount++;
                    pcm = ffmpegManager.readAudioFrame();
                    if (pcm != null && pcm.length > 0) {
                        mMusicAudioTrack.write(pcm, 0, pcm.length);
                        audioLength = audioLength + pcm.length;
                        ffmpegManager.setPlayedLength(audioLength);
                    }
                }

                Logger.e("LiveStreamPlayer", "Audio Time length: " + (System.currentTimeMillis() - startSystemMillis));

                // closeAudio runs on this thread after the loop, so it completes before
                // stopAudio's join returns.
                ffmpegManager.closeAudio();

                Logger.e("LiveStreamPlayer", "play length: " + audioLength);

            }
        });
        mPlayMusicThread.start();
    }

    private void runPlayAudioMusicThread(final String audioFile, final long audioInpoint, final double audioVolume,
                                         final String musicFile, final long musicInpoint, final double musicVolume) {
        isFinished = false;

        // 播放线程
        mPlayAudioMusicThread = new Thread(new Runnable() {
            public void run() {
                // Same priming and polling pattern as the single-source thread, reading mixed
                // frames; no played length is reported here.
                ffmpegManager.openAudioMusic(audioFile, audioInpoint, audioVolume, musicFile, musicInpoint, musicVolume);

                byte[] pcm = ffmpegManager.readAudioMusicFrame();
                if (pcm != null && pcm.length > 0) {
                    mMusicAudioTrack.write(pcm, 0, pcm.length);
                }

                mMusicAudioTrack.play();

                while (!isFinished) {
                    pcm = ffmpegManager.readAudioMusicFrame();
                    if (pcm != null && pcm.length > 0) {
                        mMusicAudioTrack.write(pcm, 0, pcm.length);
                    }
                }

                ffmpegManager.closeAudioMusic();
            }
        });
        mPlayAudioMusicThread.start();
    }
}
