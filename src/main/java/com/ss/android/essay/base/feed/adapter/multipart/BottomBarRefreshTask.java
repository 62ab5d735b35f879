package com.ss.android.essay.base.feed.adapter.multipart;

/**
 * Hands the digg view and the current essay to the feed presenter
 */
public class BottomBarRefreshTask implements Runnable {

    final EssayBottomBarHolder holder;

    BottomBarRefreshTask(EssayBottomBarHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // holder.essay is read at run time, so this uses whichever essay was bound last.
        holder.feedPresenter.onItemClick(holder.diggText, holder.essay);
    }
}
