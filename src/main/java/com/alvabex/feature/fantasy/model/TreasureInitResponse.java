/*
 * Result of the treasure init call: error code and tip, whether a chest exists, plus task and
 * share data. TreasureQualifier passes it to FantasyState.applyResponse. A null proto leaves every
 * field at its default.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1TreasureChest;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class TreasureInitResponse implements BaseRequest.ResultCallback<ClientV1TreasureChest.client_v1_treasure_init_response>{
    public int errNo;
    public String errTips;
    public boolean hasChest;
    public ResurrectionTask.TaskInfo taskInitInfo;
    public ClientV1TreasureChest.ShareData shareData;

    @Override
    public void onResponse(ClientV1TreasureChest.client_v1_treasure_init_response pbObj) {
        if (pbObj != null) {
            errNo = pbObj.errNo;
            errTips = pbObj.errTips;
            hasChest = pbObj.hasChest;
            // taskInitInfo and shareData keep references to the proto's own objects, not copies.
            taskInitInfo = pbObj.taskInitInfo;
            shareData = pbObj.shareData;
        }
    }
}
