/*
 * Builds a market details URI from the running package name, asks the system to view it, and shows
 * a short error toast when no installed app can handle that URI.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens this app's page in the store, then closes.
 */
public class RatingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Only the case where no activity resolves the market scheme is caught, so this toast
            // marks a device without a store app.
            Toast.makeText(this, getResources().getString(R.string.label_error_market),
                    Toast.LENGTH_SHORT).show();
        }
        // Runs after either branch, so the activity closes whether or not the store opened.
        finish();
    }
}
