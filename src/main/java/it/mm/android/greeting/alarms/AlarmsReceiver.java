/*
 * Handles each alarm broadcast by posting a notification whose text is the "msgNotifica" extra and
 * which opens MainActivity when tapped.
 */
package it.mm.android.greeting.alarms;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import it.mm.android.greeting.MainActivity;
import it.mm.android.greeting.R;

public class AlarmsReceiver extends BroadcastReceiver {

	private void showNotification(Context context, String msg) {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		// Uses the channel id "default"; on Android 8 and later a notification is shown only if a
		// channel with that id exists.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"default");
		mBuilder.setOngoing(false);
		mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		mBuilder.setTicker(context.getText(R.string.app_name));
		mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
		mBuilder.setContentTitle(context.getText(R.string.app_name));
		mBuilder.setWhen(System.currentTimeMillis());

		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentText(msg);
		// The big-text style shows the whole message when the notification is expanded, not just
		// one truncated line.
		NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(msg);
		mBuilder.setStyle(bigTextStyle);
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		// This replaces the content intent set earlier, so a tap launches MainActivity and
		// auto-cancel then dismisses the notification. Every notification uses id 0, so a new one
		// replaces any that is still showing.
		mBuilder.setContentIntent(contentIntent);
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0,
				mBuilder.build());
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		showNotification(context, intent.getStringExtra("msgNotifica"));

	}

}
