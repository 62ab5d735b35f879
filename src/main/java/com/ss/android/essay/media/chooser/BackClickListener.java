/*
 * Forwards any click on its view to the chooser activity's onBackPressed, so that view acts
 * exactly like the back key.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;

public class BackClickListener
    implements android.view.View.OnClickListener
{

    final MediaChooserActivity activity;

    BackClickListener(MediaChooserActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onBackPressed();
    }
}
