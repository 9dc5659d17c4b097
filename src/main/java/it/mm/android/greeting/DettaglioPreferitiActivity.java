/*
 * Lists the favorite phrases of one category and lets the user share or delete them. onCreate maps
 * the category index from the intent to a title, a store key and a resource array of phrases, then
 * opens the favorites store. loadFavorites turns the stored phrase indexes into list rows. A tap
 * sends the phrase to FirmaActivity for sharing; a long press starts DelFavActivity for result,
 * and onActivityResult reloads the list so the deletion shows. A banner ad sized to the screen
 * width sits below the list, and its pause, resume and destroy follow the activity lifecycle.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import it.mm.android.greeting.favorites.FavoritesDao;

public class DettaglioPreferitiActivity extends Activity {

	// Activity dettaglio di ciascuna categoria di Frasi

	private TextView titleView;
	private TextView emptyView;
	private LinearLayout instructionsLayout;
	private ListView listView;
	
	private AdView adView;
	private FrameLayout adContainer;
	
	/**
	 * Full phrase array of the chosen category, read from resources; the stored favorite ids index
	 * into it.
	 */
	private String[] phrases;
    /**
     * Indexes into phrases, in the order the store returns them; row i of the list shows
     * phrases[favoriteIds[i]].
     */
    private int[] favoriteIds;
	private String[] favoritePhrases;
	
	/**
	 * Key that selects this category's favorites in the store; it is also passed to DelFavActivity
	 * so removal hits the same category.
	 */
	private String categoryKey;
	
	private FavoritesDao favoritesStore;
	private int categoryId;

	// Calcolo della dimensione dell'Ad (banner adattivo ancorato)
	private AdSize computeAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// The adaptive banner API takes a width in dp, so pixels are divided by density and
		// truncated: 1080 px at density 2.75 gives 392 dp.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	// Caricamento delle frasi preferite nella listview mediante apposito adapter
	private void loadFavorites() {
		// The ids are queried again on every call, so this serves both the first load and the
		// refresh after a deletion.
		this.favoriteIds = favoritesStore.getFavoriteIds(categoryKey);
		// An empty category shows only the empty-state text; otherwise the instructions and the
		// list replace it.
		if (this.favoriteIds.length != 0) {
			emptyView.setVisibility(View.GONE);
			instructionsLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);

		}
		else {
			emptyView.setVisibility(View.VISIBLE);
			instructionsLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);

		}

		// Every stored id must be a valid index into phrases, or this throws; ids {3, 7} give the
		// rows phrases[3] and phrases[7].
		favoritePhrases = new String[favoriteIds.length];
		for (int i = 0; i<favoriteIds.length; i++) {
			favoritePhrases[i] = phrases[favoriteIds[i]];
		}
		// Each row's R.id.frase TextView gets one phrase, and each reload installs a new adapter
		// in place of the old one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_preferiti, R.id.frase, favoritePhrases);
		listView.setAdapter(adapter);
	}

	@Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
	
	@Override
	// Aggiornamento della casella di riepilogo dei Preferiti dopo l'eliminazione di una frase
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code, since DelFavActivity finishes without
		// setting a result.
		loadFavorites();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettaglio_preferiti);
		
		Intent activityThatCalled = getIntent();
