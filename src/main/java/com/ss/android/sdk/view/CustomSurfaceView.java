/*
 * Plays a single video URL in a SurfaceView through a MediaPlayer, driving optional progress and
 * buffer ProgressBars and reporting each stage to a PlayListener. Playback starts from
 * surfaceCreated or startPlayback through playUrl, which builds a fresh player, attaches cookies
 * and calls prepareAsync. onPrepared then starts the player and a self-rescheduling progress
 * message on a WeakHandler. When a retry path is set, a prepare timeout on the main path, or an
 * error with no listener, switches once to the retry path. releaseForced clears every field and
 * hands the player to a background ReleaseMediaPlayerTask, and releasePending makes a late
 * onPrepared release the player instead of playing it. setVideoPath, and optionally setRetryPath,
 * must be called before the surface is created or startPlayback is called.
 */
package com.ss.android.sdk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ProgressBar;

import com.ss.android.common.util.HandlerCallback;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MediaUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ThreadTask;
import com.ss.android.common.util.WeakHandler;

import java.util.HashMap;

public class CustomSurfaceView
  extends SurfaceView
  implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, HandlerCallback
{
  /**
   * Message code for the progress loop. MSG_TIMEOUT, declared at the bottom, is the other code
   * handleMsg understands.
   */
  private static final int MESSAGE_UPDATE_PROGRESS = 1;
  public ProgressBar bufferBar;
  /**
   * Set on the first completion and cleared by release, so onFirstComplete fires once per playback
   * even when looping.
   */
  private boolean completed = false;
  private WeakHandler handler = new WeakHandler(this);
  private boolean looping;
  private MediaPlayer mediaPlayer;
  public ProgressBar progressBar;
  /**
   * True only from onPrepared until the next reset or release. Every query on mediaPlayer checks
   * it, because the player must not be asked for position or state before it is prepared.
   */
  private boolean prepared;
  private PlayListener playListener;
  private String retryPath;
  /**
   * Set by release and cleared when playUrl builds a new player. A prepare that finishes after a
   * release sees it and releases the player instead of starting it.
   */
  private boolean releasePending;
  private SurfaceHolder surfaceHolder;
  private String videoPath;
  private String currentPlayPath;
  /**
   * How long preparing the main path may take before switching to the retry path. setRetryPath
   * raises it and release resets it.
   */
  private long timeoutMs = 20000L;
  /**
   * When false, onPrepared also reports onRenderFirstFrame. onInfo reports it on rendering start
   * regardless of this flag.
   */
  private boolean renderFirstFrameSent;

  public CustomSurfaceView(Context context)
  {
    super(context);
    init();
  }

