/*
 * Keeps the result of opening a treasure chest: error number and tips, card count, cash sum,
 * treasure value, image URL and success text, copied from the response when it arrives.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1TreasureChest;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class TreasureChestResult implements BaseRequest.ResultCallback<ClientV1TreasureChest.client_v1_open_treasure_chest_response> {
    public int errorCode;
    public String errTips;
    public int cardNum;
    public long cashSum;
    public int treasure;
    public String imageUrl;
    public String successText;

    @Override
    public void onResponse(ClientV1TreasureChest.client_v1_open_treasure_chest_response response) {
        // A null response leaves the earlier values, zero and null on a fresh object.
        if (response != null) {
            errorCode = response.errNo;
            errTips = response.errTips;
            cardNum = response.cardNum;
            cashSum = response.cashSum;
            treasure = response.treasure;
            imageUrl = response.imageUrl;
            successText = response.successText;
        }
    }
}
