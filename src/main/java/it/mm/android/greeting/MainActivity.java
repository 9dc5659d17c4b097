/*
 * Shows the categorie_preferiti array as a tappable list, and a tap starts FrasiActivity with the
 * key at the same index of CATEGORY_KEYS as its categoria extra. Each onCreate also calls
 * scheduleAll on the alarm_times and alarm_messages arrays with the startType tag, so the holiday
 * alarms are set again every time the home screen is created.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import it.mm.android.greeting.alarms.AlarmScheduler;

/**
 * Home screen: lists the categories. A tap opens FrasiActivity for the category in that row.
 */
public class MainActivity extends Activity {

    // FrasiActivity's category keys, in the order of categorie_preferiti.
    private static final String[] CATEGORY_KEYS = {"compleanno", "matrimonio", "battesimo",
            "comunione", "cresima", "amore", "laurea", "anniversario", "natale", "capodanno",
            "epifania", "pasqua", "donna", "mamma", "papa", "onomastico", "maggiorenne", "nascita",
            "halloween", "guarigione"};

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets the inflation interceptors registered with
        // ViewPump act on every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Sets the holiday greeting alarms. BootReceiver sets them again after a reboot.
        new AlarmScheduler(this).scheduleAll(getResources().getStringArray(R.array.alarm_times),
                getResources().getStringArray(R.array.alarm_messages), "startType");

        ListView categoryList = findViewById(R.id.categorie);
        categoryList.setAdapter(new ArrayAdapter<>(this, R.layout.item,
                getResources().getStringArray(R.array.categorie_preferiti)));
        categoryList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), FrasiActivity.class);
                // The row position is the index, so row 13, Festa della mamma, sends mamma. A list
                // longer than the key array would throw ArrayIndexOutOfBoundsException here.
                intent.putExtra("categoria", CATEGORY_KEYS[position]);
                startActivity(intent);
            }
        });
    }
}
