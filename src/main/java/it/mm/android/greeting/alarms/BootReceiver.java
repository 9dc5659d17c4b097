/*
 * Reschedules on the boot broadcast with the same arrays as MainActivity. The bootType tag, as
 * AlarmsTest shows, keeps a time already past today on today instead of moving it to next year.
 */
package it.mm.android.greeting.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mm.android.greeting.R;

/**
 * Alarms do not survive a reboot, so BOOT_COMPLETED sets the holiday alarms again.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AlarmScheduler(context).scheduleAll(
				context.getResources().getStringArray(R.array.alarm_times),
				context.getResources().getStringArray(R.array.alarm_messages), "bootType");
	}

}
