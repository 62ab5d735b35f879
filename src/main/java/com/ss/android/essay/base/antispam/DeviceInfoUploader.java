package com.ss.android.essay.base.antispam;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the device fingerprint (the black box that the fraud SDK hands back) for the
 * anti-spam checks, once, off the main thread. A failed upload is dropped; the next start of
 * the main screen sends it again.
 */
public class DeviceInfoUploader extends Thread {
    static final String UPLOAD_URL = "https://api.example/ies/antispam/upload_black_box/";

    private final String blackBox;

    public DeviceInfoUploader(String blackBox) {
        super("device_info_uploader");
        this.blackBox = blackBox;
    }

    @Override
    public void run() {
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("black_box", blackBox));
            NetworkUtils.executePost(0, UPLOAD_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
