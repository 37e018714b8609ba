/*
 * Moves the schema to 2.02 by adding three text columns to both article tables. On upgrade, it
 * also fills image_original_file for existing rows from each row's image_original_url.
 */
package org.pritetix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.pritetix.app.FileManager;
import org.pritetix.db.DBOpenHelper.DBVersions;
import org.pritetix.db.DBOpenHelper.Tables;
import org.pritetix.provider.Contract;
import org.pritetix.util.db.DBUpgrade;

public class DBUpgrade_V_2_02_00 extends DBUpgrade{

    @Override
    protected int getVersion() {
        return DBVersions.V_2_02_00;
    }

    /**
     * Builds the full 2.01 schema itself before altering it, so the added columns have tables to
     * attach to.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        new DBUpgrade_V_2_01_00().onCreate(db);
        alterTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // alterTables must run before updateArticles, since the update writes into
        // image_original_file, which exists only after the ALTER.
        super.onUpgrade(db);
        alterTables(db);
        
        updateArticles(db,Tables.ARTICLE);
        updateArticles(db,Tables.FAVORITE_ARTICLE);
    }
    
    protected void alterTables(SQLiteDatabase db) {
        db.execSQL(ADD_ARTICLE_TEXT_COLUMN(Tables.ARTICLE, "image_original_file"));
        db.execSQL(ADD_ARTICLE_TEXT_COLUMN(Tables.ARTICLE, "articleImages"));
        db.execSQL(ADD_ARTICLE_TEXT_COLUMN(Tables.ARTICLE, "fullImages"));
        
        db.execSQL(ADD_ARTICLE_TEXT_COLUMN(Tables.FAVORITE_ARTICLE, "image_original_file"));
        db.execSQL(ADD_ARTICLE_TEXT_COLUMN(Tables.FAVORITE_ARTICLE, "articleImages"));
        db.execSQL(ADD_ARTICLE_TEXT_COLUMN(Tables.FAVORITE_ARTICLE, "fullImages"));
    }
    
    /**
     * Walks every row of the table and writes the file name that FileManager derives from its
     * image_original_url. Rows are matched by category_id and article_id rather than by _id.
     */
    protected void updateArticles(SQLiteDatabase db, String table) {
        
        String[] columns = new String[] {"_id", "article_id", "category_id", "image_original_url"};
        Cursor c = db.query(table, columns, null,null,null,null,null);
        
        while(c.moveToNext()) {
            Contract.Article article = Contract.ArticleHelper.fromCursor(c);
            ContentValues cv = new ContentValues();
            String file = FileManager.fileNameFromUrl(article.imageOriginalUrl);
            cv.put("image_original_file", file);
            String where = "category_id = ? AND article_id = ? ";
            String[] whereArgs = new String[] {article.categoryId, article.articleId};
            db.update(table, cv, where, whereArgs);
        }
        
        c.close();
    }
    
    /**
     * Builds a plain SQLite ALTER TABLE statement; SQLite rejects it if the column already exists.
     */
    private String ADD_ARTICLE_TEXT_COLUMN(String table,String column) {
        return "ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT";
    }
}
