package com.ss.android.sdk.data;

/**
 * A sign-in platform as the account screens show it: its key ("qzone_sns", "sina_weibo",
 * "weixin", "mobile"), its display name, the account on it (name, screen name, avatar) and whether
 * the signed-in user has bound it.
 */
public class SelectedMaterial {
    public static final SelectedMaterial QQ = new SelectedMaterial("qzone_sns", "QQ");
    public static final SelectedMaterial WEIBO = new SelectedMaterial("sina_weibo", "Weibo");
    public static final SelectedMaterial WEIXIN = new SelectedMaterial("weixin", "WeChat");
    public static final SelectedMaterial MOBILE = new SelectedMaterial("mobile", "Phone");

    /** Keys of platforms that are not sign-in choices. */
    public static class Platforms {
        public static final String MOBILE = "mobile";
        public static final String PAYMENT = "alipay";
    }

    /** The payment platform whose grant the live wallet checks (its name is its key). */
    public static final SelectedMaterial AUTH_PLATFORM = new SelectedMaterial(Platforms.PAYMENT, Platforms.PAYMENT);

    public final String platform;
    public final String name;
    public String accountName;
    public String screenName;
    public String avatarUrl;
    public boolean bound;
    public boolean selected;
    public boolean enabled = true;
    public boolean verified;

    public SelectedMaterial(String platform, String name) {
        this.platform = platform;
        this.name = name;
    }

    /** The same platform with its own state (bound, account name) for one screen. */
    public SelectedMaterial copy() {
        SelectedMaterial m = new SelectedMaterial(platform, name);
        m.accountName = accountName;
        m.screenName = screenName;
        m.avatarUrl = avatarUrl;
        m.bound = bound;
        m.selected = selected;
        m.enabled = enabled;
        m.verified = verified;
        return m;
    }
}
