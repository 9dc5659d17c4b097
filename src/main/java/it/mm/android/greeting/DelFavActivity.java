/*
 * Shows a confirm-or-cancel dialog for deleting one favorite phrase, found by the category key and
 * phrase index in the intent extras. The store opens in onCreate and closes in onDestroy.
 * Confirming removes the entry and finishes, and the caller then reloads its list.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import it.mm.android.greeting.favorites.FavoritesDao;

public class DelFavActivity extends Activity {

	// Custom Dialog di conferma delle frasi da eliminare nei Preferiti
	
	FavoritesDao favoritesStore;

    Button confirmButton;

    Button cancelButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_dialog);
		
		favoritesStore = new FavoritesDao(this);
		favoritesStore.open();
		
		confirmButton = findViewById(R.id.conferma);
		cancelButton = findViewById(R.id.annulla);
				
		final String category = getIntent().getStringExtra("categoria");
		// -1 is the default when "idFrase" is absent, so it marks a missing id; real ids are
		// phrase-array indexes and start at 0.
		final int phraseId = getIntent().getIntExtra("idFrase", -1);
		
		if (phraseId == -1) {
			throw new RuntimeException("Error reading ID");
		}
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				favoritesStore.remove(category, phraseId);
				finish();
				
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The store is assigned only in onCreate, so this guards an activity destroyed before that
		// point.
		if (favoritesStore != null) {
			favoritesStore.close();
		}
	}

}
