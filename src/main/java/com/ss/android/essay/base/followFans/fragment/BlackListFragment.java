/*
 * Shows the blocked users in the shared paged list and lets each row unblock its user. A tap on a
 * row's button marks the item running, redraws it and starts a BlacklistTask with isAdd false on
 * its own thread. The task reports back through unblockHandler on the main thread with the user
 * id, and the handler either drops the row or only clears its running mark.
 */
package com.ss.android.essay.base.followFans.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.detail.comment.FollowFanAdapter;
import com.ss.android.essay.base.followFans.task.BlacklistTask;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;

/**
 * The users the signed-in user blocked; the button takes one off the list.
 */
public class BlackListFragment extends UserListFragment {
    static final String BLACKLIST_URL = "https://api.example/neihan/user/blacklist/";

    /**
     * Runs on the main looper, so it may touch users and the views that the page loader also
     * changes there. It finds the row by id rather than by position, because the list may have
     * shifted while the request ran; an id no longer in the list is ignored.
     */
    private final Handler unblockHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof Long)) {
                return;
            }
            long userId = (Long) msg.obj;
            for (int i = 0; i < users.size(); i++) {
                FollowFanItem item = users.get(i);
                if (item.id == userId) {
                    item.running = false;
                    // 1005 is the task's success code: the user is unblocked, so the row goes, and
                    // the empty text shows once the last row is gone. Failure keeps the row and
                    // only redraws its button.
                    if (msg.what == 1005) {
                        users.remove(i);
                        adapter.setItems(users);
                        emptyView.setVisibility(users.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                    } else {
                        updateItem(item);
                    }
                    return;
                }
            }
        }
    };

    @Override
    protected String pageUrl(int offset) {
        return BLACKLIST_URL + "?offset=" + offset + "&count=" + PAGE_SIZE;
    }

    @Override
    protected int emptyTextRes() {
        return R.string.blacklist_empty;
    }

    /** The adapter labels the button by the user's follow status; here it unblocks, and says so. */
    @Override
    protected FollowFanAdapter newAdapter(View.OnClickListener clickListener) {
        return new FollowFanAdapter(getActivity(), clickListener) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((ViewHolder) row.getTag()).actionButton.setText(R.string.blacklist_unblock);
                return row;
            }
        };
    }

    @Override
    protected void onActionClick(FollowFanItem item) {
        // The running mark stops a second request for the same user while one is still in flight.
        if (item.running) {
            return;
        }
        item.running = true;
        updateItem(item);
        BlacklistTask task = new BlacklistTask();
        task.isAdd = false;
        task.context = getActivity();
        task.userId = item.id;
        task.handler = unblockHandler;
        new Thread(task, "remove_black_list_thread").start();
    }
}
