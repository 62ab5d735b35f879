/*
 * Decides when to show three bottom popups and shows them: a reminder to publish, a one-time
 * survey asking where the user came from, and a notice that live streaming is available. Each
 * should method checks stored flags and times in RegisteredAppData or AppData. Each show method
 * builds a PopupNotification and updates that state only when show succeeds, so a popup that fails
 * to show is offered again. The survey works in two steps: fetchSourceQuestions loads the
 * questions on a background thread and then posts showSourceDialog to the caller's handler.
 */
package com.ss.android.essay.base.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.ResponseUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.uikit.PopupNotification;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理 发表提醒、来源调查 和 直播提醒 弹窗
 */
public class RemindHelper {
    /**
     * Static hook read by the PatchProxy guard at the top of each method; when the guard reports a
     * patch, the patched body runs instead.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Returns true only when the user has never published, has opened the app at least twice, and
     * the last publish reminder is at least 30 days old.
     */
    public boolean shouldRemindPublish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4775, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4775, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean shouldRemind = false;
        RegisteredAppData registeredAppData = RegisteredAppData.onComplete();
        // 2592000000 ms is 30 × 86400000, thirty days, so a reminder recorded 29 days ago still
        // returns false.
        if (!registeredAppData.getHasPublish()
                && registeredAppData.getOpenTimes() >= 2
                && System.currentTimeMillis() - registeredAppData.getLastRemindTime() >= 2592000000L) {
            shouldRemind = true;
        }

