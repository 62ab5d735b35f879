/*
 * Builds publish attachments from the composer's content and keeps them in PublishTaskCenter under
 * a caller-supplied task id. createTask picks the attachment type through buildTask and stores the
 * result, while getTask and removeTask read and remove entries by the same id. buildPublishInfo
 * goes the other way, turning an attachment into a PublishInfo, and createPublishRequest wraps a
 * PublishInfo into a PublishSender. The instance methods only delegate to the shared
 * PublishTaskCenter, so they see the same tasks wherever they are called from.
 */
package com.ss.android.essay.module_publish.model;

import android.content.Context;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.constants.EssayConstants;
import com.ss.android.essay.mi_publish.MediaItem;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.module_publish.attachment.DraftVideo;
import com.ss.android.essay.module_publish.attachment.GifAttachment;
import com.ss.android.essay.module_publish.attachment.ImageAttachment;
import com.ss.android.essay.module_publish.attachment.PicPublishTask;
import com.ss.android.essay.module_publish.attachment.PublishAttachment;
import com.ss.android.essay.module_publish.attachment.PublishTaskCenter;
import com.ss.android.essay.module_publish.attachment.TextPublishTask;
import com.ss.android.essay.module_publish.publish_task.PublishSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishTaskHelper {

  public static ChangeQuickRedirect patchRedirect;
  /**
   * Created lazily inside the synchronized getInstance, so concurrent first calls end up with one
   * instance.
   */
  private static PublishTaskHelper instance;
  /**
   * Read once from EssayConstants when the class loads; every request built here carries it.
   */
  private static final String defaultSource = EssayConstants.DEFAULT_SOURCE;

  private PublishTaskHelper() {}

  public static synchronized PublishTaskHelper getInstance() {
    if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 5604, new Class[0], PublishTaskHelper.class))
      return (PublishTaskHelper) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 5604, new Class[0], PublishTaskHelper.class);
    if (instance == null)
      instance = new PublishTaskHelper();
    return instance;
  }

  /**
   * Removes by id only; the attachment itself is not touched here.
   */
  public void removeTask(int taskId) {
    if (PatchProxy.isSupport(new Object[]{new Integer(taskId)}, this, patchRedirect, false, 5605, new Class[]{Integer.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{new Integer(taskId)}, this, patchRedirect, false, 5605, new Class[]{Integer.TYPE}, Void.TYPE);
    } else {
      PublishTaskCenter.getInstance().removeTask(taskId);
    }
  }

  /**
   * Looks the id up in PublishTaskCenter and returns whatever it holds there.
   */
  public PublishAttachment getTask(int taskId) {
    if ( PatchProxy.isSupport(new Object[]{new Integer(taskId)}, this, patchRedirect, false, 5606, new Class[]{Integer.TYPE}, PublishAttachment.class))
      return (PublishAttachment) PatchProxy.accessDispatch(new Object[]{new Integer(taskId)}, this, patchRedirect, false, 5606, new Class[]{Integer.TYPE}, PublishAttachment.class);
    return PublishTaskCenter.getInstance().findTask(taskId);
  }

  /**
   * Builds the attachment through buildTask and stores it under taskId. The same object is
   * returned, so the caller and the task center share one instance.
   */
  public PublishAttachment createTask(String content,
                                      List<MediaItem> items,
                                      boolean hasVideo,
                                      int duration,
                                      int mode,
                                      String barName,
                                      int taskId,
                                      int imageW,
                                      int imageH) {
    if (PatchProxy.isSupport(new Object[]{content, items, new Byte(hasVideo ? (byte) 1 : (byte) 0), new Integer(duration), new Integer(mode), barName, new Integer(taskId), new Integer(imageW), new Integer(imageH)}, this, patchRedirect, false, 5607, new Class[]{String.class, List.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, PublishAttachment.class))
      return (PublishAttachment) PatchProxy.accessDispatch(new Object[]{content, items, new Byte(hasVideo ? (byte) 1 : (byte) 0), new Integer(duration), new Integer(mode), barName, new Integer(taskId), new Integer(imageW), new Integer(imageH)}, this, patchRedirect, false, 5607, new Class[]{String.class, List.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, PublishAttachment.class);
    PublishAttachment task = buildTask(content, hasVideo, duration, items, mode, barName, imageW, imageH);
    if (task != null)
      PublishTaskCenter.getInstance().putTask(taskId, task);
    return task;
  }

  /**
   * An empty list always gives a text task, even when hasVideo is true. With items, a video takes
   * only the first item, two or more images give ImageAttachment, and a single image gives
   * GifAttachment when FileUtils.isGif accepts the file at its path, or PicPublishTask otherwise.
   * Example: one item, hasVideo false, path to a GIF → GifAttachment.
   */
  public static PublishAttachment buildTask(String content, boolean hasVideo, int duration, List<MediaItem> items, int mode, String barName, int imageW, int imageH) {
    if (PatchProxy.isSupport(new Object[]{content, new Byte(hasVideo ? (byte) 1 : (byte) 0), new Integer(duration), items, new Integer(mode), barName, new Integer(imageW), new Integer(imageH)}, null, patchRedirect, true, 5608, new Class[]{String.class, Boolean.TYPE, Integer.TYPE, List.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, PublishAttachment.class))
      return (PublishAttachment) PatchProxy.accessDispatch(new Object[]{content, new Byte(hasVideo ? (byte) 1 : (byte) 0), new Integer(duration), items, new Integer(mode), barName, new Integer(imageW), new Integer(imageH)}, null, patchRedirect, true, 5608, new Class[]{String.class, Boolean.TYPE, Integer.TYPE, List.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, PublishAttachment.class);
    PublishAttachment attachment;
    if (CollectionUtils.isEmpty(items)) {
      attachment = new TextPublishTask(content, mode, barName, imageW, imageH);
    } else {
      if (hasVideo) {
        attachment = new DraftVideo(content, items.get(0), duration, mode, barName, imageW, imageH);
      } else {
        if (items.size() > 1) {
          attachment = new ImageAttachment(content, items, mode, barName, imageW, imageH);
        } else {
          MediaItem item = items.get(0);
          if (FileUtils.isGif(new File(item.path))) {
            attachment = new GifAttachment(content, item, mode, barName, imageW, imageH);
          } else {
            attachment = new PicPublishTask(content, item, mode, barName, imageW, imageH);
          }
        }
      }
    }
    return attachment;
  }

  /**
   * Fields are read by subtype: content only from DraftVideo, the bar name from TextPublishTask or
   * DraftVideo, and paths only from ImageAttachment. Other types keep "", 0 and an empty list. The
   * task must not be null, because getKind and the size getters are called on it.
   */
  public static PublishInfo buildPublishInfo(PublishAttachment task, int sourceFrom, int antiAttack, String source) {
    if (PatchProxy.isSupport(new Object[]{task, new Integer(sourceFrom), new Integer(antiAttack), source}, null, patchRedirect, true, 5609, new Class[]{PublishAttachment.class, Integer.TYPE, Integer.TYPE, String.class}, PublishInfo.class))
      return (PublishInfo) PatchProxy.accessDispatch(new Object[]{task, new Integer(sourceFrom), new Integer(antiAttack), source}, null, patchRedirect, true, 5609, new Class[]{PublishAttachment.class, Integer.TYPE, Integer.TYPE, String.class}, PublishInfo.class);
    String content = "";
    String bar = "";
    if (task instanceof TextPublishTask) {
      bar = ((TextPublishTask) task).getBarName();
    }
    int duration = 0;
    if (task instanceof DraftVideo) {
      content = ((DraftVideo) task).getContent();
      bar = ((DraftVideo) task).getBarName();
      duration = ((DraftVideo) task).getDuration();
    }
    List<String> imagePaths = new ArrayList<>();
    if (task instanceof ImageAttachment) {
      imagePaths.addAll(((ImageAttachment) task).getPaths());
    }
    PublishInfo info = new PublishInfo(content, imagePaths, bar, duration, task.getKind(), sourceFrom, antiAttack, task.getLabel(), task.getWidth(), task.getHeight(), source);
    return info;
  }

  /**
   * Every sender gets a PublishItem built from the fixed values shown and the class's default
   * source; only the context and the PublishInfo vary.
   */
  public static PublishSender createPublishRequest(Context context, PublishInfo publishInfo) {
    if (PatchProxy.isSupport(new Object[]{context, publishInfo}, null, patchRedirect, true, 5610, new Class[]{Context.class, PublishInfo.class}, PublishSender.class))
      return (PublishSender) PatchProxy.accessDispatch(new Object[]{context, publishInfo}, null, patchRedirect, true, 5610, new Class[]{Context.class, PublishInfo.class}, PublishSender.class);
    return PublishSender.createSender(context, publishInfo, new PublishItem("joke", "", defaultSource));
  }
}
