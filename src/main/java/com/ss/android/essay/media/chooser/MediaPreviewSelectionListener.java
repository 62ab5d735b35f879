/*
 * Refreshes the preview fragment's finish label whenever the selection in MediaManager changes. It
 * shows the plain OK text when nothing is selected and otherwise appends the count, e.g. "OK(3)".
 * It does nothing once the fragment's view is no longer valid.
 */
package com.ss.android.essay.media.chooser;

public class MediaPreviewSelectionListener implements MediaManager.SelectedChangedCallback {

    final MediaPreviewFragment fragment;

    MediaPreviewSelectionListener(MediaPreviewFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onSelectedMediaChanged() {
        // The view check keeps this from touching views after the fragment's view has been torn
        // down.
        if(!fragment.isViewValid()){
            return;
        }
        if(fragment.mediaManager.getSelectedCount()<=0){
            fragment.selectFinishView.setText(fragment.getString(R.string.media_choose_ok));
        }else{
            fragment.selectFinishView.setText(fragment.getString(R.string.media_choose_ok)+"("+fragment.mediaManager.getSelectedCount()+")");
        }
    }
}
