/*
 * Shows one private-message conversation and lets the user send text and images in it.
 * onActivityCreated opens a Conversation through PrivateMessageManager and binds its message list
 * to the adapter. Outgoing messages are appended locally and shown before the manager is asked to
 * send them. The manager reports back through onPmEvent, which refreshes the list and picks a
 * scroll position by request action, and reaching the top of the list pages in older messages.
 * Polling runs from onResume to onPause, the upload-progress receiver is registered from onStart
 * to onStop, and the message listener lives from onActivityCreated to onDestroy.
 */
package com.ss.android.essay.base.pm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.pm.event.MessageEvent;
import com.ss.android.essay.base.pm.event.MessageEventListener;
import com.ss.android.essay.base.pm.event.MessageRequest;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.pm.message.MessageListAdapter;
import com.ss.android.essay.base.pm.message.PMSessionListener;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.essay.base.pm.widget.PMMessageListView;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.app.ImagePreviewDialog;
import com.ss.android.newmedia.app.ImagePreviewManager;

import java.io.File;
import java.util.List;

public class PMSessionFragment extends AbsFragment implements WeakHandler.HandlerCallback,
      PMSessionListener, MessageEventListener {

   PMMessageListView pmListView;

   private EditText sendEdit;
   /**
    * Read by SendTextWatcher, which enables it only while the input holds at least one character.
    */
   TextView sendButton;

   /**
    * The other party, built from the fragment arguments; it is passed as the target whenever an
    * outgoing message is created.
    */
   private PrivateMessage.User2 sessionInfo;
   /**
    * The open conversation; scroll positions, the paging anchor and the timestamps of new messages
    * are all computed from its getMessages() list.
    */
   Conversation messageStore;
   private MessageListAdapter messageAdapter;

   /**
    * Delivers posted messages to handleMsg on this fragment.
    */
   WeakHandler handler = new WeakHandler(this);

   /**
    * Dismissed by handleMsg whenever it is non-null.
    */
   ProgressDialog progressDialog;

   private ProgressReceiver progressReceiver;

   /**
    * Set when a request for older messages goes out and cleared only by an action-3 event, so only
    * one page request is outstanding at a time.
    */
   private boolean loading = false;
   /**
    * Overwritten by every incoming event, whatever its action.
    */
   private boolean hasMore = true;

   /**
    * This ImagePreviewManager and the ImagePreviewDialog below hold references to each other; both
    * are created in onActivityCreated.
    */
   private ImagePreviewManager imageUploader;
   private ImagePreviewDialog uploadManager;

   private MoreActionDialog moreActionDialog;

   private OnClickListener sendClickListener = new ToolbarClickListener(this);

   @Override
   @SuppressLint("ClickableViewAccessibility")
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Not attached here; the fragment returns the view so the framework attaches it.
      View view = inflater.inflate(R.layout.fragment_pm_session, container, false);

      pmListView = (PMMessageListView) view.findViewById(R.id.pm_list);
      sendEdit = (EditText) view.findViewById(R.id.pm_send_edit);
      sendButton = (TextView) view.findViewById(R.id.pm_send);
      sendButton.setOnClickListener(sendClickListener);

      SendTextWatcher watcher = new SendTextWatcher(this);
      sendEdit.addTextChangedListener(watcher);
      pmListView.setOnScrollListener(new MessageScrollListener(this));
      pmListView.setOnSizeChangedListener(new MessageSizeListener(this));
      pmListView.setOnTouchListener(new HideKeyboardTouchListener(this));

      view.findViewById(R.id.pm_send_img).setOnClickListener(new PluginClickListener(this));

      return view;
   }

   /**
    * Requests an older page only when the top row is visible, the list has more than one row, no
    * page is pending and the last event reported more. Example: 20 messages, user scrolls to row
    * 0, then loading becomes true and loadMessages is called with the conversation id and the id
    * of message 0. Later scroll callbacks do nothing until onPmEvent clears loading. With zero or
    * one row nothing is requested.
    */
   final void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (!loading && firstVisibleItem == 0 && totalItemCount > 1 && hasMore) {
         loading = true;
         PrivateMessageManager.getInstance().loadMessages(messageStore.getConversationId(), getLastMessageId());
      }
   }

   /**
    * Returns the messageId of element 0 of the conversation list, or 0 when the list is null or
    * empty; it is used as the anchor for fetching older messages.
    */
   private long getLastMessageId() {
      long id;

      List<PrivateMessage> messageList = messageStore.getMessages();
      if (CollectionUtils.isEmpty(messageList)) {
         id = 0;
      } else {
         id = messageList.get(0).messageId;
      }

      return id;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Requires arguments carrying session_id, user_name and user_avatar_url; without a bundle
      // this line throws.
      Bundle bundle = getArguments();
      long sessionId = bundle.getLong("session_id");
      String name = bundle.getString("user_name");
      String avatar = bundle.getString("user_avatar_url");
      PrivateMessage.User2 user = new PrivateMessage.User2();
      // The session id doubles as the other user's id.
      user.userId = sessionId;
      user.name = name;
      user.avatarUrl = avatar;
      sessionInfo = user;

      PrivateMessageManager manager = PrivateMessageManager.getInstance();
      // Registered before any load is requested below, so the resulting events reach onPmEvent.
      manager.addMessageListener(this);
      messageStore = manager.openConversation(user);
      messageAdapter = new MessageListAdapter(getActivity(), this);
      pmListView.setRecyclerListener(messageAdapter);

      List<PrivateMessage> messageList = messageStore.getMessages();
      messageAdapter.setMessages(messageList);
      pmListView.setAdapter(messageAdapter);

      // An empty conversation fetches its history from the server; otherwise the list jumps to the
      // newest message.
      if (messageList.size() == 0) {
         manager.loadHistory(sessionId);
      } else {
         scrollToBottom();
      }

      markRead();

      // Created here and registered only in onStart.
      progressReceiver = new ProgressReceiver();

      ImageCacheManager imageCacheManager = new ImageCacheManager(getActivity());
      uploadManager = new ImagePreviewDialog(getActivity(), imageCacheManager, true);
      // The preview dialog is passed twice, and the next line gives it the manager back.
      imageUploader = new ImagePreviewManager(getActivity(), new ImageCache(), imageCacheManager, uploadManager, uploadManager);
      uploadManager.setPreviewManager(imageUploader);

      PrivateMessageManager.getInstance().setActivity(getActivity());
   }

   @Override
   public void onStart() {
      super.onStart();

      // The action string must match the one checked in ProgressReceiver.
      IntentFilter progressFilter = new IntentFilter("pm.action.progress");
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver, progressFilter);
   }

   @Override
   public void onResume() {
      super.onResume();

      MessageRequest request = new MessageRequest();
      request.cursor = PrivateMessageManager.getInstance().getCursor();
      // A configured interval of zero or less falls back to 10, so polling always starts with a
      // positive value.
      long interval = AppData.inst().getPmPullIntervalNoPushChat();
      if (interval <= 0) {
         interval = 10;
      }
      PrivateMessageManager.getInstance().startPolling(request, interval);
      imageUploader.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();

      // Paired with startPolling in onResume, so polling runs only while the fragment is resumed.
      PrivateMessageManager.getInstance().stopPolling();
   }

   @Override
   public void onStop() {
      super.onStop();

      // Paired with the registration in onStart.
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
      imageUploader.onStop();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();

      imageUploader.onDestroy();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      // Paired with addMessageListener in onActivityCreated; between onDestroyView and this point,
      // events are dropped by the isViewValid check.
      PrivateMessageManager.getInstance().removeMessageListener(this);
   }

   /**
    * Creates the dialog on first use and reuses it afterwards.
    */
   public void showMoreActions() {
      if (moreActionDialog == null) {
         moreActionDialog = new MoreActionDialog(getActivity());
      }

      moreActionDialog.show();
   }

   /**
    * Rejects input that is empty or whitespace only, yet sends the untrimmed text. createTime is
    * one past the conversation's last time: a last time of 1000 gives 1001. The message is added
    * locally, and the list is refreshed and scrolled before the network send, so it shows at once.
    */
   final void sendMessage() {
      String content = sendEdit.getText().toString();
      if (StringUtils.isEmpty(content.trim())) {
         UIUtils.displayToast(getActivity(), R.string.no_pm_content, Gravity.CENTER);
      } else {
         EventTracker.getInstance().onEvent(getActivity(), "chat", "send");
         sendEdit.setText("");
         PrivateMessage pm = PrivateMessage.createTextMessage(sessionInfo, content);
         pm.createTime = messageStore.getLastTime() + 1;
         messageStore.addMessage(pm, false);
         refreshAdapter();
         scrollToBottom();

         PrivateMessageManager.getInstance().sendMessage(pm);
      }
   }

   final void reportSession() {
      EventTracker.getInstance().onEvent(getActivity(), "chat", "report_chat");
      Intent intent = new Intent(getActivity(), ReportActivity.class);
      // The conversation id is sent as the reported user's id.
      intent.putExtra("bundle_user_id", messageStore.getConversationId());
      intent.putExtra("bundle_type", 1);
      intent.putExtra("bundle_report_source", 2);
      startActivity(intent);
   }

   final void showAddBlacklistDialog() {
      // Confirming runs AddBlacklistClickListener; cancel has no listener.
      ThemeConfig.getThemedAlertDlgBuilder(getActivity())
            .setMessage(R.string.pm_dialog_add_blacklist)
            .setPositiveButton(R.string.confirm, new AddBlacklistClickListener(this))
            .setNegativeButton(R.string.cancel, null)
            .build().show();
   }

   final void showRemoveSessionDialog() {
      ThemeConfig.getThemedAlertDlgBuilder(getActivity())
            .setMessage(R.string.pm_dialog_remove_session)
            .setPositiveButton(R.string.confirm, new DeleteChatClickListener(this))
            .setNegativeButton(R.string.cancel, null)
            .build().show();
   }

   final void deleteSession() {
      PrivateMessageManager manager = PrivateMessageManager.getInstance();
      // Looks the conversation up again by id and removes the one the manager holds.
      manager.removeConversation(manager.getConversation(messageStore.getConversationId()));
   }

   /**
    * Ignores events once the view is gone. Status 0 means success, and with no request the action
    * is -1. Action 3 (older page) clears loading and selects row n, where n is the number of
    * messages in the event: with 15 returned, row 15 is selected, the row after the new batch when
    * that batch sits at the head of the list. Action 2 refreshes but scrolls to the bottom only
    * when no page is pending, so it does not yank the user away from older history. Any other
    * action refreshes and scrolls to the bottom. A failure toast appears only when an error
    * message is present.
    */
   @Override
   public void onPmEvent(MessageEvent event) {
      if (!isViewValid()) {
         return;
      }

      boolean ok = event.status == 0;
      String errorMsg = event.errorMsg;
      int action = -1;
      if (event.request != null) {
         action = event.request.action;
      }
      hasMore = event.hasMore;

      if (3 == action) {
         loading = false;
         refreshAdapter();
         int position = event.messages.size();
         if (position > 0) {
            pmListView.setSelection(position);
         }
      } else if (2 == action) {
         refreshAdapter();
         if (!loading) {
            scrollToBottom();
         }
      } else {
         refreshAdapter();
         scrollToBottom();
      }

      if (!ok && !StringUtils.isEmpty(errorMsg)) {
         UIUtils.displayToast(getActivity(), errorMsg, Gravity.CENTER);
      }
   }

   /**
    * Marks the conversation read on every refresh, so messages that arrive while it is open do not
    * stay unread.
    */
   private void refreshAdapter() {
      markRead();
      messageAdapter.notifyDataSetChanged();
   }

   private void markRead() {
      // The channel's unread count is reset only when clearUnread reports true.
      if (messageStore.clearUnread()) {
         ChannelManager.getInstance(getActivity()).setUnreadCount(messageStore.getConversationId(), 0);
      }
   }

   final void scrollToBottom() {
      // Last index; an empty list gives -1, which is clamped to 0.
      int position = messageStore.getMessages().size() - 1;
      if (position < 0){
         position = 0;
      }
      pmListView.setSelection(position);
   }

   /**
    * Any message dismisses the progress dialog. what 1005 deletes the conversation, returns
    * session_id to the caller with RESULT_OK and closes the activity. Every other value shows the
    * add-to-blacklist-failed toast.
    */
   @Override
   public void handleMsg(Message msg) {
      if (!isViewValid()) {
         return;
      }

      if (progressDialog != null) {
         progressDialog.dismiss();
      }
      Activity activity = getActivity();
      if (msg.what == 1005) {
         deleteSession();
         Intent intent = new Intent();
         // messageStore is still held after deleteSession, so its id is still readable here.
         intent.putExtra("session_id", messageStore.getConversationId());
         activity.setResult(Activity.RESULT_OK, intent);
         activity.finish();
      } else {
         UIUtils.displayToast(activity, R.string.pm_add_blacklist_failed);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 91 is handled here; only the first selected item is sent. Clearing the
      // selection first keeps it from being reused on the next pick.
      if (requestCode == 91) {
         if (resultCode == Activity.RESULT_OK) {
            List<MediaModel> selectedList = MediaManager.instance().getSelectedMedia();
            if (selectedList != null && !selectedList.isEmpty()) {
               MediaModel model = selectedList.get(0);
               String path = model.getFilePath();
               int width = model.getWidth();
               int height = model.getHeight();
               MediaManager.instance().clearSelected();
               sendImage(path, width, height);

               EventTracker.getInstance().onEvent(getActivity(), "chat", "send_image");
            }
         }
      } else {
         // Other request codes go to the superclass.
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * The path must be non-empty and name an existing file; otherwise a toast is shown and nothing
    * is sent. Otherwise it follows the same order as sendMessage: time one past the last, local
    * add, refresh and scroll, then the upload.
    */
   private void sendImage(String path, int width, int height) {
      boolean b = !StringUtils.isEmpty(path);
      if (b && !new File(path).exists()) {
         b = false;
      }
      if (!b) {
         UIUtils.displayToast(getActivity(), R.string.toast_publish_no_image);
      } else {
         ImageInfo imageInfo = new ImageInfo(path, null, width, height);
         PrivateMessage pm = PrivateMessage.createImageMessage(sessionInfo, imageInfo, false);
         pm.createTime = messageStore.getLastTime() + 1;
         messageStore.addMessage(pm, false);
         refreshAdapter();
         scrollToBottom();

         PrivateMessageManager.getInstance().sendImageMessage(pm);
      }
   }

   /**
    * Removes the message at the given position and refreshes only if the conversation reports that
    * something was removed.
    */
   @Override
   public void onMessageUpdated(int position) {
      if (messageStore.removeMessage(position)) {
         messageAdapter.notifyDataSetChanged();
      }
   }

   @Override
   public void onItemBound(int position) {
      // Hands the preview dialog to the adapter for the row at this position.
      messageAdapter.previewImage(uploadManager, position);
   }

   /**
    * Updates upload progress on image-send rows that are currently on screen; off-screen rows get
    * no update. A missing progress (-1) or any negative value is ignored, and values over 100 are
    * capped: 130 becomes 100. Visible children are scanned by tag, and the scan stops at the first
    * ImageSendHolder whose message id matches.
    */
   class ProgressReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (!isViewValid()) {
            return;
         }

         if (intent.getAction().equals("pm.action.progress")) {
            // A missing id defaults to 0.
            long id = intent.getLongExtra("id", 0l);
            int progress = intent.getIntExtra("progress", -1);
            if (progress >= 0) {
               if (progress > 100) {
                  progress = 100;
               }

               Logger.d("PMSessionFragment", "progress:" + progress);

               int childCount = pmListView.getChildCount();
               for (int i = 0; i < childCount; i++) {
                  View child = pmListView.getChildAt(i);
                  Object obj = child.getTag();
                  if (obj != null && obj instanceof com.ss.android.essay.base.pm.message.ImageSendHolder) {
                     com.ss.android.essay.base.pm.message.ImageSendHolder holder = (com.ss.android.essay.base.pm.message.ImageSendHolder)obj;
                     if (holder.getMessage().messageId == id) {
                        holder.setProgress(progress);
                        return;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * A dialog that fills the width, wraps its height, sits at the bottom of the window and is
    * cancelled by an outside touch. Report, add to blacklist, delete and cancel all share one
    * listener.
    */
   class MoreActionDialog extends BaseDialog2 {
      /**
       * The outer fragment, exposed on the dialog; the shared click listener is built with this
       * dialog.
       */
      final PMSessionFragment fragment = PMSessionFragment.this;

      private View.OnClickListener clickListener = new PopupMenuClickListener(this);

      public MoreActionDialog(Context context) {
         super(context, R.style.more_action_dialog);
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.pm_session_dialog);
         // Set after setContentView so the window size and gravity apply to the inflated layout.
         getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
         getWindow().setGravity(Gravity.BOTTOM);
         setCanceledOnTouchOutside(true);

         View report = findViewById(R.id.pm_toolbar_report);
         View addBlacklist = findViewById(R.id.pm_toolbar_add_blacklist);
         View delete = findViewById(R.id.pm_toolbar_delete);
         View cancel = findViewById(R.id.cancel);

         report.setOnClickListener(clickListener);
         addBlacklist.setOnClickListener(clickListener);
         delete.setOnClickListener(clickListener);
         cancel.setOnClickListener(clickListener);
      }
   }
}
