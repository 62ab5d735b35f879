/*
 * A frame view that shows a countdown in whole seconds beside a description, and tells a listener
 * when the countdown ends. startCountDown() runs a CountDownTimer that updates the number and
 * leftMillis every 500 ms, and calls onFinish(false) when time runs out. A tap anywhere on the
 * view calls onFinish(true) and then cancels the timer. cancelCountDown() stops the timer without
 * notifying the listener.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class CountDownView extends FrameLayout {
    //Patch begin
    public static ChangeQuickRedirect quickRedirect;
    //Patch end
    private Context context;
    private CountDownTimer countDownTimer;
    private View rootView;
    private TextView countDownTextView;
    private TextView describeView;
    private long totalMillis;
    /**
     * Remaining time from the last tick. It is 0 until the first tick and is not reset by a cancel
     * or by a new start.
     */
    private long leftMillis;
    /**
     * Holds one listener; setting another replaces it, and null turns notifications off.
     */
    private OnFinishListener onFinishListener;

    public interface OnFinishListener{
        void onFinish(boolean canceled);
    }


    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView(){
        //Patch begin
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3740, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3740, new Class[0], Void.TYPE);
            return;
        }
        //Patch end
        rootView = LayoutInflater.from(context).inflate(R.layout.count_down_view, this);
        describeView = (TextView)rootView.findViewById(R.id.describe);
        countDownTextView = (TextView)rootView.findViewById(R.id.countdown);
        // A tap counts as skipping. The listener hears canceled=true before the timer stops, so a
        // running timer's own finish callback does not follow. The timer field is kept.
        rootView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View view) {
                //Patch begin
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 3699, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 3699, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                //Patch end
                if(onFinishListener != null){
                    onFinishListener.onFinish(true);
                }
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
            }
        });
        // Colors only the character at index 2 of the layout's description text. The text must
        // have at least three characters, or setSpan throws.
        Spannable spannable = new SpannableString(describeView.getText());
        spannable.setSpan(new ForegroundColorSpan(Integer.MAX_VALUE), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        describeView.setText(spannable);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener){
        this.onFinishListener = onFinishListener;
    }

    public long getLeftMillis(){
        return leftMillis;
    }

    public void startCountDown(long millis){
        //Patch begin
        if (PatchProxy.isSupport(new Object[]{new Long(millis)}, this, quickRedirect, false, 3741, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(millis)}, this, quickRedirect, false, 3741, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        //Patch end
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        totalMillis = millis;
        // Ticks every 500 ms, so the shown second is refreshed twice per second.
        countDownTimer = new CountDownTimer(millis, 500) {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onTick(long l) {
                //Patch begin
                if (PatchProxy.isSupport(new Object[]{new Long(l)}, this, quickRedirect, false, 3720, new Class[]{Long.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(l)}, this, quickRedirect, false, 3720, new Class[]{Long.TYPE}, Void.TYPE);
                    return;
                }
                //Patch end
                countDownTextView.setText(String.valueOf(l/1000));
                leftMillis = l;
            }

            @Override
            public void onFinish() {
                //Patch begin
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3721, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3721, new Class[0], Void.TYPE);
                    return;
                }
                //Patch end
                if(onFinishListener != null){
                    // Normal end of the countdown, reported with canceled=false.
                    onFinishListener.onFinish(false);
                }
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown(){
        //Patch begin
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3742, new Class[0], Void.TYPE);
            return;
        }
        //Patch end
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
