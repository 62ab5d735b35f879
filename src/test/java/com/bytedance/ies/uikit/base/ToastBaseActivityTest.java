package com.bytedance.ies.uikit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ToastBaseActivityTest {

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aScreenShowsItsToastInTheCentredSystemLayout() {
        ToastBaseActivity activity = Robolectric.buildActivity(ToastBaseActivity.class).setup().get();

        activity.showCustomToast("saved");
        ShadowLooper.idleMainLooper();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        TextView text = null;
        for (View v : views) {
            TextView t = findText(v);
            if (t != null && "saved".contentEquals(t.getText())) {
                text = t;
            }
        }
        assertTrue(text != null);
        assertEquals(android.view.Gravity.CENTER, ((WindowManager.LayoutParams) text.getRootView().getLayoutParams()).gravity);
    }
}
