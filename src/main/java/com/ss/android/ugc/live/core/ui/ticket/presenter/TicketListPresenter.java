package com.ss.android.ugc.live.core.ui.ticket.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.ApiRequest;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.view.IListView;
import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketList;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Loads a user's contribution ranking page by page off the main thread. Offset 0 is a refresh,
 * any other offset loads more; only one page is asked for at a time.
 */
public class TicketListPresenter extends BasePresenter<IListView<TicketList>> implements WeakHandler.HandlerCallback {
    /** The ranking of the fan tickets given to userId; the path is our reading of the callers. */
    static final String TICKET_RANK_URL = "https://live-api.example/live/user/%d/fan_ticket_rank/?offset=%d&count=%d";
    static final int PAGE_SIZE = 20;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_LOAD_MORE = 2;

    private final WeakHandler handler = new WeakHandler(this);
    private boolean loading;

    /** Starts loading the page at offset; false (nothing started) while a page is on its way. */
    public boolean loadTickets(final long userId, final int offset) {
        if (loading) {
            return false;
        }
        loading = true;
        TaskManager.inst().commit(handler, new Callable<TicketList>() {
            @Override
            public TicketList call() throws Exception {
                return ApiRequest.getWrapped(String.format(Locale.US, TICKET_RANK_URL, userId, offset, PAGE_SIZE), TicketList.class);
            }
        }, offset == 0 ? MSG_REFRESH : MSG_LOAD_MORE);
        return true;
    }

    /** Asks for the page after the offset rows already shown; false when none was started. */
    public boolean canLoadMore(long userId, int offset) {
        return offset > 0 && loadTickets(userId, offset);
    }

    @Override
    public void handleMsg(Message msg) {
        loading = false;
        IListView<TicketList> view = getView();
        if (view == null) {
            return;
        }
        boolean refresh = msg.what == MSG_REFRESH;
        if (msg.obj instanceof Exception) {
            if (refresh) {
                view.onRefreshError((Exception) msg.obj);
            } else {
                view.onLoadMoreError((Exception) msg.obj);
            }
        } else if (refresh) {
            view.onRefreshSuccess((TicketList) msg.obj);
        } else {
            view.onLoadMoreSuccess((TicketList) msg.obj);
        }
    }
}
