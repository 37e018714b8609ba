/*
 * Base class for one schema version: subclasses supply getVersion, and the base onCreate and
 * onUpgrade hooks only log that number.
 */
package org.pritetix.util.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class DBUpgrade {

	private static final String TAG = "DBUpgrade";
	
	protected abstract int getVersion();
	
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "Creating db. Version: " + getVersion());
	}
	
	public void onUpgrade(SQLiteDatabase db) {
		Log.i(TAG, "Upgrading db. Version: " + getVersion());
	}

	/**
	 * Builds an SQL statement that does not fail when the table is missing; tableName is inserted
	 * unquoted.
	 */
	protected final String DROP_IF_EXISTS(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
}
