/*
 * Shows a captcha image in a dialog, collects the typed answer and hands it, with the captcha's
 * id, to a presenter; the change button asks the same presenter to resend a captcha. The caller
 * stores the image data, error text and id with setCaptcha and then calls show. Showing runs
 * creation and onStart, where the dialog is marked shown and the input gets focus, and only then
 * does refreshCaptcha draw the stored data. onStop hides the keyboard, clears the stored captcha
 * and drops the shown flag, so each showing needs a fresh setCaptcha. Most methods first let
 * PatchProxy take the call when it reports support, and return its result instead.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog;
import com.ss.android.essay.base.R;
import com.ss.android.mobilelib.presenter.BasePresenter;

public class CaptchaDialog extends BaseDialog
{

    /**
     * Private, so instances come from create. The presenter may be null: OK then only dismisses,
     * and the change button does nothing.
     */
    private CaptchaDialog(Context context, BasePresenter basepresenter)
    {
        super(context);
        listener = basepresenter;
    }

    /**
     * Static factory; past the PatchProxy check it only calls the private constructor.
     */
    public static CaptchaDialog create(Context context, BasePresenter basepresenter)
    {
        if (PatchProxy.isSupport(new Object[] { context, basepresenter }, null, changeQuickRedirect, true, 2986, new Class[] { Context.class, BasePresenter.class }, CaptchaDialog.class))
        {
            return (CaptchaDialog)PatchProxy.accessDispatch(new Object[] { context, basepresenter }, null, changeQuickRedirect, true, 2986, new Class[] { Context.class, BasePresenter.class }, CaptchaDialog.class);
        }
        return new CaptchaDialog(context, basepresenter);
    }

    /**
     * Finds the Activity behind the dialog: the owner activity if one is set, otherwise the first
     * Activity met while walking the ContextWrapper chain from getContext. For example, a theme
     * wrapper around an Activity yields that Activity after one getBaseContext step. Returns null
     * when the chain ends without an Activity.
     */
    private Activity getHostActivity()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2987, new Class[0], Activity.class))
        {
            return (Activity)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2987, new Class[0], Activity.class);
        }
        Activity activity = getOwnerActivity();
        Context context = getContext();
        // Unwrap context wrappers until an Activity is found
        while (activity == null && context != null)
        {
            if (context instanceof Activity)
            {
                activity = (Activity)context;
            } else
            {
                // A context that is neither an Activity nor a wrapper becomes null, which ends the
                // loop with no result.
                context = context instanceof ContextWrapper ? ((ContextWrapper)context).getBaseContext() : null;
            }
        }
        return activity;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        if (PatchProxy.isSupport(new Object[] { bundle }, this, changeQuickRedirect, false, 2988, new Class[] { Bundle.class }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] { bundle }, this, changeQuickRedirect, false, 2988, new Class[] { Bundle.class }, Void.TYPE);
            return;
        }
        // Without a host Activity no views are built: captchaEdit stays null, so onStart never
        // sets shown, onStop skips its cleanup and refreshCaptcha draws nothing.
        Context context = getHostActivity();
        if (context == null)
        {
            super.onCreate(bundle);
            return;
        }
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.mobile_input_captcha_dialog, null);
        captchaImage = (ImageView)view.findViewById(R.id.captcha);
        changeButton = view.findViewById(R.id.change_btn);
        captchaEdit = (EditText)view.findViewById(R.id.captcha_edit);
        errorText = (TextView)view.findViewById(R.id.error);
        promptView = view.findViewById(R.id.prompt);
        // Asks the presenter to resend a captcha for the stored captchaId; with no presenter the
        // click does nothing.
        changeButton.setOnClickListener(new android.view.View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v)
            {
                if (PatchProxy.isSupport(new Object[] { v }, this, changeQuickRedirect, false, 2911, new Class[] { View.class }, Void.TYPE))
                {
                    PatchProxy.accessDispatch(new Object[] { v }, this, changeQuickRedirect, false, 2911, new Class[] { View.class }, Void.TYPE);
                } else
                if (listener != null)
                {
                    listener.sendRetry(captchaId);
                    return;
                }
            }

        });
        setView(view);
        // -1 and -2 are the positive and negative button ids. The positive button gets a null
        // listener here; its real click handler is set on the button itself after creation.
        setButton(-1, context.getString(R.string.label_ok), (DialogInterface.OnClickListener)null);
        setButton(-2, context.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
        super.onCreate(bundle);
        // OK handler: an empty answer swaps the prompt for the empty-captcha error and keeps the
        // dialog open; a non-empty answer goes to the presenter's onResult with captchaId, and
        // nothing here dismisses the dialog. Only when there is no presenter does OK dismiss.
        getButton(-1).setOnClickListener(new android.view.View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v)
            {
                if (PatchProxy.isSupport(new Object[] { v }, this, changeQuickRedirect, false, 2967, new Class[] { View.class }, Void.TYPE))
                {
                    PatchProxy.accessDispatch(new Object[] { v }, this, changeQuickRedirect, false, 2967, new Class[] { View.class }, Void.TYPE);
                } else
                if (listener != null)
                {
                    if (TextUtils.isEmpty(captchaEdit.getText().toString()))
                    {
                        // The prompt makes way for the error
                        // line.
                        promptView.setVisibility(View.GONE);
                        errorText.setText(R.string.error_captcha_empty);
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    } else
                    {
                        listener.onResult(captchaEdit.getText().toString(), captchaId);
                        return;
                    }
                } else
                {
                    dismiss();
                    return;
                }
            }

        });
    }

    /**
     * Order matters: super.show runs onCreate and onStart, which set shown, and refreshCaptcha
     * draws nothing until shown is true.
     */
    @Override
    public void show()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2989, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2989, new Class[0], Void.TYPE);
        } else
        {
            super.show();
            refreshCaptcha();
            return;
        }
    }

    @Override
    public void onStart()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2990, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2990, new Class[0], Void.TYPE);
        } else
        {
            super.onStart();
            if (captchaEdit != null)
            {
                // shown is set only when onCreate found the views, so a view-less dialog never
                // refreshes or requests focus.
                shown = true;
                Window window = getWindow();
                if (window != null)
                {
                    // Clears these flags so the dialog window can
                    // take keyboard input.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
                // Must follow shown = true, since requestInputFocus returns without doing anything
                // while shown is false.
                requestInputFocus(captchaEdit);
                return;
            }
        }
    }

    @Override
    public void onStop()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2991, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2991, new Class[0], Void.TYPE);
        } else
        {
            super.onStop();
            if (captchaEdit != null)
            {
                if (errorText != null)
                {
                    // The error line keeps its space (INVISIBLE).
                    errorText.setVisibility(View.INVISIBLE);
                }
                hideKeyboard(captchaEdit);
                // The stored captcha is wiped, so showing again without a new setCaptcha decodes
                // null data, and refreshCaptcha's catch then gives the image zero height.
                setCaptcha(null, null, 0);
                shown = false;
                return;
            }
        }
    }

    /**
     * Draws the stored captcha and error state, only while shown and a host Activity exists. The
     * image is Base64-decoded with NO_PADDING and sized to the capture_image_width dimension, with
     * its height scaled to keep the aspect ratio.
     */
    private void refreshCaptcha()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2992, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2992, new Class[0], Void.TYPE);
        } else
        {
            Context context = getHostActivity();
            if (shown && context != null)
            {
                if (captchaImage != null)
                {
                    ViewGroup.LayoutParams layoutparams = captchaImage.getLayoutParams();
                    try
                    {
                        byte imageBytes[] = Base64.decode(captchaData, Base64.NO_PADDING);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        captchaImage.setImageBitmap(bitmap);
                        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
                        {
                            layoutparams.width = context.getResources().getDimensionPixelSize(R.dimen.capture_image_width);
                            // Multiplying before dividing keeps precision in integer math: a
                            // 120x40 bitmap with a 300px target width gets height 40*300/120 =
                            // 100.
                            layoutparams.height = (bitmap.getHeight() * layoutparams.width) / bitmap.getWidth();
                        } else
                        {
                            // A bitmap with no width or height is hidden by giving it zero height.
                            layoutparams.height = 0;
                        }
                    }
                    catch (Exception exception)
                    {
                        // Any failure here, including a null bitmap from bytes that do not decode,
                        // hides the image by setting its height to zero.
                        exception.printStackTrace();
                        layoutparams.height = 0;
                    }
                }
                // A null or empty errorMessage shows the prompt; any other message replaces the
                // prompt with the error text.
                if (TextUtils.isEmpty(errorMessage))
                {
                    promptView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                    return;
                } else
                {
                    promptView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(errorMessage);
                    return;
                }
            }
        }
    }

    /**
     * Only stores the values, with no PatchProxy check; nothing is redrawn until the next show
     * calls refreshCaptcha.
     */
    public void setCaptcha(String captcha, String message, int id)
    {
        captchaId = id;
        captchaData = captcha;
        errorMessage = message;
    }

    /**
     * Hides the soft keyboard for the view's window and resets focusRequested so the next onStart
     * can request focus again; with no host Activity neither happens.
     */
    private void hideKeyboard(View view)
    {
        if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2993, new Class[] { View.class }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2993, new Class[] { View.class }, Void.TYPE);
        } else
        {
            Context context = getHostActivity();
            if (context != null)
            {
                InputMethodManager inputmethodmanager = (InputMethodManager)context.getSystemService("input_method");
                if (inputmethodmanager != null)
                {
                    inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                focusRequested = false;
                return;
            }
        }
    }

    /**
     * Focuses the captcha field and opens the keyboard, at most once until hideKeyboard resets
     * focusRequested. It wraps the field's existing focus listener so that listener still runs,
     * and posts requestFocus to a later turn of the UI thread.
     */
    private void requestInputFocus(View view)
    {
        if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2994, new Class[] { View.class }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2994, new Class[] { View.class }, Void.TYPE);
        } else
        {
            if (focusRequested)
            {
                return;
            }
            final Context hostContext = getHostActivity();
            if (hostContext != null && shown)
            {
                final View input = view;
                // Kept so the new listener can forward each focus change to it.
                final android.view.View.OnFocusChangeListener previousListener = view.getOnFocusChangeListener();
                android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (PatchProxy.isSupport(new Object[] { v, Byte.valueOf(hasFocus ? (byte)1 : (byte)0) }, this, changeQuickRedirect, false, 2943, new Class[] { View.class, Boolean.TYPE }, Void.TYPE))
                        {
                            PatchProxy.accessDispatch(new Object[] { v, Byte.valueOf(hasFocus ? (byte)1 : (byte)0) }, this, changeQuickRedirect, false, 2943, new Class[] { View.class, Boolean.TYPE }, Void.TYPE);
                        } else
                        {
                            // The keyboard request is posted to run after this callback, and shown
                            // is checked again when it runs because the dialog may have stopped in
                            // between.
                            v.post(new Runnable() {

                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run()
                                {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2958, new Class[0], Void.TYPE))
                                    {
                                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2958, new Class[0], Void.TYPE);
                                    } else
                                    {
                                        if (shown)
                                        {
                                            InputMethodManager inputmethodmanager = (InputMethodManager)hostContext.getSystemService("input_method");
                                            if (inputmethodmanager != null)
                                            {
                                                inputmethodmanager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                                                return;
                                            }
                                        }
                                    }
                                }

            });
                            if (previousListener != null)
                            {
                                previousListener.onFocusChange(v, hasFocus);
                                return;
                            }
                        }
                    }

            };
                input.setOnFocusChangeListener(focusListener);
                input.post(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run()
                    {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2954, new Class[0], Void.TYPE))
                        {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2954, new Class[0], Void.TYPE);
                        } else
                        {
                            input.requestFocus();
                            return;
                        }
                    }

                });
                // Set only after the listener and focus request are in place; hideKeyboard clears
                // it.
                focusRequested = true;
                return;
            }
        }
    }

    /**
     * Views found in onCreate; all stay null when no host Activity was found.
     */
    private ImageView captchaImage;
    private View changeButton;
    private EditText captchaEdit;
    private TextView errorText;
    private View promptView;
    /**
     * Receives answers and resend requests; may be null.
     */
    private BasePresenter listener;
    /**
     * Base64 image data, error text and id from setCaptcha; all are cleared in onStop.
     */
    private String captchaData;
    private String errorMessage;
    private int captchaId;
    /**
     * True from onStart to onStop, and only when the views exist.
     */
    private boolean shown;
    /**
     * Keeps requestInputFocus from installing its listener twice before hideKeyboard runs.
     */
    private boolean focusRequested;
    public static ChangeQuickRedirect changeQuickRedirect;
}
