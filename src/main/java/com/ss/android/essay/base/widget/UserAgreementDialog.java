/*
 * Shows the user agreement text with a tappable link, plus Refuse and Agree buttons. show()
 * installs the layout after super.show(), wires up the views and logs a show event. The link opens
 * the agreement page in an in-app browser. Refuse turns the getSyncToToutiao setting off if it was
 * on, flags that the agreement notice should be shown, and posts a sticky AgreementRefusedEvent.
 * Agree turns that setting on if it was off. Each button first dismisses the dialog and then logs
 * its choice.
 */
package com.ss.android.essay.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.AgreementRefusedEvent;
import com.ss.android.essay.base.settings.ui.SettingsFragment;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;

import de.greenrobot.event.EventBus;

public class UserAgreementDialog extends AlertDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This context is used for strings, colours, starting the browser activity, event tracking and
     * creating the sync callback.
     */
    private Context context;
    // The sync reply's callback, held here: the WeakHandler holds it only weakly.
    private static SettingsFragment.SyncToToutiaoHandler syncToToutiaoCallback;

    public UserAgreementDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 943, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 943, new Class[0], Void.TYPE);
            return;
        }
        super.show();
        // AlertDialog installs its own content while it is first shown, so setting this layout
        // afterwards replaces that content. initViews must run after this, because it looks up
        // views from this layout.
        setContentView(R.layout.dialog_aggrement);
        initViews();
        EventTracker.getInstance().onEvent(context, "user_agreement_popup", "show");
    }

    private void initViews() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 944, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 944, new Class[0], Void.TYPE);
            return;
        }
        final TextView content = (TextView) findViewById(R.id.content);
        TextView refuse = (TextView) findViewById(R.id.refuse);
        TextView concept = (TextView) findViewById(R.id.concept);

        // The custom movement method switches the link colour while pressed and still performs the
        // click through LinkMovementMethod.
        content.setMovementMethod(new PressStateMovementMethod());
        content.setText(buildAgreementText());

        refuse.setOnClickListener(refuseListener);
        concept.setOnClickListener(agreeListener);

        // Touches outside the dialog no longer dismiss it; the buttons, or the back key, close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Created on first use with this dialog's context. Because the field is static, the same
     * handler is reused by every later dialog instance.
     */
    private SettingsFragment.SyncToToutiaoHandler syncToToutiaoCallback() {
        if (syncToToutiaoCallback == null) {
            syncToToutiaoCallback = new SettingsFragment.SyncToToutiaoHandler(context);
        }
        return syncToToutiaoCallback;
    }

    /**
     * Marks the AgreementClickableSpan under a DOWN as pressed and clears that mark on UP or
     * CANCEL. The span reads the flag in updateDrawState when the text is next drawn.
     */
    private static class PressStateMovementMethod extends LinkMovementMethod {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * This reference is kept after release; a later UP or CANCEL only sets the same span
         * unpressed again.
         */
        private AgreementClickableSpan pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

            if (PatchProxy.isSupport(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 964, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.TYPE)) {
                return ((Boolean)PatchProxy.accessDispatch(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 964, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
            }
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll, as in SpanClickMovementMethod.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                // Only agreement spans get the pressed state; other clickable spans are still
                // handled by the parent class.
                if (links.length != 0 && links[0] instanceof AgreementClickableSpan) {
                    pressedSpan = (AgreementClickableSpan) links[0];
                    pressedSpan.setPressed(true);
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressedSpan != null) {
                pressedSpan.setPressed(false);
            }
            // Every event is passed on, so LinkMovementMethod still performs the click on UP and
            // handles selection.
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * A link span whose text colour follows its pressed flag and which runs a given listener when
     * clicked.
     */
    private static class AgreementClickableSpan extends ClickableSpan {
        public static ChangeQuickRedirect changeQuickRedirect;

        private View.OnClickListener listener;
        private int normalColor;
        private int pressedColor;
        private boolean pressed;

        AgreementClickableSpan(View.OnClickListener listener, int normalColor, int pressedColor) {
            this.listener = listener;
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View widget) {

            if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 936, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 936, new Class[]{View.class}, Void.TYPE);
                return;
            }
            if (listener != null) {
                // With a null listener, clicking does nothing.
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 937, new Class[]{TextPaint.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, false, 937, new Class[]{TextPaint.class}, Void.TYPE);
                return;
            }
            super.updateDrawState(ds);
            // The colour is chosen from the pressed flag each time the span is drawn. The span
            // also gets an opaque white background and no underline.
            ds.setColor(pressed ? pressedColor : normalColor);
            ds.bgColor = 0xFFFFFFFF;
            ds.setUnderlineText(false);
        }
    }

    /**
     * Wraps the agreement string resource and turns a fixed range of it into the link.
     */
    private Spannable buildAgreementText() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 945, new Class[0], Spannable.class)) {
            return (Spannable)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 945, new Class[0], Spannable.class);
        }
        SpannableString string = new SpannableString(context.getString(R.string.user_aggrement));
        int normalColor = context.getResources().getColor(R.color.user_aggrement);
        int pressedColor = context.getResources().getColor(R.color.user_aggrement_pressed);
        // Characters 20 up to, but not including, 28 become the link, so the resource text must be
        // at least 28 characters long or setSpan throws. Exclusive-exclusive means text inserted
        // at either edge does not join the span.
        string.setSpan(new AgreementClickableSpan(openAgreementListener, normalColor, pressedColor), 20, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    private final View.OnClickListener openAgreementListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {

            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 966, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 966, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Opens the agreement page in IESSimpleBrowserActivity, passing the page address as
            // data and a title under the "title" extra.
            Intent intent = new Intent(context, IESSimpleBrowserActivity.class);
            intent.setData(Uri.parse("https://static.example/page/user_agreement.html"));
            intent.putExtra("title", context.getResources().getString(R.string.setting_user_license));
            context.startActivity(intent);
            EventTracker.getInstance().onEvent(context, "user_agreement_popup", "click");
        }
    };

    private final View.OnClickListener refuseListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 935, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 935, new Class[]{View.class}, Void.TYPE);
                return;
            }

            // The dialog is dismissed before the settings and event work runs.
            dismiss();
            AppData data = AppData.inst();

            boolean isScyncToutiao = data.getSyncToToutiao();
            // A change request is sent only when the setting is currently on. Its reply goes to
            // the shared static callback through a WeakHandler, and the local value is set to
            // false right away without waiting.
            if (isScyncToutiao) {
                boolean targetValue = false;
                SettingsFragment.changeSyncToToutiao(targetValue,
                        new WeakHandler(syncToToutiaoCallback()));
                data.setSyncToToutiao(false);
            }

            // The event is posted as sticky, so subscribers that register later still receive the
            // refusal.
            data.setShouldShowAgreementNotify(true);
            EventBus.getDefault().postSticky(new AgreementRefusedEvent());

            EventTracker.getInstance().onEvent(context, "user_agreement_popup", "refuse");
        }
    };

    private final View.OnClickListener agreeListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 967, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 967, new Class[]{View.class}, Void.TYPE);
                return;
            }
            dismiss();
            AppData data = AppData.inst();

            boolean isScyncToutiao = data.getSyncToToutiao();
            // The same as in refuse, but in reverse: the setting is switched on only when it is
            // currently off, and the local value becomes true straight away.
            if (!isScyncToutiao) {
                boolean targetValue = true;
                SettingsFragment.changeSyncToToutiao(targetValue,
                        new WeakHandler(syncToToutiaoCallback()));
                data.setSyncToToutiao(true);
            }
            EventTracker.getInstance().onEvent(context, "user_agreement_popup", "agree");
        }
    };
}
