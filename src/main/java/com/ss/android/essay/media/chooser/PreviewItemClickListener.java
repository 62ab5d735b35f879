/*
 * Opens the local image preview for a tap on any item, whichever one was tapped. The result
 * returns to the chooser fragment under request code 1002, with the fragment's cache type and
 * select limit passed along.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;
import android.widget.AdapterView;

public class PreviewItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MediaChooserFragment fragment;

    PreviewItemClickListener(MediaChooserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        LocalImagePreviewActivity.startPreviewForResult(fragment.getActivity(), fragment, 1002, fragment.mMediaCacheType, true, 0, fragment.mMaxSelectCount);
    }
}
