/*
 * Shows an AlertDialog through a DialogFragment, keeping the texts' resource ids in the arguments
 * bundle and reading them back in onCreateDialog. The shorter create overloads fill in defaults:
 * the platform cancel label and, for show, no title (-1) and the discard label as confirm button.
 * Any button reaches onClick, which passes the stored dialog id and the button constant to both
 * callback methods.
 */
package com.ss.android.essay.media.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.ss.android.essay.media.R;

/**
 * The media maker's question dialog: a title (optional), a message, the confirming button (the
 * neutral one, -3, as the steps read it) and a cancel button (-1: none). The step hears the button
 * with the dialog's id.
 */
public class ProcessDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /** Hears a button: the dialog's id and the button (DialogInterface.BUTTON_*). */
    public interface DialogCallback {
        default void onDialogButton(DialogInterface dialog, int dialogId, int which) {
        }

        default void onDialogClick(DialogInterface dialog, int dialogId, int which) {
        }
    }

    /**
     * One fragment tag for every such dialog in the FragmentManager.
     */
    private static final String TAG = "media_process_dialog";
    private DialogCallback callback;

    public static ProcessDialog create(int id, FragmentManager fm, int title, int msg, int ok, int cancel,
                                       DialogCallback callback) {
        ProcessDialog dialog = new ProcessDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("title", title);
        args.putInt("msg", msg);
        args.putInt("ok", ok);
        args.putInt("cancel", cancel);
        dialog.setArguments(args);
        // The callback is a plain field, not part of the arguments, so it is set here before show
        // attaches the fragment.
        dialog.callback = callback;
        dialog.show(fm, TAG);
        return dialog;
    }

    public static ProcessDialog create(int id, FragmentManager fm, int title, int msg, int ok,
                                       DialogCallback callback) {
        return create(id, fm, title, msg, ok, android.R.string.cancel, callback);
    }

    public static ProcessDialog show(int id, FragmentManager fm, int msg, DialogCallback callback) {
        // -1 as title leaves out the title line in onCreateDialog.
        return create(id, fm, -1, msg, R.string.video_discard_current, android.R.string.cancel, callback);
    }

    public static ProcessDialog showDialog(int id, FragmentManager fm, int msg, DialogCallback callback) {
        return show(id, fm, msg, callback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(args.getInt("msg"));
        if (args.getInt("title") != -1) {
            builder.setTitle(args.getInt("title"));
        }
        // The confirm button is the neutral one, so its which value is
        // DialogInterface.BUTTON_NEUTRAL (-3); cancel is the negative one (-2).
        builder.setNeutralButton(args.getInt("ok"), this);
        // A cancel id of -1 leaves out the cancel button.
        if (args.getInt("cancel") != -1) {
            builder.setNegativeButton(args.getInt("cancel"), this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            int id = getArguments().getInt("id");
            // Both methods get the same event and both default bodies do nothing, so a callback
            // overrides the one it needs.
            callback.onDialogButton(dialog, id, which);
            callback.onDialogClick(dialog, id, which);
        }
    }
}
