/*
 * Sets up process-wide services once at app start: a ViewPump interceptor that gives inflated
 * views a default Calligraphy font, the Mobile Ads SDK, and a notification channel. Activities get
 * the font only if they wrap their base context with ViewPumpContextWrapper.
 */
package it.mm.android.greeting;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class AuguriApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ViewPump.Builder config = ViewPump.builder();

        // Views whose layout sets the fontPath attribute use that font; all others fall back to
        // fonts/Avalon.ttf.
        config.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Avalon.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        ViewPump.init(config.build());

        initAds();

        createChannel();
    }

    private void createChannel() {
        // Notification channels exist only from Android O, so older releases skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            // Creating a channel whose id already exists only updates its name, so doing this at
            // every start does no harm.
            NotificationChannel channel = new NotificationChannel(
                    "default",
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void initAds() {
        // The callback ignores the status and any exception is dropped, so startup goes on to
        // createChannel either way.
        try {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
        }
    }
}
