/*
 * Integer codes for gender, starting at 0 for unknown.
 */
package com.ss.android.ugc.live.core.ui.profile.model;

public interface Gender {
    public static final int FEMALE = 2;
    public static final int MALE = 1;
    public static final int UNKNOW = 0;
}
