package com.alvabex.storage.prefs;

public final class R {
    public static final class string {
        public static final int app_name = 2131230858;
        public static final int hours_ago = 2131231796;
        public static final int just_now = 2131231865;
        public static final int minutes_ago = 2131232181;
    }
}
