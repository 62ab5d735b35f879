/*
 * Lets the user pick a cover frame from a scrollable strip while a large preview shows that frame,
 * then writes the output media and records the chosen cover time. Frames come from the edit info
 * or from dividing the video every Config.frameDivisionTime, and a YuvReader decodes the selected
 * one into a single reused bitmap. Confirming clones the media file, mixes dub audio first when
 * needed (AMIXING), then muxes (PROCESSING), while a SyncReceiver poll feeds the progress dialog.
 * Processor completions arrive in processerNotify. After a successful mux a LooperThread task
 * moves the file and saves the cover image. Its result comes back through onReceveTask, which
 * finishes the activity.
 */
package com.ss.android.essay.media;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.analytics.EventLogger;
import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.io.VideoFile;
import com.ss.android.essay.media.io.YuvReader;
import com.ss.android.essay.media.utils.DivisionInfo;
import com.ss.android.essay.media.utils.MediaUtil;
import com.ss.android.essay.media.utils.Processor;
import com.ss.android.essay.media.widget.CoverSelectView;
import com.ss.android.essay.media.widget.GraceListView;
import com.ss.android.essay.media.widget.MuxProgressDialog;
import com.ss.android.essay.media.widget.ProcessDialog;
import com.ss.android.essay.media.widget.ProgressCallback;
import com.ss.android.essay.media.widget.VideoCoverView;

import java.io.File;
import java.util.HashMap;

