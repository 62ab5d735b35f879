/*
 * Composes a text essay with an optional image and hands it to BasePublishActivity for posting.
 * initContent runs initFields and then initViews, which restores the saved draft, appends any
 * topic extra and shows a thumbnail if the upload file already exists. The image flow goes from
 * showImageTypeDialog to gallery (10003) or camera (10004), then through UgcEditImageActivity
 * (10002), which writes into uploadDir/uploadFileName. onActivityResult then refreshes the
 * thumbnail and calls startUploadImage. validateAndSubmit requires at least five characters beyond
 * the preset initial text. onBackPressed either asks whether to save the draft or clears it and
 * leaves.
 */
package com.ss.android.essay.base.activity.ugc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.stat.EventLogger;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.essay.base.AppData;
import com.ss.android.essay.base.CategoryManager;
import com.ss.android.essay.base.EssayHelper;
import com.ss.android.essay.base.R;
import com.ss.android.newmedia.MediaHelper;
import com.ss.android.sdk.activity.social.BasePublishActivity;

import java.io.File;

public class UgcPublishEssayActivity extends BasePublishActivity {

    /**
     * Built in initFields under external storage at Android/data/<package>/cache/upload; the
     * camera writes camera.data into the same directory.
     */
    private String uploadDir;
    private String uploadFileName;
    private ImageView uploadImageBtn;
    EditText inputText;
    TextView limitText;
    private InputMethodManager inputMethodManager;
    private AppData settings;
    /**
     * Cleared on the first onResume, so the focus choice there runs only once per screen instance.
     */
    private boolean needsFocus = true;
    private View dummyFocusView; // takes the focus on the first resume when the input is empty

    public static void startPublish(Context context) {
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        context.startActivity(intent);
    }

    public static void startPublishWithTopic(Context context, String topic) {
        Intent intent = new Intent(context, UgcPublishEssayActivity.class);
        intent.putExtra("topic_string", topic);
        context.startActivity(intent);
    }

    private void initFields() {
        needsFocus = true;
        settings = AppData.getInstance();
        // The publish state flag in AppData is reset each time this screen opens.
        settings.setPublishState(false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uploadDir = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + getPackageName() + "/cache/upload";
        uploadFileName = "upload.data";
        logEvent("enter");
    }

    private void initViews() {
        initTitleBar();

        dummyFocusView = findViewById(R.id.dummy_focus_view);

        inputText = (EditText) findViewById(R.id.ugc_publish_essay_input_text);
        // Input is capped at 300 characters, the same figure limitText starts with.
        inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });

        String draft = getDraftContent();
        draft = draft != null ? draft : "";
        String hint = settings.getPublishHint();
        String initText = settings.getPublishInitText();
        initText = initText != null ? initText : "";
        // A draft equal to the preset initial text is treated as empty. For example, initText
        // "#tag " and a saved draft "#tag " both leave draft as "".
        if (draft.equals(initText)) {
            draft = "";
        }
        Intent intent = getIntent();
        if (intent != null) {
            String topic = intent.getStringExtra("topic_string");
            if (!StringUtils.isEmpty(topic)) {
                // The topic is appended after the draft. For example, draft "hello" and topic
                // "#x#" give "hello#x#".
                draft += topic;
            }
        }
        if (!StringUtils.isEmpty(hint)) {
            inputText.setHint(hint);
        }

        inputText.setText(draft);

        // Focus and the keyboard toggle happen when either string is non-empty. The cursor is
        // moved to the end only when there is draft text, since setText has only placed the draft.
        if (!StringUtils.isEmpty(draft) || !StringUtils.isEmpty(initText)) {
            // draft or initText is not empty
            if (!StringUtils.isEmpty(draft)) {
                inputText.setSelection(draft.length());
            }
            inputText.requestFocus();
            inputMethodManager.toggleSoftInput(0, 0);
        }

        inputText.setOnFocusChangeListener(new PublishInputFocusListener(this));

        limitText = (TextView) findViewById(R.id.ugc_publish_essay_limit_text);
        limitText.setText(String.valueOf(300));

        inputText.addTextChangedListener(new PublishInputWatcher(this));

