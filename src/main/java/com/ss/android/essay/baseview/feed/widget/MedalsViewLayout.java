/*
 * Horizontal strip of medal badges that the caller fills for an essay, a comment, or a plain medal
 * list. Each show method clears the current children first, then adds views only when
 * BaseAppData's medal position reaches its threshold: the essay and list paths need at least 2,
 * the comment path at least 3. Essays and comments get a single small SimpleDraweeView icon wired
 * to the caller's click listener, while showMedals adds one view per medal through a lazily
 * created NinePatchImageLoader, choosing a text badge or an image badge per medal. The static
 * openMedalsPage helpers launch the medals page through UIRouter.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.R;
import com.ss.android.image.ImageConfig;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.newmedia.app.NinePatchImageLoader;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.Medal;

import java.util.ArrayList;
import java.util.List;

public class MedalsViewLayout extends LinearLayout implements WeakHandler.HandlerCallback {

    /**
     * Passed to every PatchProxy check here; when a check reports support, the method returns
     * through PatchProxy.accessDispatch instead of running its body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private ArrayList<SimpleDraweeView> medalViews = new ArrayList<>();
    /**
     * Holds the constructor's context, which the helpers use to build child views and convert dp
     * to px.
     */
    private Context context;
    private Essay essay;
    private CommentItem comment;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Created on first use by ensureMedalLoader, which addMedalViews calls before any bind call.
     */
    private NinePatchImageLoader medalLoader;

    public MedalsViewLayout(Context context) {
        super(context);
        setContext(context);
    }

    public MedalsViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void ensureMedalLoader() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10894, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10894, new Class[0], Void.TYPE);
            return;
        }
        if (medalLoader == null) {
            // Builds the loader once with a fresh ImageCache and ImageConfig; later calls keep the
            // same instance and its cache.
            medalLoader = new NinePatchImageLoader(getContext(), new ImageCache(), new ImageConfig(getContext()), 2);
        }
    }

    public static void openMedalsPage(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 10895, new Class[]{Context.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 10895, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // A null channel is passed on and put into the topic_object extra as is.
        openMedalsPage(context, null);
    }

    public static void openMedalsPage(Context context, ChannelItem channel) {
        if(PatchProxy.isSupport(new Object[]{context, channel}, null, patchRedirect, true, 10896, new Class[]{Context.class, ChannelItem.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context, channel}, null, patchRedirect, true, 10896, new Class[]{Context.class, ChannelItem.class}, Void.TYPE);
            return;
        }
        // 26: action id of the medals page
        Class detailActivityClass = UIRouter.getInstance().getAction(26);
        // Nothing is launched when the context is null or no activity is registered for that
        // action.
        if (context != null && detailActivityClass != null) {
            String url = context.getString(R.string.url_for_medals);
            Intent intent = new Intent(context, detailActivityClass);
            intent.putExtra("topic_object", channel);
            intent.putExtra("title", context.getString(R.string.title_medals));
            // The page address comes from the url_for_medals string resource and travels as the
            // intent data, with the title in an extra.
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public void showEssayMedals(Essay essay, View.OnClickListener listener) {
        if(PatchProxy.isSupport(new Object[]{essay, listener}, this, patchRedirect, false, 10897, new Class[]{Essay.class, View.OnClickListener.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{essay, listener}, this, patchRedirect, false, 10897, new Class[]{Essay.class, View.OnClickListener.class}, Void.TYPE);
            return;
        }
        // Clearing first means a position below threshold or a null essay leaves the strip empty
        // instead of keeping views from the previous call.
        removeAllViews();
        // Example: a medal position of 2 shows essay medals, while showCommentMedals, which needs
        // 3, leaves its strip empty. essay.mMedalList must be non-null, since addMedalIcon reads
        // its size.
        if (BaseAppData.inst().getMedalPosition() >= 2 && essay != null) {
            this.essay = essay;
            addMedalIcon(essay.mMedalList, listener);
        }
    }

    public void showCommentMedals(CommentItem commentItem, View.OnClickListener listener) {
        if(PatchProxy.isSupport(new Object[]{commentItem, listener}, this, patchRedirect, false, 10898, new Class[]{CommentItem.class, View.OnClickListener.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{commentItem, listener}, this, patchRedirect, false, 10898, new Class[]{CommentItem.class, View.OnClickListener.class}, Void.TYPE);
            return;
        }
        removeAllViews();
        // Comments need a higher position than essays; at 3 or more both show.
        if (BaseAppData.inst().getMedalPosition() >= 3 && commentItem != null) {
            this.comment = commentItem;
            addMedalIcon(commentItem.mMedalList, listener);
        }
    }

    public void showMedals(List<Medal> medalList) {
        if(PatchProxy.isSupport(new Object[]{medalList}, this, patchRedirect, false, 10899, new Class[]{List.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{medalList}, this, patchRedirect, false, 10899, new Class[]{List.class}, Void.TYPE);
            return;
        }
        removeAllViews();
        // Greater than 1 is the same integer threshold as the essay path's 2 or more; the list
        // must be non-null, since addMedalViews reads its size.
        if (BaseAppData.inst().getMedalPosition() > 1) {
            addMedalViews(medalList);
        }
    }

    private void addMedalIcon(List<Medal> medals, View.OnClickListener listener) {
        if(PatchProxy.isSupport(new Object[]{medals, listener}, this, patchRedirect, false, 10900, new Class[]{List.class, View.OnClickListener.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{medals, listener}, this, patchRedirect, false, 10900, new Class[]{List.class, View.OnClickListener.class}, Void.TYPE);
            return;
        }
        // Clears again so this helper leaves only the icons it adds, even when called on its own.
        removeAllViews();

        int num = medals.size();
        // The i < 1 bound limits the strip to the first medal; if that entry is null nothing is
        // shown, since later entries are never reached.
        for (int i = 0; i < num && i < 1; i ++) {
            Medal medal = medals.get(i);
            if (medal == null) {
                continue;
            }
            SimpleDraweeView iconView = new SimpleDraweeView(context);
            // dp sizes become pixels for the current density, e.g. 29 x 18 dp gives 58 x 36 px at
            // density 2.
            int iconWidth = (int)UIUtils.dip2Px(context, 29);
            int iconHeight = (int)UIUtils.dip2Px(context, 18);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // A freshly created view has no layout params yet, so a new set is made here and sized
            // on the next lines.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(iconWidth, iconHeight);
            }
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            iconView.setLayoutParams(layoutParams);
            // Three dp of right padding spaces adjacent badges.
            iconView.setPadding(0, 0, (int)UIUtils.dip2Px(context, 3), 0);

            // Loads the small icon by URL, scales it to fit inside the 29 x 18 dp box without
            // cropping, and routes taps to the caller's listener.
            iconView.setImageURI(medal.mSmallIconUrl);
            iconView.setOnClickListener(listener);
            iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            addView(iconView);
        }
    }

    private void addMedalViews(List<Medal> medals) {
        if(PatchProxy.isSupport(new Object[]{medals}, this, patchRedirect, false, 10901, new Class[]{List.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{medals}, this, patchRedirect, false, 10901, new Class[]{List.class}, Void.TYPE);
            return;
        }
        removeAllViews();
        // The loader must exist before the bind calls below.
        ensureMedalLoader();
        int num = medals.size();
        for (int i = 0; i < num; i ++) {
            Medal medal = medals.get(i);
            if (medal == null) {
                continue;
            }
            // A medal with a positive post count becomes a bold white 11 sp TextView bound to the
            // icon URL and the medal; zero or negative counts get a plain image badge.
            if (medal.mPostCount > 0) {
                TextView textView = new TextView(context);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(layoutParams);
                textView.setPadding(0, 0, (int)UIUtils.dip2Px(context, 3), 0);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                medalLoader.bindTextView(textView, medal.mIconUrl, medal);
                addView(textView);
            } else {
                ImageView iconView = new ImageView(context);
                // Image badges are larger than the essay icon: 34 x 24 dp, or 68 x 48 px at
                // density 2.
                int iconWidth = (int)UIUtils.dip2Px(context, 34);
                int iconHeight = (int)UIUtils.dip2Px(context, 24);
                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(iconWidth, iconHeight);
                }
                layoutParams.width = iconWidth;
                layoutParams.height = iconHeight;
                iconView.setLayoutParams(layoutParams);
                iconView.setPadding(0, 0, (int)UIUtils.dip2Px(context, 3), 0);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // Image loading is handed to the shared loader together with the URL and the
                // medal.
                medalLoader.bindImageView(iconView, medal.mIconUrl, medal);
                addView(iconView);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