public class CoverFragment extends Fragment implements View.OnClickListener,
		SyncReceiver.TaskReceiver, FrameAdapter.AdapterCallback,BackInterceptor,LooperThread.TaskCallback,Processor.NotifyHandler,
	    CoverSelectView.OnPositionChangedListener,GraceListView.ScrollListener,ProcessDialog.DialogCallback,ProgressCallback{

	private static enum Status{
		UNSTATUS,
		PREVIEING,	//正在预览
		PROCESSING,	//正在处理
		AMIXING,	//正在音频处理
		COVEING,	//正在选取封面
	};
	/**
	 * Frame table shared with FrameAdapter, set once in setupFrames.
	 */
	private FrameInfo[] frames;

	/**
	 * Guards startConfirm against a second run while PROCESSING or AMIXING. It is reset to
	 * UNSTATUS on errors or when the discard dialog's neutral button stops the processor.
	 */
	private Status status = Status.UNSTATUS;
	
	private MediaMakerActivity activity = null;
	private MediaFile mediaFile = null;					//媒体文件
	private MediaFile outputFile = null;
	
	private LooperThread taskManager = null;
	private SyncReceiver syncReceiver = null;
	private YuvReader yuvReader = new YuvReader();		//yuv文件阅读
	private Processor processor = new Processor();		//处理器
	
	private VideoCoverView coverView;
	private GraceListView frameListView;
	private ImageButton cancelButton;
	private TextView nextButton;
	/**
	 * Time span of one strip cell. onSynthesisDone multiplies a cell index by it to derive the
	 * cover time.
	 */
	private int frameUnitTime;
	/**
	 * One RGB_565 bitmap sized to the video, reused for every preview frame. It is recycled in
	 * onStop and recreated lazily by showFrame.
	 */
	private Bitmap coverBitmap;
	/**
	 * -1 means no frame has been chosen yet. showFrame only stores non-negative indices here.
	 */
	private int coverIndex = -1;
	private FrameAdapter frameAdapter;
	private ProcessDialog progressDialog;
	
	private MuxProgressDialog muxDialog;
	/**
	 * Last non-idle scroll state. It is never reset to idle, so the half-cell snap in
	 * onScrollStateChanged applies only when the last motion was a touch drag.
	 */
	private int scrollState;
	private CoverSelectView selectView;
	/**
	 * Screen x of the first visible strip cell, refreshed on each scroll. Its magnitude decides
	 * whether the idle snap advances a cell.
	 */
	private int scrollOffset = 0;
	/**
	 * Adapter position of the first visible cell. It is added to the selector's cell offset to
	 * find the selected frame.
	 */
	private int firstFrame;

	/**
	 * Holds the confirm timestamp until onSynthesisDone overwrites it with the elapsed synthesis
	 * time.
	 */
	private long startTime = 0;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		if(Config.debugEnabled)Logger.i(getClass().getSimpleName(), "--------onCreateView");
		View v = inflater.inflate(R.layout.media_cover_fragment, container,false);
		activity = (MediaMakerActivity)getActivity();
		mediaFile = activity.getMediaFile();
		taskManager = activity.getAsyncThread();
		syncReceiver = activity.getSyncReceiver();
		coverView = (VideoCoverView)v.findViewById(R.id.video_cover_cover_view);
		nextButton = (TextView)v.findViewById(R.id.video_cover_next_button);
		frameListView = (GraceListView)v.findViewById(R.id.video_cover_frames_view);
		cancelButton = (ImageButton)v.findViewById(R.id.video_cover_cancel_btn);
		selectView = (CoverSelectView)v.findViewById(R.id.video_cover_select_cover_view);

		// Opened up front; startConfirm builds a new one if releaseProcessor has since cleared it.
		processor.open(syncReceiver,this);
		// The selector is one strip cell wide, e.g. a 720 px screen with 6 columns gives 120 px.
		// Its height adds an extra dimension on top of the cell.
		int w = Config.screenWidth/Config.frameColumns;
		selectView.setSizeAndPosition(w, w+getResources().getDimension(
				R.dimen.video_cover_select_cover_add_height), 0);

		EventLogger.onEvent(activity, "Setting_cover", "enter");
        return v;
    }

	@Override
    public void onResume() {
        super.onResume();
		if(Config.debugEnabled)Logger.i(getClass().getName(),"---------onResume-------------");
        // The first resume shows frame 0. Later resumes pass -1, which redraws without changing
        // coverIndex.
        showFrame(coverIndex == -1?0:-1);
    }

	@Override
    public void onPause() {
		if(Config.debugEnabled)Logger.i(getClass().getName(),"---------onPause-------------");
        super.onPause();
    }
	
	@Override
    public void onStop() {
		if(Config.debugEnabled)Logger.i(getClass().getName(),"---------onStop-------------");
        super.onStop();
        // The bitmap is detached from the view before recycling so the view never draws a recycled
        // bitmap.
        if(coverBitmap != null){
	    	coverView.setImageBitmap(null);
	    	coverBitmap.recycle();
	    	coverBitmap = null;
        }
    }

	@Override
	public void onDestroyView() {
		if(processor != null && processor.isOpen()){
			processor.close();
		}
		yuvReader.close();
		super.onDestroyView();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs both the views bound in onCreateView and the activity's media
        // file.
        setupFrames();
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    // Any non-zero rotation swaps width and height so the preview keeps the displayed aspect.
	    if( mediaFile.getVideoFile().getRotate() == 0){
	    	layoutCoverView(mediaFile.getVideoFile().getWidth(),
	    			mediaFile.getVideoFile().getHeight());
	    }else{
	    	layoutCoverView(mediaFile.getVideoFile().getHeight(),
	    			mediaFile.getVideoFile().getWidth());
	    }
	}

	/**********************************************************************
	 *  功能: 帧布局界面初始化
	 **********************************************************************/
	public void setupFrames() {
    	// Edit info, when present, supplies the frames and unit time; otherwise the video is
    	// divided by time.
    	if(mediaFile.getEditFile() != null && 
    			mediaFile.getEditFile().getEditInfo() != null){
    		frames = mediaFile.getEditFile().getEditInfo();
    		frameUnitTime = mediaFile.getEditFile().getFrameUnitTime();
    	}else{
    		DivisionInfo divisionInfo = MediaUtil.divisionFrames(mediaFile, Config.frameDivisionTime, Config.DivisiType.DIVISI_TIME);
			frames = divisionInfo.mFrames;
			frameUnitTime = divisionInfo.mFrameUnit;
    	}
		coverView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
  		frameAdapter = new FrameAdapter(activity, frames, yuvReader, taskManager, syncReceiver, mediaFile.getVideoMuxer());
  		frameListView.setAdapter(frameAdapter);
  		frameListView.setOnItemScrollListener(this);
  		frameAdapter.setAdapterCallback(this);
  		selectView.setOnItemChangedListener(this);
  		VideoFile vfile = mediaFile.getVideoFile();
  		// Opened after the adapter is set up, at the video's stored width and height; closed in
  		// onDestroyView.
  		yuvReader.open(vfile.getPath(),vfile.getFmt(),vfile.getWidth(),vfile.getHeight());
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.video_cover_next_button){
			startConfirm();
		}else if(vid == R.id.video_cover_cancel_btn){
			EventLogger.onEvent(activity, "Setting_cover", "back");
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("reference", "take_cover");
            EventLogger.onEventMap(activity, "pv_video_edit", params, 0);
			activity.showEditFragment();
		}
	}

	/**********************************************************************
	 *  功能: 返回键处理
	 **********************************************************************/
	@Override
	public boolean isBackEnabled() {
		return true;
	}

	/**********************************************************************
	 *  功能: 任务处理
	 **********************************************************************/
	@Override
	public void onReceveTask(Object objs) {
		// Only Integer parameters built by SyncReceiver.getParameter are handled.
		if(!(objs instanceof Integer)){
			return;
		}
		int type = SyncReceiver.getParamenterType(objs);
		// Type 1 is the progress poll. The position is scaled by 100 and only ever raised, so the
		// bar never moves back. The poll re-posts itself every 500 ms and stops once
		// releaseProcessor has nulled the processor.
		if(type == 1
				&& processor != null ){
			float progress = processor.getPosition()*100;
			if(progress>muxDialog.getProgress()){
				muxDialog.setProgress((int)progress);
			}
			syncReceiver.send(this,SyncReceiver.getParameter(1),500);
		}else if(type == 0){
			if(SyncReceiver.getParamenterValue(objs) != 0){
				releaseProcessor();
				status = Status.UNSTATUS;
				ProcessDialog.show(0, activity.getSupportFragmentManager(), R.string.media_muxe_error_msg,null);
				return;
			}
			onSynthesisDone();
		}
	}

    private void onSynthesisDone(){
        startTime = System.currentTimeMillis()-startTime;
        EventLogger.onEventValue(activity, "Setting_cover", "synthesis_time", startTime, 0);

        releaseProcessor();
		// The selector's left edge in whole cells plus the first visible position gives the cell
		// index. E.g. 250 px over 120 px cells with first position 3 gives num 5. With a 300 ms
		// unit the time is 5*300+150 = 1650, the middle of that cell.
		float selected = selectView.getSelectLeft();
		int num = (int) selected/Config.frameWidth+frameListView.getFirstVisiblePosition();
		int time = num*frameUnitTime+(frameUnitTime>>1);

        HashMap<String,String> params = new HashMap<String,String>();
        // Staying on cell 0 is logged as not using a custom cover.
        if(0 != num) {
            EventLogger.onEvent(activity, "Setting_cover", "cover_use");
            params.put("type", "use");
        }else{
            params.put("type", "no_use");
        }
        EventLogger.onEventMap(activity, "ac_set_cover", params, 0);
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(Config.debugEnabled)Logger.i(getClass().getName(),"num:"+num+" time:"+time+
				" mFrameUnitTime:"+frameUnitTime+" selected:"+selected
				+" mFirstFrame:"+firstFrame+" framewidth:"+Config.frameWidth);

		// The cover time must be set before finishWithResult hands the media file back.
		mediaFile.setCoverTime(time);
        activity.finishWithResult();
    }
	
	/**********************************************************************
	 *  功能: 任务处理完成回调
	 **********************************************************************/
	@Override
	public void onTaskResult(Object obj) {
		if(!(obj instanceof Integer))
			return;
		int code = LooperThread.getTaskCode(obj);
		// Task code 0 is posted from processerNotify after a successful mux.
		if(code == 0){
			int result = saveCoverImage();
			if(mediaFile.getCoverPath() != null){
				// Prefers the adapter's cached image for the chosen frame and falls back to the
				// preview bitmap.
				FrameModel.FrameItem item = frameAdapter.getCoverItem(coverIndex);
				if(item != null && item.getBitmap() != null){
					BitmapUtils.saveBitmap(item.getBitmap(),mediaFile.getCoverPath());
				}else if(coverBitmap != null){
					BitmapUtils.saveBitmap(coverBitmap,mediaFile.getCoverPath());
				}
			}
			// Negating keeps success at 0 and turns the -101/-102 failures into positive values.
			// onReceveTask treats those as errors.
			syncReceiver.send(this,SyncReceiver.getParameter(0,-result),0);
		}
	}
	
	/**********************************************************************
	 *  功能: 对话框按钮事件
	 **********************************************************************/
	@Override
	public void onDialogButton(DialogInterface dialog, int dialogId, int which) {
		// The dialog closes on any button; only the neutral one stops processing.
		progressDialog = null;
		if(DialogInterface.BUTTON_NEUTRAL == which){
			if(processor != null) processor.stop();
			status = Status.UNSTATUS;
		}
	}
	
	@Override
	public void processerNotify(int code, int type,long result) {
		// Type 0 reports a finished operation, identified by code. Code 3 continues with startMux.
		// Code 0 with result 0 posts the file-move task; any other result there is an error. Code
		// 4 falls back to startMux on a negative result and otherwise proceeds as a successful
		// mux.
		if(type == 0){
			processor.close();
			if(code == 3){
				startMux();
			}
			if(code == 0){
				if(result ==0){
					taskManager.post(this,LooperThread.
							createTask(0));
				}else{
					releaseProcessor();
					status = Status.UNSTATUS;
					ProcessDialog.show(0, activity.getSupportFragmentManager(), R.string.media_muxe_error_msg,null);
				}
			}
			if(code == 4){
				if(result <0){
					startMux();
				}else{
					taskManager.post(this,LooperThread.
							createTask(0));
				}
			}
		}else if(2 == type){
			// Type 2 cleans up. It deletes the output audio only when MediaUtil.isAmixPath
			// recognises it as a mix temp file, so source audio is left alone.
			if(this.outputFile.getAudioFile() != null ){
				String path = outputFile.getAudioFile().getPath();
				if(path != null && MediaUtil.isAmixPath(path)){
					File amixFile = new File(outputFile.getAudioFile().getPath());
					if(amixFile.exists()){
						amixFile.delete();
					}
				}
			}
			this.outputFile = null;
			releaseProcessor();
		}
	}

	/**********************************************************************
	 *  功能: 滚动事件处理
	 **********************************************************************/
	@Override
	public void onScrollStateChanged(GraceListView view, int scrollState) {
		// On coming to rest the strip snaps to a whole cell. After a touch drag, if the first cell
		// is more than half off screen (e.g. 70 px of 120) the next cell becomes first.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			EventLogger.onEvent(activity, "Setting_cover", "move_progress_bar");
			int position = firstFrame;
			if(this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
				int absPosition = Math.abs(scrollOffset);
				if( absPosition > Config.frameWidth>>1){
					position += 1;
				}
			}
			frameListView.setSelection(position);
			if(Config.debugEnabled)Logger.i(getClass().getName(),"SCROLL_STATE_IDLE mFirstPosition:"+scrollOffset+
					" fs:"+Config.frameWidth + " jumTo:"+position);
		}else if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			this.scrollState = OnScrollListener.SCROLL_STATE_FLING;
			if(Config.debugEnabled)Logger.i(getClass().getName(),"SCROLL_STATE_FLING");
		}else if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			this.scrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			if(Config.debugEnabled)Logger.i(getClass().getName(),"SCROLL_STATE_TOUCH_SCROLL");
		 }
	}

	@Override
	public void onScroll(GraceListView view, int firstVisibleItem,
			int visibleItemCount) {
		int posision[] = new int[2];
		View child = view.getChildAt(0);
		if(child != null){
			child.getLocationOnScreen(posision);
			this.scrollOffset = posision[0];
			// The cover is recomputed only when the first visible item changes, not on every pixel
			// of scrolling.
			if( firstFrame != firstVisibleItem && view != null && visibleItemCount != 0){
				firstFrame = firstVisibleItem;
				updateCover();
			}
		}
	}

	private void updateCover(){
		// Selector offset in whole cells plus the first visible position gives the adapter
		// position. The item there maps it to a video frame index.
		int selectPosi = (int)(selectView.getSelectLeft()/
				Config.frameWidth)+firstFrame;
		FrameModel.FrameItem item = (FrameModel.FrameItem) frameAdapter.getFrameItem(selectPosi);
		if(item != null){
			showFrame(item.getFrameIndex());
		}
	}
	
	/**********************************************************************
	 *  功能: 返回键返回事件
	 **********************************************************************/
	@Override
	public boolean canGoBack() {
		// Back is always intercepted: the discard dialog is shown and false keeps the screen.
		// Leaving is then decided in onDialogButton.
		progressDialog = ProcessDialog.show(0, activity.getSupportFragmentManager(),
				R.string.video_discard_media_process,this);
		return false;
	}


	/**********************************************************************
	 *  功能: 显示帧
	 **********************************************************************/
	private void showFrame(int num) {
		if (coverBitmap == null) {
			final VideoFile model = mediaFile.getVideoFile();
			coverBitmap = Bitmap.createBitmap(model.getWidth(),
					model.getHeight(), Bitmap.Config.RGB_565);
		}
		// Skips a redundant decode when the same frame is requested. The muxer, when present,
		// receives the same index and bitmap after the raw read.
		if(coverIndex != num){
			if(num != -1){
				coverIndex = num;
			}
			yuvReader.readFrame(num, coverBitmap);
			if(mediaFile.getVideoMuxer() != null){
				mediaFile.getVideoMuxer().getMuxeFrame(num, coverBitmap);
			}
			coverView.setImageBitmap(coverBitmap);
		}
	}

	/**********************************************************************
	 *  功能: 确认
	 **********************************************************************/
	private void startConfirm() {
		// Repeated confirms during synthesis are ignored.
		if(status == Status.PROCESSING || status == Status.AMIXING)
			return;
  		EventLogger.onEvent(activity, "Setting_cover", "confirm");

		if(processor == null){
			processor = new Processor();
			processor.open(syncReceiver,this);
		}
		// The dialog is created and shown once; releaseProcessor dismisses it and clears the
		// field.
		if(muxDialog == null){
			if(muxDialog == null){
				muxDialog = MuxProgressDialog.create(activity, R.style.media_video_progress_dialog,
						this, R.string.media_muxe_progress_title);
			}
			muxDialog.show();
		}
		outputFile = mediaFile.clone();

        startTime = System.currentTimeMillis();

		// Mixing is needed only when dub audio, source audio and the original flag are all
		// present. Otherwise any dub track replaces the audio, with its duration set to the
		// video's.
		if(	mediaFile.getDubFile()!=null &&
				mediaFile.getAudioFile()!=null &&
				mediaFile.isOriginal()){
			startAmix();
		}else{
			AudioFile audio = mediaFile.getDubFile();
			if(audio != null){
				audio.setDuration(mediaFile.getVideoFile().getDuration());//select audio and use audio
				outputFile.setAudioFile(audio);
			}
			startMux();
		}
	}
	
	/**************************************************************************
	 * 功能：开始混音操作
	 *************************************************************************/
	private void startAmix(){
		if(processor == null){
			processor = new Processor();
		}
		if(processor.isOpen()){
			processor.close();
		}
		processor.open(syncReceiver,this);
		this.status = Status.AMIXING;
		// The mix is written to a temp path, which the type 2 cleanup in processerNotify deletes.
		outputFile.getAudioFile().setPath(MediaUtil.getAmixTempPath(activity));
		processor.amix(outputFile.getAudioFile(), mediaFile.getAudioFile(), mediaFile.getDubFile());
	}
	
	/**********************************************************************
	 *  功能: 开始视频合成
	 **********************************************************************/
	private void startMux(){
		if(processor == null){
			processor = new Processor();
		}
		// Any open processor is closed and reopened so muxing starts on a fresh session.
		if(processor.isOpen()){
			processor.close();
		}
		processor.open(syncReceiver,this);
		this.status = Status.PROCESSING;
		coverView.setVisibility(View.VISIBLE);
		boolean needCut = mediaFile.getEditFile() != null;
		// The hardware writer is used only when there is no edit cut; cut media always goes
		// through muxe.
		if(Processor.isHardware() && !needCut){
			processor.mp4writer(outputFile);
		}else{
			processor.muxe(outputFile);
		}
		// Starts the progress poll immediately; onReceveTask keeps it going.
		syncReceiver.send(this, SyncReceiver.getParameter(1));
	}
	
	/**********************************************************************
	 *  功能: 将媒体文件移动到发布路径
	 **********************************************************************/
	private int saveCoverImage(){
		// Despite the name this moves the media file to the publish path: copy when the
		// directories differ, rename otherwise. Returns 0 on success, -102 on a failed copy or
		// missing source, and -101 on a failed rename.
		String data = mediaFile.getPubPath();
		int code = -102;
		File src = new File(mediaFile.getPath());
		File dst = new File(data);
		String desPath = dst.getParent();
		if(!src.getParent().equals(desPath)){
			if( !FileUtils.copyFile(mediaFile.getPath(), desPath, dst.getName())){
				return code;
			}
		}else{
			if( !src.exists()){
				return code;
			}
			if(!src.renameTo(dst)){
				code = -101;
				return code;
			}
		}
		return 0;
	}

	/**********************************************************************
	 *  功能: 释放资源
	 **********************************************************************/
	private void releaseProcessor(){
		if(processor != null){
			if(processor.isOpen()){
				processor.close();
			}
			processor = null;
		}
		if(muxDialog != null){
			muxDialog.dismiss();
			muxDialog = null;
		}
	}
	
	/**********************************************************************
	 *  功能: 封面布局
	 **********************************************************************/
	private void layoutCoverView(int w0,int h0){
		// Zero dimensions fall back to a square of Config.defaultVideoSize.
		if(w0 ==0||h0 ==0){
			w0 = Config.defaultVideoSize;
			h0 = Config.defaultVideoSize;
		}
		int w1 =  Config.screenWidth;
		// The preview fills the screen width and keeps the aspect ratio, e.g. 480x640 on a 720 px
		// screen gives 960 px.
		int h1 = (h0*w1)/w0;
		int top = getResources().getDimensionPixelSize(R.dimen.video_record_top_mask_height);
		int bot = getResources().getDimensionPixelSize(R.dimen.media_cut_panel_height);
		int screenHeight = Config.screenHeight-top-bot;
		// E.g. screen 1280, top mask 100, panel 300 leaves a band of 880. A 960 px preview fits
		// within band plus mask (980), so top becomes 20. A taller one starts at 0, and a shorter
		// one is centred in the band below the mask.
		if(h1 > screenHeight){
			if(h1>screenHeight+top){
				top = 0;
			}else if(h1<=screenHeight+top){
				top = screenHeight+top-h1;
			}
		}else{
			top += ((screenHeight-h1)>>1);
		}
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)coverView.getLayoutParams();
		layout.width = w1;
		layout.height = h1;
		layout.setMargins(0,top,0,0);
		// Clears vertical centring so the top margin takes effect.
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		coverView.setLayoutParams(layout);
	}


	@Override
	public void onFrameClick(View v, int pos) {
		FrameModel.FrameTag tag = (FrameModel.FrameTag)v.getTag();
		if(tag.item != null){
			showFrame(tag.item.getFrameIndex());
		}
		// The selector moves to the clicked cell's offset from the first visible cell.
		selectView.setPosition((pos-firstFrame)*Config.frameWidth);
	}

	@Override
	public void onPositionChanged(float pos) {
		// Dragging the selector re-derives the cover frame from its new position.
		updateCover();
	}
}
