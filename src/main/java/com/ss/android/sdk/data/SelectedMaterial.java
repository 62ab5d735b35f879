package com.ss.android.sdk.data;

import com.ss.android.newmedia.R;

/**
 * A sign-in platform as the account screens show it: its key ("qzone_sns", "sina_weibo",
 * "weixin", "mobile"), its display name (a string resource), the account name on it and whether
 * the signed-in user has bound it.
 */
public class SelectedMaterial {
    public static final SelectedMaterial QQ = new SelectedMaterial("qzone_sns", R.string.p5_platform_qq);
    public static final SelectedMaterial WEIBO = new SelectedMaterial("sina_weibo", R.string.p5_platform_weibo);
    public static final SelectedMaterial WEIXIN = new SelectedMaterial("weixin", R.string.p5_platform_weixin);
    public static final SelectedMaterial MOBILE = new SelectedMaterial("mobile", R.string.p5_platform_mobile);

    /** Keys of platforms that are not sign-in choices. */
    public static class Platforms {
        public static final String MOBILE = "mobile";
        public static final String PAYMENT = "alipay";
    }

    /** The payment platform whose grant the live wallet checks. */
    public static class AUTH_PLATFORM {
        public static final String name = Platforms.PAYMENT;
    }

    /** Any other platform the live module asks about. */
    public static class OTHER_PLATFORM {
        public static final String name = "other";
    }

    public final String platform;
    public final int name;
    public String accountName;
    public boolean bound;
    public boolean selected;
    public boolean enabled = true;
    public boolean verified;

    public SelectedMaterial(String platform, int name) {
        this.platform = platform;
        this.name = name;
    }

    /** The same platform with its own state (bound, account name) for one screen. */
    public SelectedMaterial copy() {
        SelectedMaterial m = new SelectedMaterial(platform, name);
        m.accountName = accountName;
        m.bound = bound;
        m.selected = selected;
        m.enabled = enabled;
        m.verified = verified;
        return m;
    }
}
