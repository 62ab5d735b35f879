/*
 * Rebinds one ad holder on the real pager_ad_item layout, first to a multi-image ad and then to a
 * web ad with a video display type. It checks that the picture grid is hidden again once the web
 * view shows. The row is set as the activity's content so its views are attached. The host
 * activity is torn down in finally, even when an assertion fails.
 */
package com.ss.android.essay.base.feed.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The ad page's holder (pager_ad_item): one part per display type, and a web ad on its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class AdFeedViewHolderTest extends StartedAppBase {

    @Test
    public void aHolderReboundFromANewMultiImageAdToAWebAdNoLongerShowsThePictures() throws Exception {
        // setup runs the activity through create, start and resume before the row is inflated
        // against it.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        View row = LayoutInflater.from(page.get()).inflate(R.layout.pager_ad_item, null);
        page.get().setContentView(row);
        AdFeedViewHolder holder = new AdFeedViewHolder(page.get(), row, null, 720, null, null, null, false, 1);
        // Marked user-visible before the first bind, the state a page on screen would be in.
        holder.setUserVisible(true);
        try {
            JSONArray images = new JSONArray();
            // Three images, giving the URLs shoes-0.png, shoes-1.png and shoes-2.png, each 300 by
            // 300.
            for (int i = 0; i < 3; i++) {
                images.put(new JSONObject().put("url", "https://img.example/shoes-" + i + ".png").put("width", 300).put("height", 300));
            }
            EssayAd pictures = new EssayAd(78L);
            // The type is web here too; display_type is what asks for the new multi-image part.
            pictures.extractFields(new JSONObject().put("id", 78L).put("type", "web")
                    .put("display_type", EssayAd.TYPE_MULTI_IMAGE_NEW).put("display_info", "New shoes")
                    .put("web_url", "https://ads.example/shoes").put("image_list", images));
            holder.bind(new FeedItem("78", pictures, null), 0, true);
            View grid = row.findViewById(R.id.ad_new_multi_image_content);
            // The grid must show after the first bind, otherwise the hidden check after rebinding
            // would prove nothing.
            assertEquals(View.VISIBLE, grid.getVisibility());

            EssayAd web = new EssayAd(77L);
            web.extractFields(new JSONObject().put("id", 77L).put("type", "web")
                    .put("display_type", EssayAd.TYPE_VIDEO).put("display_info", "Fresh bread every morning")
                    .put("web_url", "https://ads.example/bakery"));
            // Same holder, same row: the second bind must undo what the first one made visible.
            holder.bind(new FeedItem("77", web, null), 0, true);
            // Lets work posted by the rebind run before the visibility checks.
            StartedApp.idle(50);
            assertEquals(View.VISIBLE, row.findViewById(R.id.ad_webview).getVisibility());
            assertEquals(View.GONE, grid.getVisibility());
        } finally {
            page.pause().stop().destroy();
        }
    }
}
