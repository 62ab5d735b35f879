/*
 * Checks the sticker text editor's round trip. TextEditorActivity.start launches it for a result,
 * carrying the text and the sticker's index. Done returns the edited text with that same index
 * under RESULT_OK, and Cancel returns RESULT_CANCELED. An intent without the index makes the
 * editor finish while it is being created. requestFrom captures the launch intent from the host's
 * shadow, so each test builds the editor from exactly what start sent.
 */
package com.ss.android.medialib.illustrator.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.medialib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    /**
     * Calls start with request code 1, text "hello" and index 3. It then takes the intent
     * Robolectric recorded as started for a result, checking the request code on the way.
     */
    private static Intent requestFrom(Activity host) {
        TextEditorActivity.start(host, 1, "hello", 3);
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        return sent.intent;
    }

    @Test
    public void theEditedTextGoesBackWithTheStickersIndex() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, requestFrom(host)).setup().get();
        // Runs any work the editor posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = editor.findViewById(R.id.sticker_edit_text);
        assertEquals("hello", field.getText().toString());
        field.setText("hello world");
        editor.findViewById(R.id.sticker_text_done).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("hello world", result.getStringExtra("text_editor_constants_extra_text"));
        // -923 is a default no real index would match here, so the assertion only passes if the
        // index extra is really present.
        assertEquals(3, result.getIntExtra("text_editor_constants_extra_index", -923));
    }

    @Test
    public void cancelReturnsNothingAndAMissingIndexClosesAtOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, requestFrom(host)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.sticker_text_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        Intent noIndex = new Intent(host, TextEditorActivity.class).putExtra("text_editor_constants_extra_text", "x");
        // Only create() runs: without its index extra the editor is already finishing after
        // creation, before it is ever started or resumed.
        TextEditorActivity closed = Robolectric.buildActivity(TextEditorActivity.class, noIndex).create().get();
        assertTrue(closed.isFinishing());
    }
}
