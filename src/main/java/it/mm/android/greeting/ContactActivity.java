/*
 * Builds a SENDTO intent with a mailto URI from the contact_email string and app_name as its
 * subject, and lets whichever mail app resolves it take over. With no such app installed, an error
 * toast shows instead. No layout is ever set.
 */
package it.mm.android.greeting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens an e-mail to the app's contact address, with the app's name as subject, then closes.
 */
public class ContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getResources().getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.label_error_email),
                    Toast.LENGTH_SHORT).show();
        }
        // Runs after either branch, so this activity never stays on screen behind the mail app.
        finish();
    }
}
