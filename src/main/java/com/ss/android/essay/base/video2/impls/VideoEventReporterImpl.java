/*
 * Turns video player callbacks (prepare, start, pause, resume, seek, complete, error, release and
 * others) into analytics events through EventTracker, timing and status logs through EssayMonitor,
 * and per-play quality records through a VideoStatistics instance. Most callbacks read the Essay
 * carried as the PlayingConfig tag; when that Essay is an EssayAd they also send ad events, each
 * with a JSON extra holding log_extra and is_ad_event, under either the embeded_ad or the
 * detail_landingpage category. The one piece of shared state is mQualityStater. onPrepareEvent or
 * onLoopPlayEvent create it, the buffering, info, timeout, retry and complete callbacks feed it,
 * and onReleaseEvent or onErrorEvent close it and clear it. Start and resume add pause flag 2 on
 * AdInstallManager, while pause, complete, release and error remove it. Full-screen changes are
 * posted as FlagHolder events on the default EventBus.
 */
package com.ss.android.essay.base.video2.impls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder;
import com.ss.android.essay.base.videostats.VideoStatistics;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.mi_videoplay.callback.IVideoEventReporter;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-play data except mQualityStater, so a single instance serves one play at a time.
 */
public class VideoEventReporterImpl implements IVideoEventReporter {
    /**
     * Passed to every PatchProxy.isSupport check below. A method runs its own body only when that
     * check returns false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "VideoEventReporterImpl";
    /**
     * Stays null until onPrepareEvent or onLoopPlayEvent opens a record for an http URL.
     * onReleaseEvent sets it back to null, and onErrorEvent does the same when statEnabled is
     * true. Callbacks that find it null skip quality stats entirely.
     */
    private VideoStatistics mQualityStater;

    public VideoEventReporterImpl() {
    }

    @Override
    public void onPlayOverEvent(PlayingInfo info, PlayingConfig config, int position, int duration, boolean skipAdEvent, boolean autoOver, Context context) {
        // The arguments are boxed to match the parameter Class array, and each boolean travels as
        // a Byte of 1 or 0. The same arguments are passed again to accessDispatch, which runs in
        // place of the body below. Every method in this class follows this pattern.
        if (PatchProxy.isSupport(new Object[]{info, config, new Integer(position), new Integer(duration), new Byte((byte)(skipAdEvent?1:0)), new Byte((byte)(autoOver?1:0)), context}, this, changeQuickRedirect, false, 611, new Class[]{PlayingInfo.class, PlayingConfig.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info, config, new Integer(position), new Integer(duration), new Byte((byte)(skipAdEvent?1:0)), new Byte((byte)(autoOver?1:0)), context}, this, changeQuickRedirect, false, 611, new Class[]{PlayingInfo.class, PlayingConfig.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Context.class}, Void.TYPE);
        } else {
            // The guards run in this order: info, then config, then GIF mode, then a missing Essay
            // tag. Any of them ends the call before any state is saved or any event is sent.
            if(info == null) {
                return;
            }

            if(config == null) {
                return;
            }

            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            if(config.isGifMode()) {
                return;
            }

            if(essay == null) {
                return;
            }

            long itemId = essay.mItemId;
            // The position is saved for the item before any event is sent. It is therefore stored
            // even when duration is zero or when the ad event is skipped later.
            AppData.inst().setLastVideoPlayState(itemId, position);
            String label;
            // A non-positive duration suppresses both over events, but the ad branch below still
            // runs.
            if(duration > 0) {
                label = "detail_video_over";
                EventTracker.getInstance().onEvent(context, "play_video_over", "duration", itemId, duration);
                if(config.isInDetail()) {
                    EventTracker.getInstance().onEvent(context, label, "duration", itemId, duration);
                }
            }

            if(essay instanceof EssayAd) {
                // Returning here drops only the ad event. The play_video_over and detail events
                // above have already been sent by this point.
                if(skipAdEvent) {
                    return;
                }

                EssayAd ad = (EssayAd)essay;
                JSONObject extra = null;

                try {
                    float percent = 0.0F;
                    // getDuration() is scaled by 1000 into the units of position. For example,
                    // with a length of 30 and a position of 15000, the percent is 100 * 15000 /
                    // 30000 = 50. A length of 0 leaves percent at 0, which avoids dividing by
                    // zero.
                    if(info.getDuration() > 0) {
                        percent = 100.0F * position / (info.getDuration() * 1000);
                    }

                    extra = new JSONObject();
                    extra.put("duration", duration);
                    // The cast truncates the value, so 33.9 is reported as 33.
                    extra.put("percent", (int)percent);
                    if(!StringUtils.isEmpty(ad.mLogExtra)) {
                        extra.put("log_extra", ad.mLogExtra);
                    }

                    extra.put("is_ad_event", "1");
                    extra.put("video_length", info.getDuration() * 1000);
                } catch (Exception e) {
                    extra = null;
                }

                String category;
                // On the ad landing page this sends detail_landingpage with detail_break. In the
                // feed it sends embeded_ad with feed_auto_over when autoOver is true and
                // feed_break otherwise. The feed label overwrites the label assigned in the
                // duration block above.
                if(config.isAdSinglePage()) {
                    category = "detail_landingpage";
                    label = "detail_break";
                } else {
                    category = "embeded_ad";
                    label = "feed_auto_over";
                    if(!autoOver) {
                        label = "feed_break";
                    }
                }

                EventTracker.getInstance().onEvent(context, category, label, ad.mAdId, 0L, extra);
            }
        }
    }

