/*
 * Opens the app's SQLite database and builds or migrates its schema by chaining version steps. A
 * new database gets the 2.01 schema and then the 2.02 changes, and an older one replays each
 * missing step in order.
 */
package org.pritetix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "Database";
    public static final int DB_VERSION = DBVersions.V_2_02_00;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);     
    }

    /**
     * A fresh install runs the 2.01 create and then the 2.02 upgrade, which adds its columns and
     * finds no article rows to fill.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        new DBUpgrade_V_2_01_00().onCreate(db);
        new DBUpgrade_V_2_02_00().onUpgrade(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // Cases run every step newer than the stored version. For example, stored version 20100
        // runs only the 2.02 step, and a version that matches no case runs nothing.
        switch(oldVersion) {
        case DBVersions.V_1_00_00:
            new DBUpgrade_V_2_01_00().onUpgrade(db);
            new DBUpgrade_V_2_02_00().onUpgrade(db);
            break;
        case DBVersions.V_2_01_00:
            new DBUpgrade_V_2_02_00().onUpgrade(db);
            
        }
    }
    
    public static interface DBVersions {
        public static final int V_1_00_00 = 12;
        public static final int V_2_01_00 = 20100;
        public static final int V_2_02_00 = 20200;
    }

    public static interface Tables {
        public static final String CATEGORY = "category";
        public static final String ARTICLE = "article";
        public static final String FAVORITE_ARTICLE = "favorite_article";
        public static final String PROGRAM = "program";
        public static final String FAVORITE_PROGRAM = "favorite_program";
        public static final String CLIP = "clip";
        public static final String FAVORITE_CLIP = "favorite_clip";
        public static final String MULTIMEDIA = "multimedia";
        public static final String FAVORITE_MULTIMEDIA = "favorite_multimedia";
        public static final String HEADLINE = "headline";
        public static final String AUDIO_RECORDS = "records";
        public static final String ALARM = "alarm";
    }

}
