/*
 * Wraps one SQLite database for the channel and its emissions. The read methods and
 * insertAllEmissions open the database, do their work and close it again. insertTVLocal and
 * insertEmission expect open() to have been called and leave closing to the caller. Rows become
 * model objects through each model's fillWithCursor.
 */
package be.zalnono.local_tv.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import be.zalnono.local_tv.model.Emission;
import be.zalnono.local_tv.model.TVLocal;

import java.util.ArrayList;

public class DBManager {

	public static final String DB_NAME = "televesdre.db";
	public static final int CURRENT_DB_VERSION = 1;



	private SQLiteDatabase database;
	private DBHelper dbHelper;
	private Context context;
	
	public DBManager(Context context) {
		super();
		dbHelper = new DBHelper(context, DB_NAME, null, CURRENT_DB_VERSION);
		setContext(context);
	}

	public void open() {
		// Replaces the database field each time; close() then acts on the last one opened.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		database.close();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void insertTVLocal(TVLocal tvLocal) {
		database.insert(tvLocal.getTableName(), null,
				tvLocal.getContentValues());
	}

	public void insertEmission(Emission emission) {
		database.insert(emission.getTableName(), null,
				emission.getContentValues());
	}

	/**
	 * One open and one close wrap all the inserts, rather than one pair per row.
	 */
	public void insertAllEmissions(ArrayList<Emission> listEmissions) {
		this.open();
		for (Emission anEmission : listEmissions) {
			this.insertEmission(anEmission);
		}
		this.close();
	}

	public TVLocal getTvLocal() {
		open();
		TVLocal tvLocal = null;
		Cursor cursor = database.rawQuery("SELECT * FROM TVLOCAL;", null);

		// Only the first row is read; an empty table gives null, and no emissions are loaded.
		if (cursor.moveToFirst()) {
			tvLocal = new TVLocal();
			tvLocal.fillWithCursor(cursor);
		}
		cursor.close();
		close();
		// Read once this database is closed, as getAllEmission opens and closes it itself.
		if (tvLocal != null)
			tvLocal.setEmissions(this.getAllEmission());
		return tvLocal;
	}

	public Emission getEmission(long id) {
		open();
		Emission emission = null;
		String query = "SELECT * FROM EMISSION WHERE id = ? ;";
		// The id is written straight into the SQL text; being a long, it can only bring digits and
		// a minus sign.
		query = query.replace("?", String.valueOf(id));
		Cursor cursor = database.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			emission = new Emission();
			emission.fillWithCursor(cursor);
		}
		cursor.close();
		close();
		return emission;
	}

	public ArrayList<Emission> getAllEmission() {
		open();
		ArrayList<Emission> listEmissions = new ArrayList<Emission>();

		Cursor cursor = database.rawQuery("SELECT * FROM EMISSION;", null);

		// moveToFirst already points at row one, so the do-while reads it before moving on; an
		// empty table returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				Emission anEmission = new Emission();
				anEmission.fillWithCursor(cursor);
				listEmissions.add(anEmission);
			} while (cursor.moveToNext());
		}
		cursor.close();
		close();
		return listEmissions;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}


}
