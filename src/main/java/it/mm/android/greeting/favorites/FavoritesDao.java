/*
 * Stores favorite messages as (category, message id) rows in the "preferiti" table. open must run
 * before any query method, because it creates the helper and database they use; close releases
 * them.
 */
package it.mm.android.greeting.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavoritesDao {

	SQLiteDatabase database;
	FavoritesDbHelper dbHelper;

	Context context;
	
	public FavoritesDao(Context context) {
		super();
		this.context = context;
	}
	
	public int remove(String category, int idMessage) {
		// Returns the number of rows deleted, which the composite key limits to 1 or 0.
		return this.database.delete("preferiti", "categoria = ? AND id_frase = ?",
				new String[] { category, idMessage+"" });

	}

	public void close() {
		this.dbHelper.close();
	}

	public int[] getFavoriteIds(String category) {
		Cursor rs = this.database.rawQuery(
				"SELECT id_frase FROM preferiti WHERE categoria = ?",
				new String[] { category });
		// The array is sized from the cursor count and filled in row order, so no matches give an
		// empty array.
		int[] result = new int[rs.getCount()];
		int count=0;
		while (rs.moveToNext()) {
			result[count++]=rs.getInt(rs.getColumnIndex("id_frase"));
		}
		rs.close();

		return result;

	}

	public void open() {
		this.dbHelper = new FavoritesDbHelper(this.context);
		this.database = this.dbHelper.getWritableDatabase();
	}

	public boolean isFavorite(String category, int idMessage) {
		Cursor rs = this.database.query("preferiti", new String[]{"categoria",
				"id_frase"}, "categoria = ? AND id_frase = ?", new String[]{category,idMessage+""}, null, null, null);
		// True when at least one row matches.
		boolean result = rs.moveToFirst();
		rs.close();
		return result;
	}

	public long add(String category, int idMessage) {
		ContentValues values = new ContentValues();
		values.put("categoria",category);
		values.put("id_frase",idMessage);
		// Returns the new row id, or -1 if the insert fails, for example for a pair that is
		// already stored.
		return this.database.insert("preferiti", null,
				values);
	
	}
}
