/*
 * Implemented by the activity hosting the main fragment to show or hide its bars.
 */
package com.ss.android.essay.base.main;

import android.view.View;

public interface TabBarHost
{
    public abstract View getTitleView();

    /**
     * Receives View visibility constants such as VISIBLE or GONE.
     */
    public abstract void setTabBarVisibility(int i);

    public abstract void setTopBarVisibility(int i);
}
