/*
 * Tests FollowFansData on a fresh instance: how it notifies both kinds of listener, and how it
 * counts changes.
 */
package com.ss.android.essay.base.followFans.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The badge counts: both kinds of listener hear a change; the tab badges add their parts. */
public class FollowFansDataTest {

    @Test
    public void theMainTabsAndTheProfileTabBothHearAChange() {
        FollowFansData data = new FollowFansData();
        final List<String> heard = new ArrayList<>();
        data.listeners.add(new FollowFansData.Listener() {
            @Override
            public void onMineMessageCount(FollowFansData d) {
                heard.add("tabs:" + d.getFollowCount() + "/" + d.getFriendCount());
            }
        });
        data.listeners.add(new FollowFansData.FollowFansListener() {
            @Override
            public void onFollowFansUpdate(FollowFansData d) {
                heard.add("profile:" + d.getFansCount());
            }
        });
        // newFollowCount 2 plus the mine update of 3, and unreadCount 4 plus the message update of
        // 1, each make 5, and both getters must report 5. The tabs listener must be heard before
        // the profile listener, in the order they were added.
        data.newFollowCount = 2;
        data.setMineUpdateCount(3);
        data.unreadCount = 4;
        data.setMessageUpdateCount(1);
        data.setFansCount(7);
        data.notifyChanged();

        List<String> expected = new ArrayList<>();
        expected.add("tabs:5/5");
        expected.add("profile:7");
        assertEquals(expected, heard);
    }

    @Test
    public void onlyARealChangeOfACountBumpsTheChangeCount() {
        FollowFansData data = new FollowFansData();
        // Counting from 0: fans going from 0 to 3 counts as a change, 3 to 3 does not, and likes
        // going from 0 to 1 does, for 2 in all. reset zeroes both the change count and the fans
        // count.
        data.setFansCount(3);
        data.setFansCount(3);
        data.setLikeCount(1);
        assertEquals(2, data.changeCount);
        data.reset();
        assertEquals(0, data.changeCount);
        assertEquals(0, data.getFansCount());
    }
}
