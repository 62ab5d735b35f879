/*
 * Request callback for the invite check that keeps only the error number and tips; a null response
 * leaves both fields unchanged.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1CheckInvite;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class CheckInviteResult implements BaseRequest.ResultCallback<ClientV1CheckInvite.client_v1_check_invite_response> {
    public int errorCode;
    public String errorTips;

    @Override
    public void onResponse(ClientV1CheckInvite.client_v1_check_invite_response r) {
        if (r != null) {
            this.errorCode = r.errNo;
            this.errorTips = r.errTips;
        }
    }
}
