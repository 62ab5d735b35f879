/*
 * Holds the views of one option row and switches their look through numeric states. setOptionState
 * sets visibility, colours and background for the known codes and stores the code. animateProgress
 * then fills the progress bar from 0 over 800 ms, and it fills the bar fully when the stored state
 * is 1032, so setOptionState must come first. setChooseCount shows how many users chose the
 * option, styling large counts. updateResurgence shows or hides a count box that slides in. Each
 * animator is kept in a field, so a new call cancels the one still running.
 */
package com.alvabex.feature.fantasy.feature.question;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.widget.RoundCornerProgress;
import com.alvabex.feature.fantasy.widget.utils.CustomTypefaceSpan;

import java.util.Locale;

public class QuestionViewHolder extends RecyclerView.ViewHolder {
    private RoundCornerProgress progressBar;
    private View optionItemView;
    private TextView textView;
    private TextView chooseCountView;
    private View resurgenceCountBox;
    private TextView resurgenceCountView;
    private TextView resurgenceCountSuffixView;
    private Context context;
    private int colorDarkBlue;
    private int colorWhite90;
    private int colorDarkBlue50;
    private int colorRed1;
    private int colorPurple1;
    private int colorBlue7;
    private int colorBlue4;
    private int colorRed2;
    private int colorGray1;
    /**
     * Last code given to setOptionState, including codes the switch ignores; only animateProgress
     * reads it.
     */
    private int state;
    private ValueAnimator progressAnimator;
    private AnimatorSet boxAnimator;
    public QuestionViewHolder(View view){
        super(view);
        this.context = view.getContext();
        optionItemView =  view.findViewById(R.id.option_item_view);
        progressBar = (RoundCornerProgress) view.findViewById(R.id.progress);
        textView = (TextView) view.findViewById(R.id.text);
        chooseCountView = (TextView) view.findViewById(R.id.choose_count);
        resurgenceCountBox = view.findViewById(R.id.resurgence_count_box);
        resurgenceCountView = (TextView) view.findViewById(R.id.resurgence_count);
        resurgenceCountSuffixView = (TextView) view.findViewById(R.id.resurgence_count_suffix);

        colorDarkBlue = ContextCompat.getColor(context, R.color.fantasy_text_color_dark_blue);
        colorWhite90 = ContextCompat.getColor(context, R.color.fantasy_white_90);
        colorDarkBlue50 = ContextCompat.getColor(context, R.color.fantasy_text_color_dark_blue_50);
        colorRed1 = ContextCompat.getColor(context, R.color.fantasy_red1);
        colorPurple1 = ContextCompat.getColor(context, R.color.fantasy_purple1);
        colorBlue7 = ContextCompat.getColor(context, R.color.fantasy_blue7);
        colorBlue4 = ContextCompat.getColor(context, R.color.fantasy_blue4);
        colorRed2 = ContextCompat.getColor(context, R.color.fantasy_red2);
        colorGray1 = ContextCompat.getColor(context, R.color.fantasy_gray1);

        // The bold custom typeface is set once here, so updateResurgenceText only has to change
        // the text.
        resurgenceCountView.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(String textStr){
        if(TextUtils.isEmpty(textStr)){
            textView.setText("");
        }else {
            // Carriage returns, line feeds and tabs become spaces before trimming, so "A\nB\t"
            // shows as "A B" on one line.
            textStr = textStr.replaceAll("[\r\n\t]", " ");
            textView.setText(textStr.trim());
        }
    }

    /**
     * Cancels any running box animation first, then slides the box up from 10 dp below to its
     * place while fading it from 0 to 1 over 800 ms.
     */
    private void animateBoxIn(){
        if(boxAnimator != null){
            boxAnimator.cancel();
        }

        float offset = UIUtils.dip2Px(itemView.getContext(), 10f);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(resurgenceCountBox, "translationY", offset, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(resurgenceCountBox, "alpha", 0, 1);

        boxAnimator = new AnimatorSet();
        boxAnimator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));
        boxAnimator.setDuration(800);
        boxAnimator.playTogether(translateY, alpha);

        boxAnimator.start();
    }

