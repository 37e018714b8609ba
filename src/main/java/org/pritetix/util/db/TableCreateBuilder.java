/*
 * Collects column definitions in call order and joins them into one CREATE TABLE statement when
 * build is called.
 */
package org.pritetix.util.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a CREATE TABLE statement. The columns marked unique together form one UNIQUE constraint
 * of the table; a new row with the same values replaces the old one.
 */
public class TableCreateBuilder {

	private final String mTable;
	/**
	 * Each entry is a column's full definition text; the unique variants add here through
	 * columnText or columnInt, so a unique column appears once among the columns and once more in
	 * the constraint.
	 */
	private final List<String> mColumns = new ArrayList<String>();
	private final List<String> mUniqueColumns = new ArrayList<String>();

	private TableCreateBuilder(String table) {
		mTable = table;
	}

	public static TableCreateBuilder table(String table) {
		return new TableCreateBuilder(table);
	}

	public TableCreateBuilder primaryKey(String column) {
		mColumns.add(column + " INTEGER PRIMARY KEY AUTOINCREMENT");
		return this;
	}

	public TableCreateBuilder columnText(String column) {
		mColumns.add(column + " TEXT");
		return this;
	}

	public TableCreateBuilder columnTextNotNull(String column) {
		mColumns.add(column + " TEXT NOT NULL");
		return this;
	}

	public TableCreateBuilder columnTextUnique(String column) {
		mUniqueColumns.add(column);
		return columnText(column);
	}

	public TableCreateBuilder columnInt(String column) {
		mColumns.add(column + " INTEGER");
		return this;
	}

	public TableCreateBuilder columnIntNotNull(String column) {
		mColumns.add(column + " INTEGER NOT NULL");
		return this;
	}

	public TableCreateBuilder columnIntUnique(String column) {
		mUniqueColumns.add(column);
		return columnInt(column);
	}

	public String build() {
		// For example table("t").primaryKey("_id").columnTextUnique("name") builds "CREATE TABLE t
		// (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, UNIQUE (name) ON CONFLICT REPLACE)".
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(mTable).append(" (");
		for (int i = 0; i < mColumns.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(mColumns.get(i));
		}
		// Without unique columns no constraint clause is written and the column list closes
		// directly.
		if (!mUniqueColumns.isEmpty()) {
			sql.append(", UNIQUE (");
			for (int i = 0; i < mUniqueColumns.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(mUniqueColumns.get(i));
			}
			sql.append(") ON CONFLICT REPLACE");
		}
		return sql.append(")").toString();
	}
}
