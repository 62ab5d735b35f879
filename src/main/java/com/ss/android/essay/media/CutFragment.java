/*
 * Lets the user choose a time range of the source video and turns it into a new cut file. On
 * resume, a scaled preview copy of the source is decoded through the shared Processor. Each frame
 * it reports is added to the frame strip, and the YuvReader reads frames back into one cover
 * bitmap while the section bar or strip moves. Play, pause and stop are tracked in playStatus next
 * to the VideoPlayView, and delayed SyncReceiver messages drive the progress bar. The next step
 * clones the preview into cutFile and runs the same Processor on it. Its end, stop or failure
 * returns through processerNotify.
 */
package com.ss.android.essay.media;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.stats.EventReporter;
import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.EditFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.io.VideoFile;
import com.ss.android.essay.media.io.YuvReader;
import com.ss.android.essay.media.utils.DivisionInfo;
import com.ss.android.essay.media.utils.ImageUtil;
import com.ss.android.essay.media.utils.MediaUtil;
import com.ss.android.essay.media.utils.Processor;
import com.ss.android.essay.media.widget.AllTouchListener;
import com.ss.android.essay.media.widget.GraceListView;
import com.ss.android.essay.media.widget.MuxProgressDialog;
import com.ss.android.essay.media.widget.ProcessDialog;
import com.ss.android.essay.media.widget.ProgressCallback;
import com.ss.android.essay.media.widget.SectionBar;
import com.ss.android.essay.media.widget.VideoCoverView;
import com.ss.android.essay.media.widget.VideoPlayView;

import java.io.File;
import java.util.HashMap;

/**
 * Fragment：裁剪视频
 */
