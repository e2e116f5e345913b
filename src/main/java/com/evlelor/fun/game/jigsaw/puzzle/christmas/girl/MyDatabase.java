package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The pictures table in the database file the list screens copy from assets. Cursors return the
 * columns in the order of COLUMNS: 0 id, 1 name, 2 thumb, 3 detail, 4 locked, 5 to 10 the d
 * records, 11 to 16 the s records.
 */
public class MyDatabase {
	static final String TABLE = "images";
	static final String[] COLUMNS = { "id", "name", "thumb", "detail", "locked",
			"d3time", "d3moves", "d4time", "d4moves", "d5time", "d5moves",
			"s3time", "s3moves", "s4time", "s4moves", "s5time", "s5moves" };

	SQLiteDatabase db;

	public MyDatabase(Context context) {
		db = SQLiteDatabase.openDatabase("/data/data/" + context.getPackageName() + "/databases/pzs.db",
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	public Cursor getImages(int offset, int count) {
		return db.rawQuery("SELECT " + TextUtils.join(",", COLUMNS) + " FROM " + TABLE + " ORDER BY id LIMIT ? OFFSET ?",
				new String[] { "" + count, "" + offset });
	}

	public Cursor getAllImages() {
		return db.query(TABLE, COLUMNS, null, null, null, null, "id");
	}

	public Cursor getImageById(int id) {
		return db.query(TABLE, COLUMNS, "id = ?", new String[] { "" + id }, null, null, null);
	}

	/**
	 * A random level that can be played: unlocked or can-open. 0 when there is none.
	 */
	public int getRandomLevelId() {
		Cursor cursor = db.query(TABLE, new String[] { "id" }, "locked != ?",
				new String[] { "" + PTDragActivity.LOCKED }, null, null, "RANDOM()", "1");
		int id = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return id;
	}

	/**
	 * Makes the picture after id openable, if it is still locked.
	 */
	public void updateNextCanOpen(int id) {
		ContentValues values = new ContentValues();
		values.put("locked", PTDragActivity.CANOPEN);
		db.update(TABLE, values, "id = ? AND locked = ?", new String[] { "" + (id + 1), "" + PTDragActivity.LOCKED });
	}

	public void updateAImage(Image image) {
		db.update(TABLE, toValues(image), "id = ?", new String[] { "" + image.id });
	}

	public void deleteAllImages() {
		db.delete(TABLE, null, null);
	}

	/**
	 * Inserts the rows with new ids, in list order.
	 */
	public void insertAllImages(ArrayList<Image> images) {
		db.beginTransaction();
		try {
			for (Image image : images) {
				db.insert(TABLE, null, toValues(image));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void close() {
		db.close();
	}

	ContentValues toValues(Image image) {
		ContentValues values = new ContentValues();
		values.put("name", image.name);
		values.put("thumb", image.thumb);
		values.put("detail", image.detail);
		values.put("locked", image.locked);
		int[] records = { image.d3time, image.d3moves, image.d4time, image.d4moves, image.d5time, image.d5moves,
				image.s3time, image.s3moves, image.s4time, image.s4moves, image.s5time, image.s5moves };
		for (int i = 0; i < records.length; i++) {
			values.put(COLUMNS[5 + i], records[i]);
		}
		return values;
	}
}
