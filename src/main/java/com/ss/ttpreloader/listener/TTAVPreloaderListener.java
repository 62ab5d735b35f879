package com.ss.ttpreloader.listener;

/** Told when a task ends (what: 0 done, 1 failed, 2 stopped) and given the preloader's log lines. */
public interface TTAVPreloaderListener {
    void onFinishTask(int what, long taskId);

    void onLogInfo(int code, int type, String info);
}