public class CutFragment extends Fragment
		implements View.OnClickListener, SyncReceiver.TaskReceiver, BackInterceptor, LooperThread.TaskCallback,
		Processor.NotifyHandler, GraceListView.ScrollListener, ProcessDialog.DialogCallback, ProgressCallback,
		AllTouchListener {

	/**
	 * Play state kept by this fragment beside the view's own isPlaying; STOPING is the initial and
	 * fully reset state.
	 */
	enum PlayStatus {
		PLAYING, PAUSING, STOPING
	}

	private MediaMakerActivity mediaMakerActivity;
	private LooperThread mediaProvider;
	private SyncReceiver syncReceiver;

	private GraceListView framesListView;
	private VideoCoverView coverView;
	private VideoPlayView playView;
	private ImageButton playButton;
	private ImageButton cancelButton;
	private TextView timeRangeText;
	private LinearLayout nextButton;
	private String selectedTimeFormat;
	private SectionBar sectionBar;

	private View progressBar;// 播放时候的进度条
	private float progressLeft = -1.0f;// 进度条起始位置
	private float progressRange = -1.0f;// 进度条可移动的范围

	private YuvReader yuvReader = new YuvReader();
	private Processor processor = new Processor();
	/**
	 * Holds the start time of the cut while it runs; finishCut overwrites it with the elapsed
	 * milliseconds.
	 */
	private long startTimeMillis;
	/**
	 * Set when a cut is requested while the processor is still open; the stop notification
	 * consumes it and starts the cut.
	 */
	private boolean pendingRestart = false;
	private FrameAdapter framesAdapter;
	private PlayStatus playStatus = PlayStatus.STOPING;
	/**
	 * True while the section bar sits at its maximum limit; onNextStep then ignores the bar's end
	 * and derives the end time itself.
	 */
	private boolean autoDuration = true;
	/**
	 * Set when the preview job (model 1) ends; if a cut is stopped while this is still false, the
	 * preview is decoded again.
	 */
	private boolean processingFailed = false;// 预览文件是否已生成结束

	/**
	 * Window x and adapter index of the first visible strip item as last seen; onItemScrolled
	 * compares against them, and showFrame(-1) walks the cells from them.
	 */
	private int firstVisibleLeft;
	private int firstVisibleIndex;
	private FrameInfo[] frameInfos;
	public static int sVisibleFrames = 5;
	/**
	 * Milliseconds covered by one strip cell of Config.frameWidth pixels, so pixels * frameUnit /
	 * frameWidth gives milliseconds.
	 */
	public int frameUnit;
	/**
	 * Index of the frame now in frameBitmap, or -1 when none; onPause resets it so the next
	 * showFrame reads again.
	 */
	private int currentFrameIndex = -1;
	/**
	 * Single RGB_565 bitmap sized to the preview video, reused for every frame read; recycled in
	 * onStop and recreated lazily by showFrame.
	 */
	private Bitmap frameBitmap;

	private com.ss.android.essay.media.widget.ProcessDialog confirmDialog;// 退出时候的确认框
	private MuxProgressDialog progressDialog;

	/**
	 * Source media from the activity; previewFile is its scaled, unrotated decode; cutFile is a
	 * clone of previewFile carrying the chosen range.
	 */
	private MediaFile sourceFile;
	private MediaFile previewFile;
	private MediaFile cutFile;

	private boolean cutInProgress = false;// 是否处于裁剪中

	/**
	 * Pulls the media file, worker thread and receiver shared through the activity. The processor
	 * is opened here, so the decode started in onResume finds it open.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Config.debugEnabled) {
			Logger.i(getClass().getSimpleName(), "--------onCreateView");
		}
		View view = inflater.inflate(R.layout.media_cut_fragment, container, false);
		mediaMakerActivity = (MediaMakerActivity)getActivity();
		sourceFile = mediaMakerActivity.getMediaFile();
		mediaProvider = mediaMakerActivity.getAsyncThread();
		syncReceiver = mediaMakerActivity.getSyncReceiver();

		playView = (VideoPlayView)view.findViewById(R.id.video_cut_play_view);
		coverView = (VideoCoverView)view.findViewById(R.id.video_cut_cover_view);
		playButton = (ImageButton)view.findViewById(R.id.video_cut_play_button);
		nextButton = (LinearLayout)view.findViewById(R.id.video_cut_next_button);
		framesListView = (GraceListView)view.findViewById(R.id.video_cut_frames_view);
		cancelButton = (ImageButton)view.findViewById(R.id.video_cut_cancel_btn);
		sectionBar = (SectionBar)view.findViewById(R.id.video_cut_section_range_View);
		timeRangeText = (TextView)view.findViewById(R.id.video_cut_time_range);
		progressBar = view.findViewById(R.id.video_cut_play_progress_bar);

		// Playback uses the original source path, not the preview file.
		playView.setMediaPath(sourceFile.getPath());
		processor.open(syncReceiver, this);
		selectedTimeFormat = getResources().getString(R.string.media_cut_selected_time);

		EventReporter.onEvent(mediaMakerActivity, "Video_cut", "enter");

		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "---------onResume-------------");
		}
		startPreviewDecode();
	}

	/**
	 * Pauses through pausePlay so the buttons and playStatus follow the paused view.
	 */
	@Override
	public void onPause() {
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "---------onPause-------------");
		}
		super.onPause();

		if (playView.isPlaying()) {
			playView.pause();
			pausePlay();
		}

		// Forces the next showFrame to read again, since onStop may recycle the bitmap.
		currentFrameIndex = -1;
	}

	@Override
	public void onStop() {
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "---------onStop-------------");
		}
		super.onStop();

		// The cover view is cleared before recycling so it never holds a recycled bitmap.
		if (frameBitmap != null) {
			coverView.setImageBitmap(null);
			frameBitmap.recycle();
			frameBitmap = null;
		}

		if (playView.isPlaying() || playStatus != PlayStatus.STOPING) {
			playView.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (yuvReader.isOpen()) {
			yuvReader.close();
		}
		if (processor != null && processor.isOpen()) {
			processor.close();
		}
	}

	/**
	 * setupViews fills frameInfos and the adapter here, before onResume starts the preview decode
	 * that uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	/**
	 * For a rotated source the width and height are swapped, so the layout uses the displayed
	 * orientation.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (sourceFile.getVideoFile().getRotate() == 0) {
			layoutViews(sourceFile.getVideoFile().getWidth(), sourceFile.getVideoFile().getHeight());
		} else {
			layoutViews(sourceFile.getVideoFile().getHeight(), sourceFile.getVideoFile().getWidth());
		}
	}

	/**
	 * Splits the source into strip frames, wires every listener and sets the section bar's minimum
	 * span. The span is a percentage of the duration: minDuration * 100 / duration, so 4000 ms of
	 * a 20000 ms video gives 20. When the source is longer than maxDuration, the fixed 6.0f is
	 * used instead.
	 */
	public void setupViews() {
		DivisionInfo divisionInfo = MediaUtil.divisionFrames(sourceFile, Config.defaultFrameCount,
				Config.DivisiType.SECOND_NB);
		frameInfos = divisionInfo.mFrames;
		frameUnit = divisionInfo.mFrameUnit;

		playButton.setOnClickListener(this);
		coverView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		sectionBar.setOnSectionBarListener(new SectionBarListener());
		sectionBar.setOnAllTouchEvent(this);
		playView.setPlayListener(new PlayListener());
		playView.setOnClickListener(this);

		framesAdapter = new FrameAdapter(mediaMakerActivity, frameInfos, yuvReader, mediaProvider, syncReceiver);
		framesListView.setAdapter(framesAdapter);
		framesListView.setOnItemScrollListener(this);

		mediaMakerActivity.findViewById(R.id.video_cut_bottom_panel).setOnClickListener(this);

		// Starts at maxDuration and drops to the real duration only when the source is shorter.
		int endTime = Config.maxDuration;
		if (sourceFile.getDuration() > 0) {
			float fMinRange;
			float maxDuration = sourceFile.getDuration();

			fMinRange = (float)(Config.minDuration * 100) / maxDuration;

			if (maxDuration > Config.maxDuration) {
				fMinRange = 6.0f;
			} else {
				endTime = (int)maxDuration;
			}

			setTimeText(selectedTimeFormat, endTime, true);
			sectionBar.setMinRange(fMinRange);
		}
	}

	/**
	 * Decodes the source once into previewFile. Width is fixed at defaultVideoSize and height
	 * keeps the displayed aspect ratio. For example, with width 480 and an unrotated 1280x720
	 * source, 720 * 480 / 1280 = 270. Masking gives 256. Later resumes only show the first frame
	 * again.
	 */
	private void startPreviewDecode() {
		if (previewFile != null) {
			showFrame(0);
			return;
		} else {
			sourceFile.setPrevFrames(frameInfos);
		}
		VideoFile sourceVideoFile = sourceFile.getVideoFile();
		int width = Config.defaultVideoSize;
		int height = 0;
		int videoWidth = sourceVideoFile.getWidth();
		int videoHeight = sourceVideoFile.getHeight();

		previewFile = sourceFile.clone();
		VideoFile previewViedoFile = previewFile.getVideoFile();

		if (sourceVideoFile.getRotate() != 0) {
			height = videoWidth * width / videoHeight;
		} else {
			height = videoHeight * width / videoWidth;
		}

		// Clearing the low four bits rounds down to a multiple of 16, e.g. 270 becomes 256.
		height &= 0xffff0;// 对齐到16的倍数

		// A rotated source keeps its swapped dimensions on the preview, and the preview itself is
		// marked unrotated.
		if (sourceVideoFile.getRotate() != 0) {
			previewViedoFile.setWidth(height);
			previewViedoFile.setHeight(width);
		} else {
			previewViedoFile.setWidth(width);
			previewViedoFile.setHeight(height);
		}
		previewViedoFile.setRotate(0);

		if (Config.debugEnabled) {
			Logger.i("new file size:" + getClass().getName(), "width:" + width + " height:" + height);
		}

		// One edit value per strip frame is copied into the preview's EditFile.
		if (previewFile.getEditFile() == null && frameInfos != null) {
			EditFile editFile = new EditFile(previewFile.getVideoFile(), previewFile.getAudioFile());
			previewFile.setEditFile(editFile);

			previewViedoFile.setPath(MediaUtil.getVideoPreviewPath(mediaMakerActivity));

			// 设置编辑信息
			int count = frameInfos.length;
			int[] editInfos = new int[count];
			for (int i = 0; i < count; ++i) {
				editInfos[i] = frameInfos[i].getEditInfo();
			}
			// Model 1 marks this as the preview job; processerNotify uses getModel to tell it
			// apart from the cut, which is model 2.
			previewFile.setModel(1);
			editFile.setVideoEditInfos(editInfos);
		}
		previewViedoFile.setFmt(ImageUtil.getFmt(7));
		previewViedoFile.setRate(0f);

		AudioFile previewAudioFile = previewFile.getAudioFile();
		if (previewAudioFile != null) {
			previewAudioFile.setPath(null);
		}
		processor.decode(previewFile);
	}

	/**
	 * The cover and the play button always start playback; a tap on the playing view toggles
	 * between pause and play.
	 */
	@Override
	public void onClick(View v) {
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "onClick");
		}
		int vid = v.getId();
		if (vid == R.id.video_cut_play_button) {
			startPlay();
		} else if (vid == R.id.video_cut_next_button) {
			onNextStep();
		} else if (vid == R.id.video_cut_cancel_btn) {
			EventReporter.onEvent(mediaMakerActivity, "Video_cut", "back");
			mediaMakerActivity.onBackPressed();
		} else if (vid == R.id.video_cut_cover_view) {
			startPlay();
		} else if (vid == R.id.video_cut_play_view) {
			if (playView.isPlaying()) {
				pausePlay();
			} else {
				startPlay();
			}
		}
	}

	/**
	 * Deletes whichever of the preview and cut files exist; always reports true.
	 */
	@Override
	public boolean deleteTempFiles() {
		if (previewFile != null) {
			previewFile.setPath(null);
			previewFile.delete();
		}
		if (cutFile != null) {
			cutFile.setPath(null);
			cutFile.delete();
		}
		return true;
	}

	/**
	 * Type 2 polls the cut progress. The processor position times 100 is rounded up, so 0.421
	 * shows 43. The message reposts itself every 500 ms until the dialog is hidden or the
	 * processor closes. Type 0 advances the play progress bar.
	 */
	@Override
	public void onReceveTask(Object msg) {
		if (msg instanceof Integer) {
			int entry = SyncReceiver.getParamenterType(msg);
			if (2 == entry) {
				if (processor != null && processor.isOpen() && progressDialog.isShowing()) {
					float d = processor.getPosition();
					d = d * 100f;
					int progress = Double.valueOf(Math.ceil(d)).intValue();
					progressDialog.setProgress(progress);
					syncReceiver.send(this, msg, 500);
				}
			} else if (entry == 0) {
				updatePlayProgress();
			}
		}
	}

	/**
	 * Copies the source to its public path. The success flag, 1 or 0, is ORed into the reply value
	 * sent back through the receiver.
	 */
	@Override
	public void onCopyFinished(Object msg) {
		if (msg instanceof Integer && (Integer)msg == 1) {
			File file = new File(sourceFile.getPubPath());
			int ret = FileUtils.copyFile(sourceFile.getPath(), file.getParent(), file.getName()) ? 1 : 0;
			syncReceiver.send(this, Integer.valueOf(1048576 | ret));
		}
	}

	/**
	 * Any button clears confirmDialog; only the exit button stops the processor.
	 */
	@Override
	public void onDialogButton(DialogInterface dialog, int which, int view) {
		confirmDialog = null;
		if (-3 == view) {//退出
			EventReporter.onEvent(mediaMakerActivity, "Video_cut", "cancel");
			if (processor != null) {
				processor.stop();// 停止生成数据，在process消息中处理进一步动作
			}
		}
	}

	/**
	 * Processor callback. msg 1 reports a decoded preview frame, whose index is in data, or -100
	 * when seeking is unsupported. msg 0 means the job ended, with a negative data on failure. msg
	 * 2 means the job was stopped.
	 */
	@Override
	public void processerNotify(int processorID, int msg, long data) {
		if (msg == 1) {// 解码某一帧
			if (data == -100) {// 异常，所拖动时间版本不支持
				confirmDialog = com.ss.android.essay.media.widget.ProcessDialog.create(-2, mediaMakerActivity.getSupportFragmentManager(),
						R.string.media_cut_title, R.string.media_is_not_support_seek_msg,
						R.string.media_button_is_ok_title, -1, this);
			} else {
				// The reader opens on the first decoded frame, because the preview file only then
				// exists on disk.
				if (!yuvReader.isOpen()) {// 打开reader读取生成的第一帧数据
					VideoFile videoFile = previewFile.getVideoFile();
					// 由于生成的中间文件旋转都是0度，这里在第一次读取时修改
					if (sourceFile.getVideoFile().getRotate() != 0 && videoFile.getRotate() == 0) {
						videoFile.swapFrameSize();
					}

					yuvReader.open(videoFile.getPath(), videoFile.getFmt(), videoFile.getWidth(), videoFile.getHeight(),
							videoFile.getRotate());
					// 第一次创建reader的时候，显示第一帧
					if (currentFrameIndex == -1) {
						showFrame(0);
					}
				}
				// The frame index from data lets the strip show that cell.
				framesAdapter.addFrame((int)data);
			}
		} else if (msg == 0) {// 结束
			// The finished node is read before close, and its model decides between the cut and
			// the preview.
			MediaFile mediaFile = (MediaFile)processor.getProcessNode();
			processor.close();

			if (mediaFile.getModel() != 1) {
				cutInProgress = false;
				if (data < 0) {// 失败
					EventReporter.onEvent(mediaMakerActivity, "Video_cut", "process_error");
					progressDialog.dismiss();
					Toast.makeText(mediaMakerActivity, R.string.media_cut_fail_msg, Toast.LENGTH_SHORT).show();
				} else {
					// The cut succeeds only when finishCut returns 0 and the video has at least
					// one frame.
					int ret = finishCut();
					progressDialog.dismiss();
					if (confirmDialog != null) {
						confirmDialog.dismiss();
						confirmDialog = null;
					}
					VideoFile videoFile = mediaFile.getVideoFile();
					if (ret == 0 && videoFile != null && videoFile.getFrames() > 0) {
						cutFile.setEditFile(null);
						mediaMakerActivity.showEditFragment();
					} else {
						Toast.makeText(mediaMakerActivity, R.string.media_cut_fail_msg, Toast.LENGTH_LONG).show();
					}
				}
			} else {// 预览文件生成结束
				processingFailed = true;
			}
		} else if (msg == 2) {// 停止了
			if (processor != null) {
				processor.close();
			}
			// A cut was requested while the preview was decoding; the processor is closed now, so
			// the cut can start.
			if (pendingRestart) {
				pendingRestart = false;
				startCutProcess();
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				cutInProgress = false;
				// A stopped cut leaves partial output, which is deleted. If the preview was
				// interrupted before it finished, it is deleted and decoded again.
				if (processor != null && processor.getProcessType() == 2) {
					if (cutFile.getVideoFile() != null) {
						cutFile.getVideoFile().delete();
					}
					if (cutFile.getAudioFile() != null) {
						cutFile.getAudioFile().delete();
					}
					if (!processingFailed) {// 重新生成预览文件
						if (yuvReader.isOpen()) {
							yuvReader.close();
						}
						VideoFile videoFile = previewFile.getVideoFile();
						// 由于生成的中间文件旋转都是0度，这里修改
						if (sourceFile.getVideoFile().getRotate() != 0 && videoFile.getRotate() == 0) {
							videoFile.swapFrameSize();
						}
						previewFile.getVideoFile().delete();// 删除第一次生成的预览文件
						processor.open(syncReceiver, this);
						processor.decode(previewFile);
					}
				}
			}
		}
	}

	/**
	 * Reports only when scrolling comes to rest.
	 */
	@Override
	public void onScrollStateChanged(GraceListView view, int scrollState) {
		if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
			EventReporter.onEvent(mediaMakerActivity, "Video_cut", "move_progress_bar");
		}
	}

	/**
	 * Ignored while playing or before frames exist. The cover frame is refreshed only when the
	 * first visible item's x or index changed. A paused cover is made visible again so the new
	 * frame shows.
	 */
	@Override
	public void onItemScrolled(GraceListView view, int firstVisibleItem, int visibleItemCount) {
		if (view == null || framesAdapter.getItemCount() == 0)// Frames未准备好
			return;

		if (playStatus == PlayStatus.PLAYING)
			return;

		FrameList.FrameItem firstItem = (FrameList.FrameItem)framesAdapter.getItem(firstVisibleItem);
		FrameList.FrameTag firstTag = firstItem.getTag();
		View v = firstTag == null ? null : firstTag.view;
		if (v == null)
			return;

		int[] location = new int[2];// 0=>x, 1=>y
		v.getLocationInWindow(location);

		if (location[0] != firstVisibleLeft || firstVisibleIndex != firstVisibleItem) {// 重现显示了
			if (coverView.getVisibility() != View.VISIBLE && playStatus == PlayStatus.PAUSING) {
				coverView.setVisibility(View.VISIBLE);
			}

			firstVisibleLeft = location[0];
			firstVisibleIndex = firstVisibleItem;
			showFrame(-1);
		}
	}

	/**
	 * Never allows going back directly; it only shows the discard dialog, whose exit button is
	 * handled in onDialogButton.
	 */
	@Override
	public boolean canGoBack() {
		confirmDialog = com.ss.android.essay.media.widget.ProcessDialog.create(0, mediaMakerActivity.getSupportFragmentManager(),
				R.string.media_cut_title, R.string.video_discard_current_cut_video,
				R.string.video_discard_current, this);
		return false;
	}

	/**
	 * Shows preview frame index, or with -1 derives it from the left thumb. Its percent is scaled
	 * over (frameColumns - 1) cells and half a cell is added for the pointer. For example,
	 * frameWidth 100, 6 columns and 50% give offset 300. From index 0 at x 0, cell 0 is half wide
	 * (0,50] and later cells are 100 wide. Cell 3 (250,350] holds 300, so frame 2 is read.
	 */
	private void showFrame(int index) {
		if (frameBitmap == null) {
			VideoFile videoFile = previewFile.getVideoFile();
			frameBitmap = Bitmap.createBitmap(videoFile.getWidth(), videoFile.getHeight(), Bitmap.Config.RGB_565);
		}
		if (index == -1) {
			float left = sectionBar.getThumbPercent(0);
			if (left == Float.NaN) {
				left = 0;
			}

			int position = (int)(left * Config.frameWidth * (Config.frameColumns - 1) / 100);
			int offset = position + (Config.frameWidth >> 1); // 指针

			index = -1;
			int count = framesAdapter.getItemCount();
			int leftEdge = firstVisibleLeft;

			for (int i = firstVisibleIndex; i < count; ++i) {
				int length = (i == 0 ? (Config.frameWidth >> 1) : Config.frameWidth);
				if (offset > leftEdge && offset <= leftEdge + length) {
					index = i;
					break;
				}
				leftEdge += length;
			}
			index -= 1;
			if (index < 0)
				return;
		}
		// Skips reading again when the same frame is already shown.
		if (currentFrameIndex != index) {// 防止重复读取
			currentFrameIndex = index;
			yuvReader.readFrame(index, frameBitmap);
			coverView.setImageBitmap(frameBitmap);
		}
	}

	/**
	 * 获取选择的时间段的起止时间
	 */
	private float[] getSelectedRange() {
		float[] range = sectionBar.getSectionRange();
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "start:" + range[0] + " end:" + range[1]);
		}
		int firstVisibleItem = framesListView.getFirstVisiblePosition();
		FrameList.FrameItem item = (FrameList.FrameItem)framesAdapter.getItem(firstVisibleItem);
		View itemView = item.getTag().view;

		int[] location = new int[2];
		itemView.getLocationInWindow(location);
		float offset = 0 - location[0] + (firstVisibleItem > 0 ? (firstVisibleItem - 1) * Config.frameWidth : 0);

		float[] selectedRange = new float[2];
		for (int i = 0; i < selectedRange.length; i++) {
			selectedRange[i] = range[i] + offset;
			selectedRange[i] = selectedRange[i] * frameUnit / Config.frameWidth;
		}
		if (selectedRange[0] < 0) {
			selectedRange[0] = 0;
		}
		if (selectedRange[1] - selectedRange[0] < 4000) {//最少也是4s
			selectedRange[1] = selectedRange[0] + 4000;
		}
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "selectRange:[" + range[0] + ":" + range[1] + "] firstVisibleItem:"
					+ firstVisibleItem + "fv:[" + location[0] + ":" + location[1] + "] left" + offset);
		}

		return selectedRange;
	}

	/**
	 * 根据用户的选择裁剪文件，如果进行了帧率调整，也在这里做
	 */
	private void onNextStep() {
		if (cutInProgress)
			return;
		cutInProgress = true;
		stopPlay();
		EventReporter.onEvent(mediaMakerActivity, "Video_cut", "Next_step");
		// 得到选择截取的范围
		float[] range = getSelectedRange();
		// At the maximum limit the end is the whole source, or start + maxDuration when the source
		// is longer.
		if (autoDuration) {
			if (sourceFile.getDuration() <= Config.maxDuration) {
				range[1] = sourceFile.getDuration();
			} else {
				range[1] = range[0] + Config.maxDuration;
			}
		}
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "time0:" + range[0] + " time1:" + range[1]);
		}
		// The cut is cloned from the preview, so it starts with the preview's dimensions and edit
		// info.
		cutFile = previewFile.clone();
		VideoFile sourceVideoFile = sourceFile.getVideoFile();

		cutFile.setStartTime((int)range[0]);
		cutFile.setEndTime((int)range[1]);
		float selectedTime = (range[1] - range[0]);

		HashMap<String, String> map = new HashMap<String, String>();
		// Reported as "use" when the span is within 1 ms of the full source.
		if (Math.abs(selectedTime - sourceFile.getDuration()) <= 1) {
			map.put("type", "use");
		} else {
			map.put("type", "no_use");
		}
		EventReporter.onEvent(mediaMakerActivity, "ac_cut_video", map, 0);
		map.clear();
		map.put("reference", "video_cut");
		EventReporter.onEvent(mediaMakerActivity, "pv_video_edit", map, 0);

		EventReporter.onEvent(mediaMakerActivity, "Video_cut", "cut_video_time", (long)selectedTime, 0L);

		boolean keepSourceRate = false;// 是否沿用原视频的帧率
		VideoFile cutVideoFile = cutFile.getVideoFile();

		if (sourceVideoFile != null) {
			// A source rate above the suitable rate is lowered to it; otherwise the source rate is
			// kept.
			int suitableRate = sourceVideoFile.chooseVideoRate();

			if (sourceVideoFile.getRate() > suitableRate) {
				cutVideoFile.setRate(suitableRate);
			} else {
				keepSourceRate = true;
				cutVideoFile.setRate(sourceVideoFile.getRate());
			}
			if (sourceVideoFile.getRotate() != 0) {
				cutVideoFile.swapFrameSize();
			}
			cutVideoFile.setPath(MediaUtil.getVideoTempPath(mediaMakerActivity));
			cutVideoFile.setFmt(ImageUtil.getFmt(0));
		}

		long freeSpace = 0;
		// isEnoughFree returns -1 when space suffices. Any other value is shown as whole megabytes
		// with a floor of 1, e.g. -3500000 shows 3.
		if ((freeSpace = cutFile.isEnoughFree()) != -1) {
			cutInProgress = false;
			freeSpace = Math.abs(freeSpace) / (1024 * 1024);
			if (freeSpace < 1) {
				freeSpace = 1;
			}
			String msg = getResources().getString(R.string.media_disk_is_not_enough, (int)freeSpace);
			Toast.makeText(mediaMakerActivity, msg, Toast.LENGTH_SHORT).show();

		} else {
			if (progressDialog == null) {
				progressDialog = MuxProgressDialog.create(mediaMakerActivity, R.style.media_video_progress_dialog, this,
						R.string.media_cut_progress_title);
			}
			progressDialog.show();
			cutFile.setModel(2);
			AudioFile cutAudioFile = cutFile.getAudioFile();
			if (cutAudioFile != null) {
				cutAudioFile.setBitsPerSampling(AudioFile.getDefaultBitsPerSample());
				if (cutAudioFile.getChannel() > 2) {// 超过双声道时使用默认声道数
					cutAudioFile.setChannel(AudioFile.getDefaultChannel());
				}
				cutAudioFile.setPath(MediaUtil.getAudioTempPath(mediaMakerActivity));
			}

			// The preview decode may still be running on the same processor. It is stopped, and
			// the cut starts from the stop notification instead.
			if (processor != null && processor.isOpen()) {// 先关闭，再开启
				processor.stop();
				pendingRestart = true;// 停止后在processerNotify中开始裁剪
			} else {
				// A zero rate is sent only on this direct path; finishCut puts the source rate
				// back when it finds 0.
				if (keepSourceRate) {
					cutVideoFile.setRate(0);
				}
				// 开始裁剪
				startCutProcess();
			}
		}
	}

	/**
	 * Opens the processor for the cut, schedules the first progress poll after 300 ms and records
	 * the start time.
	 */
	private void startCutProcess() {
		processor.open(syncReceiver, this);
		processor.decode(cutFile);

		syncReceiver.send(this, SyncReceiver.getParameter(2), 300);
		startTimeMillis = System.currentTimeMillis();
	}

	/**
	 * 处理结束时候的相关信息，比如获取到的时长等
	 */
	private int finishCut() {
		cutFile.setPath(MediaUtil.getMediaTempPath(mediaMakerActivity));
		VideoFile cutVideoFile = cutFile.getVideoFile();
		AudioFile cutAudioFile = cutFile.getAudioFile();

		if (cutAudioFile != null) {
			cutAudioFile.setDuration(AudioFile.getRawFileDuration(cutAudioFile));
			// An audio track with zero duration is dropped from the cut.
			if (cutAudioFile.getDuration() == 0) {
				cutFile.setAudioFile(null);
				cutAudioFile = null;
			}
		}

		if (cutVideoFile != null) {
			if (cutVideoFile.getRate() == 0) {
				cutVideoFile.setRate(sourceFile.getVideoFile().getRate());
			}
			cutVideoFile.setFrames(VideoFile.getRawFileFrames(cutVideoFile));
			if (cutAudioFile != null && cutAudioFile.getDuration() != 0) {
				cutVideoFile.setDuration(cutAudioFile.getDuration());
			} else {

				int endTime = cutFile.getDuration();
				if (endTime > 0) {
					cutVideoFile.setDuration(endTime);
				} else if (cutVideoFile.getFrames() > 0) {
					cutVideoFile.setDuration((int)(cutVideoFile.getFrames() * 1000 / cutVideoFile.getRate()));
				}
			}

			long duration = cutVideoFile.getDuration();
			if (duration <= 0) {
				return -1;
			}
			cutVideoFile.setRate(cutVideoFile.getFrames() * 1000 / duration);
		}
		// Restores the rotated orientation that was swapped before encoding.
		if (sourceFile.getVideoFile() != null && sourceFile.getVideoFile().getRotate() != 0) {
			cutVideoFile.swapFrameSize();
		}
		mediaMakerActivity.setMediaFile(cutFile);
		startTimeMillis = System.currentTimeMillis() - startTimeMillis;
		EventReporter.onEvent(mediaMakerActivity, "Video_cut", "cut_processing_time", startTimeMillis / 1000, 0L);
		return 0;
	}

	/**
	 * 布局整个界面，如果视频文件的长宽有问题，会按照统一的进行
	 * 
	 * @param width
	 * @param height
	 */
	private void layoutViews(int width, int height) {
		if (width == 0 || height == 0) {// 视频文件有问题时，使用默认尺寸
			width = Config.defaultVideoSize;
			height = Config.defaultVideoSize;
		}

		int actualWidth = Config.screenWidth;
		int actualHeight = height * actualWidth / width;

		int topSpace = getResources().getDimensionPixelSize(R.dimen.video_record_top_mask_height);
		int bottomSpace = getResources().getDimensionPixelSize(R.dimen.media_cut_panel_height);
		int freeHeight = Config.screenHeight - topSpace - bottomSpace;

		int centerOffset = 0;
		if (actualHeight > freeHeight) {
			if (actualHeight > freeHeight + topSpace) {
				centerOffset = 0;
			} else if (actualHeight <= freeHeight + topSpace) {
				centerOffset = freeHeight - actualHeight + topSpace;
			}
		} else {
			centerOffset = (freeHeight - actualHeight) >> 1;
			centerOffset += topSpace;
		}

		View[] views = new View[] {
		playButton, // 0--播放按钮
				playView, // 1--视频播放页
				coverView // 2--封面页
		};

		for (int i = 0; i < views.length; i++) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)views[i].getLayoutParams();
			if (i == 0) {// 播放按钮
				int centerY = (freeHeight + topSpace) >> 1;
				int margin = centerY - (params.height >> 1);
				// Subtraction binds before the shift, so the left margin is (screenWidth - width)
				// / 2.
				params.setMargins(Config.screenWidth - params.width >> 1, margin, 0, 0);
			} else {// 视频显示框
				params.width = actualWidth;
				params.height = actualHeight;
				params.setMargins(0, centerOffset, 0, 0);
			}
			// Removes CENTER_IN_PARENT so the explicit top margin takes effect.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			views[i].setLayoutParams(params);
		}

		ViewGroup.LayoutParams params = sectionBar.getLayoutParams();
		// The bar is one cell narrower than the screen; each side mask covers half a cell.
		params.height = Config.frameWidth + 12;
		params.width = Config.screenWidth - Config.frameWidth;

		int[] maskView = { R.id.video_cut_frame_left_mask, R.id.video_cut_frame_right_mask };
		for (int i = 0; i < maskView.length; ++i) {
			View view = mediaMakerActivity.findViewById(maskView[i]);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = Config.frameWidth >> 1;
			view.setLayoutParams(lp);
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "start video");
		}

		if (playView.isPlaying() || playStatus == PlayStatus.PLAYING) {
			return;
		}

		EventReporter.onEvent(mediaMakerActivity, "Video_cut", "play_video");

		playView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);

		if ((playStatus == PlayStatus.PAUSING && coverView.getVisibility() != View.GONE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			coverView.setVisibility(View.GONE);
		}

		boolean ret = false;
		boolean continuePlay = playStatus == PlayStatus.PAUSING;
		playStatus = PlayStatus.PLAYING;
		if (!continuePlay) {
			prepareProgress();
		}

		float[] range = getSelectedRange();
		int start = (int)range[0];
		int end = (int)range[1];

		if (continuePlay && playView.getStartPosition() == start && playView.getEndPosition() == end) {
			ret = playView.resume();
		} else if (continuePlay) {
			prepareProgress();
			ret = playView.playRange(start, end);
		} else {
			ret = playView.play(start, end);
		}

		// On failure the state is reset through stopPlay before the toast.
		if (!ret) {
			stopPlay();
			Toast.makeText(mediaMakerActivity, R.string.media_cut_play_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing when already stopped, so repeated callbacks are harmless.
	 */
	private void stopPlay() {
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "stoped");
		}
		if (playStatus != PlayStatus.STOPING) {
			playStatus = PlayStatus.STOPING;
			coverView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			playView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			progressLeft = -1;
			playView.stop();
		}
	}

	private void pausePlay() {
		if (Config.debugEnabled) {
			Logger.i(getClass().getName(), "pause");
		}
		if (playStatus == PlayStatus.PLAYING) {
			playStatus = PlayStatus.PAUSING;
			playView.pause();
			playButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新进度,会周期性接收消息更新
	 */
	private void updatePlayProgress() {
		if (playStatus == PlayStatus.PLAYING) {
			int current = playView.getCurrentPosition();
			int start = playView.getStartPosition();
			int end = playView.getEndPosition();
			if (current >= end) {
				if (Config.debugEnabled) {
					Logger.i(getClass().getName(), "i will restart");
				}
				playView.restart();
			}
			if (playView.isPlaying()) {
				syncReceiver.send(this, SyncReceiver.getParameter(0), 200);
			}
			if (current != 0) {
				setProgressLeft((current - start) * progressRange / (end - start) + progressLeft);
			}
		}
	}

	private void setProgressLeft(float left) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
		lp.leftMargin = (int)left;
		progressBar.setLayoutParams(lp);
	}

	/**
	 * 根据裁剪条的实际位置，确定开始和停止时进度条的位置
	 */
	private void prepareProgress() {
		if (playStatus != PlayStatus.PAUSING) {
			float width = sectionBar.getThumbWidth();
			progressLeft = (int)sectionBar.getThumbPosition(0);
			progressRange = (int)sectionBar.getThumbPosition(1) - progressLeft - width;
			progressLeft += (Config.frameWidth >> 1) + width;
			setProgressLeft(progressLeft);
			if (Config.debugEnabled) {
				Logger.i(getClass().getName(), "mProgressLeft:" + progressLeft + " mProgressCount:" + progressRange);
			}
		}
	}

	/**
	 * Any touch down on the section bar pauses playback.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		if (playView.isPlaying() && event.getAction() == MotionEvent.ACTION_DOWN) {
			pausePlay();
		}
	}

	/**
	 * When others is false and time equals a limit, the seconds are drawn red inside white text;
	 * otherwise the whole text is white. Seconds are truncated, so 59999 shows 59.
	 */
	private void setTimeText(String format, int time, boolean others) {
		if (!others && (time == sourceFile.getDuration() || time == Config.maxDuration || time == Config.minDuration)) {
			String timeStr = String.valueOf(time / 1000);
			SpannableStringBuilder builder = new SpannableStringBuilder(format + timeStr + "s");
			int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
			builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, format.length(), flag);
			flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
			int start = 0 + format.length();
			builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + timeStr.length(), flag);
			start += timeStr.length();
			builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + 1, flag);
			timeRangeText.setText(builder);
		} else {
			timeRangeText.setTextColor(getResources().getColor(R.color.white));
			timeRangeText.setText(format + time / 1000 + "s");
		}
	}

	/**
	 * Keeps playStatus and the buttons in line with the view; start and progress events schedule
	 * the first progress poll after 350 ms.
	 */
	private class PlayListener implements VideoPlayView.VideoPlayListener {
		@Override
		public void onFirstFrame() {
			coverView.setVisibility(View.GONE);
		}

		@Override
		public void onPlayComplete() {
			stopPlay();
		}

		@Override
		public void onPlayStop() {
			stopPlay();
		}

		@Override
		public boolean onPlayError(int what, int extra) {
			stopPlay();
			return false;
		}

		@Override
		public void onPlayProgress() {
			syncReceiver.send(CutFragment.this, SyncReceiver.getParameter(0), 350);
		}

		@Override
		public void onPlayStart() {
			playStatus = PlayStatus.PLAYING;
			syncReceiver.send(CutFragment.this, SyncReceiver.getParameter(0), 350);
		}

		@Override
		public void onPlayPause() {
			pausePlay();
		}
	}

	/**
	 * Turns section bar moves into the duration label, the autoDuration flag and cover frame
	 * updates.
	 */
	private class SectionBarListener implements SectionBar.SectionListener {
		private SectionBar.LimitState lastLimitState;
		private long lastMaxToast = 0;
		private long lastMinToast = 0;

		@Override
		public void onRangeChanged(int currentChoose, float value, SectionBar.LimitState state) {
			float[] range = sectionBar.getSectionRange();
			int second = (int)((range[1] - range[0]) * frameUnit / (Config.frameWidth * 1000));
			int duration = second * 1000;

			if (duration < Config.minDuration || state == SectionBar.LimitState.MinLeftState
					|| state == SectionBar.LimitState.MinRightState) {
				duration = Config.minDuration;
			} else if (state == SectionBar.LimitState.MaxLeftState || state == SectionBar.LimitState.MaxRightState) {
				if (sourceFile.getDuration() > Config.maxDuration) {
					duration = Config.maxDuration;
				} else {
					duration = sourceFile.getDuration();
				}
				autoDuration = true;
			} else {
				autoDuration = false;
			}

			setTimeText(selectedTimeFormat, duration, false);

			if (coverView.getVisibility() != View.VISIBLE && playStatus == PlayStatus.PAUSING) {
				coverView.setVisibility(View.VISIBLE);
			}
			// Only a move of the left thumb changes the first frame of the range.
			if (currentChoose == 0) {
				showFrame(-1);
			}
		}

		/**
		 * Toasts only for user moves, at most once per 5 s for the same limit state; the label
		 * turns red in every case.
		 */
		@Override
		public void onLimitReached(SectionBar.LimitState state, boolean byUser) {
			if (byUser) {
				String message = "";
				if (state == SectionBar.LimitState.MinLeftState || state == SectionBar.LimitState.MinRightState) {
					if (Config.debugEnabled) {
						Logger.i(getClass().getName(), "min");
					}
					if (System.currentTimeMillis() - lastMinToast < 5000 && state == lastLimitState) {
						return;
					}
					message = getResources().getString(R.string.select_media_time_is_min);
					lastMinToast = System.currentTimeMillis();
				} else {
					if (Config.debugEnabled) {
						Logger.i(getClass().getName(), "max");
					}
					if (System.currentTimeMillis() - lastMaxToast < 5000 && state == lastLimitState) {
						return;
					}
					int time = 60;
					if (sourceFile.getDuration() > Config.maxDuration) {
						time = 60;
					} else {
						time = sourceFile.getDuration() / 1000;
					}
					message = getResources().getString(R.string.select_media_time_is_max, time);
					lastMaxToast = System.currentTimeMillis();
				}
				Toast.makeText(mediaMakerActivity, message, Toast.LENGTH_SHORT).show();
				lastLimitState = state;
			}
			timeRangeText.setTextColor(getResources().getColor(R.color.red));
			return;
		}

		/**
		 * Resets the bar to its full span, from 0 to screen width minus one cell.
		 */
		@Override
		public void onRangeReset(int index, float value) {
			float range[] = { 0, Config.screenWidth - Config.frameWidth };
			sectionBar.setScectionRange(range);
		}
	}
}
