package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.chatroom.interaction.ChatMessageAdapter;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.CommonMessageData;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftGroupMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.chatroom.presenter.TextMessagePresenter;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.cocos2dx.LiveEventListener;

/**
 * The room's message list: shows what TextMessagePresenter collects, follows the newest line while
 * the list is at its bottom, and counts the lines that arrive while the viewer scrolled up (the
 * new-message notice brings the list back down).
 */
public class TextMessageViewModule extends BaseComponent implements TextMessagePresenter.MessageListener {

    enum ListScrollState {
        /** At the bottom: new lines scroll into view. */
        NORMAL,
        /** Scrolled up: new lines are counted as unread. */
        FOCUS
    }

    private final Room room;
    private final TextMessagePresenter presenter;
    private ChatMessageAdapter adapter;
    private RecyclerView messageList;
    private TextView newMessageNotice;
    private ListScrollState scrollState = ListScrollState.NORMAL;

    View listContainer;
    LinearLayoutManager layoutManager;
    boolean isActive;
    int unreadCount;
    int lastReadPosition;

    public TextMessageViewModule(boolean isInteractLive, Room room) {
        this.room = room;
        // the broadcaster's own list leaves out the room title line
        this.presenter = new TextMessagePresenter(isInteractLive);
    }

    @Override
    public void attach(Context context, View view, Bundle args) {
        super.attach(context, view, args);
        listContainer = view.findViewById(R.id.text_message_container);
        messageList = (RecyclerView) view.findViewById(R.id.text_message_list);
        newMessageNotice = (TextView) view.findViewById(R.id.new_message_notice);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(context, presenter.getMessages());
        messageList.setAdapter(adapter);
        messageList.addOnScrollListener(new MessageListScrollListener(this));
        newMessageNotice.setOnClickListener(new NewMessageNoticeClickListener(this));
        updateUnreadCount(0);
        isActive = true;
        presenter.attachView(this);
        if (room != null) {
            setExpanded(room.isLiveTypeAudio());
        }
    }

    @Override
    public void detach() {
        isActive = false;
        presenter.detachView();
        super.detach();
    }

    /** An audio room has no picture to keep clear, so its list takes the taller size. */
    public void setExpanded(boolean expanded) {
        if (listContainer == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(listContainer.getLayoutParams());
        params.height = context.getResources().getDimensionPixelSize(
                expanded ? R.dimen.text_message_list_height_expanded : R.dimen.text_message_list_height);
        listContainer.post(new LayoutParamsRunnable(this, params));
    }

    /**
     * The effects engine reports the end of a gift combo (value: the sender as JSON, value2: the
     * closing text); the combo is then written into the list as one gift group line.
     */
    public void onLiveEvent(int cmd, String value, String value2) {
        if (cmd != LiveEventListener.EVENT_NORMAL_GIFT_END || !isActive) {
            return;
        }
        User user;
        try {
            user = JSON.parseObject(value, User.class);
        } catch (RuntimeException e) {
            user = null;
        }
        if (user == null) {
            return;
        }
        GiftGroupMessage message = new GiftGroupMessage();
        CommonMessageData data = new CommonMessageData();
        data.roomId = room != null ? room.getId() : 0;
        data.messageId = System.currentTimeMillis();
        data.showMsg = true;
        message.setBaseMessage(data);
        message.setFromUser(user);
        message.setDescription(value2);
        presenter.onMessage(message);
    }

    @Override
    public void showScreenMessage(ScreenMessage screenMessage) {
        // bullet-screen lines are drawn by the effects engine; the list shows them as text only
    }

    @Override
    public void onMessagesTrimmed(int removedCount) {
        adapter.notifyItemRangeRemoved(0, removedCount);
        lastReadPosition = Math.max(0, lastReadPosition - removedCount);
    }

    @Override
    public void onMessageInserted(int index, boolean animate) {
        adapter.notifyItemInserted(index);
        if (scrollState == ListScrollState.NORMAL) {
            if (animate) {
                messageList.smoothScrollToPosition(index);
            } else {
                messageList.scrollToPosition(index);
            }
            lastReadPosition = index;
        } else {
            updateUnreadCount(unreadCount + 1);
        }
    }

    @Override
    public void onMessageRemoved(int index) {
        adapter.notifyItemRemoved(index);
    }

    /** Shows how many lines arrived while the list was scrolled up; none hides the notice. */
    void updateUnreadCount(int count) {
        unreadCount = Math.max(0, count);
        if (newMessageNotice == null) {
            return;
        }
        if (unreadCount > 0) {
            newMessageNotice.setText(context.getString(R.string.live_new_message_notice, unreadCount));
            newMessageNotice.setVisibility(View.VISIBLE);
        } else {
            newMessageNotice.setVisibility(View.GONE);
        }
    }

    /** Back to NORMAL scrolls to the newest line and clears the unread count. */
    void setListScrollState(ListScrollState state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (state == ListScrollState.NORMAL) {
            int last = adapter.getItemCount() - 1;
            if (last >= 0) {
                messageList.scrollToPosition(last);
                lastReadPosition = last;
            }
            updateUnreadCount(0);
        }
    }
}
