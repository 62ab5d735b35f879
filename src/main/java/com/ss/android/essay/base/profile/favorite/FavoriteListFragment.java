package com.ss.android.essay.base.profile.favorite;

import com.ss.android.essay.base.profile.list.ProfileEssayListFragment;

/**
 * The profile's favorites tab (list id 55): the essays the user favorited, loaded and paged by
 * ProfileEssayListFragment from the "list_id" argument.
 */
public class FavoriteListFragment extends ProfileEssayListFragment {
}
