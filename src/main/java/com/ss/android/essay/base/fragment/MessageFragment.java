/*
 * Loads one page of notices for the signed-in user once the activity is created, parses it on a
 * shared background thread, then swaps it into the list on the main thread. The fragment is the
 * adapter's action listener: item and more taps go through openDetail, user taps go to the profile
 * screen, and a long press sets deleteMode, which consumeBackPress clears. The adapter is built
 * over the same messages list that loads replace, and lifecycle calls are passed on to it.
 */
package com.ss.android.essay.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.message.MessageAdapter;
import com.ss.android.essay.base.message.MessageItem;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notice list that MessageActivity hosts: the signed-in user's notices of the kind given by the
 * "message_list_type" argument (10 posts and comments, 11 system notices), newest first, from the
 * message list endpoint. A tap opens the post (a comment notice's more button opens it at its
 * comments) or the user; a long press starts delete mode, which back leaves.
 */
public class MessageFragment extends AbsFragment implements MessageAdapter.MessageActionListener {
    static final int PAGE_SIZE = 20;

    /**
     * Static, so loads from every instance share one thread and run one after another in the order
     * they were submitted.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    /**
     * The adapter reads this same list, so it is changed only on the main thread and always
     * followed by notifyDataSetChanged.
     */
    private final List<MessageItem> messages = new ArrayList<MessageItem>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MessageAdapter adapter;
    private boolean deleteMode;
    private int listType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments the type is -1, and that value is still sent unchanged as the
        // request's type parameter.
        listType = args != null ? args.getInt("message_list_type", -1) : -1;
        ListView listView = new ListView(inflater.getContext());
        adapter = new MessageAdapter(inflater.getContext(), messages, this, listType, null, false);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A user who is not signed in gets no request, so the list stays empty.
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /** Fetches the newest page of notices off the main thread; a failed load leaves the list as it is. */
    void loadMessages() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        // For list type 10 this builds MESSAGE_LIST_URL + "?type=10&count=20".
        final String url = AccountManager.MESSAGE_LIST_URL + "?type=" + listType + "&count=" + PAGE_SIZE;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final List<MessageItem> loaded = new ArrayList<MessageItem>();
                try {
                    JSONObject json = new JSONObject(NetworkUtils.executeGet(204800, url));
                    // Any message other than "success", or a missing data array, returns before
                    // the post, so the list keeps its previous contents.
                    JSONArray data = "success".equals(json.optString("message")) ? json.optJSONArray("data") : null;
                    if (data == null) {
                        return;
                    }
                    for (int i = 0; i < data.length(); i++) {
                        // Entries that fromJson turns into null are skipped, so the list can hold
                        // fewer items than the data array.
                        MessageItem item = MessageItem.fromJson(data.optJSONObject(i));
                        if (item != null) {
                            loaded.add(item);
                        }
                    }
                } catch (Exception e) {
                    // A network or parse failure drops the whole page; items parsed before the
                    // failure are never shown.
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed while the request ran; this check stops
                        // the update from reaching the adapter.
                        if (!isViewValid()) {
                            return;
                        }
                        // Each load replaces the list rather than appending to it.
                        messages.clear();
                        messages.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** Back first leaves delete mode; only then does it close the screen (false). */
    public boolean consumeBackPress() {
        if (!deleteMode) {
            return false;
        }
        deleteMode = false;
        // The adapter's delete mode must change together with the flag, or rows and back handling
        // would disagree.
        adapter.setDeleteMode(false);
        return true;
    }

    @Override
    public void onItemAction(long groupId, long itemId, long[] adIds, boolean isVideo) {
        // Only the group id is used; itemId, adIds and isVideo are ignored.
        openDetail(groupId, false);
    }

    @Override
    public void onUserAction(long userId, String userName, String avatar) {
        if (userId > 0 && getActivity() != null) {
            ProfileActivity.start(getActivity(), userId);
        }
    }

    @Override
    public void onMoreAction(View view, MessageItem msg) {
        if (msg != null) {
            openDetail(msg.groupId, true);
        }
    }

    @Override
    public void onMessageLongClick(MessageItem msg) {
        // Notices that are not deletable never start delete mode, and a long press while it is
        // already on does nothing.
        if (!deleteMode && msg != null && msg.isDeletable()) {
            deleteMode = true;
            adapter.setDeleteMode(true);
        }
    }

    private void openDetail(long groupId, boolean viewComments) {
        DetailModuleService detailService = com.bytedance.ies.sm.ServiceLocator.getService(DetailModuleService.class);
        // Nothing opens for a non-positive id, a missing detail service or a detached fragment.
        if (groupId <= 0 || detailService == null || getActivity() == null) {
            return;
        }
        // The Intent only collects extras; just its Bundle is handed to the detail service.
        Intent intent = new Intent();
        intent.putExtra("get_detail_by_id", true);
        intent.putExtra("detail_id", groupId);
        intent.putExtra("view_comments", viewComments);
        detailService.openDetail(getActivity(), intent.getExtras());
    }
}
