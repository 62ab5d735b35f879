/*
 * Shows a centered dialog with a tip text and two buttons, inflated from
 * R.layout.layout_alert_dialog. onCreate inflates the layout, sizes the window and wires both
 * buttons. showAlert shows the dialog first, which runs onCreate on the first call, and only then
 * fills in the texts and stores the callback. Each button dismisses the dialog and then calls
 * onCancel or onConfirm on the stored callback, if one is set.
 */
package com.ss.android.essay.module_im.ui.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;

public class CustomAlertDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    //标题
    private TextView titleView;
    //取消
    private TextView cancelButton;
    //确定
    private TextView okButton;

    /**
     * Replaced on each showAlert call and kept between shows until the next showAlert.
     */
    private DialogCallback listener;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9388, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9388, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_alert_dialog);
        // configureWindow runs after setContentView, so the sizing applies to the window that
        // holds this layout.
        configureWindow();

        // These view fields are assigned only when onCreate runs; until then showAlert has nothing
        // to put its text into.
        titleView = (TextView) findViewById(R.id.tv_tips);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9396, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9396, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The dismiss comes before the callback, so the callback runs with the dialog
                // already closing; the ok button below follows the same order.
                CustomAlertDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9395, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9395, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                CustomAlertDialog.this.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    private void configureWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9389, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9389, new Class[0], Void.TYPE);
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Both sizes follow the layout's content, and the window is centered with no decor padding
        // and a transparent background, so only the layout's own drawing shows.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showAlert(String title, String cancel, String ok, DialogCallback dialogCallback) {
        if (PatchProxy.isSupport(new Object[]{title, cancel, ok, dialogCallback}, this, changeQuickRedirect, false, 9390, new Class[]{String.class, String.class, String.class, DialogCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title, cancel, ok, dialogCallback}, this, changeQuickRedirect, false, 9390, new Class[]{String.class, String.class, String.class, DialogCallback.class}, Void.TYPE);
            return;
        }
        // super.show() must come first. It runs onCreate on the first show, which assigns
        // titleView and the buttons; setting text before it would dereference null fields.
        super.show();
        listener = dialogCallback;
        titleView.setText(title);
        cancelButton.setText(cancel);
        okButton.setText(ok);
    }

    /**
     * Only the two button listeners set up in onCreate call these methods: onCancel for the cancel
     * button and onConfirm for the ok button.
     */
    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

}