    public void setChooseCount(long chooseCount){
        String countStr = TimeFormatter.formatCount(chooseCount);
        // Above 10000, every character but the last of the formatted string gets a 17 dp size and
        // the custom font; for a 5-character string, indices 0 to 3 are styled. Exactly 10000
        // takes the plain branch.
        if(chooseCount > 10000){
            int targetLength = countStr.length() - 1; //万
            SpannableString spannableString = new SpannableString(countStr);
            // Without a context only the size span is skipped; the typeface span is still applied.
            if(context != null) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)UIUtils.dip2Px(context, 17));
                spannableString.setSpan(sizeSpan, 0, targetLength, Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            }

            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", FontLoader.getTypeface());
            spannableString.setSpan(typefaceSpan, 0, targetLength, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            chooseCountView.setText(spannableString);
        }else {
            chooseCountView.setText(TimeFormatter.formatCount(chooseCount));
        }
    }

    void updateResurgence(boolean isResurgence, long userCount){
        // A count of zero or less hides the box even in resurgence mode.
        if(!isResurgence || userCount <= 0){
            UIUtils.setViewVisibility(resurgenceCountBox, View.GONE);
        }else {
            updateResurgenceText(userCount);
            animateBoxIn();
            UIUtils.setViewVisibility(resurgenceCountBox, View.VISIBLE);

        }
    }

    private void updateResurgenceText(long userCount){
        if(context != null){
            StringBuilder stringBuilder = new StringBuilder();
            String suffix = context.getResources().getString(R.string.fantasy_resurgence_count_suffix);
            String countStr;
            // Counts up to 10000 are shown as they are; 12345 becomes 1.2345, printed as "1.23",
            // with "万" placed before the suffix. Locale.CHINA keeps the decimal point a period.
            if(userCount <= 10000){
                countStr = String.valueOf(userCount);
                stringBuilder.append(suffix);
            }else {
                double count = userCount / 10000.0;
                countStr = String.format(Locale.CHINA,"%.2f", count);
                stringBuilder.append("万").append(suffix);
            }
            resurgenceCountView.setText(countStr);
            // Sets the same fixed 0.5 dp offset on every update, so repeated calls do not add up.
            resurgenceCountView.setTranslationY(UIUtils.dip2Px(context, 0.5f));
            resurgenceCountSuffixView.setText(stringBuilder.toString());
        }
    }

    /**
     * A code the switch does not list leaves every view as it was, but it is still stored in
     * state.
     */
    public void setOptionState(int state){
        this.state = state;
        switch (state){
            case 1024: // normal
                progressBar.setVisibility(View.GONE);
                chooseCountView.setVisibility(View.GONE);
                textView.setTextColor(colorDarkBlue);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
            case 1025: // clicked
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setColor(colorPurple1);
                // The bar starts invisible at progress 1, the value animateProgress forces for
                // 1032, and fades in over 150 ms.
                progressBar.setAlpha(0);
                progressBar.setProgress(1);
                progressBar.animate().alpha(1).setDuration(150).
                        setInterpolator(new LinearInterpolator()).start();
                chooseCountView.setVisibility(View.GONE);
                textView.setTextColor(colorWhite90);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
            case 1030:
                progressBar.setVisibility(View.GONE);
                chooseCountView.setVisibility(View.GONE);
                textView.setTextColor(colorRed1);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
            case 1026: // right answer
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setColor(colorBlue7);
                chooseCountView.setVisibility(View.VISIBLE);
                chooseCountView.setTextColor(colorDarkBlue);
                textView.setTextColor(colorDarkBlue);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
            case 1028: // wrong answer chosen by the user
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setColor(colorRed2);
                chooseCountView.setVisibility(View.VISIBLE);
                chooseCountView.setTextColor(colorDarkBlue);
                textView.setTextColor(colorDarkBlue);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
            case 1029: // not selected
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setColor(colorGray1);
                chooseCountView.setVisibility(View.VISIBLE);
                chooseCountView.setTextColor(colorDarkBlue);
                textView.setTextColor(colorDarkBlue);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
            case 1031: // disabled
                progressBar.setVisibility(View.GONE);
                chooseCountView.setVisibility(View.GONE);
                textView.setTextColor(colorDarkBlue50);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item_disable);
                break;
            case 1032: // right answer nobody chose
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setColor(colorBlue4);
                chooseCountView.setVisibility(View.VISIBLE);
                chooseCountView.setTextColor(colorDarkBlue);
                textView.setTextColor(colorDarkBlue);
                optionItemView.setBackgroundResource(R.drawable.bg_fantasy_question_item);
                break;
        }
    }

    public void animateProgress(float toProgress){
        // In state 1032 the bar always fills to 1, whatever percent is passed; a percent of 0
        // still gives a full bar.
        if(state == 1032){
            toProgress = 1;
        }
        if(progressAnimator != null){
            progressAnimator.cancel();
        }

        // Stops the 150 ms fade that state 1025 may have started, so a half-finished fade cannot
        // leave the bar partly transparent.
        progressBar.animate().cancel();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1);

        // Always starts at 0, so each rebind replays the fill from empty instead of resuming.
        progressAnimator = ValueAnimator.ofFloat(0, toProgress);
        progressAnimator.setDuration(800);
        Interpolator interpolator = PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f);
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame pushes the current animated value to the bar, so the bar follows the
                // same curve as the box animation.
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }
}
