/*
 * Checks IdGenerator's static ids: consecutive ids rise, syncLastId with a larger id moves the
 * next id past it, and a smaller id leaves that floor in place.
 */
package com.ss.android.chat.idgen;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdGeneratorTest {

    @Test
    public void idsStayStrictlyIncreasingWithinOneMillisecondAndAfterASync() {
        long first = IdGenerator.nextId();
        long second = IdGenerator.nextId();
        assertTrue(second > first);

        // 100000 above the last issued id gives a sync value the next id must exceed.
        long ahead = second + 100000;
        IdGenerator.syncLastId(ahead);
        assertTrue(IdGenerator.nextId() > ahead);

        IdGenerator.syncLastId(first); // a smaller id is ignored
        assertTrue(IdGenerator.nextId() > ahead);
    }
}
