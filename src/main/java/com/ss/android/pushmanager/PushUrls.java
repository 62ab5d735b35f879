package com.ss.android.pushmanager;

/** The push server's endpoints that the library posts to. */
public final class PushUrls {
    /**
     * Where the channels' registration results go (register_data: device id, senders, push SDKs);
     * the same callback the register poster of newmedia.message posts that data to.
     */
    public static final String REGISTER_RESULT_URL = "https://push.example/cloudpush/callback/register_device/";

    private PushUrls() {
    }
}