    @Override
    public void enterFloatModeEvent(Context context, long itemId) {
        if(PatchProxy.isSupport(new Object[]{context, new Long(itemId)}, this, changeQuickRedirect, false, 612, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(itemId)}, this, changeQuickRedirect, false, 612, new Class[]{Context.class, Long.TYPE}, Void.TYPE);
        } else {
            // Sent unconditionally with the given item id and a value of 0.
            EventTracker.getInstance().onEvent(context, "little_video", "show", itemId, 0L);
        }
    }

    @Override
    public void onResumeEvent(Context context, PlayingConfig config) {
        if(PatchProxy.isSupport(new Object[]{context, config}, this, changeQuickRedirect, false, 613, new Class[]{Context.class, PlayingConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, config}, this, changeQuickRedirect, false, 613, new Class[]{Context.class, PlayingConfig.class}, Void.TYPE);
        } else {
            if(config == null) {
                return;
            }

            // The flag is added for every non-null config, including non-ad items, before the tag
            // is examined.
            AdInstallManager.getInstance(context).addPauseFlag(2);
            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            if(essay instanceof EssayAd) {
                EssayAd ad = (EssayAd)essay;
                JSONObject extra = null;

                try {
                    extra = new JSONObject();
                    if(!StringUtils.isEmpty(ad.mLogExtra)) {
                        extra.put("log_extra", ad.mLogExtra);
                    }

                    extra.put("is_ad_event", "1");
                } catch (Exception e) {
                    extra = null;
                }

                // The category and label both depend on isAdSinglePage: it gives
                // detail_landingpage with detail_continue, or embeded_ad with feed_continue.
                String category = config.isAdSinglePage()?"detail_landingpage":"embeded_ad";
                EventTracker.getInstance().onEvent(context, category, config.isAdSinglePage()?"detail_continue":"feed_continue", ad.mAdId, 0L, extra);
            }
        }
    }

    @Override
    public void onPauseEvent(Context context, PlayingConfig config, int position) {
        if(PatchProxy.isSupport(new Object[]{context, config, new Integer(position)}, this, changeQuickRedirect, false, 614, new Class[]{Context.class, PlayingConfig.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, config, new Integer(position)}, this, changeQuickRedirect, false, 614, new Class[]{Context.class, PlayingConfig.class, Integer.TYPE}, Void.TYPE);
        } else {
            if(config == null) {
                return;
            }

            // A pause at position 0 or less is ignored completely, so the pause flag stays set and
            // no ad pause event is sent.
            if(position <= 0) {
                return;
            }

            // This removes the flag that onResumeEvent and onStartEvent add.
            AdInstallManager.getInstance(context).removePauseFlag(2);
            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            EssayAd ad;
            if(essay instanceof EssayAd) {
                ad = (EssayAd)essay;
                JSONObject extra = null;

                try {
                    extra = new JSONObject();
                    if(!StringUtils.isEmpty(ad.mLogExtra)) {
                        extra.put("log_extra", ad.mLogExtra);
                    }

                    extra.put("is_ad_event", "1");
                } catch (Exception e) {
                    extra = null;
                }

                String category = config.isAdSinglePage()?"detail_landingpage":"embeded_ad";
                // The choice mirrors onResumeEvent: detail_pause on the landing page, feed_pause
                // in the feed.
                EventTracker.getInstance().onEvent(context, category, config.isAdSinglePage()?"detail_pause":"feed_pause", ad.mAdId, 0L, extra);
            }
        }
    }

    @Override
    public void onSeekStartEvent(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 615, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 615, new Class[]{Context.class}, Void.TYPE);
        } else {
            // No item or config is attached; only the category and label are reported.
            EventTracker.getInstance().onEvent(context, "video_progress_bar", "move");
        }
    }

    @Override
    public void sendVideoPlayEvent(boolean skipAdEvent, Context context, PlayingConfig config, boolean autoPlay, boolean skipAdPlayEvent) {
        if(PatchProxy.isSupport(new Object[]{new Byte((byte)(skipAdEvent?1:0)), context, config, new Byte((byte)(autoPlay?1:0)), new Byte((byte)(skipAdPlayEvent?1:0))}, this, changeQuickRedirect, false, 616, new Class[]{Boolean.TYPE, Context.class, PlayingConfig.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte((byte)(skipAdEvent?1:0)), context, config, new Byte((byte)(autoPlay?1:0)), new Byte((byte)(skipAdPlayEvent?1:0))}, this, changeQuickRedirect, false, 616, new Class[]{Boolean.TYPE, Context.class, PlayingConfig.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else if(context != null && config != null) {
            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            // When the tag is not an Essay, the item id stays 0 and the non-ad events are still
            // sent with 0.
            long itemId = 0L;
            if(essay != null) {
                itemId = essay.mItemId;
            }

            boolean isGif = false;
            if(essay != null) {
                isGif = essay.mIsGif;
            }

            // A GIF item sends only the gif_mp4 play event and skips all video and ad events
            // below.
            if(isGif) {
                EventTracker.getInstance().onEvent(context, "gif_mp4", "play", itemId, 0L);
            } else {
                // An extra play category can come from the launching Activity's intent under
                // extra_play_event. Any other context leaves it empty. A missing extra yields
                // null, and TextUtils.isEmpty treats that the same as an empty string.
                String playEvent = "";
                if(context instanceof Activity) {
                    Activity activity = (Activity)context;
                    Intent intent = activity.getIntent();
                    if(intent != null) {
                        playEvent = intent.getStringExtra("extra_play_event");
                    }
                }

                // A regular video sends up to three events: one under the config's event id, one
                // under the intent's category if present, and always videoplay with the event id
                // as its label.
                EventTracker.getInstance().onEvent(context, config.getEventId(), "play_video", itemId, 0L);
                if(!TextUtils.isEmpty(playEvent)) {
                    EventTracker.getInstance().onEvent(context, playEvent, "play_video", itemId, 0L);
                }

                EventTracker.getInstance().onEvent(context, "videoplay", config.getEventId(), itemId, 0L);
                // The ad events need the tag to be an EssayAd and both skip flags to be false.
                if(!skipAdEvent && essay instanceof EssayAd && !skipAdPlayEvent) {
                    EssayAd ad = (EssayAd)essay;
                    JSONObject extra = null;

                    try {
                        extra = new JSONObject();
                        if(!StringUtils.isEmpty(ad.mLogExtra)) {
                            extra.put("log_extra", ad.mLogExtra);
                        }

                        extra.put("is_ad_event", "1");
                    } catch (Exception e) {
                        extra = null;
                    }

                    // The label table is: landing page gives detail_play; feed gives
                    // feed_auto_play when autoPlay is true and feed_play otherwise.
                    String category = "detail_landingpage";
                    String label = "detail_play";
                    if(!config.isAdSinglePage()) {
                        category = "embeded_ad";
                        if(autoPlay) {
                            label = "feed_auto_play";
                        } else {
                            label = "feed_play";
                        }
                    }

                    // a manual play also counts as a click on the ad
                    if(!autoPlay) {
                        // The extra returned by AdEventCache replaces the local one. The category
                        // event sent below therefore carries whatever was attached for the click
                        // as well.
                        extra = AdEventCache.getInstance().attachAdExtra(config.getSource(), ad.mAdId, "embeded_ad", "click", extra, false);
                        EventTracker.getInstance().onEvent(context, "embeded_ad", "click", ad.mAdId, 0L, extra);
                    }

                    EventTracker.getInstance().onEvent(context, category, label, ad.mAdId, 0L, extra);
                }
            }
        }

    }

    @Override
    public void enterFullScreenEvent() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 617, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 617, new Class[0], Void.TYPE);
        } else {
            // Subscribers to FlagHolder on the default bus receive true here and false from
            // exitFullScreen.
            FlagHolder event = new FlagHolder(true);
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(event);
        }
    }

    @Override
    public void exitFullScreen() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 618, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 618, new Class[0], Void.TYPE);
        } else {
            FlagHolder event = new FlagHolder(false);
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(event);
        }
    }

    @Override
    public void showNetworkChangeDialog(Context context, View.OnClickListener firstListener, View.OnClickListener secondListener) {
        if(PatchProxy.isSupport(new Object[]{context, firstListener, secondListener}, this, changeQuickRedirect, false, 619, new Class[]{Context.class, View.OnClickListener.class, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, firstListener, secondListener}, this, changeQuickRedirect, false, 619, new Class[]{Context.class, View.OnClickListener.class, View.OnClickListener.class}, Void.TYPE);
        } else {
            // The dialog and its two button listeners are handled entirely by
            // VideoContentViewHolder.
            VideoContentViewHolder.showNoWifiDialog(context, firstListener, secondListener);
        }
    }

    @Override
    public void saveSettingsEvent(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 620, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 620, new Class[]{Context.class}, Void.TYPE);
        } else {
            // Persists the current AppData settings using the given context.
            AppData.inst().saveData(context);
        }
    }

    @Override
    public void onPrepareEvent(Context context, String url, PlayingConfig config, boolean statFlag, boolean sendPlayOnStart, boolean statEnabled, boolean isAutoPlay) {
        if(PatchProxy.isSupport(new Object[]{context, url, config, new Byte((byte)(statFlag?1:0)), new Byte((byte)(sendPlayOnStart?1:0)), new Byte((byte)(statEnabled?1:0)), new Byte((byte)(isAutoPlay?1:0))}, this, changeQuickRedirect, false, 621, new Class[]{Context.class, String.class, PlayingConfig.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url, config, new Byte((byte)(statFlag?1:0)), new Byte((byte)(sendPlayOnStart?1:0)), new Byte((byte)(statEnabled?1:0)), new Byte((byte)(isAutoPlay?1:0))}, this, changeQuickRedirect, false, 621, new Class[]{Context.class, String.class, PlayingConfig.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            if(config == null) {
                return;
            }

            if(context == null) {
                return;
            }

            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            // A quality record starts only when stats are enabled, the URL is http, and the tag is
            // an Essay. Otherwise the field keeps whatever value it already had. A new record
            // overwrites the field without calling recordStart on the old one.
            if(statEnabled && AppDownloadUtils.isHttpUrl(url) && essay != null) {
                // The application context is used, so the record does not hold on to the calling
                // Activity.
                this.mQualityStater = new VideoStatistics(context.getApplicationContext(), essay.getItemKey(), statFlag);
                this.mQualityStater.recordPlayTime();
                this.mQualityStater.setVideoUrl(url);
            }

            boolean autoPlayVideo = AppData.inst().getAutoPlayVideo();
            // When sendPlayOnStart is true, ac_videoplay is left to onStartEvent, so each play
            // counts it once. GIF mode sends it from neither method.
            if(!config.isGifMode() && !sendPlayOnStart) {
                long itemId = 0L;
                if(essay != null) {
                    itemId = essay.mItemId;
                }

                // The value is 1 only when both the global auto-play setting and this play's
                // isAutoPlay are true. For example, the setting on with a manual tap gives 0.
                EventTracker.getInstance().onEvent(context, "ac_videoplay", "play", itemId, autoPlayVideo && isAutoPlay?1L:0L);
            }
        }
    }

    @Override
    public void onStartEvent(Context context, boolean recordPrepareTime, boolean sendPlayOnStart, PlayingConfig config, long prepareTime, String playUrl, boolean usePreload) {
        if(PatchProxy.isSupport(new Object[]{context, new Byte((byte)(recordPrepareTime?1:0)), new Byte((byte)(sendPlayOnStart?1:0)), config, new Long(prepareTime), playUrl, new Byte((byte)(usePreload?1:0))}, this, changeQuickRedirect, false, 622, new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE, PlayingConfig.class, Long.TYPE, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte((byte)(recordPrepareTime?1:0)), new Byte((byte)(sendPlayOnStart?1:0)), config, new Long(prepareTime), playUrl, new Byte((byte)(usePreload?1:0))}, this, changeQuickRedirect, false, 622, new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE, PlayingConfig.class, Long.TYPE, String.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Added before the config check, so even a null config sets the flag.
            AdInstallManager.getInstance(context).addPauseFlag(2);
            Essay essay = null;
            // This is the deferred counterpart of the ac_videoplay event in onPrepareEvent. It
            // always reports a value of 0.
            if(sendPlayOnStart) {
                if(config != null) {
                    if(config.getTag() instanceof Essay) {
                        essay = (Essay)config.getTag();
                    }

                    if(!config.isGifMode()) {
                        long itemId = 0L;
                        if(essay != null) {
                            itemId = essay.mItemId;
                        }

                        EventTracker.getInstance().onEvent(context, "ac_videoplay", "play", itemId, 0L);
                    }
                }
            }

            // Everything below needs a config. The ac_videoplay branch above has already checked
            // it separately.
            if(config == null) {
                return;
            }

            boolean isGifMode = config.isGifMode();

            // A JSONException from building the status object is swallowed. Any prepare-time
            // timers sent before it remain recorded.
            try {
                if(!isGifMode) {
                    // Prepare time is recorded only when it lies strictly between 0 and 600000,
                    // for example 1200. Values of 0 or 600000 are dropped. It is also skipped when
                    // the caller did not ask for recording, or when the play event was deferred to
                    // start.
                    if(prepareTime > 0L && prepareTime < 600000L && recordPrepareTime && !sendPlayOnStart) {
                        Logger.d("VideoEventReporterImpl", "1 onStart duration:" + prepareTime);
                        EssayMonitor.monitorDirectOnTimer("essay_movie_play", "prepare_time", prepareTime);
                        if(usePreload) {
                            EssayMonitor.monitorDirectOnTimer("essay_movie_play", "preload_prepare_time", prepareTime);
                        }
                    }

                    // The Essay is read again here, because the variable above is only set on the
                    // sendPlayOnStart path.
                    if(config.getTag() instanceof Essay) {
                        essay = (Essay)config.getTag();
                    }

                    long groupId = 0L;
                    if(essay != null) {
                        groupId = essay.mItemId;
                    }

                    JSONObject status = new JSONObject();
                    status.put("groupId", groupId);
                    status.put("usePreload", usePreload);
                    status.put("playUrl", playUrl);
                    // Reports status 0 for a started play. onErrorEvent reports status 1 with the
                    // same groupId, usePreload and playUrl keys.
                    EssayMonitor.monitorStatusRate("play_status", 0, status);
                } else if(prepareTime > 0L && prepareTime < 600000L && !sendPlayOnStart) {
                    Logger.d("VideoEventReporterImpl", "3 onStart duration:" + prepareTime);
                    EssayMonitor.monitorDirectOnTimer("essay_movie_play", "gif_video_prepare_time", prepareTime);
                }
            } catch (JSONException e) {
            }

        }
    }

    @Override
    public void onCompleteEvent(Context context, PlayingInfo info, PlayingConfig config, int duration, boolean playOver) {
        if(PatchProxy.isSupport(new Object[]{context, info, config, new Integer(duration), new Byte((byte)(playOver?1:0))}, this, changeQuickRedirect, false, 623, new Class[]{Context.class, PlayingInfo.class, PlayingConfig.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, info, config, new Integer(duration), new Byte((byte)(playOver?1:0))}, this, changeQuickRedirect, false, 623, new Class[]{Context.class, PlayingInfo.class, PlayingConfig.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            // The flag removal and the quality completion happen before the config checks. They
            // therefore run for GIF plays and null configs as well.
            if(context != null) {
                AdInstallManager.getInstance(context.getApplicationContext()).removePauseFlag(2);
            }

            if(this.mQualityStater != null) {
                this.mQualityStater.onComplete(true);
            }

            if(config == null) {
                return;
            }

            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            // Each check below ends the call before the end-of-play events, so GIF items and
            // untagged configs send nothing further.
            if(config.isGifMode()) {
                return;
            }

            if(essay == null) {
                return;
            }

            long itemId = essay.mItemId;

            try {
                // Any exception from the service lookup or from JSON building is printed and
                // skipped. The play_video_over events below are still sent.
                IVideoPlayControlService service = ServiceLocator.getService(IVideoPlayControlService.class);
                boolean fullScreen = service.isFullScreen();
                boolean floatMode = service.isFloatMode();
                // play mode: 1 feed, 2 feed full screen, 3 detail, 4 detail float, 5 detail full screen
                byte playMode = (byte)(fullScreen?2:1);
                // Inside the detail view, full screen takes precedence over float mode. For
                // example, float mode without full screen gives 4, and neither gives 3. In the
                // feed, float mode is not consulted, so the result is 1 or 2.
                if(config.isInDetail()) {
                    if(fullScreen) {
                        playMode = 5;
                    } else if(floatMode) {
                        playMode = 4;
                    } else {
                        playMode = 3;
                    }
                }

                JSONObject size = new JSONObject();
                size.put("width", info.getMaxWidth());
                // The key is written as heigh. Whatever reads this event receives it under that
                // exact name.
                size.put("heigh", info.getMaxHeight());
                // The scaled video length is sent as the value and the play mode as the second
                // number, with the size object attached.
                EventTracker.getInstance().onEvent(context, "video_play_end", "show", info.getDuration() * 1000, playMode, size);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike onPlayOverEvent, these are sent even when duration is 0.
            EventTracker.getInstance().onEvent(context, "play_video_over", "duration", itemId, duration);
            if(config.isInDetail()) {
                EventTracker.getInstance().onEvent(context, "detail_video_over", "duration", itemId, duration);
            }

            // Ad completion events need a positive duration. Percent is fixed at 100 because the
            // play reached its end.
            if(essay instanceof EssayAd && duration > 0) {
                EssayAd ad = (EssayAd)essay;
                JSONObject extra = null;

                try {
                    extra = new JSONObject();
                    extra.put("duration", duration);
                    extra.put("percent", 100);
                    if(!StringUtils.isEmpty(ad.mLogExtra)) {
                        extra.put("log_extra", ad.mLogExtra);
                    }

                    extra.put("is_ad_event", "1");
                    extra.put("video_length", info.getDuration() * 1000);
                } catch (Exception e) {
                    extra = null;
                }

                // The labels are detail_over on the landing page. In the feed the label is
                // feed_play_over when playOver is true and feed_over otherwise.
                String category = "detail_landingpage";
                String label = "detail_over";
                if(!config.isAdSinglePage()) {
                    category = "embeded_ad";
                    label = "feed_over";
                    if(playOver) {
                        label = "feed_play_over";
                    }
                }

                EventTracker.getInstance().onEvent(context, category, label, ad.mAdId, 0L, extra);
                // A second event reuses the same extra object for the end-of-video ad display.
                EventTracker.getInstance().onEvent(context, "video_end_ad", "end_show", ad.mAdId, 0L, extra);
            }

        }
    }

    @Override
    public void onReleaseEvent(Context context, boolean playSuccess) {
        if(PatchProxy.isSupport(new Object[]{context, new Byte((byte)(playSuccess?1:0))}, this, changeQuickRedirect, false, 624, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte((byte)(playSuccess?1:0))}, this, changeQuickRedirect, false, 624, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Unlike onCompleteEvent, the context is passed here without a null check.
            AdInstallManager.getInstance(context).removePauseFlag(2);
            if(this.mQualityStater != null) {
                // The record is finished with the play's success and then dropped. Later callbacks
                // therefore cannot write into a closed record.
                this.mQualityStater.recordStart(playSuccess);
                this.mQualityStater = null;
            }

        }
    }

    @Override
    public void onLoopPlayEvent(Context context, PlayingConfig config, boolean statFlag, String url) {
        if(PatchProxy.isSupport(new Object[]{context, config, new Byte((byte)(statFlag?1:0)), url}, this, changeQuickRedirect, false, 625, new Class[]{Context.class, PlayingConfig.class, Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, config, new Byte((byte)(statFlag?1:0)), url}, this, changeQuickRedirect, false, 625, new Class[]{Context.class, PlayingConfig.class, Boolean.TYPE, String.class}, Void.TYPE);
        } else if(config != null) {
            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            // Unlike onPrepareEvent, there is no statEnabled check here. Any http URL with an
            // Essay tag starts a fresh record, overwriting the field.
            if(AppDownloadUtils.isHttpUrl(url) && essay != null) {
                this.mQualityStater = new VideoStatistics(context.getApplicationContext(), essay.getItemKey(), statFlag);
                this.mQualityStater.recordPlayTime();
                this.mQualityStater.setVideoUrl(url);
            }

        }
    }

    @Override
    public boolean onErrorEvent(Context context, int what, int extra, PlayingConfig config, String playUrl, boolean ignore, boolean usePreload, boolean statEnabled) {
        if(PatchProxy.isSupport(new Object[]{context, new Integer(what), new Integer(extra), config, playUrl, new Byte((byte)(ignore?1:0)), new Byte((byte)(usePreload?1:0)), new Byte((byte)(statEnabled?1:0))}, this, changeQuickRedirect, false, 626, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, PlayingConfig.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Integer(what), new Integer(extra), config, playUrl, new Byte((byte) (ignore ? 1 : 0)), new Byte((byte) (usePreload ? 1 : 0)), new Byte((byte) (statEnabled ? 1 : 0))}, this, changeQuickRedirect, false, 626, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, PlayingConfig.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        } else {
            // The manager is null-checked before the flag is removed.
            if(context != null) {
                AdInstallManager manager = AdInstallManager.getInstance(context);
                if(manager != null) {
                    manager.removePauseFlag(2);
                }
            }

            // The record is closed as a failed start only when stats are enabled. Otherwise it
            // stays open for a later release or retry.
            if(statEnabled && this.mQualityStater != null) {
                this.mQualityStater.recordError("video_error_what", Integer.valueOf(what));
                this.mQualityStater.recordError("video_error_extra", Integer.valueOf(extra));
                this.mQualityStater.recordErrorCode(what);
                this.mQualityStater.recordStart(false);
                this.mQualityStater = null;
            }

            // Every path through this body returns true. The ignore flag and a null config only
            // skip the reporting steps that follow.
            if(ignore) {
                return true;
            } else if(config == null) {
                return true;
            } else {
                Essay essay = null;
                if(config.getTag() instanceof Essay) {
                    essay = (Essay)config.getTag();
                }

                long itemId = 0L;
                if(essay != null) {
                    itemId = essay.mItemId;
                }

                // The error code what is sent as the event value. GIF plays report gif_mp4 with
                // play_fail, and videos report play_video_fail with error.
                if(config.isGifMode()) {
                    EventTracker.getInstance().onEvent(context, "gif_mp4", "play_fail", itemId, what);
                } else {
                    EventTracker.getInstance().onEvent(context, "play_video_fail", "error", itemId, what);
                }

                if(config.isGifMode()) {
                    return true;
                } else {
                    try {
                        // The same log object feeds both the common log and the status rate of 1.
                        // A JSONException from building it skips both calls.
                        JSONObject log = new JSONObject();
                        log.put("errorCode", what);
                        log.put("errorExtra", extra);
                        log.put("groupId", itemId);
                        log.put("usePreload", usePreload);
                        log.put("playUrl", playUrl);
                        EssayMonitor.monitorCommonLog("essay_movie_play", log);
                        EssayMonitor.monitorStatusRate("play_status", 1, log);
                    } catch (JSONException e) {
                    }

                    return true;
                }
            }
        }
    }

    @Override
    public void onBufferingUpdateEvent() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 627, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 627, new Class[0], Void.TYPE);
        } else {
            if(this.mQualityStater != null) {
                // Each buffering update is forwarded as a render-start signal to the open record,
                // if there is one.
                this.mQualityStater.onRenderStart();
            }

        }
    }

    @Override
    public void onInfoEvent(Context context, int what, int extra, boolean statEnabled, boolean isGif) {
        if(PatchProxy.isSupport(new Object[]{context, new Integer(what), new Integer(extra), new Byte((byte)(statEnabled?1:0)), new Byte((byte)(isGif?1:0))}, this, changeQuickRedirect, false, 628, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(what), new Integer(extra), new Byte((byte)(statEnabled?1:0)), new Byte((byte)(isGif?1:0))}, this, changeQuickRedirect, false, 628, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            // The info codes reach the record only when stats are enabled, but the GIF load event
            // below is sent regardless.
            if(statEnabled && this.mQualityStater != null) {
                this.mQualityStater.onInfo(what, extra);
            }

            if(isGif) {
                EventTracker.getInstance().onEvent(context, "gif_mp4", "play_load");
            }

        }
    }

    @Override
    public void onPrepareTimeoutEvent() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 629, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 629, new Class[0], Void.TYPE);
        } else {
            if(this.mQualityStater != null) {
                // A prepare timeout is noted on the open record and changes nothing else.
                this.mQualityStater.onNetworkTimeout();
            }

        }
    }

    @Override
    public void onRetryEvent(String url, PlayingConfig config, boolean statFlag) {
        if(PatchProxy.isSupport(new Object[]{url, config, new Byte((byte)(statFlag?1:0))}, this, changeQuickRedirect, false, 630, new Class[]{String.class, PlayingConfig.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, config, new Byte((byte)(statFlag?1:0))}, this, changeQuickRedirect, false, 630, new Class[]{String.class, PlayingConfig.class, Boolean.TYPE}, Void.TYPE);
        } else {
            if(config == null) {
                return;
            }

            // A retry only restarts an existing record and never creates one.
            if(this.mQualityStater == null) {
                return;
            }

            Essay essay = null;
            if(config.getTag() instanceof Essay) {
                essay = (Essay)config.getTag();
            }

            // When there is no Essay tag, the record restarts with an empty item key.
            String itemKey = "";
            if(essay != null) {
                itemKey = essay.getItemKey();
            }

            this.mQualityStater.restart(itemKey, url, statFlag);
        }
    }

    @Override
    public void onStartPlayEvent(long duration, boolean skipRecord) {
        if(PatchProxy.isSupport(new Object[]{new Long(duration), new Byte((byte)(skipRecord?1:0))}, this, changeQuickRedirect, false, 631, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(duration), new Byte((byte)(skipRecord?1:0))}, this, changeQuickRedirect, false, 631, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            // Uses the same open range of 0 to 600000 as the prepare timer. skipRecord drops the
            // sample.
            if(duration > 0L && duration < 600000L && !skipRecord) {
                Logger.d("VideoEventReporterImpl", "onStartPlay duration:" + duration);
                EssayMonitor.monitorDirectOnTimer("essay_movie_play", "start_play_time", duration);
            }

        }
    }

    @Override
    public void onVideoStatusException(int status, JSONObject extra) {
        if(PatchProxy.isSupport(new Object[]{new Integer(status), extra}, this, changeQuickRedirect, false, 632, new Class[]{Integer.TYPE, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(status), extra}, this, changeQuickRedirect, false, 632, new Class[]{Integer.TYPE, JSONObject.class}, Void.TYPE);
        } else {
            // The caller's status code and extra are passed through unchanged to both the common
            // log and the status rate.
            EssayMonitor.monitorCommonLog("essay_movie_play", extra);
            EssayMonitor.monitorStatusRate("play_status", status, extra);
        }
    }
}
