package com.ss.android.essay.base.feed.ui;

/**
 * The home channel of the users' own posts (category 3): the mixed feed of the mix_type that
 * MainFragment hands it.
 */
public class DuanYouFragment extends MixFeedFragment {
}