  public CustomSurfaceView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    init();
  }

  public CustomSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr)
  {
    super(context, attributeSet, defStyleAttr);
    init();
  }

  /**
   * Registering this view as the holder callback is what lets surfaceCreated start playback and
   * surfaceDestroyed release it.
   */
  private void init()
  {
    SurfaceHolder surfaceHolder = getHolder();
    surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceHolder.addCallback(this);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }

  public void setProgressBar(ProgressBar progressBar)
  {
    this.progressBar = progressBar;
    // A max of 1000 makes progress per mille of the duration. Buffer percent is scaled by 10 to
    // match.
    if (this.progressBar != null)
      this.progressBar.setMax(1000);
  }

  public void setBufferBar(ProgressBar progressBar)
  {
    this.bufferBar = progressBar;
  }

  /**
   * Computes per-mille progress with long arithmetic so 1000 * position cannot overflow int on
   * long videos. For example, 30000 ms of 120000 ms gives 250. Buffer progress is only set for a
   * positive percent, and the progress loop passes 0. The return value is the playback position in
   * ms, not a percent.
   */
  private int updateProgress(int bufferPercent)
  {
    int currentPos = getCurrentPosition();
    int duration = getDuration();
    if (this.progressBar != null)
    {
      if (duration > 0)
      {
        this.progressBar.setProgress((int)(1000L * currentPos / duration));
        if (this.playListener != null)
          this.playListener.onProgress(currentPos, duration);
      }
      if (bufferPercent > 0)
        this.progressBar.setSecondaryProgress(bufferPercent * 10);
    }
    return currentPos;
  }

  public void setPlayListener(PlayListener playListener)
  {
    this.playListener = playListener;
  }

  public void setSupportRenderFirstFrameMessageSent(boolean paramBoolean)
  {
    this.renderFirstFrameSent = paramBoolean;
  }

  public void setVideoPath(String path)
  {
    if (!StringUtils.isEmpty(path))
      this.videoPath = path;
  }

  /**
   * An empty path leaves both the retry path and the timeout unchanged. For example, 5000 becomes
   * 20000 and 30000 stays 30000.
   */
  public void setRetryPath(String path, long timeout)
  {
    if (!StringUtils.isEmpty(path))
    {
      this.retryPath = path;
      // the timeout never goes below 20 seconds
      if(timeout <= 20000L){
    	  timeoutMs = 20000;
      }else{
    	  timeoutMs = timeout;
      }
    }
  }
  
  public String getCurrentPlayPath(){
	  return this.currentPlayPath;
  }

  public void setLooping(boolean looping)
  {
    this.looping = looping;
  }

  public boolean startPlayback()
  {
    return playUrl(this.videoPath);
  }

  /**
   * Returns false for an empty URL. When already prepared it only resumes a paused player,
   * returning true only then. Otherwise it builds a new player and returns true even if setup
   * threw.
   */
  private boolean playUrl(String url)
  {
    Logger.d("CustomSurfaceView", "play url is " + url);
    boolean bool = false;
    if (!StringUtils.isEmpty(url))
    {
      if ((this.prepared) && (this.mediaPlayer != null))
      {
        // already prepared: resume if paused
        if ((!this.mediaPlayer.isPlaying()) && (this.prepared))
        {
          this.mediaPlayer.start();
          showProgressBar();
          if (this.playListener != null)
            this.playListener.onResume();
          bool = true;
        }
      }
      else
      {
        try
        {
          // Cleared so that onPrepared for the new player starts playback rather than releasing
          // it.
          this.releasePending = false;
          // The old player is released off the UI thread. Its callbacks are then ignored because
          // onPrepared compares against this.mediaPlayer.
          if (this.mediaPlayer != null)
            new ThreadTask(new ReleaseMediaPlayerTask(this, this.mediaPlayer), "releaseMediaplayer", false).execute();
          this.mediaPlayer = new MediaPlayer();
          this.mediaPlayer.setDisplay(this.surfaceHolder);
          this.mediaPlayer.setScreenOnWhilePlaying(true);
          this.mediaPlayer.setOnPreparedListener(this);
          this.mediaPlayer.setOnInfoListener(this);
          this.mediaPlayer.setOnBufferingUpdateListener(this);
          this.mediaPlayer.setOnCompletionListener(this);
          this.mediaPlayer.setOnErrorListener(this);
          prepare(url);
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
          illegalArgumentException.printStackTrace();
        }
        catch (SecurityException securityException)
        {
          securityException.printStackTrace();
        }
        catch (IllegalStateException illegalStateException)
        {
          illegalStateException.printStackTrace();
        }
        bool = true;
      }
    }
    return bool;
  }

  /**
   * Records the path now being played. The timeout is armed only for the main path and only when a
   * retry path exists, so the retry attempt itself never times out. The result of prepareAsync
   * arrives in onPrepared.
   */
  private void prepare(String url)
  {
    Logger.d("CustomSurfaceView", "prepare url is " + url);
    this.currentPlayPath = url;
    if(this.currentPlayPath.equals(this.videoPath) && !StringUtils.isEmpty(this.retryPath)){
    	this.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.timeoutMs);
    }
    // The data source has to be set before prepareAsync.
    setCookieToMediaPlayer(url);
    this.mediaPlayer.prepareAsync();
    if (this.progressBar != null)
    {
      if (this.progressBar.getVisibility() != View.VISIBLE)
        this.progressBar.setVisibility(View.VISIBLE);
    }
    if (this.bufferBar != null)
      this.bufferBar.setVisibility(View.VISIBLE);
    if (this.playListener != null)
      this.playListener.onPrepareStart();
  }

  public boolean isPlaying()
  {
    boolean bool;
    if ((this.mediaPlayer != null) && (this.prepared))
      bool = this.mediaPlayer.isPlaying();
    else
      bool = false;
    return bool;
  }

  public boolean canPlay(){
	  return this.prepared && this.mediaPlayer != null;
  }

  public boolean isCompleted(){
	  return this.completed;
  }
  
  /**
   * Returns true only if a playing player was actually paused, but onPause is sent and the
   * progress loop stopped in every case. The loop is stopped only when a progress bar exists.
   */
  public boolean pause()
  {
    Logger.d("CustomSurfaceView", "pause called");
    boolean bool = false;
    if ((this.mediaPlayer != null) && (this.prepared) && (this.mediaPlayer.isPlaying()))
    {
      this.mediaPlayer.pause();
      bool = true;
    }
    if (this.playListener != null)
      this.playListener.onPause();
    if (this.progressBar != null)
    {
      this.handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
      if (this.progressBar.getVisibility() == View.VISIBLE)
        this.progressBar.setVisibility(View.GONE);
    }
    return bool;
  }

  public void release()
  {
    releaseForced(false);
  }

  /**
   * Without force, a player that is not yet prepared is kept, and releasePending makes its later
   * onPrepared release it. Clearing videoPath means startPlayback returns false until a new path
   * is set.
   */
  private void releaseForced(boolean force)
  {
    Logger.d("CustomSurfaceView", "release called and force is " + force + " url is " + this.currentPlayPath);
    this.handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
    this.handler.removeMessages(MSG_TIMEOUT);
    if (this.progressBar != null)
    {
      this.progressBar.setProgress(0);
      if (this.progressBar.getVisibility() == View.VISIBLE)
        this.progressBar.setVisibility(View.GONE);
    }
    if ((this.bufferBar != null) && (this.bufferBar.getVisibility() == View.VISIBLE))
      this.bufferBar.setVisibility(View.GONE);
    if ((this.mediaPlayer != null) && ((force) || (this.prepared)))
    {
      MediaPlayer mp = this.mediaPlayer;
      // the player is released on a background thread
      new ThreadTask(new ReleaseMediaPlayerTask(this, mp), "releaseMediaplayer", false).execute();
      if (this.playListener != null)
        this.playListener.onRelease();
      this.mediaPlayer = null;
    }
    this.videoPath = null;
    this.retryPath = null;
    this.currentPlayPath = null;
    this.timeoutMs = 20000L;
    this.prepared = false;
    this.releasePending = true;
    this.completed = false;
  }
  
  public int getCurrentPosition(){
	  int ret = 0;
	  if((this.mediaPlayer != null) && (this.prepared)){
		  ret = this.mediaPlayer.getCurrentPosition();
	  }
	  return ret;
  }
  
  public int getDuration(){
	  int ret = 0;
	  if((this.mediaPlayer != null) && (this.prepared)){
		  ret = this.mediaPlayer.getDuration();
	  }
	  return ret;
  }

  /**
   * Plays whatever path is already set. An empty path does nothing.
   */
  public void surfaceCreated(SurfaceHolder surfaceHolder)
  {
    Logger.d("CustomSurfaceView", "surfaceCreated called");
    this.surfaceHolder = surfaceHolder;
    playUrl(this.videoPath);
    if (this.playListener != null)
      this.playListener.onSurfaceCreated();
  }

  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
  {
    Logger.d("CustomSurfaceView", "surfaceChanged called");
    if (this.playListener != null)
      this.playListener.onSurfaceChanged();
  }

  /**
   * The player cannot render without a surface, so it is released even if it is not yet prepared.
   */
  public void surfaceDestroyed(SurfaceHolder surfaceHolder)
  {
    Logger.d("CustomSurfaceView", "surfaceDestroyed called");
    this.surfaceHolder = null;
    if (this.playListener != null)
      this.playListener.onSurfaceDestroyed();
    releaseForced(true);
  }

  public void onPrepared(MediaPlayer mediaPlayer)
  {
    Logger.d("CustomSurfaceView", "onPrepared called");
    // Ignores callbacks from players that have already been replaced or released.
    if (mediaPlayer != this.mediaPlayer)
      return;
    if (this.releasePending)
    {
      releaseForced(true);
    }
    else
    {
      this.prepared = true;
      // Preparing succeeded, so the pending retry timeout is cancelled.
      this.handler.removeMessages(MSG_TIMEOUT);
      if (this.playListener != null)
        this.playListener.onPrepared();
      Logger.d("CustomSurfaceView", "start play video");
      mediaPlayer.start();
      hideBufferBar();
      showProgressBar();
      if ((!this.renderFirstFrameSent) && (this.playListener != null))
        this.playListener.onRenderFirstFrame();
    }
  }

  private void hideBufferBar()
  {
    if (this.bufferBar != null)
      this.bufferBar.setVisibility(View.GONE);
  }

  /**
   * Looping restarts the player by hand and sends onLoop, with any start failure swallowed.
   * Without looping, onComplete is sent each time.
   */
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    Logger.d("CustomSurfaceView", "onCompletion called");
    if (!completed) {
      completed = true;
      if (this.playListener != null)
        this.playListener.onFirstComplete();
    }
    if (this.looping)
    {
      try
      {
        mediaPlayer.start();
      }
      catch (Exception exception)
      {
      }
      if (this.playListener != null)
        this.playListener.onLoop();
    }
     else{
      if (this.playListener != null)
        this.playListener.onComplete();
    }
      
  }

  /**
   * With a listener, its return value is used and no retry happens here. Without one, the player
   * is reset, both messages are cancelled and the retry path is tried. Returning true marks the
   * error as handled, so MediaPlayer does not go on to call onCompletion.
   */
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
  {
    Logger.d("CustomSurfaceView", "onError called");
    boolean bool = true;
    if (this.playListener != null)
      bool = this.playListener.onError(what, extra);
    else {
      if (this.mediaPlayer != null)
      {
        this.mediaPlayer.reset();
        this.prepared = false;
      }
      this.handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
      this.handler.removeMessages(MSG_TIMEOUT);
      retryPlay(this.retryPath);
    }
    return bool;
  }

  private void retryPlay(String retryPath)
  {
    Logger.d("CustomSurfaceView", "retry play url is " + retryPath);
    // Skipped when already on the retry path, so a failing retry does not loop.
    if (!StringUtils.isEmpty(retryPath) && !retryPath.equals(this.currentPlayPath))
      prepare(retryPath);
  }

  private void showProgressBar()
  {
    if (this.progressBar != null)
    {
      if (this.progressBar.getVisibility() != View.VISIBLE)
        this.progressBar.setVisibility(View.VISIBLE);
      this.handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
    }
  }

  /**
   * The progress loop reschedules itself on 200 ms steps of playback position. For example,
   * position 1350 gives 1350 % 200 = 150, so the next tick comes after 50 ms. On timeout the
   * listener hears onError(-1, -1), and an unprepared player is reset and switched to the retry
   * path.
   */
  public void handleMsg(Message message)
  {
    int i = message.what;
    int percent;
    Message localMessage;
    if (MESSAGE_UPDATE_PROGRESS == i)
    {
      percent = updateProgress(0);
      localMessage = this.handler.obtainMessage(MESSAGE_UPDATE_PROGRESS);
      this.handler.sendMessageDelayed(localMessage, 200 - percent % 200);
    }
    else if (MSG_TIMEOUT == i)
    {
      if (this.playListener != null)
        this.playListener.onError(-1, -1);
      if ((!this.prepared) && (this.mediaPlayer != null))
      {
        try
        {
          this.mediaPlayer.reset();
          this.prepared = false;
          retryPlay(this.retryPath);
        }
        catch (Exception exception)
        {
        }
      }
    }
  }

  private void setCookieToMediaPlayer(String url)
  {
    // Cookies are looked up for the main videoPath even when url is the retry path, and the same
    // value is sent under both header names. With no cookie, the header map is left empty.
    String str = CookieManager.getInstance().getCookie(this.videoPath);
    HashMap hashMap = new HashMap();
    if (!StringUtils.isEmpty(str))
    {
      hashMap.put("Cookie", str);
      hashMap.put("X-SS-Cookie", str);
    }
    MediaUtils.setDataSource(this.mediaPlayer, getContext(), Uri.parse(url), hashMap);
  }

  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
  {
    if (this.playListener != null)
      this.playListener.onBufferingUpdate(percent);
  }

  /**
   * Buffering start (701) shows the buffer bar, buffering end (702) hides it, and rendering start
   * (3) hides it and reports the first frame. Other codes keep the bar's current visibility.
   * Returning false leaves the info unhandled for MediaPlayer.
   */
  public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra)
  {
    Logger.d("CustomSurfaceView", "onInfo called what is " + what);
    int i = View.GONE;
    if (this.bufferBar != null)
      i = this.bufferBar.getVisibility();
    if (701 == what)
    {
      i = View.VISIBLE;
    }
    else if (702 == what)
    {
      i = View.GONE;
    }
    else if (3 == what)
    {
      i = View.GONE;
      if (this.playListener != null)
        this.playListener.onRenderFirstFrame();
    }
    if (this.bufferBar != null)
      this.bufferBar.setVisibility(i);
    if (this.playListener != null)
      this.playListener.onInfo(what, extra);
    return false;
  }
  
  private static final int MSG_TIMEOUT = 2;
}
