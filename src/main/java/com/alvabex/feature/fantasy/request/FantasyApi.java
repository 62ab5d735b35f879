/*
 * Builds client requests for the invite, share-for-life, win, treasure chest and task endpoints.
 * Each request goes to the inherited request or requestWithCallback together with an empty
 * response message and a result model. Most methods read the app ID and, where used, a numeric
 * device ID from the host delegate; without a delegate they send nothing and never call back.
 * invite also checks login and the stored relive text, and updates FantasyState while turning the
 * server result into ActionCallback success or failure.
 */
package com.alvabex.feature.fantasy.request;

import android.text.TextUtils;

import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.model.AnswerWinResponse;
import com.alvabex.feature.fantasy.model.CheckInviteResult;
import com.alvabex.feature.fantasy.model.InviteResult;
import com.alvabex.feature.fantasy.model.ShareAddLifeResponse;
import com.alvabex.feature.fantasy.model.TaskFinishResult;
import com.alvabex.feature.fantasy.model.TaskRefreshResult;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.TreasureChestResult;
import com.alvabex.feature.fantasy.model.TreasureInitResponse;
import com.alvabex.feature.fantasy.pb.AnswerV1Win;
import com.alvabex.feature.fantasy.pb.ClientV1CheckInvite;
import com.alvabex.feature.fantasy.pb.ClientV1Invite;
import com.alvabex.feature.fantasy.pb.ClientV1ShareAddLife;
import com.alvabex.feature.fantasy.pb.ClientV1Task;
import com.alvabex.feature.fantasy.pb.ClientV1TreasureChest;

public class FantasyApi extends BaseRequest {
    /**
     * Callback used by invite. onFailure does nothing by default, so callers can override only
     * onSuccess.
     */
    public abstract static class ActionCallback {
        public abstract void onSuccess();

        public void onFailure() {

        }
    }

    /**
     * 检查邀请码
     */
    public void checkInvite(String inviteCode) {
        // A null or empty code sends nothing.
        if (!TextUtils.isEmpty(inviteCode)) {
            ClientV1CheckInvite.client_v1_check_invite_request request = new ClientV1CheckInvite.client_v1_check_invite_request();
            request.invitationCode = inviteCode;

            HostDelegate hostDelegate = FantasyHost.getHostDelegate();
            // Without a delegate the request still goes out, just without appId and deviceId.
            if (hostDelegate != null) {
                request.appId = hostDelegate.getAppId();
                try {
                    // Long.valueOf throws on a null or non-numeric device ID. The throwable is
                    // dropped and deviceId keeps the request's default value.
                    request.deviceId = Long.valueOf(hostDelegate.getDeviceId());
                } catch (Throwable tr) {
                }
            }

            // Sent through request rather than requestWithCallback, so no caller is handed the
            // CheckInviteResult here.
            request("/h/1/cli/check_invite/", request,
                    new ClientV1CheckInvite.client_v1_check_invite_response(), new CheckInviteResult());
        }
    }

