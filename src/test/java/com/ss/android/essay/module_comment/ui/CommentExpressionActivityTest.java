package com.ss.android.essay.module_comment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ss.android.essay.module_comment.R;
import com.ss.android.newmedia.TestAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GIF picker opened from the comment box: its search bar opens the keyword screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentExpressionActivityTest {
    @Test
    public void theSearchBarOpensTheKeywordScreen() {
        TestAppData.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentExpressionActivity.class);
        intent.putExtra("max_selected", 3);
        intent.putStringArrayListExtra("thumb_selected", new java.util.ArrayList<String>());
        intent.putStringArrayListExtra("origin_selected", new java.util.ArrayList<String>());
        CommentExpressionActivity activity = Robolectric.buildActivity(CommentExpressionActivity.class, intent).setup().get();
        activity.findViewById(R.id.layout_search_input).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressionSearchInputActivity.class.getName(), next.getComponent().getClassName());
    }
}
