/*
 * Lets the user decorate the frames of a short video with text and image stickers, then exports
 * the result. loadFrames builds one Frame per half second of output from PNG files in the upload
 * cache directory and shows them in a horizontal strip, with the first one in the large preview.
 * When the user switches frames, selectFrame folds the sticker layer into the frame it leaves: it
 * stores the edit info and a composed bitmap on that frame, then loads the saved edit info of the
 * new frame. confirmEdit stores the current frame the same way and posts message 1. handleMessage
 * then collects the frame files and hands them to VideoExporter.
 */
package com.ss.android.essay.base.videoedit;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ss.android.common.util.ActivityHelper;
import com.ss.android.common.util.ImageEditListener;
import com.ss.android.common.util.LogUtils;
import com.ss.android.common.util.ResourceCache;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ThumbnailUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.export.VideoExporter;
import com.ss.android.essay.base.widget.StickerListener;
import com.ss.android.essay.base.widget.StickersFrameLayout;
import com.ss.android.essay.lib.media.chooser.ImageChooser;
import com.ss.android.essay.lib.stickers.AbsStickers;
import com.ss.android.essay.lib.stickers.StickerChangeListener;
import com.ss.android.essay.lib.stickers.StickerItem;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.essay.lib.stickers.TextSticker;
import com.ss.android.essay.lib.stickers.TextStickerData;
import com.ss.android.essay.lib.widgets.TwoWayView;
import com.ss.android.medialib.illustrator.stickers.TextEditorActivity;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.view.RotateImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends BaseActivity implements ImageEditListener {
    private RotateImageView contentImage;

    private TwoWayView frameListView;

    private View stickerListLayout;

    private TextView textStickerButton;
    private TextView imageStickerButton;
    private TextView editClearButton;
    private View closeButton;

    private TwoWayView stickerListView;

    private TextView backButton;

    private TextView confirmButton;

    /**
     * Overlay above contentImage that holds the stickers of the frame being edited; its edit info
     * is copied into and out of Frame objects as frames change.
     */
    StickersFrameLayout stickersFrameLayout;

    private FrameAdapter frameAdapter;

    private ImageChooser frameImageChooser;
    private ImageChooser contentImageChooser;
    private ImageChooser stickerImageChooser;
    private ImageChooser stickerTextChooser;

    /**
     * Set by showStickerBubbles or showStickerImages before either checks for an empty list, so it
     * reflects the last panel asked for even if that panel never opened.
     */
    StickerMode stickerType;

    private View editToolArea;

    private View switchLeftView;
    private View switchRightView;

    /**
     * Index into frames of the frame now in the preview; it starts at 0, matching the first frame
     * that loadFrames shows.
     */
    int currentIndex;

    /**
     * One list reused by both sticker panels; it is cleared and refilled each time a panel is
     * opened.
     */
    List stickerItems = new ArrayList();
    List frames = new ArrayList();

    String tmpUploadPath;
    String tmpOutputPath;

    /**
     * Sticker that was selected when the text editor was opened; onActivityResult writes the
     * edited text back into it.
     */
    private AbsStickers selectedStickers = null;

    private StickerListener stickerListener = new StickerListenerImpl(this);

    private String uploadDir;
    private long outputDuration;
    private int outputWidth;
    private int outputHeight;

    float frameSpacing;

    private View.OnClickListener clickListener = new ButtonClickListener(this);

    private StickerChangeListener stickerChangeListener = new StickerChangeListenerImpl(this);

    /**
     * Set by confirmEdit and consumed by handleMessage, so a message that arrives without a
     * pending save only resets the edit state.
     */
    private boolean isSaving;

    private ActivityHelper handler = new ActivityHelper(this);

    private AdapterView.OnItemClickListener frameItemClickListener = new FrameItemClickListener(this);

    private AdapterView.OnItemClickListener stickerItemClickListener = new StickerItemClickListener(this);

    /**
     * Captures the selection before clearing it, because clearSelection would otherwise lose the
     * sticker the result must update. The request code is 0 for a new text and 1 for an edit, and
     * onActivityResult branches on those values. Passing 0, 0 to overridePendingTransition turns
     * off the transition animation.
     */
    public void openTextEditor(String text, boolean newCreated) {
        this.selectedStickers = this.stickersFrameLayout.getSeletedStickers();
        this.stickersFrameLayout.clearSelection();
        TextEditorActivity.start(this, newCreated ? 0 : 1, text, 0);
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_edit_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.backButton = ((TextView) findViewById(R.id.back));
        this.confirmButton = ((TextView) findViewById(R.id.confirm));
        this.contentImage = ((RotateImageView) findViewById(R.id.content_image));
        this.frameListView = ((TwoWayView) findViewById(R.id.frame_list_view));
        this.stickerListView = ((TwoWayView) findViewById(R.id.sticker_list));
        this.frameListView.setHorizontalScrollBarEnabled(false);
        this.stickerListView.setHorizontalScrollBarEnabled(false);
        this.stickerListLayout = findViewById(R.id.sticker_list_layout);
        this.closeButton = findViewById(R.id.close);
        this.switchLeftView = findViewById(R.id.switch_left);
        this.switchRightView = findViewById(R.id.switch_right);
        this.switchLeftView.setOnClickListener(this.clickListener);
        this.switchRightView.setOnClickListener(this.clickListener);
        this.frameListView.setOnItemClickListener(this.frameItemClickListener);
        this.stickerListView.setOnItemClickListener(this.stickerItemClickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.confirmButton.setOnClickListener(this.clickListener);
        this.stickersFrameLayout = ((StickersFrameLayout) findViewById(R.id.stickers_framelayout));
        this.stickersFrameLayout.setStickerListener(this.stickerListener);

        this.textStickerButton = ((TextView) findViewById(R.id.text_sticker));
        this.imageStickerButton = ((TextView) findViewById(R.id.image_sticker));
        this.editClearButton = ((TextView) findViewById(R.id.edit_clear));
        this.editToolArea = findViewById(R.id.edit_tool_area);

        this.textStickerButton.setOnClickListener(this.clickListener);
        this.imageStickerButton.setOnClickListener(this.clickListener);
        this.editClearButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);

        // All working files sit in the app's external cache upload folder: the frame PNGs read by
        // loadFrames and the two temporary MP4 files used by the exporter.
        this.uploadDir = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + getPackageName() + "/cache/upload";
        this.tmpUploadPath = (this.uploadDir + "/" + "tmpupload.mp4");
        this.tmpOutputPath = (this.uploadDir + "/" + "tmpoutput.mp4");

        Intent intent = getIntent();
        this.outputDuration = intent.getLongExtra("output_duration", 0L);

        Resources resources = getResources();
        int frameWidth = resources.getDimensionPixelOffset(R.dimen.video_edit_frame_item_width);
        int frameHeight = resources.getDimensionPixelOffset(R.dimen.video_edit_frame_item_height);
        int stickerWidth = resources.getDimensionPixelOffset(R.dimen.video_edit_sticker_item_size);
        // Heap limit in kilobytes; each image chooser is given an eighth of this figure.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024L);

        this.frameImageChooser = new ImageChooser(this, new ResourceCache(), maxSize / 8, 100, 3, frameWidth, frameHeight);
        this.stickerImageChooser = new ImageChooser(this, new ResourceCache(), maxSize / 8, 36, 3, stickerWidth, stickerWidth);
        this.stickerTextChooser = new ImageChooser(this, new ResourceCache(), maxSize / 8, 36, 3, getResources().getDisplayMetrics().widthPixels, stickerWidth);

        int availableHeight = computeAvailableHeight();
        // The preview is decoded at twice the screen width and twice the free height, so it still
        // looks sharp when the user scales it up.
        this.contentImageChooser = new ImageChooser(this, new ResourceCache(), maxSize / 8, 6, 3, getResources().getDisplayMetrics().widthPixels * 2, availableHeight * 2);

        // Missing extras fall back to a 480 by 720 output size, and a missing duration gives 0,
        // which yields no frames.
        this.outputWidth = intent.getIntExtra("output_width", 480);
        this.outputHeight = intent.getIntExtra("output_height", 720);

        this.frameSpacing = VideoUtils.getFrameSpacing(2);

        loadFrames(availableHeight);

        // StickerManager is a shared singleton, so it is cleared here and in onDestroy to keep
        // stickers from an earlier editing session out of this one.
        StickerManager.getInstance().clear();
    }

    @Override
    protected void onDestroy() {
        StickerManager.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Height left for the preview once the status bar, title bar, frame strip and tool bar are
     * taken away; for example 1920 - 60 - 120 - 200 - 100 gives 1440 pixels.
     */
    private int computeAvailableHeight() {
        int screenHeight = ToastUtils.getScreenHeight(this);
        int statusBarHeight = ToastUtils.getStatusBarHeight(this);
        Resources resources = getResources();
        int titleHeight = resources.getDimensionPixelOffset(R.dimen.video_edit_title_bar_height);
        int frameListHeight = resources.getDimensionPixelOffset(R.dimen.video_edit_frame_list_height);
        int toolbarHeight = resources.getDimensionPixelOffset(R.dimen.video_edit_tool_bar_height);

        return screenHeight - statusBarHeight - titleHeight - frameListHeight - toolbarHeight;
    }

    /**
     * Selecting the frame already shown returns at once, so the sticker layer is not saved twice.
     * Otherwise the layer is folded into the frame being left before the new frame's image and
     * edit info are loaded.
     */
    void selectFrame(int frameIndex) {
        if (currentIndex == frameIndex) {
            return;
        }
        int lastIndex = currentIndex;
        currentIndex = frameIndex;

        Frame lastFrame = (Frame) frames.get(lastIndex);
        Frame currentFrame = (Frame) frames.get(frameIndex);

        String lastImagePath = lastFrame.getImagePath();

        String lastCachePath = lastFrame.getCachePath();
        // When the layer has stickers, they are copied into the old frame and rendered into a
        // cached image for the strip. When it has none, the old frame's edit info and cached file
        // are cleared so the strip shows the plain frame again.
        if (this.stickersFrameLayout.hasEditInfo()) {
            lastFrame.setEditInfo(this.stickersFrameLayout.getEditInfo());

            // Must run while contentImage still shows the old frame, because saveStickerBitmap
            // renders from the preview's current bitmap.
            lastFrame.setCachePath(saveStickerBitmap(lastImagePath, null));

            this.stickersFrameLayout.resetEditState();

            this.frameAdapter.notifyDataSetChanged();
        } else {
            lastFrame.getEditInfo().clear();
            File file = new File(lastCachePath);
            if (file.exists()) {
                file.delete();
            }

            lastFrame.setCachePath("");

            this.frameAdapter.notifyDataSetChanged();
        }
        String imagePath = currentFrame.getImagePath();
        this.contentImageChooser.loadImage(this.contentImage, imagePath, imagePath, false);

        Frame currentFrame3 = (Frame) this.frames.get(frameIndex);

        // Loads the new frame's saved stickers into the overlay; a frame that was never edited
        // brings in whatever edit info it holds by default.
        this.stickersFrameLayout.setEditInfo(currentFrame3.getEditInfo());
        this.currentIndex = frameIndex;
        this.frameListView.setSelection(frameIndex);
        this.frameAdapter.setSelected(frameIndex);

        this.frameAdapter.notifyDataSetChanged();
    }

    /**
     * Renders stickers onto the preview bitmap and writes the result to a path derived from the
     * source image. The image rectangle's left and top place the stickers relative to the picture.
     * The factor 1 / scale maps screen coordinates back to bitmap pixels; for example, a preview
     * shown at scale 0.5 gives a factor of 2. The composed bitmap is recycled once it is saved,
     * and only the file path is returned.
     */
    private String saveStickerBitmap(String sourcePath, AbsStickers stickers) {
        String cachePath = VideoUtils.getOutputPath(sourcePath);
        Bitmap rotateBitmap = this.contentImage.getCurrentRotateBitmap();
        float f = 1.0f / this.contentImage.getScale();
        RectF rect = this.contentImage.getRotateImageRect();
        Bitmap composedBitmap = this.stickersFrameLayout.composeStickers(rotateBitmap, stickers, (int) rect.left, (int) rect.top, f);
        ThumbnailUtils.saveBitmap(composedBitmap, cachePath);
        if ((composedBitmap != null) && (!composedBitmap.isRecycled())) {
            composedBitmap.recycle();
        }
        return cachePath;
    }

    /**
     * At the first frame the index stays at 0, so selectFrame sees no change and returns without
     * doing anything.
     */
    final void selectPreviousFrame() {
        int index = this.currentIndex - 1;
        if (index < 0) {
            index = this.currentIndex;
        }
        selectFrame(index);
        this.frameListView.setSelection(this.currentIndex);
    }

    /**
     * At the last frame the index stays unchanged, so selectFrame sees no change and returns
     * without doing anything.
     */
    final void selectNextFrame() {
        int nextFrameIndex = this.currentIndex + 1;
        if (nextFrameIndex < this.frameAdapter.getCount()) {
            nextFrameIndex = this.currentIndex + 1;
        } else {
            nextFrameIndex = this.currentIndex;
        }
        selectFrame(nextFrameIndex);
        this.frameListView.setSelection(this.currentIndex);
    }

    final void hideStickerList() {
        this.stickerListLayout.setVisibility(View.INVISIBLE);
        this.editToolArea.setVisibility(View.VISIBLE);
    }

    /**
     * Frame count is two per second of output, rounded. For example, 3500 ms gives 7000 / 1000 =
     * 7.0, so files frame_1.png through frame_7.png are expected, numbered from 1.
     */
    private void loadFrames(int frameHeight) {
        File frameDir = new File(this.uploadDir);
        // two frames per second of output
        long count = Math.round(this.outputDuration * 2L / 1000.0F);
        for (int i = 1; i <= count; i++) {
            Frame frame = new Frame();
            String path = String.format(frameDir.getAbsoluteFile() + File.separator + "frame_%d.png", new Object[]{Integer.valueOf(i)});
            frame.setImagePath(path);
            frame.setCachePath("");
            this.frames.add(frame);
        }
        this.frameAdapter = new FrameAdapter(this, this.frameImageChooser, frameHeight);
        this.frameAdapter.setSize(this.outputWidth, this.outputHeight);
        this.frameAdapter.setFrames(this.frames);
        this.frameListView.setAdapter(this.frameAdapter);
        // With no frames the strip is empty and nothing is loaded into the preview.
        if ((this.frames == null) || (this.frames.isEmpty())) {
            return;
        }
        Frame firstFrame = (Frame) this.frames.get(0);
        String imagePath = firstFrame.getImagePath();
        this.contentImageChooser.loadImage(this.contentImage, imagePath, imagePath, false);
    }

    /**
     * Returns before changing any view when the provider has no text stickers, so the panel stays
     * hidden. The text chooser uses the full screen width for its thumbnails.
     */
    final void showStickerBubbles() {
        this.stickerType = StickerMode.STICKER_BUBBLE_TYPE;
        List stickerList = StickerProvider.getInstance().getTextStickers();
        if ((stickerList == null) || (stickerList.isEmpty())) {
            return;
        }
        this.stickerItems.clear();
        this.stickerItems.addAll(stickerList);
        StickerAdapter stickerAdapter = new StickerAdapter(this, this.stickerTextChooser);
        stickerAdapter.setStickers(this.stickerItems);
        this.stickerListView.setAdapter(stickerAdapter);
        this.stickerListLayout.setVisibility(View.VISIBLE);
        this.editToolArea.setVisibility(View.INVISIBLE);
    }

    final void showStickerActionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.video_sticker_copy_action_dialog));
        builder.setItems(R.array.video_edit_del_actions, new ActionDialogListener(this));
        builder.create().show();
    }

    /**
     * Clears the stored stickers on every frame and empties StickerManager, so stickers already
     * spread across frames are dropped too.
     */
    final void clearAllStickers() {
        List<Frame> currentFrames = this.frames;
        for (Frame frame : currentFrames) {
            frame.clearEditInfo();
            this.stickersFrameLayout.resetEditState();
            this.frameAdapter.notifyDataSetChanged();
        }
        StickerManager.getInstance().clear();
    }

    /**
     * Only the current frame and the overlay are reset; StickerManager registrations are left
     * untouched.
     */
    final void clearCurrentStickers() {
        Frame frame = (Frame) this.frames.get(this.currentIndex);
        frame.clearEditInfo();
        this.stickersFrameLayout.resetEditState();
        this.frameAdapter.notifyDataSetChanged();
    }

    /**
     * The current frame keeps the original item, and every other frame gets its own copy. All of
     * them share one StickerPosition that spans time 0 to the duration and frame indices 0 to size
     * - 1. The duration is whole seconds plus one: outputDuration / 1000 is integer division, so
     * 3500 ms becomes 3 before it is rounded, and the result is then increased by 1.0.
     */
    final void applyStickerToAllFrames(Frame currentFrame, StickerItem stickerItem, AbsStickers currentSticker) {
        String imagePath = currentFrame.getImagePath();
        imagePath = saveStickerBitmap(imagePath, currentSticker);
        float duration = VideoUtils.roundSeconds(this.outputDuration / 1000L, 1) + 1.0F;
        StickerPosition position = new StickerPosition(imagePath, 0.0f, duration, 0, this.frames.size() - 1);
        List<Frame> frames = this.frames;
        for (Frame frame : frames) {
            StickerItem newItem;
            // Identity comparison, so only the Frame object passed in keeps the original item.
            if (frame == currentFrame) {
                newItem = stickerItem;
            } else {
                newItem = stickerItem.copy();
                frame.setStickerItem(newItem);
            }
            // Each copy needs its own change listener, because copy() is not relied on to carry it
            // over.
            newItem.setChangeListener(this.stickerChangeListener);
            StickerManager.getInstance().addSticker(newItem, position);
        }
        this.frameAdapter.notifyDataSetChanged();
    }

    /**
     * Covers the current frame and the one after it. With a spacing of 0.5 and current index 3,
     * the time range is 1.5 to 2.5 and frames 3 and 4 are covered. On the last frame there is no
     * following frame, so the call only logs and returns.
     */
    final void applyStickerToNearbyFrames(Frame currentFrame, StickerItem stickerItem, AbsStickers currentSticker) {
        if (currentIndex + 1 >= frameAdapter.getCount()) {
            LogUtils.log("VideoEditActivity", "this is the last frame");
            return;
        }
        String path = saveStickerBitmap(currentFrame.getImagePath(), currentSticker);
        float start = frameSpacing * currentIndex;
        float end = frameSpacing * (currentIndex + 2);
        StickerPosition position = new StickerPosition(path, start, end, currentIndex, currentIndex + 1);
        int index = currentIndex;
        for (; index <= currentIndex + 1; index++) {
            Frame frame = (Frame) frames.get(index);
            StickerItem newItem = null;
            if (frame == currentFrame) {
                newItem = stickerItem;
            } else {
                newItem = stickerItem.copy();
                frame.setStickerItem(newItem);
            }
            newItem.setChangeListener(stickerChangeListener);
            StickerManager.getInstance().addSticker(newItem, position);
        }
        frameAdapter.notifyDataSetChanged();
    }

    /**
     * Like showStickerBubbles, but the panel is made visible before the adapter is filled, and the
     * image chooser uses square thumbnails.
     */
    final void showStickerImages() {
        this.stickerType = StickerMode.STICKER_IMAGE_TYPE;
        List stickers = StickerProvider.getInstance().getImageStickers();
        if ((stickers == null) || (stickers.isEmpty())) {
            return;
        }
        this.stickerListLayout.setVisibility(View.VISIBLE);
        this.editToolArea.setVisibility(View.INVISIBLE);
        StickerAdapter stickerAdapter = new StickerAdapter(this, this.stickerImageChooser);
        this.stickerItems.clear();
        this.stickerItems.addAll(stickers);
        stickerAdapter.setStickers(this.stickerItems);
        this.stickerListView.setAdapter(stickerAdapter);
    }

    final void closeActivity() {
        finish();
    }

    /**
     * Stores the current frame's state in the same way selectFrame stores the frame it leaves. The
     * file is deleted only when a cache path is set. The export itself is deferred to
     * handleMessage through message 1.
     */
    final void confirmEdit() {
        this.isSaving = true;
        Frame currentFrame = (Frame) this.frames.get(this.currentIndex);
        if (this.stickersFrameLayout.hasEditInfo()) {
            String outputFilePath = this.saveStickerBitmap(currentFrame.getImagePath(), null);
            currentFrame.setEditInfo(this.stickersFrameLayout.getEditInfo());
            currentFrame.setCachePath(outputFilePath);
        } else {
            currentFrame.getEditInfo().clear();
            if (StringUtils.hasText(currentFrame.getCachePath())) {
                File file = new File(currentFrame.getCachePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            currentFrame.setCachePath("");
        }
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, after confirmEdit has already copied the overlay's state into
        // the current frame.
        this.stickersFrameLayout.resetEditState();
        if (this.isSaving) {
            ExportProgressDialog progressDialog = new ExportProgressDialog(this, R.style.video_progress_dialog);
            int size = getResources().getDimensionPixelOffset(R.dimen.video_progress_dialog_size);
            progressDialog.setSize(size, size);
            progressDialog.show();
            // Cleared before the export starts, so a second message cannot start another export.
            this.isSaving = false;
            List frameFiles = new ArrayList();
            List srcFiles = new ArrayList();
            // Fills two lists from the frames, using the upload folder and a rate of two frames
            // per second: frameFiles for the joined input string and srcFiles passed to the
            // exporter separately.
            VideoUtils.collectFrameFiles(this.frames, this.uploadDir, 2, frameFiles, srcFiles);
            int count = frameFiles.size();
            StringBuffer inputFiles = new StringBuffer();
            // Entries are joined with no separator, so each entry must carry any delimiter the
            // exporter expects.
            for (int i = 0; i < count; i++) {
                inputFiles.append((String) frameFiles.get(i));
            }
            // Start time handed to ExportListener along with the dialog it is meant to update.
            long startTime = System.currentTimeMillis();
            VideoExporter exporter = new VideoExporter();
            exporter.export(srcFiles, this.tmpUploadPath, this.tmpOutputPath, inputFiles.toString(), new ExportListener(this, progressDialog, startTime));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor or a result without data leaves the stickers as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 0) {
            // A new text sticker is added only when the returned text is not empty.
            String text = data.getStringExtra("text_editor_constants_extra_text");
            if (StringUtils.hasText(text)) {
                TextStickerData stickerData = new TextStickerData();
                stickerData.editable = true;
                stickerData.text = text;
                stickersFrameLayout.addSticker(StickerType.TEXT, stickerData);
            }
        } else if (requestCode == 1) {
            String text = data.getStringExtra("text_editor_constants_extra_text");
            // -923 marks a missing index. The text is applied only when an index came back and the
            // sticker captured in openTextEditor is a TextSticker.
            int index = data.getIntExtra("text_editor_constants_extra_index", -923);
            if (index != -923 && selectedStickers != null && selectedStickers instanceof TextSticker) {
                ((TextSticker) selectedStickers).setText(text);
            }
        }
    }
}