    public void invite(ActionCallback callback) {
        // Goes ahead when no host bridge is installed or isLoggedIn() returns true; otherwise
        // neither callback runs.
        if ((FantasyHost.getHostBridge() == null || FantasyHost.getHostBridge().isLoggedIn())) {
            // When relive text is already stored, no request is made and onSuccess runs at once.
            if (TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                ClientV1Invite.client_v1_invite_request request = new ClientV1Invite.client_v1_invite_request();

                HostDelegate hostDelegate = FantasyHost.getHostDelegate();
                if (hostDelegate != null) {
                    request.appId = hostDelegate.getAppId();
                    try {
                        request.deviceId = Long.valueOf(hostDelegate.getDeviceId());
                    } catch (Throwable tr) {
                    }
                }
                requestWithCallback("/h/1/cli/invite/", request,
                        new ClientV1Invite.client_v1_invite_response(), new InviteResult(), new ResultListener<InviteResult>() {
                            @Override
                            public void onResult(InviteResult ret) {
                                // The invite code is stored whenever errorCode is 0. onSuccess
                                // also needs filledNum > 0. With errorCode 0 and filledNum 0, or a
                                // nonzero errorCode, onFailure runs.
                                if (ret.errorCode == 0) {
                                    FantasyState.getInstance().setInviteCode(ret.invitationCode);
                                    if (ret.filledNum > 0) {
                                        //清空复活时间
                                        FantasyState.getInstance().clearReliveTime();
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                        return;
                                    }
                                }
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }

                            @Override
                            public void onEmpty() {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }

    /**
     * 分享复活&续命
     */
    public void shareAddLife(ResultListener<ShareAddLifeResponse> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            ClientV1ShareAddLife.client_v1_share_add_life_request request = new ClientV1ShareAddLife.client_v1_share_add_life_request();
            // playType 0, with no deviceId or sdkVersion. shareAddLifeSdk below hits the same path
            // with playType 2, sdkVersion "4" and a device ID.
            request.appId = FantasyHost.getHostDelegate().getAppId();
            request.playType = 0;
            requestWithCallback("/h/1/cli/share/addlife/", request,
                    new ClientV1ShareAddLife.client_v1_share_add_life_response(), new ShareAddLifeResponse(), callback);
        }
    }

    /**
     * 分享复活&续命（sdk）
     */
    public void shareAddLifeSdk(ResultListener<ShareAddLifeResponse> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            ClientV1ShareAddLife.client_v1_share_add_life_request request = new ClientV1ShareAddLife.client_v1_share_add_life_request();
            request.appId = FantasyHost.getHostDelegate().getAppId();
            request.playType = 2;
            request.sdkVersion = "4";
            try {
                // A parse failure is ignored, leaving deviceId at its default.
                request.deviceId = Long.valueOf(FantasyHost.getHostDelegate().getDeviceId());
            } catch (Exception ignored) {

            }
            requestWithCallback("/h/1/cli/share/addlife/", request,
                    new ClientV1ShareAddLife.client_v1_share_add_life_response(), new ShareAddLifeResponse(), callback);
        }
    }

    public void winAnswer(ResultListener<AnswerWinResponse> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            AnswerV1Win.answer_v1_win_request request = new AnswerV1Win.answer_v1_win_request();
            // The activity ID comes from FantasyState's task ID. teamId is set only when team info
            // is stored; otherwise it stays at the request default.
            request.activityId = FantasyState.getInstance().getTaskId();
            request.appId = FantasyHost.getHostDelegate().getAppId();
            request.sdkVersion = 51;
            TeamInfo teamInfo = FantasyState.getInstance().getTeamInfo();
            if (teamInfo != null) {
                request.teamId = teamInfo.teamId;
            }
            requestWithCallback("/h/1/ans/win/", request,
                    new AnswerV1Win.answer_v1_win_response(), new AnswerWinResponse(), callback);
        }
    }

    public void openTreasureChest(long qid, boolean netFail, final ResultListener<TreasureChestResult> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            ClientV1TreasureChest.client_v1_open_treasure_chest_request request = new ClientV1TreasureChest.client_v1_open_treasure_chest_request();
            request.appId = hostDelegate.getAppId();
            try {
                // Uses parseLong and prints the stack trace on failure, then sends the request
                // anyway with the default deviceId.
                request.deviceId = Long.parseLong(hostDelegate.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // gotCash and activityId both come from FantasyState at call time, through getTaskTime
            // and getTaskId.
            request.gotCash = FantasyState.getInstance().getTaskTime();
            request.activityId = FantasyState.getInstance().getTaskId();
            request.questionId = qid;
            request.netFail = netFail;

            requestWithCallback("/h/1/treasure/chest/open",
                    request, new ClientV1TreasureChest.client_v1_open_treasure_chest_response(), new TreasureChestResult(), callback);
        }
    }

    public void treasureInit(final ResultListener<TreasureInitResponse> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            ClientV1TreasureChest.client_v1_treasure_init_request request = new ClientV1TreasureChest.client_v1_treasure_init_request();
            request.appId = hostDelegate.getAppId();
            try {
                request.deviceId = Long.parseLong(hostDelegate.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestWithCallback("/h/1/treasure/init",
                    request, new ClientV1TreasureChest.client_v1_treasure_init_response(), new TreasureInitResponse(), callback);
        }
    }

    public void refreshTask(final ResultListener<TaskRefreshResult> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            ClientV1Task.client_v1_task_refresh_request request = new ClientV1Task.client_v1_task_refresh_request();
            request.appId = hostDelegate.getAppId();
            try {
                request.deviceId = Long.parseLong(hostDelegate.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestWithCallback("/h/1/treasure/task/refresh",
                    request, new ClientV1Task.client_v1_task_refresh_response(), new TaskRefreshResult(), callback);
        }
    }

    /**
     * Builds the same request as refreshTask and sends it to the same path.
     */
    public void refreshTaskStatus(final ResultListener<TaskRefreshResult> callback) {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            ClientV1Task.client_v1_task_refresh_request request = new ClientV1Task.client_v1_task_refresh_request();
            request.appId = hostDelegate.getAppId();
            try {
                request.deviceId = Long.parseLong(hostDelegate.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestWithCallback("/h/1/treasure/task/refresh",
                    request, new ClientV1Task.client_v1_task_refresh_response(), new TaskRefreshResult(), callback);
        }
    }

    public void finishTask(int taskId, String label, String subLabel, final ResultListener<TaskFinishResult> callback) {
        // There is no host delegate check and no appId or deviceId; only taskId and the two labels
        // are sent. This call therefore goes out even when the delegate-based calls would send
        // nothing.
        ClientV1Task.client_v1_task_finish_request request = new ClientV1Task.client_v1_task_finish_request();
        request.taskId = taskId;
        request.label = label;
        request.subLabel = subLabel;
        requestWithCallback("/h/1/treasure/task/addlife",
                request, new ClientV1Task.client_v1_task_finish_response(), new TaskFinishResult(), callback);
    }
}
