/*
 * Lets the user enter a group's name, description, recommend switch and avatar, then submits them
 * through CreateGroupPresenter, which reports back through the CreateGroupView callbacks below.
 * The avatar comes from the gallery (request 100) or the camera (request 101) and goes through a
 * square crop (request 102). The crop's output file is uploaded, and onUploadSuccess stores the
 * returned uri in avatarUrl. updateSubmitButton requires avatarUrl before it enables submit. When
 * the screen is started with a GroupNotice, the fields and avatarUrl are prefilled from it.
 * onGroupLoaded then opens GroupVerifyActivity with either the notice's data or the entered data.
 */
package com.ss.android.essay.module_im.ui.group.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.util.CropCompat;
import com.ss.android.ies.live.broadcast.verify.SimpleTextWatcher;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;
import com.ss.android.essay.module_im.ui.group.util.EmojiUtils;
import com.ss.android.essay.module_im.ui.group.util.KeyboardUtils;
import com.ss.android.essay.module_im.ui.group.widget.ActionSheetDialog;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.io.File;
import java.util.HashMap;

/**
 *@comment:创建群
 */

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener, CreateGroupView {
    /**
     * When set, each method's PatchProxy.isSupport check routes the call through accessDispatch
     * with that method's number and signature, and the method's own body is skipped; while it is
     * null, the bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private EditText groupNameInput;
    private EditText groupDescInput;
    private Switch recommendSwitch;
    private View submitView;
    private View avatarLayout;
    private View chooseAvatarView;
    private CheckBox agreeCheckBox;
    private View agreeProtocolView;
    protected Dialog protocolDialog;
    private View backView;
    private SimpleDraweeView avatarImage;
    private View takePicView;
    private View descHeaderView;
    private String tempImageUri;
    /**
     * Server uri from onUploadSuccess, or the notice's avatar; submit stays disabled while it is
     * empty.
     */
    private String avatarUrl;
    /**
     * External cache directory, set in onCreate. The camera capture, a returned crop bitmap and
     * the crop output file are all written under it.
     */
    private String cacheDirPath;
    private String fileNamePrefix = "group";
    /**
     * Reset to the prefix plus the current millis each time the camera is chosen. A crop bitmap
     * returned in the intent is also saved under this name.
     */
    private String photoFileName = "group";
    private String cropFileNamePrefix = "groupcropper";
    /**
     * Reset to a new timestamped name by each startCrop. The crop activity writes here when
     * CropCompat needs an output file.
     */
    private String cropFileName = "groupcropper";
    private CreateGroupPresenter presenter;
    private GroupNotice groupNotice;

    /**
     * A null notice opens an empty form; a non-null notice prefills the form in onCreate.
     */
    public static void start(Activity activity, GroupNotice groupNotice) {
        if(PatchProxy.isSupport(new Object[]{activity, groupNotice}, null, changeQuickRedirect, true, 9699, new Class[]{Activity.class, GroupNotice.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, groupNotice}, null, changeQuickRedirect, true, 9699, new Class[]{Activity.class, GroupNotice.class}, Void.TYPE);
        } else {
            Intent intent = new Intent(activity, GroupInfoActivity.class);
            intent.putExtra("group_notice", groupNotice);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9700, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9700, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            this.groupNameInput = (EditText)this.findViewById(R.id.et_group_name);
            this.groupDescInput = (EditText)this.findViewById(R.id.et_group_description);
            this.recommendSwitch = (Switch)this.findViewById(R.id.sw_group_recommend);
            this.submitView = this.findViewById(R.id.tv_submit);
            this.avatarLayout = this.findViewById(R.id.avatar_layout);
            this.chooseAvatarView = this.findViewById(R.id.choose_avatar);
            this.agreeCheckBox = (CheckBox)this.findViewById(R.id.cb_agree_protocal);
            this.backView = this.findViewById(R.id.iv_back);
            this.avatarImage = (SimpleDraweeView)this.findViewById(R.id.iv_choose_avatar);
            this.takePicView = this.findViewById(R.id.iv_take_pic);
            this.descHeaderView = this.findViewById(R.id.desc_header);
            this.agreeProtocolView = this.findViewById(R.id.agree_protocal);
            this.descHeaderView.setOnClickListener(this);
            this.submitView.setOnClickListener(this);
            this.chooseAvatarView.setOnClickListener(this);
            this.backView.setOnClickListener(this);
            this.agreeProtocolView.setOnClickListener(this);
            // Every edit strips spaces and then re-evaluates submit. The setText inside
            // trimGroupName fires this watcher again, but that second pass finds no spaces, so the
            // recursion stops after one level.
            this.groupNameInput.addTextChangedListener(new SimpleTextWatcher() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void afterTextChanged(Editable s) {
                    if(PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 9694, new Class[]{Editable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 9694, new Class[]{Editable.class}, Void.TYPE);
                    } else {
                        GroupInfoActivity.this.trimGroupName();
                        GroupInfoActivity.this.updateSubmitButton();
                    }
                }
            });
            // Touching the avatar area hides the keyboard. Returning false leaves the touch
            // unconsumed, so the choose_avatar click still fires.
            this.avatarLayout.setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 9698, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                        return ((Boolean)PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 9698, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                    } else {
                        KeyboardUtils.hideKeyboard(GroupInfoActivity.this);
                        return false;
                    }
                }
            });
            // 12 matches the upper bound checked in updateSubmitButton, and 300 caps the
            // description.
            this.groupNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            this.groupDescInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
            this.cacheDirPath = this.getExternalCacheDir().toString();
            this.presenter = new CreateGroupPresenter();
            this.presenter.attachView(this);
            // Read under the same key that start writes.
            this.groupNotice = this.getIntent().getParcelableExtra("group_notice");
            // The setText calls below already fired the watcher, but that happened before
            // avatarUrl was assigned. updateSubmitButton therefore runs again once the avatar uri
            // is in place.
            if(this.groupNotice != null) {
                this.avatarImage.setImageURI(this.groupNotice.getContent().getGroupAvater());
                this.groupNameInput.setText(this.groupNotice.getContent().getGroupName());
                this.groupDescInput.setText(this.groupNotice.getContent().getGroupDesc());
                this.avatarUrl = this.groupNotice.getContent().getGroupAvater();
                this.updateSubmitButton();
            }

        }
    }

    /**
     * Removes every ' ' character; tabs and other whitespace stay. setSelection puts the cursor
     * after the last character, so typing 'ab c' leaves 'abc' with the cursor at 3.
     */
    private void trimGroupName() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9701, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9701, new Class[0], Void.TYPE);
        } else {
            String input = this.groupNameInput.getText().toString();
            if(input != null) {
                String temp = input.replaceAll(" ", "");
                if(!input.equals(temp)) {
                    this.groupNameInput.setText(temp);
                    this.groupNameInput.setSelection(temp.length());
                }

            }
        }
    }

    /**
     * Enables submit only when three things hold: the name has 2 to 12 chars, every char passes
     * StringUtils.isChinese, Character.isLetterOrDigit or EmojiUtils.isEmoji, and avatarUrl is
     * non-empty. For example, 'ab' with an uploaded avatar enables it, while 'a' disables it.
     * Length counts UTF-16 chars, so an emoji stored as a surrogate pair counts as two, and each
     * half is tested on its own.
     */
    private void updateSubmitButton() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9702, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9702, new Class[0], Void.TYPE);
        } else {
            String groupName = this.groupNameInput.getText().toString();
            boolean condition1 = groupName.length() <= 12 && groupName.length() >= 2;
            boolean condition2 = true;
            char[] chars = groupName.toCharArray();
            int length = chars.length;

            for(int i = 0; i < length; ++i) {
                char c = chars[i];
                if(!StringUtils.isChinese(c) && !Character.isLetterOrDigit(c) && !EmojiUtils.isEmoji(c)) {
                    condition2 = false;
                    break;
                }
            }

            if(condition1 && condition2 && !StringUtils.isEmpty(this.avatarUrl)) {
                this.submitView.setEnabled(true);
            } else {
                this.submitView.setEnabled(false);
            }
        }
    }

    /**
     * Without the agreement checkbox ticked, only a toast appears. Otherwise it calls
     * ChatNavigator.openChat with the two labels, then asks the presenter to create the group from
     * avatarUrl, the current name and description texts, and the switch state.
     */
    private void submit() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9703, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9703, new Class[0], Void.TYPE);
        } else if(this.agreeCheckBox.isChecked()) {
            ChatNavigator.openChat(this, "create_group", "submit");
            this.presenter.createGroup(this.avatarUrl, this.groupNameInput.getText().toString(), this.groupDescInput.getText().toString(), this.recommendSwitch.isChecked());
        } else {
            UIUtils.displayToast(this, R.string.remind_agree_protocal, Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9704, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9704, new Class[]{View.class}, Void.TYPE);
        } else {
            int id = v.getId();
            // The sheet's item 0 is the camera and any other index is the gallery; cancel does
            // nothing.
            if(id == R.id.choose_avatar) {
                (new ActionSheetDialog(this)).showItemsWithCancel(new int[]{R.string.group_avatar_take_pic, R.string.group_avatar_choose_pic}, null, new ActionSheetDialog.ActionSheetListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onItemClick(View v, int which) {
                        if(PatchProxy.isSupport(new Object[]{v, new Integer(which)}, this, changeQuickRedirect, false, 9695, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v, new Integer(which)}, this, changeQuickRedirect, false, 9695, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                        } else if(which == 0) {
                            // onActivityResult for 101 reads the capture back from cacheDirPath
                            // under this same name, so the name must stay unchanged until that
                            // result arrives.
                            GroupInfoActivity.this.photoFileName = GroupInfoActivity.this.fileNamePrefix + System.currentTimeMillis();
                            AppDownloadUtils.captureImageWithPermission(GroupInfoActivity.this, null, 101, GroupInfoActivity.this.cacheDirPath, GroupInfoActivity.this.photoFileName);
                        } else {
                            // The pick comes back through onActivityResult with request code 100.
                            BaseAppData.inst().startGalleryForResult(GroupInfoActivity.this, null, 100);
                        }

                    }
                }, true);
            } else if(id == R.id.desc_header) {
                this.groupDescInput.requestFocus();
            } else if(id == R.id.agree_protocal) {
                this.showProtocolDialog();
            } else if(id == R.id.iv_back) {
                this.onBackPressed();
            } else if(id == R.id.tv_submit) {
                this.submit();
            }

        }
    }

    /**
     * Builds the dialog only once and reuses it. The OK button ticks agreeCheckBox and hides the
     * dialog rather than dismissing it, so later calls only show it again; onDestroy dismisses it.
     */
    private void showProtocolDialog() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9705, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9705, new Class[0], Void.TYPE);
        } else {
            if(this.protocolDialog == null) {
                this.protocolDialog = new BaseDialog2(this, R.style.protocol_dialog);
                this.protocolDialog.setContentView(R.layout.essay_protocol_layout);
                WebView web = (WebView)this.protocolDialog.findViewById(R.id.webview);
                // The agreement page loads only when the dialog is first built; reopening shows
                // the already loaded WebView.
                web.loadUrl("https://static.example/page/community/userAgreement.html");
                Button okBtn = (Button)this.protocolDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9696, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9696, new Class[]{View.class}, Void.TYPE);
                        } else {
                            GroupInfoActivity.this.agreeCheckBox.setChecked(true);
                            GroupInfoActivity.this.protocolDialog.hide();
                        }
                    }
                });
            }

            this.protocolDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 9706, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 9706, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            String path;
            if(requestCode == 100) {
                if(resultCode != Activity.RESULT_CANCELED && data != null) {
                    Uri uri = data.getData();
                    // The app's own chooser (startGalleryForResult) leaves its pick in MediaManager,
                    // not in a Uri: the picked picture's media-store Uri is taken.
                    if(uri == null && MediaManager.instance().getSelectedCount() > 0) {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaManager.instance().getSelectedMedia().get(0).getId());
                    }
                    path = AppDownloadUtils.getPathFromUri(this, uri);
                    if(StringUtils.isEmpty(path)) {
                        UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                    } else {
                        if(new File(path).exists()) {
                            Uri newUri;
                            if("file".equals(uri.getScheme())) {
                                newUri = AppDownloadUtils.getImageUriFromPath(this, path);
                            } else {
                                newUri = uri;
                            }

                            this.startCrop(newUri, false);
                        } else {
                            UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                        }
                    }
                }
            } else if(requestCode == 101) {
                // The capture is expected at cacheDirPath/photoFileName, the name chosen when the
                // camera was opened.
                if(resultCode != Activity.RESULT_CANCELED) {
                    try {
                        // Copies the capture into the media store; the crop itself then works on
                        // the cache file, so a failed copy does not stop the crop.
                        try {
                            MediaStore.Images.Media.insertImage(this.getContentResolver(), this.cacheDirPath + "/" + this.photoFileName, this.photoFileName, "");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        path = this.cacheDirPath + "/" + this.photoFileName;
                        if(!StringUtils.isEmpty(path)) {
                            // true tells startCrop that this is a file uri, so it is used as is
                            // and not rebuilt from a media-store id.
                            this.startCrop(Uri.fromFile(new File(path)), true);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if(requestCode == 102 && resultCode != Activity.RESULT_CANCELED) {
                if(data == null) {
                    UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                } else {
                    // Because return-data is requested, the crop may return a bitmap in the 'data'
                    // extra; it is saved under photoFileName. Otherwise the path is resolved from
                    // the result's Uri.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if(bitmap != null) {
                        BitmapUtils.saveBitmapToSD(bitmap, this.cacheDirPath, this.photoFileName);
                        path = this.cacheDirPath + "/" + this.photoFileName;
                    } else {
                        path = AppDownloadUtils.getPathFromUri(this, data.getData());
                    }

                    // When CropCompat needs an output file, the crop went to the
                    // cacheDirPath/cropFileName set in startCrop, and that file is used if the
                    // first path does not exist.
                    if(CropCompat.needsOutputFile() && !FileUtils.exists(path)) {
                        path = this.cacheDirPath + "/" + this.cropFileName;
                    }

                    // Only an existing file is uploaded; if none exists, nothing happens and no
                    // message is shown.
                    if(FileUtils.exists(path)) {
                        AppLog appLog = AppLog.getInstance(this);
                        // Stays null when AppLog has no instance, in which case upload receives
                        // null params.
                        HashMap<String, String> params = null;
                        if(appLog != null) {
                            params = new HashMap<>();
                            AppLogUrls.appendParams(params, true);
                        }

                        this.presenter.upload(path, params);
                        // Kept so that onUploadSuccess can show the local file without waiting for
                        // the server image.
                        this.tempImageUri = "file://" + path;
                    }
                }
            }

        }
    }

    /**
     * Launches the system crop action for a 1:1 image scaled to 360x360. The result is requested
     * as returned data and, where CropCompat needs it, also as a fresh file at
     * cacheDirPath/cropFileName. A null uri does nothing.
     */
    void startCrop(Uri uri, boolean file) {
        if(PatchProxy.isSupport(new Object[]{uri, new Byte(file?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 9707, new Class[]{Uri.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri, new Byte(file?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 9707, new Class[]{Uri.class, Boolean.TYPE}, Void.TYPE);
        } else if(uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");

            try {
                // For a content uri, the image id comes from the last path segment. On KitKat and
                // later a segment such as 'image:42' yields 42, and the uri is rebuilt as a
                // media-store image uri with that id.
                if(!file) {
                    String lastPathSegment = uri.getLastPathSegment();
                    String imgId = lastPathSegment;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(lastPathSegment) && lastPathSegment.contains(":")) {
                        imgId = lastPathSegment.split(":")[1];
                    }

                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imgId));
                }

                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 360);
                intent.putExtra("outputY", 360);
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("scaleUpIfNeeded", true);
                // A new timestamped name, plus deleting any file already at that path, keeps an
                // old crop from being read as this crop's output in onActivityResult.
                this.cropFileName = this.cropFileNamePrefix + System.currentTimeMillis();
                String cropPath = this.cacheDirPath + "/" + this.cropFileName;
                File f = new File(cropPath);
                if(f != null && f.exists() && f.exists()) {
                    f.delete();
                }

                if(CropCompat.needsOutputFile()) {
                    intent.putExtra("output", Uri.fromFile(new File(cropPath)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // If no activity handles the crop action, the uncropped file at
            // cacheDirPath/photoFileName is uploaded directly instead.
            try {
                this.startActivityForResult(intent, 102);
            } catch (Exception ex) {
                // No crop activity available: upload the photo file as it is
                File photoFile = new File(this.cacheDirPath + "/" + this.photoFileName);
                AppLog appLog = AppLog.getInstance(this);
                HashMap<String, String> params = null;
                if(appLog != null) {
                    params = new HashMap<>();
                    AppLogUrls.appendParams(params, true);
                }

                this.presenter.upload(photoFile.getAbsolutePath(), params);
                this.tempImageUri = "file://" + photoFile.getAbsolutePath();
            }

        }
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9708, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9708, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            if(this.protocolDialog != null) {
                this.protocolDialog.dismiss();
            }

            this.presenter.detachView();
        }
    }

    @Override
    public void onUploadSuccess(String uri) {
        if(PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 9710, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 9710, new Class[]{String.class}, Void.TYPE);
        } else {
            this.avatarUrl = uri;
            this.takePicView.setVisibility(View.INVISIBLE);
            UIUtils.displayToast(this, R.string.upload_group_avatar_success, Gravity.CENTER);
            Fresco.getImagePipeline().evictFromCache(Uri.parse(this.tempImageUri));
            this.avatarImage.setImageURI(this.tempImageUri);
            this.updateSubmitButton();
        }
    }

    @Override
    public void onError(String msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9711, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9711, new Class[]{String.class}, Void.TYPE);
        } else if(StringUtils.isEmpty(msg)) {
            UIUtils.displayToast(this, R.string.create_group_fail, Gravity.CENTER);
        } else {
            UIUtils.displayToast(this, msg, Gravity.CENTER);
        }

    }

    @Override
    public void onGroupLoaded(GroupInfo groupInfo) {
        if(PatchProxy.isSupport(new Object[]{groupInfo}, this, changeQuickRedirect, false, 9712, new Class[]{GroupInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupInfo}, this, changeQuickRedirect, false, 9712, new Class[]{GroupInfo.class}, Void.TYPE);
        } else if(this.groupNotice != null) {
            this.presenter.loadGroup(this.groupNotice.getNoticeId());
            GroupVerifyActivity.startWithNoticeId(this, this.groupNotice.getContent().getGroupAvater(), this.groupNotice.getContent().getGroupDesc(), String.valueOf(AccountManager.getInstance().getUserId()), this.groupNotice.getContent().getGroupName(), this.groupNotice.getNoticeId());
        } else {
            GroupVerifyActivity.start(this, this.tempImageUri, this.groupDescInput.getText().toString(), String.valueOf(AccountManager.getInstance().getUserId()), this.groupNameInput.getText().toString());
        }

    }

    @Override
    public void onBackPressed() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9713, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9713, new Class[0], Void.TYPE);
        } else {
            super.onBackPressed();
        }

    }

}
