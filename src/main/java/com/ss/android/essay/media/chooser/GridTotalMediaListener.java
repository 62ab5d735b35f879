/*
 * Rebuilds the grid adapter's state when MediaManager reports a new media total. It reloads the
 * full list for that count, regroups it into directories, and refills the visible list for the
 * current directory. It then refreshes the grid and publishes the visible list and the directory
 * list. The sequence matches MediaGridAdapter.setMedias, except that the selected set is left
 * unchanged.
 */
package com.ss.android.essay.media.chooser;

public class GridTotalMediaListener implements MediaManager.TotalChangedCallback {

    final MediaGridAdapter gridAdapter;


    GridTotalMediaListener(MediaGridAdapter adapter){
        this.gridAdapter = adapter;
    }


    @Override
    public void onTotalMediaChanged(int totalCount) {
        gridAdapter.allMedias.clear();
        gridAdapter.allMedias.addAll(gridAdapter.mediaManager.getMediaList(totalCount));
        gridAdapter.buildDirectories(gridAdapter.allMedias);
        gridAdapter.visibleMedias.clear();
        // Directory index 0 is the "all" entry that buildDirectories inserts at the front of
        // directoryList.
        if(gridAdapter.currentDirectory==0){//选取全部tab
            gridAdapter.visibleMedias.addAll(gridAdapter.allMedias);
        }else{
            // An index past the end yields a null key. directoryMap never stores a null key, so
            // the lookup returns null and the grid stays empty.
            String key = gridAdapter.currentDirectory <gridAdapter.directoryList.size()?gridAdapter.directoryList.get(gridAdapter.currentDirectory).second:null;
            MediaDirectory directory = gridAdapter.directoryMap.get(key);
            if(directory!=null){
                gridAdapter.visibleMedias.addAll(directory.getItems());
            }
        }
        gridAdapter.notifyDataSetChanged();
        // Publishing the visible list lets other screens read the media of the current directory
        // from the manager.
        MediaManager.instance().setCurrDirectoryMedias(gridAdapter.visibleMedias);

        if(gridAdapter.directoriesListener!=null){
            gridAdapter.directoriesListener.onDirectoriesChanged(gridAdapter.directoryList);
        }
    }
}
