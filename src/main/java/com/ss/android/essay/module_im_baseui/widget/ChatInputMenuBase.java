/*
 * Base class for chat input bars. Each constructor runs initInputMethod, which stores the hosting
 * Activity and the system InputMethodManager for subclasses to use. Subclasses supply the EditText
 * and the emoticon toggle, and report user actions through the ChatPrimaryMenuListener stored by
 * setChatPrimaryMenuListener. hideSoftInput uses both stored references to close the keyboard for
 * whichever view currently has focus in that Activity.
 */
package com.ss.android.essay.module_im_baseui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class ChatInputMenuBase extends RelativeLayout {
    /**
     * Null until setChatPrimaryMenuListener runs, so code that calls it has to check for null
     * first.
     */
    protected ChatPrimaryMenuListener menuListener;
    protected Activity activity;
    protected InputMethodManager inputMethodManager;

    public ChatInputMenuBase(Context context) {
        super(context);
        initInputMethod(context);
    }

    public ChatInputMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInputMethod(context);
    }

    public ChatInputMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputMethod(context);
    }

    private void initInputMethod(Context context) {
        // When PatchProxy reports a redirect for this method, accessDispatch runs in its place and
        // the field setup below is skipped, leaving both fields unset.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, 10009, new Class[]{Context.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, 10009, new Class[]{Context.class},
                    void.class);
            return;
        }
        // The cast requires an Activity context. Inflating this view with an application context
        // or any other non-Activity context throws ClassCastException during construction.
        activity = (Activity) context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public abstract void setEmoticonSelected(boolean on);

    public abstract EditText getEditText();


    public void setChatPrimaryMenuListener(ChatPrimaryMenuListener listener) {
        menuListener = listener;
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10010, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10010, new Class[0], void.class);
            return;
        }
        // The keyboard is closed only when the window's soft input mode is not exactly
        // SOFT_INPUT_STATE_HIDDEN and some view has focus. hideSoftInputFromWindow needs the
        // focused view's window token, so with no focus the call is skipped rather than
        // dereferencing null.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Callbacks from an input bar to its owner: each text edit, a send carrying the entered text,
     * and taps on the edit box and on the emoticon, image and camera buttons.
     */
    public interface ChatPrimaryMenuListener {

        void onTextChanged(CharSequence s, int start, int before, int count);

        void onSendMessage(String content);

        void onEditClick();
        void onEmoticonClick();
        void onImageClick();
        void onCameraClick();

    }

    /**
     * Shared redirect slot read by each PatchProxy.isSupport check in this class.
     */
    public static ChangeQuickRedirect changeRedirect;
}
