package org.pritetix.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the table, WHERE clause and projection of one query, update or delete. Conditions are
 * joined with AND, and every value goes in as a selection argument.
 */
public class SelectionBuilder {

	private String mTable = null;
	private Map<String, String> mProjectionMap = new HashMap<String, String>();
	private StringBuilder mSelection = new StringBuilder();
	private ArrayList<String> mSelectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		mTable = table;
		return this;
	}

	/**
	 * Adds a condition. An empty selection adds nothing and must come without arguments.
	 */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			if (selectionArgs != null && selectionArgs.length > 0) {
				throw new IllegalArgumentException("Valid selection required when including arguments");
			}
			return this;
		}

		if (mSelection.length() > 0) {
			mSelection.append(" AND ");
		}
		mSelection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			Collections.addAll(mSelectionArgs, selectionArgs);
		}
		return this;
	}

	/**
	 * Adds "column = value" with the value as an argument.
	 */
	public SelectionBuilder whereEquals(String column, Object value) {
		return where(column + "=?", String.valueOf(value));
	}

	/**
	 * Computes the column from the given SQL expression in queries that name the column.
	 */
	public SelectionBuilder map(String column, String expression) {
		mProjectionMap.put(column, expression + " AS " + column);
		return this;
	}

	public String getSelection() {
		return mSelection.toString();
	}

	public String[] getSelectionArgs() {
		return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
	}

	private void assertTable() {
		if (mTable == null) {
			throw new IllegalStateException("Table not specified");
		}
	}

	/**
	 * Replaces mapped column names in the given array itself.
	 */
	private void mapColumns(String[] columns) {
		for (int i = 0; i < columns.length; i++) {
			final String target = mProjectionMap.get(columns[i]);
			if (target != null) {
				columns[i] = target;
			}
		}
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return query(db, columns, null, null, orderBy, null);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String groupBy, String having,
			String orderBy, String limit) {
		assertTable();
		if (columns != null) {
			mapColumns(columns);
		}
		return db.query(mTable, columns, getSelection(), getSelectionArgs(), groupBy, having,
				orderBy, limit);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		assertTable();
		return db.update(mTable, values, getSelection(), getSelectionArgs());
	}

	public int delete(SQLiteDatabase db) {
		assertTable();
		return db.delete(mTable, getSelection(), getSelectionArgs());
	}

	@Override
	public String toString() {
		return "SelectionBuilder[table=" + mTable + ", selection=" + getSelection()
				+ ", selectionArgs=" + mSelectionArgs + "]";
	}
}
