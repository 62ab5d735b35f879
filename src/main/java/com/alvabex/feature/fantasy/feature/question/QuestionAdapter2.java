/*
 * Feeds a RecyclerView with one row per answer option, reading from one of two sources: a
 * Question2 while the user answers, or a Question bundle when results are shown. setQuestionInfo
 * loads a new question and resets the answer state. A click on a row records one answer, plays a
 * sound, reports an event and notifies the host. setQuestionBundle switches to results mode, where
 * rows show counts, percents and a state chosen from which option is right and which one the user
 * picked. The answered flag and selectedOption survive the switch, so the user's pick from
 * answering mode colours the result rows; clearBundle switches back.
 */
package com.alvabex.feature.fantasy.feature.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.feature.GuideLiveRootView;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.utils.EventReporter;

import org.json.JSONObject;

public class QuestionAdapter2 extends RecyclerView.Adapter<QuestionViewHolder>{
    private Question2 questionInfo;
    private Question questionBundle;
    /**
     * Set by the first accepted click and cleared only by setQuestionInfo; while true, further
     * clicks do nothing.
     */
    private boolean answered;
    /**
     * Written on click only when the host is a GuideLiveRootView, and read by both bind modes,
     * where it is matched by optionId.
     */
    private QuestionOption selectedOption;
    /**
     * Picks the source that getItemCount and onBindViewHolder both read, so the two always agree
     * on the row count.
     */
    private boolean useBundle;
    private FantasyControlView host;
    private Context context;

    QuestionAdapter2(Context context){
        this.context = context;
    }

    void setHost(FantasyControlView host) {
        this.host = host;
    }

    void setQuestionInfo(Question2 newQuestion){
        questionInfo = newQuestion;
        answered = false;
        selectedOption = null;
        notifyDataSetChanged();
    }

    /**
     * Leaves answered and selectedOption as they are, so result rows can still mark the user's own
     * wrong pick.
     */
    void setQuestionBundle(Question questionBundle) {
        this.questionBundle = questionBundle;
        useBundle = true;
        notifyDataSetChanged();
    }

    void clearBundle(){
        useBundle = false;
        notifyDataSetChanged();
    }
    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fantasy_question_item, parent, false);
        return new QuestionViewHolder(itemView);
    }

    /**
     * True only for question id 2 when the stored pick is a right option; for any other id it is
     * false, even when the pick is right.
     */
    public boolean canSelectOption() {
        return questionInfo != null && questionInfo.questionId == 2
                && selectedOption != null && selectedOption.right;
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        // A null source or an out-of-range position returns early, so the recycled holder keeps
        // whatever it showed before.
        if(useBundle){
            if(questionBundle == null || questionBundle.optionList == null
                    || questionBundle.optionList.size() <= position){
                return;
            }
        }else {
           if(questionInfo == null || questionInfo.options == null
                   || questionInfo.options.size() <= position){
               return;
           }
        }

        // use bundle to update question state
        if(useBundle){
            QuestionOption option = questionBundle.optionList.get(position);
            if(option == null) {
                return;
            }

            // A local copy that shadows the field; the branch below only reads it.
            QuestionOption selectedOption = this.selectedOption;

            // A right option takes precedence even if the user picked it: right with 0 users gives
            // 1032, and right with users gives 1026. A wrong option whose optionId equals the pick
            // gives 1028, and every other wrong option gives 1029.
            if (option.right) {
                if (option.choosenUsers == 0) {
                    // 全対
                    holder.setOptionState(1032);
                } else {
                    holder.setOptionState(1026);
                }

            } else if(selectedOption != null
                    && selectedOption.optionId == option.optionId){
                // answer error
                holder.setOptionState(1028);
            }else {
                holder.setOptionState(1029);
            }

            holder.setTitle(option.text);
            // Removes any listener left over from answering mode, so result rows ignore taps.
            holder.itemView.setOnClickListener(null);
            holder.setChooseCount(option.choosenUsers);
            // Called after setOptionState, because animateProgress reads the state just stored to
            // decide whether to force a full bar.
            holder.animateProgress(option.percent);
        }else {
            // use question update question state
            final QuestionOption option = questionInfo.options.get(position);
            if(option == null) {
                return;
            }

            holder.setTitle(option.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For question id 1, only the row at position 2 accepts a click; for any other
                    // id, every row does.
                    if(questionInfo.questionId != 1 || position == 2){
                        if(!answered){
                            answered = true;
                            FantasyController.getInstance().playSound(1026);
                            holder.setOptionState(1025);

                            if(questionInfo.questionId == 2) {
                                JSONObject extra = new JSONObject();
                                try {
                                    extra.put("item_num", 1);
                                    extra.put("selection", questionInfo.options.get(position).text);
                                    // The reported true selection is always the option at index 1,
                                    // whichever option carries the right flag.
                                    extra.put("true_selection", questionInfo.options.get(1).text);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventReporter.reportEvent("million_guide_select", extra);
                            }

                            // selectedOption is stored only for this host type; with any other
                            // host the row shows the clicked look until a rebind, which resets it
                            // to 1024.
                            if (host instanceof GuideLiveRootView) {
                                ((GuideLiveRootView) host).onOptionSelected();
                                selectedOption = option;
                            }
                        }

                    }
                }
            });

            // A rebind restores the clicked look by matching optionId, so the state follows the
            // option rather than the row position.
            if(selectedOption != null && selectedOption.optionId == option.optionId){
                holder.setOptionState(1025);
            }else {
                holder.setOptionState(1024);
            }
        }

    }

    @Override
    public int getItemCount() {
        if(useBundle){
            return questionBundle == null || questionBundle.optionList == null ? 0 : questionBundle.optionList.size();
        }else {
            return questionInfo == null || questionInfo.options == null ? 0 : questionInfo.options.size();
        }
    }
}
