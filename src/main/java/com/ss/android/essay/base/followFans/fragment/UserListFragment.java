/*
 * Subclasses give only the page address and what the row button does; loading, paging and the
 * empty state are shared here. loadMore fetches, on a background thread, the page that starts at
 * the number of users already held, parses it and posts the result to the main thread, where
 * onPageLoaded appends it. The loading flag allows one request at a time, hasMore stops paging,
 * and generation lets refresh discard pages still in flight from before it.
 */
package com.ss.android.essay.base.followFans.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.detail.comment.FollowFanAdapter;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.baseview.feed.widget.TaggedImageView;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users (following, fans, blacklist, recommendations) loaded page by page from the
 * server and shown with FollowFanAdapter. A tap on a user opens the profile; a tap on the action
 * button is handed to onActionClick.
 */
public abstract class UserListFragment extends AbsFragment {
    /**
     * The count asked of each page; offsets advance by the number of users actually received, not
     * by this.
     */
    static final int PAGE_SIZE = 20;

    protected final List<FollowFanItem> users = new ArrayList<>();
    protected FollowFanAdapter adapter;
    protected ListView listView;
    protected TextView emptyView;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Bumped by refresh; each load remembers the value it started under, and its result is dropped
     * if the two differ.
     */
    private int generation;
    private ImageLoader imageLoader;

    /** The list's address, with the query of the page at offset. */
    protected abstract String pageUrl(int offset);

    /** What the user tapped the action button of item for. */
    protected abstract void onActionClick(FollowFanItem item);

    protected int emptyTextRes() {
        return R.string.follow_fans_empty;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Avatars are TaggedImageView, which keep the item in a custom tag; other views carry
            // it in their plain tag. A view without an item does nothing.
            Object tag = v instanceof TaggedImageView ? ((TaggedImageView) v).getCustomTag() : v.getTag();
            if (!(tag instanceof FollowFanItem)) {
                return;
            }
            FollowFanItem item = (FollowFanItem) tag;
            // Only the action button goes to the subclass; any other tagged view opens the
            // profile, and only while the fragment is attached to an activity.
            if (v.getId() == R.id.action_btn) {
                onActionClick(item);
            } else if (getActivity() != null) {
                ProfileActivity.start(getActivity(), item.id);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.follow_fans_list_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.empty_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = newAdapter(clickListener);
        Resources res = getResources();
        int avatarSize = res.getDimensionPixelSize(R.dimen.follow_fan_list_avatar_size);
        int avatarCorner = res.getDimensionPixelSize(R.dimen.follow_fan_list_avatar_corner);
        imageLoader = new ImageLoader(R.drawable.ss_avatar, new ImageCache(), new ImageCacheManager(getActivity()),
                avatarSize, false, avatarCorner, true);
        adapter.setImageLoader(imageLoader);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Fires once the last row is visible; the loading and hasMore checks in loadMore
                // keep repeated scroll callbacks from sending duplicate requests. An empty list
                // (total 0) never pages from here.
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    /** The rows' adapter; the action button's taps go to clickListener. */
    protected FollowFanAdapter newAdapter(View.OnClickListener clickListener) {
        return new FollowFanAdapter(getActivity(), clickListener);
    }

    /** Starts over from the first page. */
    public void refresh() {
        // Clears loading too, so the new first page starts at once even if an older request is
        // still running; that older reply is then dropped by the generation check. Needs the
        // adapter, so it only works after onActivityCreated.
        users.clear();
        generation++;
        hasMore = true;
        loading = false;
        adapter.setItems(users);
        loadMore();
    }

    protected void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // Offset, generation and address are taken here on the main thread, because the list and
        // the state pageUrl reads may change while the request runs.
        final int offset = users.size();
        final int gen = generation;
        final String url = pageUrl(offset);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FollowFanItem> page = new ArrayList<>();
                boolean more = false;
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(NetworkUtils.executeGet(0, url));
                    JSONObject data = json.optJSONObject("data");
                    // A reply counts only when message is success and data is present; anything
                    // else, including a network or parse exception, leaves ok false and the page
                    // empty.
                    if ("success".equals(json.optString("message")) && data != null) {
                        JSONArray array = data.optJSONArray("users");
                        // Entries that are not objects are skipped, so a page may hold fewer users
                        // than the array.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            FollowFanItem item = parseUser(array.optJSONObject(i));
                            if (item != null) {
                                page.add(item);
                            }
                        }
                        more = data.optBoolean("has_more");
                        ok = true;
                    }
                } catch (Exception ignored) {
                    // shown as the empty state below
                }
                final boolean success = ok;
                final boolean hasNext = more;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page from before the last refresh would land in the new list at the
                        // wrong offset, so it is discarded; loading stays as refresh set it.
                        if (gen != generation) {
                            return;
                        }
                        onPageLoaded(success, page, hasNext);
                    }
                });
            }
        }, "user_list_loader").start();
    }

    void onPageLoaded(boolean ok, List<FollowFanItem> page, boolean more) {
        // Reset before the view check, so a later refresh or scroll can load again even when this
        // result is thrown away.
        loading = false;
        if (!isViewValid()) {
            return;
        }
        // A failed page sets hasMore to false, so scrolling stops requesting until refresh.
        hasMore = ok && more;
        users.addAll(page);
        adapter.setItems(users);
        emptyView.setText(emptyTextRes());
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static FollowFanItem parseUser(JSONObject json) {
        if (json == null) {
            return null;
        }
        FollowFanItem item = new FollowFanItem();
        item.id = json.optLong("user_id");
        item.name = json.optString("name");
        item.avatarUrl = json.optString("avatar_url");
        item.description = json.optString("description");
        if (json.has("status")) {
            item.status = json.optInt("status");
        } else {
            // 1 following, 2 not following, 3 following each other
            boolean following = json.optBoolean("is_following");
            // Example: is_following and is_follower both true give 3; is_following alone gives 1;
            // is_following false gives 2 whatever is_follower says.
            item.status = !following ? 2 : json.optBoolean("is_follower") ? 3 : 1;
        }
        item.isNew = json.optBoolean("is_new");
        item.isProUser = json.optBoolean("is_pro_user");
        return item;
    }

    /** Redraws the row of item after its state changed. */
    protected void updateItem(FollowFanItem item) {
        // Redraws every visible row through notifyDataSetChanged, not only the row of item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.destroy();
        }
    }
}
