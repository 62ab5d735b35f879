/*
 * Request callback that stores an invitation code response: the error number and tips, the code
 * and the filled count. r is read without a null check, so it must be non-null, unlike in
 * CheckInviteResult.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1Invite;
import com.alvabex.feature.fantasy.request.BaseRequest;

// 邀请码返回
public class InviteResult implements BaseRequest.ResultCallback<ClientV1Invite.client_v1_invite_response> {
    public int errorCode;
    public String errorTips;
    public String invitationCode;   //邀请码
    public int filledNum;           //填充人数

    @Override
    public void onResponse(ClientV1Invite.client_v1_invite_response r) {
        this.errorCode = r.errNo;
        this.errorTips = r.errTips;
        this.invitationCode = r.invitationCode;
        this.filledNum = r.filledNum;
    }
}
