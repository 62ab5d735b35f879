/*
 * Runs the settings screen's longer actions (update check, cache clearing, feedback page and
 * sharing) and shows progress in themed AlertDialogs. checkUpdate and clearCache start background
 * work that reports back only through integer messages on the WeakHandler. The handler's callback,
 * handleMsg, dismisses any progress dialog still referenced and then shows the result. Progress
 * dialogs are held only through WeakReferences, and handleMsg does nothing once host.isViewValid()
 * is false. The caller's ActionCallback is told about finished update checks and cleared caches.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.ViewHost;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feedback.FeedbackProvider;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.image.ImageConfig;
import com.ss.android.newmedia.BaseAppData;

import java.lang.ref.WeakReference;

public class SettingsActionHandler implements WeakHandler.HandlerCallback {
   /**
    * All methods here share this pattern: when PatchProxy reports a replacement for a method's
    * numeric index, the call goes there and the method's own body is skipped.
    */
   public static ChangeQuickRedirect patchRedirect;
   /**
    * Set only by checkUpdate. The background check, handleMsg and the confirm listener read it
    * later, so message 3 relies on checkUpdate having run first.
    */
   private UpdateService updateManager;
   /**
    * Messages sent from the worker threads come back to handleMsg through this handler's
    * HandlerCallback.
    */
   protected final WeakHandler handler = new WeakHandler(this);
   /**
    * Holds the checking-update dialog; checkUpdate reads it so that a second check does not open
    * while this one is showing.
    */
   protected WeakReference<AlertDialog> updateDialog = null;
   protected WeakReference<AlertDialog> cacheDialog = null;
   protected final Context context;
   protected final BaseAppData appSettings;
   protected final ViewHost host;
   protected final ActionCallback callback;
   /**
    * Positive button of the clear-cache confirm dialog. It closes the confirm dialog first, and
    * then clearCache opens its own progress dialog.
    */
   DialogInterface.OnClickListener clearCacheListener = new DialogInterface.OnClickListener() {
      public static ChangeQuickRedirect patchRedirect;

      public void onClick(DialogInterface dialog, int which) {
         if(PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 503, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 503, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
         } else {
            dialog.dismiss();
            SettingsActionHandler.this.clearCache();
         }
      }
   };

   /**
    * appSettings comes from the BaseAppData singleton. callback may be null, and each use of it in
    * handleMsg checks for that.
    */
   public SettingsActionHandler(Context context, ViewHost host, SettingsActionHandler.ActionCallback callback) {
      this.context = context;
      this.appSettings = BaseAppData.inst();
      this.host = host;
      this.callback = callback;
   }

   public void checkUpdate() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 485, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 485, new Class[0], Void.TYPE);
      } else {
         // The service is looked up again on every call, overwriting the field that the background
         // check and the result dialog use.
         this.updateManager = ServiceLocator.getService(UpdateService.class);
         // The preconditions are tested in order: a running download, no network, and an already
         // visible checking dialog each stop the check. The first two show a tip dialog; the third
         // returns silently.
         if(this.updateManager.isUpdating()) {
            ThemeConfig.getThemedAlertDlgBuilder(this.context).setTitle(R.string.tip).setMessage(R.string.info_downloading).setPositiveButton(R.string.confirm, null).show();
         } else if(!NetworkUtils.isNetworkAvailable(this.context)) {
            ThemeConfig.getThemedAlertDlgBuilder(this.context).setTitle(R.string.tip).setMessage(R.string.network_unavailable).setPositiveButton(R.string.confirm, null).show();
         } else if(this.updateDialog != null && this.updateDialog.get() != null && this.updateDialog.get().isShowing()) {
            return;
         } else {
            // It cannot be cancelled, so it stays up until handleMsg dismisses it when a result
            // message arrives.
            AlertDialog progressDialog = ThemeConfig.getThemedAlertDlgBuilder(this.context).setTitle(R.string.tip).setMessage(R.string.checking_update).setCancelable(false).show();
            this.updateDialog = new WeakReference<>(progressDialog);
            (new JsonCommonParams("CheckVersionUpdate") {
               public static ChangeQuickRedirect patchRedirect;

               // Mapping of results to messages. A failed check gives 1 without a network and 2 with
               // one. No newer version gives 2. A newer version gives 3.
               public void run() {
                  if(!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 495, new Class[0], Void.TYPE)) {
                     if(!SettingsActionHandler.this.updateManager.checkVersion()) {
                        // The network is tested again after the check, so a network lost while
                        // checking still reports 1.
                        if(!NetworkUtils.isNetworkAvailable(SettingsActionHandler.this.context)) {
                           SettingsActionHandler.this.handler.sendEmptyMessage(1);
                        } else {
                           SettingsActionHandler.this.handler.sendEmptyMessage(2);
                        }

                     } else if(!SettingsActionHandler.this.updateManager.isUpdateAvailable()) {
                        SettingsActionHandler.this.handler.sendEmptyMessage(2);
                     } else {
                        SettingsActionHandler.this.handler.sendEmptyMessage(3);
                     }
                  } else {
                     PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 495, new Class[0], Void.TYPE);
                  }
               }
            }).start();
         }
      }
   }

   public void clearCache() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 486, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 486, new Class[0], Void.TYPE);
      } else {
         // Like the update dialog, it cannot be cancelled; message 4 from the worker is what
         // closes it.
         AlertDialog progressDialog = ThemeConfig.getThemedAlertDlgBuilder(this.context).setTitle(R.string.tip).setMessage(R.string.clearing_cache).setCancelable(false).show();
         this.cacheDialog = new WeakReference<>(progressDialog);
         (new Thread() {
            public static ChangeQuickRedirect patchRedirect;

            public void run() {
               if(!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 508, new Class[0], Void.TYPE)) {
                  long startTime = System.currentTimeMillis();
                  (new ImageConfig(SettingsActionHandler.this.context)).clearCache();
                  ImagePipelineFactory.getInstance().getImagePipeline().clearDiskCaches();
                  // Keep the progress dialog up for at least 500 ms
                  if(System.currentTimeMillis() - startTime < 500L) {
                     try {
                        // The sleep is a full 500 ms rather than the remainder. A clear taking 200
                        // ms keeps the dialog up about 700 ms, and one taking 600 ms skips the
                        // sleep.
                        this.sleep(500L);
                     } catch (InterruptedException e) {
                        // An interrupt only prints the trace; message 4 is still sent.
                        e.printStackTrace();
                     }
                  }

                  SettingsActionHandler.this.handler.sendEmptyMessage(4);
               } else {
                  PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 508, new Class[0], Void.TYPE);
               }
            }
         }).start();
      }
   }

   public void handleMsg(Message message) {
      if(!PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 487, new Class[]{Message.class}, Void.TYPE)) {
         // Once the host view is gone, the message is dropped: no dialog is dismissed or shown and
         // no callback runs.
         if(this.host.isViewValid()) {
            AlertDialog cacheProgressDialog = null;
            AlertDialog updateProgressDialog;
            if(this.updateDialog != null) {
               updateProgressDialog = this.updateDialog.get();
            } else {
               updateProgressDialog = null;
            }

            if(this.cacheDialog != null) {
               cacheProgressDialog = this.cacheDialog.get();
            }

            // Both progress dialogs are dismissed for every message, whichever action sent it, as
            // long as the reference still holds a dialog.
            if(updateProgressDialog != null) {
               updateProgressDialog.dismiss();
            }

            if(cacheProgressDialog != null) {
               cacheProgressDialog.dismiss();
            }

            // 1: network error, 2: no update, 3: update ready, 4: cache cleared
            switch(message.what) {
            // Message 1 shows the network error tip but, unlike 2 and 3, does not call
            // onActionDone.
            case 1:
               ThemeConfig.getThemedAlertDlgBuilder(this.context).setTitle(R.string.tip).setMessage(R.string.network_error).setPositiveButton(R.string.confirm, null).show();
               return;
            case 2:
               ThemeConfig.getThemedAlertDlgBuilder(this.context).setTitle(R.string.tip).setMessage(R.string.no_update_version).setPositiveButton(R.string.confirm, null).show();
               if(this.callback != null) {
                  this.callback.onActionDone();
                  return;
               }
               return;
            case 3:
               // With no updateManager or no context, the dialog is skipped, yet onActionDone
               // below still runs.
               if(this.updateManager != null && this.context != null) {
                  // The newer version is checked again here. If there is none at this
                  // point, no dialog is shown and the callback is skipped.
                  if(!this.updateManager.isUpdateAvailable()) {
                     return;
                  }

                  DialogInterface.OnClickListener updateConfirmListener = new DialogInterface.OnClickListener() {
                     public static ChangeQuickRedirect patchRedirect;

                     public void onClick(DialogInterface dialog, int which) {
                        if(!PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 500, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                           // Checked a third time at click time. Without a newer version,
                           // tapping update does nothing.
                           if(SettingsActionHandler.this.updateManager.isUpdateAvailable()) {
                              // The event is logged only when a download actually starts.
                              EventTracker.getInstance().onEvent(SettingsActionHandler.this.context, "more_tab", "update_version_confirm");
                              SettingsActionHandler.this.updateManager.startDownload(SettingsActionHandler.this.context);
                           }

                        } else {
                           PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 500, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        }
                     }
                  };
                  AlertDialog.Builder updateBuilder = ThemeConfig.getThemedAlertDlgBuilder(this.context);
                  // The dialog body is the newer version's release notes.
                  updateBuilder.setTitle(R.string.update_info).setMessage(this.updateManager.getUpdateMessage()).setPositiveButton(R.string.label_update, updateConfirmListener).setNegativeButton(R.string.ssl_cancel, null);
                  updateBuilder.show();
               }

               if(this.callback != null) {
                  this.callback.onActionDone();
                  return;
               }
               break;
            // Message 4 reports cleared caches through onCacheCleared rather than onActionDone.
            // Any other what value falls through with nothing beyond the dismissals above.
            case 4:
               if(this.callback != null) {
                  this.callback.onCacheCleared();
                  return;
               }
            }

         }
      } else {
         PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 487, new Class[]{Message.class}, Void.TYPE);
      }
   }

   public void openExternalModule() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 482, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 482, new Class[0], Void.TYPE);
      } else {
         FeedbackModule feedbackModule = ServiceLocator.getService(FeedbackModule.class, FeedbackProvider.INSTANCE);
         // A null module is skipped silently.
         if(feedbackModule != null) {
            feedbackModule.showFeedbackPage(this.context);
         }
      }
   }

   public void shareApp() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 480, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 480, new Class[0], Void.TYPE);
      } else {
         // A plain-text ACTION_SEND carrying the recommendation string, wrapped in a chooser with
         // the recommend title so the user picks the target app.
         Intent intent = new Intent("android.intent.action.SEND");
         // The task flags are set on the shared intent inside the chooser, not on the chooser
         // intent that startActivity receives.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
         intent.putExtra("android.intent.extra.TEXT", this.context.getString(R.string.recommendation));
         intent.setType("text/plain");
         Intent chooser = Intent.createChooser(intent, this.context.getString(R.string.title_recommend));
         this.context.startActivity(chooser);
      }
   }

   /**
    * This only asks. Clearing starts from clearCacheListener when the clear button is tapped,
    * while cancel or tapping outside the dialog does nothing.
    */
   public void showClearCacheConfirm() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 481, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 481, new Class[0], Void.TYPE);
      } else {
         AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this.context);
         builder.setTitle(R.string.tip);
         builder.setMessage(R.string.hint_confirm_clear);
         builder.setNegativeButton(R.string.cancel, null);
         builder.setPositiveButton(R.string.label_clear, this.clearCacheListener);
         builder.setCancelable(true);
         builder.show();
      }
   }

   /**
    * Implemented by the caller. handleMsg calls onActionDone after update results 2 and 3, and
    * calls onCacheCleared after 4.
    */
   public interface ActionCallback {
      void onActionDone();

      void onCacheCleared();
   }
}
