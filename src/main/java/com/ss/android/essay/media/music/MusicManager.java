package com.ss.android.essay.media.music;

import android.content.Context;

import com.ss.android.sdk.app.DataLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The edit step's background musics beyond the bundled ones: those already in the app's "bgm"
 * folder (BgmDownloader's), each listed under its file name. loadData reads the folder and tells
 * the callback as the list expects it (not a result page: false; the data loaded: true).
 */
public class MusicManager {
    private final Context context;
    private final List<BgmItem> musicList = new ArrayList<BgmItem>();
    private DataLoader.Callback callback;

    public MusicManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(DataLoader.Callback callback) {
        this.callback = callback;
    }

    public void loadData() {
        musicList.clear();
        File[] files = new File(context.getFilesDir(), "bgm").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.equals("funny.mp3") || name.equals("rain.mp3")) {
                continue;
            }
            BgmItem item = new BgmItem();
            item.id = i + 1;
            item.fileName = name;
            int dot = name.lastIndexOf('.');
            item.title = dot > 0 ? name.substring(0, dot) : name;
            musicList.add(item);
        }
        if (callback != null) {
            callback.onDataLoaded(false, true, 0);
        }
    }

    public List<BgmItem> getMusicList() {
        return musicList;
    }
}
