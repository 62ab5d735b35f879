/*
 * Lets the user pick one chat conversation, mainly to share content into it. Sessions arrive
 * through conversationListener, registered in init and removed in onDestroy, whose callbacks edit
 * conversationMap and post message 1001. The handler then rebuilds the conversations list from the
 * map, sorts it, refreshes the adapter and shows or hides the empty view. Tapping a row either
 * finishes the screen or, when extra_action is action_share, builds an EssayShareInfo from the
 * Intent extras and confirms before calling ChatActivity.startWithShare on that session.
 */
package com.ss.android.essay.module_im.ui.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.recyclerview.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.essay.module_im_baseui.adapter.ConversationAdapter;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.chat.custom.bean.EssayShareInfo;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.UserStatusListener;
import com.ss.android.essay.module_im_baseui.adapter.ItemClickListener;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationChooseActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Rows in display order. The list is rebuilt wholesale from conversationMap on every 1001
     * message, so direct edits to it are lost on the next rebuild.
     */
    protected List<ChatSession> conversations = new ArrayList();
    /**
     * Sessions keyed by the ids in the listener maps, and the source the list is rebuilt from.
     * HashMap iteration order is arbitrary, which is why the rebuild sorts.
     */
    protected Map<String, ChatSession> conversationMap = new HashMap();
    private RecyclerView recyclerView;
    private ConversationAdapter adapter;
    private View emptyView;
    private View backView;
    /**
     * Holds the extra_action extra set in parseIntent. It stays null when the extra is absent, and
     * a tap then only closes the screen.
     */
    private String action;
    private ItemClickListener itemClickListener = new ItemClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        public void onItemClick(View v, int position) {
            if (PatchProxy.isSupport(new Object[]{v, new Integer(position)}, this, patchRedirect, false, 9259, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v, new Integer(position)}, this, patchRedirect, false, 9259, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            } else if ("action_share".equals(ConversationChooseActivity.this.action)) {
                ConversationChooseActivity.this.shareToConversation(position);
            } else {
                ConversationChooseActivity.this.finish();
            }
        }

        public void onItemLongClick(View v, int position) {
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 9317, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 9317, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Reads extra_action into action, which the click listener consults at tap time.
        parseIntent();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_choose_conversation;
    }

    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9318, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9318, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.emptyView = findViewById(R.id.empty_view);
        this.backView = findViewById(R.id.iv_back);
        // The adapter is handed the same conversations list object that the 1001 handler clears
        // and refills before calling notifyDataSetChanged.
        this.adapter = new ConversationAdapter(getApplicationContext(), 0, this.conversations);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1, R.drawable.list_divider));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this.itemClickListener);
        // The back icon closes the chooser without choosing.
        this.backView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9281, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9281, new Class[]{View.class}, Void.TYPE);
                } else {
                    ConversationChooseActivity.this.finish();
                }
            }
        });
        // The listener's callbacks are the only path in this class that fills conversationMap. The
        // registration is undone in onDestroy.
        ImManager.getInstance().getChatSdkHelper().addUserStatusListener(this.conversationListener);
        loadConversations();
    }

    private void loadConversations() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9319, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9319, new Class[0], Void.TYPE);
        } else {
            // Only tells the shared ConversationController to clearAll and reads nothing back, so
            // rows appear only once a listener callback posts 1001.
            ChatServiceLocator.get(ConversationController.class).clearAll();
        }
    }

    private boolean parseIntent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9320, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9320, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Intent intent = getIntent();
        // With no Intent or no extra, action stays null. The method returns true on every path.
        if (intent != null) {
            this.action = intent.getStringExtra("extra_action");
        }
        return true;
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9321, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9321, new Class[0], Void.TYPE);
            return;
        }
        // Undoes the addUserStatusListener call made in init, using the same listener object,
        // before the base teardown.
        ImManager.getInstance().getChatSdkHelper().removeUserStatusListener(this.conversationListener);
        super.onDestroy();
    }

    private void shareToConversation(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 9322, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 9322, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // position comes from the tapped row and indexes straight into conversations, so it relies
        // on the adapter showing that list in the same order. A null session or missing Intent
        // closes the chooser without a dialog.
        final ChatSession inputSession = this.conversations.get(position);
        if (inputSession == null || intent == null) {
            finish();
            return;
        }
        intent.getStringExtra("extra_share_type");
        // Missing extras fall back to 0 for the id and false for the three icon flags, and missing
        // string extras come back null.
        long groupId = intent.getLongExtra("extra_share_essay_id", 0);
        String shareTitle = intent.getStringExtra("extra_share_title");
        String shareContent = intent.getStringExtra("extra_share_content");
        String shareUrl = intent.getStringExtra("extra_share_url");
        String shareThumbnail = intent.getStringExtra("extra_share_thumbnail");
        boolean shareIconIsGif = intent.getBooleanExtra("share_icon_is_gif", false);
        boolean shareIconIsVideo = intent.getBooleanExtra("share_icon_is_video", false);
        boolean shareIconIsLive = intent.getBooleanExtra("share_icon_is_live", false);
        EssayShareInfo shareInfo = new EssayShareInfo(groupId, shareTitle, shareContent, shareThumbnail, shareIconIsGif, shareIconIsVideo, shareIconIsLive, shareUrl);
        AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
        String thatName = inputSession.getName();
        // For chat type 1, the session name is replaced by the user provider's name for the
        // conversation id when that user is known; otherwise the session name is kept.
        if (inputSession.getChatType() == 1) {
            BaseUIUser user = ImManager.getInstance().getUserProvider().getUser(inputSession.getConversationId());
            if (user != null) {
                thatName = user.getUserName();
            }
        }
        // A final local so the anonymous listener below can capture it, as Java requires for
        // captured locals.
        final EssayShareInfo essayShareInfo = shareInfo;
        // The title fills R.string.im_share_title with thatName, and the body shows the share
        // content. Send opens ChatActivity on the chosen session with the share info and then
        // finishes this chooser. Cancel has a null listener, so nothing else happens and the
        // chooser stays open for another pick.
        builder.setTitle(String.format(getResources().getString(R.string.im_share_title), new Object[]{thatName})).setMessage(shareContent).setPositiveButton(R.string.button_send, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 9285, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 9285, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                ChatActivity.startWithShare(inputSession, ConversationChooseActivity.this, essayShareInfo);
                ConversationChooseActivity.this.finish();
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void setEmptyVisible(boolean isEmpty) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9323, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9323, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isEmpty) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    private long getSortTime(ChatSession session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, patchRedirect, false, 9324, new Class[]{ChatSession.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{session}, this, patchRedirect, false, 9324, new Class[]{ChatSession.class}, Long.TYPE)).longValue();
        }
        long time = 0;
        // A null session, or one with no pinned message, scores 0, which places it after any
        // session with a positive time under the descending sort. Type 1 sessions use the pinned
        // message's create time divided by 1000, while other types use it unchanged. For example,
        // a create time of 1,500,000 scores 1,500 for type 1 but 1,500,000 for any other type.
        if (session == null) {
            return 0;
        }
        if (session == null || session.getPinnedMessage() == null) {
            return 0;
        }
        if (session.getChatType() == 1) {
            time = session.getPinnedMessage().getCreateTime() / 1000;
        } else {
            time = session.getPinnedMessage().getCreateTime();
        }
        return time;
    }

    /**
     * Built during construction with the no-argument Handler constructor, so it dispatches on the
     * Looper of the thread that created the activity. The list rebuild and adapter refresh
     * therefore run here, not in the listener callbacks.
     */
    protected Handler handler = new Handler() {
        public static ChangeQuickRedirect patchRedirect;

        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9255, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9255, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            // Only 1001 is acted on, and any other what is dropped.
            switch (msg.what) {
                case 1001:
                    if (ConversationChooseActivity.this.conversationMap != null) {
                        // Clear-and-refill keeps the same list object the adapter was given
                        // instead of assigning a new list.
                        ConversationChooseActivity.this.conversations.clear();
                        ConversationChooseActivity.this.conversations.addAll(ConversationChooseActivity.this.conversationMap.values());
                        Collections.sort(ConversationChooseActivity.this.conversations, new
                                Comparator() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    public int compare(Object o1, Object o2) {
                                        return compareSessions((ChatSession) o1, (ChatSession) o2);
                                    }

                                    // Sessions flagged with 1 come first, the rest by descending time, then by id.
                                    public int compareSessions(ChatSession s1, ChatSession s2) {
                                        if (PatchProxy.isSupport(new Object[]{s1, s2}, this, patchRedirect, false, 9256, new Class[]{ChatSession.class, ChatSession.class}, Integer.TYPE)) {
                                            return ((Integer) PatchProxy.accessDispatch(new Object[]{s1, s2}, this, patchRedirect, false, 9256, new Class[]{ChatSession.class, ChatSession.class}, Integer.TYPE)).intValue();
                                        }
                                        boolean flagged2 = false;
                                        // Null on either side compares as equal. The flag means
                                        // getUnreadCount() is exactly 1, so counts of 0 or 2 are
                                        // unflagged. For example, unread counts 1 and 5 return -1,
                                        // so the first leads. Two unflagged sessions with sort
                                        // times 200 and 100 give Long.compare(100, 200) = -1, so
                                        // the later time leads. Equal times fall back to ascending
                                        // conversation id.
                                        if (s1 == null || s2 == null) {
                                            return 0;
                                        }
                                        boolean flagged1;
                                        if (s1.getUnreadCount() == 1) {
                                            flagged1 = true;
                                        } else {
                                            flagged1 = false;
                                        }
                                        if (s2.getUnreadCount() == 1) {
                                            flagged2 = true;
                                        }
                                        if (flagged1 && !flagged2) {
                                            return -1;
                                        } else {
                                            // Reached when both or neither session is flagged. The
                                            // only remaining case, s2 flagged and s1 not, returns
                                            // 1.
                                            if (flagged1 || !flagged2) {
                                                long t1 = ConversationChooseActivity.this.getSortTime(s1);
                                                long t2 = ConversationChooseActivity.this.getSortTime(s2);
                                                if (t1 == t2) {
                                                    return s1.getConversationId().compareTo(s2.getConversationId());
                                                }
                                                return Long.compare(t2, t1);
                                            }
                                            return 1;
                                        }
                                    }
                                });
                        ConversationChooseActivity.this.adapter.notifyDataSetChanged();
                        // The empty view follows the rebuilt list size, so it shows whenever the
                        // map is empty after any callback.
                        if (ConversationChooseActivity.this.conversations.size() == 0) {
                            ConversationChooseActivity.this.setEmptyVisible(true);
                            return;
                        } else {
                            ConversationChooseActivity.this.setEmptyVisible(false);
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Each callback edits conversationMap and then posts 1001 instead of touching the list or
     * adapter, leaving the rebuild to the handler's thread.
     */
    protected UserStatusListener conversationListener = new UserStatusListener() {
        public static ChangeQuickRedirect patchRedirect;

        public void onUserStatusUpdated(Map<String, ChatSession> users) {
            if (PatchProxy.isSupport(new Object[]{users}, this, patchRedirect, false, 9276, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{users}, this, patchRedirect, false, 9276, new Class[]{Map.class}, Void.TYPE);
            } else if (users != null && users.size() > 0) {
                for (String userId : users.keySet()) {
                    ChatSession user = ConversationChooseActivity.this.conversationMap.get(userId);
                    if (user != null) {
                        ConversationChooseActivity.this.conversationMap.remove(userId);
                        ConversationChooseActivity.this.conversationMap.put(userId, users.get(userId));
                        if (users.get(userId).getPinnedMessage() != null) {
                        }
                    }
                }
                ConversationChooseActivity.this.handler.sendEmptyMessage(1001);
            }
        }

        public void onUserStatusAdded(Map<String, ChatSession> users) {
            if (PatchProxy.isSupport(new Object[]{users}, this, patchRedirect, false, 9277, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{users}, this, patchRedirect, false, 9277, new Class[]{Map.class}, Void.TYPE);
            } else if (users != null && users.size() > 0) {
                for (String userId : users.keySet()) {
                    ChatSession user = ConversationChooseActivity.this.conversationMap.get(userId);
                    if (user != null) {
                        ConversationChooseActivity.this.conversationMap.remove(userId);
                    }
                }
                ConversationChooseActivity.this.handler.sendEmptyMessage(1001);
            }
        }

        public void onUserStatusRemoved(Map<String, ChatSession> users) {
            if (PatchProxy.isSupport(new Object[]{users}, this, patchRedirect, false, 9278, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{users}, this, patchRedirect, false, 9278, new Class[]{Map.class}, Void.TYPE);
            } else if (users != null) {
                ConversationChooseActivity.this.conversationMap.putAll(users);
                for (String userId : users.keySet()) {
                    if (users.get(userId).getPinnedMessage() != null) {
                    }
                }
                ConversationChooseActivity.this.handler.sendEmptyMessage(1001);
            }
        }

        public void onUserStatusSynced(Map<String, ChatSession> users) {
            if (PatchProxy.isSupport(new Object[]{users}, this, patchRedirect, false, 9279, new Class[]{Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{users}, this, patchRedirect, false, 9279, new Class[]{Map.class}, Void.TYPE);
            } else if (users != null) {
                ConversationChooseActivity.this.conversationMap.clear();
                ConversationChooseActivity.this.conversationMap.putAll(users);
                for (String userId : users.keySet()) {
                    if (users.get(userId).getPinnedMessage() != null) {
                    }
                }
                ConversationChooseActivity.this.handler.sendEmptyMessage(1001);
            }
        }
    };
}
