package com.ss.android.essay.base.feed.ui;

/**
 * The home channel of the same-city (-302) or recommended (-301) essays in topic mode. It is the
 * mixed feed of its mix_type; MainFragment also hands it is_essay_show_SAME_CITY,
 * is_essay_show_recommend and is_duan_you_show_double.
 */
public class SameCityFragment extends MixFeedFragment {
}
