/*
 * Backs a RecyclerView of group members: one header row at position 0 titled with the all-members
 * string, then one row per member showing avatar and name. setMembers copies the full list into
 * allMembers and pushes it into displayMembers, the list the rows are bound from. The nested
 * MemberFilter narrows allMembers by name and sends the matches back through the same
 * applyFilteredMembers path. Row clicks go to the registered OnMemberClickListener along with the
 * bound user. Most methods first ask PatchProxy whether a patch handles the call and, if one does,
 * return without running their own body.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected static final int VIEW_TYPE_MEMBER = 1;

    protected static final int VIEW_TYPE_DIVIDER = 0;

    /**
     * Cached row count, kept in step with displayMembers by updateItemCount: zero when there are
     * no members, otherwise the member count plus one for the header row.
     */
    private int itemCount;

    private OnMemberClickListener listener;

    /**
     * Full unfiltered member list, replaced whole by setMembers; volatile because performFiltering
     * reads it on the Filter's worker thread while setMembers writes it on the caller's thread.
     */
    private volatile List<BaseUIUser> allMembers = new ArrayList<BaseUIUser>();

    /**
     * Rows currently bound. Only applyFilteredMembers changes it, by clear-and-copy, so it stays a
     * list owned by the adapter.
     */
    private List<BaseUIUser> displayMembers = new ArrayList<BaseUIUser>();

    private List<BaseUIUser> filteredMembers = new ArrayList<BaseUIUser>();

    private LayoutInflater inflater;

    private Activity activity;

    private boolean isOwner;

    private String groupId;
    private MemberFilter filter;

    public GroupMemberAdapter(Activity activity, boolean isOwner, String groupId) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.isOwner = isOwner;
        this.groupId = groupId;
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public void setMembers(List<BaseUIUser> members) {

        if (PatchProxy.isSupport(new Object[]{members}, this, changeQuickRedirect, false, 9540, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{members}, this, changeQuickRedirect, false, 9540, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Copying keeps later changes the caller makes to its own list out of the adapter; a null
        // argument throws here.
        this.allMembers = new ArrayList<BaseUIUser>(members);
        applyFilteredMembers(allMembers);
    }

    private void applyFilteredMembers(List<BaseUIUser> result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 9541, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 9541, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Clear then addAll reuses the same list instance. Passing allMembers as result is fine
        // because it is a separate list and is not cleared.
        displayMembers.clear();
        displayMembers.addAll(result);
        // The count must be updated before notifyDataSetChanged, so RecyclerView reads the new
        // size when it queries getItemCount again.
        updateItemCount();
        notifyDataSetChanged();
    }

    private void updateItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9542, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9542, new Class[0], Void.TYPE);
        } else {
            // Example: three members give itemCount 4, with the header at position 0 and members
            // at 1 to 3. No members give 0, so the header is never shown on its own.
            int countNum = displayMembers.size();
            if (countNum == 0) {
                itemCount = 0;
            } else {
                this.itemCount = countNum + 1/* divider */;
            }
        }
    }

    /**
     * Maps an adapter position to a displayMembers index by removing the header offset, e.g.
     * position 3 gives index 2. onBindViewHolder only calls this for member rows, which are never
     * at position 0, so the 0 branch just avoids returning -1.
     */
    private int toMemberIndex(int position) {
        if (position == 0) {
            return 0;
        } else {
            return position - 1/*divider*/;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9543, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9543, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        // Any type other than VIEW_TYPE_MEMBER gets the divider layout; getItemViewType returns
        // that type only for position 0.
        if (viewType == VIEW_TYPE_MEMBER) {
            View view = inflater.inflate(R.layout.layout_group_member_nomal, parent, false);
            return new MemberViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_group_transfer_choose_divider, parent, false);
            return new DividerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9544, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9544, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_MEMBER) {
            // Captured as final so the click listener below reports the user bound at this
            // position.
            final BaseUIUser user = displayMembers.get(toMemberIndex(position));
            if (holder instanceof MemberViewHolder) {
                MemberViewHolder viewHolder = (MemberViewHolder) holder;
                viewHolder.avatar.setImageURI(user.getAvatar());
                viewHolder.nameView.setText(user.getUserName());
                // Each bind installs a fresh listener, so a recycled holder never reports its
                // previous member. Clicks are dropped while no listener is set.
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View v) {

                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9585, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9585, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        if (listener != null) {
                            listener.onMemberClick(v, user);
                        }
                    }
                });
            }
        } else {
            if (holder instanceof DividerViewHolder) {
                Resources resources = activity.getResources();
                // getItemViewType gives the divider type only at position 0, so this check always
                // holds and the header gets the all-members title.
                if (position == 0) {
                    ((DividerViewHolder) holder).title.setText(resources.getString(R.string.group_all_member_title));
                }
            }
        }
    }

    /**
     * Position 0 is always the header. With no members getItemCount is 0, so no position is ever
     * requested.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_DIVIDER;
        }
        return VIEW_TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Looks up the row's views once when the holder is created. contentView, not the whole row, is
     * the click target.
     */
    private static class MemberViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;

        public TextView nameView;

        public View contentView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.real_content);
        }
    }

    private static class DividerViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public DividerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_divider);
        }
    }

    /**
     * Receives the clicked row's content view and the member bound to it.
     */
    public interface OnMemberClickListener {

        void onMemberClick(View v, BaseUIUser user);
    }

    /**
     * Created lazily and then reused, so every filter request goes through one Filter instance.
     */
    public MemberFilter getFilter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9545, new Class[0], MemberFilter.class)) {
            return (MemberFilter) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9545, new Class[0], MemberFilter.class);
        }
        if (this.filter == null) {
            this.filter = new MemberFilter();
        }
        return this.filter;
    }

    /**
     * Narrows allMembers to names that contain the query. performFiltering runs on the Filter's
     * worker thread, and publishResults applies the outcome on the main thread.
     */
    public class MemberFilter extends Filter {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            if (PatchProxy.isSupport(new Object[]{prefix}, this, changeQuickRedirect, false, 9591, new Class[]{CharSequence.class}, FilterResults.class)) {
                return (FilterResults) PatchProxy.accessDispatch(new Object[]{prefix}, this, changeQuickRedirect, false, 9591, new Class[]{CharSequence.class}, FilterResults.class);
            }
            FilterResults result = new FilterResults();
            // A null or empty query, or no members at all, returns the full list. Clearing the
            // search box therefore restores every row.
            if (prefix == null || prefix.length() == 0 || allMembers == null || allMembers.size() <= 0) {
                result.values = allMembers;
                result.count = allMembers.size();
            } else {
                List<BaseUIUser> filteredUsers = new ArrayList<BaseUIUser>();
                String key = prefix.toString();
                for (BaseUIUser user : allMembers) {
                    String name = user.getUserName();
                    // A user with no name can never match a non-empty query, so it is skipped.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    // Plain String.contains, so a match can be anywhere in the name and is
                    // case-sensitive: with key "nn", "Ann" matches, but with key "ann" it does
                    // not.
                    if (name.contains(key)) {
                        filteredUsers.add(user);
                    }
                }
                result.values = filteredUsers;
                result.count = filteredUsers.size();
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            if (PatchProxy.isSupport(new Object[]{constraint, results}, this, changeQuickRedirect, false, 9592, new Class[]{CharSequence.class, FilterResults.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{constraint, results}, this, changeQuickRedirect, false, 9592, new Class[]{CharSequence.class, FilterResults.class}, Void.TYPE);
                return;
            }
            if (results != null) {
                List<BaseUIUser> users = (List<BaseUIUser>) results.values;
                // Only a non-empty result replaces the rows. Zero matches leave the previous rows
                // bound, and the activity's FilterListener hides the list for that case.
                if (users != null && users.size() > 0) {
                    applyFilteredMembers(users);
                }
            }
        }
    }
}
