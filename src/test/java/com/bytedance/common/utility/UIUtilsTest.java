/*
 * Pins down the formatting and view helpers in UIUtils and StringUtils. It covers how counts
 * switch to a unit of ten thousand, how a layout update keeps one side unchanged, how empty text
 * hides a view, and string equality, Chinese character detection and human-readable byte sizes.
 */
package com.bytedance.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {

    @Test
    public void displayCountSwitchesToTenThousandsAndTruncates() {
        // 9999 is printed as it is. From 10000 the count is shown in units of ten thousand: 10000
        // gives "1w", and 12999 gives 1.2999, which is cut to "1.2w" rather than rounded to 1.3.
        assertEquals("9999", UIUtils.getDisplayCount(9999));
        assertEquals("1w", UIUtils.getDisplayCount(10000));
        assertEquals("1.2w", UIUtils.getDisplayCount(12999));
    }

    @Test
    public void updateLayoutKeepsTheSideGivenAsKeepOld() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(10, 20));
        // The KEEP_OLD marker leaves the width at 10 while the height becomes 50.
        UIUtils.updateLayout(view, UIUtils.LAYOUT_PARAMS_KEEP_OLD, 50);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        assertEquals(10, params.width);
        assertEquals(50, params.height);
    }

    @Test
    public void emptyTextHidesTheView() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // An empty string hides the view; non-empty text shows it again and sets that text.
        UIUtils.setTxtAndAdjustVisible(text, "");
        assertFalse(UIUtils.isViewVisible(text));
        UIUtils.setTxtAndAdjustVisible(text, "hi");
        assertTrue(UIUtils.isViewVisible(text));
        assertEquals("hi", text.getText().toString());
    }

    @Test
    public void stringRules() {
        // Two nulls count as equal, while a null and a non-null string do not.
        assertTrue(StringUtils.equal(null, null));
        assertFalse(StringUtils.equal("a", null));
        assertTrue(StringUtils.isChinese('\u4e2d'));
        assertFalse(StringUtils.isChinese('a'));
        // 512 stays in bytes; 1536 / 1024 = 1.5, which gives "1.5KB".
        assertEquals("512B", StringUtils.bytesToHuman(512));
        assertEquals("1.5KB", StringUtils.bytesToHuman(1536));
    }
}
