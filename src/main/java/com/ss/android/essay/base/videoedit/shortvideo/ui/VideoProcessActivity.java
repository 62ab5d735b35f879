/*
 * Hosts the editing screen for a recorded short video: it reads the clip's size and length, sizes
 * the playback surface and the overlay cover bands, and lets the user add text stickers, freehand
 * drawing, filters, timed effects, volume changes and a background music track cut to the video's
 * length. Panel visibility is switched through the set...Visible methods, and dismissPanels closes
 * whichever panel is open, both from the back key and on pause. Text and drawing overlays are
 * flattened from the sticker layer into the cover image that synthesis picks up. When synthesis
 * finishes, any UI refresh waits until the screen is resumed. Leaving the screen either returns
 * the chosen music to the recording screen or opens the publish screen with the output file.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.essay.base.videoedit.shortvideo.widget.KTVView;
import com.ss.android.essay.base.videoedit.util.StorageUtils;
import com.ss.android.essay.media.effect.EffectResourceManager;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.medialib.FFmpegManager2;
import com.ss.android.medialib.filter.FilterResources;
import com.ss.android.medialib.illustrator.painter.PainterFragment;
import com.ss.android.medialib.illustrator.stickers.AbsSticker;
import com.ss.android.medialib.illustrator.stickers.BubbleTextSticker;
import com.ss.android.medialib.illustrator.stickers.StickerInfo;
import com.ss.android.medialib.illustrator.stickers.TextEditorActivity;
import com.ss.android.medialib.illustrator.view.StickersFrameLayout;
import com.ss.android.medialib.view.ProcessingDialog;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Locale;

import org.libsdl.app.AudioPlayerFS;
import org.libsdl.app.SDLActivity;

public class VideoProcessActivity extends SDLActivity implements View.OnClickListener, View.OnTouchListener, StickersFrameLayout.StickerListener {
	/**
	 * Set true in onCreate and cleared at the end of onDestroy, so it reports whether an instance
	 * is between those two calls.
	 */
	public static boolean isRunning = false;
	public static int sMaxValue = 110;
	private static boolean libsLoadFailed;

	// 加载媒体相关的 native 库，缺少任何一个都记为失败
	static {
		// Each library is loaded from this directory in array order; a missing file stops the
		// loop, and any libraries loaded before it stay loaded.
		String mmLibDir = FFmpegManager.getMMLibDir();
		if (!TextUtils.isEmpty(mmLibDir)) {
			try {
				String[] libNames = {"libyuv.so", "libffmpeg.so", "libffmpeg-invoker.so", "libSDL2.so", "libmain.so"};
				Logger.i("nhmm", "load media lib");
				for (String libName : libNames) {
					String libPath = mmLibDir + libName;
					if (!new File(libPath).exists()) {
						libsLoadFailed = true;
						break;
					}
					System.load(libPath);
				}
			} catch (UnsatisfiedLinkError e) {
				Logger.e("nhmm", "WARNING: Could not load library!");
				e.printStackTrace();
				libsLoadFailed = true;
			}
		} else {
			libsLoadFailed = true;
		}
	}

	private static final String TAG = "VideoProcessActivity";

	RelativeLayout actionBar;
	FrameLayout writerLayout;
	RadioGroup strokeColorGroup;
	public Bitmap canvasBitmap;
	AbsSticker textSticker;
	String videoPath;
	private int videoWidth, videoHeight;
	ProgressDialog loadingDialog;
	ProgressDialog waitDialog;
	ProcessingDialog processDialog;
	String outputPath;
	private FrameLayout topCoverLayout;
	private FrameLayout bottomCoverLayout;
	PainterFragment painterFragment;
	boolean hasEdited;

	SeekBar effectSeekBar;
	RelativeLayout chooseLayout;

	ImageView musicCursor;
	KTVView ktvView;
	private TextView startTimeView;
	private TextView endTimeView;
	MediaPlayer musicPlayer;
	Runnable musicPreviewRunnable;

	private float touchDownX;
	private float touchDownCursorX;
	String musicUrl;
	String wavPath;
	AudioPlayerFS audioPlayer;
	private ImageView backButton;
	private LinkedList<Long> extraDataList;
	private Class extraClass;
	String workDir;

	ImageView beautyButton;
	boolean beautyEnabled;

	/**
	 * Start time in milliseconds for the speed report in OnSynthetiseFinished; -1 means no timing
	 * is pending, and it is reset to -1 after each report.
	 */
	long composeStartTime = -1l;
	/**
	 * 从录制过滤过来的
	 */
	private boolean fromRecordFilter;
	/**
	 * 要刷新界面
	 */
	private boolean pendingRefresh;
	private boolean isResumed;

	/**
	 * Clip length in milliseconds from the native video info; it also sets the music preview
	 * length and the highlighted span on the music timeline.
	 */
	int videoDuration;

	String musicPath;
	/**
	 * Offset into the music track that is passed to the player thread when there is no WAV track.
	 */
	int musicStart;
	String musicText;
	String musicPicUrl;

	/**
	 * Volumes are percentages from 0 to 100 and are divided by 100 before they reach
	 * MediaPlayer.setVolume.
	 */
	int musicVolume = 100;
	int videoVolume = 100;

	boolean useVideoTool;

	SeekBar videoVolumeSeekBar;
	SeekBar musicVolumeSeekBar;

	boolean musicChanged;

	private RelativeLayout nextContainer;
	private boolean isFinishing;
	StickersFrameLayout stickersLayout;

	int musicDuration;
	/**
	 * Music position in milliseconds chosen on the drag timeline; startMusicPlayer and
	 * playMusicFromPosition seek to it.
	 */
	int musicSeekPosition;

	ImageView cutMusicButton;
	ImageView writerButton;
	ImageView painterButton;
	ImageView changeVolumeButton;
	ImageView filterButton;
	SimpleDraweeView coverView;
	TextView musicNameView;
	ImageView cutMusicNextButton;
	ImageView changeVolumeNextButton;
	LinearLayout effectLayout;
	ImageView effectNextButton;
	RelativeLayout effectBackground1;
	RelativeLayout effectBackground2;
	RelativeLayout effectBackground3;
	RelativeLayout effectBackground4;
	RelativeLayout seekBarTitleLayout;
	View effectBorder1;
	View effectBorder2;
	View effectBorder3;
	View effectBorder4;
	TextView effectTextView1;
	TextView effectTextView2;
	TextView effectTextView3;
	TextView effectTextView4;

	/**
	 * Parallel arrays: index i of the layouts, name labels and borders all belong to filter i, and
	 * selectedFilter holds the highlighted index.
	 */
	private RelativeLayout[] filterLayouts = new RelativeLayout[7];
	private TextView[] filterNameViews = new TextView[7];
	private View[] filterBorders = new View[7];
	int selectedFilter = 0;

	/**
	 * Per-effect time in milliseconds, indexed by effect id; onCreate sets each entry to a third
	 * of the clip, so 15000 ms gives 5000.
	 */
	int[] effectValues = new int[4];
	int selectedEffect = 0;
	public boolean isEditing = false;
	public boolean hadStickers = false;
	public boolean isSavingImage = false;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Crop origin and size used when the sticker layer is flattened into the cover image;
	 * topOffset also sizes the cover bands and is passed to the painter.
	 */
	private int leftOffset = 0;
	private int topOffset = 0;
	private int cropWidth = screenWidth;
	private int cropHeight = screenHeight;

	/** 涂鸦画笔大小*/
	public float brushSize = 20.0f;
	/** 涂鸦画笔颜色*/
	public int brushColor = Color.WHITE;
	private DownloadProgressReceiver effectReceiver = new DownloadProgressReceiver();
	private StickerActionListener stickerListener = new StickerActionListener();

	Thread workThread = null;
	Thread processThread = null;
	Thread initThread = null;

	/**
	 * Fixed output location in the work directory that is handed to the player thread for the
	 * reversed clip.
	 */
	String reversePath = ShortVideoPaths.workDir + "reverse.mp4";
	int defaultMusicDuration = 60000;
	/**
	 * The same name that SaveImageTask writes to (imageName plus ".png" in imageDir), so a saved
	 * sticker or drawing image becomes the cover used by synthesize.
	 */
	String coverPath = PainterFragment.imageDir + PainterFragment.imageName + ".png";

	boolean playAfterPick;
	/**
	 * onResume后，仍需要重置touchable
	 */
	private boolean needsTouchReset;
	private AbsSticker selectedSticker;

	/**
	 * Registered in onStart and unregistered in onStop, so progress broadcasts are only handled
	 * while the screen is visible.
	 */
	class DownloadProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A negative progress means the download failed, 100 means the resources are ready and
			// the icons can be shown, and values in between are ignored.
			int progress = intent.getIntExtra("download_progress", 0);
			if (progress < 0) {
				UIUtils.displayToast(context, R.string.downloading_failed);
			} else if (progress == 100) {
				loadEffectIcons();
			}
		}
	}

	/**
	 * Called from finishEditing after the next screen or result is set up, so the input clip and
	 * WAV are removed on both exit paths.
	 */
	private void deleteTempFiles() {
		Logger.e(TAG, "删除中间临时文件, " + this.videoPath + ", " + this.wavPath);
		StorageUtils.deleteFile(videoPath);
		if (wavPath != null) {
			StorageUtils.deleteFile(wavPath);
		}
	}

	protected int getStatusBarColor() {
		return this.getResources().getColor(R.color.transparent);
	}
	
	/**
	 * 仅作用于当前界面
	 */
	protected void applyStatusBarColor() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			this.getWindow().setStatusBarColor(this.getStatusBarColor());
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			StatusBarUtils.setStatusBarColor(this, this.getStatusBarColor());
		}
	}
	
	private void setFullScreen() {
		this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.applyStatusBarColor();
	}

	/**
	 * An extra that is absent leaves the existing field value in place rather than overwriting it
	 * with null.
	 */
	private void readIntentExtras() {
		LinkedList<Long> data = (LinkedList<Long>) getIntent().getParcelableExtra("data");
		if (data != null) {
			extraDataList = data;
		}
		Class c = (Class) (Object) getIntent().getParcelableExtra("class");
		if (c != null) {
			this.extraClass = c;
		}
	}

	@Override
	public void finish() {
		// Uses the reverse of the slide animation that onCreate sets up.
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The other screen leaves through a slide transition that finish reverses.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		VideoProcessActivity.isRunning = true;
		screenWidth = UIUtils.getScreenWidth(this);
		screenHeight = UIUtils.getScreenHeight(this);
		// Clears any cover left by an earlier session so synthesize does not pick up a stale image
		// before the user adds new overlays.
		FileUtils.removeFile(coverPath);
		setContentView(R.layout.activity_video_process);
		bindViews();
		setFullScreen();
		this.videoPath = getIntent().getStringExtra("path");
		this.workDir = getIntent().getStringExtra("dir");
		this.wavPath = getIntent().getStringExtra("wav");
		// The music extras are only read when no WAV track was passed; OnPlayMovieVideo later
		// chooses between these two sources the same way.
		if (StringUtils.isEmpty(wavPath)) {
			this.musicPath = getIntent().getStringExtra("musicPath");
			this.musicStart = getIntent().getIntExtra("musicStart", 0);
			this.musicText = getIntent().getStringExtra("musicText");
			this.musicPicUrl = getIntent().getStringExtra("musicPic");
		}
		this.useVideoTool = getIntent().getBooleanExtra("useVideoTool", false);
		this.fromRecordFilter = getIntent().getBooleanExtra("com.ss.android.ugc.live.intent.extra.RECORD_FILTER", false);
		
		this.readIntentExtras();
		this.startBackgroundInit();
		// The result array carries a status in slot 0 (0 means success), then the duration, width
		// and height that the else branch reads.
		int[] ret = FFmpegManager2.getInstance().getVideoInfo(videoPath);
		if (ret[0] != 0) {
			UIUtils.displayToast(this, R.string.parse_error);
			FFmpegManager2.getInstance().closeVideoFile();
			// Setting isFinishing makes onPause skip dismissPanels, so the panels are not touched
			// on this early exit.
			this.isFinishing = true;
			this.finish();
		} else {
			this.findViewById(R.id.iv_delete_music).setVisibility(View.GONE);
			this.findViewById(R.id.nextContainer).setOnClickListener(new NextClickListener(this));
			this.findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
	
			// UI bind
			backButton = (ImageView) findViewById(R.id.iv_back);
			nextContainer = (RelativeLayout) this.findViewById(R.id.nextContainer);
			chooseLayout = (RelativeLayout) findViewById(R.id.rl_choose);
			startTimeView = (TextView) findViewById(R.id.tv_start);
			endTimeView = (TextView) findViewById(R.id.tv_end);
	
			// beauty button
			beautyButton = (ImageView) findViewById(R.id.beauty);
			beautyButton.setOnClickListener(new BeautyClickListener(this));
			beautyButton.setVisibility(View.GONE);
	
			this.videoDuration = ret[1];
			videoWidth = ret[2];
			videoHeight = ret[3];
			// Each effect starts at a third of the clip, e.g. 5000 ms for a 15000 ms video, which
			// gives a seek bar position of 33.
			for (int i = 0; i < this.effectValues.length; i++) {
				this.effectValues[i] = videoDuration / 3;
			}
			seekBarTitleLayout.setVisibility(View.GONE);
			effectSeekBar.setVisibility(View.GONE);
			this.computeCropSize(videoWidth, videoHeight);
	
			this.setFilterVisible(false);
			this.setDragVisible(false);
			this.setVolumeVisible(false);
	
			this.initFilters();
			this.addVideoView();
			// Closes the native file once the size and duration have been read and the video view
			// has been added.
			FFmpegManager2.getInstance().closeVideoFile();
			this.ktvView = (KTVView) this.findViewById(R.id.ktvView);
			this.initMusicTimeLabels();
			this.initSeekBars();
			this.loadCover();
			this.setupStickers();
			this.initListeners();
			// Posted to the sticker layer so the ready callback runs on the UI thread after
			// onCreate returns.
			this.stickersLayout.post(new StickersReadyRunnable(this));
		}
	}

	private void bindViews() {
		cutMusicButton = (ImageView) findViewById(R.id.iv_cut_music);
		writerButton = (ImageView) findViewById(R.id.iv_writer);
		painterButton = (ImageView) findViewById(R.id.iv_painter);
		changeVolumeButton = (ImageView) findViewById(R.id.iv_change_volume);
		filterButton = (ImageView) findViewById(R.id.iv_filter);
		coverView = (SimpleDraweeView) findViewById(R.id.sd_cover);
		musicNameView = (TextView) findViewById(R.id.tv_music_name);
		cutMusicNextButton = (ImageView) findViewById(R.id.iv_cut_music_next);
		changeVolumeNextButton = (ImageView) findViewById(R.id.iv_change_volume_next);
		effectLayout = (LinearLayout) findViewById(R.id.ll_change_effect);
		effectNextButton = (ImageView) findViewById(R.id.iv_change_effect_next);
		effectBackground1 = (RelativeLayout) findViewById(R.id.effect_bg1);
		effectBackground2 = (RelativeLayout) findViewById(R.id.effect_bg2);
		effectBackground3 = (RelativeLayout) findViewById(R.id.effect_bg3);
		effectBackground4 = (RelativeLayout) findViewById(R.id.effect_bg4);
		seekBarTitleLayout = (RelativeLayout) findViewById(R.id.rl_seekBarTitle);
		effectBorder1 = findViewById(R.id.effect_border1);
		effectBorder2 = findViewById(R.id.effect_border2);
		effectBorder3 = findViewById(R.id.effect_border3);
		effectBorder4 = findViewById(R.id.effect_border4);
		effectTextView1 = (TextView) findViewById(R.id.effect_textview1);
		effectTextView2 = (TextView) findViewById(R.id.effect_textview2);
		effectTextView3 = (TextView) findViewById(R.id.effect_textview3);
		effectTextView4 = (TextView) findViewById(R.id.effect_textview4);
		effectSeekBar = (SeekBar) findViewById(R.id.seekBarSpecialEffect);
		actionBar = (RelativeLayout) findViewById(R.id.actionBar);
		writerLayout = (FrameLayout) findViewById(R.id.fl_writer_main_layout);
		strokeColorGroup = (RadioGroup) findViewById(R.id.stroke_color_radio_group);
	}

	final void resetEffectHighlight() {
		effectBorder1.setVisibility(View.GONE);
		effectBorder2.setVisibility(View.GONE);
		effectBorder3.setVisibility(View.GONE);
		effectBorder4.setVisibility(View.GONE);
		effectTextView1.setTextColor(getResources().getColor(R.color.s8));
		effectTextView2.setTextColor(getResources().getColor(R.color.s8));
		effectTextView3.setTextColor(getResources().getColor(R.color.s8));
		effectTextView4.setTextColor(getResources().getColor(R.color.s8));
	}

	/**
	 * Goes through applyEffect without force, so choosing the effect that is already selected does
	 * nothing.
	 */
	void selectEffect(int id) {
		applyEffect(id, false);
	}

	private void applyEffect(final int id, boolean force) {
		if (this.selectedEffect != id || force) {
			this.selectedEffect = id;
			// Turns the effect time into a 0-100 position: 100.0 * 5000 / 15000 gives 33.
			this.effectSeekBar.setProgress((int) (100.0 * this.effectValues[id] / this.videoDuration));
			nativeSwitchEffect(this.selectedEffect, this.effectValues[id]);
			// Only effect ids 2 and 3 show the time seek bar with its title; ids 0 and 1 hide it.
			if (selectedEffect > 1) {
				seekBarTitleLayout.setVisibility(View.VISIBLE);
				effectSeekBar.setVisibility(View.VISIBLE);
			} else {
				seekBarTitleLayout.setVisibility(View.GONE);
				effectSeekBar.setVisibility(View.GONE);
			}
		}
	}

	private void initListeners() {
		this.effectSeekBar.setOnSeekBarChangeListener(new EffectSeekBarListener(this));
		effectBackground1.setOnClickListener(new NormalEffectClickListener(this));
		effectBackground2.setOnClickListener(new RepeatEffectClickListener(this));
		effectBackground3.setOnClickListener(new ShineEffectClickListener(this));
		effectBackground4.setOnClickListener(new SlowEffectClickListener(this));
		// load icons
		if (!EffectResourceManager.getInstance(this).isReady()) {
			EffectResourceManager.getInstance(this).startDownload();
		} else {
			loadEffectIcons();
		}
	}

	private void loadEffectIcons() {
		String effectIconFolder = EffectResourceManager.getInstance(this).getResourceDir();
		loadEffectIcon((SimpleDraweeView) findViewById(R.id.sd_effect1), effectIconFolder + "ic_effect_nomal.webp");
		loadEffectIcon((SimpleDraweeView) findViewById(R.id.sd_effect2), effectIconFolder + "ic_effect_repeat.webp");
		loadEffectIcon((SimpleDraweeView) findViewById(R.id.sd_effect3), effectIconFolder + "ic_effect_shine.webp");
		loadEffectIcon((SimpleDraweeView) findViewById(R.id.sd_effect4), effectIconFolder + "ic_effect_slow.webp");
	}

	private void loadEffectIcon(SimpleDraweeView view, String localPath) {
		// The icons are local files inside the resource folder, and animated images start playing
		// as soon as they load.
		Uri uri = Uri.parse("file://" + localPath);
		view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
	}

	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter("com.ss.android.essay.base.videoedit.shortvideo.effect");
		manager.registerReceiver(effectReceiver, filter);
	}
	
	private void loadCover() {
		Uri uri = Uri.parse("http://duihui.qiumibao.com/zuqiu/kaimushi.png");
		this.coverView.setImageURI(uri);
		coverView.setOnClickListener(new CoverClickListener(this));
	}

	final void startSynthesis() {
		startSynthetise();
		synthesize();
	}

	/**
	 * Both music previews are stopped before the native synthesis starts; the cover path is
	 * emptied when no overlay image was saved.
	 */
	private void synthesize() {
		this.stopMusicPlayer();
		this.stopAudioPlayer();
		String musicPath = "";
		if(!FileUtils.exists(coverPath)) {
			coverPath = "";
		}
		Synthetise(musicPath, coverPath);
	}

	private void setupStickers() {
		this.stickersLayout = (StickersFrameLayout) findViewById(R.id.video_edit_stickers_framelayout);
		this.stickersLayout.setStickerListener(this);
		strokeColorGroup.setOnCheckedChangeListener(new StrokeColorCheckedListener(this));
		this.topCoverLayout = (FrameLayout) this.findViewById(R.id.top_cover);
		this.bottomCoverLayout = (FrameLayout) this.findViewById(R.id.bottom_cover);
		// topOffset comes from setSurfaceView; when it is zero the top and bottom cover bands keep
		// their heights from the layout.
		if (topOffset > 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topCoverLayout.getLayoutParams();
			params.height = topOffset;
			topCoverLayout.setLayoutParams(params);
			params = (RelativeLayout.LayoutParams) bottomCoverLayout.getLayoutParams();
			params.height = topOffset;
			bottomCoverLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * Maps a sticker paint colour back to its radio button; a colour that matches none of the
	 * listed resources selects white.
	 */
	private void selectStrokeColor(int color) {
		int id = R.id.stroke_color_white;
		if (color == getResources().getColor(R.color.s8)) {
			id = R.id.stroke_color_white;
		} else if (color == getResources().getColor(R.color.s1)) {
			id = R.id.stroke_color_black;
		} else if (color == getResources().getColor(R.color.hs_s3)) {
			id = R.id.stroke_color_blue;
		} else if (color == getResources().getColor(R.color.hs_s6)) {
			id = R.id.stroke_color_green;
		} else if (color == getResources().getColor(R.color.hs_s4)) {
			id = R.id.stroke_color_yellow;
		} else if (color == getResources().getColor(R.color.hs_s22)) {
			id = R.id.stroke_color_orange;
		} else if (color == getResources().getColor(R.color.hs_s23)) {
			id = R.id.stroke_color_red;
		} else if (color == getResources().getColor(R.color.hs_s19)) {
			id = R.id.stroke_color_pink;
		} else if (color == getResources().getColor(R.color.hs_s21)) {
			id = R.id.stroke_color_purple;
		}
		strokeColorGroup.check(id);
	}

	/**
	 * In edit mode the colour picker replaces the settings panel and the action bar; leaving edit
	 * mode reverses both changes.
	 */
	void setEditMode(boolean edit) {
		this.setSettingVisible(!edit);
		this.strokeColorGroup.setVisibility(edit ? View.VISIBLE : View.INVISIBLE);
		this.actionBar.setVisibility(!edit ? View.VISIBLE : View.INVISIBLE);
	}

	void setStickersTouchable(boolean b) {
		if (stickersLayout != null) {
			stickersLayout.setTouchable(b);
		}
	}

	/**
	 * Creates an empty bubble sticker with 20 px padding on the top, left and right, turns on its
	 * move, up and down notifications so StickerActionListener can open the colour picker, and
	 * opens the text editor at once.
	 */
	final void addTextSticker() {
		StickerInfo info = new StickerInfo();
		info.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_text_background);
		info.text = "";
		info.padding.top = 20;
		info.padding.left = 20;
		info.padding.right = 20;
		AbsSticker bubbleTextSticker = stickersLayout.addSticker(AbsSticker.StickersType.TEXT_BUBBLE, info);
		bubbleTextSticker.setSelectedState(false);
		textSticker = bubbleTextSticker;
		bubbleTextSticker.setLostClickListener(new StickerLostClickListener(this,
				bubbleTextSticker));
		bubbleTextSticker.setMoveNotified(true);
		bubbleTextSticker.setUpNotified(true);
		bubbleTextSticker.setDwonNotified(true);
		bubbleTextSticker.setActionListener(stickerListener);
		openTextEditor("");
	}

	final void openPainter() {
		showPainter(1);
	}

	/**
	 * The sticker layer is flattened into a bitmap before its stickers are cleared, so the painter
	 * starts with the existing stickers drawn onto its canvas.
	 */
	private void showPainter(int mode) {
		setSettingVisible(false);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		canvasBitmap = captureView(stickersLayout);
		if (stickersLayout.getChildCount() > 0) {
			hadStickers = true;
		}
		stickersLayout.clearStickers();
		painterFragment = PainterFragment.newInstance(mode, canvasBitmap, brushSize, brushColor, topOffset);
		// The fragment sits on the back stack under "wb", the same name that dismissPanels pops
		// when it closes the painter.
		transaction.add(R.id.fl_painter_main_layout, painterFragment, "wb").addToBackStack("wb").commit();
		painterFragment.setActionListener(new PainterActionListener(this));
		painterFragment.setStateListener(new PainterStateListener(this));
	}

	/**
	 * Sticker touch is turned off while the filter panel is showing and back on when it hides; the
	 * volume and effect panels do the same.
	 */
	void setFilterVisible(boolean visible) {
		this.findViewById(R.id.ll_filter).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.ll_filter).bringToFront();
		setStickersTouchable(!visible);
	}

	void setVolumeVisible(boolean visible) {
		this.findViewById(R.id.ll_change_volume).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.ll_change_volume).bringToFront();
		setStickersTouchable(!visible);
	}

	private void initSeekBars() {
		videoVolumeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		musicVolumeSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		musicVolumeSeekBar.setOnSeekBarChangeListener(new MusicVolumeSeekBarListener(this));
		videoVolumeSeekBar.setOnSeekBarChangeListener(new VideoVolumeSeekBarListener(this));
	}

	/**
	 * The surface is scaled to the full screen width, so its height is screenWidth * videoHeight /
	 * videoWidth.
	 */
	@Override
	protected void setSurfaceView(SurfaceView view) {
		super.setSurfaceView(view);
		int height = UIUtils.getScreenHeight(this);
		int sH = (int) (((double) UIUtils.getScreenWidth(this) * videoHeight) / (double) videoWidth);
		Logger.i(TAG, "mVideoWidth=" + videoWidth + ", mVideoHeight "
				+ videoHeight + " last height " + sH);
		int top = 0;
		// The view is centred only when it leaves more than 74 dp free; e.g. on a 1080x1920 screen
		// a 720x720 clip gives 1080 px and a top of 420, while a 720x1280 clip fills the screen
		// with a top of 0.
		if (sH < height - UIUtils.dip2Px(this, 74.0F)) {
			top = (height - sH) / 2;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, sH);
		params.topMargin = top;
		this.topOffset = top;

		view.setLayoutParams(params);
		((LinearLayout) this.findViewById(R.id.ll_container)).addView(view);
		this.findViewById(R.id.scrollView1).setOnTouchListener(new ScrollTouchListener(this));
		this.findViewById(R.id.ll_filter).bringToFront();
		this.findViewById(R.id.ll_drag).bringToFront();
	}

	/**
	 * The player is set to null after it is released, so repeat calls, e.g. from both
	 * dismissPanels and synthesize, do nothing.
	 */
	final void stopAudioPlayer() {
		if (audioPlayer != null) {
			audioPlayer.stopAudio();
			audioPlayer.uninitAudioPlayerFS();
			audioPlayer = null;
		}
	}

	private void initFilters() {
		filterLayouts[0] = (RelativeLayout) findViewById(R.id.rl_1);
		filterLayouts[1] = (RelativeLayout) findViewById(R.id.rl_2);
		filterLayouts[2] = (RelativeLayout) findViewById(R.id.rl_3);
		filterLayouts[3] = (RelativeLayout) findViewById(R.id.rl_4);
		filterLayouts[4] = (RelativeLayout) findViewById(R.id.rl_5);
		filterLayouts[5] = (RelativeLayout) findViewById(R.id.rl_6);
		filterLayouts[6] = (RelativeLayout) findViewById(R.id.rl_7);
		
		// All seven filter tiles share this activity's onClick, which finds the tile's index by
		// view id.
		for (RelativeLayout l : filterLayouts) {
			l.setOnClickListener(this);
		}

		filterNameViews[0] = (TextView) findViewById(R.id.filterName1);
		filterNameViews[1] = (TextView) findViewById(R.id.filterName2);
		filterNameViews[2] = (TextView) findViewById(R.id.filterName3);
		filterNameViews[3] = (TextView) findViewById(R.id.filterName4);
		filterNameViews[4] = (TextView) findViewById(R.id.filterName5);
		filterNameViews[5] = (TextView) findViewById(R.id.filterName6);
		filterNameViews[6] = (TextView) findViewById(R.id.filterName7);

		filterBorders[0] = findViewById(R.id.border1);
		filterBorders[1] = findViewById(R.id.border2);
		filterBorders[2] = findViewById(R.id.border3);
		filterBorders[3] = findViewById(R.id.border4);
		filterBorders[4] = findViewById(R.id.border5);
		filterBorders[5] = findViewById(R.id.border6);
		filterBorders[6] = findViewById(R.id.border7);

		this.findViewById(R.id.iv_filter_next).setOnClickListener(new FilterNextClickListener(this));
		this.writerButton.setOnClickListener(new WriterClickListener(this));
		painterButton.setOnClickListener(new PainterClickListener(this));
		this.filterButton.setOnClickListener(new FilterClickListener(this));
		this.findViewById(R.id.iv_special_effect).setOnClickListener(new EffectButtonClickListener(this));
		changeVolumeButton.setOnClickListener(new VolumeClickListener(this));
		changeVolumeNextButton.setOnClickListener(new VolumeNextClickListener(this));
		cutMusicButton.setOnClickListener(new CutMusicClickListener(this));
		cutMusicNextButton.setOnClickListener(new CutMusicNextClickListener(this));
		effectNextButton.setOnClickListener(new EffectNextClickListener(this));
	}

	private void startBackgroundInit() {
		this.initThread = new Thread(new BackgroundInitRunnable(this));
		this.initThread.start();
	}

	final void startProcessing() {
		this.processDialog = ProcessingDialog.show(this, getString(R.string.process_video));
		processThread = new Thread(new ProcessRunnable(this));
		processThread.start();
	}

	/**
	 * Pairs with the registration in onStart.
	 */
	@Override
	protected void onStop() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.unregisterReceiver(effectReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (processDialog != null) {
			processDialog.dismiss();
			processDialog = null;
		}
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		// DestroyRunnable runs on its own thread so onDestroy does not wait for it; the native
		// manager is released straight after it is started.
		new Thread(new DestroyRunnable(this)).start();
		FFmpegManager2.getInstance().release();
		super.onDestroy();
		VideoProcessActivity.isRunning = false;
	}

	@Override
	public void onClick(View v) {
		// Views that are not filter tiles keep selected at -1, and tapping the filter already
		// selected changes nothing.
		int selected = -1;
		for (int i = 0; i < this.filterBorders.length; i++) {
			if (filterLayouts[i].getId() == v.getId()) {
				selected = i;
				break;
			}
		}
		if (selected != -1 && selected != this.selectedFilter) {
			for (int i = 0; i < filterBorders.length; i++) {
				filterNameViews[i].setTextColor(getResources().getColor(R.color.s8));
				filterBorders[i].setVisibility(View.GONE);
			}
			filterNameViews[selected].setTextColor(getResources().getColor(R.color.s4_base));
			filterBorders[selected].setVisibility(View.VISIBLE);
			if (selectedFilter != selected) {
				selectedFilter = selected;
				switchFilter(selected);
			}
		}
	}

	@Override
	public void OnPlayMovieVideo() {
		// Builds one image path in the work directory for each filter name except the last; the
		// entry at index 6 is passed on as its own path.
		String[] imagesFiles = new String[FilterResources.names.length -1];

		for (int i = 0; i < FilterResources.names.length -1; i++) {
			String name = FilterResources.names[i];
			FilterResources.init();
			imagesFiles[i] = workDir + name + FilterResources.suffix;
		}
		outputPath = ShortVideoPaths.createOutputPath();

		// With a WAV track the player thread gets mode 0 and offset 0; otherwise it gets the music
		// path with mode 1 and musicStart.
		if (!StringUtils.isEmpty(wavPath)) {
			super.startPlayThread(workDir, videoPath, reversePath, wavPath, 0, 0,
					outputPath, false,
					workDir
							+ FilterResources.names[6]
							+ FilterResources.suffix,
					imagesFiles);
		} else {
			super.startPlayThread(workDir, videoPath, reversePath, musicPath, 1, musicStart,
					outputPath, false,
					workDir
							+ FilterResources.names[6]
							+ FilterResources.suffix,
					imagesFiles);
		}

	}

	/**
	 * 关闭当前显示的设置面板
	 * @return 是否有面板被关闭
	 */
	private boolean dismissPanels() {
		// Panels are checked in a fixed order and only the first visible one is closed; the return
		// value tells onBackPressed whether anything was closed.
		boolean finish = true;
		if (findViewById(R.id.ll_drag).getVisibility() == View.VISIBLE) {
			setDragVisible(false);
			setVolumeVisible(false);
			setFilterVisible(false);
			setEffectVisible(false);
			setSettingVisible(true);
			this.stopMusicPlayer();
			// Closing the music drag panel clicks its next button, so the selected segment is
			// applied just as if the user had confirmed it.
			cutMusicNextButton.performClick();
		} else if (this.findViewById(R.id.ll_change_volume).getVisibility() == View.VISIBLE) {
			setDragVisible(false);
			setVolumeVisible(false);
			setFilterVisible(false);
			setEffectVisible(false);
			setSettingVisible(true);
			stopAudioPlayer();
			this.changeVolumeNextButton.performClick();
		} else if (this.findViewById(R.id.ll_filter).getVisibility() == View.VISIBLE) {
			setDragVisible(false);
			setVolumeVisible(false);
			setFilterVisible(false);
			setEffectVisible(false);
			setSettingVisible(true);
		} else if (this.findViewById(R.id.ll_change_effect).getVisibility() == View.VISIBLE) {
			setDragVisible(false);
			setVolumeVisible(false);
			setFilterVisible(false);
			setEffectVisible(false);
			setSettingVisible(true);
		} else if (painterFragment != null && painterFragment.isAdded()
				&& !painterFragment.isDetached() && !painterFragment.isRemoving()) {
			FragmentManager sfm = this.getSupportFragmentManager();
			// Pops the painter fragment, then puts its drawing behind the stickers as the layer
			// background so the drawing stays on screen.
			sfm.popBackStackImmediate("wb", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction ft = sfm.beginTransaction();
			ft.commit();
			Bitmap bitmap = painterFragment.getBitmap();
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				stickersLayout.setBackgroundDrawable(drawable);
			}
			setSettingVisible(true);
		} else {
			// Nothing was open, so onBackPressed goes on to finishEditing.
			finish = false;
		}

		return finish;
	}

	@Override
	public void onBackPressed() {
		if (!dismissPanels()) {
			finishEditing();
		}
	}

	@Override
	public void OnSynthetiseFinished(boolean success) {
		super.OnSynthetiseFinished(success);
		/* Update UI */
		this.pendingRefresh = true;
		if (isResumed) {
			// 上报数据
			if (this.composeStartTime != -1l) {
				long duration = System.currentTimeMillis() - this.composeStartTime;
				File f = new File(outputPath);
				long bytes = f.exists() ? f.length() : 0l;
				// Reports the output size in kilobytes per second: 2,048,000 bytes in 4000 ms
				// gives 2,048,000 * 1000 / (4000 * 1024) = 500.
				float speed = bytes * 1000.0F / (duration * 1024L);
				EssayMonitor.monitorDirectOnTimer("essay_video_edit", "speed_compose", speed);
				this.composeStartTime = -1l;
			}
			refreshUi();
			this.pendingRefresh = false;
		}
	}

	private void refreshUi() {
		// Posting to a view moves the refresh onto the UI thread, because this method can be
		// called from the synthesis callback.
		beautyButton.post(new SynthesisDoneRunnable(this));
	}

	final void finishEditing() {
		if(this.fromRecordFilter) {
			this.isFinishing = true;
			Intent data = new Intent();
			// Sends back the newly picked music when the user changed it, or else the path this
			// screen was started with.
			data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH", musicChanged ? musicUrl : musicPath);
			data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT", musicText);
			data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PIC", musicPicUrl);
			data.putExtra("show_cut", false);
			setResult(RESULT_OK, data);
			this.finish();
		} else {
			Intent intent = new Intent(this, UgcPublishEssayActivity.class);
			// The made video (Next) goes with it, scanned in as the system recorder's take is; back
			// makes none.
			if (FileUtils.exists(outputPath)) {
				intent.putExtra("file_path", outputPath);
				intent.putExtra("record_system", true);
				intent.putExtra("useVideoTool", useVideoTool);
			}
			startActivity(intent);
			this.isFinishing = true;
			this.finish();
		}
		this.deleteTempFiles();
	}

	/**
	 * Open panels are closed on pause unless the screen is already finishing; isResumed is cleared
	 * after the superclass call.
	 */
	@Override
	protected void onPause() {
		if (!isFinishing) {
			this.dismissPanels();
			Logger.e(TAG, "dismissSetting");
		}
		
		super.onPause();
		this.isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e(TAG, "onResume");
		this.isResumed = true;
		// Clears the flag set during an earlier exit, so pausing again closes open panels.
		this.isFinishing = false;
		if (pendingRefresh) {
			this.refreshUi();
			this.pendingRefresh = false;
		}
		/* 更新Touchable */
		if (needsTouchReset && this.stickersLayout != null) {
			this.stickersLayout.setTouchable(false);
			needsTouchReset = false;
		}
	}
	
	@Override
	public void OnResumeCallback() {
		super.OnResumeCallback();
		// playAfterPick is set when a long track opened the drag panel, so playback is toggled
		// again once the native resume callback runs.
		if (playAfterPick) {
			playPause();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch(motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = motionEvent.getRawX();
			touchDownCursorX = this.musicCursor.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves the cursor by the finger's travel since touch-down, then limits it so its
			// centre stays between the timeline start and the last spot where a video-length
			// segment still fits.
			float tmpX = motionEvent.getRawX() - touchDownX + touchDownCursorX;
			if(tmpX < (ktvView.getX() - musicCursor.getWidth() / 2)) {
				tmpX = ktvView.getX() - musicCursor.getWidth() / 2;
			}
			if (tmpX - ktvView.getX() + musicCursor.getWidth() / 2 >= (ktvView
					.getWidth() - this.getMusicWidth())) {
				tmpX = ktvView.getX()
						- this.musicCursor.getWidth()
						/ 2
						+ (ktvView.getWidth() - this.getMusicWidth());
			}
			if(tmpX < 0) {
				tmpX = 0;
			}
			this.musicCursor.animate().x(tmpX)
				.y(musicCursor.getY()).setDuration(0).start();
			updateMusicStartLabel();
			break;
		case MotionEvent.ACTION_UP:
			// Converts the cursor centre into milliseconds: with a 1000 px timeline and a 120000
			// ms track, a centre at 250 px sets the seek position to 30000.
			int tX = (int) (musicCursor.getX() - ktvView.getX() + musicCursor.getWidth() / 2);
			if(tX < 0) {
				tX = 0;
			}
			this.musicSeekPosition = (int) (1.0 * tX / ktvView.getWidth() * musicDuration);
			this.playMusicFromPosition();
			break;
		}
		return true;
	}
	
	final void setDragVisible(boolean edit) {
		this.findViewById(R.id.ll_drag).setVisibility(edit ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.ll_drag).bringToFront();
	}

	final void setEffectVisible(boolean visible) {
		this.findViewById(R.id.ll_change_effect).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.ll_change_effect).bringToFront();
		setStickersTouchable(!visible);
	}

	final void setSettingVisible(boolean visible) {
		this.findViewById(R.id.ll_setting).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.ll_setting).bringToFront();
		backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		backButton.bringToFront();
		nextContainer.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
		nextContainer.bringToFront();
	}

	private void updateMusicStartLabel() {
		// Cursor centre in pixels from the timeline's left edge; it moves the highlighted span and
		// its length is the video's share of the track.
		int start = (int) (musicCursor.getX() + musicCursor.getWidth() / 2 - ktvView
				.getX());
		ktvView.setStart(start);
		ktvView.setLength(this.getMusicWidth());
		ktvView.postInvalidate();
		Logger.e(TAG, "getMusicStartTime:" + this.getMusicStartTime());
		startTimeView.setText(formatTime(this.getMusicStartTime()));
	}

	/**
	 * Pixel width of a video-length stretch of music, e.g. 1000 * 15000 / 60000 = 250 px.
	 */
	private int getMusicWidth() {
		return (int) (1.0 * this.ktvView.getWidth() * videoDuration / musicDuration);
	}

	private int getMusicStartTime() {
		// Same pixel-to-time mapping as on touch release; a negative result is set to 0, and so is
		// a result past musicDuration.
		int ret = (int) ((1.0 * musicCursor.getX() - ktvView.getX() + musicCursor
				.getWidth() / 2) / ktvView.getWidth() * musicDuration);
		if (ret < 0) {
			ret = 0;
		}
		if (ret > musicDuration) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds and drops the hour field when it is
	 * zero: 75000 gives "01:15" and 3725000 gives "01:02:05".
	 */
	public static String formatTime(int milliSecond) {
		int tmp = milliSecond / 1000;
		int sec = tmp % 60;
		tmp /= 60;
		int hour = tmp / 60;
		int min = tmp % 60;
		if (hour == 0) {
			return String.format(Locale.CHINA, "%02d:%02d", min, sec);
		} else {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
		}
	}

	final void updateMusicCursor() {
		// The reverse of the touch mapping: 30000 ms on a 120000 ms track with a 1000 px timeline
		// puts the cursor centre at 250 px.
		int start = (int) (musicSeekPosition * 1.0 * ktvView.getWidth() / musicDuration);
		musicCursor.setX(ktvView.getX() + start - musicCursor.getWidth() / 2);
		ktvView.setStart(start);
		ktvView.setLength((int) (videoDuration * 1.0 * ktvView.getWidth() / musicDuration));
		ktvView.postInvalidate();
		startTimeView.setText(formatTime(musicSeekPosition));
	}

	private void initMusicTimeLabels() {
		// Shows the 60000 ms default length as "01:00" until a real track sets musicDuration.
		endTimeView.setText(formatTime(defaultMusicDuration));
		startTimeView.setText("00:00");
		// Posted so the timeline setup runs later on the UI thread, after the current setup code
		// returns.
		ktvView.post(new KtvViewInitRunnable(this));
	}

	/**
	 * Any earlier player is released first so only one exists; on success musicDuration and the
	 * end label are updated before playback starts at musicSeekPosition.
	 */
	final void startMusicPlayer() {
		if (musicPlayer != null) {
			if (musicPlayer.isPlaying()) {
				musicPlayer.pause();
			}
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
		musicPlayer = MediaPlayer.create(this, Uri.parse(musicUrl));
		// MediaPlayer.create returns null when the file can't be opened; musicDuration then keeps
		// its earlier value, which onActivityResult checks against 30 seconds.
		if (musicPlayer == null) {
			Logger.e(TAG, "打不开文件");
		} else {
			musicDuration = musicPlayer.getDuration();
			endTimeView.setText(formatTime(musicDuration));
			musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			musicPlayer.setDisplay(null);
			musicPlayer.seekTo(musicSeekPosition);
			musicPlayer.start();
			musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));
		}
	}

	final void playMusicFromPosition() {
		if (musicUrl != null && musicPlayer != null) {
			if (musicPlayer.isPlaying()) {
				musicPlayer.pause();
			}
			// Cancels the earlier preview stop so that only the stop for the newest seek fires.
			if (musicPreviewRunnable != null) {
				musicCursor.removeCallbacks(musicPreviewRunnable);
			}
			musicPreviewRunnable = new MusicPreviewRunnable(this);
			musicPlayer.seekTo(musicSeekPosition);
			// 只试听与视频等长的一段
			musicCursor.postDelayed(musicPreviewRunnable, videoDuration);
			musicPlayer.start();
			if (musicPlayer != null && musicPlayer.isPlaying()) {
				// Turns the percentage into a player gain, e.g. 50 becomes 0.5 on both channels.
				float volume = 1.0F * musicVolume / 100.0F;
				musicPlayer.setVolume(volume, volume);
			}
		}
	}

	/**
	 * Unlike startMusicPlayer this does not pause first; it stops, releases and sets the player to
	 * null, so repeat calls are harmless.
	 */
	final void stopMusicPlayer() {
		if (musicPlayer != null) {
			if (musicPlayer.isPlaying()) {
				musicPlayer.stop();
			}
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every result, so playback only toggles again after a new long-track pick.
		playAfterPick = false;
		if (resultCode == RESULT_OK && data != null
				&& data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH") != null) {
			Logger.e(TAG, "onActivityResult");
			musicChanged = true;
			String path = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH");
			String text = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT");
			if (!StringUtils.isEmpty(text)) {
				musicNameView.setText(text);
			} else {
				musicNameView.setText(R.string.music);
			}
			musicNameView.setSelected(true);
			String pic = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PIC");
			musicText = text;
			musicPicUrl = pic;
			if (!StringUtils.isEmpty(pic)) {
				Uri uri = Uri.parse(pic);
				coverView.setImageURI(uri);
			} else {
				coverView.setImageURI((Uri) null);
			}
			musicUrl = path;
			// A new track always starts at position 0 with full volume, and the volume slider is
			// moved to match.
			musicSeekPosition = 0;
			musicVolume = 100;
			musicVolumeSeekBar.setProgress(musicVolume);
			startMusicPlayer();
			// 音乐超过 30 秒时进入截取界面
			if (musicDuration > 30000) {
				needsTouchReset = true;
				setFilterVisible(false);
				setVolumeVisible(false);
				setSettingVisible(false);
				setDragVisible(true);
				updateMusicCursor();
				playAfterPick = true;
				playPause();
			} else {
				// Tracks of 30 seconds or less skip the drag panel, and the selection is confirmed
				// at once through the next button.
				cutMusicNextButton.performClick();
			}
		}
		// Request code 1 is the one openTextEditor passes to TextEditorActivity, so this branch
		// handles the text editor result.
		if (requestCode == 1) {
			setEditMode(false);
			String text;
			if (data == null) {
				text = "";
			} else {
				text = data.getStringExtra("text_editor_constants_extra_text");
			}
			// -923 表示没有返回编辑结果
			int index = data == null ? -923 : data.getIntExtra("text_editor_constants_extra_index", -923);
			// A bubble sticker that was empty when the editor opened and came back with no text is
			// removed from the layer.
			if (StringUtils.isEmpty(text) && selectedSticker != null && selectedSticker instanceof BubbleTextSticker
					&& StringUtils.isEmpty(((BubbleTextSticker) selectedSticker).getText())) {
				stickersLayout.removeView(selectedSticker);
			}
			// With a result, the text is applied, the sticker is shown again (openTextEditor hid
			// it) and the layer is saved as the cover image in the background.
			if (index != -923 && selectedSticker != null && selectedSticker instanceof BubbleTextSticker) {
				((BubbleTextSticker) selectedSticker).setText(text);
				selectedSticker.setIsEditable(false);
				selectedSticker.setHideBackground(true);
				selectedSticker.setVisibility(View.VISIBLE);
				saveBitmapAsync(PainterFragment.imageName);
			}
		}
	}

	private class StickerActionListener implements AbsSticker.ActionListener {

		@Override
		public void onMoved(AbsSticker s) {
			Logger.i(this.getClass().getName(), "moved action");
		}

		/**
		 * Lifting a finger on a text sticker makes it the current sticker and opens the colour
		 * picker set to its paint colour; only bubble stickers get this listener.
		 */
		@Override
		public void onUp(AbsSticker s) {
			Logger.i(this.getClass().getName(), "up action");
			textSticker = s;
			setEditMode(true);
			int color = ((BubbleTextSticker) s).getPaintColor();
			selectStrokeColor(color);
		}

		@Override
		public void onDown(AbsSticker s) {
			Logger.i(this.getClass().getName(), "down action");
		}
	}

	/**
	 * isSavingImage stays true from before the background save until its result is posted back on
	 * the UI thread.
	 */
	class SaveImageTask extends AsyncTask<String, Void, File> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isSavingImage = true;
		}

		@Override
		protected File doInBackground(String... params) {
			return saveToDirectory(params);
		}

		/**
		 * Writes under the painter image folder using the name passed to execute, which saveImage
		 * gives a ".png" ending.
		 */
		protected File saveToDirectory(String... params) {
			return saveImage(PainterFragment.imageDir, params[0]);
		}

		@Override
		protected void onPostExecute(File result) {
			onSaveFinished(result);
		}

		protected void onSaveFinished(File result) {
			super.onPostExecute(result);
			isSavingImage = false;
		}

	}

	@Override
	public void onStickerChanged(int state, AbsSticker s) {
		// State 2 reopens the editor with the sticker's text (the default title counts as empty),
		// state 3 leaves edit mode, and state 1 is ignored.
		if (1 != state) {
			if (2 == state) {
				BubbleTextSticker textSticker = (BubbleTextSticker) s;
				String currentText = textSticker.getText();
				String defaultText = getString(R.string.media_text_sticker_default_title);
				if (defaultText.equals(currentText)) {
					currentText = "";
				}
				openTextEditor(currentText);
			} else if (3 == state) {
				setEditMode(false);
			}
		}
	}

	public void openTextEditor(String text) {
		Logger.d(TAG, "toTextEditor" + text);
		// The selected sticker is saved before the selection is cleared, so onActivityResult knows
		// which sticker to update, and it is hidden while the editor is open.
		this.selectedSticker = stickersLayout.getSeletedStickers();
		stickersLayout.clearSelection();
		TextEditorActivity.start(this, null, 1, text, false, 0);
		if (selectedSticker != null) {
			selectedSticker.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Draws the whole view into a new ARGB_8888 bitmap of the same size; a view with zero width or
	 * height makes createBitmap throw.
	 */
	public Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * The crop spans the screen width and keeps the video's aspect ratio, e.g. a 1080 px screen
	 * and a 720x1280 clip give 1920; with no valid height it uses the full screen height.
	 */
	private void computeCropSize(int vw, int vh) {
		this.cropWidth = screenWidth;
		if (vh <= 0) {
			this.cropHeight = screenHeight;
		} else {
			this.cropHeight = (int) (screenWidth * vh / (vw * 1.0));
		}
	}

	// 裁剪区域超出屏幕时返回整张截图
	public Bitmap captureCrop(View view, int leftOffset, int topOffset,
			int targetW, int targetH) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		Bitmap ret = bitmap;
		if (targetW > 0 && targetH > 0 && leftOffset >= 0 && topOffset >= 0
				&& (leftOffset + targetW) <= screenWidth
				&& (topOffset + targetH) <= screenHeight) {
			ret = Bitmap.createBitmap(bitmap, leftOffset, topOffset, targetW,
					targetH);
			// createBitmap can return its source unchanged, so the full capture is only recycled
			// when a separate cropped bitmap was made.
			if (bitmap != null && !bitmap.equals(ret) && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return ret;
	}

	/**
	 * Runs the capture and file write off the UI thread, and only once the sticker layer exists.
	 */
	private void saveBitmapAsync(String fileName) {
		if (stickersLayout != null) {
			new SaveImageTask().execute(fileName);
		}
	}

	public File saveImage(String parentPath, String fileName) {
		return saveImage(parentPath, fileName, 80);
	}

	/**
	 * A name without ".png" gets the ending added; quality outside 1-100 falls back to 80, though
	 * the PNG format ignores the quality value.
	 */
	public File saveImage(String parentPath, String fileName, int quality) {
		if (!fileName.contains(".png")) {
			fileName += ".png";
		}
		Logger.d(TAG, "saveInOI: " + System.currentTimeMillis());
		Bitmap bitmap = captureCrop(stickersLayout, leftOffset, topOffset,
				cropWidth, cropHeight);
		Logger.d(TAG, "saveInOI: " + System.currentTimeMillis());
		File ret = null;
		try {
			File path = new File(parentPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			ret = new File(parentPath, fileName);
			// An existing file is deleted, and the output stream below creates it again, so each
			// save starts from an empty file.
			if (!ret.exists()) {
				ret.createNewFile();
			} else {
				ret.delete();
			}
			
			FileOutputStream fileOutputStream = new FileOutputStream(ret);
			Log.e(TAG, "saveInOI: " + System.currentTimeMillis());
			if (quality >= 1 && quality <= 100) {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
			}
			Logger.d(TAG, "saveInOI: " + System.currentTimeMillis());
			
			fileOutputStream.close();
			bitmap.recycle();
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
}
