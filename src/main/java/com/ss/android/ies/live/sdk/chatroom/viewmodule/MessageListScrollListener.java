package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.support.v7.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MessageListScrollListener extends RecyclerView.OnScrollListener {

    public static ChangeQuickRedirect redirect;
    final TextMessageViewModule module;

    MessageListScrollListener(TextMessageViewModule textMessageViewModule) {
        module = textMessageViewModule;
    }

    public void onScrolled(RecyclerView recyclerView, int i, int i1) {
        if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(i), new Integer(i1)}, this, redirect, false, 7154, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(i), new Integer(i1)}, this, redirect, false, 7154, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onScrolled(recyclerView, i, i1);
        // 不能继续向下滚动，说明列表已在底部
        if (!recyclerView.canScrollVertically(1)) {
            module.setListScrollState(TextMessageViewModule.ListScrollState.NORMAL);
        } else {
            module.setListScrollState(TextMessageViewModule.ListScrollState.FOCUS);
            // 当聚焦的时候，如果新的最后一个位置要大于老的最后一个位置，说明新的消息插入了。
            int lastVisiblePosition = module.layoutManager.findLastVisibleItemPosition();
            if (lastVisiblePosition > module.lastReadPosition) {
                // 总未读消息数 - (新的最后一个位置 - 老的最后一个位置) = 剩余的未读消息数
                int unreadCount = module.unreadCount;
                module.updateUnreadCount(unreadCount - (lastVisiblePosition - module.lastReadPosition));
                module.lastReadPosition = lastVisiblePosition;
            }
        }
    }
}
