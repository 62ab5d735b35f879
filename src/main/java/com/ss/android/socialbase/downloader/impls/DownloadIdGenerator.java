/*
 * Derives a download id by hashing the url and save path joined with an underscore, then taking
 * that result's hashCode, so the same pair always gives the same id.
 */
package com.ss.android.socialbase.downloader.impls;

import com.bytedance.common.utility.DigestUtils;
import com.ss.android.socialbase.downloader.downloader.IdGenerator;

public class DownloadIdGenerator implements IdGenerator {


    @Override
    public int generateId(String url, String savePath) {

        return DigestUtils.hash(String.format("%s_%s",url,savePath)).hashCode();
    }
}
