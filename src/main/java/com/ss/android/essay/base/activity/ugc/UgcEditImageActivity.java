/*
 * Decodes an image named by intent extras and shows it in a rotatable view with cancel, rotate and
 * confirm buttons, for a caller waiting on a request code. start packs the source path,
 * destination directory, destination file name and source type into the intent. initContent then
 * calls loadImageFromIntent and only binds the views when a bitmap was decoded; otherwise it
 * toasts and finishes. A message with what 0 arriving through messageHandler dismisses any dialog,
 * returns RESULT_OK and closes the screen. onPause drops the dialog and onDestroy recycles the
 * bitmap.
 */
package com.ss.android.essay.base.activity.ugc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.HandlerCallback;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.essay.base.AppData;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.view.RotateImageView;

public class UgcEditImageActivity extends BaseActivity implements HandlerCallback {
	
	private static final String INTENT_ORIGIN_IMAGE_PATH = "intent_origin_image_path";
	private static final String INTENT_DESTIN_IMAGE_DIR = "intent_destin_image_dir";
	private static final String INTENT_DESTIN_IMAGE_NAME = "intent_destin_image_name";
	private static final String INTENT_DATA_TYPE = "intent_data_type";
	
	RotateImageView imageView;
	float rotation = 0f;
	AlertDialog dialog;
	
	AppData config;
	Bitmap bitmap;
	String destImageDir;
	String destImageName;
	
	private String originImagePath;
	
	//Message Handling
    WeakHandler messageHandler = new WeakHandler(this);

	/**
	 * The caller gets requestCode back in its onActivityResult; for example,
	 * UgcPublishEssayActivity passes 10002 and source type 1 with a plain file path.
	 */
	public static void start(Activity activity, int sourceType, String originImagePath, String destImageDir, String destImageName, int requestCode) {
		Intent intent = new Intent(activity, UgcEditImageActivity.class);
		intent.putExtra(INTENT_DATA_TYPE, sourceType);
		intent.putExtra(INTENT_ORIGIN_IMAGE_PATH, originImagePath);
		intent.putExtra(INTENT_DESTIN_IMAGE_DIR, destImageDir);
		intent.putExtra(INTENT_DESTIN_IMAGE_NAME, destImageName);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Succeeds only when all three strings are non-empty and decoding returns a bitmap. A source
	 * type other than 1 or 2 decodes nothing, so it fails. config is assigned only on success.
	 */
	private boolean loadImageFromIntent() {
		boolean success = false;
		Intent intent = this.getIntent();
		if (intent != null) {
			originImagePath = intent.getStringExtra(INTENT_ORIGIN_IMAGE_PATH);
			destImageDir = intent.getStringExtra(INTENT_DESTIN_IMAGE_DIR);
			destImageName = intent.getStringExtra(INTENT_DESTIN_IMAGE_NAME);
			// 2: origin path is a content uri, 1: origin path is a file path
			int sourceType = intent.getIntExtra(INTENT_DATA_TYPE, 2);
			if (!StringUtils.isEmpty(originImagePath) && !StringUtils.isEmpty(destImageDir) && !StringUtils.isEmpty(destImageName)) {
				if (2 == sourceType) {
					// Both decoders get the same limits of 800 and 2000, so content-uri and file
					// sources come out at comparable sizes.
					bitmap = BitmapUtils.decodeUri(getContentResolver(), Uri.parse(originImagePath), 800, 2000);
				} else if (1 == sourceType) {
					bitmap = BitmapUtils.decodeFile(originImagePath, 800, 2000);
				}
				if (bitmap != null) {
					config = AppData.getInstance();
					success = true;
				}
			}
		}
		return success;
	}
	
	private void bindViews() {
		imageView = (RotateImageView) this.findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
		//Cancel button
		this.findViewById(R.id.cancel_btn).setOnClickListener(new EditImageCancelListener(this));
		//Rotate button
		this.findViewById(R.id.rotate_btn).setOnClickListener(new EditImageRotateListener(this));
		//Confirm button
		this.findViewById(R.id.confirm_btn).setOnClickListener(new EditImageConfirmListener(this));
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive while isActive() reports false are dropped, so no result is set
		// after the screen has gone.
		if (!isActive()) {
			return;
		}
		
		switch (msg.what) {
		case 0:
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The publish screen treats any result other than RESULT_CANCELED for request 10002 as
			// a new image to pick up.
			this.setResult(RESULT_OK);
			this.finish();
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ugc_edit_image_activity;
	}

	@Override
	protected int getBackgroundColor() {
		return R.color.main_bg;
	}

	@Override
	protected int getNightBackgroundColor() {
		return R.color.main_bg_night;
	}

	@Override
	protected void initContent() {
		super.initContent();
		// On failure bindViews is skipped, so imageView stays null for the short time before
		// finish takes effect.
		if (!loadImageFromIntent()) {
    		ToastUtils.showToast(this, R.string.photo_error_no_photo);
    		this.finish();
    	} else {
    		bindViews();
    	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling after recycle keeps a second onDestroy pass from recycling the same bitmap
		// twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// handleMessage checks dialog for null, so a message that arrives after this dismissal
		// still sets the result and finishes.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}


}
