/*
 * Shows a small pop-up of actions on one comment: copy, delete, reply and report. Callers pass the
 * text and three click listeners to setButtons, which may run before the dialog is shown; the
 * values are kept in fields and onCreate calls setButtons again once the buttons are found, so
 * either order works. The dialog wires copy itself: it logs an event, copies the text, shows a
 * toast and dismisses. Delete, reply and report run the caller's listeners and are hidden when
 * none is given. On API 21 and up each button also gets a ripple background.
 */
package com.ss.android.essay.module_comment.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.mi_comment.CommentDialog;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.utils.AppLogHelper;

public class CommentActionDialog extends BaseDialog2 implements CommentDialog {
    /**
     * Redirect hook read by PatchProxy at the top of each method; when PatchProxy.isSupport
     * accepts a call, accessDispatch runs instead and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Text placed on the clipboard by the copy button; held here so a setButtons call made before
     * onCreate can be replayed.
     */
    private String copyText;
    private View.OnClickListener deleteListener;
    private View deleteButton;
    private View copyButton;
    private View replyButton;
    private View reportButton;
    private View.OnClickListener replyListener;
    private View.OnClickListener reportListener;
    /**
     * Picks the log category for the copy event: 0 and 1 log under two different categories, and
     * any other value logs nothing.
     */
    private int source;

    public CommentActionDialog(Context context, int source) {
        super(context, R.style.more_action_dialog);
        this.source = source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState},this,changeQuickRedirect,false,6196,new Class[]{Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},this,changeQuickRedirect,false,6196,new Class[]{Bundle.class},Void.TYPE);
        }else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.comment_delete_dialog);
            // The window takes the size of the
            // buttons instead of filling the screen.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Until these lookups run, the four button fields are null, which is what setButtons
            // tests to decide whether it can wire listeners yet.
            deleteButton = findViewById(R.id.delete_btn);
            copyButton = findViewById(R.id.copy_btn);
            replyButton = findViewById(R.id.reply_btn);
            reportButton = findViewById(R.id.report_btn);
            // Replays the values stored by any earlier setButtons call; if none was made, all
            // listeners are null and delete, reply and report are hidden.
            setButtons(copyText, deleteListener, replyListener, reportListener);
            applyRippleBackground();
        }
    }

    /**
     * Always stores its arguments, but attaches them only when the buttons exist; called before
     * onCreate, it just records them for the replay there.
     */
    @Override
    public void setButtons(String copyText, View.OnClickListener deleteListener, View.OnClickListener replyListener, View.OnClickListener reportListener) {
        if (PatchProxy.isSupport(new Object[]{copyText,deleteListener,replyListener,reportListener},this,changeQuickRedirect,false,6197,new Class[]{String.class,View.OnClickListener.class,View.OnClickListener.class,View.OnClickListener.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{copyText,deleteListener,replyListener,reportListener},this,changeQuickRedirect,false,6197,new Class[]{String.class,View.OnClickListener.class,View.OnClickListener.class,View.OnClickListener.class},Void.TYPE);
        }else {
            this.copyText = copyText;
            this.deleteListener = deleteListener;
            this.replyListener = replyListener;
            this.reportListener = reportListener;
            if (deleteButton != null && copyButton != null && replyButton != null && reportButton != null) {
                copyButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6062, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6062, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // For example, a dialog built with source 1 logs long_press_copy under
                        // comment_detail, while source 2 skips logging but still copies.
                        if (CommentActionDialog.this.source == 0) {
                            AppLogHelper.logEvent(CommentActionDialog.this.getContext(), "xiangping", "long_press_copy");
                        } else if (CommentActionDialog.this.source == 1) {
                            AppLogHelper.logEvent(CommentActionDialog.this.getContext(), "comment_detail", "long_press_copy");
                        }
                        com.bytedance.common.utility.clipboard.ClipboardUtils.copyText(CommentActionDialog.this.getContext(), CommentActionDialog.this.copyText, CommentActionDialog.this.copyText);
                        UIUtils.displayToast(CommentActionDialog.this.getContext(), R.string.toast_copy);
                        // Only the copy path dismisses the dialog on its own; the caller's delete,
                        // reply and report listeners are attached as they are, so closing the
                        // dialog after them is up to those listeners.
                        CommentActionDialog.this.dismiss();
                    }
                });
                // A null listener removes the button from the
                // layout instead of leaving an empty gap.
                if (deleteListener != null) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(this.deleteListener);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                if (replyListener != null) {
                    replyButton.setOnClickListener(this.replyListener);
                    replyButton.setVisibility(View.VISIBLE);
                } else {
                    replyButton.setVisibility(View.GONE);
                }
                if (reportListener != null) {
                    reportButton.setOnClickListener(this.reportListener);
                    reportButton.setVisibility(View.VISIBLE);
                } else {
                    reportButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs only on API 21 and up, where RippleDrawable exists; older versions keep the backgrounds
     * from the layout. Each button gets its own RippleDrawable with no content layer and the
     * ripple_mask drawable as mask, since one drawable instance keeps its own state and bounds. It
     * must run after the button lookups in onCreate.
     */
    private void applyRippleBackground() {
        if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,6198,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,6198,new Class[0],Void.TYPE);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Resources r = getContext().getResources();
                ColorStateList colorStateList = r.getColorStateList(R.color.ripple_color);
                this.deleteButton.setBackground(new RippleDrawable(colorStateList, null, r.getDrawable(R.drawable.ripple_mask)));
                this.copyButton.setBackground(new RippleDrawable(colorStateList, null, r.getDrawable(R.drawable.ripple_mask)));
                this.replyButton.setBackground(new RippleDrawable(colorStateList, null, r.getDrawable(R.drawable.ripple_mask)));
                this.reportButton.setBackground(new RippleDrawable(colorStateList, null, r.getDrawable(R.drawable.ripple_mask)));
            }
        }
    }
}
