/*
 * Represents one heartbeat: the activity's current state plus the question, answer, control
 * settings, stream URLs and ceremony that come with it. fromStruct copies a Common.HeartBeatStruct
 * into these model objects. It hands the whole struct to Question2 and Question, and the
 * sub-structs to ControlConfig, StreamUrlInfo and CeremonyInfo. isCircuitBroken reads the circuit
 * flag from the copied control settings.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatInfo {
    public long activityId;
    public long currentUsers;
    public long currentQuestionId;
    public int currentActivityStatus;
    public long timestampMs;
    /**
     * fromStruct does not touch either flag; they keep these defaults unless assigned directly.
     */
    public boolean isFromWsChannel = false;
    public boolean isSuccess = true;
    public Question2 question;
    public Question answer;
    public ControlConfig generalControl;
    public List<StreamUrlInfo> livingStreamUrls;
    public CeremonyInfo ceremony;

    /**
     * With a non-null hbs, every nested object is created anew even when its part of the struct is
     * missing, so question, answer, generalControl, livingStreamUrls and ceremony are non-null
     * afterwards. A missing part leaves the new object at its defaults; generalControl, for
     * example, keeps a 10000 ms heartbeat. A null hbs changes nothing.
     */
    public void fromStruct(Common.HeartBeatStruct hbs) {
        if (hbs != null) {
            activityId = hbs.activityId;
            currentUsers = hbs.currentUsers;
            currentQuestionId = hbs.currentQuestionId;
            currentActivityStatus = hbs.currentActivityStatus;
            timestampMs = hbs.timestampMs;
            question = new Question2();
            if (hbs.question != null) {
                question.onHeartBeat(hbs);
            }
            answer = new Question();
            if (hbs.answer != null) {
                answer.updateCountDown(hbs);
            }
            generalControl = new ControlConfig();
            if (hbs.generalControl != null) {
                generalControl.fromStruct(hbs.generalControl);
            }
            livingStreamUrls = new ArrayList<>();
            if (hbs.livingStreamUrl != null && hbs.livingStreamUrl.length > 0) {
                for (Common.LivingStreamUrlStruct u : hbs.livingStreamUrl) {
                    StreamUrlInfo info = new StreamUrlInfo();
                    info.update(u);
                    livingStreamUrls.add(info);
                }
            }

            // ceremonyTeam is passed along even when null, in which case CeremonyInfo fills only
            // the individual winners.
            ceremony = new CeremonyInfo();
            if (hbs.ceremonyContent != null) {
                ceremony.fromStruct(hbs.ceremonyContent, hbs.ceremonyTeam);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("activityId=").append(this.activityId);
        sb.append(", isFromWsChannel=").append(this.isFromWsChannel);
        sb.append(", isSuccess=").append(this.isSuccess);

        if (this.currentUsers != 0) {
            sb.append(", currentUsers=").append(this.currentUsers);
        }
        if (this.currentQuestionId != 0) {
            sb.append(", currentQuestionId=").append(this.currentQuestionId);
        }
        if (this.currentActivityStatus != 0) {
            sb.append(", currentActivityStatus=").append(this.currentActivityStatus);
        }
        if (this.timestampMs != 0) {
            sb.append(", timestampMs=").append(this.timestampMs);
        }
        if (this.question != null) {
            sb.append(", question={").append(this.question).append("}");
        }
        if (this.answer != null) {
            sb.append(", answer={").append(this.answer).append("}");
        }
        if (this.generalControl != null) {
            sb.append(", generalControl={").append(this.generalControl).append("}");
        }
        if (this.livingStreamUrls != null && this.livingStreamUrls.size() > 0) {
            sb.append(", livingStreamUrls=").append(this.livingStreamUrls);
        }
        if (this.ceremony != null) {
            sb.append(", ceremony={").append(this.ceremony).append("}");
        }
        return sb.toString();
    }

    /**
     * Only the exact value 1 counts, so 0 or 2 return false, and so does an object whose
     * fromStruct never ran.
     */
    public boolean isCircuitBroken() {
        return this.generalControl != null && this.generalControl.circuitBreak == 1;
    }
}
