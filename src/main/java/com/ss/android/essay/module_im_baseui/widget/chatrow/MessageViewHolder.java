/*
 * Base RecyclerView holder for one chat message row: it inflates a layout, finds the views shared
 * by all rows and leaves the body to subclasses through initContent, bindContent and
 * onContentClick. bind stores the message, position, click listener and display options in fields,
 * then runs refreshViews, bindContent and setListeners in that order. refreshViews sets the
 * timestamp, avatar, sender name and send status, applying DisplayOptions last so it can override
 * avatar and name visibility.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.DisplayOptions;
import com.ss.android.essay.module_im_baseui.bubble.ChatTimeFormatter;
import com.ss.android.essay.module_im_baseui.widget.ChatMessageList;

import java.util.Date;

public abstract class MessageViewHolder extends RecyclerView.ViewHolder {
    protected static final String TAG = MessageViewHolder.class.getSimpleName();

    protected Context context;
    protected Activity activity;
    protected TextView timestampView;
    protected ImageView avatarView;
    protected View bubbleView;
    protected TextView userIdView;
    protected ImageView statusView;
    protected TextView ackView;
    protected TextView deliveredView;
    protected Animation sendingAnimation;
    protected ChatMessage2 message;
    protected MessageAdapter adapter;
    protected int position;
    protected DisplayOptions info;
    protected ChatMessageList.ItemClickListener listener;

    public MessageViewHolder(Context context, MessageAdapter adapter, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;
        // The cast requires an Activity context; any other Context type makes the constructor
        // throw ClassCastException.
        this.activity = (Activity) context;
        this.adapter = adapter;
        // initViews runs inside this constructor, so a subclass's initContent executes before that
        // subclass's own field initializers; fields assigned in initContent must not carry an
        // initializer, or it would overwrite them once super returns.
        initViews();
    }

    public void initViews() {
        timestampView = (TextView) itemView.findViewById(R.id.timestamp);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
        bubbleView = itemView.findViewById(R.id.bubble);
        userIdView=(TextView) itemView.findViewById(R.id.tv_userid);

        statusView = (ImageView) itemView.findViewById(R.id.msg_status);
        ackView = (TextView) itemView.findViewById(R.id.tv_ack);
        deliveredView = (TextView) itemView.findViewById(R.id.tv_delivered);
        sendingAnimation = AnimationUtils.loadAnimation(context, R.anim.message_sending);
        initContent(itemView);
    }


    /**
     * Called on every bind; bindContent runs after refreshViews so it may override what was set
     * there, as CardViewHolder does with the avatar, and listeners are attached last.
     */
    public void bind(ChatMessage2 messageIn, int positionIn, ChatMessageList.ItemClickListener listenerIn,
                     DisplayOptions infoIn) {
        this.message = messageIn;
        this.position = positionIn;
        this.listener = listenerIn;
        this.info = infoIn;
        refreshViews();
        bindContent();
        setListeners();
    }

    private void refreshViews() {
        TextView timestamp = (TextView) itemView.findViewById(R.id.timestamp);
        if (timestamp != null) {
            // The first row always shows its time, since there is no earlier message to compare
            // against.
            if (position == 0) {
                long seconds = getTimeSeconds(message);
                timestamp.setText(ChatTimeFormatter.formatTime(new Date(seconds * 1000L)));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // The time is hidden only when a previous message exists and is close in time. The
                // closeness check and the shown time both go through getTimeSeconds.
                ChatMessage2 previousMessage = adapter.getMessage(position-1);
                if (previousMessage != null &&
                        ChatTimeFormatter.isCloseInTime(getTimeSeconds(message) * 1000L, getTimeSeconds(previousMessage) * 1000L)) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    long seconds = getTimeSeconds(message);
                    timestamp.setText(ChatTimeFormatter.formatTime(new Date(seconds * 1000L)));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }

        BaseUIUser baseUIUser;
        // Own messages use the signed-in user from ImManager; others look up the cached user by
        // the sender id as a string, and a null result leaves the avatar cleared and the name
        // hidden.
        if(message.isFromSelf()) {
            baseUIUser = ImManager.getInstance().getCurrentUser();
        } else {
            baseUIUser = ImManager.getInstance().getChatSdkHelper().getCachedUser(String.valueOf(message.getFromId()));
        }
        //显示头像和用户名
        if (avatarView != null) {
            SimpleDraweeView draweeView = (SimpleDraweeView) avatarView;
            if (baseUIUser != null) {
                draweeView.setImageURI(Uri.parse(baseUIUser.getAvatar()));
            } else {
                // Clearing the image matters because holders are recycled and would otherwise keep
                // the previous row's avatar.
                draweeView.setImageURI((Uri) null);
            }
        }
        if (userIdView != null) {
            // The name shows only for messages from others with a known user; own messages hide it
            // here, though the DisplayOptions block below can still make it visible.
            if (!message.isFromSelf() && baseUIUser != null) {
                if (userIdView != null) {
                    userIdView.setText(baseUIUser.getUserName());
                    userIdView.setVisibility(View.VISIBLE);
                }
            } else {
                userIdView.setVisibility(View.GONE);
            }
        }
        // 发送状态设置：0、1 播放发送动画，3 切换图标等级
        if (statusView != null) {
            // Statuses 0 and 1 show image level 4 and start the sending animation; status 3 shows
            // level 5 and clears any animation; every other status clears the animation and hides
            // the icon.
            if (message.getSendStatus() == 0 ||
                    message.getSendStatus() == 1 ||
                    message.getSendStatus() == 3) {
                statusView.setVisibility(View.VISIBLE);
                if (message.getSendStatus() == 3) {
                    statusView.setImageLevel(5);
                }
                if (message.getSendStatus() == 0 ||
                        message.getSendStatus() == 1) {
                    statusView.setImageLevel(4);
                    statusView.startAnimation(sendingAnimation);
                } else {
                    statusView.clearAnimation();
                }
            } else {
                statusView.clearAnimation();
                statusView.setVisibility(View.GONE);
            }
        }
        // 按显示配置控制头像和用户名是否可见
        if (info != null) {
            // Runs after the per-message choices above, so when info is non-null its isEnabled and
            // isVisible flags decide avatar and name visibility for every row, replacing the name
            // rule above.
            if (avatarView != null) {
                if (info.isEnabled()) {
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.GONE);
                }
            }
            if (userIdView != null) {
                if (info.isVisible()) {
                    userIdView.setVisibility(View.VISIBLE);
                } else {
                    userIdView.setVisibility(View.GONE);
                }
            }
            if (bubbleView != null) {

            }
        }
    }


    /**
     * Returns creation time in seconds, or 0 for a null message. An empty toId or one starting
     * with "g" is taken as already in seconds; any other toId means milliseconds, divided by 1000.
     * Example: createTime 90500 with toId "42" gives 90, which refreshViews turns back into 90000
     * ms.
     */
    private long getTimeSeconds(ChatMessage2 message) {
        if (message != null) {
            String toId = message.getToId();
            if (TextUtils.isEmpty(toId) || toId.startsWith("g")) {
                return message.getCreateTime();
            } else {
                return message.getCreateTime() / 1000;
            }
        }
        return 0;
    }

    /**
     * Each handler reads message, position and listener from the fields when it fires, so a
     * recycled holder acts on its latest bind; with a null listener none of them calls back.
     */
    private void setListeners() {
        if (bubbleView != null) {
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (!listener.onMessageLongClick(message)) {
                            onContentClick();
                        }
                    }
                }
            });

            bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onMessageViewClick(message,v,position);
                    }
                    return true;
                }
            });
        }

        if (statusView != null) {
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands the message to onResendClick whatever its current status,
                        // including while the sending animation shows.
                        listener.onResendClick(message);
                    }
                }
            });
        }

        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });

            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(String.valueOf(message.getFromId()));
                        return true;
                    }
                    // Returning false when no listener is set leaves the long press unconsumed, so
                    // the view's other handling can proceed.
                    return false;
                }
            });
        }
    }

    public abstract void initContent(View itemView);
    public abstract void bindContent();
    public abstract void onContentClick();
}
