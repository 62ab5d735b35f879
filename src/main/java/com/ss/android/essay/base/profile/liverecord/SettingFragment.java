/*
 * Gives the fragment an empty FrameLayout with a fixed id as its view, then fills it once the
 * activity exists. The list fragment comes from the live service, which ServiceManager looks up
 * and which gets this fragment's arguments. When there is no service or no fragment, a centred
 * text notice fills the frame instead.
 */
package com.ss.android.essay.base.profile.liverecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceManager;
import com.ss.android.essay.base.R;
import com.ss.android.essay.mi_live.LiveFeedBridge;

/**
 * The live records list of the signed-in user: the live module's record list (its fragment, with
 * this fragment's "user_id" and "list_id" arguments), or a notice when no live module is there.
 */
public class SettingFragment extends Fragment {
    static final int CONTAINER_ID = R.id.live_record_list_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The id lets the child fragment manager put the list into this frame and find it there
        // again.
        root.setId(CONTAINER_ID);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the fragment is re-created, the child fragment manager has already restored the
        // list, and adding it again would stack a second copy.
        if (getChildFragmentManager().findFragmentById(CONTAINER_ID) != null) {
            return;
        }
        LiveFeedBridge liveService = ServiceManager.get(LiveFeedBridge.class);
        Fragment list = liveService != null ? liveService.getFragment() : null;
        if (list == null) {
            TextView empty = new TextView(getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setText(R.string.live_record_none);
            ((ViewGroup) getView()).addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        list.setArguments(getArguments());
        // replace() puts the list under the tag "live_record_list"; commit() schedules the change
        // rather than running it at once.
        getChildFragmentManager().beginTransaction().replace(CONTAINER_ID, list, "live_record_list").commit();
    }
}
