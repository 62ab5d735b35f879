/*
 * Receives the outcome of an identity submission: an exception on failure, or the parsed result.
 */
package com.ss.android.ies.live.broadcast.verify.presenter;

import com.ss.android.ies.live.broadcast.verify.response.VerifyResult;

public interface VerifyCallback {
    void onError(Exception exception);

    void onResult(VerifyResult verifyResult);
}
