/*
 * Builds an ongoing download-progress notification. buildNotification sets the icon, ticker,
 * timestamp and tap intent, then hands the builder to buildProgressNotification. On API 14 and
 * later, that method uses the builder's own title, info text and 0–100 progress bar. On older
 * versions it replaces the content view with a custom layout showing the same values.
 */
package com.ss.android.essay.base.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ss.android.essay.base.R;

public class UpdateNotification{

	@SuppressWarnings("deprecation")
	public static Notification buildNotification(Context context,
		NotificationCompat.Builder builder, int icon, Bitmap large_icon,
		String ticker, String title, String content, int progress, PendingIntent contentIntent){
		builder.setSmallIcon(icon)
					 .setTicker(ticker)
					 .setWhen(System.currentTimeMillis())
					 .setOngoing(true)
					 .setContentIntent(contentIntent);

		return buildProgressNotification(context, builder,
			title, content, progress);
	}

	@SuppressWarnings("deprecation")
	public static Notification buildProgressNotification(Context context,
		NotificationCompat.Builder builder, String title, String content,
		int progress){
		// progress is a percentage, and both branches use 100 as the bar maximum.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder.setContentTitle(title).setContentInfo(content).setProgress(100, progress, false);

		Notification notification = builder.build();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return notification;

		// make customized notification view for API-14-
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.ssl_notification_progress);
		// On older versions the title and progress appear only through this RemoteViews, because
		// the builder calls above are skipped there.
		view.setProgressBar(R.id.progress, 100, progress, false);
		view.setTextViewText(R.id.progress_text, content);
		view.setTextViewText(R.id.title, title);
		notification.contentView = view;
		return notification;
	}

}
