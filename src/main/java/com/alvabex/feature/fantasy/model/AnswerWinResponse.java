/*
 * Copies the four win status fields of an answer_v1_win_response when the request layer calls
 * onResponse.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.AnswerV1Win;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class AnswerWinResponse implements BaseRequest.ResultCallback<AnswerV1Win.answer_v1_win_response>{
    public int errNo;
    public String errTips;
    public int status;
    public int teamStatus;

    @Override
    public void onResponse(AnswerV1Win.answer_v1_win_response pbObj) {
        // There is no null check here, so a null proto throws NullPointerException on this first
        // read.
        errNo = pbObj.errNo;
        errTips = pbObj.errTips;
        status = pbObj.status;
        teamStatus = pbObj.teamStatus;
    }
}
