/*
 * Handles taps on the media grid. The camera cell (id -1) opens the camera with request code 1003
 * unless the selection is already full, in which case a toast explains the limit. Any other cell
 * goes through the optional chooser hook's validity check and is then selected singly or added to
 * the multi-selection, depending on mSelectType.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;
import android.widget.AdapterView;

import com.bytedance.common.utility.UIUtils;

public class GridItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MediaChooserFragment fragment;

    GridItemClickListener(MediaChooserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        MediaModel model = fragment.mMediaAdapter.getMedia(position);
        if (model.getId() == -1L)
        {
            // Opening the camera adds one more medium, so it is allowed only while the count is
            // below the maximum; with a maximum of 9 and 9 already selected, the toast appears
            // instead.
            if (fragment.mMediaManager.getSelectedCount() < fragment.mMaxSelectCount)
            {
                fragment.handleSelectCamera(1003);
            } else
            {
                String message;
                // With a maximum of 1 the single-choice message is used rather than the message
                // formatted with the count.
                if (fragment.mMaxSelectCount > 1)
                {
                    message = fragment.getActivity().getString(R.string.media_choose_select_limit_error, new Object[] {
                        Integer.valueOf(fragment.mMaxSelectCount)
                    });
                } else
                {
                    message = fragment.getActivity().getString(R.string.media_choose_only_single);
                }
                UIUtils.displayToast(fragment.getActivity(), message);
            }
        } else
        {
            // A medium the hook finds invalid (a video out of the publish screen's duration limit)
            // is refused with the hook's message.
            IMediaChooserHook hook = MediaChooser.getInstance().getMeidaChooserHook();
            String invalid = hook != null ? hook.checkMediaValid(model) : null;
            if (!android.text.TextUtils.isEmpty(invalid))
            {
                UIUtils.displayToast(fragment.getActivity(), invalid);
                return;
            }
            // mSelectType 0 hands the model itself to the single-select path; any other value
            // passes the grid position to multi-select.
            if (fragment.mSelectType == 0)
            {
                fragment.handleSelectSingle(model);
            } else
            {
                fragment.handleSelectMulti(position);
            }
            // onMediaSelect runs only for real media, after the selection has been handled.
            if (hook != null)
            {
                hook.onMediaSelect(model);
                return;
            }
        }
    }
}
