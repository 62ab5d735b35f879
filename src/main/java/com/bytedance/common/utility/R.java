package com.bytedance.common.utility;

public final class R {
    public final static class string {
        public static final int just_now = 2131231865;
        public static final int minutes_ago = 2131232181;
        public static final int hours_ago = 2131231796;
    }
}
