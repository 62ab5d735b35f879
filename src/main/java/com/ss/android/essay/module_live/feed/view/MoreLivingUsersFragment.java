/*
 * Lists the live users of one group on a separate page. onCreateView inflates the layout, sets the
 * back view to close the activity and finds the list view. onActivityCreated then reads the group
 * from the list data stored in the app settings. setupRecycler turns each of the group's
 * references into its room and shows those rooms through a LiveUsersAdapter in a
 * LinearLayoutManager list. The group is read only when the activity is created, so later changes
 * to the stored data are not shown.
 */
package com.ss.android.essay.module_live.feed.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.settings.AppSettingsBase;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.base.widget.EssayRecyclerView;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRefGroup;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.module_live.feed.view.adapter.LiveUsersAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreLivingUsersFragment extends AbsFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private EssayRecyclerView recyclerView;
    /**
     * Stays null unless the stored list item is a LiveRefGroup.
     */
    private LiveRefGroup userList;
    private LinearLayoutManager layoutManager;
    private LiveUsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5990, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5990, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View view = inflater.inflate(R.layout.more_living_users_fragment_layout, container, false);
        // The listener keeps this fragment and asks it for the activity only when clicked.
        view.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        // Must be found here, because setupRecycler later sets its layout manager and adapter
        // without looking it up again.
        recyclerView = (EssayRecyclerView) view.findViewById(R.id.recyclerView_living_users);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5991, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5991, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The live users group is taken from the list data stored under key 63
        FeedListData listData = AppSettingsBase.inst().getListData(63);
        if (listData != null) {
            FeedItem item = listData.getItem();
            // A missing item or any other item type leaves userList null.
            if (item != null && (item instanceof LiveRefGroup)) {
                userList = (LiveRefGroup) item;
            }
        }
        // With no group and an activity present, the activity is finished. In every other case
        // setupRecycler runs, and a null group reaches the adapter as a null user list.
        if (userList != null || getActivity() == null) {
            // The context is captured here because setupRecycler builds both the layout manager
            // and the adapter with it.
            context = getContext();
            setupRecycler();
            return;
        }
        getActivity().finish();
    }

    private void setupRecycler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5992, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5992, new Class[0], Void.TYPE);
            return;
        }
        layoutManager = new LinearLayoutManager(context);
        adapter = new LiveUsersAdapter(context);
        // The adapter is given null rather than an empty list when the group is null or has no
        // references.
        adapter.setLiveUsers(extractUsers(userList));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private List<LiveRoom> extractUsers(LiveRefGroup liveRefGroup) {
        if (PatchProxy.isSupport(new Object[]{liveRefGroup}, this, changeQuickRedirect, false, 5993, new Class[]{LiveRefGroup.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{liveRefGroup}, this, changeQuickRedirect, false, 5993, new Class[]{LiveRefGroup.class}, List.class);
        } else if (liveRefGroup == null) {
            return null;
        } else {
            List<LiveRef> liveRefs = liveRefGroup.getRefs();
            List<LiveRoom> liveRoomList = null;
            // An empty or null reference list returns null, so callers must handle null as well as
            // a filled list.
            if (CollectionUtils.isEmpty(liveRefs)) {
                return liveRoomList;
            }
            liveRoomList = new ArrayList();
            // Example: references [a, b] give [a.getRoom(), b.getRoom()] in the same order, and a
            // null room is kept in the list as null.
            for (LiveRef ref : liveRefs) {
                liveRoomList.add(ref.getRoom());
            }
            return liveRoomList;
        }
    }
}
