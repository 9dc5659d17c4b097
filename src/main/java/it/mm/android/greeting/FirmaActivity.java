/*
 * Shows a dialog that shares the "shareMessage" extra through the system share chooser, either
 * with a signature appended or as it is. The signature field is prefilled from the "prefFirma"
 * preference. Sharing with a signature writes the field back there so it is offered next time.
 * Both buttons finish the dialog after starting the chooser.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class FirmaActivity extends Activity {

	// Custom Dialog per inserire una firma da allegare alla frase
	// condivisa (es. mittente, destinatario, ecc.)
	
    EditText signatureField;

    Button shareWithSignatureButton;

    Button shareWithoutSignatureButton;

	private SharedPreferences prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firma);
		// Stretches the window to the full screen width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		signatureField = findViewById(R.id.firma);
		
		shareWithSignatureButton = findViewById(R.id.buttonFirma);
		shareWithoutSignatureButton = findViewById(R.id.buttonNoFirma);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lastSignature = prefs.getString("prefFirma", "");
		signatureField.setText(lastSignature);

		shareWithSignatureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String frase;
				
				Intent caller = getIntent();
				String shareMessage = caller.getStringExtra("shareMessage");
				
				String firma = signatureField.getText().toString();
				// The signature is appended after one space, so "Buon compleanno" with "Zia"
				// becomes "Buon compleanno Zia"; an empty field leaves the message unchanged.
				if (!firma.equals("")) {
					frase = shareMessage + " " + firma;
				}
				else {
					frase = shareMessage;
				}

				// The field is saved even when empty, which clears the stored signature; commit
				// writes synchronously before the chooser opens.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("prefFirma", firma);
				editor.commit();

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, frase);

				// If no app accepts the text/plain intent, the user gets a toast, and the dialog
				// still finishes.
				try {
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.label_condivisione)));
				}
				catch (ActivityNotFoundException e) {
					Toast.makeText(FirmaActivity.this, getResources().getString(R.string.label_error_condivisione), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		
		shareWithoutSignatureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This path neither reads nor saves the signature, so the stored one stays as it
				// was.
				Intent caller = getIntent();
				String shareMessage = caller.getStringExtra("shareMessage");

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
				
				try {
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.label_condivisione)));
				}
				catch (ActivityNotFoundException e) {
					Toast.makeText(FirmaActivity.this, getResources().getString(R.string.label_error_condivisione), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		
	}


}
