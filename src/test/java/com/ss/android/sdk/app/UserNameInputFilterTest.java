/*
 * Checks the user name filter through Android's InputFilter contract: a null return keeps the
 * typed text as is, and any other return replaces it.
 */
package com.ss.android.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user name keeps letters of any script, digits, '_' and '-'. */
@RunWith(RobolectricTestRunner.class)
public class UserNameInputFilterTest {

    @Test
    public void symbolsAreDroppedAndNamesKept() {
        UserNameInputFilter filter = new UserNameInputFilter();
        SpannedString dest = new SpannedString("");
        // All six characters pass, so the filter returns null.
        assertNull(filter.filter("段友_a-1", 0, 6, dest, 0, 0));
        // The space and '!' are dropped, leaving "ab1".
        assertEquals("ab1", filter.filter("a b!1", 0, 5, dest, 0, 0).toString());
    }
}
