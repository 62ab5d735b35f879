/*
 * Shows a group's member list in a RecyclerView laid out as a divider at row 0, the first member
 * at row 1, a second divider at row 2 and the remaining members from row 3 on. setMembers and
 * removeMember keep members and the cached itemCount in step and send matching insert and remove
 * notifications, while toDataIndex and toAdapterPosition translate between list indexes and rows.
 * Row clicks do one of three things: toggle selection in selectedUsers and report the count
 * through the presenter's view, start a one-member delete through the presenter, or open the
 * member's user page. Each method first asks PatchProxy whether a redirect is set in
 * changeQuickRedirect and, if so, returns that dispatch instead of running its own body.
 */
package com.ss.android.essay.module_im.ui.group.member;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter {

    /**
     * Members in display order; index 0 is the row under the first divider and never gets a delete
     * action.
     */
    private List<BaseUIUser> members = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * When false, every member row uses the cannot-delete layout, so no delete button or selection
     * toggle is shown.
     */
    private boolean canDelete;
    private Activity activity;
    private GroupMemberPresenter presenter;
    private String groupId;

    /**
     * Holder for deletable rows: besides the user fields it has the selection toggle and the
     * delete button.
     */
    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView name;
        public TextView desc;
        public TextView selectCheck;
        public View deleteButton;
        public View contentView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            contentView = itemView.findViewById(R.id.real_content);
            selectCheck = (TextView) itemView.findViewById(R.id.iv_select_member);
        }
    }

    /**
     * Holder for the two section headers at rows 0 and 2.
     */
    private static class DividerViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public DividerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_divider);
        }
    }

    /**
     * Holder for rows without delete or selection controls; only the content view gets a click
     * handler.
     */
    private static class CannotDeleteViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView name;
        public TextView desc;
        public View contentView;

        public CannotDeleteViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            contentView =  itemView.findViewById(R.id.real_content);
        }
    }

    public GroupMemberAdapter(Activity activity, GroupMemberPresenter presenter, boolean canDelete, String groupId) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.presenter = presenter;
        this.canDelete = canDelete;
        this.groupId = groupId;
    }

    /**
     * Replaces the whole list, so every old row is reported removed and every new row inserted,
     * instead of diffing.
     */
    public void setMembers(List<BaseUIUser> info) {
        if(PatchProxy.isSupport(new Object[]{info},this, changeQuickRedirect, false, 9526, new Class[]{List.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info},this, changeQuickRedirect, false, 9526, new Class[]{List.class},Void.TYPE);
        } else {
            // This must run before the clear, because getItemCount still returns the old count
            // here.
            notifyItemRangeRemoved(0, getItemCount());
            members.clear();
            members.addAll(info);
            // Recomputes itemCount before the insert notice, so the insert covers the new row
            // count.
            updateItemCount();
            notifyItemRangeInserted(0, getItemCount());
        }
    }

    private boolean editMode;

    /**
     * Rebinds every row so toggles appear or hide; leaving edit mode also drops the selection.
     */
    public void setEditMode(boolean editMode) {
        if(PatchProxy.isSupport(new Object[]{new Byte(editMode?(byte)1:(byte)0)},this, changeQuickRedirect, false, 9527, new Class[]{boolean.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(editMode?(byte)1:(byte)0)},this, changeQuickRedirect, false, 9527, new Class[]{boolean.class},Void.TYPE);
        } else {
            this.editMode = editMode;
            notifyDataSetChanged();
            if(!editMode) {
                selectedUsers.clear();
            }
        }
    }

    /**
     * Returns the size of the given list, not how many of those users were actually found and
     * removed.
     */
    public int removeMembers(List<BaseUIUser> userList) {
        if(PatchProxy.isSupport(new Object[]{userList},this, changeQuickRedirect, false, 9528, new Class[]{List.class},Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{userList},this, changeQuickRedirect, false, 9528, new Class[]{List.class},Integer.TYPE);
        } else {
            for (BaseUIUser user : userList) {
                removeMember(user);
            }
            return userList.size();
        }
    }

    /**
     * Removes one user and reports the row change, using the index taken before the removal to
     * find its row.
     */
    private void removeMember(BaseUIUser user) {
        if(PatchProxy.isSupport(new Object[]{user},this, changeQuickRedirect, false, 9529, new Class[]{BaseUIUser.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{user},this, changeQuickRedirect, false, 9529, new Class[]{BaseUIUser.class},Void.TYPE);
        } else {
            int index = members.indexOf(user);
            members.remove(user);
            updateItemCount();
            // With one member left, itemCount falls from 4 to 2, so rows 2 and 3 (the second
            // divider and the last member row) are reported removed together.
            if(members.size() == 1) {
                notifyItemRangeRemoved(2,2);
            } else {
                notifyItemRemoved(toAdapterPosition(index));
            }
        }
    }

    // Positions 0 and 2 are section dividers, position 1 is the first member.
    private int toDataIndex(int position) {
        // Example: row 1 gives index 0, row 3 gives 1 and row 4 gives 2; rows 0 and 2 are dividers
        // and are not passed here.
        return position == 1 ? 0 : position - 2;
    }

    private int toAdapterPosition(int dataPosition) {
        // Inverse of toDataIndex: index 0 gives row 1 and index 1 gives row 3, skipping the
        // divider at row 2.
        return dataPosition == 0 ? 1 : dataPosition + 2;
    }

    /**
     * Cached row count that getItemCount returns; it is only refreshed by updateItemCount, so any
     * change to members must be followed by that call.
     */
    private int itemCount;

    private void updateItemCount() {
        if(PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 9530, new Class[0],Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 9530, new Class[0],Void.TYPE);
        } else {
            int memberCount = members.size();
            // Example: 0 members give 0 rows, 1 member gives 2 rows (divider and member) and 3
            // members give 5 rows (two dividers plus three members).
            if(memberCount == 0) {
                itemCount = 0;
            } else if(memberCount == 1) {
                itemCount = 2;
            } else {
                itemCount = memberCount + 2;
            }
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)},this, changeQuickRedirect, false, 9531, new Class[]{ViewGroup.class, int.class},RecyclerView.ViewHolder.class)) {
            holder = (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9531, new Class[]{ViewGroup.class, int.class},RecyclerView.ViewHolder.class);
        } else if (viewType == TYPE_MEMBER) {
            View memberView = inflater.inflate(R.layout.layout_group_member, parent, false);
            holder = new MemberViewHolder(memberView);
            // Sets the content view to the full screen width whatever width the layout declares.
            ViewGroup.LayoutParams params = ((MemberViewHolder) holder).contentView.getLayoutParams();
            params.width = UIUtils.getScreenWidth(activity);
            ((MemberViewHolder) holder).contentView.setLayoutParams(params);
        } else if (viewType == TYPE_CANNOT_DELETE_MEMBER) {

            View cannotDeleteView = inflater.inflate(R.layout.layout_group_member_cannot_delete, parent, false);
            holder = new CannotDeleteViewHolder(cannotDeleteView);
        } else {
            View dividerView = inflater.inflate(R.layout.layout_group_member_divider, parent, false);
            holder = new DividerViewHolder(dividerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        if(PatchProxy.isSupport(new Object[]{genericHolder, new Integer(position)},this, changeQuickRedirect, false, 9532, new Class[]{RecyclerView.ViewHolder.class, int.class},Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{genericHolder, new Integer(position)},this, changeQuickRedirect, false, 9532, new Class[]{RecyclerView.ViewHolder.class, int.class},Void.TYPE);
        } else {
            if (getItemViewType(position) == TYPE_MEMBER) {
                final BaseUIUser user = members.get(toDataIndex(position));
                if (genericHolder instanceof MemberViewHolder) {
                    final MemberViewHolder memberHolder = (MemberViewHolder) genericHolder;
                    memberHolder.avatar.setImageURI(user.getAvatar());
                    memberHolder.name.setText(user.getUserName());
                    memberHolder.desc.setText(user.getDesc());
                    // The toggle's selected state is restored from selectedUsers on every bind, so
                    // recycled rows don't carry over another member's selection.
                    if (editMode) {
                        memberHolder.selectCheck.setVisibility(View.VISIBLE);
                        memberHolder.selectCheck.setSelected(selectedUsers.contains(user));
                    } else {
                        memberHolder.selectCheck.setVisibility(View.GONE);
                        memberHolder.selectCheck.setSelected(false);
                    }
                    // Flips the toggle and the user's entry in selectedUsers together, then
                    // reports the new selection size to the view.
                    final View.OnClickListener toggleListener = new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 9534, new Class[]{View.class},Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 9534, new Class[]{View.class},Void.TYPE);
                            } else {
                                if (memberHolder.selectCheck.isSelected()) {
                                    memberHolder.selectCheck.setSelected(false);
                                    selectedUsers.remove(user);
                                } else {
                                    memberHolder.selectCheck.setSelected(true);
                                    selectedUsers.add(user);
                                }
                                presenter.getView().updateSelectedCount(selectedUsers.size());
                            }
                        }
                    };
                    memberHolder.selectCheck.setOnClickListener(toggleListener);
                    memberHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 9521, new Class[]{View.class},Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 9521, new Class[]{View.class},Void.TYPE);
                            } else if (canDelete && toDataIndex(position) != 0) {
                                ChatNavigator.openChatById(activity, "group_member_list", "delet",
                                        groupId, Long.parseLong(user.getUserId()));
                                // The presenter takes a list, so the single user is wrapped in a
                                // new one-element list.
                                List<BaseUIUser> targets = new ArrayList<>();
                                targets.add(user);
                                presenter.deleteMembers(targets);
                            }
                        }
                    });
                    memberHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 9538, new Class[]{View.class},Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 9538, new Class[]{View.class},Void.TYPE);
                            } else {
                                // In edit mode a tap on the row acts like a tap on the toggle; the
                                // toggle listener ignores its view argument, so null is passed.
                                if (editMode) {
                                    toggleListener.onClick(null);
                                } else {
                                    ChatNavigator.openChatById(activity, "group_member_list", "select",
                                            groupId, 0);
                                    // getUserId must hold a numeric string; Long.valueOf throws
                                    // NumberFormatException otherwise.
                                    ImManager.getInstance().getCallback().openUserPage(activity, Long.valueOf(user.getUserId()));
                                }

                            }
                        }
                    });
                }
            } else if(getItemViewType(position) == TYPE_CANNOT_DELETE_MEMBER) {
                final BaseUIUser user = members.get(toDataIndex(position));
                // Rows of this type always come from the first member, or from every member when
                // canDelete is false.
                if(genericHolder instanceof CannotDeleteViewHolder) {
                    CannotDeleteViewHolder cannotDeleteViewHolder = (CannotDeleteViewHolder) genericHolder;
                    cannotDeleteViewHolder.avatar.setImageURI(user.getAvatar());
                    cannotDeleteViewHolder.name.setText(user.getUserName());
                    cannotDeleteViewHolder.desc.setText(user.getDesc());
                    cannotDeleteViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 9519, new Class[]{View.class},Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 9519, new Class[]{View.class},Void.TYPE);
                            } else {
                                ChatNavigator.openChatById(activity, "group_member_list", "select",
                                        groupId, 0);
                                ImManager.getInstance().getCallback().openUserPage(activity, Long.valueOf(user.getUserId()));
                            }
                        }
                    });
                }
            } else {
                // Row 0 shows the group_member_owner string, and row 2, the only other divider
                // row, shows group_member.
                if (genericHolder instanceof DividerViewHolder) {
                    Resources resources = activity.getResources();
                    ((DividerViewHolder) genericHolder).title.setText(position == 0 ? resources.getString(R.string.group_member_owner) : resources.getString(R.string.group_member));
                }
            }
        }
    }

    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_MEMBER = 1;
    private static final int TYPE_CANNOT_DELETE_MEMBER = 2;

    @Override
    public int getItemViewType(int position) {
        if(PatchProxy.isSupport(new Object[]{position},this, changeQuickRedirect, false, 9533, new Class[]{int.class},Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{position},this, changeQuickRedirect, false, 9533, new Class[]{int.class},Integer.TYPE);
        } else {
            // Rows 0 and 2 are dividers whatever the member count, which matches the layout that
            // updateItemCount counts.
            if (position == 0 || position == 2) {
                return TYPE_DIVIDER;
            } else if (!canDelete || toDataIndex(position) == 0) {
                return TYPE_CANNOT_DELETE_MEMBER;
            } else {
                return TYPE_MEMBER;
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Users chosen in edit mode; cleared when edit mode ends.
     */
    private List<BaseUIUser> selectedUsers = new ArrayList<>();

    /**
     * Returns the adapter's own list, so changes made by the caller alter the live selection.
     */
    public List<BaseUIUser> getSelectedUsers() {
        return selectedUsers;
    }

}
