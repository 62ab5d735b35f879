/*
 * Holds a summary of one activity copied from a ClientV1IndexInfo.ActivityInfo and exposes it
 * through getters and a log-friendly string. fromInfo fills the fields, and toString prints only
 * the ones that were set.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1IndexInfo;

public class ActivityBrief {
    private long activityId;  //节目id
    private long plannedTime;  //时间戳
    private String prizeString;  //奖励描述
    private String prizeColor;  //奖励色
    private String labelUrl; //标签url

    public long getActivityId() {
        return activityId;
    }

    public long getPlannedTime() {
        return plannedTime;
    }

    public String getPrizeString() {
        return prizeString;
    }

    public String getPrizeColor() {
        return prizeColor;
    }
    
    /**
     * A null info leaves every field as it was, so earlier values survive. labelUrl is copied but
     * has no getter, so it is visible only through toString.
     */
    public void fromInfo(ClientV1IndexInfo.ActivityInfo info) {
        if (info != null) {
            this.activityId = info.activityId;
            this.plannedTime = info.plannedTime;
            this.prizeString = info.prizeString;
            this.prizeColor = info.prizeColor;
            this.labelUrl = info.labelUrl;
        }
    }

    /**
     * activityId is always printed; plannedTime is skipped when 0 and each string is skipped when
     * null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mActivityId=").append(this.activityId);
        if (this.plannedTime != 0) {
            sb.append(", mTimeStamp=").append(this.plannedTime);
        }
        if (this.prizeString != null) {
            sb.append(", mPrizeString=").append(this.prizeString);
        }
        if (this.prizeColor != null) {
            sb.append(", mPrizeColor=").append(this.prizeColor);
        }
        if (this.labelUrl != null) {
            sb.append(", mLableUrl=").append(this.labelUrl);
        }
        return sb.toString();
    }
}
