/*
 * Shows a vertical list of live rooms read from a shared app-level store. onCreateView inflates
 * the layout, makes the back button finish the host activity and finds the RecyclerView;
 * onActivityCreated then takes the stored item if it is a LiveRefList and either closes the
 * activity or calls setupList. setupList fills a MoreLiveUsersAdapter with the LiveRoom of each
 * LiveRef via toLiveUserItems and attaches it with a linear layout.
 */
package com.ss.android.essay.module_live.feed.view;

import android.app.Activity;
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
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.base.widget.EssayRecyclerView;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRefList;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.module_live.feed.view.adapter.MoreLiveUsersAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveUsersFragment extends AbsFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private LiveRefList refList;
    private EssayRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MoreLiveUsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6779, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6779, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View v = inflater.inflate(R.layout.more_living_users_fragment_layout, container, false);
        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6667, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6667, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // getActivity() returns null once the fragment is detached, so a late click does
                // nothing.
                Activity activity = LiveUsersFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Found here but given its layout manager and adapter only in setupList, after
        // onActivityCreated has loaded the data.
        this.recyclerView = (EssayRecyclerView) v.findViewById(R.id.recyclerView_living_users);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6780, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6780, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Data comes from the app-wide store under key 63, not from fragment arguments or the
        // intent.
        FeedListData feedListData = EssayAppData.inst().getListData(63);
        if (feedListData != null) {
            FeedItem feedItem = feedListData.getItem();
            // Any other item type leaves refList null, which the next check treats like missing
            // data.
            if (feedItem != null && feedItem instanceof LiveRefList) {
                this.refList = (LiveRefList) feedItem;
            }
        }
        // With an activity attached, missing data closes the screen instead of showing an empty
        // list.
        if (this.refList == null && getActivity() != null) {
            getActivity().finish();
        } else {
            // The context is saved for setupList, which builds both the layout manager and the
            // adapter from it.
            this.context = getContext();
            setupList();
        }
    }

    private void setupList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6781, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6781, new Class[0], Void.TYPE);
            return;
        }
        this.layoutManager = new LinearLayoutManager(this.context);
        this.adapter = new MoreLiveUsersAdapter(this.context);
        // Items are set before the adapter is attached to the RecyclerView, so the first layout
        // already sees them.
        this.adapter.setItems(toLiveUserItems(this.refList));
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    private List<LiveRoom> toLiveUserItems(LiveRefList refList) {
        if (PatchProxy.isSupport(new Object[]{refList}, this, changeQuickRedirect, false, 6782, new Class[]{LiveRefList.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{refList}, this, changeQuickRedirect, false, 6782, new Class[]{LiveRefList.class}, List.class);
        } else if (refList == null) {
            return null;
        } else {
            List<LiveRef> refs = refList.getRefs();
            if (CollectionUtils.isEmpty(refs)) {
                return null;
            }
            List<LiveRoom> list = new ArrayList<>();
            for (LiveRef ref : refs) {
                // One entry per ref in the same order, holding whatever getRoom() returns.
                list.add(ref.getRoom());
            }
            return list;
        }
    }
}
