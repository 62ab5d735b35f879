/*
 * Builds four centred TextViews in the constructor, stacked in the order question, right, revived,
 * wrong. setQuestion and setResult only set their texts, which the caller formats in full.
 */
package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "all answered" panel of a question: the question's text, then how many answered right, how
 * many revived and how many answered wrong.
 */
public class IndividualQuestionLayout extends LinearLayout {
    private final TextView questionView;
    private final TextView correctView;
    private final TextView reliveView;
    private final TextView wrongView;

    public IndividualQuestionLayout(Context context) {
        this(context, null);
    }

    public IndividualQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        questionView = addLine(context);
        correctView = addLine(context);
        reliveView = addLine(context);
        wrongView = addLine(context);
    }

    /**
     * Each line wraps its content and is centred by the layout's horizontal gravity; the order of
     * addView calls fixes the order from top to bottom.
     */
    private TextView addLine(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setQuestion(String question) {
        questionView.setText(question);
    }

    /**
     * The texts are shown exactly as given, in the order right, revived, wrong, so any label or
     * number formatting comes from the caller.
     */
    public void setResult(String correct, String relive, String wrong) {
        correctView.setText(correct);
        reliveView.setText(relive);
        wrongView.setText(wrong);
    }
}