//		Recupero dell'indice della categoria scelta
		categoryId = activityThatCalled.getIntExtra("idCategoria", 0);

		titleView = findViewById(R.id.titoloCategoria);
		emptyView = findViewById(R.id.noPreferiti);
		instructionsLayout = findViewById(R.id.istruzioni);
		listView = findViewById(R.id.elencoPreferiti);

		// Each case sets title, key and array together: the key picks which ids the store returns,
		// and the array is what those ids index.
		switch (categoryId) {
			case (0) : {
				titleView.setText(getResources().getString(R.string.compleanno));
				categoryKey = "compleanno";
				phrases = getResources().getStringArray(R.array.compleanno);
				break;
			}
			case (1) : {
				titleView.setText(getResources().getString(R.string.matrimonio));
				categoryKey = "matrimonio";
				phrases = getResources().getStringArray(R.array.matrimonio);
				break;
			}
			case (2) : {
				titleView.setText(getResources().getString(R.string.battesimo));
				categoryKey = "battesimo";
				phrases = getResources().getStringArray(R.array.battesimo);
				break;
			}
			case (3) : {
				titleView.setText(getResources().getString(R.string.comunione));
				categoryKey = "comunione";
				phrases = getResources().getStringArray(R.array.comunione);
				break;
			}
			case (4) : {
				titleView.setText(getResources().getString(R.string.cresima));
				categoryKey = "cresima";
				phrases = getResources().getStringArray(R.array.cresima);
				break;
			}
			case (5) : {
				titleView.setText(getResources().getString(R.string.amore));
				categoryKey = "amore";
				phrases = getResources().getStringArray(R.array.amore);
				break;
			}
			case (6) : {
				titleView.setText(getResources().getString(R.string.laurea));
				categoryKey = "laurea";
				phrases = getResources().getStringArray(R.array.laurea);
				break;
			}
			case (7) : {
				titleView.setText(getResources().getString(R.string.anniversario));
				categoryKey = "anniversario";
				phrases = getResources().getStringArray(R.array.anniversario);
				break;
			}
			case (8) : {
				titleView.setText(getResources().getString(R.string.natale));
				categoryKey = "natale";
				phrases = getResources().getStringArray(R.array.natale);
				break;
			}
			case (9) : {
				titleView.setText(getResources().getString(R.string.capodanno));
				categoryKey = "capodanno";
				phrases = getResources().getStringArray(R.array.capodanno);
				break;
			}
			case (10) : {
				titleView.setText(getResources().getString(R.string.epifania));
				categoryKey = "epifania";
				phrases = getResources().getStringArray(R.array.epifania);
				break;
			}
			case (11) : {
				titleView.setText(getResources().getString(R.string.pasqua));
				categoryKey = "pasqua";
				phrases = getResources().getStringArray(R.array.pasqua);
				break;
			}
			case (12) : {
				titleView.setText(getResources().getString(R.string.festaDonna));
				categoryKey = "donna";
				phrases = getResources().getStringArray(R.array.donna);
				break;
			}
			case (13) : {
				titleView.setText(getResources().getString(R.string.festaMamma));
				categoryKey = "mamma";
				phrases = getResources().getStringArray(R.array.mamma);
				break;
			}
			case (14) : {
				titleView.setText(getResources().getString(R.string.festaPapa));
				categoryKey = "papa";
				phrases = getResources().getStringArray(R.array.papa);
				break;
			}
			case (15) : {
				titleView.setText(getResources().getString(R.string.onomastico));
				categoryKey = "onomastico";
				phrases = getResources().getStringArray(R.array.onomastico);
				break;
			}
			case (16) : {
				titleView.setText(getResources().getString(R.string.maggiorenne));
				categoryKey = "maggiorenne";
				phrases = getResources().getStringArray(R.array.maggiorenne);
				break;
			}
			case (17) : {
				titleView.setText(getResources().getString(R.string.nascita));
				categoryKey = "nascita";
				phrases = getResources().getStringArray(R.array.nascita);
				break;
			}
			case (18) : {
				titleView.setText(getResources().getString(R.string.halloween));
				categoryKey = "halloween";
				phrases = getResources().getStringArray(R.array.halloween);
				break;
			}
			case (19) : {
				titleView.setText(getResources().getString(R.string.guarigione));
				categoryKey = "guarigione";
				phrases = getResources().getStringArray(R.array.guarigione);
				break;
			}
		}
		
		// Must be open before loadFavorites reads from it; it is closed in onDestroy.
		favoritesStore = new FavoritesDao(this);
		favoritesStore.open();
				
		loadFavorites();

		// Tapping the title acts as a back control.
		titleView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), FirmaActivity.class);
				// The row position indexes favoritePhrases because the adapter was
				// built from that array.
				i.putExtra("shareMessage", favoritePhrases[position]);
				startActivity(i);
				
			}
		});
		listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	// Sends the phrase index, not the row position, because removal is by category and
            	// phrase id: row 1 over ids {3, 7} sends 7.
            	int index = favoriteIds[position];

				Intent i = new Intent(getApplicationContext(), DelFavActivity.class);
                i.putExtra("categoria", categoryKey);
                i.putExtra("idFrase", index);
				// Starting it for result makes onActivityResult refresh the list when the dialog
				// closes; returning true consumes the press so no tap fires as well.
				startActivityForResult(i, 0);
				return true;
            }
        });

		// Advertising
		AdRequest adRequest = new AdRequest.Builder().build();
		adContainer = findViewById(R.id.adContainerView);
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
		AdSize adSize = computeAdSize();
		// The unit id and size must be set before loadAd.
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
		adContainer.addView(adView);
		adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Releases the banner first, then closes the store opened in onCreate.
		adView.destroy();
		if (favoritesStore != null) {
			favoritesStore.close();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pauses the ad while the activity is hidden; onResume restarts it after super.onResume.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

}
