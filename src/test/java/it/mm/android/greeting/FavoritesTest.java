/*
 * Exercises signature sharing, the favorites category list, its per-category detail and the delete
 * dialog against a real FavoritesDao, opened before each test on the application context. As in
 * AppTest, each activity is built from the intent the previous screen recorded. The signature is
 * checked in the default shared preferences under prefFirma.
 */
package it.mm.android.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import it.mm.android.greeting.favorites.FavoritesDao;

/** Sharing with a signature, the favorites screens and deleting a favorite. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Tests add rows through it before opening a screen, and read back through it what the screens
     * changed.
     */
    private FavoritesDao store;

    @Before
    public void openStore() {
        // This flag is static and shared like AppTest's flags, so each test expects the
        // interstitial on its first favorites pick.
        AdFlags.preferitiAdPending = true;
        store = new FavoritesDao(RuntimeEnvironment.getApplication());
        store.open();
    }

    private static FirmaActivity openFirma(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmaActivity.class);
        intent.putExtra("shareMessage", message);
        return Robolectric.buildActivity(FirmaActivity.class, intent).setup().get();
    }

    /** Clicks the button and returns the text of the share that the chooser was given. */
    private static String share(Activity firma, int button) {
        firma.findViewById(button).performClick();
        assertTrue(firma.isFinishing());
        Intent chooser = shadowOf(firma).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String signature() {
        // Gives null when nothing was ever stored, which differs from the empty string that an
        // empty signature stores.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("prefFirma", null);
    }

    private static DettaglioPreferitiActivity openDetail(int categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettaglioPreferitiActivity.class);
        intent.putExtra("idCategoria", categoryId);
        return Robolectric.buildActivity(DettaglioPreferitiActivity.class, intent).setup().get();
    }

    @Test
    public void shareWithSignatureAppendsItAndKeepsItForNextTime() {
        FirmaActivity first = openFirma("Buon Natale!");
        ((EditText) first.findViewById(R.id.firma)).setText("Anna");
        // The signature follows the phrase after a single space.
        assertEquals("Buon Natale! Anna", share(first, R.id.buttonFirma));
        // Sharing with a signature stores it, so the next dialog opens with it already filled in.
        assertEquals("Anna", signature());

        FirmaActivity second = openFirma("Auguri!");
        assertEquals("Anna", ((EditText) second.findViewById(R.id.firma)).getText().toString());
        // buttonNoFirma shares the phrase alone and leaves the stored signature as it was.
        assertEquals("Auguri!", share(second, R.id.buttonNoFirma));
        assertEquals("Anna", signature());
    }

    @Test
    public void emptySignatureSharesThePhraseAloneAndClearsTheStoredOne() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("prefFirma", "Anna").commit();
        FirmaActivity firma = openFirma("Auguri!");
        ((EditText) firma.findViewById(R.id.firma)).setText("");
        assertEquals("Auguri!", share(firma, R.id.buttonFirma));
        // The empty text is stored rather than removed, so signature() gives an empty string, not
        // null.
        assertEquals("", signature());
    }

    @Test
    public void favoritesListRowsAreTheSavedPhrasesAndATapSharesOne() {
        // Category 8 is natale in categorie_preferiti; ids 2 and 0 are not the row positions.
        store.add("natale", 2);
        store.add("natale", 0);
        PreferitiActivity categories = Robolectric.buildActivity(PreferitiActivity.class).setup().get();
        ListView categoryList = categories.findViewById(R.id.categorie);
        assertEquals(20, categoryList.getAdapter().getCount());
        assertEquals("Natale", categoryList.getAdapter().getItem(8));

        // The first pick goes through the interstitial, the next one straight to the detail.
        categoryList.performItemClick(categoryList.getChildAt(8), 8, 8);
        // The first pick clears preferitiAdPending. The detail intent is still recorded, because
        // the InterstitialAd here closes as soon as it is shown.
        assertFalse(AdFlags.preferitiAdPending);
        Intent afterAd = shadowOf(categories).getNextStartedActivity();
        // The extra is the row position, 8, not a phrase or a category key.
        assertEquals(8, afterAd.getIntExtra("idCategoria", -1));
        categoryList.performItemClick(categoryList.getChildAt(8), 8, 8);
        assertEquals(8, shadowOf(categories).getNextStartedActivity().getIntExtra("idCategoria", -1));

        DettaglioPreferitiActivity detail = Robolectric.buildActivity(DettaglioPreferitiActivity.class, afterAd).setup().get();
        AppTest.assertBanner(detail);
        String[] phrases = detail.getResources().getStringArray(R.array.natale);
        // The list follows the order getFavoriteIds returns, so rows are compared through ids
        // rather than by assuming 0 then 2.
        int[] ids = store.getFavoriteIds("natale");
        ListView list = detail.findViewById(R.id.elencoPreferiti);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.noPreferiti).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(phrases[ids[i]], list.getAdapter().getItem(i));
        }

        // Tapping a row opens FirmaActivity with the full phrase text for that row's id as
        // shareMessage.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent firma = shadowOf(detail).getNextStartedActivity();
        assertEquals(FirmaActivity.class.getName(), firma.getComponent().getClassName());
        assertEquals(phrases[ids[1]], firma.getStringExtra("shareMessage"));
    }

    @Test
    public void categoryWithoutFavoritesShowsTheEmptyMessage() {
        // Category 0 has no rows saved in this test, so the message shows and the list is hidden.
        DettaglioPreferitiActivity detail = openDetail(0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noPreferiti).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.elencoPreferiti).getVisibility());
    }

    @Test
    public void longPressThenConfirmDeletesAndTheListRefreshesWhileCancelKeeps() {
        store.add("mamma", 1);
        store.add("mamma", 2);
        // 13 is mamma's position in the category list.
        DettaglioPreferitiActivity detail = openDetail(13);
        ListView list = detail.findViewById(R.id.elencoPreferiti);
        // Row 0 of the detail list holds the first id that getFavoriteIds returns, and that is the
        // id the long press should target.
        int removed = store.getFavoriteIds("mamma")[0];

        View row = list.getChildAt(0);
        // The long-click listener is called directly. The detail then starts DelFavActivity for a
        // result, with the phrase id in idFrase.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowActivity.IntentForResult dialog = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(removed, dialog.intent.getIntExtra("idFrase", -1));
        DelFavActivity confirm = Robolectric.buildActivity(DelFavActivity.class, dialog.intent).setup().get();
        // Confirming deletes the row in storage from within the dialog and finishes the dialog.
        confirm.findViewById(R.id.conferma).performClick();
        assertTrue(confirm.isFinishing());
        assertFalse(store.isFavorite("mamma", removed));
        // The result is fed back by hand as RESULT_CANCELED and the list still drops to one row,
        // so the refresh does not require RESULT_OK.
        shadowOf(detail).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent second = shadowOf(detail).getNextStartedActivityForResult().intent;
        DelFavActivity cancel = Robolectric.buildActivity(DelFavActivity.class, second).setup().get();
        // Cancelling finishes the dialog and leaves the remaining favorite in place.
        cancel.findViewById(R.id.annulla).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(1, store.getFavoriteIds("mamma").length);
    }

    @Test
    public void deleteDialogWithoutAnIdFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelFavActivity.class);
        intent.putExtra("categoria", "mamma");
        try {
            // Without idFrase, setup throws while creating the dialog, and its message must be
            // exactly Error reading ID.
            Robolectric.buildActivity(DelFavActivity.class, intent).setup();
            fail("a dialog without idFrase must not open");
        } catch (RuntimeException e) {
            assertEquals("Error reading ID", e.getMessage());
        }
    }

    @Test
    public void storeKeepsOneRowPerCategoryAndPhrase() {
        assertTrue(store.add("amore", 1) != -1);
        // Adding the same category and phrase again returns -1 and adds no row.
        assertEquals(-1, store.add("amore", 1));
        assertTrue(store.add("laurea", 1) != -1);
        assertEquals(1, store.getFavoriteIds("amore").length);
        // remove returns 1 for the one row it deletes, and the laurea row with the same index is
        // untouched.
        assertEquals(1, store.remove("amore", 1));
        assertTrue(store.isFavorite("laurea", 1));
    }
}
