/*
 * Holds the client's view of one index response. applyIndexResponse rebuilds the user, auth,
 * heartbeat, current and next activity and stream list from it. updateAuth later refreshes only
 * auth and user, and applyInitResponse copies three counters from an init response into the
 * existing user. isActive and hasErrorNo8 read the stored result. applyInitResponse needs
 * currentUser to exist, so it relies on an earlier applyIndexResponse with a non-null response, or
 * on updateAuth with a user.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.AnswerV1Index;
import com.alvabex.feature.fantasy.pb.AnswerV1Init;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.utils.FantasyLogger;

import java.util.ArrayList;
import java.util.List;

public class AnswerIndexData {
    /**
     * 活动ID
     */
    public long activityId;

    /**
     * 本次请求是否成功
     */
    public boolean isSuccess;

    public UserInfo2 currentUser;

    public long signCounter;

    public List<StreamUrlInfo> livingStreamList;

    public AuthInfo auth;

    /**
     * 当前活动
     */
    public ActivityInfo activityConfig;

    /**
     * 下一个活动
     */
    public ActivityInfo nextActivityConfig;

    public int isSign;

    public HeartBeatInfo heartBeat;

    public LiveInfo liveInfo;

    public int errorNo;

    public String errorTip;

    /**
     * A null response leaves every field as it was. Otherwise user, auth, heartbeat, both activity
     * objects and the stream list are replaced with new objects even when that part of the
     * response is missing, so values from an earlier call do not survive. liveInfo is not touched
     * here.
     */
    public void applyIndexResponse(AnswerV1Index.answer_v1_index_response response) {
        if (response != null) {
            //本次请求是否成功
            this.isSuccess = response.errNo == 0;
            this.errorNo = response.errNo;
            this.errorTip = response.errTips;

            currentUser = new UserInfo2();
            if (response.user != null) {
                currentUser.copyFrom(response.user);
            }

            auth = new AuthInfo();
            if (response.auth != null) {
                auth.copyFrom(response.auth);
            }

            //当前活动
            if (response.activityConfig != null) {
                // activityId changes only when the response carries an activityConfig. A response
                // without one keeps the previous ID, and that kept ID is then stamped into the new
                // heartbeat.
                activityId = response.activityConfig.activityId;
            }

            signCounter = response.signCounter;
            isSign = (int) response.isSign;
            heartBeat = new HeartBeatInfo();
            heartBeat.fromStruct(response.heartBeat);
            // Set after fromStruct so the heartbeat ends up with the activityId decided above.
            heartBeat.activityId = activityId;

            activityConfig = new ActivityInfo();
            activityConfig.copyFrom(response.activityConfig);

            nextActivityConfig = new ActivityInfo();
            nextActivityConfig.copyFrom(response.nextActivityConfig);

            // Always a fresh list: a null or zero-length stream array yields an empty list, never
            // null.
            livingStreamList = new ArrayList<>();
            if (response.stream != null && response.stream.length > 0) {
                for (Common.LivingStreamUrlStruct stream : response.stream) {
                    StreamUrlInfo streamUrlInfo = new StreamUrlInfo();
                    streamUrlInfo.update(stream);
                    livingStreamList.add(streamUrlInfo);
                }
            }
        }
    }

    /**
     * Partial refresh: unlike applyIndexResponse, it keeps existing objects and overwrites auth or
     * user only when the response has them, creating them if they are absent. The success flag,
     * error fields and activity data stay untouched.
     */
    public void updateAuth(AnswerV1Index.answer_v1_index_response response) {
        if (response != null) {
            if (response.auth != null) {
                if (auth == null) {
                    auth = new AuthInfo();
                }
                auth.copyFrom(response.auth);
            }
            if (response.user != null) {
                if (currentUser == null) {
                    currentUser = new UserInfo2();
                }
                currentUser.copyFrom(response.user);
            }
            FantasyLogger.recordInfo("Room.updateAuth : auth=" + auth + "; user=" + currentUser);
        }
    }

    /**
     * True only for a successful response whose current activity has a positive ID. It reads
     * activityConfig.activityId rather than the activityId field, which can still hold an older
     * value.
     */
    public boolean isActive() {
        return isSuccess && activityConfig != null && activityConfig.activityId > 0;
    }

    public boolean hasErrorNo8() {
        return errorNo == 8;
    }


    public void applyInitResponse(AnswerV1Init.answer_v1_init_response response) {
        // Any errNo of zero or below is accepted, so a negative code passes this check too.
        if (response != null && response.errNo <= 0) {
            //本次请求是否成功
            if (response.user != null) {
                // The user is parsed into a scratch object and only lifes, lifesCanUse and teamId
                // are copied, so the rest of currentUser is kept. currentUser must already be
                // non-null here.
                UserInfo2 userInfo2 = new UserInfo2();
                userInfo2.copyFrom(response.user);
                //用户可复活/续命次数
                currentUser.lifes = userInfo2.lifes;
                //最大可复活/续命次数
                currentUser.lifesCanUse = userInfo2.lifesCanUse;
                currentUser.teamId = userInfo2.teamId;
            }
        }
    }

    @Override
    public String toString() {
        // activityId and isSuccess are always printed. Other fields appear only when non-null or
        // nonzero, and the stream list only when non-empty.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("activityId=").append(activityId);
        stringBuilder.append(", isSuccess=").append(isSuccess);
        if (currentUser != null) {
            stringBuilder.append(", currentUser={").append(currentUser).append("}");
        }
        if (signCounter != 0) {
            stringBuilder.append(", signCounter=").append(signCounter);
        }
        if (livingStreamList != null && !livingStreamList.isEmpty()) {
            stringBuilder.append(", livingStreamList=").append(livingStreamList);
        }
        if (auth != null) {
            stringBuilder.append(", auth={").append(auth).append("}");
        }
        if (activityConfig != null) {
            stringBuilder.append(", activityConfig={").append(activityConfig).append("}");
        }
        if (nextActivityConfig != null) {
            stringBuilder.append(", nextActivityConfig={").append(nextActivityConfig).append("}");
        }
        if (heartBeat != null) {
            stringBuilder.append(", heartBeat={").append(heartBeat).append("}");
        }
        if (liveInfo != null) {
            stringBuilder.append(", liveInfo={").append(liveInfo).append("}");
        }
        if (errorNo != 0) {
            stringBuilder.append(", errorNo=").append(errorNo);
        }
        if (errorTip != null) {
            stringBuilder.append(", errorTip=").append(errorTip);
        }
        return stringBuilder.toString();
    }
}
