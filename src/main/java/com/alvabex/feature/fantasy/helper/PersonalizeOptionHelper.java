/*
 * Reconciles a newly received question and answer with the Question2 currently held in
 * FantasyState, then stores both there. If the current options match the answer's optionList id
 * for id, the new data is stored unchanged. Otherwise the current options are merged with the
 * answer's allOptionList, and the merged list replaces answer.optionList before storing. If
 * allOptionList has any option not marked right, plan A copies counts and right flags and
 * recomputes shares; otherwise plan B marks found options right with a full share and zeroes the
 * rest. The current Question2's option objects are modified in place.
 */
package com.alvabex.feature.fantasy.helper;

import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.utils.FantasyLogger;

import java.util.ArrayList;
import java.util.List;

public class PersonalizeOptionHelper {

    /**
     * 合并业务端下发的题目、答案和接口协议下发的题目、答案，使其能匹配上
     *
     * 1、合并此时的Option列表和Answer列表，优先使用新下发的数据
     * 2、计算新下发的Answer的权重：选项的用户数量 / 用户数量总和
     *
     * @param question2 新下的题目
     * @param answer 新下的答案
     */
    public static void applyPersonalizeOption(Question2 question2, Question answer) {
        if (question2 != null && answer != null) {
            Question2 oldQueation = FantasyState.getInstance().getQuestion2();
            // With no current question, no current options or no allOptionList there is nothing
            // to match against, so the new data is stored directly.
            if (oldQueation == null || oldQueation.options == null || answer.allOptionList == null) {
                FantasyState.getInstance().setQuestion2(question2);
                FantasyState.getInstance().setQuestion(answer);
            } else {

                // 直接匹配成功
                if (oldQueation.options != null && answer.optionList != null &&
                        oldQueation.options.size() == answer.optionList.size()) {
                    // Ids are compared by index, so the same ids in a different order count as a
                    // mismatch; for example, [3,5] against [5,3] falls through to the merge.
                    boolean identical = true;
                    for (int i = 0; i < oldQueation.options.size(); i++) {
                        if (oldQueation.options.get(i).optionId != answer.optionList.get(i).optionId) {
                            identical = false;
                        }
                    }
                    if (identical) {
                        FantasyState.getInstance().setQuestion2(question2);
                        FantasyState.getInstance().setQuestion(answer);
                        FantasyLogger.logWithPrefix("Match successful", "PersonalizeOptionHelper");
                        return;
                    }
                }

                // hasUnmatchedItem is true when any entry of allOptionList has right == false.
                if (hasUnmatchedItem(answer)) {
                    // Plan A: 存在非正确选项时，按下发的选项数据合并并重新计算占比
                    List<QuestionOption> mergedOptions = new ArrayList<>();

                    // The current option order is kept. A current option whose id is not in
                    // allOptionList is left out, and entries of allOptionList with no current
                    // option are dropped.
                    for (QuestionOption option : oldQueation.options) {
                        for (QuestionOption answerOption : answer.allOptionList) {
                            if (option.optionId == answerOption.optionId) {
                                option.choosenUsers = answerOption.choosenUsers;
                                option.right = answerOption.right;
                                mergedOptions.add(option);
                                break;
                            }
                        }
                    }

                    // Shares are recomputed only over the merged options, so dropped options do
                    // not count toward the total.
                    normalizeWeights(mergedOptions);

                    answer.optionList = mergedOptions;
                    FantasyState.getInstance().setQuestion2(question2);
                    FantasyState.getInstance().setQuestion(answer);

                    FantasyLogger.logWithPrefix("Match failed, demotion plan A", "PersonalizeOptionHelper");
                } else {

                    // Plan B: 与下发选项对应的标记为正确，其余清零
                    List<QuestionOption> mergedOptions = new ArrayList<>();
                    optionLoop:
                    for (QuestionOption option : oldQueation.options) {
                        for (QuestionOption answerOption : answer.allOptionList) {
                            if (option.optionId == answerOption.optionId) {
                                // Every matched option takes the count of answer.getRightOption().
                                // In this branch every entry of allOptionList is marked right.
                                option.choosenUsers = answer.getRightOption().choosenUsers;
                                option.percent = 1.0f;
                                option.right = true;
                                mergedOptions.add(option);
                                // The labeled continue moves on to the next current option after
                                // the first match, skipping the zeroing below.
                                continue optionLoop;
                            }
                        }

                        // Options not found in allOptionList stay in the list with no users, no
                        // share and not right, so plan B keeps the full option count.
                        option.choosenUsers = 0;
                        option.percent = 0.0f;
                        option.right = false;
                        mergedOptions.add(option);
                    }

                    answer.optionList = mergedOptions;
                    FantasyState.getInstance().setQuestion2(question2);
                    FantasyState.getInstance().setQuestion(answer);

                    FantasyLogger.logWithPrefix("Match failed, demotion plan B", "PersonalizeOptionHelper");
                }
            }
        } else {
            // If either argument is null, both are stored as given, which can set the state to
            // null.
            FantasyState.getInstance().setQuestion2(question2);
            FantasyState.getInstance().setQuestion(answer);
        }
    }

    /**
     * Returns true as soon as one option is not right. It returns false for a null answer, a null
     * list or an empty list.
     */
    private static boolean hasUnmatchedItem(Question answer) {
        if (answer != null && answer.allOptionList != null) {
            for (QuestionOption option : answer.allOptionList) {
                if (!option.right) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Divides each option's count by the long sum of all counts; for example, counts 1, 1 and 2
     * become 0.25, 0.25 and 0.5. An empty list or a sum of 0 leaves every percent unchanged and
     * avoids dividing by zero.
     */
    private static void normalizeWeights(List<QuestionOption> mergedOptions) {
        if (mergedOptions != null && !mergedOptions.isEmpty()) {
            // 重新计算权重
            long sum = 0;
            for (QuestionOption option : mergedOptions) {
                sum = sum + option.choosenUsers;
            }

            if (sum > 0) {
                for (QuestionOption o : mergedOptions) {
                    o.percent = (float) o.choosenUsers / sum;
                }
            }
        }
    }
}
