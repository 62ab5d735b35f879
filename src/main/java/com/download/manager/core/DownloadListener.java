package com.download.manager.core;

/** Follows the downloads of a DownloadEngine. failure codes: 2 no network, 5 write error, 6 HTTP error. */
public interface DownloadListener {

    void onStartDownLoading(long id, String url);

    void onFailure(long id, String url, int msgid);

    void onFinish(long id, String url);

    void onClickNotifation(long id, String url);
}
