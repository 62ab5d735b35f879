/*
 * Builds a banner row by hand, binds it to a feed item wrapping an activity parsed from JSON, and
 * checks what the row shows and which screen a tap starts. setUp starts the app environment and
 * saves the global banner-shown flag so tearDown can restore it. It also starts a plain host
 * Activity and reports a connected Wi-Fi network. Each test goes through boundTo, which relies on
 * row() to supply every view id the holder looks up. Started activities are read back from the
 * host's shadow one at a time.
 */
package com.ss.android.essay.base.feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.feed.data.EssayActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The feed's activity banner row at its own level: no list of the first commit makes this holder
 * (no opener), so the row is made as its constructor takes it and bound with an activity read from
 * its JSON; a tap routes by the banner's link (a channel, a web page).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBannerHolderTest {
    /**
     * Started before anything else and stopped last, after the host is destroyed and the flag put
     * back.
     */
    private AppUnderTest env;
    private ActivityController<Activity> host;
    /**
     * The shared AppData flag as it was before the test; tests change it, so it is restored in
     * tearDown to keep other tests unaffected.
     */
    private boolean shown;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        shown = AppData.inst().mFantasyActivityBannerShowed;
        // setup drives the activity through create, start and resume so it can host views and
        // start other activities.
        host = Robolectric.buildActivity(Activity.class).setup();
        // on Wi-Fi the row shows the activity's large picture (it has no middle one)
        ConnectivityManager network = (ConnectivityManager) host.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set on the host's own connectivity service, so it must come after the host exists; the
        // network is connected Wi-Fi with subtype 0 and marked available.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        host.destroy();
        AppData.inst().mFantasyActivityBannerShowed = shown;
        env.stop();
    }

    /** The row's views under the ids the holder looks up. */
    private View row() {
        // Every view uses the host as its context, so a click's startActivity is recorded on the
        // host's shadow where the tests look.
        Activity activity = host.get();
        RelativeLayout root = new RelativeLayout(activity);
        root.setId(R.id.activity_root);
        SimpleDraweeView image = new SimpleDraweeView(activity);
        image.setId(R.id.activity_img);
        root.addView(image);
        TextView description = new TextView(activity);
        description.setId(R.id.activity_bottom_description);
        root.addView(description);
        // The button container is left empty; it only has to exist under its id.
        RelativeLayout buttons = new RelativeLayout(activity);
        buttons.setId(R.id.activity_btn_holder);
        root.addView(buttons);
        return root;
    }

    private ActivityBannerHolder boundTo(String url, String title) throws Exception {
        // Filled from JSON by extractFields. The url picks the tap's route, the title reaches the
        // browser, the summary is shown on the row, and the image carries a single 1080 by 540
        // picture.
        EssayActivity activity = new EssayActivity(0);
        activity.extractFields(new JSONObject().put("id", 31).put("title", title).put("summary", "Win a prize")
                .put("url", url).put("image", new JSONObject().put("uri", "banner/31")
                        .put("url_list", new org.json.JSONArray().put(new JSONObject().put("url", "https://p.example/banner/31.png")))
                        .put("width", 1080).put("height", 540)));
        FeedItem item = new FeedItem("activity_31", activity, null);
        View view = row();
        ActivityBannerHolder holder = new ActivityBannerHolder(host.get(), view, 720);
        holder.bind(item);
        return holder;
    }

    @Test
    public void aBannerToAChannelShowsItsSummaryAndATapOpensTheChannel() throws Exception {
        // Cleared before binding, so the check below proves that bind itself set it.
        AppData.inst().mFantasyActivityBannerShowed = false;
        // A link of the form bar:12 must route to ChannelActivity for channel 12 with the source
        // bar_feed.
        ActivityBannerHolder holder = boundTo("bar:12", "");
        View root = holder.itemView.findViewById(R.id.activity_root);
        assertEquals("Win a prize", ((TextView) root.findViewById(R.id.activity_bottom_description)).getText().toString());
        assertTrue("the banner's show was not noted", AppData.inst().mFantasyActivityBannerShowed);

        root.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call only sees
        // activities started after this one.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        // Extras are compared with those of an intent built by ChannelActivity itself, so the test
        // does not depend on the extra keys.
        assertEquals(ChannelActivity.createIntent(host.get(), 12, "bar_feed").getExtras().toString(),
                opened.getExtras().toString());
    }

    @Test
    public void aBannerToAWebPageOpensTheBrowserWithItsTitleAndABadChannelIdOpensNothing() throws Exception {
        ActivityBannerHolder holder = boundTo("https://www.example/event", "The event");
        holder.itemView.findViewById(R.id.activity_root).performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(IESSimpleBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // Only the prefix is checked, so anything the route adds after the link's own text is not
        // pinned.
        assertTrue(opened.getData().toString().startsWith("https://www.example/event"));
        assertEquals("The event", opened.getStringExtra("title"));

        // A channel link whose id is not a number must start nothing; the browser intent was
        // already taken at the earlier call, so null here reflects only this tap.
        boundTo("bar:none", "").itemView.findViewById(R.id.activity_root).performClick();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }
}
