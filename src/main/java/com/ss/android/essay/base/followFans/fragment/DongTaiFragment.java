package com.ss.android.essay.base.followFans.fragment;

import com.ss.android.essay.base.feed.ui.MixFeedFragment;

/**
 * The posts of the users one follows (the "dongtai" feed): the mixed feed of the mix_type that
 * the host passes, shown in DongTaiActivity.
 */
public class DongTaiFragment extends MixFeedFragment {
}
