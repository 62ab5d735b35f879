/*
 * Hosts a media picker for images or videos, choosing the title and fragment setup from the
 * media_chooser_type extra (default 4). MediaChooserFragment reports its directory list to this
 * activity, which passes it to a drop-down dialog opened from the title. Picking a directory tells
 * the fragment and shortens the title, and the arrow rotates as the dialog opens or closes. In
 * video mode the fragment calls selectVideo. That method either returns the video to the caller
 * and finishes, or starts cutting or publishing through services taken from ServiceManager. mGo
 * blocks a second launch until the next resume.
 */
package com.ss.android.essay.media.chooser;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.List;

public class MediaChooserActivity extends BaseActivity implements SelectVideoListener {

    /**
     * Minimal launch intent carrying only the chooser type; other extras fall back to the
     * fragment's defaults.
     */
    public static Intent getStartMediaChooserIntent(Context context, int type) {
        Intent starter = new Intent(context, MediaChooserActivity.class);
        starter.putExtra("media_chooser_type", type);
        return starter;
    }

    /**
     * A null selection list is left out of the intent rather than stored as an empty extra.
     */
    public static Intent getStartMediaChooserIntent(Context context, int type, int selectType, int maxCount, String[] selectList) {
        Intent starter = getStartMediaChooserIntent(context, type);
        starter.putExtra("media_choose_select_type", selectType);
        starter.putExtra("media_max_select_count", maxCount);
        if(selectList != null) {
            starter.putExtra("media_select_list", selectList);
        }
        return starter;
    }

    public static void startMediaChooser(Context context, int type, int selectType, int maxCount, boolean chooseOnly) {
        // Request code 0 and justSetResult false, so this path starts the chooser as a plain
        // activity with no result expected.
        startMediaChooser(0, context, type, selectType, maxCount, chooseOnly, false);
    }

