/*
 * A dialog with a single text field whose submit view passes the field's current text to the
 * subclass's onSubmit, while its close view dismisses it. The shown code does not dismiss on
 * submit, so whether the dialog closes after a submit is up to onSubmit.
 */
package com.alvabex.feature.fantasy.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;

/**
 * A dialog with one line of input and a submit button; the subclass gets what was typed.
 */
public abstract class InputDialog extends BaseDialog {
    protected final Context context;
    private EditText inputView;

    public InputDialog(Context context) {
        super(context);
        this.context = context;
    }

    public abstract void onSubmit(String text);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_input_dialog);
        // inputView is assigned only here, so the submit listener can fire only after onCreate has
        // run; it reads the text at tap time.
        inputView = (EditText) findViewById(R.id.input_text);
        TextView submit = (TextView) findViewById(R.id.submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, possibly empty, with no trimming.
                onSubmit(inputView.getText().toString());
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
