/*
 * Turns trigger strings and messages into one-shot wall-clock alarms, each handing its message to
 * AlarmsReceiver as the "msgNotifica" extra. parseTriggerTime builds each alarm's Calendar in the
 * current year, and scheduleAll uses each alarm's index as its request code.
 */
package it.mm.android.greeting.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {

	private AlarmManager alarmManager;
	private Context context;

	public AlarmScheduler(Context context) {
		super();
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	// triggerTime is expected as "day/month hour:minute"
	private Calendar parseTriggerTime(String triggerTime, String parentAction) {
		// Requires the "day/month hour:minute" shape; a missing space or a non-numeric part throws
		// an exception.
		String[] timeArray = triggerTime.split(" ");
		String[] dateArray = timeArray[0].split("/");
		String[] hourArray = timeArray[1].split(":");
		Calendar alarmCal = Calendar.getInstance();
		alarmCal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateArray[0]));
		// Input months are 1-based and Calendar months are 0-based, so "25/12" sets MONTH to 11.
		alarmCal.set(Calendar.MONTH, Integer.valueOf(dateArray[1]) - 1);
		alarmCal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourArray[0]));
		alarmCal.set(Calendar.MINUTE, Integer.valueOf(hourArray[1]));
		alarmCal.set(Calendar.SECOND, 0);

		// A past date moves to next year, except a time earlier today when scheduling after boot
		Calendar nowCal = Calendar.getInstance();
		// With now at 10/03 14:00, "10/03 09:00" stays today under "bootType" but moves a year
		// ahead for any other action, while "05/01 08:00" moves ahead in every case.
		if (alarmCal.before(nowCal)
				&& (alarmCal.get(Calendar.MONTH) != nowCal
						.get(Calendar.MONTH)
						|| alarmCal.get(Calendar.DAY_OF_MONTH) != nowCal
								.get(Calendar.DAY_OF_MONTH) || !parentAction
						.equals("bootType")))
			alarmCal.add(Calendar.YEAR, 1);

		return alarmCal;

	}

	public void scheduleAll(String[] triggerTimes, String[] messages,
			String parentAction) {

		for (int i = 0; i < triggerTimes.length; i++) {
			Intent intent = new Intent(context, AlarmsReceiver.class);
			intent.putExtra("msgNotifica", messages[i]);

			// Request code i keeps each alarm's PendingIntent distinct, so scheduling the same
			// index again replaces that alarm and its message.
			PendingIntent pending = PendingIntent.getBroadcast(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager.set(AlarmManager.RTC, parseTriggerTime(triggerTimes[i], parentAction)
					.getTimeInMillis(), pending);
		}

	}
}
