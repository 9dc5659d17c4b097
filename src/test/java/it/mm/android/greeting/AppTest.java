/*
 * Drives the real activities under Robolectric: each one is built with buildActivity(...).setup(),
 * the intents it starts are read back from its shadow instead of being launched, and a recorded
 * intent is then built into the next screen. AdFlags holds static ad state that the phrases and
 * favorites screens share, so every test begins from the same reset values.
 */
package it.mm.android.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdView;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import it.mm.android.greeting.favorites.FavoritesDao;

/** Start, home, the phrases screen, its star, its menu and its interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs before every test; without it, opens counted in an earlier test would shift when the
     * every-other-open interstitial is expected.
     */
    @Before
    public void resetAdFlags() {
        AdFlags.frasiOpenCount = 0;
        AdFlags.frasiAdPending = true;
        AdFlags.preferitiAdPending = true;
    }

    /**
     * Builds FrasiActivity the way MainActivity starts it, with the category key in the categoria
     * extra. setup() takes it through create, start and resume, so its views are already filled.
     */
    static FrasiActivity openPhrases(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrasiActivity.class);
        intent.putExtra("categoria", category);
        return Robolectric.buildActivity(FrasiActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawableId(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The tall screen lets the list lay out row 13. ListView only creates child views for rows on
     * screen, so getChildAt(13) depends on this.
     */
    @Test
    @Config(qualifiers = "h1024dp")
    public void startListsCategoriesAndATapOpensThatCategory() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AuguriApplication);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("default"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.categorie);
        assertEquals(20, list.getAdapter().getCount());
        TextView row = (TextView) list.getChildAt(13);
        assertEquals("Festa della mamma", row.getText().toString());
        // assertSame holds because TypefaceUtils.load caches each typeface by its path, so the row
        // must use exactly the Avalon font loaded from assets.
        assertSame(TypefaceUtils.load(home.getAssets(), "fonts/Avalon.ttf"), row.getTypeface());

        // Position 13 maps to CATEGORY_KEYS[13], mamma, whose title is the same text as the row.
        list.performItemClick(row, 13, 13);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FrasiActivity.class.getName(), started.getComponent().getClassName());
        FrasiActivity phrases = Robolectric.buildActivity(FrasiActivity.class, started).setup().get();
        assertEquals("Festa della mamma", text(phrases, R.id.titoloCategoria));
    }

    @Test
    public void phrasesShowTitleBackgroundAndCounterAndWrapAtBothEnds() {
        FrasiActivity activity = openPhrases("natale");
        String[] phrases = activity.getResources().getStringArray(R.array.natale);
        assertEquals("Natale", text(activity, R.id.titoloCategoria));
        assertEquals(R.drawable.sfondo_natale, drawableId(activity, R.id.imgSfondo));
        // The first phrase shown is not assumed. Its 1-based number is read from the counter text,
        // such as 4 in 4/30.
        int shown = Integer.parseInt(text(activity, R.id.numFrase).split("/")[0]);
        assertEquals(shown + "/" + phrases.length, text(activity, R.id.numFrase));
        assertEquals(phrases[shown - 1], text(activity, R.id.frase));

        // Clicks next length - shown + 1 times: with 30 phrases and 4 shown, 26 clicks reach 30
        // and the 27th wraps to 1.
        for (int i = shown; i <= phrases.length; i++) {
            activity.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("1/" + phrases.length, text(activity, R.id.numFrase));
        assertEquals(phrases[0], text(activity, R.id.frase));
        activity.findViewById(R.id.btnPrev).performClick();
        assertEquals(phrases.length + "/" + phrases.length, text(activity, R.id.numFrase));
        assertEquals(phrases[phrases.length - 1], text(activity, R.id.frase));
    }

    static void assertBanner(Activity activity) {
        FrameLayout container = activity.findViewById(R.id.adContainerView);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void bannerShowsAndInterstitialShowsOnEveryOtherOpenWhenLeaving() {
        FrasiActivity first = openPhrases("amore");
        assertBanner(first);
        // A tap on the title finishes the screen, and leaving this first open clears
        // frasiAdPending.
        first.findViewById(R.id.titoloCategoria).performClick();
        assertTrue(first.isFinishing());
        assertFalse(AdFlags.frasiAdPending);

        // The second open does not set the flag again, so no interstitial is due when this screen
        // is left.
        FrasiActivity second = openPhrases("amore");
        assertFalse(AdFlags.frasiAdPending);
        second.onBackPressed();
        assertTrue(second.isFinishing());

        FrasiActivity third = openPhrases("amore");
        // The third open sets frasiAdPending again and leaves frasiOpenCount at 1, so the flag is
        // raised on every other open.
        assertTrue(AdFlags.frasiAdPending);
        assertEquals(1, AdFlags.frasiOpenCount);
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertFalse(AdFlags.frasiAdPending);
    }

    @Test
    public void starAddsAndRemovesTheShownPhrase() {
        FrasiActivity activity = openPhrases("laurea");
        // The counter is 1-based and the store's phrase index is 0-based, so 5/20 means index 4.
        int index = Integer.parseInt(text(activity, R.id.numFrase).split("/")[0]) - 1;
        // A second FavoritesDao on the same context reads the rows the activity writes, so each
        // star tap is checked in storage and not only on screen.
        FavoritesDao store = new FavoritesDao(activity);
        store.open();
        assertEquals(R.drawable.btn_star_off, drawableId(activity, R.id.btnFavorite));

        activity.findViewById(R.id.btnFavorite).performClick();
        assertTrue(store.isFavorite("laurea", index));
        assertEquals(R.drawable.btn_star_on, drawableId(activity, R.id.btnFavorite));
        assertEquals(activity.getString(R.string.label_aggiungi_preferiti), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnFavorite).performClick();
        assertFalse(store.isFavorite("laurea", index));
        assertEquals(R.drawable.btn_star_off, drawableId(activity, R.id.btnFavorite));
        assertEquals(activity.getString(R.string.label_rimuovi_preferiti), ShadowToast.getTextOfLatestToast());
        store.close();
    }

    @Test
    public void menuOpensEachItsTarget() {
        FrasiActivity activity = openPhrases("natale");
        ShadowActivity shadow = shadowOf(activity);
        // onCreateOptionsMenu is called directly on a RoboMenu to read item visibility: the
        // funny-phrases item is shown for natale and hidden for pasqua.
        Menu christmas = new RoboMenu(activity);
        activity.onCreateOptionsMenu(christmas);
        assertTrue(christmas.findItem(R.id.menuFrasiDivertenti).isVisible());
        Menu easter = new RoboMenu(activity);
        openPhrases("pasqua").onCreateOptionsMenu(easter);
        assertFalse(easter.findItem(R.id.menuFrasiDivertenti).isVisible());

        shadow.clickMenuItem(R.id.menuPreferiti);
        assertEquals(PreferitiActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menuCondividi);
        // Sharing goes through a chooser, so the shared intent and its text sit inside the
        // chooser's EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=it.mm.android.greeting"));
        shadow.clickMenuItem(R.id.menuAltre);
        assertEquals("market://search?q=pub:SampleStudio", shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.menuVoto);
        Intent rate = shadow.getNextStartedActivity();
        // RatingActivity only runs once it is built from the recorded intent. By default
        // Robolectric does not check that an activity resolves, so its startActivity succeeds and
        // is recorded.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, rate).setup().get();
        assertEquals("market://details?id=it.mm.android.greeting", shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(rating.isFinishing());

        shadow.clickMenuItem(R.id.menuContatti);
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, shadow.getNextStartedActivity()).setup().get();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals("mailto:" + activity.getString(R.string.contact_email), mail.getDataString());
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No store app: the link is not opened and the toast tells why.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves, which leads the screen into its toast branch.
        shadow.clickMenuItem(R.id.menuFrasiDivertenti);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(activity.getString(R.string.label_error_market), ShadowToast.getTextOfLatestToast());
    }
}
