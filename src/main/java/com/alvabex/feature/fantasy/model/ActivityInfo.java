/*
 * Plain holder for one quiz activity's configuration, filled from the ActivityConfigStruct proto
 * by copyFrom. Questions are converted through Question2.update and answers through
 * Question.copyAnswer. toString prints only the fields that are set, for logging. The two
 * is-methods derive feature switches from the stored values.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfo {

	public long activityId;
	public String name;
	public long plannedTime;
	public long prize;
	public long teamPrize;
	public long bonusPrize;
    public List<Question2> questions;
    public List<Question> answers;
	public long nextActivityId;
	public String describe;
	public long countdown;
	public int liveGroupId;
	public String logoUrl;
	public int activityType;
	public long questionNum;

	/**
	 * A null struct leaves every field as it was. Otherwise every listed field is overwritten.
	 * questions and answers are replaced by new lists, empty rather than null when the struct has
	 * no entries, so repeated calls never mix old and new items.
	 */
	public void copyFrom(Common.ActivityConfigStruct pbObj) {
		if (pbObj != null) {
			activityId = pbObj.activityId;
			name = pbObj.name;
			plannedTime = pbObj.plannedTime;
			prize = pbObj.prize;
			teamPrize = pbObj.teamPrize;
			bonusPrize = pbObj.bonusPrize;
			liveGroupId = pbObj.liveGroupId;
			logoUrl = pbObj.logoImageUrl;

			questions = new ArrayList<>();
			if (pbObj.questions != null && pbObj.questions.length > 0) {
				for (Common.QuestionStruct q : pbObj.questions) {
                    Question2 qInfo = new Question2();
					qInfo.update(q);
					questions.add(qInfo);
				}
			}
			answers = new ArrayList<>();
			if (pbObj.answers != null && pbObj.answers.length > 0) {
				for (Common.AnswerStruct a : pbObj.answers) {
					Question aInfo = new Question();
					aInfo.copyAnswer(a);
					answers.add(aInfo);
				}
			}
			nextActivityId = pbObj.nextActivityId;
			describe = pbObj.describe;
			countdown = pbObj.countdown;
			activityType = pbObj.activityType;
			questionNum = pbObj.questionNum;
		}
	}

	@Override
	public String toString() {
		// Zero and empty fields are skipped, except activityType, which is printed even when it is
		// 0. When activityId is 0, the text starts with ", ".
		StringBuilder builder = new StringBuilder();
		if (activityId != 0) {
			builder.append("activityId=").append(activityId);
		}
		if (name != null && name.length() > 0) {
			builder.append(", name=").append(name);
		}
		if (plannedTime != 0) {
			builder.append(", plannedTime=").append(plannedTime);
		}
		if (prize != 0) {
			builder.append(", prize=").append(prize);
		}
		if (teamPrize != 0) {
			builder.append(", teamPrize=").append(teamPrize);
		}
		if (bonusPrize != 0) {
			builder.append(", bonusPrize=").append(bonusPrize);
		}
		if (questions != null && questions.size() > 0) {
			builder.append(", questions={").append(questions).append("}");
		}
		if (answers != null && answers.size() > 0) {
			builder.append(", answers={").append(answers).append("}");
		}
		if (nextActivityId != 0) {
			builder.append(", nextActivityId=").append(nextActivityId);
		}
		if (describe != null && describe.length() > 0) {
			builder.append(", describe=").append(describe);
		}
		if (countdown != 0) {
			builder.append(", countdown=").append(countdown);
		}
		if (liveGroupId != 0) {
			builder.append(", liveGroupId=").append(liveGroupId);
		}
		if (logoUrl != null && logoUrl.length() > 0) {
			builder.append(", logoUrl=").append(logoUrl);
		}
		builder.append(", activityType=").append(activityType);
		if (questionNum != 0) {
			builder.append(", questionNum=").append(questionNum);
		}
		return builder.toString();
	}

    /**
     * Needs both the global isBonusShow setting to be positive and bonusPrize to be above 0. A
     * round with bonusPrize 500 therefore still reports false while the setting is off.
     */
    public boolean isBonusEnabled() {
        return FantasySettings.getInstance().isBonusShow.isPositive() && bonusPrize > 0;
    }

    /** Rounds of any type but 0 let a player revive with a life. */
    public boolean isReliveEnabled() {
        return activityType != 0;
    }
}
