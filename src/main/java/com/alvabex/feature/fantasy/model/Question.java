/*
 * Client-side model of one answered question, built from an AnswerStruct either directly or
 * through a heartbeat, which also sets the answer countdown. copyAnswer derives each option's
 * share of the votes. toProto turns the options back into a struct. refreshOptions reorders the
 * options to follow the Question2 that FantasyState holds for the same id. The getters read
 * optionList as the last copyAnswer or refreshOptions left it.
 */
package com.alvabex.feature.fantasy.model;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.CollectionUtils;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class Question {
    public long activityId;
    public long questionId;
    public List<QuestionOption> optionList;
    public List<QuestionOption> allOptionList;
    public long answerStartTsMs;
    /**
     * Seconds left to answer. 5 is both the default and the upper bound that updateCountDown
     * keeps.
     */
    public long countDownTime = 5;
    public long uuQuestionId;
    public long useLifeUsers;
    public long questionBonusInCents;
    public long allRightUsers;
    public long allWrongUsers;
    public String questionTypeHint;

	public boolean answered;


    /**
     * Acts only when the heartbeat carries an answer for the heartbeat's own activity. Otherwise
     * neither the countdown nor the answer fields change.
     */
    public void updateCountDown(Common.HeartBeatStruct heartBeatStruct) {
        if (heartBeatStruct != null && heartBeatStruct.answer != null && heartBeatStruct.activityId == heartBeatStruct.answer.activityId) {
            // Whole seconds since answering opened, truncated by integer division. A heartbeat at
            // 103500 ms with a start at 100000 ms gives 3, so the countdown is 2. A heartbeat at
            // 107000 ms gives 7 and a countdown of 0.
            final long passTime = (heartBeatStruct.timestampMs - heartBeatStruct.answer.answerStartTsMs) / 1000;
            if (passTime > 5) {
                countDownTime = 0;
            } else {
                countDownTime = 5 - passTime;
                // A heartbeat stamped before the answer start gives a negative passTime. For
                // example, -2 yields 7, which is clamped back to 5.
                if (countDownTime > 5) {
                    countDownTime = 5;
                }
            }
            Logger.d("answer time countDown： " + countDownTime + "; passTime: " + passTime + "; htTime: " + heartBeatStruct.timestampMs + "; questionTime: " + (heartBeatStruct.question != null ? String.valueOf(heartBeatStruct.question.questionStartTsMs) : "null"));
            copyAnswer(heartBeatStruct.answer);
        }
    }

    /**
     * A null struct changes nothing. Otherwise both option lists are replaced with new ones, empty
     * when the struct has none. countDownTime and answered are not touched.
     */
    public void copyAnswer(Common.AnswerStruct pbObj) {
        if (pbObj != null) {
            activityId = pbObj.activityId;
            questionId = pbObj.questionId;
            answerStartTsMs = pbObj.answerStartTsMs;
            uuQuestionId = pbObj.uuQuestionId;
            useLifeUsers = pbObj.useLifeUsers;
            questionBonusInCents = pbObj.questionBonusInCents;
            allRightUsers = pbObj.allRightUsers;
            allWrongUsers = pbObj.allWrongUsers;
            questionTypeHint = pbObj.questionTypeHint;
            optionList = new ArrayList<>();
            if (pbObj.options != null && pbObj.options.length > 0) {
                long totalChosenUsers = 0;
                for (Common.OptionStruct o : pbObj.options) {
                    QuestionOption option = new QuestionOption();
                    option.update(o);
                    totalChosenUsers += option.choosenUsers;
                    optionList.add(option);
                }
                // percent is each option's share of all chosen users, so 30 and 10 votes give 0.75
                // and 0.25. When nobody chose anything, no division happens and percent stays as
                // update left it.
                if (totalChosenUsers > 0) {
                    for (QuestionOption option : optionList) {
                        if (option != null) {
                            option.percent = (float) (option.choosenUsers) / (float) (totalChosenUsers);
                        }
                    }
                }
            }
            // allOptionStats entries are copied without any percent being computed.
            allOptionList = new ArrayList<>();
            if (pbObj.allOptionStats != null && pbObj.allOptionStats.length > 0) {
                for (Common.OptionStruct o : pbObj.allOptionStats) {
                    QuestionOption option = new QuestionOption();
                    option.update(o);
                    allOptionList.add(option);
                }
            }

        }
    }

    /**
     * Returns null when there are no options. Only activityId, questionId and the options are
     * written, and a null option stays a null slot in the array.
     */
    public Common.AnswerStruct toProto() {
        Common.AnswerStruct answerPbObj = null;
        if (optionList != null && optionList.size() > 0) {
            answerPbObj = new Common.AnswerStruct();
            answerPbObj.activityId = activityId;
            answerPbObj.questionId = questionId;
            answerPbObj.options = new Common.OptionStruct[optionList.size()];
            for (int i = 0; i < optionList.size(); i++) {
                QuestionOption option = optionList.get(i);
                answerPbObj.options[i] = option != null ? option.toStruct() : null;
            }
        }
        return answerPbObj;
    }

    /**
     * Returns the first option flagged right, or null when none is flagged or the list is null.
     */
    public QuestionOption getRightOption() {
        if (optionList != null) {
            for (QuestionOption o : optionList) {
                if (o != null && o.right) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * The same sum copyAnswer uses for percentages, skipping null options. Returns 0 when the list
     * is null.
     */
    public long getTotalVotes() {
        long votes = 0;
        if (optionList != null) {
            for (QuestionOption o : optionList) {
                if (o != null) {
                    votes += o.choosenUsers;
                }
            }
        }
        return votes;
    }

    public boolean isNoAnswer() {
        // True only when the list holds a single non-null option whose id is -1.
        return optionList != null && optionList.size() == 1 && optionList.get(0) != null && optionList.get(0).optionId == -1;
    }

    /**
     * Rebuilds optionList in the order of the state question's options, matching by option id. An
     * id with no local match adds a null entry, and local options missing from the state question
     * are dropped.
     */
    public void refreshOptions() {
        Question2 question = FantasyState.getInstance().getQuestionById(questionId);
        if (question != null && question.options != null && questionId == question.questionId) {
            List<QuestionOption> newOptions = new ArrayList<>();
            for (QuestionOption option : question.options) {
                if (option != null) {
                    QuestionOption option1 = findOptionById(option.optionId);
                    newOptions.add(option1);
                }
            }
            // The new list is built before clearing because findOptionById reads optionList. The
            // list is then refilled in place, so anyone holding it sees the new order. optionList
            // must be non-null here.
            optionList.clear();
            optionList.addAll(newOptions);
        }
    }

    private QuestionOption findOptionById(long optionId) {
        if (!CollectionUtils.isEmpty(optionList)) {
            for (QuestionOption option : optionList) {
                if (option != null && option.optionId == optionId) {
                    return option;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (activityId != 0) {
            builder.append("activityId=").append(activityId);
        }
        if (questionId != 0) {
            builder.append(", questionId=").append(questionId);
        }
        if (optionList != null) {
            builder.append(", mOptionList=").append(optionList);
        }
        if (allOptionList != null) {
            builder.append(", mAllOptionList=").append(allOptionList);
        }
        if (answerStartTsMs != 0) {
            builder.append(", answerStartTsMs=").append(answerStartTsMs);
        }
        // countDownTime is printed only when it differs from the default 5. answered is never
        // printed.
        if (countDownTime != 5) {
            builder.append(", countDownTime=").append(countDownTime);
        }
        if (uuQuestionId != 0) {
            builder.append(", uuQuestionId=").append(uuQuestionId);
        }
        if (useLifeUsers != 0) {
            builder.append(", useLifeUsers=").append(useLifeUsers);
        }
        if (questionBonusInCents != 0) {
            builder.append(", questionBonusInCents=").append(questionBonusInCents);
        }
        if (allRightUsers != 0) {
            builder.append(", allRightUsers=").append(allRightUsers);
        }
        if (allWrongUsers != 0) {
            builder.append(", allWrongUsers=").append(allWrongUsers);
        }
        if (questionTypeHint != null && questionTypeHint.length() > 0) {
            builder.append(", questionTypeHint=").append(questionTypeHint);
        }
        return builder.toString();
    }
}
