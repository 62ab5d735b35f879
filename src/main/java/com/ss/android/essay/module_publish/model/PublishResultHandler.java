/*
 * Turns the outcome of one publish into analytics events, monitor rates and a toast, and records
 * the result on the publish item. reportSubmit runs when the post is sent; the listener callbacks
 * then run either onMessage, the success path, or onResult, the failure path. buildReference
 * labels the content by its text and media mix, and both the request and result events carry that
 * label. All state is the PublishInfo given at construction plus the weak Activity. Each method
 * first asks Robust's PatchProxy whether a loaded patch replaces it, and returns the patch's
 * result if so.
 */
package com.ss.android.essay.module_publish.model;

import android.app.Activity;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.attachment.PublishTaskCenter;
import com.ss.android.essay.module_publish.publish_task.PostEssayThread;
import com.ss.android.essay.module_publish.model.publish_task.PublishManager;
import com.ss.android.sdk.EssayMonitor;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the outcome of one publish: analytics events, monitor rates, the toast and the item
 * status in PublishManager2. The Activity is held weakly so a pending publish does not keep a
 * closed screen alive; once it is gone the item status is still set, without events or a toast.
 */
public class PublishResultHandler
  implements PublishManager.Listener
{
  /**
   * Robust patch hook, null unless a patch is loaded; every PatchProxy call passes it together
   * with that method's fixed numeric id.
   */
  public static ChangeQuickRedirect patchRedirect;
  /**
   * get() can return null in any callback, so each use below either checks for null or hands the
   * value on as it is.
   */
  private WeakReference<Activity> activityRef;
  private final PublishInfo publishInfo;

  public PublishResultHandler(Activity activity, PublishInfo publishInfo)
  {
    this.activityRef = new WeakReference<>(activity);
    this.publishInfo = publishInfo;
  }

  /**
   * The first matching check wins, and the image checks come before the video checks, so a post
   * with a video path and one media item is labelled pic or pic_txt. For example, text "hi" with
   * two media items and no video gives "pics_txt". No text, no media and no video falls through to
   * "".
   */
  private String buildReference()
  {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5596, new Class[0], String.class))
      return (String)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5596, new Class[0], String.class);
    boolean hasText = !StringUtils.isEmpty(this.publishInfo.getText());
    boolean singleImage = this.publishInfo.getMediaItems().size() == 1;
    boolean multiImage = this.publishInfo.getMediaItems().size() > 1;
    boolean hasVideo = !StringUtils.isEmpty(this.publishInfo.getVideoPath());
    if ((hasText) && (!singleImage) && (!multiImage) && (!hasVideo))
      return "txt";
    if ((hasText) && (singleImage))
      return "pic_txt";
    if ((!hasText) && (singleImage))
      return "pic";
    if ((hasText) && (multiImage))
      return "pics_txt";
    if ((!hasText) && (multiImage))
      return "pics";
    if ((!hasText) && (hasVideo))
      return "video";
    if ((hasText) && (hasVideo))
      return "post_video_txt";
    return "";
  }

  /**
   * Sends failure rates. Video is split by step and code: the "post" step gives 13, code 0 gives
   * 12, and any other code gives 11. Images and text send 1. Then essay_post 1 is sent with the
   * type and step attached. Trace: a video upload failing with code 5 sends essay_post_video 11,
   * then essay_post with {"type":"video","errorStep":"upload"}.
   */
  private void reportFailure(String step, int code)
  {
    if (PatchProxy.isSupport(new Object[] { step, new Integer(code) }, this, patchRedirect, false, 5603, new Class[] { String.class, Integer.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { step, new Integer(code) }, this, patchRedirect, false, 5603, new Class[] { String.class, Integer.TYPE }, Void.TYPE);
      return;
    }
    // Stays "text" when none of isVideo, isImage or isText holds, so the combined rate is still
    // sent with a type.
    String type = "text";
    if (this.publishInfo.isVideo())
    {
      type = "video";
      if ("post".equals(step))
      {
        EssayMonitor.monitorStatusRate("essay_post_video", 13, null);
      }
      else if (code == 0)
      {
        EssayMonitor.monitorStatusRate("essay_post_video", 12, null);
      }
      else
      {
        EssayMonitor.monitorStatusRate("essay_post_video", 11, null);
      }
    }
    else if (this.publishInfo.isImage())
    {
      type = "image";
      EssayMonitor.monitorStatusRate("essay_post_image", 1, null);
    }
    else if (this.publishInfo.isText())
    {
      type = "text";
      EssayMonitor.monitorStatusRate("essay_post_text", 1, null);
    }
    JSONObject json = new JSONObject();
    try
    {
      json.put("type", type);
      json.put("errorStep", step);
    }
    catch (JSONException e)
    {
    }
    EssayMonitor.monitorStatusRate("essay_post", 1, json);
  }

  /**
   * Status 0 goes to the kind-specific rate and then to the combined essay_post rate. It is used
   * after a success and after non-retry failures that are not excluded by arg1.
   */
  private void reportMonitorStatus()
  {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5598, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5598, new Class[0], Void.TYPE);
      return;
    }
    if (this.publishInfo.isVideo())
    {
      EssayMonitor.monitorStatusRate("essay_post_video", 0, null);
    }
    else if (this.publishInfo.isImage())
    {
      EssayMonitor.monitorStatusRate("essay_post_image", 0, null);
    }
    else if (this.publishInfo.isText())
    {
      EssayMonitor.monitorStatusRate("essay_post_text", 0, null);
    }
    EssayMonitor.monitorStatusRate("essay_post", 0, null);
  }

  private void reportPublishRequest()
  {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5600, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5600, new Class[0], Void.TYPE);
      return;
    }
    // May be null here; reportSubmit only calls this after its own non-null check.
    Activity activity = this.activityRef.get();
    JSONObject json = new JSONObject();
    try
    {
      json.put("reference", buildReference());
    }
    catch (JSONException e)
    {
    }
    MobClickCombiner.onEvent(activity, "ac_publish_post", null, 0L, 0L, json);
  }

  /**
   * Sends ac_post_result with the content label and the outcome string; this class passes
   * "success", "post_fail", "video_fail" or "pic_fail".
   */
  private void reportPublishType(String type)
  {
    if (PatchProxy.isSupport(new Object[] { type }, this, patchRedirect, false, 5597, new Class[] { String.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { type }, this, patchRedirect, false, 5597, new Class[] { String.class }, Void.TYPE);
      return;
    }
    JSONObject json = new JSONObject();
    try
    {
      json.put("reference", buildReference());
      json.put("type", type);
    }
    catch (JSONException e)
    {
    }
    MobClickCombiner.onEvent(this.activityRef.get(), "ac_post_result", null, 0L, 0L, json);
  }

  @Override
  public void onMessage(Message message)
  {
    if (PatchProxy.isSupport(new Object[] { message }, this, patchRedirect, false, 5599, new Class[] { Message.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { message }, this, patchRedirect, false, 5599, new Class[] { Message.class }, Void.TYPE);
      return;
    }
    // Unlike the failure path, the events below are sent even when the Activity is gone; only the
    // toast checks for null.
    Activity activity = this.activityRef.get();
    reportPublishType("success");
    MobClickCombiner.onEvent(activity, "publish", "submit_success");
    if (this.publishInfo.isVideo())
    {
      MobClickCombiner.onEvent(activity, "publish", "submit_video_success");
    }
    else if (this.publishInfo.isImage())
    {
      MobClickCombiner.onEvent(activity, "publish", "submit_pic_success");
    }
    else if (this.publishInfo.isText())
    {
      MobClickCombiner.onEvent(activity, "publish", "submit_word_success");
    }
    reportMonitorStatus();
    // The finished task is dropped from PublishTaskCenter by its id.
    PublishTaskCenter.getInstance().removeTask(this.publishInfo.getTaskId());
    String barName = this.publishInfo.getBarName();
    // Uses the bar-specific success text when a bar name is set, and the generic one otherwise.
    if (activity != null)
      ToastHelper.show(activity,
        !StringUtils.isEmpty(barName) ? activity.getString(R.string.ugc_toast_bar_publish_success, barName)
        : activity.getString(R.string.ugc_toast_publish_success));
    // The server content id is stored only when the message carries a PublishResult.
    if (message.obj instanceof PostEssayThread.PublishResult)
      PublishManager2.getInstance().setItemId(this.publishInfo, ((PostEssayThread.PublishResult) message.obj).contentId);
    // The status is set before updateItemStatus so that PublishManager2 sees the new value.
    this.publishInfo.getStatus().set(101);
    PublishManager2.getInstance().updateItemStatus(this.publishInfo);
  }

  @Override
  public void onResult(boolean retry, String errorMessage, Message message)
  {
    if (PatchProxy.isSupport(new Object[] { new Byte(retry ? (byte) 1 : (byte) 0), errorMessage, message }, this, patchRedirect, false, 5602, new Class[] { Boolean.TYPE, String.class, Message.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { new Byte(retry ? (byte) 1 : (byte) 0), errorMessage, message }, this, patchRedirect, false, 5602, new Class[] { Boolean.TYPE, String.class, Message.class }, Void.TYPE);
      return;
    }
    // The failure status is written before the null-message check. A null message, or a closed
    // Activity, therefore still marks the item as failed, but sends no events and no toast.
    this.publishInfo.getStatus().set(-1);
    PublishManager2.getInstance().updateItemStatus(this.publishInfo);
    Activity activity = this.activityRef.get();
    if ((activity == null) || (message == null))
      return;
    // A PublishResult with duplicateId above 0 is not counted as failed: no post_fail or
    // submit_failed events are sent, but step is still "post" and the toast still shows. Any other
    // obj, null included, counts as an upload failure.
    boolean failed = false;
    String step;
    if (message.obj instanceof PostEssayThread.PublishResult)
    {
      if (((PostEssayThread.PublishResult) message.obj).duplicateId <= 0L)
      {
        reportPublishType("post_fail");
        failed = true;
      }
      step = "post";
    }
    else
    {
      if (this.publishInfo.isVideo())
        reportPublishType("video_fail");
      else
        reportPublishType("pic_fail");
      step = "upload";
      failed = true;
    }
    if (failed)
    {
      MobClickCombiner.onEvent(activity, "publish", "submit_failed");
      if (this.publishInfo.isVideo())
      {
        MobClickCombiner.onEvent(activity, "publish", "submit_video_failed");
      }
      else if (this.publishInfo.isImage())
      {
        MobClickCombiner.onEvent(activity, "publish", "submit_pic_failed");
      }
      else if (this.publishInfo.isText())
      {
        MobClickCombiner.onEvent(activity, "publish", "submit_word_failed");
      }
    }
    // A retryable failure reports its step and the code in arg2. A final failure sends status 0
    // unless arg1 is one of the two listed codes; for example, retry false with arg1 1000001 sends
    // no monitor rate at all.
    if (retry)
    {
      reportFailure(step, message.arg2);
    }
    else if ((message.arg1 != 1000001) && (message.arg1 != 1000002))
    {
      reportMonitorStatus();
    }
    // Every failure that gets this far shows the error text, duplicates included.
    ToastHelper.show(activity, 2, errorMessage);
  }

  /**
   * Sends submit_anonymous when getAnonymous() is 1 and submit otherwise, then the per-kind event,
   * then ac_publish_post. Nothing is sent once the Activity is gone.
   */
  public void reportSubmit()
  {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5601, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5601, new Class[0], Void.TYPE);
      return;
    }
    Activity activity = this.activityRef.get();
    if (activity != null)
    {
      MobClickCombiner.onEvent(activity, "publish", 1 == this.publishInfo.getAnonymous() ? "submit_anonymous" : "submit");
      if (this.publishInfo.isVideo())
      {
        MobClickCombiner.onEvent(activity, "publish", "submit_video");
      }
      else if (this.publishInfo.isImage())
      {
        MobClickCombiner.onEvent(activity, "publish", "submit_pic");
      }
      else if (this.publishInfo.isText())
      {
        MobClickCombiner.onEvent(activity, "publish", "submit_word");
      }
      reportPublishRequest();
    }
  }
}
