package com.ss.android.essay.base.main;

import com.ss.android.essay.base.web.LoadFailedWebFragment;

/**
 * A home channel that is a web page (category 4 that is neither the essence list nor list
 * -20003): MainFragment hands it bundle_url, bundle_list_id and bundle_use_day_night, and it shows
 * the page with the retry view of LoadFailedWebFragment when loading fails.
 */
public class WebTabFragment extends LoadFailedWebFragment {
}
