/*
 * Drives a pair of digg and bury text buttons for one SpipeItem and sends item actions to the
 * server. A click reaches onDiggClicked through the two click listeners, and a new vote goes
 * through performAction. performAction changes the item's flags and counts, redraws through
 * updateButtons, and hands off to sendItemActionDetailed. That method records the action locally,
 * trims the platform list, and starts an ActionThread that reports back to handler. handleMsg then
 * passes each result to handleActionData, which shows share toasts, refreshes the user on expired
 * sessions, and confirms the action with counts from the reply.
 */
package com.ss.android.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.ItemActionRecorder;
import com.ss.android.newmedia.R;
import com.ss.android.newmedia.app.ToastHost;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.WebItem;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.PlatformItem;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the handler target: handler is a WeakHandler built around this object, so result
 * messages posted by ActionThread arrive in handleMsg.
 */
public class DiggBuryController implements WeakHandler.IHandler {

    protected final Context context;

    protected final ItemActionRecorder actionRecorder;

    /**
     * Set only by the four-argument constructor, and only when its context is an Activity; as a
     * WeakReference it does not keep that Activity reachable.
     */
    protected WeakReference<Activity> activityRef;

    protected TextView diggView;

    protected TextView buryView;

    protected SpipeItem item;

    protected long groupId;

    /**
     * Format strings that each take one integer count; the Done variants are used for whichever
     * vote the user already cast. Only the four-argument constructor loads them.
     */
    String diggFormat;
    String buryFormat;
    String diggDoneFormat;
    String buryDoneFormat;

    /**
     * When true, updateButtons still sets the selected state but leaves the enabled state of both
     * buttons unchanged.
     */
    protected boolean lockButtons;

    /**
     * Null after the two-argument constructor; every use in handleActionData checks for null
     * first.
     */
    protected AccountManager actionManager;

    /**
     * Set only when the four-argument constructor's context is a ToastHost; showHint falls back to
     * a plain toast when it is null.
     */
    protected ToastHost toastHost;
    protected final Handler handler;

    /**
     * Builds a controller with no views, formats, platform filter, toast host, Activity or account
     * manager. The button methods then draw nothing because both views are null, while the send
     * methods still work.
     */
    public DiggBuryController(Context context, ItemActionRecorder actionRecorder) {
        this.lockButtons = false;
        handler = new WeakHandler(this);
        diggClickListener = new DiggClickListener(this);
        buryClickListener = new BuryClickListener(this);
        this.context = context.getApplicationContext();
        this.actionRecorder = actionRecorder;
    }

    public DiggBuryController(Context context, ItemActionRecorder actionRecorder, TextView diggView, TextView buryView) {
        lockButtons = false;
        handler = new WeakHandler(this);
        diggClickListener = new DiggClickListener(this);
        buryClickListener = new BuryClickListener(this);
        // The instanceof tests run on the context as passed in; only the application context is
        // stored in the field below.
        if (context instanceof ToastHost) {
            toastHost = (ToastHost) context;
        } else {
            toastHost = null;
        }
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }
        this.actionManager = AccountManager.getInstance();
        this.actionRecorder = actionRecorder;
        this.diggView = diggView;
        this.buryView = buryView;
        item = null;
        // Either view may be null, but updateButtons draws only when both are present.
        if (diggView != null) {
            diggView.setOnClickListener(diggClickListener);
        }

        if (buryView != null) {
            buryView.setOnClickListener(buryClickListener);
        }

