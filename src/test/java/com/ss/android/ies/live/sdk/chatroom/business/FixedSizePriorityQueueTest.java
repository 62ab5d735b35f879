package com.ss.android.ies.live.sdk.chatroom.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

/** A full queue keeps its size and its smallest element when a new element equals one it holds. */
public class FixedSizePriorityQueueTest {

    @Test
    public void aFullQueueRefusesAnElementItAlreadyHoldsAndKeepsItsSmallest() {
        FixedSizePriorityQueue<Integer> queue = new FixedSizePriorityQueue<>(3, Comparator.<Integer>naturalOrder());
        queue.addAll(Arrays.asList(1, 3, 5));

        assertFalse(queue.add(3));
        assertEquals(Arrays.asList(1, 3, 5), Arrays.asList(queue.toArray()));
    }
}
