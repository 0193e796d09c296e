/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates the channel table, then the
 * emission table, on first use. On any version change it drops both tables and builds them again,
 * so the stored rows are lost rather than migrated.
 */
package be.zalnono.local_tv.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import be.zalnono.local_tv.model.Emission;
import be.zalnono.local_tv.model.TVLocal;

/**
 * Creates the TVLOCAL and EMISSION tables, and builds them again on a version change.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TVLocal.QUERY_CREATE_TABLE);
		db.execSQL(Emission.QUERY_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(TVLocal.QUERY_DROP_TABLE);
		db.execSQL(Emission.QUERY_DROP_TABLE);
		// Rebuilds from the same statements a fresh install runs, so an upgraded database and a
		// new one end up with the same schema.
		onCreate(db);
	}
}
