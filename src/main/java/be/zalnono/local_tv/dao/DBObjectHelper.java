/*
 * Lets a model name its table, give its values for an insert and load itself from a cursor row.
 */
package be.zalnono.local_tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

public interface DBObjectHelper {

	public String getTableName();
	
	public ContentValues getContentValues();

	public void fillWithCursor(Cursor aCourser);
	
}
