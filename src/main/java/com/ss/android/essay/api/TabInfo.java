/*
 * Describes one tab: its id, name, URL and fragment factory.
 */
package com.ss.android.essay.api;

import com.bytedance.ies.uikit.base.AbsFragment;

public interface TabInfo {

    public String getTabId();

    public String getTabName();

    public String getTabUrl();

    public AbsFragment createFragment();
}
