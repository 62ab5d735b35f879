/*
 * Refills the adapter's selectedSet with MediaManager's current selection on every change; it does
 * not refresh the grid itself.
 */
package com.ss.android.essay.media.chooser;

public class SelectedMediaChangeListener
    implements MediaManager.SelectedChangedCallback
{

    final MediaChooserAdapter owner;

    SelectedMediaChangeListener(MediaChooserAdapter adapter)
    {
        super();
        owner = adapter;
    }

    @Override
    public void onSelectedMediaChanged()
    {
        owner.selectedSet.clear();
        owner.selectedSet.addAll(owner.mediaManager.getSelectedMedia());
    }
}
