package com.ss.android.essay.base.main;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the new-user source question ("where did you hear of us") on a background thread and,
 * when the server has one, shows it through PopupReminderManager.showSourceDialog on the handler's
 * thread. The answer goes back with SourceAnswerUploadThread.
 */
public class SourceDialogLoadThread extends Thread {
    final PopupReminderManager owner;
    final Handler handler;
    final Context context;
    final ViewGroup container;
    final LayoutInflater inflater;

    SourceDialogLoadThread(PopupReminderManager owner, Handler handler, Context context, ViewGroup container,
                           LayoutInflater inflater) {
        super("source-dialog-load");
        this.owner = owner;
        this.handler = handler;
        this.context = context;
        this.container = container;
        this.inflater = inflater;
    }

    @Override
    public void run() {
        try {
            String response = NetworkUtils.executeGet(8192, AccountManager.NEW_USER_SOURCE_URL);
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (!"success".equals(json.optString("message")) || data == null) {
                return;
            }
            final String question = data.optString("question");
            final Map<Integer, String> answers = parseAnswers(data.optJSONArray("answers"));
            if (question.length() == 0 || answers.isEmpty()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.showSourceDialog(context, container, inflater, answers, question);
                }
            });
        } catch (Throwable t) {
            // no question this time: the dialog is offered again at the next start
        }
    }

    /** The answers in server order, each {"id":n,"text":"..."}; entries without text are left out. */
    static Map<Integer, String> parseAnswers(JSONArray array) {
        Map<Integer, String> answers = new LinkedHashMap<Integer, String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString("text").length() > 0) {
                answers.put(item.optInt("id"), item.optString("text"));
            }
        }
        return answers;
    }
}
