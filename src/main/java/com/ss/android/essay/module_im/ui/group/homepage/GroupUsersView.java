/*
 * Shows a group's members as a white vertical panel: a header row with a label and a member count,
 * a 1dp divider that starts hidden, and a row of circular avatar slots sized so that as many as
 * possible fit the screen width. Callers size the row with setUserCount, which rebuilds the slots
 * and badges the one at ownerIndex. They then fill in images with setAvatars, which only touches
 * slots that already exist. setOwnerIndex therefore has to come before setUserCount to move the
 * badge.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.List;

public class GroupUsersView extends LinearLayout{
    public static ChangeQuickRedirect patchRedirect;

    private TextView userCountText;
    private LinearLayout headerLayout;
    private TextView tagText;
    private LinearLayout avatarsLayout;
    private View divider;

    /**
     * Slot index that gets the owner badge on the next setUserCount. 0 is the first avatar, and a
     * value outside the built slots badges none.
     */
    private int ownerIndex = 0;

    /**
     * Derived once in initAvatarsLayout from the screen width. avatarGap is the spread gap, which
     * setUserCount swaps for minGap only while it builds a short row.
     */
    private int maxDisplayNum;
    private int avatarSize;
    private int avatarGap;
    private int minGap;

    private Context context;


    public GroupUsersView(Context context) {
        this(context,null);
    }

    public GroupUsersView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All constructors end here, so the child views exist as soon as the view is created.
     */
    public GroupUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
        initView();
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9420, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9420, new Class[0], Void.TYPE);
            return;
        }
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(context.getResources().getColor(R.color.white));
        // The 15dp horizontal padding is the same amount that initAvatarsLayout subtracts twice
        // from the screen width, so the two must change together.
        setPadding(dpToPx(15),dpToPx(12),dpToPx(15),dpToPx(12));

        // Order matters: initHeader adds the header and the divider, then initAvatarsLayout
        // appends the avatar row below them.
        initHeader();
        initAvatarsLayout();

    }

    private void initHeader() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9421, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9421, new Class[0], Void.TYPE);
            return;
        }
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dpToPx(10);
        headerLayout.setLayoutParams(layoutParams);

        //set the tag text
        tagText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagText.setGravity(Gravity.CENTER_VERTICAL);
        tagText.setLayoutParams(params);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tagText.setText(context.getString(R.string.group_users));
        tagText.setTextColor(context.getResources().getColor(R.color.group_tag_text_color));
        headerLayout.addView(tagText);

        //set the user count text
        userCountText = new TextView(context);
        // MATCH_PARENT takes the rest of the header row after the label, so right gravity pins the
        // count and its enter arrow to the right edge.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userCountText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        userCountText.setLayoutParams(params);
        userCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        userCountText.setText(context.getString(R.string.group_user_num,0));
        userCountText.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.ic_enter),null);
        userCountText.setTextColor(context.getResources().getColor(R.color.group_tag_text_color));
        headerLayout.addView(userCountText);

        //set the divider
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(1));
        params.topMargin = dpToPx(5);
        params.bottomMargin =dpToPx(8);
        divider = new View(context);
        divider.setBackground(getResources().getDrawable(R.drawable.list_divider));
        divider.setLayoutParams(params);
        // Hidden until setDividerVisible(true); GONE also drops its margins from the layout.
        divider.setVisibility(GONE);

        addView(headerLayout);
        addView(divider);
    }


    private void initAvatarsLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9422, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9422, new Class[0], Void.TYPE);
            return;
        }
        avatarsLayout = new LinearLayout(context);
        LayoutParams avatarsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarsLayout.setOrientation(HORIZONTAL);
        avatarsLayout.setLayoutParams(avatarsLayoutParams);

        // Usable width is the screen width minus the 15dp left and right padding, which assumes
        // this view spans the full screen.
        int contentWidth = UIUtils.getScreenWidth(context) - (dpToPx(15) << 1);
        avatarSize = dpToPx(38);
        minGap = dpToPx(8);

        // When the width is too narrow for even one avatar, there are no slots and the row is
        // never added.
        if (contentWidth < avatarSize) {
            this.maxDisplayNum = 0;
        } else {
            // At density 1 on a 360px screen, contentWidth is 330, a slot is 38 and the minimum
            // step is 46, so (330 - 38) / 46 + 1 = 6 + 1 = 7 avatars.
            maxDisplayNum = (contentWidth - avatarSize) / (avatarSize + minGap) + 1;
            if (maxDisplayNum > 1) {
                // The leftover width is spread over the gaps between slots: (330 - 7 * 38) / 6 =
                // 64 / 6 = 10 px in the example above. By the way maxDisplayNum is derived, this
                // is never less than minGap.
                avatarGap = (contentWidth - avatarSize * maxDisplayNum) / (maxDisplayNum - 1);
            } else {
                // With a single slot, the gap is whatever width is left after it.
                avatarGap = contentWidth - avatarSize;
            }
            addView(avatarsLayout);
        }
    }

    /**
     * Each slot is a square FrameLayout whose first child is the circular avatar, showing a
     * placeholder until setAvatars gives it a URI. The right margin reads the avatarGap field at
     * call time, which setUserCount relies on.
     */
    private View createAvatarItem(boolean isOwner) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isOwner ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9423, new Class[]{Boolean.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Byte(isOwner ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9423, new Class[]{Boolean.TYPE}, View.class);
        }
        FrameLayout avatarItem = new FrameLayout(context);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        itemLayoutParams.rightMargin = avatarGap;
        avatarItem.setLayoutParams(itemLayoutParams);
        SimpleDraweeView avatarView = new SimpleDraweeView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(avatarSize, avatarSize);
        avatarView.setLayoutParams(layoutParams);
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.ss_avatar_rounded);
        hierarchy.setRoundingParams(RoundingParams.asCircle());
        avatarView.setHierarchy(hierarchy);

        avatarItem.addView(avatarView);
        // The badge is added after the avatar so that it draws on top, at 28 by 14dp in the
        // bottom-right corner.
        if (isOwner) {
            ImageView ownerBadgeView = new ImageView(context);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(dpToPx(28), dpToPx(14));
            badgeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            ownerBadgeView.setLayoutParams(badgeParams);
            ownerBadgeView.setBackgroundResource(R.drawable.owner_badge);
            avatarItem.addView(ownerBadgeView);
        }
        return avatarItem;
    }

    public void setDividerVisible(boolean visible){
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9424, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9424, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (divider != null) {
            if (visible) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        }
    }

    public void setGroupUsersTagStr(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, patchRedirect, false, 9425, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, patchRedirect, false, 9425, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            tagText.setText(context.getString(resId));
        }
    }

    public void setUserCount(int num) {
        if (PatchProxy.isSupport(new Object[]{new Integer(num)}, this, patchRedirect, false, 9426, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(num)}, this, patchRedirect, false, 9426, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Negative counts show as 0 in the text.
        userCountText.setText(context.getString(R.string.group_user_num, Math.max(num, 0)));
        // Slots are capped at what fits; a count of zero or less builds no slots.
        int displayNum = Math.min(maxDisplayNum, num);
        int spreadGap = avatarGap;
        // A row with fewer members than slots is packed to the left at minGap instead of spread
        // across the width. For example, 3 members with room for 7 get 8dp gaps. The spread gap is
        // restored at the end, because createAvatarItem reads the field.
        if (num < maxDisplayNum){
            avatarGap = minGap;
        }
        // The row is rebuilt from scratch, so images set by setAvatars are lost and setAvatars
        // must be called again after this.
        avatarsLayout.removeAllViews();
        for (int i = 0; i < displayNum; i++) {
            if (ownerIndex == i) {
                avatarsLayout.addView(createAvatarItem(true));
            } else {
                avatarsLayout.addView(createAvatarItem(false));
            }
        }
        avatarGap = spreadGap;
    }

    public void setAvatars(List<BaseUIUser> gpUserList) {
        if (PatchProxy.isSupport(new Object[]{gpUserList}, this, patchRedirect, false, 9427, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gpUserList}, this, patchRedirect, false, 9427, new Class[]{List.class}, Void.TYPE);
        } else if (!CollectionUtils.isEmpty(gpUserList)) {
            FrameLayout avatarItem;
            // Pairs users with slots by position. Extra users are dropped and extra slots keep
            // their placeholder, so setUserCount has to run first to create the slots.
            int displayCount = Math.min(gpUserList.size(), avatarsLayout.getChildCount());
            SimpleDraweeView draweeView;
            BaseUIUser userInfo;
            for (int i = 0; i < displayCount; i++) {
                avatarItem = (FrameLayout) avatarsLayout.getChildAt(i);
                // The avatar is child 0 in slots built by createAvatarItem. Child 1 is also
                // checked, and a slot with neither is skipped.
                if (avatarItem.getChildAt(0) instanceof SimpleDraweeView) {
                    draweeView = (SimpleDraweeView) avatarItem.getChildAt(0);
                    userInfo = gpUserList.get(i);
                } else if (avatarItem.getChildAt(1) instanceof SimpleDraweeView) {
                    draweeView = (SimpleDraweeView) avatarItem.getChildAt(1);
                    userInfo = gpUserList.get(i);
                } else {
                    continue;
                }
                draweeView.setImageURI(userInfo.getAvatar());
            }
        }
    }

    /**
     * This is 0 when the screen is too narrow for one avatar.
     */
    public int getMaxDisplayNum() {
        return maxDisplayNum;
    }

    /**
     * Despite the parameter name, the input is in dp. It is scaled by the display density and
     * truncated, so 15 at density 2 gives 30 px.
     */
    private int dpToPx(int px) {
        if (PatchProxy.isSupport(new Object[]{new Integer(px)}, this, patchRedirect, false, 9428, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(px)}, this, patchRedirect, false, 9428, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
    }

    /**
     * Takes effect only on the next setUserCount, and no range check is done.
     */
    public void setOwnerIndex(int index){
        ownerIndex = index;
    }

    public int getOwnerIndex() {
        return ownerIndex;
    }
}
