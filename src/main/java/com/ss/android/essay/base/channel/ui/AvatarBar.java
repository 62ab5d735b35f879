/*
 * Fills a row of avatar slots from a list of users and opens RankingListActivity when the row is
 * tapped. bindAvatars stores the users and category id that the click handler reads later, and
 * setTopic supplies the ChannelItem that the handler sends along and tracks. Any exception in the
 * handler is swallowed, so a tap before bindAvatars opens nothing.
 */
package com.ss.android.essay.base.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.data.AvatarItem;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.net.URLDecoder;
import java.util.ArrayList;

public class AvatarBar {
    /**
     * Each id names the image view inside the child of avatarLayout at the same index; the array
     * length caps the row at four slots.
     */
    private static final int[] AVATAR_IDS = {R.id.avatar_1, R.id.avatar_2, R.id.avatar_3, R.id.avatar_4};
    public static ChangeQuickRedirect changeQuickRedirect;
    private long categoryId;
    private Context context;
    private ArrayList<AvatarItem> users;
    private LinearLayout avatarLayout;
    private View root;
    private ChannelItem topic;

    public AvatarBar(Context context2, View itemView) {
        this.context = context2;
        this.root = itemView;
        this.avatarLayout = (LinearLayout) itemView.findViewById(R.id.avatar_layout);
        itemView.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View view) {
				if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2319, new Class[]{View.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2319, new Class[]{View.class}, Void.TYPE);
					return;
				}
				try {
					// The first user's URL is decoded as UTF-8, and category_id is added with "&"
					// when a query string already exists, otherwise with "?". Example: "a?x=1"
					// with category 7 becomes "a?x=1&category_id=7".
					String strLink = URLDecoder.decode("" + users.get(0).getUrl(), "UTF-8");
					if (strLink.contains("?")) {
						strLink = strLink + "&category_id=" + categoryId;
					} else {
						strLink = strLink + "?category_id=" + categoryId;
					}
					Intent intent = new Intent(context, RankingListActivity.class);
					intent.putExtra("topic_object", topic);
					intent.putExtra("title", context.getString(R.string.activity_title));
					intent.setData(Uri.parse(strLink));
					context.startActivity(intent);
					// The click is tracked under the topic's id after the ranking page has been
					// started.
					EventTracker.getInstance().trackEvent(context, "topic_detail", "click_best_duanyou", topic.id, 0L);
				} catch (Exception ignored) {
				}
			}
		});
    }

    public void bindAvatars(ArrayList<AvatarItem> users, long categoryId) {
        if (PatchProxy.isSupport(new Object[]{users, new Long(categoryId)}, this, changeQuickRedirect, false, 2320, new Class[]{ArrayList.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{users, new Long(categoryId)}, this, changeQuickRedirect, false, 2320, new Class[]{ArrayList.class, Long.TYPE}, Void.TYPE);
            return;
        }
        this.users = users;
        this.categoryId = categoryId;
        // The list may be shorter than the slot count; users after the last shown slot are
        // ignored.
        int count = users.size();
        // avatarLayout needs a child for each shown index. Avatar slots are hidden first, so
        // children past the list do not keep their earlier visibility.
        for (int i = 0; i < AVATAR_IDS.length && i < this.avatarLayout.getChildCount(); i++) {
            this.avatarLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < count; i++) {
            View view = this.avatarLayout.getChildAt(i);
            ((SimpleDraweeView) view.findViewById(AVATAR_IDS[i])).setImageURI(this.users.get(i).getAvatarUrl());
            view.setVisibility(View.VISIBLE);
            // Narrow screens show three avatars, others at most four.
            if ((UIUtils.getScreenWidth(this.context) == 480 && i == 2) || i == 3) {
                return;
            }
        }
    }

    /**
     * Should be set before a tap, since the click handler reads topic.id for its tracking event.
     */
    public void setTopic(ChannelItem topic) {
        this.topic = topic;
    }
}
