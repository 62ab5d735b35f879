/*
 * Click handler that MediaChooserAdapter.getView binds to each grid cell. It forwards the cell's
 * indicator, selection mask and model to toggleSelection, which updates both views. A new instance
 * replaces the old one each time a recycled cell is rebound.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;

public class SelectClickListener
    implements android.view.View.OnClickListener
{

    final View checkBox;
    final MediaModel model;
    final MediaChooserAdapter owner;
    final View selectedMask;

    SelectClickListener(MediaChooserAdapter adapter, View checkBox, View selectedMask, MediaModel model)
    {
        super();
        owner = adapter;
        this.checkBox = checkBox;
        this.selectedMask = selectedMask;
        this.model = model;
    }

    @Override
    public void onClick(View view)
    {
        owner.toggleSelection(checkBox, selectedMask, model);
    }
}
