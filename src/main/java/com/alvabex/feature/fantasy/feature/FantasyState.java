/*
 * Keeps the state of one quiz round in a single lazily created instance. The round's index data
 * (taskInfo) supplies the user, live, heartbeat and config values, and each getter falls back to a
 * default when a part is missing. Alongside it sit the current question, the chosen option, the
 * team and many screen flags. Status predicates classify the heartbeat's currentActivityStatus
 * code, and higher-level checks are built from them. Invite and relive-share data goes through an
 * InviteStatusStore created with the instance, while bonus time lives in the separate
 * ReliveTimeCache singleton, which release() does not clear.
 */
package com.alvabex.feature.fantasy.feature;

import com.alvabex.feature.fantasy.FantasyClipboardHandler;

import android.text.TextUtils;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.model.ActivityBrief;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.model.AnswerIndexData;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.model.HeartBeatInfo;
import com.alvabex.feature.fantasy.model.LiveInfo;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.TextPair;
import com.alvabex.feature.fantasy.model.TreasureInitResponse;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.request.EventManager;
import com.alvabex.feature.fantasy.utils.InviteStatusStore;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.TimeFormatter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FantasyState {

  /**
   * Holds the questions seen so far, keyed by questionId. addQuestion keeps the first object
   * stored for an id and ignores later ones with the same id.
   */
  private final Map<Long, Question2> questionMap = new HashMap<>();
  /**
   * Marked volatile so that the double-checked locking in getInstance hands other threads a fully
   * constructed object.
   */
  private static volatile FantasyState instance = null;
  public long questionId;
  private AnswerIndexData taskInfo;
  private Question2 question2;
  private Question question;
  private QuestionOption chosenOption;
  private TeamInfo teamInfo;
  private FantasyClipboardHandler.ParsedCode invitation;
  private TextPair textPair;
  private long startTimeMs;
  private long endTimeMs;
  private boolean notified;
  private boolean ready;
  private boolean answerStarted;
  private CeremonyInfo ceremonyInfo;
  private InviteStatusStore inviteStatus;
  private boolean countdownStarted;
  /**
   * Stays -1 until setTargetActivityId is called; nothing in this class reads it except its
   * getter.
   */
  private long targetActivityId = -1;
  private boolean canShare = true;
  private boolean forcePopup = false;
  private boolean pendingPopup = false;
  private long extraTimeMs = 0;
  private long reviveDelayMs = 0;
  private boolean reliveReady;
  private boolean inTransition = false;
  private boolean shareShown;
  private boolean showingDialog;
  private boolean hasChest = false;
  private boolean dataLoaded = false;
  private boolean inviteLoaded = false;
  public boolean publicFlag = false;
  public boolean globalFlag = false;

  /**
   * The unsynchronized first check skips the lock once the instance exists. The second check
   * inside the lock stops two threads that both saw null from each building an instance.
   */
  public static FantasyState getInstance() {
    if (instance == null) {
      synchronized (FantasyState.class) {
        if (instance == null) {
          instance = new FantasyState();
        }
      }
    }
    return instance;
  }

  /**
   * Saves the invite store before dropping the instance, so the next getInstance call builds fresh
   * round fields with a new store. Call this only after getInstance has created an instance,
   * because it reads instance.inviteStatus directly.
   */
  public static void release() {
    if (instance.inviteStatus != null) {
      instance.inviteStatus.saveStatus();
    }
    instance = null;
  }

  private FantasyState() {
    inviteStatus = new InviteStatusStore();
  }

  public AnswerIndexData getTaskInfo() {
    return taskInfo;
  }

  public void setTaskInfo(AnswerIndexData taskInfo) {
    this.taskInfo = taskInfo;
  }

  /**
   * Returns -1 when there is no taskInfo. addTaskTime uses this id as its map key, so any time
   * added before setTaskInfo is filed under -1.
   */
  public long getTaskId() {
    return taskInfo == null ? -1 : taskInfo.activityId;
  }

  public UserInfo2 getUserInfo() {
    return taskInfo == null ? null : taskInfo.currentUser;
  }

  public long getTaskCoins() {
    return taskInfo == null ? 0 : taskInfo.signCounter;
  }

  /**
   * Writes into the current taskInfo object. It does nothing until setTaskInfo has supplied one,
   * and the value is lost when taskInfo is replaced. The same holds for setLiveInfo and
   * setHeartBeat.
   */
  public void setTaskCoins(long coins) {
    if (taskInfo != null)
      taskInfo.signCounter = coins;
  }

  public LiveInfo getLiveInfo() {
    return taskInfo == null ? null : taskInfo.liveInfo;
  }

  public void setLiveInfo(LiveInfo liveInfo) {
    if (taskInfo != null)
      taskInfo.liveInfo = liveInfo;
  }

  public TextPair getTextPair() {
    return textPair;
  }

  public void setTextPair(TextPair textPair) {
    this.textPair = textPair;
  }

  /**
   * Returns 0 when taskInfo or its heartbeat is missing, which here looks the same as a real
   * status 0. The isState* predicates below test for the heartbeat themselves and return false in
   * that case.
   */
  public int getActivityStatus() {
    return taskInfo == null || taskInfo.heartBeat == null ? 0 : taskInfo.heartBeat.currentActivityStatus;
  }

  public ActivityInfo getActivityConfig() {
    return taskInfo == null ? null : taskInfo.activityConfig;
  }

  public ActivityInfo getNextActivityConfig() {
    return taskInfo == null ? null : taskInfo.nextActivityConfig;
  }

  public void setHeartBeat(HeartBeatInfo heartBeat) {
    if (taskInfo != null)
      taskInfo.heartBeat = heartBeat;
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public void setAuthValue(int authValue) {
    if (taskInfo != null && taskInfo.auth != null) {
      taskInfo.auth.answerStatus = authValue;
    }
  }

  /**
   * Defaults to 1 without auth data, so isSingleMode and isModeOne are true before any data
   * arrives. getWatchStatus reads the same field but defaults to 0.
   */
  public int getAuthValue() {
    return (taskInfo != null && taskInfo.auth != null) ? taskInfo.auth.answerStatus : 1;
  }

  // True when the recorded relive share time falls on the current day (or a later one)
  public boolean isLoggedIn() {
    boolean result = false;
    long time = inviteStatus.getReliveShareTime();
    // A stored time of 0 or less means nothing was recorded, so the result stays false.
    if (time > 0) {
      Calendar before = Calendar.getInstance();
      before.setTimeInMillis(time);
      int beforeYear = before.get(Calendar.YEAR);
      int beforeDay = before.get(Calendar.DAY_OF_YEAR);
      Calendar now = Calendar.getInstance();
      now.setTimeInMillis(System.currentTimeMillis());
      int nowYear = now.get(Calendar.YEAR);
      int nowDay = now.get(Calendar.DAY_OF_YEAR);
      // Compares year and day-of-year in the default time zone. A time recorded at 23:00 yesterday
      // gives false, any time today gives true, and a time in a later year also gives true.
      result = nowYear < beforeYear || nowYear == beforeYear && nowDay <= beforeDay;
    }
    return result;
  }

  /**
   * ReliveTaskView.show2 calls this, so isLoggedIn turns true for the rest of the day once the
   * relive panel has been shown.
   */
  public void recordReliveTime() {
    inviteStatus.setReliveShareTime(System.currentTimeMillis());
  }

  public boolean hasUsedInvite() {
    return inviteStatus.hasUsedInvite();
  }

  /**
   * Delegates to the store's markInviteUsed, which is the flag hasUsedInvite reads.
   */
  public void clearReliveTime() {
    inviteStatus.markInviteUsed();
  }

  /**
   * Formats the stored invite code; hasInviteCode tests this result for emptiness.
   */
  public String getReliveText() {
    return TimeFormatter.format(inviteStatus.getInviteCode());
  }

  public void setInviteCode(String code) {
    inviteStatus.setInviteCode(code);
  }

  public void setCeremonyInfo(CeremonyInfo ceremonyInfo) {
    this.ceremonyInfo = ceremonyInfo;
  }

  public CeremonyInfo getCeremonyInfo() {
    return ceremonyInfo;
  }

  public long getStartTimeMs() {
    return startTimeMs;
  }

  public void setStartTimeMs(long startTimeMs) {
    this.startTimeMs = startTimeMs;
  }

  public long getEndTimeMs() {
    return endTimeMs;
  }

  public void setEndTimeMs(long endTimeMs) {
    this.endTimeMs = endTimeMs;
  }

  public boolean isNotified() {
    return notified;
  }

  public void setNotified(boolean notified) {
    this.notified = notified;
  }

  public QuestionOption getChosenOption() {
    return chosenOption;
  }

  public void setChosenOption(QuestionOption chosenOption) {
    this.chosenOption = chosenOption;
  }

  public Question getQuestion() {
    return question;
  }

  public void setQuestion(Question question) {
    this.question = question;
  }

  public Question2 getQuestion2() {
    return question2;
  }

  public void setInvitation(FantasyClipboardHandler.ParsedCode invitation) {
    this.invitation = invitation;
  }

  /**
   * Hands out the pending invitation only once. The field is cleared, so a second call returns
   * null until setInvitation stores another.
   */
  public FantasyClipboardHandler.ParsedCode takeInvitation() {
    FantasyClipboardHandler.ParsedCode tmp = invitation;
    invitation = null;
    return tmp;
  }

  public void setQuestion2(Question2 question2) {
    this.question2 = question2;
  }

  /**
   * Both a missing host delegate and a negative balance read as 0.
   */
  public long getCoinBalance() {
    return FantasyHost.getHostDelegate() == null || FantasyHost.getHostDelegate().getCoinBalance() < 0
        ? 0 : FantasyHost.getHostDelegate().getCoinBalance();
  }

  public String getCoinText() {
    return FantasyHost.getHostDelegate() == null ? "" : FantasyHost.getHostDelegate().getCoinText();
  }

  public boolean isSingleMode() {
    return getAuthValue() == 1;
  }

  /**
   * Returns false unless question2, question and chosenOption are all set. Before the lookup it
   * also writes the chosen option id into the shared answer event. The option is matched by
   * optionId against question.optionList, skipping null entries, and the matched entry's right
   * flag is returned. An id not found in the list gives false.
   */
  public boolean isCurrentTaskDone() {
    if (question2 != null && chosenOption != null && question != null) {
      EventManager.getInstance().getAnswerEvent().localOid = chosenOption.optionId;
      for (QuestionOption option: question.optionList) {
        if (option == null) {
          continue;
        }
        if (chosenOption.optionId == option.optionId) {
          return option.right;
        }
      }
      return false;
    }
    return false;
  }

  public long getTargetActivityId() {
    return targetActivityId;
  }

  public void setTargetActivityId(long targetActivityId) {
    this.targetActivityId = targetActivityId;
  }

  public void setAnswerStarted(boolean value) {
    answerStarted = value;
  }

  public boolean isAnswerStarted() {
    return answerStarted;
  }

  public void setCountdownStarted(boolean value) {
    countdownStarted = value;
  }

  public boolean isCountdownStarted() {
    return countdownStarted;
  }

  public boolean isShareShown() {
    return shareShown;
  }

  public void setShareShown(boolean shareShown) {
    this.shareShown = shareShown;
  }

  public void setQuestionId(long questionId) {
    this.questionId = questionId;
  }

  public long getQuestionId() {
    return questionId;
  }

  /**
   * A team in STATUS_FINISHED supplies the id. Otherwise the id comes from the current user's
   * teamId, and it is 0 when neither exists; a team in any other status is ignored.
   */
  public long getTeamId() {
    return teamInfo != null && teamInfo.status == TeamInfo.STATUS_FINISHED ?
        teamInfo.teamId : taskInfo != null && taskInfo.currentUser != null ? taskInfo.currentUser.teamId : 0;
  }

  public TeamInfo getTeamInfo() {
    return teamInfo;
  }

  public void setTeamInfo(TeamInfo teamInfo) {
    this.teamInfo = teamInfo;
  }

  /**
   * Adds time to ReliveTimeCache under the current task id, but only when the bonus-show setting
   * is positive and the activity config enables bonus; otherwise the call is dropped. For example,
   * adding 300 and then 200 for activity 42 leaves 500 under key 42. A positive amount is also
   * reported with question2's id when a question2 is set.
   */
  public void addTaskTime(long taskTime) {
    if (FantasySettings.getInstance().isBonusShow.isPositive() && getActivityConfig() != null && getActivityConfig().isBonusEnabled()) {
      HashMap<Long, Long> timeMap = ReliveTimeCache.getInstance().getTimeMap();
      if (timeMap.containsKey(getTaskId())) {
        timeMap.put(getTaskId(), timeMap.get(getTaskId()) + taskTime);
      } else {
        timeMap.put(getTaskId(), taskTime);
      }

      if (question2 != null && taskTime > 0) {
        MillionPoundStats.reportRedPocket(question2.questionId, taskTime);
      }
    }
  }

  /**
   * Uses the same gate as addTaskTime. If the setting or config turns off later, this returns 0
   * even though the map still holds the sum.
   */
  public long getTaskTime () {
    if (FantasySettings.getInstance().isBonusShow.isPositive() && getActivityConfig() != null && getActivityConfig().isBonusEnabled()) {
      HashMap<Long, Long> timeMap = ReliveTimeCache.getInstance().getTimeMap();
      return timeMap.containsKey(getTaskId()) ? timeMap.get(getTaskId()) : 0;
    }
    return 0;
  }

  public long getExtraTimeMs() {
    return extraTimeMs;
  }

  public void setExtraTimeMs(long extraTimeMs) {
    this.extraTimeMs = extraTimeMs;
  }

  /**
   * Requires a positive teamId as well as the finished status, so a finished team with id 0 has no
   * reward.
   */
  public boolean hasPendingReward() {
    return teamInfo != null && teamInfo.teamId > 0 && teamInfo.status == TeamInfo.STATUS_FINISHED;
  }

  /**
   * The predicates overlap by status code. Code 2 is both waiting and ready, 0 is both waiting and
   * not started, 3 and 4 are ready and running, 5 is only finished, and 6 is only ready. Each
   * predicate returns false without taskInfo or heartbeat.
   */
  public boolean isStateWaiting() {
    return taskInfo != null &&
        taskInfo.heartBeat != null &&
        (taskInfo.heartBeat.currentActivityStatus == 2
            || taskInfo.heartBeat.currentActivityStatus == 0);
  }

  public boolean isStateReady() {
    return taskInfo != null &&
        taskInfo.heartBeat != null &&
        (taskInfo.heartBeat.currentActivityStatus == 2
            || taskInfo.heartBeat.currentActivityStatus == 3
            || taskInfo.heartBeat.currentActivityStatus == 4
            || taskInfo.heartBeat.currentActivityStatus == 6);
  }

  public boolean isStateFinished() {
    return taskInfo != null &&
        taskInfo.heartBeat != null &&
        taskInfo.heartBeat.currentActivityStatus == 5;
  }

  public boolean isStateNotStarted() {
    return taskInfo != null &&
        taskInfo.heartBeat != null &&
        (taskInfo.heartBeat.currentActivityStatus == 0
            || taskInfo.heartBeat.currentActivityStatus == 1);
  }

  public boolean isStateRunning() {
    return taskInfo != null &&
        taskInfo.heartBeat != null &&
        (taskInfo.heartBeat.currentActivityStatus == 3
            || taskInfo.heartBeat.currentActivityStatus == 4);
  }

  /**
   * Goes through getInstance rather than this, which is the same object while the instance is
   * live. It is true for an auth value of 1 or 2, and so also when the default 1 applies.
   */
  public boolean isModeOne() {
    return FantasyState.getInstance().getAuthValue() == 1
        || FantasyState.getInstance().getAuthValue() == 2;
  }

  /**
   * Since && binds tighter than ||, the countdown test applies only to codes 0 and 1; codes 2, 3,
   * 4 and 6 always qualify. For example, status 1 with a config countdown of 30 and a threshold of
   * 60 is available, but with a countdown of 90 it is not.
   */
  public boolean isTaskAvailable() {
    return taskInfo != null &&
        taskInfo.heartBeat != null &&
        (taskInfo.heartBeat.currentActivityStatus == 2
            || taskInfo.heartBeat.currentActivityStatus == 3
            || taskInfo.heartBeat.currentActivityStatus == 4
            || taskInfo.heartBeat.currentActivityStatus == 6
            || (taskInfo.heartBeat.currentActivityStatus == 0
                || taskInfo.heartBeat.currentActivityStatus == 1)
                && taskInfo.activityConfig != null
                && taskInfo.activityConfig.countdown <= FantasySettings.getInstance().getCountDownTime());
  }

  public boolean isReliveReady() {
    return reliveReady;
  }

  public void setReliveReady(boolean reliveReady) {
    this.reliveReady = reliveReady;
  }

  public void setShowingDialog(boolean showingDialog) {
    this.showingDialog = showingDialog;
  }

  public boolean isShowingDialog() {
    return showingDialog;
  }

  public void setPendingPopup(boolean pendingPopup) {
    this.pendingPopup = pendingPopup;
  }

  public boolean isPendingPopup() {
    return pendingPopup;
  }

  public void setReviveDelayMs(long reviveDelayMs) {
    this.reviveDelayMs = reviveDelayMs;
  }

  /**
   * Returns null when no host bridge is registered.
   */
  public JSONObject getExtraJson() {
    HostBridge hostBridge = FantasyHost.getHostBridge();
    return hostBridge != null ? hostBridge.getExtraInfo() : null;
  }

  public boolean isInTransition() {
    return inTransition;
  }

  public void setInTransition(boolean inTransition) {
    this.inTransition = inTransition;
  }

  /**
   * Null questions and ids already present are ignored.
   */
  public void addQuestion(Question2 question2) {
    if (question2 != null && !questionMap.containsKey(question2.questionId)) {
      questionMap.put(question2.questionId, question2);
    }
  }

  public Question2 getQuestionById(long questionId) {
    return questionMap.get(questionId);
  }

  public boolean isCanShare() {
    return canShare;
  }

  public void setCanShare(boolean canShare) {
    this.canShare = canShare;
  }

  public boolean isForcePopup() {
    return forcePopup;
  }

  public void setForcePopup(boolean forcePopup) {
    this.forcePopup = forcePopup;
  }

  public boolean isHasChest() {
    return hasChest;
  }

  public void setHasChest(boolean hasChest) {
    this.hasChest = hasChest;
  }

  /**
   * A non-zero errNo sets hasChest to false, so a failed response clears an earlier chest, while a
   * null response changes nothing. Share settings update only on success with share data: each
   * text is formatted with an empty default, and image-text sharing is turned on when either image
   * URL is non-empty.
   */
  public void applyResponse(TreasureInitResponse response) {
    if (response != null) {
      setHasChest(response.errNo == 0 && response.hasChest);

      if (response.errNo == 0 && response.shareData != null) {
        FantasySettings.getInstance().shareImageTextUrl.updateValue(TimeFormatter.format(response.shareData.imageUrl, ""));
        FantasySettings.getInstance().shareImageTextWinUrl.updateValue(TimeFormatter.format(response.shareData.winImageUrl, ""));
        FantasySettings.getInstance().shareImageTextString.updateValue(TimeFormatter.format(response.shareData.text, ""));
        FantasySettings.getInstance().shareImageTextWinString.updateValue(TimeFormatter.format(response.shareData.winText, ""));
        FantasySettings.getInstance().useImageTextShare.updateFromBoolean(!TextUtils.isEmpty(response.shareData.imageUrl) || !TextUtils.isEmpty(response.shareData.winImageUrl));
      }
    }
  }

  public boolean isDataLoaded() {
    return dataLoaded;
  }

  public void setDataLoaded(boolean dataLoaded) {
    this.dataLoaded = dataLoaded;
  }

  public boolean isInviteLoaded() {
    return inviteLoaded;
  }

  public void setInviteLoaded(boolean inviteLoaded) {
    this.inviteLoaded = inviteLoaded;
  }

  // ---- round flags that the screens set and read ----

  public boolean exitRequested;
  public boolean shareRecorded;
  public boolean inviteEnabled = true;
  public boolean lifeCardShown;
  public boolean circuitBreakPending;
  public boolean rewardPending;

  private boolean standaloneApp;
  private boolean standaloneDebugMode;
  private boolean guideFinished;
  private boolean taskPopupReported;
  private boolean submitting;
  private boolean answerEnabled;
  private boolean teamSuccessPending;
  private boolean winnerRecorded;
  private boolean lifeAnimationPending;
  private boolean watchOnly;
  private boolean reliveEnabled;
  private boolean liveEnded;
  private boolean resurrectionRequested;
  private boolean teamFormed;
  private long reliveCount;
  private long countDownTimeMs;
  private long questionVotes;
  private long chosenUsers;
  /**
   * getLifeCardCount and getTaskStatus both return this field, and isTimeOut and isSuccess also
   * test it.
   */
  private int state;

  /** Started inside the host app (not as the standalone game): back goes to the host. */
  public boolean isHostMode() {
    return !standaloneApp;
  }

  public void setStandaloneApp(boolean standaloneApp) {
    this.standaloneApp = standaloneApp;
  }

  public void setStandaloneDebugMode(boolean standaloneDebugMode) {
    this.standaloneDebugMode = standaloneDebugMode;
  }

  /**
   * True only when started as the standalone app with its debug mode set.
   */
  public boolean isDeveloperMode() {
    return standaloneApp && standaloneDebugMode;
  }

  public boolean isGuideFinished() {
    return guideFinished;
  }

  public void setGuideFinished(boolean guideFinished) {
    this.guideFinished = guideFinished;
  }

  /** The normal card's name for the answering window (the TV card's setAnswerEnabled). */
  public void setQuestionShowing(boolean questionShowing) {
    // setAnswerEnabled writes this same field, so the last call to either setter decides
    // isAnswerAllowed.
    this.answerEnabled = questionShowing;
  }

  /**
   * The round is played in teams (it has a team prize), whether or not the player is in one yet:
   * the countdown page shows the team prize and offers a player without a formed team to create or join one.
   */
  public boolean isTeamMode() {
    return isTeamSupported();
  }

  /**
   * Matches the team's captainId against the current user's userId, and requires the round to
   * support teams.
   */
  public boolean isTeamLeader() {
    UserInfo2 user = getUserInfo();
    return isTeamMode() && teamInfo != null && user != null && teamInfo.captainId == user.userId;
  }

  /** Rounds with a team prize can be played in teams. */
  public boolean isTeamSupported() {
    ActivityInfo info = getActivityConfig();
    return info != null && info.teamPrize > 0;
  }

  /**
   * A team round stops offering teams once the status reaches finished (5).
   */
  public boolean isTeamEnabled() {
    return isTeamSupported() && !isStateFinished();
  }

  public void setTeamFormed(boolean teamFormed) {
    this.teamFormed = teamFormed;
  }

  public long getReliveCount() {
    return reliveCount;
  }

  public void setReliveCount(long reliveCount) {
    this.reliveCount = reliveCount;
  }

  public void setReliveEnabled(boolean reliveEnabled) {
    this.reliveEnabled = reliveEnabled;
  }

  /** The player's own state in this round as the rows read it (0 playing, 1 out): out, they only watch. */
  public long getLifeCardCount() {
    return state;
  }

  /** Lives the player can still use in this round: none once they may not use lives. */
  public long getLifeCount() {
    // reliveEnabled starts false, so this stays 0 until setReliveEnabled(true) is called, even for
    // a user who has lives.
    UserInfo2 user = getUserInfo();
    return user == null || !user.lifesCanUse || !reliveEnabled ? 0 : user.lifes;
  }

  public void setLifes(long lifes) {
    UserInfo2 user = getUserInfo();
    if (user != null) {
      // The narrowing cast keeps only the low 32 bits of the long.
      user.lifes = (int) lifes;
    }
  }

  /** The TV layout is for rounds of activity type 2. */
  public boolean isTvMode() {
    ActivityInfo info = getActivityConfig();
    return info != null && info.activityType == 2;
  }

  public void setSingleMode(boolean singleMode) {
    // Passing false stores 0, which also makes isModeOne false and getWatchStatus 0. Without
    // taskInfo.auth the call does nothing.
    setAuthValue(singleMode ? 1 : 0);
  }

  /** Fixed at the first question of a round; it gates the relive popup. */
  public boolean isWatchOnly() {
    return watchOnly;
  }

  public void setWatchOnly(boolean watchOnly) {
    this.watchOnly = watchOnly;
  }

  /** 0 playing, 1 out after a wrong answer, 2 came in after the round began. */
  public int getWatchStatus() {
    AnswerIndexData room = taskInfo;
    if (room == null || room.auth == null) {
      return 0;
    }
    return room.auth.answerStatus;
  }

  public boolean isLateEntry() {
    return getWatchStatus() == 2;
  }

  public boolean canShowLoginWindow() {
    // True only when a host bridge exists and reports the user as not logged in.
    return FantasyHost.getHostBridge() != null && !FantasyHost.getHostBridge().isLoggedIn();
  }

  /** The login window is offered before the questions begin. */
  public boolean isLoginWindowTime() {
    return isStateWaiting() || isStateNotStarted();
  }

  public boolean isTaskPopupReported() {
    return taskPopupReported;
  }

  public void setTaskPopupReported(boolean taskPopupReported) {
    this.taskPopupReported = taskPopupReported;
  }

  /** Once the round is over there is nothing to come back for. */
  public boolean isExitGuideDisabled() {
    return isStateFinished();
  }

  public boolean isLiveStarted() {
    return isStateRunning();
  }

  public boolean isLiveEnabled() {
    // setLiveEnded(true) turns this off whatever the status.
    return !liveEnded && isTaskAvailable();
  }

  public void setLiveEnded(boolean liveEnded) {
    this.liveEnded = liveEnded;
  }

  public boolean hasUpcomingGame() {
    return getNextActivityConfig() != null || isStateNotStarted() || isStateWaiting();
  }

  public boolean isBeforeStart() {
    return isStateNotStarted() || isStateWaiting();
  }

  public boolean isCountDownEnabled() {
    // Once running (3, 4) and finished (5) are removed from isTaskAvailable, this leaves codes 2
    // and 6, plus 0 and 1 within the countdown threshold.
    return isTaskAvailable() && !isStateRunning() && !isStateFinished();
  }

  public boolean isResurrectionChecked() {
    return resurrectionRequested;
  }

  public void setResurrectionRequested(boolean resurrectionRequested) {
    this.resurrectionRequested = resurrectionRequested;
  }

  /** The countdown to the start, in milliseconds, as the activity config gives it. */
  public long getStartCountdown() {
    ActivityInfo info = getActivityConfig();
    // The 1000L keeps the product in long arithmetic; for example, a countdown of 90 gives 90000.
    return info == null ? 0 : info.countdown * 1000L;
  }

  public void setCountDownTime(long countDownTimeMs) {
    this.countDownTimeMs = countDownTimeMs;
  }

  /** Answering the current question is open. */
  public void setAnswerEnabled(boolean answerEnabled) {
    this.answerEnabled = answerEnabled;
  }

  public boolean isAnswerAllowed() {
    // Without auth data the watch status defaults to 0, so the answerEnabled flag alone decides
    // the result.
    return answerEnabled && getWatchStatus() == 0;
  }

  public boolean hasAnswered() {
    return chosenOption != null;
  }

  /** Only the chosen answer goes out; null before the player answered. */
  public Question getSubmittedAnswer() {
    return chosenOption == null ? null : question;
  }

  /**
   * setSubmitting, setSubmitPending and setAnswering all write the same flag, so getPendingCount
   * is only ever 0 or 1.
   */
  public void setSubmitting(boolean submitting) {
    this.submitting = submitting;
  }

  public void setSubmitPending(boolean pending) {
    this.submitting = pending;
  }

  public void setAnswering(boolean answering) {
    this.submitting = answering;
  }

  /** Answers still on their way to the server: one while a submission is in flight. */
  public int getPendingCount() {
    return submitting ? 1 : 0;
  }

  public void setState(int state) {
    this.state = state;
  }

  /** 0 playing, 1 out without an answer (time out). */
  public int getTaskStatus() {
    return state;
  }

  public boolean isTimeOut() {
    return state == 1;
  }

  public int getMode() {
    return getWatchStatus();
  }

  public boolean isSuccess() {
    // Needs the finished status, a watch status of 0, and a state of 0 all together.
    return isStateFinished() && getWatchStatus() == 0 && state == 0;
  }

  public void setQuestionVotes(long questionVotes) {
    this.questionVotes = questionVotes;
  }

  /** Players of the round: the votes of the first question, else those online. */
  public long getTotalPlayers() {
    // A questionVotes of 0, the starting value, falls back to the heartbeat's currentUsers, or 0
    // without a heartbeat.
    if (questionVotes > 0) {
      return questionVotes;
    }
    return taskInfo == null || taskInfo.heartBeat == null ? 0 : taskInfo.heartBeat.currentUsers;
  }

  public void setChosenUsers(long chosenUsers) {
    this.chosenUsers = chosenUsers;
  }

  public long getMyRank() {
    UserInfo2 user = getUserInfo();
    return user == null ? 0 : user.lastRank;
  }

  /** Bonus of the whole round's prize pool, in cents. */
  public long getTotalBonus() {
    ActivityInfo info = getActivityConfig();
    return info == null ? 0 : info.prize;
  }

  /** Bonus the player has won so far in this round, in cents. */
  public long getCurrentBonus() {
    return getTaskTime();
  }

  /** The player's share of the prize: the pool split among those who answered all right. */
  public long getUserBonus() {
    // Integer division drops the remainder; for example, 1000 split among 3 gives 333. With no
    // chosen users the result is 0 rather than a division by zero.
    return chosenUsers > 0 ? getTotalBonus() / chosenUsers : 0;
  }

  public long getTotalPrize() {
    ActivityInfo info = getActivityConfig();
    // Adds the main, team and bonus prizes of the current config, or gives 0 without a config.
    return info == null ? 0 : info.prize + info.teamPrize + info.bonusPrize;
  }

  /** What the player answered in this round, once they answered. */
  public Question getAnswerRecord() {
    return getSubmittedAnswer();
  }

  public boolean shouldShowTeamSuccess() {
    return teamSuccessPending;
  }

  public void markTeamSuccessShown(boolean pending) {
    // Writes the same flag as setWinnerState, so passing false clears a pending team-success card.
    // hasSuccessCard reads winnerRecorded instead.
    this.teamSuccessPending = pending;
  }

  public void setWinnerState(boolean winner) {
    this.teamSuccessPending = winner;
  }

  public void setWinnerRecorded(boolean winnerRecorded) {
    this.winnerRecorded = winnerRecorded;
  }

  public boolean hasSuccessCard() {
    return winnerRecorded;
  }

  public void setLifeAnimationPending(boolean lifeAnimationPending) {
    this.lifeAnimationPending = lifeAnimationPending;
  }

  public boolean isCompactMode() {
    return isTvMode();
  }

  public boolean shouldHideClose() {
    return isHostMode() && isStateRunning();
  }

  public boolean isFeedbackEnabled() {
    return isHostMode();
  }

  public boolean isEnabled() {
    return FantasySettings.getInstance().enable.getValue();
  }

  public boolean hasInviteCode() {
    return !TextUtils.isEmpty(getReliveText());
  }

  /** Where the player came from, for the question events. */
  public StatParams getStatParams() {
    // Builds a new object on each call from MillionPoundStats' current entry values.
    StatParams params = new StatParams();
    params.source = MillionPoundStats.getEnterFrom();
    params.category = MillionPoundStats.getOppo();
    return params;
  }

  /** The lengths of the countdown, the preparation and the buffering before the questions. */
  public GameInfo getGameInfo() {
    // Returns null without an activity config. For example, a countdown of 10 gives 10000 ms,
    // prepareMillis copies extraTimeMs, and the buffer is 0 without live info.
    ActivityInfo info = getActivityConfig();
    if (info == null) {
      return null;
    }
    GameInfo game = new GameInfo();
    game.countdownMillis = info.countdown * 1000L;
    game.prepareMillis = extraTimeMs;
    LiveInfo live = getLiveInfo();
    game.bufferMillis = live == null ? 0 : live.defaultBufferMs;
    return game;
  }

  /**
   * Fills only bonus; the other Record fields stay 0. The same is true of getAllRecord, which
   * fills only totalBonus, and getRewardInfo, which fills only count.
   */
  public Record getMyRecord() {
    if (getUserInfo() == null) {
      return null;
    }
    Record record = new Record();
    record.bonus = getCurrentBonus();
    return record;
  }

  public Record getAllRecord() {
    UserInfo2 user = getUserInfo();
    if (user == null) {
      return null;
    }
    Record record = new Record();
    record.totalBonus = user.prize;
    return record;
  }

  public Record getRewardInfo() {
    if (getUserInfo() == null) {
      return null;
    }
    Record record = new Record();
    record.count = getTaskTime();
    return record;
  }

  /**
   * Only stored here; no getter reads it in this class.
   */
  private ActivityBrief preLiveActivity;

  /** The next round as the lobby's index lists it. */
  public void setPreLiveActivity(ActivityBrief preLiveActivity) {
    this.preLiveActivity = preLiveActivity;
  }

  /**
   * Plain holder; both fields stay null unless set.
   */
  public static class StatParams {
    public String source;
    public String category;
  }

  /**
   * Durations in milliseconds, filled by getGameInfo.
   */
  public static class GameInfo {
    public long countdownMillis;
    public long prepareMillis;
    public long bufferMillis;
  }

  /** The player's bonus in this round, their total bonus, and the count of their red pockets. */
  public static class Record {
    public long bonus;
    public long totalBonus;
    public long count;
  }
}
