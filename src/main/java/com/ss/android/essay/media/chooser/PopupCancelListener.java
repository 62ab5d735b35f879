/*
 * When the user cancels the fragment's dialog, logs an analytics event labelled cancel under
 * video_upload_popup, using the fragment's activity as context; nothing else happens on cancel.
 */
package com.ss.android.essay.media.chooser;

import android.content.DialogInterface;

import com.ss.android.common.lib.MobClickCombiner;

public class PopupCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final MediaChooserFragment fragment;

    PopupCancelListener(MediaChooserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        MobClickCombiner.onEvent(fragment.getActivity(), "video_upload_popup", "cancel");
    }
}
