package com.ss.android.essay.module_live.feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRefList;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.module_live.service.LiveServiceImpl;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * More living users: nothing in the first commit stores the live list it reads (list 63: the live
 * feed bridge's fillLiveList makes it, and no caller keeps it) or builds the row that opens it, so
 * the screen is taken at its own level: the rooms live on the server, made into the live list by
 * the bridge and kept as list 63, open the screen, which lists their anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreLivingUsersActivityTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void theLivingUsersOfTheLiveListAreListed() throws Exception {
        // Bob goes live at the server
        app.signIn("13800000002", "bob-pass", 102L);
        NetworkUtils.executePost(0, "https://live.example/live/room/",
                Collections.singletonList(new BasicNameValuePair("title", "Bob live")));
        // the live channel's rooms, as the feed bridge reads a live list ({data: [rooms]})
        JSONArray cells = new JSONObject(NetworkUtils.executeGet(0, "https://live.example/feed/?type=live")).getJSONArray("data");
        JSONArray rooms = new JSONArray();
        for (int i = 0; i < cells.length(); i++) {
            rooms.put(cells.getJSONObject(i).getJSONObject("data"));
        }
        FeedRequest request = new LiveServiceImpl().fillLiveList(new JSONObject().put("data", rooms),
                new FeedRequest(1, false, 63, 0L, 0L, 0L, 20, true), "r1");
        FeedListData list = new FeedListData();
        list.feedItems.add(request.liveList);
        EssayAppData.inst().setListData(63, list);

        List<LiveRoom> living = new ArrayList<>();
        for (LiveRef ref : ((LiveRefList) request.liveList).getRefs()) {
            living.add(ref.getRoom());
        }
        Activity feed = app.open(Activity.class, new Intent());
        assertTrue(MoreLivingUsersActivity.launchIfNotEmpty(feed, living));
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(MoreLivingUsersActivity.class.getName(), opened.getComponent().getClassName());

        MoreLivingUsersActivity screen = app.open(MoreLivingUsersActivity.class, opened);
        RecyclerView users = screen.findViewById(R.id.recyclerView_living_users);
        AppUnderTest.waitUntil(() -> users.getChildCount() > 0);
        assertEquals(1, users.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) users.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
    }
}
