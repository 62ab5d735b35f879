package com.ss.android.essay.base.profile.list;

/**
 * The profile's own posts tab (list id 52): the signed-in user's essays. The list type, login
 * rule and paging come from ProfileEssayListFragment, by the "list_id" argument.
 */
public class PostListFragment extends ProfileEssayListFragment {
}
