/*
 * Drives FantasyLiveManager.postNewAnswer against a fake HostDelegate that answers each submit URL
 * with a protobuf response carrying a fixed errNo and keeps the body sent. The submit helper polls
 * the main looper until the Question is marked answered or its time runs out. Each test then
 * checks the request bytes, the AnswerResult passed to a FantasyView listener and the answered
 * flag. The listener is added before and removed after each test because the manager comes from
 * the shared getInstance.
 */
package com.alvabex.feature.fantasy.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.model.AnswerResult;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.pb.AnswerV1Submit;
import com.alvabex.feature.fantasy.widget.LayoutManagerFactory;
import com.google.protobuf.nano.MessageNano;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A chosen option goes to the quiz server as a submit request, and its outcome reaches the round's views. */
@RunWith(RobolectricTestRunner.class)
public class FantasyAnswerSubmitTest {

    /** The host side: answers every submit with the given error number and keeps what was sent. */
    static class Host implements HostDelegate {
        /**
         * The errNo put in every submit response; zero is the accepted case in these tests.
         */
        final int errNo;
        /**
         * Synchronized list and volatile field because postBytes runs on the submit thread while
         * the test thread reads them.
         */
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        volatile byte[] body;

        Host(int errNo) {
            this.errNo = errNo;
        }

        @Override
        public byte[] postBytes(String url, byte[] postData, Map<String, String> headers) {
            // Any other request gets an empty body and is not recorded, so urls counts submit
            // attempts only.
            if (!url.endsWith("/h/1/ans/submit/")) {
                return new byte[0];
            }
            urls.add(url);
            body = postData;
            AnswerV1Submit.answer_v1_submit_response response = new AnswerV1Submit.answer_v1_submit_response();
            response.errNo = errNo;
            response.errTips = errNo == 0 ? "ok" : "closed";
            // Serialized with MessageNano, the same encoding the test uses to parse the request
            // body back.
            return MessageNano.toByteArray(response);
        }

        @Override public byte[] requestBytes(String url, Map<String, String> headers) { return new byte[0]; }
        @Override public void onActivityCreated(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onEvent(String label, JSONObject jsonExtra) { }
        @Override public void onEventWithExtra(String tag, JSONObject resultObj, JSONObject creatorObj) { }
        @Override public void sendEventWithCode(String label, int code, JSONObject jsonExtra) { }
        @Override public int getVersionCode() { return 1; }
        @Override public int getAppId() { return 7; }
        /**
         * The first test expects this "42" back as the request's deviceId.
         */
        @Override public String getDeviceId() { return "42"; }
        @Override public String getUserId() { return "9"; }
        @Override public String getSessionId() { return "s"; }
        @Override public boolean downloadFile(String url, int maxFileSize, String dir, String fileName) { return false; }
        @Override public void showConfirmDialog(Context context, String title, String message, String okText, String cancelText, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel, boolean canceledOnBack) { }
        @Override public void setCookies(Map<String, String> cookies, boolean isMust) { }
        @Override public String getResourceString(int id, String name) { return ""; }
        @Override public ImageHandle createImageHandle(Context context) { return null; }
        @Override public long getServerTime() { return System.currentTimeMillis(); }
        @Override public LayoutManagerFactory.LayoutManagerProvider getDialogBuilder() { return null; }
        @Override public int getActivityId() { return 0; }
        @Override public void appendCommonParams(Map<String, String> params, boolean overwrite) { }
        @Override public long getCurrentUserId() { return 9; }
        @Override public long getCoinBalance() { return 0; }
        @Override public String getCoinText() { return ""; }
    }

    private final List<AnswerResult> results = new ArrayList<>();
    /**
     * FantasyViewAdapter gives default callbacks; only onOptionChanged is overridden, and each
     * AnswerResult it receives is kept in arrival order.
     */
    private final FantasyView view = new FantasyView.FantasyViewAdapter() {
        @Override
        public void onOptionChanged(AnswerResult answerResult) {
            results.add(answerResult);
        }
    };

    @Before
    public void listen() {
        FantasyLiveManager.getInstance().addListener(view);
    }

    @After
    public void stopListening() {
        FantasyLiveManager.getInstance().removeListener(view);
    }

    /** Submits the answer and waits for its outcome: up to 20 s for one that settles, 1 s for one that stays open. */
    private Question submit(Host host, long questionId, boolean settles) throws Exception {
        // Host is initialised again on every submit, so the second call in a test runs against its
        // own Host and error number.
        FantasyHost.init(RuntimeEnvironment.getApplication(), host, null);
        FantasyLiveManager manager = FantasyLiveManager.getInstance();
        // Activity 3 matches the question's activityId set below.
        manager.enterActivity(3);
        Question question = new Question();
        question.activityId = 3;
        question.questionId = questionId;
        QuestionOption chosen = new QuestionOption();
        chosen.optionId = 2;
        // A one-option list holding option 2, which the request should carry as
        // answers.options[0].
        question.optionList = new ArrayList<>(Collections.singletonList(chosen));
        manager.postNewAnswer(question);
        // The answer goes out on the submit thread; its outcome comes back to the main looper.
        for (int i = 0; i < (settles ? 2000 : 100) && !question.answered; i++) {
            Thread.sleep(10);
            // Each pass runs whatever has been posted to the main looper, which is where the
            // outcome arrives; the loop stops as soon as answered turns true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return question;
    }

    @Test
    public void theChosenOptionIsSubmittedAndTheAcceptedAnswerReachesTheViews() throws Exception {
        Host host = new Host(0);
        Question question = submit(host, 12, true);

        // Exactly one submit URL shows an accepted answer is sent once and not re-sent.
        assertEquals(1, host.urls.size());
        AnswerV1Submit.answer_v1_submit_request sent =
                MessageNano.mergeFrom(new AnswerV1Submit.answer_v1_submit_request(), host.body);
        assertEquals(12, sent.questionId);
        assertEquals(2, sent.answers.options[0].optionId);
        assertEquals("42", sent.deviceId);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).errorNo);
        assertTrue(question.answered);
    }

    @Test
    public void aRejectedAnswerWaitsForItsResendsExceptEarlyQuestions() throws Exception {
        // From question 10 on two resends are allowed, so a first failure is not reported yet.
        Question late = submit(new Host(5), 12, false);
        // With settles false the loop waits its full second, and in that time no result reached
        // the listener.
        assertTrue(results.isEmpty());
        assertFalse(late.answered);

        // Before question 10 there is no resend: the first failure settles the answer.
        Question early = submit(new Host(5), 4, true);
        assertEquals(1, results.size());
        assertEquals(5, results.get(0).errorNo);
        assertTrue(early.answered);
    }
}
