/*
 * Makes a fragment of the given class through its no-argument constructor. The Bundle of arguments
 * is attached only if at least one arg call was made.
 */
package com.ss.android.essay.base.mobile.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Makes the next step of a mobile flow: FragmentBuilder.of(Step.class).arg(...).build(). */
public class FragmentBuilder {
    private final Class<? extends Fragment> type;
    private Bundle args;

    private FragmentBuilder(Class<? extends Fragment> type) {
        this.type = type;
    }

    public static FragmentBuilder of(Class<? extends Fragment> type) {
        return new FragmentBuilder(type);
    }

    public FragmentBuilder arg(String key, String value) {
        args().putString(key, value);
        return this;
    }

    public FragmentBuilder arg(String key, int value) {
        args().putInt(key, value);
        return this;
    }

    /**
     * The Bundle is created on the first arg call, so a builder with no args leaves args null and
     * build sets no arguments.
     */
    private Bundle args() {
        if (args == null) {
            args = new Bundle();
        }
        return args;
    }

    /** A new step; without args of its own it takes the current step's (BaseMobileFragment.switchFragment). */
    public Fragment build() {
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including an
            // exception thrown by that constructor, is rethrown as IllegalStateException naming
            // the class.
            Fragment f = type.newInstance();
            if (args != null) {
                f.setArguments(args);
            }
            return f;
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + type.getName(), e);
        }
    }
}
