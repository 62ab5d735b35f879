package com.bytedance.ies.mvp;

public final class R {
    public static final class string {
        public static final int hours_ago = 0x7f080434;
        public static final int just_now = 0x7f080479;
        public static final int minutes_ago = 0x7f0805b5;
    }
}
