/*
 * Holds the error code and tip of a share-to-add-life response. A null proto leaves errNo at 0 and
 * errTips null.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1ShareAddLife;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class ShareAddLifeResponse implements BaseRequest.ResultCallback<ClientV1ShareAddLife.client_v1_share_add_life_response>{
    public int errNo;
    public String errTips;

    @Override
    public void onResponse(ClientV1ShareAddLife.client_v1_share_add_life_response pbObj) {
        if (pbObj != null ) {
            errNo = pbObj.errNo;
            errTips = pbObj.errTips;
        }
    }
}
