/*
 * Holds one patch's md5, sign and url, built either from separate values or by parsing the
 * comma-separated key=value text that toString produces.
 */
package com.bytedance.ies.patch.model;

import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;

public class PatchInfo {

    private String md5;
    private String sign;
    private String url;

    private String digest;

    public PatchInfo(String sign, String url, String md5) {
        this.md5 = md5;
        this.url = url;
        this.sign = sign;
    }

    /**
     * 解析 md5=...,url=...,sign=... 形式的字符串
     * @param patch
     */
    public PatchInfo(String patch) {
        if (!TextUtils.isEmpty(patch)) {
            String[] patchAry = patch.split(",");
            if (patchAry != null) {
                for (String patchItem : patchAry) {
                    if (!TextUtils.isEmpty(patchItem)) {
                        String[] items = patchItem.split("=");
                        // Only pairs that split into exactly two parts are kept, so a value
                        // containing '=' is dropped, one containing ',' is cut, and unknown keys
                        // are ignored.
                        if (items != null && items.length == 2) {
                            if (TextUtils.equals(items[0], "sign"))
                                this.sign = items[1];
                            else if (TextUtils.equals(items[0], "url"))
                                this.url = items[1];
                            else if (TextUtils.equals(items[0], "md5"))
                                this.md5 = items[1];
                        }
                    }
                }
            }
        }

    }

    /**
     * 统一转化为小写的md5
     */
    public String getMd5() {
        // Lowercased on each read, e.g. "AB12" becomes "ab12", while the field keeps its original
        // case.
        return md5 == null ? null : md5.toLowerCase();
    }

    public String getUrl() {
        return url;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // A null field prints as "null", which the parsing constructor reads back as the string
        // "null".
        return "md5" + "=" + md5 + ","
                + "url" + '=' +url + ","
                + "sign" +'=' + sign;
    }

    public String getDigest() {
        if (digest == null) {
            // Computed from the raw md5, not the lowercased one, and cached; a null result is
            // recomputed on the next call.
            digest = DigestUtils.digest(md5);
        }
        return digest;
    }
}
