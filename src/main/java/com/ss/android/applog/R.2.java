package com.ss.android.applog;

public final class R {

    public static final class string {
        public static final int app_name = 2131230858;
        public static final int hours_ago = 2131231264;
        public static final int just_now = 2131231324;
        public static final int key_external_derectory_device_parameter = 2131231325;
        public static final int minutes_ago = 2131231628;
    }
}
