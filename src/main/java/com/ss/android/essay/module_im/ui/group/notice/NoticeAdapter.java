/*
 * Holds the group notice list behind a RecyclerView and picks a row layout for each notice type.
 * setNotices replaces the list and appendNotices extends it; both drop notices whose type is
 * outside 1 to 5 before telling RecyclerView which range changed, so every stored notice has a
 * type onCreateViewHolder can build. getItemViewType returns that type, onCreateViewHolder maps it
 * to one of five holders, and onBindViewHolder hands the notice to any holder that implements
 * NoticeBinder. getLastNoticeId supplies the paging cursor for loading more.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Backing list; getNotices exposes this same instance, so changes made through it must be
     * followed by a notify call or the counts RecyclerView holds go stale.
     */
    private List<GroupNotice> notices = new ArrayList<>();

    public NoticeAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 重置列表
     *
     * @param notices 通知列表
     */
    public void setNotices(List<GroupNotice> notices) {
        if (PatchProxy.isSupport(new Object[]{notices}, this, changeQuickRedirect, false, 9623, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notices}, this, changeQuickRedirect, false, 9623, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Removal is announced before clearing because getItemCount still returns the old size
        // here; after the clear it would report zero.
        notifyItemRangeRemoved(0, getItemCount());
        this.notices.clear();
        this.notices.addAll(notices);
        // Filtering runs before the insert is announced, so the inserted range counts only the
        // kept items.
        filterValidNotices();
        notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * 附加通知
     *
     * @param notices 通知列表
     */
    public void appendNotices(List<GroupNotice> notices) {
        if (PatchProxy.isSupport(new Object[]{notices}, this, changeQuickRedirect, false, 9624, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notices}, this, changeQuickRedirect, false, 9624, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Size is taken before adding; earlier items were already filtered, so filtering again
        // drops only new ones and the appended range starts at oldCount. Example: 10 items, append
        // 5 with one of type 7, size becomes 14 and the range inserted is (10, 4).
        int oldCount = this.notices.size();
        this.notices.addAll(notices);
        filterValidNotices();
        notifyItemRangeInserted(oldCount, this.notices.size() - oldCount);
    }

    public List<GroupNotice> getNotices() {
        return notices;
    }

    /**
     * 获取最后一条的通知Id
     */
    public long getLastNoticeId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9625, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9625, new Class[0], Long.TYPE)).longValue();
        }
        // Precondition: the list must not be empty, otherwise get(-1) throws
        // IndexOutOfBoundsException.
        return notices.get(notices.size() - 1).getNoticeId();
    }

    /**
     * 清除数据
     */
    public void clearNotices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9626, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9626, new Class[0], Void.TYPE);
            return;
        }
        // Count is saved before the clear so the removed range matches what RecyclerView last saw.
        int oldCount = notices.size();
        notices.clear();
        notifyItemRangeRemoved(0, oldCount);
    }

    /**
     * 过滤合法的数据
     */
    private void filterValidNotices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9627, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9627, new Class[0], Void.TYPE);
            return;
        }
        // Iterator.remove lets items be dropped while walking the list without a
        // ConcurrentModificationException.
        Iterator<GroupNotice> iterator = notices.iterator();
        while (iterator.hasNext()) {
            int type = iterator.next().getNoticeType();
            switch (type) {
                // Types 1 to 5 are exactly the ones onCreateViewHolder has a holder for; any other
                // type is removed here so it never reaches that switch.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    iterator.remove();
                    break;
            }
        }
    }

    /**
     * 创建ViewHolder
     * @param parent 父容器
     * @param viewType 类别
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9628, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9628, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        RecyclerView.ViewHolder viewHolder;
        // viewType is the notice type returned by getItemViewType.
        switch (viewType) {
            case 1:
                viewHolder = new CreateGroupNoticeViewHolder(activity, inflater, parent);
                break;
            case 2:
                viewHolder = new OtherJoinNoticeViewHolder(activity, inflater, parent);
                break;
            case 3:
                viewHolder = new JoinNoticeViewHolder(activity, inflater, parent);
                break;
            case 4:
                viewHolder = new ExitGroupNoticeViewHolder(activity, inflater, parent);
                break;
            case 5:
                viewHolder = new WarnNoticeViewHolder(activity, inflater, parent);
                break;
            // Reached only if the list holds an unfiltered type, for example after changing the
            // list from getNotices directly.
            default:
                throw new IllegalArgumentException("illegal notice type");
        }
        return viewHolder;
    }

    /**
     * 绑定ViewHolder
     * @param holder viewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9629, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9629, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Holders that don't implement NoticeBinder are left unbound.
        if (holder instanceof NoticeBinder) {
            ((NoticeBinder) holder).bindNotice(notices.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9630, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9630, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // Returning the raw notice type ties the adapter's view types to the values kept by
        // filterValidNotices.
        return notices.get(position).getNoticeType();
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9631, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9631, new Class[0], Integer.TYPE)).intValue();
        }
        return notices.size();
    }

    /**
     * notice绑定器
     */
    public interface NoticeBinder {

        /**
         * 绑定notice
         * @param notice notice
         */
        void bindNotice(GroupNotice notice);
    }
}
