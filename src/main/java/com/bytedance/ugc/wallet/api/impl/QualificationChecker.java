/*
 * Asks the server whether the current user qualifies and returns the answer as a primitive
 * boolean, with QualificationParser doing the reading.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;

public class QualificationChecker {

    private static final String QUALIFICATION_URL = "https://api.example/video/user/qualification/";

    public boolean checkQualification() throws Exception {
        // A new parser is built on each call and is given this checker. The Boolean it yields is
        // unboxed here.
        return ApiClient.fetch(QUALIFICATION_URL, new QualificationParser(this)).booleanValue();
    }
}
