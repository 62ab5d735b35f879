package com.ss.android.essay.mi_upload;

public final class R {
    public static final class string {
        public static final int app_name = 2131230858;
    }
}
