/*
 * Parses a semicolon-separated authorization result string into fields. It then judges success
 * from three of them together. Top-level items look like key={value}, and the "result" item holds
 * ampersand-separated key=value pairs.
 */
package com.bytedance.ugc.wallet.model;

import com.bytedance.common.utility.StringUtils;

/**
 * 用于获取阿里授权信息
 */

public class AliAuthResult {

    private String mAuthCode;
    private String mAlipayOpenId;

    private int mResultStatus;
    private int mResultCode;
    private String mMemo;
    private boolean mSuccess;
    private String mUserId;

    public int getResultStatus() {
        return mResultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.mResultStatus = resultStatus;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        this.mMemo = memo;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public String getAlipayOpenId() {
        return mAlipayOpenId;
    }

    public void setAlipayOpenId(String alipayOpenId) {
        this.mAlipayOpenId = alipayOpenId;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * A null or empty input returns an object with all fields at their defaults, so isAuthSuccess
     * is false.
     */
    public static AliAuthResult valueOf(String res) {

        AliAuthResult aliAuthResult = new AliAuthResult();

        if (StringUtils.isEmpty(res)) {
            return aliAuthResult;
        }

        // Items that match none of the prefixes below are ignored.
        String[] arr1 = res.split(";");
        for (String item : arr1) {
            // The resultStatus test must come before the "result" test, because "resultStatus"
            // also starts with "result" and would otherwise be parsed as the nested pair list.
            if (item.startsWith("resultStatus")) {
                // A non-numeric value makes Integer.valueOf throw NumberFormatException, which
                // escapes from valueOf.
                aliAuthResult.setResultStatus(Integer.valueOf(gatValue(item, "resultStatus")));
            } else if (item.startsWith("memo")) {
                aliAuthResult.setMemo(gatValue(item, "memo"));
            } else if (item.startsWith("result")) {
                String result = gatValue(item, "result");
                if (!StringUtils.isEmpty(result)) {
                    // For a result value of "success=true&auth_code=abc", the loop sets success to
                    // true and authCode to "abc".
                    String[] arr2 = result.split("&");
                    for (String tmp : arr2) {
                        if (tmp.startsWith("success")) {
                            // Boolean.valueOf gives true only for "true" in any letter case. Any
                            // other text gives false.
                            aliAuthResult.setSuccess(Boolean.valueOf(getValue(tmp, "success", "=")));
                        } else if (tmp.startsWith("auth_code")) {
                            aliAuthResult.setAuthCode(getValue(tmp, "auth_code", "="));
                        } else if (tmp.startsWith("result_code")) {
                            aliAuthResult.setResultCode(Integer.valueOf(getValue(tmp, "result_code", "=")));
                        } else if (tmp.startsWith("alipay_open_id")) {
                            aliAuthResult.setAlipayOpenId(getValue(tmp, "alipay_open_id", "="));
                        } else if (tmp.startsWith("user_id")) {
                            aliAuthResult.setUserId(getValue(tmp, "user_id", "="));
                        }
                    }
                }
            }
        }

        return aliAuthResult;
    }

    /**
     * Returns the text between "key={" and the last "}" in the item. For "memo={ok}" the prefix is
     * 6 characters long, so the result is the substring from index 6 up to the closing brace,
     * which is "ok".
     */
    private static String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * Skips exactly as many characters as key plus symbol and returns the rest, without checking
     * where the symbol sits. For "auth_code=abc" it skips 10 characters and returns "abc".
     */
    private static String getValue(String content, String key, String symbol) {
        return content.substring((key + symbol).length(), content.length());
    }

    /**
     * All three conditions must hold. A result that is missing any of them keeps the default false
     * or 0 and fails the check.
     */
    public boolean isAuthSuccess() {
        return mSuccess && mResultStatus == 9000 && mResultCode == 200;
    }
}
