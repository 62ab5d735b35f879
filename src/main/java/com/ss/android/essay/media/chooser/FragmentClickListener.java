/*
 * Handles clicks on the chooser fragment's finish and preview views, choosing the action by view
 * id. Finishing stores the multi-selection result and, when images rather than video are being
 * chosen, sends funnel events whose label depends on mFrom. Preview opens the local preview
 * screen, but only while at least one medium is selected.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;

public class FragmentClickListener
    implements android.view.View.OnClickListener
{

    final MediaChooserFragment fragment;

    FragmentClickListener(MediaChooserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        if (viewId == R.id.select_finish)
        {
            fragment.setSelectMultiResult();
            if (!fragment.mChooseVideo)
            {
                fragment.sendUmengFunnelEvent("choose_pic", "local_pic");
                // mFrom 0 and 1 each add a second event labelled publish or comment; any other
                // value sends only the local_pic event.
                if (fragment.mFrom == 0)
                {
                    fragment.sendUmengFunnelEvent("ac_choose_pic", "publish");
                } else
                if (fragment.mFrom == 1)
                {
                    fragment.sendUmengFunnelEvent("ac_choose_pic", "comment");
                }
            }
        } else
        if (viewId == R.id.preview && fragment.mMediaManager.getSelectedCount() > 0)
        {
            // The preview's result returns to the fragment under request code 1002, carrying the
            // fragment's cache type and select limit.
            LocalImagePreviewActivity.startPreviewForResult(fragment.getActivity(), fragment, 1002, fragment.mMediaCacheType, true, 0, fragment.mMaxSelectCount);
        }
    }
}
