/*
 * Creates the "auguri" database at schema version 1 with the "preferiti" table, whose composite
 * key rejects duplicate pairs.
 */
package it.mm.android.greeting.favorites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesDbHelper extends SQLiteOpenHelper {

	public FavoritesDbHelper(Context context) {
		super(context, "auguri", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE preferiti (categoria TEXT, id_frase INTEGER, PRIMARY KEY (categoria,id_frase));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every stored favorite is lost.
		db.execSQL("DROP TABLE preferiti");
		onCreate(db);
	}

}
