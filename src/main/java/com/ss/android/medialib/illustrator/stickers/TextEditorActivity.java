/*
 * Opens a text editing screen for a sticker and hosts a TextEditorFragment with the values it was
 * launched with. The static start methods pack text, index, line mode, colour, size and typeface
 * into intent extras. onCreate reads them back, then hands them to the fragment as arguments under
 * the same keys. If the index extra is missing, the activity finishes without adding the fragment.
 */
package com.ss.android.medialib.illustrator.stickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.uikit.base.BaseActivity;
import com.ss.android.medialib.R;

public class TextEditorActivity extends BaseActivity {
    /**
     * Used as the log tag.
     */
    public static final String TAG = TextEditorActivity.class.getName();

    private int index;
    private String text;
    private int textColor, textSize, typeface;
    private boolean multiLine;

    public static void start(Activity host, int requestCode, String text, int index) {
        start(host, (Fragment) null, requestCode, text, false, index);
    }

    /**
     * Passes -1 for typeface, colour and size, the same values the activity uses when those extras
     * are absent.
     */
    public static void start(Activity host, Fragment fragment, int requestCode, String text, boolean multiLine, int index) {
        start(host, fragment, requestCode, text, multiLine, -1, -1, -1, index);
    }

    /**
     * Does nothing when host is null; host is still needed to build the intent and set the
     * transition when a fragment is given.
     */
    public static void start(Activity host, Fragment fragment, int requestCode, String text, boolean multiLine,
                             int textTypeface, int textColor, int textSize, int index) {
        if (host != null) {
            Intent intent = new Intent(host, TextEditorActivity.class);
            intent.putExtra("text_editor_constants_extra_text", text);
            intent.putExtra("text_editor_constants_extra_index", index);
            intent.putExtra("text_editor_constants_extra_multi_line", multiLine);
            intent.putExtra("text_editor_constants_extra_text_color", textColor);
            intent.putExtra("text_editor_constants_extra_text_size", textSize);
            intent.putExtra("text_editor_constants_extra_text_typeface", textTypeface);

            // When the fragment starts the activity, the result goes to that fragment's
            // onActivityResult instead of the host's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                host.startActivityForResult(intent, requestCode);
            }
            // Zero for both animations turns off the window transition.
            host.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate");

        // Shows the soft keyboard when the screen opens and resizes the window around it so the
        // editor stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.stickers_activity_edit_text);

        // The fragment is only added when extras loaded; otherwise the screen closes.
        if (!loadIntentExtras()) {
            finish();
        } else {
            TextEditorFragment fragment = new TextEditorFragment();

            // The fragment reads its values from these arguments.
            Bundle args = new Bundle();
            args.putInt("text_editor_constants_extra_index", index);
            args.putString("text_editor_constants_extra_text", text);
            args.putBoolean("text_editor_constants_extra_multi_line", multiLine);
            args.putInt("text_editor_constants_extra_text_color", textColor);
            args.putInt("text_editor_constants_extra_text_size", textSize);
            args.putInt("text_editor_constants_extra_text_typeface", typeface);

            fragment.setArguments(args);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    /**
     * Fills the fields from the launching intent and returns true only when an index was supplied.
     * A null intent, a missing index, or a caller that passes -923 as its index all give false.
     */
    private boolean loadIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            // -923 marks a missing index
            index = intent.getIntExtra("text_editor_constants_extra_index", -923);
            if (-923 != index) {
                // Text may be null if the caller passed none.
                text = intent.getStringExtra("text_editor_constants_extra_text");
                multiLine = intent.getBooleanExtra("text_editor_constants_extra_multi_line", false);

                // Absent colour, size or typeface extras become -1, and a missing line-mode extra
                // becomes false.
                textColor = intent.getIntExtra("text_editor_constants_extra_text_color", -1);
                textSize = intent.getIntExtra("text_editor_constants_extra_text_size", -1);
                typeface = intent.getIntExtra("text_editor_constants_extra_text_typeface", -1);

                return true;
            }
        }
        return false;
    }
}
