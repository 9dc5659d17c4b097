/*
 * Lists the favorite categories from the categorie_preferiti array and opens
 * DettaglioPreferitiActivity with the tapped position as "idCategoria". When
 * AdFlags.preferitiAdPending is set at creation, an interstitial is requested. The first tap that
 * finds it loaded shows it and clears the flag, and the ad's close listener then opens the detail
 * screen instead of the tap. Every other tap opens the detail screen at once. Tapping the title
 * returns to MainActivity.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PreferitiActivity extends Activity {

    private InterstitialAd interstitialAd;
    private TextView titleView;
    private ListView categoryList;
    private String[] categoryNames;
    /**
     * Position of the last tapped row; it is read again when the ad closes, so it carries the tap
     * across the ad.
     */
    private int selectedIndex;

    /**
     * Requests the ad only while the flag is set, leaving interstitialAd null otherwise;
     * openDetailOrAd touches it only under the same flag.
     */
    private void loadInterstitialAd() {
        if(AdFlags.preferitiAdPending) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Opens the detail screen once the ad is dismissed, which completes the tap
                    // that showed the ad.
                    Intent intent = new Intent(getApplicationContext(), DettaglioPreferitiActivity.class);
                    intent.putExtra("idCategoria", selectedIndex);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * If the flag is set but the ad is still loading, the detail screen opens directly and the
     * flag stays set, so a later tap can still show the ad.
     */
    private void openDetailOrAd() {
        Intent intent;
        if(AdFlags.preferitiAdPending) {
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
                AdFlags.preferitiAdPending = false;
            } else {
                intent = new Intent(getApplicationContext(), DettaglioPreferitiActivity.class);
                intent.putExtra("idCategoria", selectedIndex);
                startActivity(intent);
            }
        } else {
            intent = new Intent(getApplicationContext(), DettaglioPreferitiActivity.class);
            intent.putExtra("idCategoria", selectedIndex);
            startActivity(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferiti);

        titleView = findViewById(R.id.titoloPreferiti);
        categoryList = findViewById(R.id.categorie);

        loadInterstitialAd();

        categoryNames = getResources().getStringArray(R.array.categorie_preferiti);
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, R.layout.item, categoryNames);
        categoryList.setAdapter(adapter);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the screens above it are
                // closed, so the app returns to it rather than stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        categoryList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list position serves as the category id, so the receiver relies on the order
                // of categorie_preferiti.
                selectedIndex = position;
                openDetailOrAd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
