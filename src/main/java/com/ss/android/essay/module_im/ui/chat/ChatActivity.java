/*
 * Hosts one chat conversation. start and startWithShare turn a ChatSession into an Intent carrying
 * the conversation id as userId, the chat type, a name for type 2, the last message index as
 * unread_count and optional share info, then launch this activity. onCreate records the instance
 * and reads name and userId, while init attaches an EssayChatFragment that gets the same extras as
 * its arguments. Back presses go to the fragment, and a new Intent for a different userId restarts
 * the activity instead of reusing it.
 */
package com.ss.android.essay.module_im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.chat.custom.bean.EssayShareInfo;
import com.ss.android.essay.module_im_baseui.chat.BaseChatFragment;
import com.ss.android.sdk.activity.BaseActivity;

public class ChatActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set in onCreate and set to null in onDestroy, so it holds the most recently created instance
     * until any instance is destroyed.
     */
    public static ChatActivity instance;
    String chatName;
    /**
     * Both are read from the extras in onCreate, and userId is compared in onNewIntent to decide
     * whether to restart.
     */
    String userId;
    private BaseChatFragment chatFragment;

    public void onCreate(Bundle savedInstanceState) {
        // If PatchProxy.isSupport finds a redirect for this method on patchRedirect,
        // accessDispatch runs it and the body below is skipped; most methods in these classes open
        // with this guard.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 9309, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 9309, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        instance = this;
        // getExtras() must be non-null here, so the launching Intent has to carry extras such as
        // those startWithShare puts in.
        this.chatName = getIntent().getExtras().getString("name");
        this.userId = getIntent().getExtras().getString("userId");
        ViewGroup.LayoutParams layoutParams = this.mRootView.getLayoutParams();
        // Only margin-based params carry a top margin. It is zeroed, and the params are set back
        // on mRootView so the change is applied.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
        }
        this.mRootView.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayout() {
        return R.layout.em_activity_chat;
    }

    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9310, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9310, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        // The fragment receives the launching extras unchanged, so chatType, userId, unread_count
        // and essay_share_info reach it. Each call adds a new fragment into R.id.container.
        this.chatFragment = new EssayChatFragment();
        this.chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, this.chatFragment).commit();
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9311, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9311, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        instance = null;
    }

    public void onNewIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, 9312, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, 9312, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        String newId = intent.getExtras().getString("userId");
        intent.getStringExtra("name");
        // A different userId, or a stored userId that is null, finishes this instance and starts a
        // fresh one with the new Intent, so the conversation is never switched in place. The same
        // userId falls through to the default handling.
        if (this.userId == null || !this.userId.equals(newId)) {
            finish();
            startActivity(intent);
            return;
        }
        super.onNewIntent(intent);
    }

    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9313, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9313, new Class[0], Void.TYPE);
        } else {
            // super.onBackPressed is not called here, so what a back press does is left entirely
            // to the fragment.
            this.chatFragment.onBackClicked();
        }
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(i2), intent}, this, patchRedirect, false, 9314, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Integer(i2), intent}, this, patchRedirect, false, 9314, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(i, i2, intent);
        // Only request code 1 combined with result code 1 closes the chat; any other result is
        // ignored after super.
        if (i == 1 && i2 == 1) {
            finish();
        }
    }

    /**
     * Has no body, so permission results are not passed on to super.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void start(ChatSession chatSession, Context ctx) {
        if (PatchProxy.isSupport(new Object[]{chatSession, ctx}, null, patchRedirect, true, 9315, new Class[]{ChatSession.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatSession, ctx}, null, patchRedirect, true, 9315, new Class[]{ChatSession.class, Context.class}, Void.TYPE);
        } else {
            // Same as startWithShare with no share info.
            startWithShare(chatSession, ctx, null);
        }
    }

    public static void startWithShare(ChatSession chatSession, Context ctx, EssayShareInfo shareInfo) {
        if (PatchProxy.isSupport(new Object[]{chatSession, ctx, shareInfo}, null, patchRedirect, true, 9316, new Class[]{ChatSession.class, Context.class, EssayShareInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatSession, ctx, shareInfo}, null, patchRedirect, true, 9316, new Class[]{ChatSession.class, Context.class, EssayShareInfo.class}, Void.TYPE);
        } else if (ctx != null && chatSession != null) {
            String chatName = chatSession.getName();
            String toChatUsername = chatSession.getConversationId();
            int unreadCount = chatSession.getLastMessageIndex();
            Intent i = new Intent(ctx, ChatActivity.class);
            if (chatSession.getChatType() == 2) {
                i.putExtra("chatType", 2);
                i.putExtra("name", chatName);
            } else if (chatSession.getChatType() == 1) {
                i.putExtra("chatType", 1);
            }
            i.putExtra("userId", toChatUsername);
            i.putExtra("unread_count", unreadCount);
            i.putExtra("essay_share_info", shareInfo);
            ctx.startActivity(i);
        }
    }
}
