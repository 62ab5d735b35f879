package com.alvabex.feature.fantasy.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.feature.question.QuestionView;

/**
 * The live room of the new players' guide: the guide video plays behind it while it shows the
 * two sample questions on the question card (guide mode) and their answers, with a tip below the
 * card that says what to do. The guide has no login, sound or lock controls.
 */
public class GuideLiveRootView extends RelativeLayout implements FantasyControlView {
    private QuestionView questionView;
    private TextView guideTipView;

    public GuideLiveRootView(Context context) {
        super(context);
    }

    public GuideLiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater.from(getContext()).inflate(R.layout.fantasy_guide_live_root, this, true);
        questionView = (QuestionView) findViewById(R.id.fantasy_question_view);
        guideTipView = (TextView) findViewById(R.id.guide_tip);
        questionView.setLiveRootView(this);
    }

    /** Brings the card in with the step's sample question. */
    public void showQuestion(final int step) {
        guideTipView.setText(R.string.fantasy_guide_tip_choose);
        questionView.show(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                questionView.showQuestion(step);
            }
        });
    }

    /** Shows how the players answered the step's question. */
    public void showAnswer(int step) {
        guideTipView.setText(R.string.fantasy_guide_tip_answer);
        questionView.updateQuestion(step);
    }

    /** Takes the card away while the video goes on. */
    public void resumeGuide() {
        questionView.hide();
        hideControls();
    }

    /** The player picked an option of a sample question. */
    public void onOptionSelected() {
        guideTipView.setText(R.string.fantasy_guide_tip_selected);
    }

    @Override
    public void setLoginBtnVisibility(int visibility) {
        // the guide shows no login button
    }

    @Override
    public void onFullscreenToggle() {
        // the guide's video is always full screen
    }

    @Override
    public void onMuteToggle() {
        // the guide has no sound control
    }

    @Override
    public void onLockToggle() {
        // the guide has no lock
    }

    @Override
    public void onBackClick() {
        guideTipView.setText(R.string.fantasy_guide_tip_choose);
        showControls();
    }

    @Override
    public void hideControls() {
        guideTipView.setVisibility(GONE);
    }

    @Override
    public void showControls() {
        guideTipView.setVisibility(VISIBLE);
    }

    @Override
    public void setPlaying(boolean playing) {
        showControls();
    }

    /** The height left below the card: the tip sits there. */
    @Override
    public void setProgress(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams params = guideTipView.getLayoutParams();
            params.height = height;
            guideTipView.setLayoutParams(params);
        }
    }
}
