/*
 * Checks the alarms through Robolectric's ShadowAlarmManager, which records each scheduled alarm
 * with its trigger time and PendingIntent instead of waiting for it. Each alarm is matched back to
 * its alarm_times entry by formatting its trigger time. Firing an alarm and then idling the main
 * looper delivers the broadcast, so the posted notification can be read.
 */
package it.mm.android.greeting.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import it.mm.android.greeting.MainActivity;
import it.mm.android.greeting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The holiday alarms: set at start and after a reboot, each posting its own greeting. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Each alarm's message, at the index of its trigger time in alarm_times. */
    private String[] scheduledMessages() {
        String[] times = app.getResources().getStringArray(R.array.alarm_times);
        String[] messages = new String[times.length];
        Calendar now = Calendar.getInstance();
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(times.length, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The next occurrence: still to come, and less than a year away.
            assertTrue(at.after(now));
            now.add(Calendar.YEAR, 1);
            assertTrue(at.before(now));
            now.add(Calendar.YEAR, -1);
            // Rebuilds the day/month hour:minute text, with Calendar.MONTH shifted up from
            // 0-based. A trigger on 25 December at 09:00 gives 25/12 09:00, which must equal an
            // alarm_times entry.
            String time = String.format("%02d/%02d %02d:%02d", at.get(Calendar.DAY_OF_MONTH),
                    at.get(Calendar.MONTH) + 1, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            // indexOf gives -1 for a time not in the array, which fails on the next line. Equal
            // times would both map to the first index.
            int index = Arrays.asList(times).indexOf(time);
            // The message travels as the msgNotifica extra of the intent saved in the alarm's
            // PendingIntent.
            messages[index] = shadowOf(alarm.operation).getSavedIntent().getStringExtra("msgNotifica");
        }
        return messages;
    }

    @Test
    public void startSetsOneAlarmPerHolidayAndEachPostsItsGreeting() {
        // Building MainActivity is what schedules the alarms in this test.
        Robolectric.buildActivity(MainActivity.class).setup();
        String[] expected = app.getResources().getStringArray(R.array.alarm_messages);
        assertEquals(Arrays.asList(expected), Arrays.asList(scheduledMessages()));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Iterates over a copy because firing an alarm takes it off the shadow's scheduled list.
        for (ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            String message = shadowOf(alarm.operation).getSavedIntent().getStringExtra("msgNotifica");
            alarms().fireAlarm(alarm);
            // The broadcast is delivered on the main looper, which must be idled before the
            // notification exists.
            shadowOf(Looper.getMainLooper()).idle();
            // Every alarm posts under id 0, so each firing replaces the previous notification and
            // this call always reads the latest one.
            Notification posted = shadowOf(notifications).getNotification(0);
            // default is the channel the application creates, as AppTest checks.
            assertEquals("default", posted.getChannelId());
            assertEquals(message, posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(message, posted.extras.getString(Notification.EXTRA_BIG_TEXT));
            ShadowPendingIntent tap = shadowOf(posted.contentIntent);
            assertTrue(tap.isActivityIntent());
            assertEquals(MainActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.alarm_messages)),
                Arrays.asList(scheduledMessages()));
    }

    @Test
    public void aTimeEarlierTodayMovesToNextYearButStaysTodayAfterBoot() {
        Calendar today = Calendar.getInstance();
        // Midnight today has already passed whenever the test runs after 00:00, which makes it the
        // past-time case.
        String midnight = String.format("%02d/%02d 00:00", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1);
        AlarmScheduler scheduler = new AlarmScheduler(app);

        scheduler.scheduleAll(new String[] {midnight}, new String[] {"x"}, "startType");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
        // With startType, a time already past moves to the same date next year.
        assertEquals(today.get(Calendar.YEAR) + 1, at.get(Calendar.YEAR));

        scheduler.scheduleAll(new String[] {midnight}, new String[] {"x"}, "bootType");
        // Whether or not the first alarm was replaced, today's trigger is the earliest one, so
        // getNextScheduledAlarm returns it.
        at.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(today.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    }
}
