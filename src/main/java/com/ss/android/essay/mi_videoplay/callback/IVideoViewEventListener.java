package com.ss.android.essay.mi_videoplay.callback;

/** The view of the item that plays: shows or hides its end view, and hears "replay". */
public interface IVideoViewEventListener {
    void showEnd();

    void hideEnd();

    void setListener(ListReplayListener listener);

    void onExitFullScreen();

    interface ListReplayListener {
        void onListReplay();
    }
}