        diggFormat = context.getString(R.string.ss_action_digg_fmt);
        buryFormat = context.getString(R.string.ss_action_bury_fmt);
        diggDoneFormat = context.getString(R.string.ss_action_digg_done_fmt);
        buryDoneFormat = context.getString(R.string.ss_action_bury_done_fmt);
        // Only this constructor fills allowedPlatforms; after the two-argument one it stays null
        // and sendItemActionDetailed skips platform filtering.
        initFilter();
    }

    /**
     * Whitelist of platform names kept when sending; any other PlatformItem is removed from the
     * caller's list.
     */
    private void initFilter() {
        allowedPlatforms = new HashSet<String>();
        allowedPlatforms.add("sina_weibo");
    }

    /**
     * Sets the item the buttons act on and redraws them for it.
     */
    public void bindItem(SpipeItem item) {
        // A null item makes later redraws and clicks do nothing.
        this.item = item;
        refreshState();
    }

    /**
     * Always recomputes the count text as well as the button states.
     */
    protected void refreshState() {
        updateButtons(true);

    }

    /**
     * Does nothing unless an item is bound and both views exist. At most one button is marked
     * selected, digg first if both flags are set, and both buttons are disabled once either vote
     * exists. Example: mUserDigg false and mUserBury true give bury selected and both buttons
     * disabled.
     */
    protected void updateButtons(boolean updateCounts) {
        if (item != null) {
            if (diggView != null && buryView != null) {
                if (updateCounts) {
                    updateCounts();
                }

                // Cleared first so a selection left over from a previously bound item does not
                // remain.
                diggView.setSelected(false);
                buryView.setSelected(false);

                boolean allowAct = false;
                if (item.mUserDigg) {
                    allowAct = false;
                    diggView.setSelected(true);
                } else if (item.mUserBury) {
                    allowAct = false;
                    buryView.setSelected(true);
                } else {
                    allowAct = true;
                }

                if (!lockButtons) {
                    diggView.setEnabled(allowAct);
                    buryView.setEnabled(allowAct);
                }

            }
        }
    }

    /**
     * Uses the Done format only for the button that matches the user's vote and fills each format
     * with its count; for example, mDiggCount 12 fills the digg format with 12. Callers ensure
     * that item and both views are non-null.
     */
    protected void updateCounts() {
        String diggText = this.diggFormat;
        String buryText = this.buryFormat;
        if (item.mUserDigg) {
            diggText = this.diggDoneFormat;
        } else if (item.mUserBury) {
            buryText = this.buryDoneFormat;
        }
        diggView.setText(String.format(diggText, Integer.valueOf(item.mDiggCount)));
        buryView.setText(String.format(buryText, Integer.valueOf(item.mBuryCount)));
    }

    /**
     * Applies a vote locally before the server hears of it. It sets the matching user flag, adds
     * one to that count, calls onButtonChanged, logs an analytics event, redraws, then sends
     * action 1 for a digg or 2 for a bury, with groupId, recording on and flags 3. Example:
     * mDiggCount 5 and a digg give mUserDigg true, a count of 6 and both buttons disabled.
     */
    public void performAction(boolean actionDigg) {
        if (item != null) {
            int action = 1;
            if (actionDigg) {
                item.mUserDigg = true;
                item.mDiggCount++;
                onButtonChanged(this.diggView, true);
                MobClickCombiner.onEvent(context, "xiangping", "digg");
            } else {
                action = 2;
                item.mUserBury = true;
                item.mBuryCount++;
                onButtonChanged(this.buryView, false);
                MobClickCombiner.onEvent(context, "xiangping", "bury");
            }
            refreshState();
            sendItemActionFlags(action, item, groupId, null, true, 3);
        }
    }

    /**
     * Sends one action for a WebItem and does not track it. There is no local record, no result
     * handler and no platform list, and nothing happens when the action code has no name or the
     * network is down.
     */
    public static void sendActionOnce(Context context, WebItem item, int action) {
        if (item != null) {
            String actionString = AccountManager.getActionName(action);
            if(!StringUtils.isEmpty(actionString) && NetworkUtils.isNetworkAvailable(context)) {
                long actionTime = System.currentTimeMillis();
                ActionThread actionThread = new ActionThread(
                        context, null, actionString,
                        actionTime, item, 2);
                actionThread.start();
            }
        }
    }

    /**
     * When a repeat vote is attempted, this result is passed to updateButtons as its updateCounts
     * flag; the base always redraws the counts.
     */
    protected boolean canRepeatAction() {
        return true;
    }

    /**
     * Entry point for both click listeners: true for the digg button, false for bury. An existing
     * vote of either kind blocks a new one, so the buttons are redrawn and the hint for the
     * existing vote is shown, whichever button was pressed. Only an item with no vote reaches
     * performAction.
     */
    public void onDiggClicked(boolean isDigg) {
        if (item != null) {
            if (item.mUserDigg) {
                updateButtons(canRepeatAction());
                showHint(true);
            } else if (item.mUserBury) {
                updateButtons(canRepeatAction());
                showHint(false);
            } else {
                performAction(isDigg);
            }
        }
    }

    /**
     * Uses the ToastHost when the constructor's context was one; otherwise it shows a toast on the
     * application context.
     */
    protected void showHint(boolean isDigg) {
        int hintId;
        if (isDigg) {
            hintId = R.string.ss_hint_digg;
        } else {
            hintId = R.string.ss_hint_bury;
        }
        if (toastHost != null) {
            toastHost.showToast(0, hintId);
        } else {
            UIUtils.displayToastWithIcon(context, 0, hintId);
        }
    }

    /**
     * Hook called by performAction with the tapped view, which may be null, right after the counts
     * change; the base does nothing.
     */
    protected void onButtonChanged(TextView text, boolean isDigg) {
    }

    /**
     * Created in both constructors, but only the four-argument one attaches them to the views.
     */
    protected final View.OnClickListener diggClickListener;
    protected final View.OnClickListener buryClickListener;

    /**
     * The overloads below all lead into sendItemActionDetailed. Unless a value is given, groupId
     * defaults to 0, platforms to null, record to true and flags to 1.
     */
    public void sendItemActionWithText(int action, SpipeItem item, String text) {
        sendItemActionDetailed(action, item, 0, null, true, 1, text, null);
    }

    public void sendItemAction(int action, SpipeItem item) {
        sendItemActionWithList(action, item, 0, null);
    }

    public void sendCommentAction(int action, SpipeItem item, CommentItem comment){
        sendItemActionDetailed(action, item, 0, null, true, 1, "", comment);
    }

    public void sendItemActionWithList(int action, SpipeItem item, long groupId, List<PlatformItem> platforms) {
        sendItemActionFlags(action, item, groupId, platforms, true, 1);
    }

    public void sendItemActionFlags(int action, SpipeItem item, long groupId, List<PlatformItem> platforms, boolean record, int flags) {
        sendItemActionDetailed(action, item, groupId, platforms, record, flags, "", null);
    }

    /**
     * Needs an action code that maps to a name and a non-null item; otherwise nothing happens. One
     * time value is shared by the local record and the server request. The network check comes
     * after recording, so an action taken offline is still saved locally but never sent.
     */
    public void sendItemActionDetailed(int action,  SpipeItem item, long groupId, List<PlatformItem> platforms, boolean record, int flags, String source,
                                       CommentItem comment) {
        String actionString = AccountManager.getActionName(action);
        if (!StringUtils.isEmpty(actionString) && item != null) {

            long actionTime = System.currentTimeMillis();
            if (actionRecorder != null && record) {
                actionRecorder.saveItemAction(action, actionTime, item);
            }
            // Filters the caller's list in place through the iterator, so the passed list loses
            // every platform that is not whitelisted; a null or empty list, or a null whitelist,
            // leaves it untouched.
            if(platforms != null && platforms.size() > 0 && allowedPlatforms != null) {
                Iterator<PlatformItem> it = platforms.iterator();
                PlatformItem platform;
                while(it.hasNext()) {
                    platform = it.next();
                    if(!allowedPlatforms.contains(platform.name)) {
                        it.remove();
                    }
                }
            }
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The thread posts its result to handler, so it is handled in handleMsg.
                ActionThread actionThread = new ActionThread(context, handler, actionString, actionTime, item, groupId, platforms, flags, comment);
                actionThread.setSource(source);
                actionThread.start();
            }
        }
    }

    public void sendItemsAction(int action, List<? extends SpipeItem> items) {
        sendItemsActionWithList(action, items, null);
    }

    /**
     * Names of platforms let through by sendItemActionDetailed; null turns filtering off.
     */
    HashSet<String> allowedPlatforms;

    /**
     * Batch form: all items share one time value and each item is recorded separately, then one
     * ActionThread carries the whole list. No allowedPlatforms filtering happens here, and a null
     * or empty list does nothing.
     */
    public void sendItemsActionWithList(int action, List<? extends SpipeItem> items, List<PlatformItem> platforms) {
        String actionString = AccountManager.getActionName(action);
        if (!StringUtils.isEmpty(actionString) && items != null && !items.isEmpty()) {
            long actionTime = System.currentTimeMillis();
            int size = items.size();
            int i = 0;
            // The recorder check is part of the loop condition, so without a recorder nothing is
            // recorded.
            while (i < size && actionRecorder != null) {
                actionRecorder.saveItemAction(action, actionTime, (SpipeItem) items.get(i));
                i++;
            }
            if (NetworkUtils.isNetworkAvailable(context)) {
                new ActionThread(context, handler, actionString, actionTime, items, platforms).start();
            }
        }
    }

    /**
     * Message 1005 is a success and 1006 a failure for one ActionData; 1033 carries an ActionBatch
     * whose entries each mark their own outcome. Any other code, or an obj of the wrong type, is
     * ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        boolean success;
        ActionData data =null;
        switch (msg.what) {
            case 1005:
                success = true;
                if (msg.obj instanceof ActionData) {
                    data = (ActionData) msg.obj;
                    handleActionData(success, data);
                }

                break;
            case 1006:
                success = false;
                if (msg.obj instanceof ActionData) {
                    data = (ActionData) msg.obj;
                    handleActionData(success, data);
                }
                break;
            case 1033:
                if(msg.obj instanceof ActionBatch){
                    ActionBatch batch = (ActionBatch) msg.obj;
                    int size = batch.actions.size();
                    for(int i=0;i<size;i++) {
                        data = batch.actions.get(i);
                        // Inside a batch, each action counts as a success when its position equals
                        // 1005.
                        handleActionData(data.position == 1005, data);
                    }
                }
                break;

        }


    }



    /**
     * Acts only on successful results that carry an item and map to a positive action type; this
     * method drops failed results. Platform feedback and session handling come first, then the
     * recorder is told whether the action holds and whether the counts changed.
     */
    protected void handleActionData(boolean success, ActionData data) {

        if (data != null) {

            if (data.item != null) {
                if (success) {
                    int actionType = AccountManager.getActionType(data.tag);

                    if (actionType > 0) {
                        SpipeItem item = data.item;
                        boolean shouldRefreshUser = false;
                        // Platform feedback runs only when the result lists target platforms.
                        if(data.items != null && !data.items.isEmpty()) {
                            if(data.isEnabled) {
                                Set<String> pre = new HashSet<>();
                                // data.url is treated as a comma-separated list of platform names,
                                // and those names are left out of the success toast. Split with
                                // limit -1 keeps empty fields, so "a,,b" gives a, an empty name
                                // and b.
                                if(!StringUtils.isEmpty(data.url)) {
                                    try {
                                        String[] vals = data.url.split(",", -1);
                                        if (vals != null) {
                                            pre.addAll(Arrays.asList(vals));
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Expired platforms go to the account manager only while the
                                    // Activity is still referenced and is an ActiveComponent that
                                    // reports isActive.
                                    if(item != null && actionManager != null && activityRef != null && activityRef.get() != null && (activityRef.get() instanceof com.bytedance.ies.uikit.base.ActiveComponent) && ((com.bytedance.ies.uikit.base.ActiveComponent)activityRef.get()).isActive()) {
                                        actionManager.handlePlatformExpired(data.url, activityRef.get());
                                    }
                                    shouldRefreshUser = true;
                                }
                                // Joins the display names of platforms not in the set, with the
                                // delimiter string between them. Example: platforms A, B and C
                                // with B in the set give A, the delimiter, then C, which are
                                // formatted into the success pattern. If every platform is in the
                                // set, the pattern receives an empty string.
                                StringBuffer text = new StringBuffer();
                                boolean first = true;
                                for(PlatformItem platform : data.items) {
                                    if(!pre.contains(platform.name)) {
                                        if(!first) {
                                            text.append(context.getString(R.string.ss_send_success_delimiter));
                                        } else {
                                            first = false;
                                        }
                                        text.append(context.getString(platform.displayName));
                                    }
                                }
                                String tip = String.format(context.getString(R.string.ss_send_success_pattern), text);
                                UIUtils.displayToast(context, R.drawable.doneicon_popup_textpage, tip);
                            }
                            else if(data.count == 105) {
                                // Count 105 only requests a user refresh. Count 108 also passes a
                                // non-empty url to the account manager while the Activity is
                                // active.
                                shouldRefreshUser = true;

                            } else if(data.count == 108) {
                                if(item != null && actionManager != null && activityRef != null && activityRef.get() != null && !StringUtils.isEmpty(data.url) && (activityRef.get() instanceof com.bytedance.ies.uikit.base.ActiveComponent) && ((com.bytedance.ies.uikit.base.ActiveComponent)activityRef.get()).isActive()) {
                                    actionManager.handlePlatformExpired(data.url, activityRef.get());
                                }
                                shouldRefreshUser = true;
                            }
                            // The refresh runs at most once per result, after every branch above
                            // has decided.
                            if(shouldRefreshUser && actionManager != null) {
                                actionManager.refreshUserInfo(context);
                            }

                        }

                        // With a recorder, a result whose isSuccess is false is confirmed as not
                        // updated. Without a recorder, the else branch runs even then and changes
                        // only the item's counts.
                        if (actionRecorder != null && !data.isSuccess) {
                            actionRecorder.confirmItemAction(actionType, data.id, item, false);
                        } else {
                            // Server counts can only raise the local ones: digg takes sourceType,
                            // bury takes sourceId and like takes resultCode, each when it is
                            // non-negative and larger. Example: a local digg count of 6 with
                            // sourceType 4 stays 6 but still marks an update. The comment count is
                            // replaced outright by errorCode, and a non-negative actionType only
                            // marks the update. A negative value skips its field.
                            boolean pubodUpdate = false;
                            if (data.sourceType >= 0) {
                                if (item.mDiggCount < data.sourceType) {
                                    item.mDiggCount = data.sourceType;
                                }
                                pubodUpdate = true;
                            }
                            if (data.sourceId >= 0) {
                                if (item.mBuryCount < data.sourceId) {
                                    item.mBuryCount = data.sourceId;
                                }
                                pubodUpdate = true;
                            }
                            if (data.resultCode >= 0) {
                                if (item.mLikeCount < data.resultCode) {
                                    item.mLikeCount = data.resultCode;
                                }
                                pubodUpdate = true;
                            }
                            if(data.actionType >= 0) {
                                pubodUpdate = true;
                            }
                            if(data.errorCode >= 0) {
                                item.mCommentCount = data.errorCode;
                                pubodUpdate = true;
                            }
                            if (actionRecorder != null) {
                                actionRecorder.confirmItemAction(actionType, data.id, item, pubodUpdate);
                            }
                        }
                    }
                }
            }

        }
    }
}
