/*
 * Shows greeting phrases for one category, chosen by the "categoria" extra. onCreate picks the
 * title, phrase array and background for that category, then shows a random phrase that the next
 * and previous buttons cycle through, wrapping at both ends. The FavoritesDao opened in onCreate
 * sets the star icon on each phrase change and is updated by the favorite button, keyed by
 * category and phrase index; onDestroy closes it. An interstitial ad may be loaded at creation,
 * depending on the static AdFlags fields, and is shown when the user leaves through back or the
 * title; closing it finishes the activity. A banner ad fills the bottom container and follows
 * pause, resume and destroy.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import it.mm.android.greeting.favorites.FavoritesDao;

import java.util.Random;

public class FrasiActivity extends Activity {

    /**
     * Created in loadBannerAd at the end of onCreate; onPause, onResume and onDestroy all call it,
     * so they rely on onCreate having reached that point.
     */
    private AdView bannerAd;
    /**
     * Stays null when AdFlags.frasiAdPending was false at creation, which is why showAdOrFinish
     * checks it for null before use.
     */
    private InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    private FavoritesDao favoritesStore;

    private ImageView backgroundImage;
    /**
     * Key taken from the "categoria" extra; it selects the resources in onCreate and is also the
     * category half of every favorite lookup and toggle.
     */
    private String category;
    private String[] phrases;
    /**
     * Zero-based position in phrases, kept within 0..phrases.length-1 by changePhrase and shown to
     * the user as one-based in the counter.
     */
    private int phraseIndex;
    private Random random;

    private TextView categoryTitle;
    private TextView phraseCounter;
    private TextView phraseView;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView shareButton;
    private ImageView favoriteButton;

    /**
     * Calcola la dimensione adattiva in base alla larghezza dello schermo.
     */
    private AdSize computeBannerAdSize() {
        // Converts the screen width from pixels to density-independent units, because the adaptive
        // size call takes a width in dp; for example 1080 px at density 3.0 gives 360, and the int
        // cast drops any fraction.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / outMetrics.density);
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Steps phraseIndex by one and wraps at both ends, then redraws the counter, the text and the
     * star. With 10 phrases, "next" from index 9 gives 10, which wraps to 0, and "prev" from 0
     * gives -1, which wraps to 9; any other direction string leaves the index unchanged and only
     * redraws.
     */
    private void changePhrase(String direction) {
        if(direction.equals("next")) {
            phraseIndex++;
        }
        else if(direction.equals("prev")) {
            phraseIndex--;
        }
        if(phraseIndex == phrases.length) {
            phraseIndex = 0;
        }
        if(phraseIndex < 0) {
            phraseIndex = phrases.length - 1;
        }
        phraseCounter.setText((phraseIndex + 1) + "/" + phrases.length);
        phraseView.setText(phrases[phraseIndex]);
        // The star is re-read from the store after every move, because favorites are stored per
        // category and index, not per displayed text.
        if(favoritesStore.isFavorite(category, phraseIndex)) {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_star_on));
        } else {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_star_off));
        }
    }

    /**
     * Counts openings of this screen in static AdFlags fields, which outlive the activity
     * instance. Successive calls give counts 1, 2, then 3 which re-arms frasiAdPending and
     * restarts at 1, then 2, then 3 again, so after the first opening the flag is set again on
     * every second opening. The ad is requested only while the flag is set, so if no ad was ever
     * shown the flag stays set and every opening requests one.
     */
    private void loadInterstitialAd() {
        AdFlags.frasiOpenCount++;
        if(AdFlags.frasiOpenCount == 3) {
            AdFlags.frasiAdPending = true;
            AdFlags.frasiOpenCount = 1;
        }
        if(AdFlags.frasiAdPending) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // Closing the ad ends the activity, because showAdOrFinish shows the ad in place of
            // finishing.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }

    /**
     * Builds the banner in code so its adaptive size can be computed from the current screen. It
     * then adds the banner to the container and makes the container visible.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer = findViewById(R.id.adContainerView);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdSize adSize = computeBannerAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
        adContainer.addView(bannerAd);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by back and the title tap. The interstitial takes over only if one was requested for
     * this opening and has finished loading. Clearing frasiAdPending stops later openings from
     * requesting another until loadInterstitialAd re-arms it. In every other case the activity
     * closes at once.
     */
    private void showAdOrFinish() {
        if(AdFlags.frasiAdPending && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            AdFlags.frasiAdPending = false;
        } else {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same ad check as the title tap, rather than finishing directly.
        showAdOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frasi);

        // The store is opened before the isFavorite calls below and stays open until onDestroy
        // closes it.
        favoritesStore = new FavoritesDao(this);
        favoritesStore.open();

        final Intent intent = getIntent();
        category = intent.getStringExtra("categoria");

        backgroundImage = findViewById(R.id.imgSfondo);
        nextButton = findViewById(R.id.btnNext);
        prevButton = findViewById(R.id.btnPrev);
        shareButton = findViewById(R.id.btnShare);
        favoriteButton = findViewById(R.id.btnFavorite);
        categoryTitle = findViewById(R.id.titoloCategoria);
        phraseCounter = findViewById(R.id.numFrase);
        phraseView = findViewById(R.id.frase);

        // Called once per creation, so each opening of this screen advances the shared ad counter
        // before any content is set up.
        loadInterstitialAd();

        //Carica il titolo della categoria, lo sfondo e le frasi
        if(category.equals("compleanno")) {
            // Each branch sets the title, phrase array and background together; the key sent by
            // the caller must exactly match one of these strings for phrases to be filled.
            categoryTitle.setText(R.string.compleanno);
            phrases = getResources().getStringArray(R.array.compleanno);
            backgroundImage.setImageResource(R.drawable.sfondo_compleanno);
        } else if(category.equals("matrimonio")) {
            categoryTitle.setText(R.string.matrimonio);
            phrases = getResources().getStringArray(R.array.matrimonio);
            backgroundImage.setImageResource(R.drawable.sfondo_matrimonio);
        } else if(category.equals("amore")) {
            categoryTitle.setText(R.string.amore);
            phrases = getResources().getStringArray(R.array.amore);
            backgroundImage.setImageResource(R.drawable.sfondo_amore);
        } else if(category.equals("anniversario")) {
            categoryTitle.setText(R.string.anniversario);
            phrases = getResources().getStringArray(R.array.anniversario);
            backgroundImage.setImageResource(R.drawable.sfondo_anniversario);
        } else if(category.equals("natale")) {
            categoryTitle.setText(R.string.natale);
            phrases = getResources().getStringArray(R.array.natale);
            backgroundImage.setImageResource(R.drawable.sfondo_natale);
        } else if(category.equals("capodanno")) {
            categoryTitle.setText(R.string.capodanno);
            phrases = getResources().getStringArray(R.array.capodanno);
            backgroundImage.setImageResource(R.drawable.sfondo_capodanno);
        } else if(category.equals("epifania")) {
            categoryTitle.setText(R.string.epifania);
            phrases = getResources().getStringArray(R.array.epifania);
            backgroundImage.setImageResource(R.drawable.sfondo_epifania);
        } else if(category.equals("pasqua")) {
            categoryTitle.setText(R.string.pasqua);
            phrases = getResources().getStringArray(R.array.pasqua);
            backgroundImage.setImageResource(R.drawable.sfondo_pasqua);
        } else if(category.equals("nascita")) {
            categoryTitle.setText(R.string.nascita);
            phrases = getResources().getStringArray(R.array.nascita);
            backgroundImage.setImageResource(R.drawable.sfondo_nascita);
        } else if(category.equals("battesimo")) {
            categoryTitle.setText(R.string.battesimo);
            phrases = getResources().getStringArray(R.array.battesimo);
            backgroundImage.setImageResource(R.drawable.sfondo_battesimo);
        } else if(category.equals("comunione")) {
            categoryTitle.setText(R.string.comunione);
            phrases = getResources().getStringArray(R.array.comunione);
            backgroundImage.setImageResource(R.drawable.sfondo_comunione);
        } else if(category.equals("cresima")) {
            categoryTitle.setText(R.string.cresima);
            phrases = getResources().getStringArray(R.array.cresima);
            backgroundImage.setImageResource(R.drawable.sfondo_cresima);
        } else if(category.equals("maggiorenne")) {
            categoryTitle.setText(R.string.maggiorenne);
            phrases = getResources().getStringArray(R.array.maggiorenne);
            backgroundImage.setImageResource(R.drawable.sfondo_maggiorenne);
        } else if(category.equals("laurea")) {
            categoryTitle.setText(R.string.laurea);
            phrases = getResources().getStringArray(R.array.laurea);
            backgroundImage.setImageResource(R.drawable.sfondo_laurea);
        } else if(category.equals("mamma")) {
            categoryTitle.setText(R.string.festaMamma);
            phrases = getResources().getStringArray(R.array.mamma);
            backgroundImage.setImageResource(R.drawable.sfondo_mamma);
        } else if(category.equals("papa")) {
            categoryTitle.setText(R.string.festaPapa);
            phrases = getResources().getStringArray(R.array.papa);
            backgroundImage.setImageResource(R.drawable.sfondo_papa);
        } else if(category.equals("donna")) {
            categoryTitle.setText(R.string.festaDonna);
            phrases = getResources().getStringArray(R.array.donna);
            backgroundImage.setImageResource(R.drawable.sfondo_mimosa);
        } else if(category.equals("onomastico")) {
            categoryTitle.setText(R.string.onomastico);
            phrases = getResources().getStringArray(R.array.onomastico);
            backgroundImage.setImageResource(R.drawable.sfondo_onomastico);
        } else if(category.equals("halloween")) {
            categoryTitle.setText(R.string.halloween);
            phrases = getResources().getStringArray(R.array.halloween);
            backgroundImage.setImageResource(R.drawable.sfondo_halloween);
        } else if(category.equals("guarigione")) {
            categoryTitle.setText(R.string.guarigione);
            phrases = getResources().getStringArray(R.array.guarigione);
            backgroundImage.setImageResource(R.drawable.sfondo_guarigione);
        }

        //Carica una frase casuale
        random = new Random();
        // nextInt returns a value from 0 to length-1, so the starting index is valid, provided the
        // array is non-empty as nextInt requires a positive bound.
        phraseIndex = random.nextInt(phrases.length);
        phraseCounter.setText((phraseIndex + 1) + "/" + phrases.length);
        phraseView.setText(phrases[phraseIndex]);
        phraseView.setTextColor(getResources().getColor(R.color.frasi_color));
        if(favoritesStore.isFavorite(category, phraseIndex)) {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_star_on));
        } else {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_star_off));
        }

        // Tapping the title acts like back, including the chance to show the interstitial.
        categoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdOrFinish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePhrase("next");
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePhrase("prev");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current phrase text to FirmaActivity as "shareMessage". The phrase is
                // read at click time, so it follows the next and previous moves.
                Intent firmaIntent = new Intent(getApplicationContext(), FirmaActivity.class);
                firmaIntent.putExtra("shareMessage", phrases[phraseIndex]);
                startActivity(firmaIntent);
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles based on the stored state rather than on the icon, so the store decides;
                // the toast confirms the removal or the addition.
                if(favoritesStore.isFavorite(category, phraseIndex)) {
                    favoritesStore.remove(category, phraseIndex);
                    favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_star_off));
                    Toast.makeText(FrasiActivity.this, getResources().getString(R.string.label_rimuovi_preferiti), Toast.LENGTH_SHORT).show();
                } else {
                    favoritesStore.add(category, phraseIndex);
                    favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_star_on));
                    Toast.makeText(FrasiActivity.this, getResources().getString(R.string.label_aggiungi_preferiti), Toast.LENGTH_SHORT).show();
                }
            }
        });

        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        //Mostra l'app "Frasi divertenti" solo se si trova nella categoria di Natale
        MenuItem item = menu.findItem(R.id.menuFrasiDivertenti);
        // Only the "natale" category forces this item visible; in other categories it keeps the
        // visibility set by the menu resource.
        if(category.equals("natale")) {
            item.setVisible(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the favorites store is closed; the null check covers only
        // the store.
        bannerAd.destroy();
        if(favoritesStore != null) {
            favoritesStore.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Each case starts another screen or app. The method returns true for any item, so
        // unmatched ids are also reported as handled.
        switch(item.getItemId()) {
            case R.id.menuPreferiti:
                intent = new Intent(this, PreferitiActivity.class);
                startActivity(intent);
                break;

            case R.id.menuCondividi:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text ends with a store link built from this app's package name, so
                // the link follows the installed package.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.label_condividi_text) + " " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent = Intent.createChooser(intent, getResources().getString(R.string.label_menu_condividi));
                startActivity(intent);
                break;

            case R.id.menuVoto:
                intent = new Intent(this, RatingActivity.class);
                startActivity(intent);
                break;

            case R.id.menuFrasiDivertenti:
                // The market scheme needs a store app to handle it; without one, startActivity
                // throws ActivityNotFoundException, which is shown as a toast instead of crashing.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=it.mm.android.funnygreeting"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getResources().getString(R.string.label_error_market),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menuAltre:
                // Same guarded market launch as above, here opening a publisher search.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:SampleStudio"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getResources().getString(R.string.label_error_market),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menuContatti:
                intent = new Intent(this, ContactActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Pauses the banner while the activity is not in the foreground; onResume resumes it after
        // the superclass call.
        bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAd.resume();
    }

}
