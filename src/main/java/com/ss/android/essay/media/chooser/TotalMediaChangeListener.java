/*
 * Runs when MediaManager's media list for a type changes. It replaces the adapter's full list with
 * that type's list and rebuilds the folders. It then refills the displayed list for the current
 * folder, refreshes the grid, publishes the list back to MediaManager and passes the new folders
 * to the folder callback. These are updateMedia's steps, except that the selection set is left
 * alone.
 */
package com.ss.android.essay.media.chooser;

public class TotalMediaChangeListener
    implements MediaManager.TotalChangedCallback
{

    final MediaChooserAdapter owner;

    TotalMediaChangeListener(MediaChooserAdapter adapter)
    {
        super();
        owner = adapter;
    }

    @Override
    public void onTotalMediaChanged(int mediaType)
    {
        owner.allMedia.clear();
        owner.allMedia.addAll(owner.mediaManager.getMediaList(mediaType));
        MediaChooserAdapter.rebuildFolders(owner, owner.allMedia);
        owner.displayList.clear();
        if (owner.currentFolder == 0)
        {
            owner.displayList.addAll(owner.allMedia);
        } else
        {
            String folderPath = null;
            // A current folder index past the end of the rebuilt list looks up null, so the grid
            // shows nothing.
            if (owner.currentFolder < owner.folders.size())
            {
                folderPath = owner.folders.get(owner.currentFolder).second;
            }
            MediaDirectory directory = owner.folderMap.get(folderPath);
            if (directory != null)
            {
                owner.displayList.addAll(directory.getMediaList());
            }
        }
        owner.notifyDataSetChanged();
        MediaManager.instance().setCurrDirectoryMedias(owner.displayList);
        if (owner.folderCallback != null)
        {
            owner.folderCallback.onDirectorySetChanged(owner.folders);
        }
    }
}
