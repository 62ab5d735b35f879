/*
 * Lets the user write a text post of up to 300 characters, attach one image or one video, and hand
 * the result to the SdkPublishActivity superclass for publishing. initContent runs initArgs, which
 * reads the topic, category and activity id from the intent and sets up settings and the external
 * cache folder. It then runs bindViews, which restores the saved draft and any staged attachment.
 * Media from the chooser, camera, recorder and preview screens arrives in onActivityResult and is
 * staged under fixed file names in that cache folder, where a file's existence alone marks it as
 * attached; staging an image deletes the video and the reverse. The Essay rules from EssayStore,
 * taken from the activity or else the category, decide which media may be picked and whether
 * submit calls startPublish.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.BitmapLoader;
import com.ss.android.common.util.GifFileUtils;
import com.ss.android.common.util.ImageThumbnailLoader;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.essay.base.ActivityDelegate;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.RoundedBitmapUtils;
import com.ss.android.essay.base.app.ActivityInfoProvider;
import com.ss.android.essay.base.app.AppSettings;
import com.ss.android.essay.base.app.ChooseDialog;
import com.ss.android.essay.base.app.EssayStore;
import com.ss.android.essay.base.media.VideoDurationUtils;
import com.ss.android.essay.base.model.ActivityInfo;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.widget.ConfirmDownloadDialog;
import com.ss.android.essay.base.widget.DownloadProgressDialog;
import com.ss.android.essay.lib.media.chooser.MediaChooser;
import com.ss.android.newmedia.MediaPicker;
import com.ss.android.sdk.activity.publish.SdkPublishActivity;

import java.io.File;

public class UgcPublishEssayActivity extends SdkPublishActivity {

    /**
     * Entries are tested as prefixes by matchVideoExtension in array order, and the entry that
     * matches is passed on as the file extension for the preview screen.
     */
    private static final String[] videoExtensions = new String[]{
            "mp4", // MPEG-4
            "mpeg", // MPEG1/2
            "3gp", // 3GPP
            "avi" // AVI
    };

    /**
     * Opens the screen with no extras, so initArgs falls back to a category of -1 and an activity
     * id of -1, which makes hasActivityId false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both extras are read back in initArgs: the topic is appended to the restored draft text, and
     * the id selects the activity rules used by the upload and submit checks.
     */
    public static void startWithTopic(Context context, long activityId, String topic) {
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        intent.putExtra("topic_string", topic);
        intent.putExtra("activity_id", activityId);
        context.startActivity(intent);
    }

    /**
     * Only the category extra is set, so the activity id stays -1 and submit uses the category's
     * own rules.
     */
    public static void startWithCategory(Context context, int categoryId) {
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    private String topic;
    /**
     * -1 means no category was given; EssayStore is still asked for it, and a null answer makes
     * the media checks allow everything.
     */
    private int categoryId = -1;
    /**
     * Read from the intent with -1 as the fallback; any value of 0 or more counts as an activity
     * in hasActivityId.
     */
    private long activityId;
    EditText inputText;
    private TextView limitView;
    private View dummyFocusView;
    private AppSettings settings;
    private InputMethodManager inputMethodManager;
    private ImageView uploadView;
    private ImageView deleteView;
    private String cacheDir;
    private String imageName;
    private String videoName;
    /**
     * True until the first onResume, which then decides once whether the input keeps focus;
     * initArgs sets it again each time the content is built.
     */
    private boolean focusPending = true;
    ChooseDialog chooseDialog;
    /**
     * Colors the remaining-character number in the limit label; it is built from a theme attribute
     * in initArgs before bindViews first uses it.
     */
    private ForegroundColorSpan limitSpan = null;
    /**
     * Set from the edit-image result and cleared in onSubmitSuccess after logging, so a later
     * submit does not log the sticker event again unless a new edit sets it.
     */
    private boolean hasImageStickers;
    private boolean hasTextStickers;
    
    /**
     * Computed once in bindViews from the activity and category rules; onActivityResult uses these
     * cached values to reject picked media, while the save and submit overrides ask the rules
     * again.
     */
    boolean imageAllowed = false;
    boolean videoAllowed = false;
    /**
     * Both ffmpeg dialogs are created on first show and reused afterwards.
     */
    ConfirmDownloadDialog confirmDialog;
    DownloadProgressDialog downloadDialog;
    /**
     * Drawn over the video thumbnail in loadThumbnail, so it must be loaded in bindViews before
     * any thumbnail is built.
     */
    private Drawable videoIndicator;
    /**
     * Created lazily the first time a video thumbnail cannot be decoded, then returned for every
     * later failure.
     */
    private Drawable defaultThumbnail;
    
    @Override
    protected void initContent() {
        // The superclass content setup runs first. initArgs must precede bindViews, because the
        // views read the settings, topic, cacheDir, limitSpan and input method manager that
        // initArgs prepares.
        super.initContent();
        delegate = new ActivityDelegate(this);
        delegate.attach(this);
        initArgs();
        bindViews();
    }

    @Override
    protected int getMode() {
        return 1;
    }
    
    private Drawable loadThumbnail(String path) {
    	if (StringUtils.isEmpty(path)) {
    		return null;
    	}
    	// Asks for a 50 by 50 thumbnail of the video at the path; a null bitmap falls back to the
    	// shared default drawable.
    	Bitmap bitmap = BitmapLoader.loadVideoThumbnail(path, 3, 50, 50);
        if (bitmap == null) {
       		if (defaultThumbnail == null) {
       			defaultThumbnail = getResources().getDrawable(R.drawable.video_start_play);
       		}
       		return defaultThumbnail;
        }
        bitmap = RoundedBitmapUtils.toRoundCorner(bitmap, 5);
       	// LayerDrawable draws its layers in array order, so the play indicator sits over the
       	// rounded thumbnail.
       	return new LayerDrawable(new Drawable[] { new BitmapDrawable(getResources(), bitmap), videoIndicator });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.ugc_publish_essay_activity;
    }

    private void initArgs() {
        focusPending = true;
        settings = AppSettings.getInstance();
        // Clears the pending-publish flag in the shared settings each time the screen is built.
        settings.setPublishPending(false);
        Intent intent = getIntent();
        if (intent != null) {
            topic = intent.getStringExtra("topic_string");
            categoryId = intent.getIntExtra("category_id", -1);
            activityId = intent.getLongExtra("activity_id", -1);
        }

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true the attribute is followed to its final value, so data holds the
        // color used for the limit span.
        getTheme().resolveAttribute(R.attr.ssCommentInputLimitText, typedValue, true);
        int color = typedValue.data;

        limitSpan = new ForegroundColorSpan(color);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Attachments are staged on external storage under the app's cache/upload folder.
        // imageName and videoName are the fixed file names there, and a file's existence alone
        // marks an image or a video as attached.
        cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.getPackageName() + "/cache/upload";
        imageName = "upload.data";
        videoName = "upload.video";

        // Logs the category in the event label, for example "submit_-1" when no category was
        // passed.
        EventLogger.onEvent(this, "publish", "submit_" + String.valueOf(getCategoryId()));
    }

    private void bindViews() {
        setupTitleBar();

        View repostLayout = findViewById(R.id.repost_layout);
        dummyFocusView = findViewById(R.id.dummy_focus_view);
        inputText = (EditText) findViewById(R.id.ugc_publish_essay_input_text);
        limitView = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);

        TextView activityName = (TextView) findViewById(R.id.activity_name);
        uploadView = (ImageView) findViewById(R.id.upload_image_btn);
        videoIndicator = getResources().getDrawable(R.drawable.video_start_indicator);
        deleteView = (ImageView) findViewById(R.id.delete_upload);

        // Caps the input at 300 characters; the remaining-count label and the cursor clamp below
        // use the same limit.
        inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        String hint = getDraftText();
        if (hint == null) {
            hint = "";
        }
        String defaultImgHint = settings.getInputHint();
        String settingImgHint = settings.getDefaultInputText();
        if (settingImgHint == null) {
            settingImgHint = "";
        }
        // A draft equal to the default input text is treated as no draft, so that text is not
        // restored as if the user had typed it.
        if (hint.equals(settingImgHint)) {
            hint = "";
        }

        // A topic from the intent is appended directly after the draft with no separator; for
        // example, draft "abc" and topic "def" give "abcdef".
        if (!StringUtils.isEmpty(topic)) {
        	  hint = hint + topic;
        }
        if (!StringUtils.isEmpty(defaultImgHint)) {
            inputText.setHint(defaultImgHint);
        }
        inputText.setText(hint);

        // Focus and the soft keyboard come up only when there is text or a default input text
        // setting. The cursor goes to the end of the text but never past index 299, so a
        // 300-character text puts it at 299.
        if (!StringUtils.isEmpty(hint) || !StringUtils.isEmpty(settingImgHint)) {
            if (!StringUtils.isEmpty(hint)) {
                int length = hint.length();
                if (length >= 300) {
                    length = 299;
                }
                inputText.setSelection(length);
            }
            inputText.requestFocus();
            inputMethodManager.toggleSoftInput(0, 0);
        }
        inputText.setOnFocusChangeListener(new InputFocusListener(this));

        limitView = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);
        // The label starts from the remaining count; for example, a restored 20-character text
        // shows 280. Later edits go through InputTextWatcher.
        updateLimitLabel(300 - inputText.getText().length());
        inputText.addTextChangedListener(new InputTextWatcher(this));
        uploadView.setOnClickListener(new UploadClickListener(this));

        // An activity id other than -1 shows the activity's name, but only when
        // ActivityInfoProvider knows that activity.
        if (-1l != activityId) {
            ActivityInfo activityInfo = ActivityInfoProvider.getInstance(this).getActivityInfo(activityId);
            if (activityInfo != null) {
                activityName.setText(activityInfo.name);
                activityName.setVisibility(View.VISIBLE);
            }
        }

        deleteView.setOnClickListener(new DeleteClickListener(this));
        repostLayout.setVisibility(View.GONE);

        // A category entry that asks for its own hint replaces the hint set from settings above.
        Essay essay = EssayStore.getInstance(this).getEssay(categoryId);
        if (essay != null) {
            if (essay.useHint) {
                inputText.setHint(essay.hint);
            }
        }
        imageAllowed = isImageAllowed();
        videoAllowed = isVideoAllowed();
        // The upload button is hidden only when neither images nor videos are allowed.
        if (!imageAllowed && !videoAllowed) {
        	uploadView.setVisibility(View.GONE);
        } else {
        	uploadView.setVisibility(View.VISIBLE);
        }
        boolean shown = false;
        // Restores an attachment staged on an earlier visit. The image wins; the video is looked
        // at only when no image thumbnail was shown.
        if (imageAllowed) {
	        File file = getImageFile();
	        if (file != null) {
	           // Deletes any staged video so that an image and a video are never both kept, while
	           // leaving the current upload icon in place.
	           keepIconOff(true);
	           Bitmap bitmap = ImageThumbnailLoader.load(cacheDir + "/" + imageName, 50, 50);
	           uploadView.setImageBitmap(RoundedBitmapUtils.toRoundCorner(bitmap, 5));
	           saveImage();
	           setUploadIndicator(true);
	           shown = true;
	        } else {
	        	// With images allowed but no staged image file, the stored image info is cleared.
	        	settings.setUploadImageInfo("");
	        }
        }
        if (!shown && videoAllowed) {
        	File file = getVideoFile();
        	if (file != null) {
	        	Drawable indicator = loadThumbnail(cacheDir + "/" + videoName);
	        	if (indicator != null) {
	        		uploadView.setImageDrawable(indicator);
	        		setUploadIndicator(true);
	        	}
	            saveVideo();
        	}
        }
    }

    // The activity's category decides first; an unknown category allows the upload.
    private boolean isVideoAllowed() {
    	// For example, an activity whose category forbids video returns false here even if the
    	// screen's own category would allow it.
    	ActivityInfo activityInfo = ActivityInfoProvider.getInstance(this).getActivityInfo(activityId);
        if (activityInfo != null) {
            Essay activityEssay = EssayStore.getInstance(UgcPublishEssayActivity.this).getEssay(
                    activityInfo.categoryId);
            if (activityEssay != null) {
                if (activityEssay.allowVideo()) {
                	return true;
                } else {
                	return false;
                }
            }
        }
    	
    	
        // Without an activity rule the screen's category decides, and when neither lookup finds an
        // entry, video is allowed.
        Essay essayEntry = EssayStore.getInstance(UgcPublishEssayActivity.this).getEssay(
                categoryId);
        if (essayEntry != null) {
            return essayEntry.allowVideo();
        }
        return true;
    }

    private boolean isImageAllowed() {
    	// Same lookup order as isVideoAllowed, but either the image or the GIF permission is
    	// enough to allow an image upload.
    	ActivityInfo activityInfo = ActivityInfoProvider.getInstance(this).getActivityInfo(activityId);
        if (activityInfo != null) {
            Essay activityEssay = EssayStore.getInstance(UgcPublishEssayActivity.this).getEssay(
                    activityInfo.categoryId);
            if (activityEssay != null) {
                if (activityEssay.allowImage() || activityEssay.allowGif()) {
                	return true;
                } else {
                	return false;
                }
            }
        }
    	
      Essay essayEntry = EssayStore.getInstance(UgcPublishEssayActivity.this).getEssay(
              categoryId);
      if (essayEntry != null) {
          return essayEntry.allowImage() || essayEntry.allowGif();
      }
      return true;
    }

    private void updateLimitLabel(int count) {
        String fmt = String.valueOf(count);
        // The formatted label is expected to have the count starting at character 4. The span
        // covers as many characters as the count has digits, so 300 colors characters 4 to 6 and 9
        // colors only character 4.
        String label = String.format(getString(R.string.publish_limit_label), count);
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(limitSpan, 4, 4 + fmt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        limitView.setText(spannableString);
    }
    
    final void openVideoRecorder() {
    	// Recording needs mounted external storage, since the 10005 result is read from the
    	// external cache folder; without it only a toast is shown.
    	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.photo_error_no_sdcard_video);
    	} else {
        	Intent intent = new Intent(UgcPublishEssayActivity.this, VideoRecordActivity.class);
        	startActivityForResult(intent, 10005);
    	}
    }

    private void dismissChooseDialog() {
        // Dismisses the dialog and drops it, so the next show builds a fresh one with a new
        // listener.
        if (chooseDialog != null) {
            chooseDialog.dismiss();
            chooseDialog = null;
        }
    }

    /**
     * Showing creates the dialog on first use; hiding keeps the instance for reuse, unlike
     * dismissChooseDialog.
     */
    private void setChooseDialogVisible(boolean visible) {
        if (visible) {
            if (chooseDialog == null) {
                chooseDialog = new ChooseDialog(this, R.style.public_choose_dialog);
                chooseDialog.setOnChooseListener(new ChooseDialogListener(this));
            }
                chooseDialog.show();
        } else {
            if (chooseDialog != null) {
                if (chooseDialog.isShowing()){
                    chooseDialog.hide();
                }
            }
        }
    }

    final void showChooseDialog() {
        setChooseDialogVisible(true);
    }
   
    /**
     * Matches by prefix, not equality: "3gpp" matches "3gp" and "mpeg4" matches "mpeg". The first
     * match wins, and when outExt is given, its first slot receives the matched entry; an empty or
     * null string matches nothing.
     */
    public static boolean matchVideoExtension(String path, String[] outExt) {
    	if (StringUtils.isEmpty(path)) {
    		return false;
    	}
    	for (int i = 0, N = videoExtensions.length; i < N; i ++) {
    		if (path.startsWith(videoExtensions[i])) {
    			if (outExt != null) {
    				outExt[0] = videoExtensions[i];
    			}    			
    			return true;
    		}
    	}
    	return false;
    }
    private void handleVideo(String path, Uri uri, String ext) {
		// Empty paths and missing files return silently. A file over 5 MiB (5,242,880 bytes) gets
		// a warning toast before any metadata is read.
		if (!StringUtils.isEmpty(path)) {
		    File newFile = new File(path);
		    if (newFile.exists()) {
		        if (newFile.length() > 5 * 1024 * 1024) {
                    ToastUtils.showWarningToast(UgcPublishEssayActivity.this, R.string.update_len_exceed_limit);
                } else {
                	// Slot 0 is the width, slot 1 the height and slot 2 the duration in
                	// milliseconds. A duration of 0 or less is read again from the file itself.
                	long[] metaData = MediaPicker.getVideoInfo(this, uri);
                	if (metaData[2] <= 0) {
                		metaData[2] = VideoDurationUtils.getDuration(path, null);
                	}
                    // Accepted durations run from 4000 to 60000 ms inclusive; for example, 3999 ms
                    // is too short and 60001 ms is too long.
                    if (metaData[2] <= 0) {
                        ToastUtils.showWarningToast(UgcPublishEssayActivity.this, R.string.unknow_video_content);
                    } else if (metaData[2] < 4000) {
                    	// 视频小于4s
                        ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.update_duration_too_short);
                    } else if (metaData[2] > 60 * 1000){
                    	// 视频大于60s
                        ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.update_duration_too_long);
                    } else {
                    	// A valid video goes to the preview screen under request 10006, whose
                    	// result is handled together with the recorder's 10005 in
                    	// onActivityResult.
                    	Intent intent = new Intent(UgcPublishEssayActivity.this, VideoPreviewActivity.class);
                    	intent.putExtra("output_file", path);
                    	intent.putExtra("output_height", (int)metaData[1]);
                    	intent.putExtra("output_width", (int)metaData[0]);
                    	intent.putExtra("output_user_own", true);
                    	intent.putExtra("output_duration", metaData[2]);
                    	intent.putExtra("output_extension", ext);
                    	intent.putExtra("com.ss.android.essay.base.intent.extra.REQUEST_ID", 10006);
                    	startActivityForResult(intent, 10006);
                    }
                }
            }
        }
    }
	final void openMediaChooser() {
		// Results come back under CHOOSE_MEDIA_REQUEST_CODE (10007).
		MediaChooser.open(this, CHOOSE_MEDIA_REQUEST_CODE, 0);
	}
	
   final void openCamera() {
       // The camera writes camera.data into cacheDir; the CAMERA_REQUEST_CODE result then sends
       // that file to the image editor.
       MediaPicker.startCamera(UgcPublishEssayActivity.this, null, CAMERA_REQUEST_CODE, cacheDir, "camera.data");
   }

    final static int CAMERA_REQUEST_CODE = 10004;

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// 10002 is the image editor's result. The edited image is expected at cacheDir/imageName,
    	// and nothing changes if that file is missing.
    	if (requestCode == 10002) {
    		if (resultCode != Activity.RESULT_CANCELED && intent != null) {
                if(uploadView != null && getImageFile() != null){
                    hasImageStickers = intent.getBooleanExtra("intent_result_has_image_stickers", false);
                    hasTextStickers = intent.getBooleanExtra("intent_result_has_text_stickers", false);
                    // Clears the superclass reset flag that clearLocalFiles sets, since a new
                    // attachment now exists.
                    resetting = false;
                    // Removes any staged video so only the new image stays attached; the stored
                    // image info is cleared before saveImage runs.
                    keepIconOff(true);
                    settings.setUploadImageInfo("");
                    Bitmap bitmap = ImageThumbnailLoader.load(cacheDir + "/" + imageName, 50, 50);
                    uploadView.setImageBitmap(RoundedBitmapUtils.toRoundCorner(bitmap, 5));
                    setChooseDialogVisible(false);
                    setUploadIndicator(true);
                    saveImage();
                }
    		}
    	} else if (requestCode == CHOOSE_MEDIA_REQUEST_CODE) {
    		if (resultCode != Activity.RESULT_CANCELED && intent != null) {
    			Uri uri = intent.getData();
    			if (uri != null) {
    	            // Only content URIs are accepted; any other scheme gets a toast pointing the
    	            // user to the media store.
    	            String scheme = uri.getScheme();
    	            if (StringUtils.isEmpty(scheme) || !scheme.equalsIgnoreCase("content")) {
    	                ToastUtils.showWarningToast(UgcPublishEssayActivity.this, R.string.choose_from_media_store);
                        return;
    	            }
                    String path = MediaPicker.getPath(this, uri);
                    if (StringUtils.isEmpty(path)) {
                        ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.file_not_exist);
                        return;
                    }
                    // The first MIME part picks the image or video branch; the second part is
                    // matched against the known video extensions.
                    String[] metaData = MediaPicker.getMimeParts(this, uri, path);
                    if (metaData[0] != null && metaData[0].equals("image")) {
                    	if (!imageAllowed) {
                    		ToastUtils.showWarningToast(UgcPublishEssayActivity.this, R.string.ugc_toast_publish_img_disallow);
                    	} else {
	                      handleImage(path);
	                      EventLogger.onEvent(UgcPublishEssayActivity.this, "post", "upload_pic");
                    	}
                    } else if (metaData[0] != null && metaData[0].equals("video")) {
                    	if (!uri.getScheme().equals("content")) {
                            ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.mime_type_invalid);
                            return;
                    	}
                    	EventLogger.onEvent(this, "post", "upload_video");
                    	if (!videoAllowed) {
                    		ToastUtils.showWarningToast(UgcPublishEssayActivity.this, R.string.ugc_toast_publish_video_disallow);
                    	} else {
                    	    String[] outExt = new String[1];
	                    	if (matchVideoExtension(metaData[1], outExt)) {
	                            // The stored video duration is reset before a new video is
	                            // checked.
	                            settings.setVideoDuration(0);
	                    		handleVideo(path, uri, outExt[0]);
	                    	} else {
	                    		ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.mime_type_invalid);
	                    	}
                    	}
                    } else {
                        ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.mime_type_invalid);
                        return;
                    } 
    			}
    		}
        } else if (requestCode == CAMERA_REQUEST_CODE) {
    		// Any result other than cancel opens the editor on camera.data without reading the
    		// intent, since the camera wrote to a known path; the edited image returns under
    		// 10002.
    		if (resultCode != Activity.RESULT_CANCELED) {
                UgcEditImageActivity.start(UgcPublishEssayActivity.this, cacheDir + "/" + "camera.data", cacheDir, imageName, false, 10002);
    		}
    	} else if (requestCode == INTENT_REQUEST_ID_IMAGE_ITEM) {
    		// Takes the same image path as the chooser, but without the content-scheme or MIME
    		// checks.
    		if (resultCode != Activity.RESULT_CANCELED && intent != null) {
    			Uri uri = intent.getData();
                String path = MediaPicker.getPath(this, uri);
    			handleImage(path);
    		}
    	} else if (requestCode == 10005 || requestCode == 10006) {
    		// Recorder (10005) and preview (10006) results both expect the video at
    		// cacheDir/videoName; any staged image is deleted so only the video stays attached.
    		if (resultCode != Activity.RESULT_CANCELED) {
                String path = cacheDir + "/" + videoName;
    		    if (uploadView != null && getVideoFile() != null){
                    resetting = false;
    			    deleteImageFile(true);
    			    Drawable indicator = loadThumbnail(path);
        		    if (indicator != null) {
        			    uploadView.setImageDrawable(indicator);
        			    setUploadIndicator(true);
        		    }
                    setChooseDialogVisible(false);
                    settings.setVideoDuration(0);
                    saveVideo();
    		    }
    		}
    	} else {
    		// Other request codes belong to the superclass.
    		super.onActivityResult(requestCode, resultCode, intent);
    	}
    }
    
    static final int INTENT_REQUEST_ID_IMAGE_ITEM = 10003;
    static final int CHOOSE_MEDIA_REQUEST_CODE = 10007;
    
    private void handleImage(String path) {
        // Checks run in this order: empty path, size over 10 MiB (10,485,760 bytes), then
        // existence. A missing file reports length 0, so it passes the size check and is caught by
        // the existence check.
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showToast(this, R.string.photo_error_no_photo);
            return;
        }
        File file = new File(path);
        if (file.length() > 10 * 1024 * 1024) {
            ToastUtils.showWarningToast(UgcPublishEssayActivity.this, R.string.photo_too_big);
            return;
        }

        if (!file.exists()) {
            ToastUtils.showToast(UgcPublishEssayActivity.this, R.string.photo_error_no_photo);
            return;
        }
        
        // The GIF flag is passed to the editor, whose result returns under 10002 with the image at
        // cacheDir/imageName.
        boolean isGif = GifFileUtils.isGif(file);

        UgcEditImageActivity.start(UgcPublishEssayActivity.this, path, cacheDir, imageName, isGif, 10002);
    }

    /**
     * The delete button doubles as the attachment indicator, and its icon follows the night-mode
     * setting.
     */
    private void setUploadIndicator(boolean visible) {
        if (visible) {
            if (settings.isNightMode()) {
            	deleteView.setImageResource(R.drawable.img_indicator_night);
            } else {
            	deleteView.setImageResource(R.drawable.img_indicator);
            }
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
    	// Trimmed text equal to the default input text counts as empty, so leaving with only that
    	// text and no files exits without the save prompt.
    	String txt = inputText.getText().toString().trim();
        
        String draft = "";
        if (!txt.equals(settings.getDefaultInputText())) {
            draft = txt;
        }
        
        boolean hasImg = getImageFile() != null;
        boolean hasVid = getVideoFile() != null;
        
        if (StringUtils.isEmpty(draft) && !hasImg && !hasVid) {
            // The stored draft is cleared before leaving, so a later visit starts empty.
            saveText("");
            exitPublish();
        } else {
            showDiscardDialog();
        }
    }
    
    /**
     * Existence of the fixed cache file is the only test, so a file left from an earlier visit
     * counts as attached.
     */
    private File getImageFile() {
    	File file = new File(cacheDir + "/" + imageName);
        if (!file.exists()) {
            return null;
        }
        return file;
    }
    private File getVideoFile() {
    	File file = new File(cacheDir + "/" + videoName);
    	if (!file.exists()) {
    		return null;
    	}
    	return file;
    }
    /**
     * Does nothing unless force is true. It then clears the hint and, when the superclass allows a
     * restore and the box is empty, fills in the trimmed default input text with the cursor at its
     * end, capped at 299.
     */
    void restoreDraft(boolean force) {
        if (force){
            inputText.setHint("");
            String hint = "";
            if (inputText != null && isDraftRestorable()) {
                if (inputText.getText().length() <= 0) {
                    String textContent = settings.getDefaultInputText();
                    if (textContent == null) {
                        textContent = "";
                    }
                    hint = textContent.trim();
                    inputText.setText(hint);
                    int length = inputText.getText().length();
                    if (length >= 300) {
                        length = 299;
                    }
                    inputText.setSelection(length);
                }
            }
        }
    }
    @Override
    protected int getPublishType() {
        return 1;
    }

    private void setupTitleBar() {
        // titleView and submitView come from the superclass; the submit button is shown and routed
        // through SubmitClickListener.
        titleView.setText(R.string.ugc_title_publish_essay);
        submitView.setText(R.string.label_commit);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(new SubmitClickListener(this));
    }

    private void showDiscardDialog() {
        // The builder comes from settings; save and discard each go to their own listener.
        AlertDialog.Builder builder = settings.createDialogBuilder(this);
        builder.setMessage(R.string.ugc_toast_exit_save);
        builder.setPositiveButton(getString(R.string.ugc_button_save), new SaveDraftClickListener(this));
        builder.setNegativeButton(getString(R.string.ugc_button_not_save), new DiscardDraftClickListener(this));
        builder.show();
    }
    /**
     * Registered in onStart and unregistered in onStop, so ffmpeg broadcasts arrive only while the
     * screen is visible.
     */
    private FfmpegReceiver ffmpegReceiver = new FfmpegReceiver(this);
    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(ffmpegReceiver, new IntentFilter("com.ss.android.lib.ffmpeg"));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after setup moves focus: non-empty text keeps it, and otherwise
        // the dummy view takes focus away from the input.
        if (focusPending) {
            focusPending = false;

            if (inputText.getText().length() > 0) {
                inputText.requestFocus();
            } else {
                inputText.clearFocus();
                dummyFocusView.requestFocus();
            }
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ffmpegReceiver);
    }
    private String getDraftText() {
        return settings.getDraft();
    }

    @Override
    public void saveText(String text) {
        // Drafts live in AppSettings, so they survive leaving the screen and are read back through
        // getDraftText in bindViews.
        settings.setDraft(text);
    }

    @Override
    protected void submit() {
        // An activity id of 0 or more takes the activity's rules; otherwise the screen's category
        // rules apply.
        if (hasActivityId()) {
            submitWithActivity();
        } else {
            submitWithoutActivity();
        }
    }

    protected boolean hasActivityId() {
        return activityId >= 0;
    }

    protected boolean submitWithActivity() {
        boolean retVal = false;
        // An unknown activity returns false without any toast.
        ActivityInfo activityInfo = ActivityInfoProvider.getInstance(this).getActivityInfo(activityId);
        if (activityInfo != null) {

            String inputTextString = inputText.getText().toString();
            boolean isPicExsited = hasImageFile();
            boolean isGif = isImageGif();
            boolean isTextExsited = !StringUtils.isEmpty(inputTextString);
            boolean isVideo = hasVideoFile();

            Essay activityEssay = EssayStore.getInstance(UgcPublishEssayActivity.this).getEssay(
                    activityInfo.categoryId);

            // With no category entry, any one of an image, text or video is enough to publish.
            if (activityEssay == null) {
                if (isPicExsited || isTextExsited || isVideo) {
                	startPublish();
                    retVal = true;
                } else {
                	ToastUtils.showToast(this, R.string.ugc_toast_more_word_need);
                }
            } else {

                // Publishing needs at least one item the category allows: text under the text
                // rule, any staged image under the image rule, a GIF under the GIF rule, or a
                // video under the video rule.
                boolean isVideoChecked = activityEssay.allowVideo() && isVideo;

                boolean textOk = (isTextExsited && activityEssay.allowText());
                boolean editImageOk = (
                        ((isPicExsited&& activityEssay.allowImage())));
                boolean gifOk = (isGif && activityEssay.allowGif());
                // When nothing qualifies, a toast explains the first unmet rule in the order text,
                // image, GIF, video. For example, a video-only category with just text typed shows
                // the need-video toast.
                if (!(textOk || editImageOk || gifOk || isVideoChecked)) {
                    if (activityEssay.allowText() && StringUtils.isEmpty(inputTextString)) {
                        ToastUtils.showToast(this, R.string.ugc_toast_more_word_need);
                        return retVal;
                    } else if (!editImageOk && activityEssay.allowImage()) {
                        ToastUtils.showToast(this, R.string.ugc_toast_publish_no_image);
                        return retVal;
                    } else if (!gifOk && activityEssay.allowGif()) {
                        ToastUtils.showToast(this, R.string.ugc_toast_publish_need_gif);
                        return retVal;
                    } else if (!isVideoChecked && activityEssay.allowVideo()) {
                        ToastUtils.showToast(this, R.string.ugc_toast_publish_need_video);
                        return retVal;
                    }
                    retVal = true;
                } else {
                	startPublish();
                    retVal = true;
                }

            }
        }
        return retVal;
    }

    /**
     * Applies the same rules as submitWithActivity, taken from the screen's own category, and
     * returns no result.
     */
    protected void submitWithoutActivity() {
        String inputTextString = inputText.getText().toString();
        boolean isPicExsited = hasImageFile();
        boolean isGif = isImageGif();
        boolean isTextExsited = !StringUtils.isEmpty(inputTextString);
        boolean isVideo = hasVideoFile();

        Essay activityEssay = EssayStore.getInstance(UgcPublishEssayActivity.this).getEssay(
                categoryId);

        if (activityEssay == null) {
            if (isPicExsited || isTextExsited || isVideo) {
            	startPublish();
            } else {
            	ToastUtils.showToast(this, R.string.ugc_toast_more_word_need);
            }
        } else {

            boolean isVideoChecked = activityEssay.allowVideo() && isVideo;

            boolean textOk = (isTextExsited && activityEssay.allowText());
            boolean editImageOk = (
                    ((isPicExsited&& activityEssay.allowImage())));
            boolean gifOk = (isGif && activityEssay.allowGif());
            if (!(textOk || editImageOk || gifOk || isVideoChecked)) {
                if (activityEssay.allowText() && StringUtils.isEmpty(inputTextString)) {
                    ToastUtils.showToast(this, R.string.ugc_toast_more_word_need);
                } else if (!editImageOk && activityEssay.allowImage()) {
                    ToastUtils.showToast(this, R.string.ugc_toast_publish_no_image);
                } else if (!gifOk && activityEssay.allowGif()) {
                    ToastUtils.showToast(this, R.string.ugc_toast_publish_need_gif);
                } else if (!isVideoChecked && activityEssay.allowVideo()) {
                    ToastUtils.showToast(this, R.string.ugc_toast_publish_need_video);
                }
            } else {
            	startPublish();
            }

        }
    }

    private boolean hasImageFile() {
        // Presence is judged by the fixed cache file names alone.
        return new File(cacheDir + "/" + imageName).exists();
    }
    private boolean hasVideoFile() {
        return new File(cacheDir + "/" + videoName).exists();
    }

    private boolean isImageGif() {
        // Inspects the staged image file, which lets a GIF satisfy a GIF-only category at submit.
        return GifFileUtils.isGif(new File(cacheDir + "/" + imageName));
    }

    private void keepIconOff(boolean visible) {
    	// Always zeroes the stored video duration, even when no video file exists. With visible
    	// false, a deleted video also resets the upload icon and hides the indicator; with true,
    	// the caller is left to set a new thumbnail.
    	settings.setVideoDuration(0);
    	File videoFile = new File(cacheDir + "/" + videoName);
        if (videoFile.exists()) {
        	videoFile.delete();
            if (!visible) {
                if (uploadView != null) {
                    if (settings.isNightMode()) {
                    	uploadView.setImageResource(R.drawable.ugc_publish_upload_icon_night);
                    } else {
                        uploadView.setImageResource(R.drawable.ugc_publish_upload_icon);
                    }
                }

                setUploadIndicator(false);
            }
        }
    }

    private void deleteImageFile(boolean visible) {
        // With visible false, a deleted image also resets the icon, the image info and the
        // indicator; with true, those are left for the caller. camera.data from the camera flow is
        // removed in both cases.
        File imageFile = new File(cacheDir + "/" + imageName);

        if (imageFile.exists()) {
            imageFile.delete();
            if (!visible) {
                settings.setUploadImageInfo("");
                if (uploadView != null) {
                    if (settings.isNightMode()) {
                        uploadView.setImageResource(R.drawable.ugc_publish_upload_icon_night);
                    } else {
                        uploadView.setImageResource(R.drawable.ugc_publish_upload_icon);
                    }
                }

                setUploadIndicator(false);
            }
        }

        File imageFileCamera = new File(cacheDir + "/" + "camera.data");
        if (imageFileCamera.exists()) {
        	imageFileCamera.delete();
        }
        
        if (imageFileCamera.isDirectory()) {
        	imageFileCamera.delete();
        }
    }

    @Override
    protected void clearLocalFiles() {
        // The resetting flag lives in the superclass and is cleared again when a new image or
        // video result arrives.
        resetting = true;
        deleteImageFile(false);
        keepIconOff(false);
    }

    @Override
    protected String getContent() {
        return inputText.getText().toString();
    }

    @Override
    protected int getCategoryId() {
        return categoryId;
    }

    @Override
    protected String getUploadDir() {
        return cacheDir;
    }

    @Override
    protected String getImageFileName() {
        return imageName;
    }

    @Override
    protected String getVideoFileName() {
        return videoName;
    }

    @Override
    protected int getPlatformLayoutId() {
        return R.id.ugc_publish_essay_platform_layout;
    }

	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message with what 0 also marks in settings that the user has published.
        if (msg.what == 0) {
            settings.setHasPublished(true);
        }
    }
	
    @Override
	protected long getActivityId() {
		return activityId;
	}

    @Override
	protected String getPlatform() {
		return "joke";
	}

    @Override
	protected void onSubmitSuccess() {
        // Each sticker event is logged once and its flag cleared, so a later submit does not
        // repeat it without a new edit.
        if (hasImageStickers) {
            hasImageStickers = false;
            EventLogger.onEvent(this, "publish", "submit_success_brother_sticker", appData.getEventValue(), 0L);
        }
        if (hasTextStickers) {
            hasTextStickers = false;
            EventLogger.onEvent(this, "publish", "submit_success_character", appData.getEventValue(), 0L);
        }
        
        dismissChooseDialog();
        
	}

	@Override
	protected long getActivityIdForSubmit() {
		// The activity id is sent only while video uploads are allowed; otherwise 0 is sent.
		return isVideoAllowed() ? super.getActivityIdForSubmit() : 0;
	}
	@Override
	protected String getTopicForSubmit() {
		// The topic is sent only while image uploads are allowed; otherwise an empty string is
		// sent.
		return isImageAllowed() ? super.getTopicForSubmit() : "";
	}

	@Override
	protected void saveImage() {
		// Re-checks the rules at each call from bindViews and onActivityResult, so the superclass
		// saves only an allowed type.
		if (isImageAllowed()) {
			super.saveImage();
		}
	}

	@Override
	protected void saveVideo() {
		if (isVideoAllowed()) {
			super.saveVideo();
		}
	}
	
	final void showConfirmDownloadDialog() {
		// Created once with its tips and listener, then reused on later calls.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDownloadDialog(this);
			confirmDialog.setTips(getString(R.string.confirm_download_ffmpeg));
			confirmDialog.setListener(new FfmpegConfirmListener(this));
		}
		confirmDialog.show();
	}
	final void showDownloadDialog() {
		if (downloadDialog == null) {
			downloadDialog = new DownloadProgressDialog(this);
			downloadDialog.setTips(getString(R.string.ffmpeg_downloading_tips));
			downloadDialog.setListener(new FfmpegDownloadListener(this));
		}
		downloadDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first; the reference is dropped either way.
		if (chooseDialog != null) {
            if (chooseDialog.isShowing()) {
                chooseDialog.dismiss();
            }
            chooseDialog = null;
		}
	}
}
