/*
 * Feeds a RecyclerView with one row per answer option, switching between two data sets held in
 * FantasyState: the live round (Question2) while players answer, and the result (Question) once
 * answers are revealed. The owner calls loadRound when a question starts, loadAnswers when results
 * arrive and clearAnswers on reset. Each of these flips showingAnswers and rebinds every row, and
 * getItemCount and bindItem both read that flag to pick the source list. In round mode a tap
 * either submits the tapped option through FantasyController or, for a player with a non-zero life
 * card count, resumes playback and goes back. In answer mode rows show result states and counts
 * and carry no click listener.
 */
package com.alvabex.feature.fantasy.feature.question;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.request.EventManager;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Question being answered, replaced from FantasyState on each loadRound.
     */
    private Question2 round;
    private Question answers;
    /**
     * Selects whether round or answers drives the item count and binding; it is false until
     * loadAnswers runs.
     */
    private boolean showingAnswers;
    private FantasyControlView liveRoomView;
    /**
     * Set by the owning view; the compact row layout is used only when this and FantasyState's
     * compact mode are both true.
     */
    private boolean compact = false;

    QuestionAdapter(Context context) {
        this.context = context;
    }

    void setLiveRoomView(FantasyControlView liveRoomView) {
        this.liveRoomView = liveRoomView;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Expects FantasyState to hold a round, since shuffleOptions is called on it directly; the
     * shuffle happens before the rebind, so rows show the shuffled order.
     */
    void loadRound() {
        round = FantasyState.getInstance().getQuestion2();
        round.shuffleOptions();
        // a new round shows its options, not the last question's answers
        showingAnswers = false;
        notifyDataSetChanged();
    }

    /**
     * Takes the result question from FantasyState and calls refreshOptions on it before switching
     * to answer mode; like loadRound, it needs a non-null value there.
     */
    void loadAnswers() {
        answers = FantasyState.getInstance().getQuestion();
        answers.refreshOptions();
        showingAnswers = true;
        notifyDataSetChanged();
    }

    /**
     * Returns to round mode without dropping the stored answers, so the next count uses
     * round.options again.
     */
    void clearAnswers() {
        showingAnswers = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null source or a null option list gives zero rows.
        int count = 0;
        if (showingAnswers) {
            if (answers != null && answers.optionList != null) {
                count = answers.optionList.size();
            }
        } else {
            if (round != null && round.options != null) {
                count = round.options.size();
            }
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public QuestionViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Both flags must be true for the min layout: with compact mode on but compact false,
        // fantasy_question_item is inflated.
        boolean isCompactMode = FantasyState.getInstance().isCompactMode();
        int layoutId = isCompactMode && compact ? R.layout.fantasy_question_item_min : R.layout.fantasy_question_item;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((QuestionViewHolder) holder), position);
    }

    /**
     * Each row is driven by the option at position and by FantasyState's chosen option; the
     * numeric states passed to setOptionState are read by the holder.
     */
    public void bindItem(QuestionViewHolder holder, final int position) {
        if (showingAnswers) {
            if (answers == null || answers.optionList == null || answers.optionList.size() < position) {
                return;
            }
            final QuestionOption option = answers.optionList.get(position);
            if (option == null) {
                return;
            }
            // Result colouring: the right option binds 1032 when no one chose it (choosenUsers 0)
            // and 1026 otherwise, plus the count of players who used a life. A wrong option binds
            // 1028 if it is the one this player picked, else 1029.
            QuestionOption selectedOption = FantasyState.getInstance().getChosenOption();
            if (option.right) {
                if (option.choosenUsers == 0) {
                    holder.setOptionState(1032);
                } else {
                    holder.setOptionState(1026);
                }

                holder.updateResurgence(true, answers.useLifeUsers);
            } else {
                if (selectedOption != null && selectedOption.optionId == option.optionId) {
                    holder.setOptionState(1028);
                } else {
                    holder.setOptionState(1029);
                }
                holder.updateResurgence(false, 0);
            }
            holder.setTitle(option.text);
            // Holders are recycled from round mode, so the submit listener is removed here and
            // result rows stay inert.
            holder.itemView.setOnClickListener(null);
            holder.setChooseCount(option.choosenUsers);
            holder.animateProgress(option.percent);
        } else {
            if (round == null || round.options == null || round.options.size() < position) {
                return;
            }
            final QuestionOption option = round.options.get(position);
            if (option == null) {
                return;
            }
            // Round rows never show the life-use count.
            holder.updateResurgence(false, 0);
            holder.setTitle(option.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tap telemetry is written before the permission check, so taps made while
                    // answering is closed are still logged on the question event.
                    FantasyController.getInstance().playSound(1026);
                    EventManager.getInstance().getQuestionEvent().isClick = true;
                    EventManager.getInstance().getQuestionEvent().clickT = System.currentTimeMillis();
                    EventManager.getInstance().getQuestionEvent().recordFirstClick(System.currentTimeMillis(), FantasyState.getInstance().getLifeCardCount(), option != null ? option.optionId : -1);
                    // Taps count only while answering is allowed and a round is held.
                    if (!FantasyState.getInstance().isAnswerAllowed() || FantasyState.getInstance().getQuestion2() == null) {
                        return;
                    }
                    boolean isResurgenceCard = FantasyState.getInstance().getLifeCardCount() != 0;
                    // A player out of the round (getLifeCardCount non-zero) does not submit. The
                    // tap instead resumes playback and goes back.
                    if (!isResurgenceCard) {
                        // Press feedback scales the tapped row to 0.9 and back over 200 ms, after
                        // a 50 ms delay.
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,
                                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 1.0f),
                                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.0f)
                        ).setDuration(200);
                        animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));
                        animator.setStartDelay(50);
                        animator.start();
                        // Answering is disabled and the choice recorded before submitting, so a
                        // later rebind marks this option 1025 through the bind-state check below.
                        FantasyState.getInstance().setAnswerEnabled(false);
                        FantasyState.getInstance().setChosenOption(option);
                        if (option != null) {
                            EventManager.getInstance().getQuestionEvent().optionId = option.optionId;
                        }

                        holder.setOptionState(1025);
                        // The submission is a Question carrying the task id, the round's question
                        // id and a one-element option list holding the tapped option.
                        Question answer = new Question();
                        answer.activityId = FantasyState.getInstance().getTaskId();
                        answer.questionId = FantasyState.getInstance().getQuestion2().questionId;
                        answer.optionList = new ArrayList<>();
                        answer.optionList.add(option);
                        FantasyController.getInstance().submitAnswer(answer, true);
                    } else {
                        if (liveRoomView != null) {
                            liveRoomView.setPlaying(true);
                            liveRoomView.onBackClick();
                        }
                    }

                }
            });
            QuestionOption selectedOption = FantasyState.getInstance().getChosenOption();
            // Bind state: the chosen option shows 1025, a player out of the round sees 1031
            // and everyone else 1024.
            if (selectedOption != null && selectedOption.optionId == option.optionId) {
                holder.setOptionState(1025);
            } else if (FantasyState.getInstance().getLifeCardCount() != 0) {
                holder.setOptionState(1031);
            } else {
                holder.setOptionState(1024);
            }
        }

    }
}
