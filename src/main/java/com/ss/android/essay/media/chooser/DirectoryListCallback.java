/*
 * Pushes a new directory list into the activity's directory dialog and keeps it on the activity.
 * If the first entry is the all-directory entry, it is renamed to the string resource held in
 * mAllPathText.
 */
package com.ss.android.essay.media.chooser;

import android.util.Pair;

import java.util.List;

public class DirectoryListCallback implements MediaChooserActivity.DirectorySetChangedListener {
    final MediaChooserActivity mActivity;

    DirectoryListCallback(MediaChooserActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onDirectorySetChanged(List<Pair<MediaDirectory, String>> directories) {
        // When the dialog doesn't exist yet, nothing is stored and mDirectoryData keeps its old
        // value.
        if (mActivity.mSelectDirectoryDialog != null) {
            mActivity.mSelectDirectoryDialog.setDirectories(directories);
            mActivity.mDirectoryData = directories;
            if (directories != null && directories.size() > 0) {
                MediaDirectory directory = directories.get(0).first;
                // The rename comes after setDirectories, but the dialog holds the same
                // MediaDirectory objects, so the new name appears when rows next bind.
                if (directory.isAllDirectory()) {
                    directory.setName(mActivity.getString(mActivity.mAllPathText));
                }
            }
        }
    }
}
