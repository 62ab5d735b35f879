/*
 * Builds a bar that shows up to five avatars of users who voted on an essay, each with an optional
 * pro badge, beside a formatted vote count. createView must run before bindEssay, because
 * bindEssay uses the views it finds. Tapping the bar logs the click and opens a screen listing all
 * voters for the bound essay.
 */
package com.ss.android.essay.module_comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.List;

public class DiggBar {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Indexed by child position in avatar_layout, paired one to one with proIconIds.
     */
    private static final int[] avatarIds = {
            R.id.avatar_1,
            R.id.avatar_2,
            R.id.avatar_3,
            R.id.avatar_4,
            R.id.avatar_5
    };
    private static final int[] proIconIds = {
            R.id.pro_user_ic_1,
            R.id.pro_user_ic_2,
            R.id.pro_user_ic_3,
            R.id.pro_user_ic_4,
            R.id.pro_user_ic_5
    };
    private final Context context;
    private List<SimpleDraweeView> avatarViews;
    private List<View> proIconViews;
    private TextView countView;
    private View rootView;
    private LinearLayout diggBar;

    private Essay essay;
    private ColorFilter nightFilter;

    /**
     * The night color filter is stored here, but avatars get a null filter when the view is built
     * and when they are bound.
     */
    public DiggBar(Context context) {
        this.context = context;
        nightFilter = BaseAppData.getNightColorFilter();
    }

    /**
     * Inflates the layout with the bar hidden, then collects one avatar view and one badge view
     * per child of avatar_layout.
     */
    public View createView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6431, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6431, new Class[0], View.class);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.detail_digg_item, null);
            diggBar = (LinearLayout) rootView.findViewById(R.id.digg_bar);
            diggBar.setVisibility(View.GONE);
            LinearLayout avatarFrame = (LinearLayout) rootView.findViewById(R.id.avatar_layout);
            countView = ((TextView) rootView.findViewById(R.id.vote_count_tv));
            countView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_arrow), null);
            // Child i is looked up with avatarIds[i] and proIconIds[i], so avatar_layout may hold
            // at most five children.
            int childCount = avatarFrame.getChildCount();
            avatarViews = new ArrayList<SimpleDraweeView>(childCount);
            proIconViews = new ArrayList<View>(childCount);
            for (int i = 0; i < childCount; i++) {
                View child = avatarFrame.getChildAt(i);
                SimpleDraweeView avatarIcon = (SimpleDraweeView) child.findViewById(avatarIds[i]);
                avatarViews.add(avatarIcon);

                avatarIcon.setColorFilter(null);
                View proIcon = child.findViewById(proIconIds[i]);
                proIconViews.add(proIcon);
            }
            // The click goes to openDiggedUsers, which does nothing until an essay has been bound.
            diggBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6434, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6434, new Class[]{View.class}, Void.TYPE);
                    } else {
                        openDiggedUsers(v);
                    }
                }
            });
            return rootView;
        }
    }

    /**
     * Binds voters to avatar slots in order and shows the bar only when the essay has at least one
     * voter.
     */
    public void bindEssay(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 6432, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 6432, new Class[]{Essay.class}, Void.TYPE);
            return;
        }
        this.essay = essay;
        // A null essay is stored so later clicks are ignored, but the views keep whatever they
        // last showed.
        if (essay == null) {
            return;
        }
        if (essay.voteUsers == null || essay.voteUsers.isEmpty()) {
            diggBar.setVisibility(View.GONE);
        } else {
            diggBar.setVisibility(View.VISIBLE);
            int viewCount = avatarViews.size();
            // Slots past the voter count are hidden. For example, three voters in five slots fill
            // slots 0 to 2 and hide slots 3 and 4 with their badges.
            for (int i = 0; i < viewCount; i++) {
                SimpleDraweeView avatarIcon = avatarViews.get(i);
                View proLabel = proIconViews.get(i);
                if (essay.voteUsers != null && i < essay.voteUsers.size()) {
                    avatarIcon.setVisibility(View.VISIBLE);
                    avatarIcon.setColorFilter(null);
                    FollowFanItem user = essay.voteUsers.get(i);
                    avatarIcon.setImageURI(user.avatarUrl);
                    proLabel.setVisibility(user.isProUser ? View.VISIBLE : View.GONE);
                } else {
                    avatarIcon.setVisibility(View.GONE);
                    proLabel.setVisibility(View.GONE);
                }
            }

            // The vote count is shortened by UIUtils.getDisplayCount before it is placed into the
            // vote_user_fmt string.
            final String fmtStr = context.getString(R.string.vote_user_fmt);
            countView.setText(String.format(fmtStr, UIUtils.getDisplayCount(essay.mDiggCount)));
            countView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_arrow), null);
        }
    }

    /**
     * Opens the voter list for the bound essay through an intent built by DetailModuleService.
     */
    private void openDiggedUsers(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6433, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6433, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (essay == null) {
            return;
        }
        AppLogHelper.logDurationEventWithExtras(context,  "digged_users", "click",
                essay.mItemId, 0L, null);
        Intent intent = null;
        DetailModuleService service = ServiceLocator.getService(DetailModuleService.class);
        if (service != null) {
            // Without the detail service, or if it returns no intent, nothing is opened.
            intent = service.createCommentIntent(context, null);
        }
        if (intent != null) {
            // The voter list is passed as a new ArrayList together with the essay's item id.
            intent.putParcelableArrayListExtra("vote_users", new ArrayList<FollowFanItem>(essay.voteUsers));
            intent.putExtra("item_id", essay.mItemId);
            // From an Activity the screen is started for a result with request code 1007; other
            // contexts use a plain startActivity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1007);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
