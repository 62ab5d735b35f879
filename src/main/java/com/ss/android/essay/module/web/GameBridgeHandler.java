/*
 * Adds game downloads to the web bridge handler. A GameDownloadHelper reports start, progress and
 * completion through a callback that calls page JavaScript with the package name. The helper is
 * created in the constructor and exposed together with its callback.
 */
package com.ss.android.essay.module.web;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.newmedia.game.GameDownloadCallback;
import com.ss.android.newmedia.game.GameDownloadHelper;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;

public class GameBridgeHandler extends WebJsBridgeHandler {

    //游戏下载监听对象
    private GameDownloadHelper gameDownloader;

    public GameBridgeHandler(Context context) {
        super(context);
        // The callback resolves its context through the handler's getActivity on each call.
        gameDownloader = new GameDownloadHelper(new GameDownloadCallback() {

            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public void onGameStart(String packageName) {
                callJs("onGameStart", new String[]{packageName});
            }

            @Override
            public void onGameComplete(String packageName) {
                callJs("onGameComplete", new String[]{packageName});
            }

            @Override
            public void onGameProgress(String packageName, int progress) {
                // Progress is sent as a second string argument after the package name; for
                // example, 42 becomes "42".
                callJs("onGameProgress", packageName, String.valueOf(progress));
            }

            @Override
            public SparseArray<IDownloadListener> getDownloadListeners() {
                // Returns null if the helper asks for listeners while it is still being
                // constructed, before gameDownloader is assigned.
                return gameDownloader != null ? gameDownloader.ensureListeners() : null;
            }
        });
    }

    public GameDownloadHelper getGameDownloader() {
        return gameDownloader;
    }

    public GameDownloadCallback getGameListener() {
        return gameDownloader != null ? gameDownloader.ensureCallback() : null;
    }

}
