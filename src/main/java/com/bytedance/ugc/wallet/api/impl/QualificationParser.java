/*
 * Reads the qualification response into a Boolean for QualificationChecker. The data element must
 * be a JSON object, and only its weixin_account_following flag is read.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;

import org.json.JSONObject;

public class QualificationParser implements ApiClient.ResponseParser<Boolean> {

    final QualificationChecker checker;

    QualificationParser(QualificationChecker checker) {
        this.checker = checker;
    }

    @Override
    public Boolean parse(Object dataElement, Object pagingElement) throws Exception {
        return parseQualification(dataElement, pagingElement);
    }

    public Boolean parseQualification(Object dataElement, Object pagingElement) throws Exception {

        // A data element that is an array, a string or null is rejected with
        // ResponseWrongFormatException rather than being read as false.
        if (!(dataElement instanceof JSONObject)) {
            throw new ResponseWrongFormatException();
        }

        // If the key is missing or cannot be read as a boolean, optBoolean yields the given
        // default of false.
        return ((JSONObject)dataElement).optBoolean("weixin_account_following", false);
    }
}