        uploadImageBtn = (ImageView) findViewById(R.id.upload_image_btn);
        uploadImageBtn.setOnClickListener(new UploadImageClickListener(this));
        // If an upload file exists when the screen opens, its 50-by-50 decode is rounded with
        // factor 5 and the upload is started again.
        File uploadedFile = getUploadedFile();
        if (uploadedFile != null) {
            String uploadFile = uploadDir + "/" + uploadFileName;
            int height  = 50;
            int width = 50;
            int samplingScale = 5;
            Bitmap bm = BitmapUtils.decodeFile(uploadFile, width, height);
            uploadImageBtn.setImageBitmap(EssayHelper.roundBitmap(bm, samplingScale));
            startUploadImage();
        }
    }

    final void showImageTypeDialog() {
        Resources res = getResources();
        String[] items = null;
        // The item list depends on whether an upload file exists; ImageTypeSelectListener receives
        // the chosen index.
        if (getUploadedFile() != null) {
            items = res.getStringArray(R.array.modify_image_type);
        } else {
            items = res.getStringArray(R.array.upload_image_type);
        }

        AlertDialog.Builder builder = settings.createDialogBuilder(this);
        builder.setItems(items, new ImageTypeSelectListener(this));
        builder.show();
    }

    final void pickFromGallery() {
        // The request code 10003 is matched in onActivityResult, which sends the picked file to
        // the editor.
        MediaHelper.openGallery(this, null, 10003);
    }

    final void openCamera() {
        // The camera output lands at uploadDir/camera.data, which the 10004 branch of
        // onActivityResult passes to the editor.
        MediaHelper.openCamera(this, null, 10004, uploadDir, "camera.data");
    }

    /**
     * Returns null when the file is missing. Callers use null to mean "no image": for the dialog
     * items, the back-press check and the result handling.
     */
    final File getUploadedFile() {
        File destFile = new File(uploadDir + "/" + uploadFileName);
        if (!destFile.exists())
            return null;

        return destFile;
    }

    private void initTitleBar() {

        titleView.setText(R.string.ugc_title_publish_essay);
        rightButton.setText(R.string.label_commit);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new PublishCommitListener(this));
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = settings.createDialogBuilder(this);
        builder.setMessage(R.string.ugc_toast_exit_save);
        builder.setPositiveButton(getString(R.string.ugc_button_save), new SaveDraftListener(this));
        builder.setNegativeButton(getString(R.string.ugc_button_not_save), new DiscardDraftListener(this));
        builder.show();
    }

    private String getDraftContent() {
        return settings.getEssayDraft();
    }

    private void logEvent(String label) {
        EventLogger.onEvent(this, "post_essay", label);
    }

    @Override
    public void saveDraft(String draft) {
        settings.setEssayDraft(draft);
    }

    /**
     * On gaining focus the hint is cleared. An empty field is filled with the trimmed initial text
     * and the cursor is placed after it.
     */
    void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            inputText.setHint("");
            if (inputText != null && isActive()
                    && inputText.getText().length() <= 0) {
                String initText = settings.getPublishInitText();
                initText = (initText != null ? initText.trim() : "");
                inputText.setText(initText);
                int pos = inputText.getText().length();
                inputText.setSelection(pos);
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // The superclass handles the message first; what 0 then also records that something has
        // been published.
        if (msg.what == 0) {
            settings.setHasPublished(true);
        }

    }

    @Override
    protected int getPublishType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ugc_publish_essay_activity;
    }

    @Override
    protected void initContent() {
        super.initContent();
        initFields();
        initViews();
    }

    @Override
    protected int getEssayType() {
        // Returns 2 when the current category tag is "saying", otherwise 1.
        return "saying".equals(CategoryManager.getInstance().getCategoryTag()) ? 2 : 1;
    }

    @Override
    protected int getDefaultPlatform() {
        return -1;
    }

    @Override
    protected void validateAndSubmit() {
        // Example: initText "#topic#" (7 characters) and input "#topic#abc" (10 characters) give
        // validLen 3, which is below 5, so a toast is shown. Input that does not start with
        // initText counts in full.
        String input = inputText.getText().toString().trim();
        String initText = settings.getPublishInitText();
        initText = initText != null ? initText.trim() : "";
        int len = input.length();
        int validLen = len;
        // the preset initial text does not count
        if (len > 0 && initText.length() > 0 && input.startsWith(initText)) {
            validLen = len - initText.length();
        }
        if (validLen < 5) {
            ToastUtils.showToastWithGravity(this, R.string.ugc_toast_more_word_need, Gravity.CENTER);
        } else {
            doPublish();
        }
    }

    @Override
    protected void clearUploadFiles() {
        // The upload path and the button icon are reset only when the upload file existed. The
        // icon follows night mode, and the button may still be null if views were not bound.
        File destFile = new File(uploadDir + "/" + uploadFileName);
        if (destFile.exists()) {
            destFile.delete();
            settings.setUploadImagePath("");
            if ( uploadImageBtn != null){
                if (settings.isNightMode()) {
                    uploadImageBtn.setImageResource(R.drawable.ugc_publish_upload_icon_night);
                } else {
                    uploadImageBtn.setImageResource(R.drawable.ugc_publish_upload_icon);
                }
            }
        }
        // The camera temp file is removed as well, so the next camera shot starts fresh.
        destFile = new File(uploadDir + "/camera.data");
        if (destFile.exists()) {
            destFile.delete();
        }
        if (destFile.isDirectory()) {
            destFile.delete();
        }
    }

    @Override
    protected String getUploadDir() {
        return uploadDir;
    }

    @Override
    protected String getUploadFileName() {
        return uploadFileName;
    }

    @Override
    protected String getInputText() {
        return inputText.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancel with an existing upload file resets imageUploaded and the
        // stored path, redraws the 50-by-50 rounded thumbnail and uploads again. A cancel keeps
        // the earlier image.
        if (requestCode == 10002) {     // from image editor
            if (resultCode != RESULT_CANCELED && uploadImageBtn != null) {
                File destFile = getUploadedFile();
                if (destFile != null) {
                    imageUploaded = false;
                    settings.setUploadImagePath("");

                    String uploadFile = uploadDir + "/" + uploadFileName;
                    int height  = 50;
                    int width = 50;
                    int samplingScale = 5;
                    Bitmap bm = BitmapUtils.decodeFile(uploadFile, width, height);
                    uploadImageBtn.setImageBitmap(EssayHelper.roundBitmap(bm, samplingScale));
                    startUploadImage();
                }
            }
        } else if (requestCode == 10003) {     // from gallery
            if (resultCode != RESULT_CANCELED && data != null) {
                Uri uri = data.getData();
                // The uri is resolved to a file path; an empty path or a missing file shows a
                // toast and stops before the editor opens.
                String imagePath = MediaHelper.getImagePath(this, uri);
                if (StringUtils.isEmpty(imagePath)) {
                    ToastUtils.showToast(this, R.string.photo_error_no_photo);
                    return;
                }
                if (!new File(imagePath).exists()) {
                    ToastUtils.showToast(this, R.string.photo_error_no_photo);
                    return;
                }

                if (uri == null) {
                    ToastUtils.showToast(this, R.string.photo_error_no_photo);
                }
                // Source type 1 is used because a resolved file path is passed. The editor writes
                // its output to uploadDir/uploadFileName and replies on 10002.
                UgcEditImageActivity.start(this, 1, imagePath, uploadDir, uploadFileName, 10002);
            }
        } else if (requestCode == 10004) {     // from camera
            if (resultCode != RESULT_CANCELED) {
                String path = uploadDir + "/camera.data";
                // The camera file is passed as a plain path with source type 1, so the editor
                // decodes it with BitmapUtils.decodeFile.
                UgcEditImageActivity.start(this, 1, path, uploadDir, uploadFileName, 10002);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Trimmed input that equals the trimmed initial text counts as empty. Any other text, or
        // an existing upload file, brings up the save dialog; otherwise the draft is cleared and
        // the page exits.
        String input = inputText.getText().toString().trim();
        String initText = settings.getPublishInitText();
        initText = initText == null ? "" : initText.trim();
        if (!StringUtils.isEmpty(input)) {
            if (input.equals(initText)) {
                input = "";
            }
        }
        if (!StringUtils.isEmpty(input) || (getUploadedFile() != null)) {
            showExitDialog();
        } else {
            saveDraft("");
            this.exitPage();
        }
    }

    @Override
    protected int getPlatformLayoutId() {
        return R.id.ugc_publish_essay_platform_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsFocus) {
            needsFocus = false;
            // On the first resume, a field with text keeps focus. An empty field gives focus to
            // dummyFocusView so the input stays unfocused.
            if (inputText.getText().length() > 0) {
                inputText.requestFocus();
            } else {
                inputText.clearFocus();
                dummyFocusView.requestFocus();
            }
        }
    }

    @Override
    protected String getCategoryTag() {
        return CategoryManager.getInstance().getCategoryTag();
    }
}
