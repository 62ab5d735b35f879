/*
 * Turns the snapshot WebView into a JPEG file and then drives the share panel for it, reporting
 * back to the attached SnapshotShareView. captureAndSave renders the page into one tall Bitmap on
 * the calling thread, writes it to the cache directory on a ThreadPlus worker, and posts the
 * resulting path back through a WeakHandler, whose handleMsg calls onSnapshotSaved. The view then
 * calls showShareDialog, whose cancel and result listeners route back to onShareCancelled and
 * onShareResult. captureWebView and saveBitmap are both synchronized on the presenter, so a
 * capture and a save never run at the same time.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.share.SnapshotShareController;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.share.ShareData;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.share.ShareDialogLauncher;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.saveu.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class SnapshotSharePresenter extends BasePresenter<SnapshotShareView> implements WeakHandler.HandlerCallback {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Carries the worker's result back: a message with what 1 holds the saved file path as obj, the
   * only kind handleMsg acts on.
   */
  private WeakHandler handler = new WeakHandler(this);

  /**
   * The capture runs synchronously on the caller's thread because it scrolls and draws the
   * WebView. When it yields null (an empty page, zero width, or a failed allocation), no worker
   * starts and onSnapshotSaved is never called.
   */
  public void captureAndSave(final Context context, final WebView webView) {
    if (PatchProxy.isSupport(new Object[]{context, webView}, this, changeQuickRedirect, false, 1374, new Class[]{Context.class, WebView.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{context, webView}, this, changeQuickRedirect, false, 1374, new Class[]{Context.class, WebView.class}, Void.TYPE);
    } else {
      final Bitmap bitmap = captureWebView(webView);
      if (bitmap != null) {
        // write the bitmap to a file off the main thread
        new ThreadPlus(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1380, new Class[0], Void.TYPE)) {
              PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1380, new Class[0], Void.TYPE);
            } else {
              // saveBitmap returns an empty string on failure and that string is still posted, so
              // the view has to treat an empty path as no snapshot.
              String savePath = saveBitmap(context, bitmap);
              Message message = Message.obtain();
              message.what = 1;
              message.obj = savePath;
              handler.sendMessage(message);
            }
          }
        }, "SNAPS_SHOT_THREAD", false).start();
      }
    }
  }

  /**
   * All three arguments are required. If any is null, the share is treated as cancelled, which in
   * the activity finishes the page and posts a cancel event.
   */
  public void showShareDialog(ShareData shareData, Map<ShareChannel, String> shareTextMap,
                              Activity activity) {
    if (PatchProxy.isSupport(new Object[]{shareData, shareTextMap, activity}, this, changeQuickRedirect, false, 1375, new Class[]{ShareData.class, Map.class, Activity.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{shareData, shareTextMap, activity}, this, changeQuickRedirect, false, 1375, new Class[]{ShareData.class, Map.class, Activity.class}, Void.TYPE);
    } else {
      if (activity != null && shareData != null && shareTextMap != null) {
        MoreActionDialog dialog = new MoreActionDialog(activity, R.style.more_action_dialog);
        dialog.setActionListener((CommentDialogView.ActionListener) null);
        // Dismissing the panel without choosing a channel reports a cancel to the view, if getView
        // still yields one.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onCancel(DialogInterface dialogInterface) {
            if (PatchProxy.isSupport(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 1383, new Class[]{DialogInterface.class}, Void.TYPE)) {
              PatchProxy.accessDispatch(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 1383, new Class[]{DialogInterface.class}, Void.TYPE);
            } else {
              SnapshotShareView view = getView();
              if (view != null) {
                view.onShareCancelled();
              }
            }
          }
        });
        // The launcher shows the prepared dialog with the per-channel texts, and each share
        // outcome is forwarded to the view with its channel and success flag.
        new ShareDialogLauncher(activity, shareData).showShareDialog(dialog, false, shareTextMap, new SnapshotShareController.ShareActionListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onShareResult(ShareChannel channel, boolean isSuccess) {
            if (PatchProxy.isSupport(new Object[]{channel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1379, new Class[]{ShareChannel.class, Boolean.TYPE}, Void.TYPE)) {
              PatchProxy.accessDispatch(new Object[]{channel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1379, new Class[]{ShareChannel.class, Boolean.TYPE}, Void.TYPE);
            } else {
              SnapshotShareView view = getView();
              if (view != null) {
                view.onShareResult(channel, isSuccess);
              }
            }
          }
        });
      } else {
        // nothing to share, close the snapshot share page
        SnapshotShareView view = getView();
        if (view != null) {
          view.onShareCancelled();
        }
      }
    }
  }

  /**
   * Runs once the worker has posted its result; if getView yields null by then, the saved path is
   * dropped.
   */
  @Override
  public void handleMsg(Message msg) {
    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 1376, new Class[]{Message.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 1376, new Class[]{Message.class}, Void.TYPE);
    } else {
      SnapshotShareView view = getView();
      if (view != null) {
        switch (msg.what) {
          case 1:
            String path = (String) msg.obj;
            view.onSnapshotSaved(path);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * The page height is the content height times the WebView scale, and the bitmap is that tall and
   * as wide as the view. Example: content height 800 at scale 2.0 gives 1600, and a 1000 pixel
   * tall view is drawn in two passes, first the strip from 600 to 1600, then, since 600 is below
   * 1000, the strip from 0 to 1000. A non-positive size, an out-of-memory error or an illegal size
   * returns null.
   */
  private synchronized Bitmap captureWebView(WebView webView) {
    if (PatchProxy.isSupport(new Object[]{webView}, this, changeQuickRedirect, false, 1377, new Class[]{WebView.class}, Bitmap.class)) {
      return (Bitmap) PatchProxy.accessDispatch(new Object[]{webView}, this, changeQuickRedirect, false, 1377, new Class[]{WebView.class}, Bitmap.class);
    } else {
      Bitmap bitmap;
      int curHeight = (int) (webView.getContentHeight() * webView.getScale());
      int width = webView.getWidth();

      if (curHeight <= 0 || width <= 0) {
        bitmap = null;
      } else {
        int height = webView.getHeight();
        try {
          bitmap = Bitmap.createBitmap(width, curHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
          return null;
        } catch (IllegalArgumentException e) {
          return null;
        }
        Canvas canvas = new Canvas(bitmap);

        // draw the page one viewport at a time, from the bottom up
        while (curHeight > 0) {
          // The last strip is pinned to the top of the page; any overlap with the strip drawn
          // before it is simply drawn again.
          if (curHeight < height) {
            curHeight = 0;
          } else {
            curHeight -= height;
          }
          // save and restore around clipRect keep each pass's clip from narrowing the next pass.
          canvas.save();
          canvas.clipRect(0, curHeight, width, curHeight + height);
          // Scrolling to the strip's top before drawing brings that part of the page into the
          // view; after the last pass the WebView is left at scroll 0.
          webView.scrollTo(0, curHeight);
          webView.draw(canvas);
          canvas.restore();
        }
      }
      return bitmap;
    }
  }

  /**
   * The file is named after the current time in milliseconds plus .jpg inside the data cache
   * directory and is written as JPEG at quality 100. The bitmap is recycled once written, so it
   * cannot be used after a successful save. Any exception yields an empty path.
   */
  private synchronized String saveBitmap(Context context, Bitmap bitmap) {
    if (PatchProxy.isSupport(new Object[]{context, bitmap}, this, changeQuickRedirect, false, 1378, new Class[]{Context.class, Bitmap.class}, String.class)) {
      return (String) PatchProxy.accessDispatch(new Object[]{context, bitmap}, this, changeQuickRedirect, false, 1378, new Class[]{Context.class, Bitmap.class}, String.class);
    } else {
      String path = "";
      FileOutputStream fileOutputStream = null;
      try {
        path = StorageUtils.getEssayDataCacheDir(context) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(path);
        fileOutputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        bitmap.recycle();
      } catch (Exception e1) {
        e1.printStackTrace();
        path = "";
      } finally {
        // Closes the stream again on every path, which covers failures that happen before the
        // close inside the try.
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (Exception e2) {
            e2.printStackTrace();
          }
        }
      }
      return path;
    }
  }
}
