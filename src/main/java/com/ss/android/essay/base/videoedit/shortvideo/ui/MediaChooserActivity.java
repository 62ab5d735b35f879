/*
 * Hosts a MediaChooserFragment for picking images or a video and routes a picked video onward.
 * onCreate picks the title and fragment setup from the media_chooser_type extra, defaulting to 4
 * when it is missing. Image-type values, and any value that is not the video type, get a fragment
 * built from the intent extras. The video type gets a fragment from newInstance with this activity
 * as its SelectVideoListener. selectVideo opens CutVideoActivity for type 0 only after
 * FFmpegManager2.checkVideo returns 1, or the publish screen for type 1, and mediaOpened blocks a
 * second launch until onResume clears it.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.essay.media.chooser.MediaChooser;
import com.ss.android.essay.media.chooser.MediaChooserFragment;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.media.chooser.SelectVideoListener;
import com.ss.android.medialib.FFmpegManager2;
import com.ss.android.sdk.activity.BaseSdkActivity;

public class MediaChooserActivity extends BaseSdkActivity implements SelectVideoListener {
    MediaChooserFragment chooserFragment;
    /**
     * Set once a screen is launched from selectVideo and cleared in onResume, so repeated picks
     * before returning open only one screen.
     */
    private boolean mediaOpened;

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, MediaChooserActivity.class);
        intent.putExtra("media_chooser_type", type);
        return intent;
    }

    /**
     * Adds the selection mode, maximum count and an optional preselected path list to the intent
     * from createIntent; a null list is left out.
     */
    public static Intent createSelectIntent(Context context, int mediaType, int selectType, int imgNeed, String[] preSelectList) {
        Intent intent = createIntent(context, mediaType);
        intent.putExtra("media_choose_select_type", selectType);
        intent.putExtra("media_max_select_count", imgNeed);
        if (preSelectList != null)
            intent.putExtra("media_select_list", preSelectList);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_chooser_activity);
        int mediaType = getIntent().getIntExtra("media_chooser_type", 4);
        final FragmentTransaction fragmentTransaction;
        findViewById(R.id.back_view).setOnClickListener(new BackClickListener(this));
        TextView title = (TextView) findViewById(R.id.title_view);
        if (MediaChooser.chooseImage(mediaType) || MediaChooser.chooseGif(mediaType) || MediaChooser.chooseImageWithoutGif(mediaType)) {
            title.setText(R.string.media_image_chooser);
            chooserFragment = new MediaChooserFragment();
            if (getIntent() != null)
                chooserFragment.setArguments(getIntent().getExtras());
        } else if (MediaChooser.chooseVideo(mediaType)) {
            title.setText(R.string.media_video_chooser);
            chooserFragment = MediaChooserFragment.newInstance(getIntent().getExtras(), 3, 5, 5, 5, -1, -1, 1.0d, 12);
            chooserFragment.setISelectVideoView(this);
        } else {
            title.setText(R.string.media_image_chooser);
            chooserFragment = new MediaChooserFragment();
            if (getIntent() != null)
                chooserFragment.setArguments(getIntent().getExtras());
        }

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.media_container, chooserFragment);
        fragmentTransaction.commit();
    }

    /**
     * The fragment handles back first; only when it declines does the activity close and clear the
     * MediaManager selection.
     */
    @Override
    public void onBackPressed() {
        if (!chooserFragment.onBackPressed()) {
            super.onBackPressed();
            MediaManager.instance().clearSelected();
        }
    }

    public void openCutVideo(String path) {
        Intent intent = new Intent(this, CutVideoActivity.class);
        intent.putExtra("file_path", path);
        startActivity(intent);
    }

    private void openPublish(String path) {
        Intent intent = new Intent(this, UgcPublishEssayActivity.class);
        intent.putExtra("media_path", path);
        startActivity(intent);
    }

    @Override
    public void selectVideo(MediaModel media, int mediaType) {
        String path = media.getFilePath();
        if (!mediaOpened) {
            if (mediaType == 0) {
                // A video that fails the check only gets a toast and leaves mediaOpened unset, so
                // another one can be picked.
                if (FFmpegManager2.getInstance().checkVideo(path) == 1) {
                    openCutVideo(path);
                    mediaOpened = true;
                } else {
                    UIUtils.showToast(this, getResources().getString(R.string.video_not_valid));
                }
            } else if (mediaType == 1) {
                openPublish(path);
                mediaOpened = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaOpened = false;
    }
}
