package com.ss.android.saveu;

public final class R {

    public static final class string {
        public static final int app_name = 2131230858;
        public static final int hours_ago = 2131231796;
        public static final int just_now = 2131231865;
        public static final int key_external_derectory_device_parameter = 2131231866;
        public static final int minutes_ago = 2131232181;
    }

    public static final class drawable {
        public static final int plugin_loading_text = 2130838717;
        public static final int plugin_splash = 2130838718;
    }

    public static final class anim {
        public static final int half_fade_in = 2131034162;
        public static final int half_fade_out = 2131034163;
    }
}
