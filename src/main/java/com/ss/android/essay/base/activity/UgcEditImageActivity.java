/*
 * Shows one picture so the user can edit it, either a decoded bitmap or a GIF, and hands a result
 * back to the caller. The static starters pack the source path, output folder, output name and GIF
 * flag into the intent, and init reads them back through loadImageArgs before any view is bound.
 * Text stickers go through a separate editor screen, and onActivityResult applies what it returns.
 * Confirming ends in handleMessage, which builds the result from the same path fields and sticker
 * flags.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.common.util.ActivityHelper;
import com.ss.android.common.util.ImageEditListener;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ThumbnailUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.data.AppSettings;
import com.ss.android.essay.base.widget.StickersFrameLayout;
import com.ss.android.essay.lib.stickers.AbsStickers;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.essay.lib.stickers.TextSticker;
import com.ss.android.essay.lib.stickers.TextStickerData;
import com.ss.android.medialib.illustrator.stickers.TextEditorActivity;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.view.RotateImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Lets the user edit a picture before it is used and returns RESULT_OK with the written picture
 * and two flags saying whether image or text stickers were added. GIFs are shown for viewing only, with rotate and
 * sticker controls hidden.
 */
public class UgcEditImageActivity extends BaseActivity implements ImageEditListener {

    /**
     * The four extra keys must match the ones loadImageArgs reads. The result goes to the calling
     * activity's onActivityResult under requestCode.
     */
    public static void start(Activity context, String imagePath, String outDir, String fileName, boolean isGif, int requestCode) {
        Intent intent = new Intent(context, UgcEditImageActivity.class);
        intent.putExtra("origin_image_path", imagePath);
        intent.putExtra("destin_image_dir", outDir);
        intent.putExtra("destin_image_name", fileName);
        intent.putExtra("is_gif", isGif);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as start, but the fragment launches the intent, so the result arrives in that
     * fragment's onActivityResult rather than the activity's.
     */
    public static void startFromFragment(Activity context, Fragment fragment, String imagePath, String outDir, String fileName, boolean isGif, int requestCode) {
        Intent intent = new Intent(context, UgcEditImageActivity.class);
        intent.putExtra("origin_image_path", imagePath);
        intent.putExtra("destin_image_dir", outDir);
        intent.putExtra("destin_image_name", fileName);
        intent.putExtra("is_gif", isGif);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Assigned only after the image has loaded, so it stays null when init finishes early.
     */
    AppSettings settings;
    RotateImageView imageView;
    StickersFrameLayout stickersLayout;
    private Bitmap bitmap;
    private GifDrawable gifDrawable;
    AlertDialog dialog;
    String imagePath;
    String destDir;
    String destName;
    boolean isGif;
    /**
     * Holds the sticker that was selected when the text editor opened, so an edit result can be
     * applied to it after the layout's selection has been cleared.
     */
    private AbsStickers selectedSticker = null;
    /**
     * Both flags start false and are only read when buildResultIntent copies them into the result.
     */
    boolean hasImageStickers = false;
    boolean hasTextStickers = false;
    float rotation = 0f;
    ActivityHelper activityHelper = new ActivityHelper(this);

    /**
     * The selection is captured before clearSelection, which would otherwise lose it. The request
     * code is 0 when autoFreeze is true and 1 otherwise: on return, 0 adds a new text sticker and
     * 1 edits selectedSticker. overridePendingTransition(0, 0) opens the editor without a
     * transition animation.
     */
    public void openTextEditor(String text, boolean autoFreeze) {
        selectedSticker = stickersLayout.getSeletedStickers();
        stickersLayout.clearSelection();
        TextEditorActivity.start(this, autoFreeze ? 0 : 1, text, 0);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor, or a result with no data, leaves the stickers unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == 0) {
                    String text = data.getStringExtra("text_editor_constants_extra_text");
                    // An empty text from the new-sticker path adds nothing.
                    if (!StringUtils.isEmpty(text)) {
                        TextStickerData dat = new TextStickerData();
                        dat.text = text;
                        stickersLayout.addSticker(StickerType.TEXT, dat);
                        // The listener is set again after every added sticker.
                        stickersLayout.setStickerListener(new EditImageStickerListener(this));
                    }
                } else if (requestCode == 1) {
                    String text = data.getStringExtra("text_editor_constants_extra_text");
                    // -923 marks a result without a sticker index
                    int index = data.getIntExtra("text_editor_constants_extra_index",
                            -923);
                    // A result without an index changes nothing, even if it carries text.
                    if (index != -923) {
                        // Only a text sticker can take edited text. A missing or non-text
                        // selection ignores the result.
                        if (selectedSticker != null
                                && selectedSticker instanceof TextSticker) {
                            // Clearing the text deletes the sticker and drops the reference, so a
                            // later edit result cannot reach a sticker that is no longer shown.
                            if (StringUtils.isEmpty(text)) {
                                stickersLayout.removeView(selectedSticker);
                                selectedSticker = null;
                            } else
                                ((TextSticker) selectedSticker).setText(text, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getDayBgColor() {
        return R.color.main_bg;
    }

    @Override
    protected int getNightBgColor() {
        return R.color.main_bg_night;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ugc_edit_image_activity;
    }

    @Override
    protected void init() {
        // Returning right after finish keeps bindViews from running with a null bitmap or GIF.
        super.init();
        if (!loadImageArgs()) {
            ToastUtils.showToast(this, R.string.photo_error_no_photo);
            finish();
            return;
        }
        bindViews();
    }

    /**
     * Returns true only when all three strings are non-empty and the image loads. For a GIF that
     * means the GifDrawable opens without IOException, and for a still image that
     * ThumbnailUtils.decodeBitmap, given 800 and 1600 with ARGB_8888, returns non-null. A missing
     * intent, any empty string or a failed decode returns false.
     */
    private boolean loadImageArgs() {
        boolean ret = false;
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("origin_image_path");
            destDir = intent.getStringExtra("destin_image_dir");
            destName = intent
                    .getStringExtra("destin_image_name");
            isGif = intent.getBooleanExtra("is_gif", false);
            if (!StringUtils.isEmpty(imagePath)
                    && !StringUtils.isEmpty(destDir)
                    && !StringUtils.isEmpty(destName)) {
                if (isGif) {
                    try {
                        gifDrawable = new GifDrawable(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return ret;
                    }
                } else {
                    bitmap = ThumbnailUtils.decodeBitmap(imagePath,
                            800, 1600, Bitmap.Config.ARGB_8888);
                    if (bitmap == null) {
                        return ret;
                    }
                }
                // Reached only on success, so settings is set only when the image is usable.
                settings = AppSettings
                        .getInstance();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Every click listener receives this activity and acts on it. The listeners are attached
     * before the GIF check, so hidden buttons still have theirs.
     */
    private void bindViews() {
        imageView = (RotateImageView) findViewById(R.id.image);
        stickersLayout = (StickersFrameLayout)
                findViewById(R.id.stickers_framelayout);
        findViewById(R.id.cancel_btn).setOnClickListener(
                new EditImageCancelListener(this));
        View rotateBtnWrapper = findViewById(R.id.rotate_btn_wrapper);
        rotateBtnWrapper
                .setOnClickListener(new EditImageRotateListener(this));
        findViewById(R.id.confirm_btn).setOnClickListener(
                new EditImageConfirmListener(this));
        View imageStickersBtnWrapper = findViewById(
                R.id.image_stickers_btn_wrapper);
        imageStickersBtnWrapper
                .setOnClickListener(new EditImageStickersListener(this));
        View textStickersBtnWrapper = findViewById(
                R.id.text_stickers_btn_wrapper);
        textStickersBtnWrapper
                .setOnClickListener(new EditTextStickersListener(this));

        // For a GIF the rotate and both sticker buttons become INVISIBLE, which keeps their layout
        // space. The drawable is shown with FIT_CENTER instead of setImageBitmap.
        if (isGif) {
            rotateBtnWrapper.setVisibility(View.INVISIBLE);
            imageStickersBtnWrapper.setVisibility(View.INVISIBLE);
            textStickersBtnWrapper.setVisibility(View.INVISIBLE);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(gifDrawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps recycle from running twice, and clearing the field drops the
        // reference.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field after dismissing means handleMessage will not try to dismiss the same
        // dialog again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing happens while isViewValid() reports false.
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            // Message 0 closes any open dialog, sets RESULT_OK with the result extras and
            // finishes. Any other message is ignored.
            case 0:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                setResult(RESULT_OK, buildResultIntent());
                finish();
                break;
        }
    }

    /**
     * The result carries the edited picture's source and the written file (the caller's media
     * scan puts the one in the other's place) and the two sticker flags.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("intent_result_edit_path", imagePath);
        // For example, destDir "/sdcard/out" and destName "a.jpg" give "/sdcard/out/a.jpg".
        intent.putExtra("intent_result_final_path", new File(destDir, destName).getPath());
        intent.putExtra("intent_result_has_image_stickers",
                hasImageStickers);
        intent.putExtra("intent_result_has_text_stickers", hasTextStickers);
        return intent;
    }
}
