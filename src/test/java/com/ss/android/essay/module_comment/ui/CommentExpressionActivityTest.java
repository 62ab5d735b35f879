package com.ss.android.essay.module_comment.ui;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_detail.ServedApp;
import com.ss.android.newmedia.TestAppData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The GIF picker opened from the comment box: its search bar opens the keyword screen, and a keyword
 * searched there brings the server's GIFs for it into the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentExpressionActivityTest {
    private static ServedApp served;

    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    private static ActivityController<CommentExpressionActivity> openPicker() {
        TestAppData.install();
        // the image pipeline the app sets up at start (the grid's cells draw through it)
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentExpressionActivity.class);
        intent.putExtra("max_selected", 3);
        intent.putStringArrayListExtra("thumb_selected", new java.util.ArrayList<String>());
        intent.putStringArrayListExtra("origin_selected", new java.util.ArrayList<String>());
        return Robolectric.buildActivity(CommentExpressionActivity.class, intent).setup();
    }

    /** The cells the picker's grid shows, laid out as on a phone. */
    private static int cells(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildCount();
    }

    @Test
    public void theSearchBarOpensTheKeywordScreen() {
        ActivityController<CommentExpressionActivity> picker = openPicker();
        CommentExpressionActivity activity = picker.get();
        activity.findViewById(R.id.layout_search_input).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressionSearchInputActivity.class.getName(), next.getComponent().getClassName());
        picker.pause().stop().destroy();
    }

    @Test
    public void aGifTappedAfterAPullToRefreshIsMarkedChosen() throws Exception {
        ActivityController<CommentExpressionActivity> picker = openPicker();
        CommentExpressionActivity activity = picker.get();
        RecyclerView grid = activity.findViewById(R.id.list);
        waitFor(() -> cells(grid) == 2);
        // pulled to refresh: the server's same hot GIFs come again, bound to the same cells
        android.support.v4.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.layout_swipe_listener);
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        cells(grid);

        grid.getChildAt(0).findViewById(R.id.img_expression).performClick();
        cells(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_choose).getVisibility());
        picker.pause().stop().destroy();
    }

    @Test
    public void aKeywordSearchedFromTheSearchBarBringsItsGifs() throws Exception {
        ActivityController<CommentExpressionActivity> picker = openPicker();
        CommentExpressionActivity activity = picker.get();
        RecyclerView grid = activity.findViewById(R.id.list);
        // the hot GIFs first (the server holds two)
        waitFor(() -> cells(grid) == 2);
        assertEquals(2, cells(grid));

        // the search bar, the keyword typed and searched from the keyboard
        activity.findViewById(R.id.layout_search_input).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<ExpressionSearchInputActivity> search =
                Robolectric.buildActivity(ExpressionSearchInputActivity.class, asked.intent).setup();
        EditText input = search.get().findViewById(R.id.search_input);
        input.setText("cry");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowActivity searched = shadowOf(search.get());
        assertEquals(true, search.get().isFinishing());
        shadowOf(activity).receiveResult(asked.intent, searched.getResultCode(), searched.getResultIntent());
        search.pause().stop().destroy();

        // the picker asks the server for that keyword: its one GIF
        waitFor(() -> cells(grid) == 1);
        assertEquals(1, cells(grid));
        picker.pause().stop().destroy();
    }
}
