/*
 * Carries server control values (heartbeat and comment intervals, answer submit retries and
 * timeout, team mode and circuit break) and keeps local defaults for values that are missing or
 * out of range.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

public class ControlConfig {
    public long heartbeatIntervalMs = 10000;             //心跳时间间隔ms
    public long commentIntervalMs = 3000;                //评论最短时间间隔ms
    public long answerSubmitRetryNum = 0;                //提交答案时的重试次数
    public long answerSubmitTimeOutMs = 10000;           //提交答案的超时时间ms
    public int enableTeamBattle = 0;                    // 是否开启组队
    public int circuitBreak = 0;                        // 是否熔断 1是，0否, 默认否

    /**
     * A timing value below its floor is ignored and the current value kept: an interval under 1000
     * ms, a retry count under 0, or a submit timeout under 5000 ms. A heartbeat of 500 keeps
     * 10000, while 2000 replaces it. enableTeamBattle and circuitBreak are copied as given, with
     * no range check.
     */
    public void fromStruct(Common.GeneralControlStruct gc) {
        if (gc != null) {
            if(gc.hearbeatIntervalMs >= 1000l) {
                this.heartbeatIntervalMs = gc.hearbeatIntervalMs;
            }
            if(gc.commentIntervalMs >= 1000l) {
                this.commentIntervalMs = gc.commentIntervalMs;
            }
            if(gc.answerSubmitRetryNum >= 0l) {
                this.answerSubmitRetryNum = gc.answerSubmitRetryNum;
            }
            if(gc.answerSubmitTimeOutMs >= 5000l) {
                this.answerSubmitTimeOutMs = gc.answerSubmitTimeOutMs;
            }
            this.enableTeamBattle = gc.enableTeamBattle;
            this.circuitBreak = gc.circuitBreak;
        }
    }

    /**
     * The two flags are always printed, even when 0; the other values are printed only when
     * non-zero.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.heartbeatIntervalMs != 0) {
            sb.append("heartbeatInterval=").append(this.heartbeatIntervalMs);
        }
        if (this.commentIntervalMs != 0) {
            sb.append(", commentInterval=").append(this.commentIntervalMs);
        }
        if (this.answerSubmitRetryNum != 0) {
            sb.append(", answerSubmitRetryNum=").append(this.answerSubmitRetryNum);
        }
        if (this.answerSubmitTimeOutMs != 0) {
            sb.append(", answerSubmitTimeOutMs=").append(this.answerSubmitTimeOutMs);
        }
        sb.append(", enableTeamBattle=").append(this.enableTeamBattle);
        sb.append(", mCircuitBreak=").append(this.circuitBreak);
        return sb.toString();
    }
}
