/*
 * A text field filled from the fragment's arguments: the text with the cursor at its end,
 * single-line unless asked for several lines, and the colour, size and style when they are given.
 * Done puts every request extra back into the result, with the field's current text in place of
 * the request's, so the caller knows which sticker it belongs to; the host activity then closes
 * with no animation.
 */
package com.ss.android.medialib.illustrator.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ss.android.medialib.R;

/**
 * The editor of a text sticker: one field with the sticker's text (and its colour, size and
 * typeface, when given). Done returns the text and the sticker's index to the caller
 * (RESULT_OK with the same extras as the request); cancel returns nothing.
 */
public class TextEditorFragment extends Fragment {
    static final String EXTRA_TEXT = "text_editor_constants_extra_text";
    static final String EXTRA_INDEX = "text_editor_constants_extra_index";
    static final String EXTRA_MULTI_LINE = "text_editor_constants_extra_multi_line";
    static final String EXTRA_TEXT_COLOR = "text_editor_constants_extra_text_color";
    static final String EXTRA_TEXT_SIZE = "text_editor_constants_extra_text_size";
    static final String EXTRA_TEXT_TYPEFACE = "text_editor_constants_extra_text_typeface";

    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stickers_fragment_edit_text, container, false);
        editText = root.findViewById(R.id.sticker_edit_text);
        // With no arguments an empty bundle stands in, so every value falls back to its default
        // below.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A multi-line request leaves the layout's own line and input settings untouched.
        if (!args.getBoolean(EXTRA_MULTI_LINE, false)) {
            editText.setSingleLine(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        String text = args.getString(EXTRA_TEXT);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        // -1 is the "none" default, so a colour of -1 (opaque white) is never applied and the
        // field keeps its own colour.
        int color = args.getInt(EXTRA_TEXT_COLOR, -1);
        if (color != -1) {
            editText.setTextColor(color);
        }
        // setTextSize with a bare number takes scaled pixels; zero or a negative size is ignored.
        int size = args.getInt(EXTRA_TEXT_SIZE, -1);
        if (size > 0) {
            editText.setTextSize(size);
        }
        int typeface = args.getInt(EXTRA_TEXT_TYPEFACE, -1);
        // Only the four style values from NORMAL (0) to BOLD_ITALIC (3) are applied, on top of the
        // field's current typeface.
        if (typeface >= Typeface.NORMAL && typeface <= Typeface.BOLD_ITALIC) {
            editText.setTypeface(editText.getTypeface(), typeface);
        }
        root.findViewById(R.id.sticker_text_done).setOnClickListener(v -> finish(true));
        root.findViewById(R.id.sticker_text_cancel).setOnClickListener(v -> finish(false));
        editText.requestFocus();
        return root;
    }

    /** Ends the editor; with done, the text and the sticker's index go back to the caller. */
    void finish(boolean done) {
        Activity activity = getActivity();
        // Once the fragment is detached there is no activity to answer, so nothing happens.
        if (activity == null) {
            return;
        }
        if (done) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            Intent data = new Intent();
            data.putExtra(EXTRA_TEXT, editText.getText().toString());
            // When the request carried no index, this default goes back instead.
            data.putExtra(EXTRA_INDEX, args.getInt(EXTRA_INDEX, -923));
            data.putExtra(EXTRA_MULTI_LINE, args.getBoolean(EXTRA_MULTI_LINE, false));
            data.putExtra(EXTRA_TEXT_COLOR, args.getInt(EXTRA_TEXT_COLOR, -1));
            data.putExtra(EXTRA_TEXT_SIZE, args.getInt(EXTRA_TEXT_SIZE, -1));
            data.putExtra(EXTRA_TEXT_TYPEFACE, args.getInt(EXTRA_TEXT_TYPEFACE, -1));
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        // overridePendingTransition has to follow finish straight away to switch off the closing
        // animation.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
