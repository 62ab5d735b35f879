/*
 * Plays back the finished video, taken from the hosting MediaMakerActivity, with a cover frame, a
 * play button and a progress bar. Events from VideoPlayView reach PlayerCallback, which updates
 * playStatus and which of the cover, button and video views are visible. While the video plays,
 * the progress bar is advanced by a SyncReceiver message that keeps re-posting itself to
 * onReceveTask. onPause pauses playback; onStop stops it and frees the cover bitmap, which
 * onResume rebuilds.
 */
package com.ss.android.essay.media;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.io.VideoFile;
import com.ss.android.essay.media.utils.MediaUtil;
import com.ss.android.essay.media.widget.ProgressView;
import com.ss.android.essay.media.widget.VideoPlayView;

public class PreviewFragment extends Fragment implements View.OnClickListener,
		SyncReceiver.TaskReceiver, BackInterceptor,
		LooperThread.TaskCallback

{

	private ImageView coverView;
	private Bitmap coverBitmap;
	private MediaFile mediaFile;
	private VideoPlayView videoView;
	private ProgressView progressView;
	private MediaMakerActivity activity;
	private ImageButton playButton,cancelButton;
	/**
	 * Cached measured width of the progress bar's parent. It stays 0 until onReceveTask first
	 * finds a measured width.
	 */
	private int progressWidth = 0;
	enum PlayStatus{
		PLAYING,PAUSING,STOPING
	}
	/**
	 * Tracks the fragment's own idea of the player state, separately from videoView.isPlaying, so
	 * start and stop are not repeated.
	 */
	private PlayStatus playStatus = PlayStatus.STOPING;
	private SyncReceiver syncReceiver;
	
	public PreviewFragment()
	{
		super();		
		progressView = null;
		progressWidth = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.media_preview_fragment,container,false);
		// The cast means this fragment only works inside MediaMakerActivity.
		activity = (MediaMakerActivity)getActivity();
		videoView = (VideoPlayView) v.findViewById(R.id.video_own_video_view);
		playButton = (ImageButton) v.findViewById(R.id.video_own_play_button);
		progressView = (ProgressView) v.findViewById(R.id.video_won_progress_view);
		coverView = (ImageView) v.findViewById(R.id.video_own_cover_view);

		cancelButton = (ImageButton) v.findViewById(R.id.video_own_cancel_btn);
		
		mediaFile = activity.getMediaFile();
		syncReceiver = activity.getSyncReceiver();
		videoView.setMediaPath(mediaFile.getPath());	
		videoView.setPlayListener(new PlayerCallback());		
		// onClick treats a click on the root as a play/pause toggle.
		v.setOnClickListener(this);
		return v;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"---------onResume-------------"); }
		loadCover();
	}

	/**
	 * The bitmap is 480 px wide, with its height scaled from the video: a 640x360 video gives
	 * 480x270. It is kept only when getCover returns a positive value; otherwise it is recycled at
	 * once. It is built only once until onStop frees it.
	 */
	private void loadCover()
	{
		if(coverBitmap == null)
		{
			VideoFile videofile = mediaFile.getVideoFile();
			
			int width = videofile.getWidth();
			coverBitmap = Bitmap.createBitmap(480,
					videofile.getHeight()*480/width,
					Bitmap.Config.RGB_565);
			
			if(MediaUtil.getCover(mediaFile.getPath(), coverBitmap) > 0)
			{
				coverView.setImageBitmap(coverBitmap);
			} else
			{
				coverBitmap.recycle();
				coverBitmap = null;
			}
		}
	}

	@Override
	public void onPause()
	{
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"---------onPause-------------"); }
		super.onPause();
		// Pausing here also moves playStatus to PAUSING and shows the play button again.
		if(videoView.isPlaying())
		{
			videoView.pause();
			pausePlayback();
		}
	}
	
	@Override
	public void onStop()
	{
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"---------onStop-------------"); }
		super.onStop();
		if(coverBitmap != null)
		{
			coverView.setImageBitmap(null);
			coverBitmap.recycle();
			coverBitmap = null;
		}
		// Stopping is skipped only when the view is idle and playStatus is already STOPING.
		if(videoView.isPlaying() || playStatus != PlayStatus.STOPING) {
			videoView.stop();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindClickListeners();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 调整界面
		layoutViews(mediaFile.getVideoFile().getWidth(), mediaFile.getVideoFile().getHeight());
		
		// 处理遮罩层
		View topMask = view.findViewById(R.id.video_preview_top_mask);
		View bottomMask = view.findViewById(R.id.video_preview_bottom_mask);
		activity.layoutMasks(topMask, bottomMask, getResources()
				.getDimensionPixelSize(
						R.dimen.video_record_bottom_panel_height));// 预留底部panel的高度
	}
	
	/**
	 * The video is scaled to the screen width. For example, with a 720x1280 screen, a 100 px top
	 * mask and a 480x480 video, the image is 720 tall and fits inside the visible 1180 px, so the
	 * top margin is (1180 - 720) / 2 + 100 = 330. Taller images are first top-aligned under the
	 * mask. An image taller than the whole screen gets margin 0. An image in between gets 1280 -
	 * height, which puts its bottom edge on the screen's bottom.
	 */
	private void layoutViews(int width, int height) {
		if (activity != null) {
			int upMaskHeightPixel = getResources().getDimensionPixelSize(R.dimen.video_record_top_mask_height);
			int newImageWidth = Config.screenWidth;
			int newImageHeight = height * newImageWidth / width;
			int visibleHeight = Config.screenHeight - upMaskHeightPixel;

			int topMarginHeight;
			if (newImageHeight <= visibleHeight) {
				// 在中间
				topMarginHeight = (visibleHeight - newImageHeight) >> 1;
				topMarginHeight += upMaskHeightPixel;
			} else {// 视频画面较长
				
				topMarginHeight = upMaskHeightPixel;
				
				if(newImageHeight > visibleHeight + upMaskHeightPixel){
					//视频画面超过屏幕高度，画面顶部对齐屏幕顶部
					topMarginHeight =0;
				} else if(newImageHeight <= visibleHeight + upMaskHeightPixel){
					//视频画面长度超过屏幕可用区域但是不超过总区域，空余部分加到上面遮罩层上去
					int mh = visibleHeight - newImageHeight +upMaskHeightPixel;
					topMarginHeight =mh;
				}
				
			}
			View [] vs = {playButton,videoView, coverView};
			for (int i = 0; i < vs.length; i++) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vs[i].getLayoutParams();
				if (i == 0) {//播放按钮
					// (visible + top mask) / 2 is half the screen height. Subtracting half the
					// button height centres the button vertically, and the left margin centres it
					// horizontally.
					int paddingRightMargin =  (visibleHeight + upMaskHeightPixel) >> 1;//加上top的大小，然后减去一半的播放按钮大小
					paddingRightMargin -= (lp.height>>1);//lp.height playButton的大小
					lp.setMargins((Config.screenWidth - lp.width) >> 1,
							paddingRightMargin, 0, 0);
				} else {
					lp.width = newImageWidth;
					lp.height = newImageHeight;
					lp.setMargins(0, topMarginHeight, 0, 0);
				}
				// Passing 0 removes CENTER_IN_PARENT, so the margins set above decide the
				// position.
				lp.addRule(RelativeLayout.CENTER_IN_PARENT,
						0);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				vs[i].setLayoutParams(lp);
			}

		}
	}

	public void bindClickListeners(){
		playButton.setOnClickListener(this);
		videoView.setOnClickListener(this);
		coverView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.video_own_play_button)
		{
			startPlayback();
		}else if (id == R.id.video_own_cancel_btn){
			activity.onBackPressed();
		}else if(id == R.id.video_own_cover_view)
		{
			startPlayback();
		}else if(id == R.id.video_own_video_view ||
				 id == R.id.media_prev_root)
		{
			if(videoView.isPlaying())
			{
				videoView.pause();
				pausePlayback();
			} else
			{
				startPlayback();
			}
		}
	}

	/**
	 * Below SDK 17 the cover is hidden as soon as playback starts. On newer systems it stays
	 * visible until onPlayStart hides it.
	 */
	private void startPlayback()
	{
		if(!videoView.isPlaying() && playStatus != PlayStatus.PLAYING)
		{
			playButton.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)//jb4.2以上系统一直不隐藏coverview
			{
				coverView.setVisibility(View.GONE);
			}
			videoView.start();
			playStatus = PlayStatus.PLAYING;
		}
	}
	

	@Override
	public boolean canGoBack()
	{
		return true;
	}

	@Override
	public void onReceveTask(Object parameter)
	{
		// Only Integer parameters of type 0, as built by SyncReceiver.getParameter(0), are
		// handled.
		if(parameter instanceof Integer && SyncReceiver.getParamenterType(parameter) == 0)
		{			
			if(videoView.isPlaying())
			{
				int duration = videoView.getDuration();
				int currentPosition = videoView.getCurrentPosition();
				int parentWidth = progressWidth;
				if(progressWidth <= 0 && progressView.getParent() != null)
				{
					parentWidth= ((ViewGroup)progressView.getParent()).getMeasuredWidth();
					progressWidth = parentWidth;
				}
				
				if(parentWidth != 0)
				{
					int lastProgress = progressView.progress;
					// The position is mapped onto the bar's width: 3000 ms of 10000 ms on a 720 px
					// bar gives 216. The bar is redrawn for the first value, for a jump of more
					// than 3 px, or at zero.
					int currentProgress = parentWidth*currentPosition/duration;
					if(lastProgress <= 0 || currentProgress-lastProgress > 3 || currentProgress == 0)
					{
						progressView.progress = currentProgress;
						progressView.invalidate();
					}
				}	
			}
			// The tick re-posts itself without delay while playing, so the loop ends once playback
			// stops.
			if(videoView.isPlaying())
			{
				syncReceiver.send(this, SyncReceiver.getParameter(0), 0);
			}
		}
	}
	
	private void stopPlayback()
	{
		// Complete, stop and error events can all arrive, and the guard keeps the reset and
		// videoView.stop from running twice.
		if(playStatus != PlayStatus.STOPING) {
			playStatus = PlayStatus.STOPING;
			playButton.setVisibility(View.VISIBLE);
			coverView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			progressView.progress = 0;
			progressView.invalidate();
			videoView.stop();
		}
	}
	
	private void resumePlayback()
	{	
		playStatus = PlayStatus.PLAYING;
		// Starts the progress loop after 350 ms. This is called from both onPlayStart and
		// onPlayResume.
		syncReceiver.send(this, SyncReceiver.getParameter(0), 350);
	}
	
	private void pausePlayback()
	{
		// Only a playing state can become PAUSING; paused or stopped states are left unchanged.
		if(playStatus == PlayStatus.PLAYING)
		{
			playStatus = PlayStatus.PAUSING;
			playButton.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public void onTaskResult(Object parameter)
	{
		if(!(parameter instanceof Integer))
		{
		}
	}
	
	public class PlayerCallback implements VideoPlayView.VideoPlayListener
	{
		@Override
		public void onPlayStart()
		{
			coverView.setVisibility(View.GONE);
			resumePlayback();
		}

		@Override
		public void onPlayComplete()
		{
			stopPlayback();
		}

		@Override
		public void onPlayStop()
		{
			stopPlayback();				
		}

		@Override
		public void onPlayBuffering()
		{
			
		}

		@Override
		public boolean onPlayError(int what, int extra)
		{
			stopPlayback();
			return false;
		}

		@Override
		public void onPlayResume()
		{
			resumePlayback();
		}

		@Override
		public void onPlayPause()
		{
			pausePlayback();
		}
		
	}
	
	
	
}
