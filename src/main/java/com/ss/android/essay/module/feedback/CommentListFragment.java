/*
 * Lists the user's feedback messages and the replies to them from the local FeedbackDb, asks a
 * FeedbackFetchThread for newer ones, and posts new feedback on a worker thread. onActivityCreated
 * first draws what the database already holds and then starts a fetch. The fetch thread saves into
 * that same database and posts MSG_OK to this fragment's WeakHandler, which redraws the list from
 * the database. A send posts MSG_SENT or MSG_SEND_FAILED back through the same handler, so all
 * view changes happen in handleMsg on the main thread. The sending flag, set by send and cleared
 * by handleMsg, keeps at most one post in flight.
 */
package com.ss.android.essay.module.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own feedback and the replies to it (FeedbackDb, refreshed from the server), and the
 * box to send more (/feedback/2/post_message: content, contact).
 */
public class CommentListFragment extends AbsFragment implements WeakHandler.IHandler {
    /**
     * These codes differ from FeedbackFetchThread's MSG_OK (10) and MSG_ERROR (11) because both
     * kinds of message reach the same handleMsg.
     */
    static final int MSG_SENT = 20;
    static final int MSG_SEND_FAILED = 21;
    static final String POST_URL = "https://api.example/feedback/2/post_message/";

    private final WeakHandler handler = new WeakHandler(this);
    private ArrayAdapter<String> adapter;
    private EditText contentInput;
    private EditText contactInput;
    /**
     * True from the moment a post starts until its result message is handled; it is read and
     * written only on the main thread, in send and handleMsg.
     */
    private boolean sending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feedback_my_list, container, false);
        ListView list = (ListView) root.findViewById(R.id.feedback_list);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // With no rows, the list shows the feedback_empty view instead.
        list.setEmptyView(root.findViewById(R.id.feedback_empty));
        contentInput = (EditText) root.findViewById(R.id.feedback_content);
        contactInput = (EditText) root.findViewById(R.id.feedback_contact);
        root.findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showList();
        refresh();
    }

    void refresh() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Without arguments the app key is empty, and the fetch thread then leaves appkey out of
        // the URL.
        String appKey = getArguments() != null ? getArguments().getString("key_appkey") : "";
        // This is the newest stored reply time, or -1 when there is none; the fetch thread counts
        // only replies newer than it as new.
        long lastTime = FeedbackDb.getInstance(context).getLastTime(true);
        // minId and maxId of 0 are left out of the URL, so no id window is sent; 50 items of list
        // type 2 are asked for.
        new FeedbackFetchThread(handler, context, new FeedbackQuery(appKey, 0L, lastTime, 50, 0L, 2)).start();
    }

    void showList() {
        Context context = getContext();
        if (context == null || adapter == null) {
            return;
        }
        adapter.clear();
        for (FeedbackItem item : FeedbackDb.getInstance(context).list()) {
            // Type 1 rows are replies and get the reply prefix; any other type gets the mine
            // prefix.
            adapter.add((item.type == 1 ? getString(R.string.feedback_reply) : getString(R.string.feedback_mine)) + item.content);
        }
        adapter.notifyDataSetChanged();
    }

    /** Sends the typed feedback (off the main thread); empty text is refused. */
    void send() {
        final String content = contentInput.getText().toString().trim();
        final String contact = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // A second tap while a post is in flight is dropped without any message.
        if (sending) {
            return;
        }
        sending = true;
        new Thread("feedback-send") {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("content", content));
                    params.add(new BasicNameValuePair("contact", contact));
                    // Any failure ends as MSG_SEND_FAILED through the catch below: a failed
                    // network call, a body that is not JSON, or a message other than success.
                    JSONObject json = new JSONObject(NetworkUtils.executePost(8192, POST_URL, params));
                    ok = "success".equals(json.optString("message"));
                } catch (Throwable ignored) {
                    ok = false;
                }
                handler.sendEmptyMessage(ok ? MSG_SENT : MSG_SEND_FAILED);
            }
        }.start();
    }

    @Override
    public void handleMsg(Message msg) {
        // This is cleared before the view check, so a result that arrives after the view is gone
        // still lets the next send run.
        if (msg.what == MSG_SENT || msg.what == MSG_SEND_FAILED) {
            sending = false;
        }
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            // MSG_ERROR from a fetch falls to default and leaves the shown list as it was.
            case FeedbackFetchThread.MSG_OK:
                showList();
                break;
            case MSG_SENT:
                sending = false;
                // Only the content box is cleared and the contact stays filled for the next
                // message; refresh then fetches the list again.
                contentInput.setText("");
                BaseAppData.inst().setHasSentFeedback(true);
                Toast.makeText(getContext(), R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                refresh();
                break;
            case MSG_SEND_FAILED:
                sending = false;
                Toast.makeText(getContext(), R.string.feedback_send_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