    public static void startMediaChooser(int requestCode, Context context, int type, int selectType, int maxCount, boolean chooseOnly, boolean justSetResult) {
        Intent starter = getStartMediaChooserIntent(context, type);
        starter.putExtra("media_choose_select_type", selectType);
        starter.putExtra("media_max_select_count", maxCount);
        starter.putExtra("choose_only", chooseOnly);
        starter.putExtra("just_set_result", justSetResult);

        // Only an Activity context can start for a result; with any other context and
        // justSetResult true, nothing is started.
        if(justSetResult) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(starter, requestCode);
            } else if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).startActivityForResult(starter, requestCode);
            }
        } else {
            context.startActivity(starter);
        }
    }

    public void goCutActivity(String mediaPath) {
        // Does nothing if SystemRecorderService is not available from ServiceManager.
        if(videoEditService != null){
            videoEditService.startCutVideo(this, mediaPath);
        }
    }

    private void goPublishActivity(String mediaPath) {
        // Does nothing if PublishService is not available; the bundle turns off the live option
        // and passes the file path.
        if(mPublishService != null){
            Bundle bundle = new Bundle();
            bundle.putBoolean("should_show_live", false);
            bundle.putString("media_path", mediaPath);
            mPublishService.startPublishActivity(this, bundle);
        }
    }

    MediaChooserFragment mFragment;

    /**
     * String used as the name of the "all media" directory entry; video mode replaces it with the
     * video title string.
     */
    private int mAllPathText = R.string.media_image_chooser;

    private PublishService mPublishService;
    private SystemRecorderService videoEditService;

    @Override
    protected int getLayout() {
        return R.layout.media_chooser_activity;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    private TextView mTitleView;
    private View mExpandMoreView;
    private DirectoryChooserDialog mSelectDirectoryDialog;
    private List<Pair<MediaDirectory, String>> mDirectoryData;
    private int mSelectedPos = 0;

    private boolean mJustSetResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPublishService = ServiceManager.getService(PublishService.class);
        videoEditService = ServiceManager.getService(SystemRecorderService.class);

        // Clears Fresco's in-memory image cache before the grid starts loading thumbnails;
        // onDestroy clears it again.
        Fresco.getImagePipeline().clearMemoryCaches();
        if(getIntent() != null) {
            mJustSetResult = getIntent().getBooleanExtra("just_set_result", false);
        }

        Intent intent = getIntent();
        int chooserType = 4;
        if(intent != null) {
            chooserType = intent.getIntExtra("media_chooser_type", 4);
        }

        findViewById(R.id.back_view).setOnClickListener(new BackClickListener(this));

        mTitleView = (TextView) findViewById(R.id.title_view);

        // The image, GIF and image-without-GIF types, and any unknown type, share the image setup;
        // only video gets a configured fragment and this activity as its selection listener.
        if(MediaChooser.chooseImage(chooserType) || MediaChooser.chooseGif(chooserType)
                || MediaChooser.chooseImageWithoutGif(chooserType)) {
            mTitleView.setText(R.string.media_image_chooser);
            mFragment = new MediaChooserFragment();
            if(getIntent() != null) {
                mFragment.setArguments(getIntent().getExtras());
            }
        } else if(MediaChooser.chooseVideo(chooserType)) {
            mTitleView.setText(R.string.media_video_chooser);
            mAllPathText = R.string.media_video_chooser;
            mFragment = MediaChooserFragment.newInstance(getIntent().getExtras(), 3, 3, 3, 5, -1, -1,
                    1.0, 12);
            mFragment.setISelectVideoView(this);
        } else {
            mTitleView.setText(R.string.media_image_chooser);
            mFragment = new MediaChooserFragment();
            if(getIntent() != null) {
                mFragment.setArguments(getIntent().getExtras());
            }
        }

        mExpandMoreView = findViewById(R.id.expand_more_view);
        // Posted so it runs after layout, when the title bar has a measured height. By then
        // onCreate has returned, so mSelectDirectoryDialog is already assigned even though it is
        // created further down.
        mTitleBar.post(new Runnable() {
            @Override
            public void run() {
                int offset = mTitleBar.getMeasuredHeight();
                mSelectDirectoryDialog.setYOffset(offset);
            }
        });
        mTitleView.setOnClickListener(mTitleClickListener);
        mExpandMoreView.setOnClickListener(mTitleClickListener);
        mFragment.setOnDirectorySetChangedListener(mDirectorySetChangedListener);
        mSelectDirectoryDialog = new DirectoryChooserDialog(this, mDirectoryChangeListener);
        mSelectDirectoryDialog.setCanceledOnTouchOutside(true);
        // Both dismiss and show rotate the arrow; getExpandViewAnimation reads isShowing to pick
        // the direction.
        mSelectDirectoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mExpandMoreView.startAnimation(getExpandViewAnimation());
            }
        });
        mSelectDirectoryDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mExpandMoreView.startAnimation(getExpandViewAnimation());
            }
        });



        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.media_container, mFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles Back first; the activity closes only if the fragment does not
        // consume it.
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection kept in the MediaManager singleton so it does not carry over to the
        // next chooser.
        MediaManager.instance().clearSelected();
        Fresco.getImagePipeline().clearMemoryCaches();
        // Dismisses a still-open dialog so its window is not left attached to a destroyed
        // activity.
        if(mSelectDirectoryDialog != null && mSelectDirectoryDialog.isShowing()) {
            mSelectDirectoryDialog.dismiss();
        }
    }


    private final View.OnClickListener mTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSelectDirectoryDialog != null) {
                if(mSelectDirectoryDialog.isShowing()) {
                    mSelectDirectoryDialog.dismiss();
                } else {
                    // Passes the last chosen directory so the dialog can mark it when it opens.
                    mSelectDirectoryDialog.setSelectedIndex(mSelectedPos);
                    mSelectDirectoryDialog.show();
                }
            }
        }
    };

    private Animation getExpandViewAnimation() {
        int from = 0;
        int to = -180;
        // While the dialog is showing, the arrow turns from 0 to -180 degrees; otherwise it turns
        // back from -180 to 0. Pivot is the view's centre, and fillAfter keeps the end angle.
        if(mSelectDirectoryDialog == null || !mSelectDirectoryDialog.isShowing()) {
            from = -180;
            to = 0;
        }
        RotateAnimation rotation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        return rotation;
    }

    private final AdapterView.OnItemClickListener mDirectoryChangeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position is checked against mDirectoryData, the list last reported by the
            // fragment.
            if(mFragment != null && position < mDirectoryData.size()) {
                mFragment.onDirectoryChanged(position);
                String name = mDirectoryData.get(position).first.getName();
                // Names longer than 10 characters are cut and given an ellipsis: "Screenshots" (11
                // characters) becomes "Screenshot...".
                if (name.length() > 10) {
                    name = name.substring(0, 10) + "...";
                }
                mTitleView.setText(name);

                mSelectedPos = position;
            }
        }
    };



    private final DirectorySetChangedListener mDirectorySetChangedListener = new DirectorySetChangedListener() {
        @Override
        public void onDirectoriesChanged(List<Pair<MediaDirectory, String>> directories) {
            if(mSelectDirectoryDialog != null) {
                mSelectDirectoryDialog.setDirectories(directories);
                mDirectoryData = directories;
                // Only the first entry can be the combined entry; if it is, its name becomes the
                // image or video chooser title instead of "All".
                if (directories != null && directories.size() > 0) {
                    MediaDirectory firstItem = directories.get(0).first;
                    if (firstItem.isAll()) {
                        firstItem.setName(getString(mAllPathText));
                    }
                }
            }
        }
    };

    interface DirectorySetChangedListener {
        void onDirectoriesChanged(List<Pair<MediaDirectory, String>> directories);
    }

    /**
     * Set once a cut or publish screen is started and cleared in onResume, so repeated callbacks
     * before the user returns do nothing.
     */
    private boolean mGo;

    @Override
    public void selectVideo(MediaModel media, int resultCode) {
        if(media != null) {
            // When a result was requested, action 0 (cut) only shows a too-long message. Action 1
            // returns a MediaStore video content URI built from the media id, plus the file path,
            // then finishes.
            if(mJustSetResult) {
                if(resultCode == 0) { // 裁剪
                    UIUtils.displayToast(this, R.string.video_too_long);
                } else if(resultCode == 1) { // 直接发送
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getId());
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.putExtra("path", media.getFilePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                if(mGo) {
                    return;
                }
                String path = media.getFilePath();
                if(resultCode == 0) { // 裁剪
                    // Cutting starts only when the import check returns 1; any other value shows
                    // the invalid-video message and leaves mGo unset.
                    int covertResult = PluginUtils.isCanImport(path);
                    if(covertResult == 1) {
                        goCutActivity(path);
                        mGo = true;
                    } else {
                        UIUtils.displayToast(this, getResources().getString(R.string.video_not_valid));
                    }
                } else if(resultCode == 1) { // 直接发送
                    goPublishActivity(path);
                    mGo = true;
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables launching once the user returns to the chooser.
        mGo = false;
    }
}
