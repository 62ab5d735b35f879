/*
 * Handles the choice made in the video upload popup. It logs an event for the choice, then hands
 * the stored media model to the fragment's video selector. Choice 2 passes mode 0, and every other
 * choice passes mode 1.
 */
package com.ss.android.essay.media.chooser;

import com.ss.android.common.lib.MobClickCombiner;

public class VideoUploadPopupListener implements VideoUploadPopup.UploadChoiceListener {

    final MediaChooserFragment fragment;

    final MediaModel model;

    VideoUploadPopupListener(MediaChooserFragment fragment,MediaModel item){
        this.fragment = fragment;
        this.model = item;
    }

    @Override
    public void onPopupItemSelected(int which) {
        // Any value other than 1 or 2 logs no event and is treated like choice 1, passing mode 1.
        boolean playChooser = false;
        if(which==1){
            MobClickCombiner.onEvent(fragment.getActivity(), "video_upload_popup", "quick");
        }else if(which==2){
            playChooser = true;
            MobClickCombiner.onEvent(fragment.getActivity(), "video_upload_popup", "edit");
        }

        if(playChooser){
            fragment.mISelectVideoView.selectVideo(model, 0);
        }else{
            fragment.mISelectVideoView.selectVideo(model, 1);
        }
    }
}
