/*
 * Shows a large centered number inside a frame and runs a countdown whose total length comes from
 * the count_down attribute, 4000 ms by default. Every constructor calls init, which reads that
 * attribute, adds the text view and loads the count_down animation. startCountDown then gives this
 * view, the duration and a 1000 ms step to a new CountDownViewTimer. The text view, animation and
 * listener are package-visible fields, so code in the same package can reach them.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class CountDownView extends FrameLayout {

    TextView countDownText;
    Animation countDownAnimation;
    private int countDownMillis;
    CountDownListener countDownListener;
    public static ChangeQuickRedirect patchRedirect;

    public CountDownView(Context context) {
        super(context);
        init(null, 0);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // When a patch redirect is registered for this method id, the call goes there and none of
        // the setup below runs.
        if (PatchProxy.isSupport(new Object[]{attrs, new Integer(defStyle)}, this, patchRedirect, false, 8280, new Class[]{AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{attrs, new Integer(defStyle)}, this, patchRedirect, false, 8280, new Class[]{AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The one-argument constructor passes null attrs, which still yields a TypedArray, so
        // countDownMillis falls back to 4000.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CountDownView, defStyle, 0);
        countDownMillis = a.getInteger(R.styleable.CountDownView_count_down, 4000);
        // The TypedArray must be recycled once its values are read, and never used afterward.
        a.recycle();

        Context context = getContext();
        countDownText = new TextView(getContext());
        countDownText.setTextColor(getResources().getColor(R.color.hs_s5));
        // The one-argument setTextSize takes scaled pixels, so the digits grow with the user's
        // font scale.
        countDownText.setTextSize(60f);
        countDownText.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT plus center gravity keeps the text in the middle of the frame, whatever its
        // width.
        layoutParams.gravity = Gravity.CENTER;
        addView(countDownText, layoutParams);
        countDownAnimation = AnimationUtils.loadAnimation(context, R.anim.count_down);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    public void startCountDown() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8281, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8281, new Class[0], Void.TYPE);
        } else {
            // A new timer is built on every call, so a second call starts a second timer rather
            // than restarting the first. By default it receives 4000 and 1000.
            new CountDownViewTimer(this,  countDownMillis, 1000L).start();
        }
    }

    public interface CountDownListener{
        void onFinish();
    }

}
