/*
 * Hosts every screen of the media maker (recording, editing, senior editing, preview, cutting and
 * cover) in one container and swaps them by fragment class according to the current status. Before
 * any instance exists, a static block tries to load the native media library. onCreate sets up the
 * window, stickers, a looper thread and a SyncReceiver. parseIntent then fills the shared
 * MediaFile from the intent extras and picks the starting status, and onResume shows the fragment
 * for that status. Fragments reach the shared state through the getters and putData/getData.
 * handleBackNavigation walks back through the statuses until the activity finishes with a result.
 */
package com.ss.android.essay.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.io.VideoFile;
import com.ss.android.essay.media.stickers.StickerManager;
import com.ss.android.essay.media.utils.MediaInfo;
import com.ss.android.essay.media.utils.MediaUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MediaMakerActivity extends FragmentActivity
{
	/**
	 * Filled by the first setMediaFile call with the media file in use at that moment.
	 * handleBackNavigation puts it back when leaving EDIT for any open type other than 2.
	 */
	private MediaFile originalMediaFile;
	/**
	 * Decides which fragment onResume shows, and how handleBackNavigation moves back.
	 */
	private enum Status {RECORRD,EDIT,PREVIEW,SENIOR,CUTING,COVER};
	/**
	 * Comes from the "open_type" extra and defaults to 2. 1 maps to PREVIEW, 3 to CUTING and 4 to
	 * EDIT; any other value keeps RECORRD.
	 */
	private int openType;
	/**
	 * Shared with the fragments through getMediaFile. initEdit, setMediaFile and
	 * handleBackNavigation replace the instance, so a reference read earlier can go stale.
	 */
	private MediaFile mediaFile = new MediaFile();
		
	private LooperThread asyncThread;
	private Fragment currentFragment=null;	
	private SyncReceiver syncReceiver;
	/**
	 * 用于在多个Fragment之间传递数据
	 */
	private HashMap<String, Object> extraData;
	/**
	 * With no intent, or an unrecognised open_type, the activity starts in recording.
	 */
	private Status status = Status.RECORRD;
	
	public MediaFile getMediaFile() {
		return mediaFile;
	}
	public LooperThread getAsyncThread(){
		return this.asyncThread;
	}
	public SyncReceiver getSyncReceiver(){
		return syncReceiver;
	}
	
	public int getOpenType() {
		return openType;
	}
	/**
	 * The library location is fetched by reflection, so this class compiles and runs without
	 * FFmpegManager present. If the lookup throws, it is logged and the library-name branch below
	 * is used. Any UnsatisfiedLinkError is logged and rethrown, which makes class initialisation
	 * fail.
	 */
	static
	{
		String libDirPath = null ;
		String sfLibName = "nhmm_sf";
		try {
			Class clazz = Class.forName("com.ss.android.essay.lib.ffmpeg.FFmpegManager");
			Method method = clazz.getMethod("getMMLibDir");
			libDirPath =  (String) method.invoke(null) ;
			
		} catch (Exception e) {
			e.printStackTrace();	
			Logger.e("nhmm", e.toString());
		}

		// A null result, or one containing "nhmm", is treated as a library name for
		// System.loadLibrary rather than as a directory.
		if(libDirPath == null || libDirPath.contains("nhmm"))
		{
		
			if(libDirPath == null) libDirPath = sfLibName;
			  if(Config.debugEnabled) {
				  Logger.i("nhmm","load media lib");
			  }
				try {
					System.loadLibrary( libDirPath );
				} catch(UnsatisfiedLinkError e) {
					Logger.e("nhmm", "WARNING: Could not load library!");
					e.printStackTrace();
					throw e;
				}
		}
		else
		{
			int os_ver = Build.VERSION.SDK_INT;
			String hw_lib = null;
			String sr_lib = "libnhmm_sf.so";
			// Only SDK 17, 18, 19 and 21 get a hardware build; SDK 19, for example, looks for
			// libnhmm_hw19.so. Every other level goes straight to libnhmm_sf.so.
			if( os_ver == 21 || os_ver == 19 || os_ver == 18 || os_ver==17)
			{
				hw_lib = "libnhmm_hw"+String.valueOf(os_ver)+".so";
			}
			
			if (hw_lib != null) {
				// The directory string is joined to the file name with no separator, so it has to
				// end with one.
				final String hw_libPath = libDirPath + hw_lib;
				final File sr_libPath = new File(hw_libPath);
				if(sr_libPath.exists() && libDirPath != null)
				{	
			  	  try {
			  		 if(Config.debugEnabled) {
			  			 Logger.i(MediaMakerActivity.class.getName(),"load media lib");
					}	
			  		System.load(hw_libPath);
				  } catch(UnsatisfiedLinkError e) {
					Logger.e(MediaMakerActivity.class.getName(), "WARNING: Could not load library!");
					e.printStackTrace();
					throw e;
				  }
		 
				}
				else {
					// If the hardware file is absent, the software build in the same directory is
					// tried. If neither file exists, nothing is loaded here and no error is
					// raised.
					final String sr_libPath1 = libDirPath + sr_lib;
					if(new File(sr_libPath1).exists() && libDirPath != null)
					{	
				  	  try {
				  		 if(Config.debugEnabled) {
				  			 Logger.i(MediaMakerActivity.class.getName(),"load media lib");
						}	
				  		System.load(sr_libPath1);
					  } catch(UnsatisfiedLinkError e) {
						Logger.e(MediaMakerActivity.class.getName(), "WARNING: Could not load library!");
						e.printStackTrace();
						throw e;
					  }
			 
					}
				}
			}
			else 
			{
				final String sr_libPath1 = libDirPath + sr_lib;
				if(new File(sr_libPath1).exists() && libDirPath != null)
				{	
			  	  try {
			  		 if(Config.debugEnabled) {
			  			 Logger.i(MediaMakerActivity.class.getName(),"load media lib");
					}	
			  		System.load(sr_libPath1);
				  } catch(UnsatisfiedLinkError e) {
					Logger.e(MediaMakerActivity.class.getName(), "WARNING: Could not load library!");
					e.printStackTrace();
					throw e;
				  }
		 
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onCreate start-------"); }
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		StickerManager.init(this);
		StickerManager.getInstance().load();
		setContentView(R.layout.media_maker_activity);
		// The worker thread and receiver are created once per instance; onDestroy quits the thread
		// and drops the pending messages.
		if(asyncThread == null)
		{
			asyncThread = new LooperThread("asyner-thread");		
			asyncThread.start();
		}

		if(syncReceiver == null)
		{
			syncReceiver = new SyncReceiver();
		}
		// This runs before the Config screen values below are assigned, which is why
		// initRecordMedia reads the display metrics itself.
		parseIntent();
		
		Log.i(getClass().getName(),"-------onCreate end-------");
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The screen width is split into Config.frameColumns frames; if frameColumns were 10, a
		// 1080 px screen would give 108. layoutMasks and PreviewFragment.layoutViews read these
		// static values.
		Config.frameWidth =  metrics.widthPixels/Config.frameColumns;
		Config.screenWidth = metrics.widthPixels;
		Config.screenHeight = metrics.heightPixels;
	}

	/**
	 * "video_file_path" takes precedence over the path of the intent's data URI. The pub path is
	 * only overwritten when supplied, while the cover path is always set, possibly to null. SENIOR
	 * and COVER are never chosen here.
	 */
	private void parseIntent()
	{
		 Intent intent  = this.getIntent();
		 if(intent != null)
		 {
			 openType = intent.getIntExtra("open_type", 2);
			 if(openType == 1)
			 {				 
				 this.status = Status.PREVIEW;
			 } else if(openType == 3)
			 {
				 this.status = Status.CUTING;
			 } else if(openType == 4)
			 {
				 this.status = Status.EDIT;
			 }

			 String videoPath = intent.getStringExtra("video_file_path");
			 String coverPath = intent.getStringExtra("video_cover_path");
			 if(videoPath != null)
			 {
				 mediaFile.setPath(videoPath);
			 }
			 else
			 {
				 Uri uri = intent.getData();
				 if(uri != null)
				 {
					 mediaFile.setPath(uri.getPath());					 
				 }				 
			 }
			 
			 String pubPath = intent.getStringExtra("video_pub_path");
			 if(pubPath != null)
			 {
				 mediaFile.setPubPath(pubPath);
			 }
			 mediaFile.setCoverPath(coverPath);
		 }
		 if(status == Status.RECORRD)
		 {
			 initRecordMedia();
			 // The default pub path is applied only after initRecordMedia, which has already
			 // passed the possibly null pub path to getMediaPubTempPath.
			 if(mediaFile.getPubPath() == null)
			 {
				 mediaFile.setPubPath(MediaUtil.getVideoPath(this));
			 }
		 } else if(status == Status.EDIT)
		 {
			 initEdit();
		 } else if(status == Status.CUTING)
		 {
			 initCut();
		 } else if(status == Status.PREVIEW)
		 {
			 initPreview();
		 }
	}

	/**
	 * Each side is capped at 480 separately: a 1080x1920 display gives 480x480, and a 320x400
	 * display keeps 320x400. Temporary video and audio paths are assigned before clear() runs on
	 * the media file.
	 */
	private void initRecordMedia()
	{
		Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);		
        VideoFile video = new VideoFile();
		
		int height,width;
		width = metrics.widthPixels>=480 ?
				480 :
				metrics.widthPixels;
		height = metrics.heightPixels>=480 ? 
				480 :
				metrics.heightPixels;
				
        video.setWidth(width);
        video.setHeight(height);      
        video.setPath(MediaUtil.getVideoTempPath(this));
        AudioFile audio = new AudioFile();
        audio.setPath(MediaUtil.getAudioTempPath(this));
        String tempPath = MediaUtil.getMediaPubTempPath(this,mediaFile.getPubPath());        	
        mediaFile.setVideoFile(video);
        mediaFile.setAudioFile(audio);
        mediaFile.setPath(tempPath);
        mediaFile.clear();	
	}
		
	/**
	 * Clears the recorded media, then recomputes the maximum duration from the cleared state.
	 */
	public void resetMedia()
	{		
		mediaFile.clear();	
		mediaFile.calculateMaxDuration();
	}

	@Override
	public void onResume()
	{
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onResume start-------"); }
		super.onResume();
		if(status == Status.EDIT)
		{
			showEditFragment();
		} else if(status == Status.PREVIEW)
		{
			showPreviewFragment();
		} else if(status == Status.SENIOR)
		{
			showSeniorFragment();
		} else if(status == Status.CUTING)
		{
			showCutFragment();
		} else if(status == Status.COVER)
		{
			showCoverFragment();
		}else if(status == Status.RECORRD)
		{
			// The cache is reloaded on every resume in recording, so an earlier recording is
			// picked up again.
			loadMediaCache();
			showRecordFragment();
		}
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onResume end-------"); }
	}

	@Override
	public void onPause()
	{
		long startTime = System.currentTimeMillis();
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onPause start-------"); }
		super.onPause();
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onPause end-------"+(System.currentTimeMillis()-startTime)); }
	}

	@Override
	public void onStop()
	{
		long startTime = System.currentTimeMillis();
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onStop start-------"); }
		super.onStop();
		if(Config.debugEnabled) { Logger.i(getClass().getName(),"-------onStop end-------"+(System.currentTimeMillis()-startTime)); }
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();	
		asyncThread.quit();
		// Only messages sent under SyncReceiver's default id are removed; messages sent with other
		// ids stay queued.
		syncReceiver.clearMessage();
	}
	
	/**
	 * The same touch and click listeners go on both masks. The lower mask fills whatever height is
	 * left below the square preview area. For example, on a 720x1280 screen with zero padding, a
	 * 100 px top mask and lowerMaskHeight 200, the height is 1280 - 720 - 100 - 200 = 260.
	 */
	public void layoutMasks(View upMask,View lowerMask,int lowerMaskHeight)
	{
		int upMaskHeight = getResources().getDimensionPixelSize(R.dimen.video_record_top_mask_height);
	    int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.video_record_padding_horizontal);
	    MaskTouchListener touchLis = new MaskTouchListener(this);
	    upMask.setOnTouchListener(touchLis);
	    lowerMask.setOnTouchListener(touchLis);
	    MaskClickListener clickLis = new MaskClickListener(this);
	    upMask.setOnClickListener(clickLis);
	    lowerMask.setOnClickListener(clickLis);
	    RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams) lowerMask.getLayoutParams();

	    int verticalPadding = Config.screenWidth - horizontalPadding*2;
	    lp.height = Config.screenHeight - verticalPadding - upMaskHeight - lowerMaskHeight;
	    lowerMask.setLayoutParams(lp);
	}
	@Override
	public void onBackPressed()
	{
		// The current fragment is cast to BackInterceptor, so every fragment shown here has to
		// implement it. When canGoBack returns false, the key press is swallowed.
		if(currentFragment == null || ((BackInterceptor)currentFragment).canGoBack())
		{
			handleBackNavigation();
		}		
	}
	/**
	 * 显示视频录制主页面
	 */
	public void showRecordFragment()
	{
		status = Status.RECORRD;
		// This is also the fallback shown in onResume for a recording session, just after
		// loadMediaCache.
		showFragment(RecordFragment.class,null);
	}
	public void loadMediaCache()
	{
		mediaFile.loadCache();
		mediaFile.calculateMaxDuration();
	}
	/**
	 * 显示视频编辑页面
	 */
	public void showEditFragment()
	{
		// Before editing, a known total duration is copied onto the video file.
		if(mediaFile.getDuration() > 0 && mediaFile.getVideoFile() != null)
		{
			mediaFile.getVideoFile().setDuration(mediaFile.getDuration());
		}
		
		status = Status.EDIT;
		showFragment(EditFragment.class,null);
	}		
	/**
	 * 显示高级编辑页面
	 */
	public void showSeniorFragment()
	{	
		status = Status.SENIOR;
		showFragment(SeniorEditFragment.class,null);
	}
	
	public void showPreviewFragment()
	{
		status = Status.PREVIEW;
		showFragment(PreviewFragment.class,null);
	}
	
	public void showCutFragment()
	{
		status = Status.CUTING;
		showFragment(CutFragment.class,null);
	}
	
	public void showCoverFragment()
	{
		status = Status.COVER;
		showFragment(CoverFragment.class,null);
	}
	
	/**
	 * Fragments are looked up by their class name as the tag. A missing one is created through its
	 * no-arg constructor, and a detached one is reattached. Nothing further happens when the
	 * fragment is already added, so currentFragment keeps its previous value. Otherwise the extras
	 * of the given intent, or of the activity's intent, become its arguments, and it replaces the
	 * container content. commitAllowingStateLoss lets this run even after the state has been
	 * saved.
	 */
	private void showFragment(Class<?> fragmentClass,Intent intent)
	{			
		FragmentManager fm = getSupportFragmentManager();		 
		FragmentTransaction ft = fm.beginTransaction();
		String fragmentTag = fragmentClass.getName();
		Fragment fragment = fm.findFragmentByTag(fragmentTag);
		if(fragment == null)
		{		
			try
			{
				fragment = (Fragment) fragmentClass.newInstance();
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}else if(fragment!=null&& fragment.isDetached()){
			ft.attach(fragment);
		}
		if(!fragment.isAdded())
		{
			if(intent == null)
			{
				intent = getIntent();
			}
			
			if(intent != null)
			{
				fragment.setArguments(intent.getExtras());
			}
			currentFragment = fragment;
			ft.replace(R.id.fragment_container,fragment,fragmentTag);
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * The cover time and pub path go back with RESULT_OK, and then the process may be ended.
	 */
	public void finishWithResult()
	{
		Intent intent = new Intent();
		intent.putExtra("video_cover_time", mediaFile.getCoverTime());
		intent.putExtra("video_pub_path", mediaFile.getPubPath());
		setResult(RESULT_OK,intent);
		finish();
		exitProcess();
	}
	
	/**
	 * Unlike the other exit paths, this one does not call exitProcess.
	 */
	private void finishOpenFailed()
	{
		Toast.makeText(this, R.string.media_maker_open_file_fail_msg, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("video_pub_path", mediaFile.getPubPath());
		setResult(RESULT_CANCELED,intent);
		finish();
	}
	
	public void handleBackNavigation()
	{
		// From EDIT, open type 2 resets the media and returns to recording. Other open types
		// discard the edited file, restore the media file held before the first setMediaFile call,
		// and go to cutting. SENIOR goes back to EDIT; every other status cancels and finishes.
		if(status == Status.EDIT)
		{
			if(openType == 2)
			{
				resetMedia();
				showRecordFragment();
			} else   
			{
				mediaFile.setPath(null);
				mediaFile.delete();
				mediaFile=originalMediaFile;
				showCutFragment();
			} 
			
		} else if (status == Status.SENIOR){
			showEditFragment();
		}else
		{
			if(status == Status.RECORRD)
			{
				mediaFile.clear();
			}
			setResult(RESULT_CANCELED);
			super.onBackPressed();
			exitProcess();
		}
	}

	/**
	 * Release builds end the process through ProcessKiller on a separate thread, while debug
	 * builds keep it alive.
	 */
	private static void exitProcess()
	{
		if(!Config.debugEnabled)
		{
			Thread killer = new Thread(new ProcessKiller());
			killer.start();
		}
	}

	/**
	 * Only the first replaced file is remembered, so later calls never overwrite
	 * originalMediaFile.
	 */
	public void setMediaFile(MediaFile mediaFile) {
		if(originalMediaFile==null)
			originalMediaFile=this.mediaFile;
		this.mediaFile = mediaFile;
	}

	/**
	 * A null value removes the key. The map is created lazily on the first non-null put.
	 */
	public void putData(String key, Object value) {
		if (value == null) {
			if (extraData != null) {
				extraData.remove(key);
			}
		} else {
			if (extraData == null) {
				extraData = new HashMap<String, Object>();
			}
			extraData.put(key, value);
		}
	}
	
	/**
	 * Returns null both when no data was ever stored and when the key is absent.
	 */
	public Object getData(String key) {
		return extraData == null ? null : extraData.get(key);
	}

	
	/**
	 * The file is first checked with getMediaFileInfo(mediaFile), which must return a non-negative
	 * value, and a video file must be present. If duration, width or height is still zero, the
	 * file is probed again by path. Any null or zero result ends the activity through
	 * finishOpenFailed. The audio duration is only updated when an audio file exists.
	 */
	private void checkMediaInfo(){
		if(MediaUtil.getMediaFileInfo(mediaFile) >= 0 && mediaFile.getVideoFile() != null)
		{
			VideoFile videoFile = mediaFile.getVideoFile();
			if(mediaFile.getDuration() == 0 || videoFile == null ||videoFile.getWidth() == 0 || videoFile.getHeight() == 0)
			{
				MediaInfo mediaInfo = MediaUtil.getMediaFileInfo(this,null, mediaFile.getPath());
				if(mediaInfo == null ||mediaInfo.getDuration() == 0 || mediaInfo.getHeight() == 0 || mediaInfo.getWidth() == 0)
				{
					finishOpenFailed();
					return;
				} else {
					if(mediaFile.getAudioFile() != null)
					{
						mediaFile.getAudioFile().setDuration(mediaInfo.getDuration());}
					mediaFile.getVideoFile().setDuration(mediaInfo.getDuration());
					mediaFile.getVideoFile().setWidth(mediaInfo.getWidth());
					mediaFile.getVideoFile().setHeight(mediaInfo.getHeight());
				}				
			}
			if(Config.debugEnabled){  Logger.i(getClass().getName(),"videofile width:"+videoFile.getWidth()+" height:"+videoFile.getHeight()+" rate:"+videoFile.getRate()); }
		}
		else
		{
			finishOpenFailed();
		}
	}
		
	private void initPreview()
	{
		checkMediaInfo();
		VideoFile videoFile = mediaFile.getVideoFile();
        // For any nonzero rotation, swapFrameSize runs on the size left by checkMediaInfo.
        if(videoFile != null  && videoFile.getRotate() != 0)
        {           
        	videoFile.swapFrameSize();   
        }
	}
	
	private void initCut()
	{
		checkMediaInfo();
	}

	/**
	 * Builds a new MediaFile from the raw temporary recordings, with stereo 16-bit audio at 22050
	 * Hz and 480x480 video at 12 fps. The video duration is taken from the audio. The format and
	 * path are set before the raw duration and frame count are requested for these same objects.
	 * originalMediaFile is not touched here.
	 */
	private void initEdit()
	{
        VideoFile videofile = new VideoFile();
        AudioFile audiofile = new AudioFile();
        
        	mediaFile = new MediaFile();
            mediaFile.setVideoFile(videofile);
            mediaFile.setAudioFile(audiofile);
            
            audiofile.setChannel(2);
        	audiofile.setBitsPerSampling(16);
			audiofile.setSampling(22050);
            audiofile.setPath(MediaUtil.getAudioTempPath(this));   
            audiofile.setDuration(AudioFile.getRawFileDuration(mediaFile.getAudioFile()));
            videofile.setWidth(480);
            videofile.setHeight(480);
            videofile.setPath(MediaUtil.getVideoTempPath(this));
            videofile.setFrames(VideoFile.getRawFileFrames(mediaFile.getVideoFile()));
            videofile.setRate(12f);	            
            videofile.setDuration(audiofile.getDuration());
            mediaFile.setPath(MediaUtil.getMediaTempPath(this));
            mediaFile.setPubPath(MediaUtil.getTempDir(this)+File.separatorChar+"pub.mp4");
	}
}