        return shouldRemind;
    }

    /**
     * Shows the publish reminder at the bottom of the screen and hands a tap on its publish button
     * to the caller's listener.
     */
    public void showPublishRemind(final Activity activity, final View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{activity, listener}, this, patchRedirect, false, 4776, new Class[]{Activity.class, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, listener}, this, patchRedirect, false, 4776, new Class[]{Activity.class, View.OnClickListener.class}, Void.TYPE);
        } else if (null != activity && null != listener) {
            boolean success = PopupNotification.Builder.create(activity)
                    .setContentLayout(R.layout.remind_publish)
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                    .setFitMode(PopupNotification.FitSystemWindowMode.FIT_BOTTOM)
                    .setCancelable(true)
                    .putClickListener(R.id.publish, new PopupNotification.TargetClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public boolean onClick(View source, PopupNotification popup) {
                            if (PatchProxy.isSupport(new Object[]{source, popup}, this, patchRedirect, false, 4627, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)) {
                                return ((Boolean) PatchProxy.accessDispatch(new Object[]{source, popup}, this, patchRedirect, false, 4627, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)).booleanValue();
                            }
                            // The click is logged first and then passed on with the view that was
                            // tapped, so the caller can tell which button it came from.
                            EventTracker.getInstance().onEvent(activity, "submit_tips", "click");
                            listener.onClick(source);
                            return false;
                        }
                    })
                    .show();

            // The reminder time is stored only after a successful show, which restarts the 30-day
            // wait in shouldRemindPublish.
            if (success) {
                RegisteredAppData.onComplete().setLastRemindTime(System.currentTimeMillis());
                EventTracker.getInstance().onEvent(activity, "submit_tips", "show");
            }
        }

    }

    /**
     * Builds and shows the survey dialog, one tab per question. It does nothing if the activity
     * has been collected, and it must run on the UI thread because it inflates and changes views.
     */
    private void showSourceDialog(WeakReference<Activity> activityRef, Map<Integer, String> questions, String title) {
        if (PatchProxy.isSupport(new Object[]{activityRef, questions, title}, this, patchRedirect, false, 4777, new Class[]{WeakReference.class, Map.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activityRef, questions, title}, this, patchRedirect, false, 4777, new Class[]{WeakReference.class, Map.class, String.class}, Void.TYPE);
            return;
        }
        // A null reference and a cleared reference are handled the same way: nothing is shown.
        final Activity activity = null != activityRef ? activityRef.get() : null;
        if (activity != null) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The decor view is passed only to get layout params; with attach set to false the
            // popup adds the view itself.
            final View dialogView = inflater.inflate(R.layout.dialog_source, decorView, false);
            // A clickable root consumes touches inside the dialog, so they do not reach the views
            // behind it.
            dialogView.setClickable(true);
            final View closeView = dialogView.findViewById(R.id.iv_close);
            TextView titleTV = (TextView) dialogView.findViewById(R.id.tv_title);
            titleTV.setText(title);
            final LinearLayout tabsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_tabs);
            final RelativeLayout sourceTab = (RelativeLayout) dialogView.findViewById(R.id.rl_source_tab);
            final RelativeLayout thanksTab = (RelativeLayout) dialogView.findViewById(R.id.rl_source_thanks);
            PopupNotification.Builder builder = PopupNotification.Builder.create(activity)
                    .setContentView(dialogView)
                    .setDismissInterceptor(new PopupNotification.DismissInterceptor() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public boolean intercept(PopupNotification popupNotification) {
                            if (PatchProxy.isSupport(new Object[]{popupNotification}, this, patchRedirect, false, 4706, new Class[]{PopupNotification.class}, Boolean.TYPE)) {
                                return ((Boolean) PatchProxy.accessDispatch(new Object[]{popupNotification}, this, patchRedirect, false, 4706, new Class[]{PopupNotification.class}, Boolean.TYPE)).booleanValue();
                            }
                            // A dismiss request is turned into a tap on the close view, so it uses
                            // the same fade and cancel event as closing by hand.
                            closeView.performClick();
                            return true;
                        }

                    })
                    .putClickListener(closeView, new PopupNotification.TargetClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public boolean onClick(View view, final PopupNotification popupNotification) {
                            if (PatchProxy.isSupport(new Object[]{view, popupNotification}, this, patchRedirect, false, 4705, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)) {
                                return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, popupNotification}, this, patchRedirect, false, 4705, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)).booleanValue();
                            }
                            // The 250 ms fade matches the 250 ms delay below, so the popup is
                            // dismissed just as the view becomes fully transparent.
                            ObjectAnimator.ofFloat(dialogView, View.ALPHA, 1f, 0f)
                                    .setDuration(250)
                                    .start();
                            dialogView.postDelayed(new Runnable() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4712, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4712, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    EventTracker.getInstance().onEvent(activity, "new_user_source", "cancel");
                                    popupNotification.canDismiss();
                                }
                            }, 250);
                            return true;
                        }
                    }).setInnerClickListener(new PopupNotification.InnerClickListener() {
                        @Override
                        public boolean onClick(View view, PopupNotification popup) {
                            // Returning true for inner clicks keeps taps on the rest of the dialog
                            // from reaching the popup's default handling.
                            return true;
                        }
                    });

            int index = 0;
            for (final Map.Entry<Integer, String> entry : questions.entrySet()) {
                // Positions start at 1 and follow the map's order, so the second question shown is
                // sent as position 2.
                final int position = ++index;
                TextView tabView = (TextView) inflater.inflate(R.layout.item_source_tab, tabsLayout, false);
                tabView.setText(entry.getValue());
                tabsLayout.addView(tabView);
                // Each tab sends its own answer id and position, then switches the dialog to the
                // thanks view and closes it.
                builder.putClickListener(tabView, new PopupNotification.TargetClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public boolean onClick(final View view, final PopupNotification popupNotification) {
                        if (PatchProxy.isSupport(new Object[]{view, popupNotification}, this, patchRedirect, false, 4622, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, popupNotification}, this, patchRedirect, false, 4622, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)).booleanValue();
                        }
                        EventTracker.getInstance().onEvent(activity, "new_user_source", "confirm");
                        // Without a network the answer is not sent, but the thanks animation and
                        // closing still happen.
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            new ThreadPlus() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4769, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4769, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    UrlBuilder builder = new UrlBuilder(AccountManager.URL_SOURCE_ANSWER);
                                    // The map key, which is the question's id from the server, is
                                    // sent as the answer.
                                    builder.addParam("answer", entry.getKey().intValue());
                                    builder.addParam("position", position);
                                    // A failed request is only printed; the dialog carries on as
                                    // if it had been sent.
                                    try {
                                        NetworkUtils.executeGet(1024, builder.build());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator hide2TabsAni = ObjectAnimator.ofFloat(sourceTab, "alpha", 1f, 0f).setDuration(250);
                        ObjectAnimator show2ThanksAni = ObjectAnimator.ofFloat(thanksTab, "alpha", 0f, 1f).setDuration(250);
                        ObjectAnimator dismissAni = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(250);
                        // The tabs fade out and the thanks view fades in together over 250 ms; the
                        // tapped view starts fading only after the 1500 ms delay, so it is gone at
                        // about 1750 ms.
                        set.play(dismissAni).after(1500).after(show2ThanksAni).after(hide2TabsAni);
                        set.start();
                        // The popup is released at 2250 ms, after the tapped view has finished
                        // fading.
                        view.postDelayed(new Runnable() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4753, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4753, new Class[0], Void.TYPE);
                                } else {
                                    popupNotification.canDismiss();
                                }
                            }
                        }, 2250);
                        // The close view and every tab are disabled, so after the first answer no
                        // second answer or cancel can be sent.
                        closeView.setEnabled(false);
                        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                            View childView = tabsLayout.getChildAt(i);
                            if (null != childView) {
                                childView.setEnabled(false);
                            }
                        }
                        return true;
                    }
                });
            }

            // Once shown, the survey is marked as shown, so shouldShowSource returns false from
            // then on.
            boolean success = builder.show();
            if (success) {
                RegisteredAppData.onComplete().setHasShowSource(true);
                EventTracker.getInstance().onEvent(activity, "new_user_source", "show");
            }
        }
    }

    /**
     * Returns true while the survey has never been shown and more than one day (86400000 ms) has
     * passed since the app was first opened.
     */
    public boolean shouldShowSource() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4778, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4778, new Class[0], Boolean.TYPE)).booleanValue();
        }
        RegisteredAppData appData = RegisteredAppData.onComplete();
        boolean shouldShow = !appData.getHasShowSource()
                && System.currentTimeMillis() - appData.getFirstOpenTime() > 86400000;
        return shouldShow;
    }

    /**
     * Loads the survey questions on a background thread and posts showSourceDialog to the given
     * handler. The handler must be bound to the UI thread, because the dialog is built inside the
     * posted runnable.
     */
    public void fetchSourceQuestions(Activity activity, Handler handler) {
        if (PatchProxy.isSupport(new Object[]{activity, handler}, this, patchRedirect, false, 4779, new Class[]{Activity.class, Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, handler}, this, patchRedirect, false, 4779, new Class[]{Activity.class, Handler.class}, Void.TYPE);
            return;
        }
        if (null != activity && null != handler) {
            // The background thread holds only weak references, so a slow request does not keep
            // the activity or the handler alive; either one may be gone by the time the response
            // arrives.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            final WeakReference<Handler> handlerRef = new WeakReference<>(handler);
            // Without a network nothing happens and no flag changes, so a later call tries again.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                new ThreadPlus() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4710, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4710, new Class[0], Void.TYPE);
                            return;
                        }
                        try {
                            String respString = NetworkUtils.executeGet(1024, AccountManager.URL_SOURCE_QUESTIONS);
                            // A null or empty response is ignored and the survey stays pending.
                            if (null != respString && respString.length() != 0) {
                                JSONObject resp = new JSONObject(respString);
                                if (ResponseUtils.isSuccess(resp)) {
                                    JSONObject data = resp.optJSONObject("data");
                                    JSONArray questions = null == data ? null : data.optJSONArray("questions");
                                    if (questions != null) {
                                        // LinkedHashMap keeps the server's order, which sets both
                                        // the order of the tabs and the positions they send.
                                        final Map<Integer, String> questionMap = new LinkedHashMap<>();
                                        for (int i = 0; i < questions.length(); i++) {
                                            JSONObject questionJSON = questions.optJSONObject(i);
                                            if (null != questionJSON) {
                                                // A question without an id is stored under -1, and a
                                                // repeated id replaces the earlier text while
                                                // keeping its first place in the order.
                                                questionMap.put(questionJSON.optInt("id", -1), questionJSON.optString("text"));
                                            }
                                        }
                                        final String title = null == data ? "" : data.optString("title");
                                        // If the handler has been collected, the questions are
                                        // dropped and the survey stays pending.
                                        Handler h = handlerRef.get();
                                        if (null != h) {
                                            h.post(new Runnable() {
                                                public static ChangeQuickRedirect patchRedirect;

                                                @Override
                                                public void run() {
                                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4758, new Class[0], Void.TYPE)) {
                                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4758, new Class[0], Void.TYPE);
                                                    } else {
                                                        showSourceDialog(activityRef, questionMap, title);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // A successful response with no questions array marks the
                                        // survey as shown, so it is never fetched again.
                                        RegisteredAppData.onComplete().setHasShowSource(true);
                                    }
                                }

                            }

                        } catch (Exception e) {
                            // A network or JSON error is only printed and leaves the survey
                            // pending.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * 是否应该提示视频开播
     */
    public boolean shouldRemindLive() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4780, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4780, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The checks run in order and stop at the first false: the remind flag, login, live
        // authority, then the media library and the live plugin being loaded.
        return AppData.inst().ifNeedRemindLive()
                && AccountManager.getInstance().isLogin()
                && AccountManager.getInstance().hasLiveAuthority()
                && PluginUtils.isMediaLibSoLoaded()
                && PluginUtils.isLivePluginLoaded();
    }

    /**
     * Shows the live notice and sends a tap on either its publish button or its text to the
     * caller's listener.
     */
    public void showLiveRemind(final Activity activity, final View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{activity, listener}, this, patchRedirect, false, 4781, new Class[]{Activity.class, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, listener}, this, patchRedirect, false, 4781, new Class[]{Activity.class, View.OnClickListener.class}, Void.TYPE);
            return;
        }
        if (null != activity && null != listener) {
            // One listener serves both targets, so both log the same click event and forward the
            // tapped view.
            PopupNotification.TargetClickListener targetClickListener = new PopupNotification.TargetClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public boolean onClick(View source, PopupNotification popup) {
                    if (PatchProxy.isSupport(new Object[]{source, popup}, this, patchRedirect, false, 4621, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{source, popup}, this, patchRedirect, false, 4621, new Class[]{View.class, PopupNotification.class}, Boolean.TYPE)).booleanValue();
                    }
                    EventTracker.getInstance().onEvent(activity, "live_authority_notice", "click");
                    listener.onClick(source);
                    return false;
                }
            };
            boolean success = PopupNotification.Builder.create(activity)
                    .setContentLayout(R.layout.popup_remind_live)
                    .putClickListener(R.id.publish, targetClickListener)
                    .putClickListener(R.id.tv_remind, targetClickListener)
                    .setFitMode(PopupNotification.FitSystemWindowMode.FIT_BOTTOM)
                    .setCancelable(true)
                    .show();
            // Clearing the flag after a successful show makes shouldRemindLive return false from
            // then on; a failed show leaves it set.
            if (success) {
                AppData.inst().setNeedRemindLive(false);
                EventTracker.getInstance().onEvent(activity, "live_authority_notice", "show");
            }
        }

    }
}
