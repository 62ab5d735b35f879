package com.ss.android.essay.base.profile.list;

/**
 * Another user's posts tab (list id 53; the "user_id" argument names the user). Online only:
 * ProfileEssayListFragment reads no local store for this list.
 */
public class OtherPostListFragment extends ProfileEssayListFragment {
}
