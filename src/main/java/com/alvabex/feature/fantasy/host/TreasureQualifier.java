/*
 * Asks the server whether the user has a treasure chest and records the outcome in FantasyState.
 * The check is asynchronous, so the state changes only when the request's listener fires.
 * HostBridge.openPage receives an instance of this class.
 */
package com.alvabex.feature.fantasy.host;

import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.TreasureInitResponse;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.utils.FantasyLogger;

public abstract class TreasureQualifier {

    /**
     * Does nothing unless is_show_question is true. The auth refresh is called before the
     * treasureInit request is issued.
     */
    public void checkTreasureQualification(boolean is_show_question, boolean is_force_refresh) {
        if(is_show_question) {
            FantasyLiveManager.getInstance().refreshAuthWhenLogin();
            new FantasyApi().treasureInit(new BaseRequest.ResultListener<TreasureInitResponse>() {
                @Override
                public void onResult(TreasureInitResponse response) {
                    // Logged as true only for a non-null response with errNo 0 and hasChest set. A
                    // response with a non-zero errNo is still applied below.
                    FantasyLogger.recordInfo("treasure qualification:" + (response != null && response.errNo == 0 && response.hasChest));
                    if (response != null) {
                        FantasyState.getInstance().applyResponse(response);
                    }
                }
                @Override
                public void onEmpty() {
                    // An empty result counts as no chest and clears the flag. A null response in
                    // onResult leaves the state untouched instead.
                    FantasyLogger.recordInfo("treasure qualification: false");
                    FantasyState.getInstance().setHasChest(false);
                }
            });
        }
    }
}
