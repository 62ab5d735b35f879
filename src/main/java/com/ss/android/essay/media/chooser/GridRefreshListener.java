/*
 * Redraws the fragment's visible grid cells whenever the selection-limit state changes; the flag
 * value is ignored, and a missing grid view is skipped.
 */
package com.ss.android.essay.media.chooser;

public class GridRefreshListener
    implements MediaGridAdapter.SelectionLimitListener
{

    final MediaChooserFragment fragment;

    GridRefreshListener(MediaChooserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSelectionLimitChanged(boolean limitReached)
    {
        if (fragment.mMediaGridView != null)
        {
            fragment.mMediaGridView.invalidateViews();
        }
    }
}
