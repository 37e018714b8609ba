/*
 * Builds the 2.01 schema: one category table, paired regular and favorite tables for articles,
 * programmes, clips and multimedia, plus audio record and alarm tables. The SQL comes from
 * TableCreateBuilder calls, and each favorite table differs from its pair only by an extra integer
 * column, starred. onCreate only creates tables. onUpgrade first drops the listed tables and then
 * recreates them, so upgrading to this version discards any rows they held.
 */
package org.pritetix.db;

import android.database.sqlite.SQLiteDatabase;

import org.pritetix.db.DBOpenHelper.Tables;
import org.pritetix.util.db.DBUpgrade;
import org.pritetix.util.db.TableCreateBuilder;

public class DBUpgrade_V_2_01_00 extends DBUpgrade {

    @Override
    protected int getVersion() {
        return DBOpenHelper.DBVersions.V_2_01_00;
    }

    /**
     * Runs the shared DBUpgrade create logic before adding this version's tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        create(db);
    }

    /**
     * Dropping first lets create build every table afresh with this version's columns; the old
     * rows in those tables are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        super.onUpgrade(db);
        drop(db);
        create(db);
    }    
    
    /**
     * Covers every table that create builds, so no old table survives into the recreate step.
     */
    protected void drop(SQLiteDatabase db) {
        db.execSQL(DROP_IF_EXISTS(Tables.ARTICLE));
        db.execSQL(DROP_IF_EXISTS(Tables.FAVORITE_ARTICLE));
        db.execSQL(DROP_IF_EXISTS(Tables.PROGRAM));
        db.execSQL(DROP_IF_EXISTS(Tables.FAVORITE_PROGRAM));
        db.execSQL(DROP_IF_EXISTS(Tables.CLIP));
        db.execSQL(DROP_IF_EXISTS(Tables.FAVORITE_CLIP));
        db.execSQL(DROP_IF_EXISTS(Tables.MULTIMEDIA));
        db.execSQL(DROP_IF_EXISTS(Tables.FAVORITE_MULTIMEDIA));
        db.execSQL(DROP_IF_EXISTS(Tables.HEADLINE));
        db.execSQL(DROP_IF_EXISTS(Tables.CATEGORY));
        db.execSQL(DROP_IF_EXISTS(Tables.AUDIO_RECORDS));
        db.execSQL(DROP_IF_EXISTS(Tables.ALARM));
        
    }
    
    /**
     * The same builders serve both tables of each pair; the table name passed in decides whether
     * starred is added.
     */
    protected void create(SQLiteDatabase db) {

        db.execSQL(CREATE_CATEGORY());
        db.execSQL(CREATE_ARTICLE(Tables.ARTICLE));
        db.execSQL(CREATE_ARTICLE(Tables.FAVORITE_ARTICLE));
        db.execSQL(CREATE_PROGRAM(Tables.PROGRAM));
        db.execSQL(CREATE_PROGRAM(Tables.FAVORITE_PROGRAM));
        db.execSQL(CREATE_CLIP(Tables.CLIP));
        db.execSQL(CREATE_CLIP(Tables.FAVORITE_CLIP));
        db.execSQL(CREATE_MULTIMEDIA(Tables.MULTIMEDIA));
        db.execSQL(CREATE_MULTIMEDIA(Tables.FAVORITE_MULTIMEDIA));
        db.execSQL(CREATE_AUDIO_RECORD());
        db.execSQL(CREATE_ALARM());
    }

    /**
     * Category rows are unique by category_id and carry integer flags for editability and
     * visibility, plus a sort position.
     */
    private static String CREATE_CATEGORY() {
        return TableCreateBuilder.table(Tables.CATEGORY)
                .primaryKey("_id")
                .columnTextUnique("category_id")
                .columnTextNotNull("update_code")
                .columnTextNotNull("title")
                .columnIntNotNull("editable")
                .columnIntNotNull("headlines_visible")
                .columnIntNotNull("category_visible")
                .columnIntNotNull("categoryOrder") // order -> sql keyword, so: not order
                .build();
    }

    /**
     * The builder is kept in a variable rather than returned as one chain because the starred
     * column must be appended conditionally before build.
     */
    private static String CREATE_ARTICLE(String tableName) {
        TableCreateBuilder builder = TableCreateBuilder.table(tableName);
                builder.primaryKey("_id")
                .columnTextUnique("category_id")
                .columnTextUnique("article_id")
                .columnText("url")
                .columnText("short_url")
                .columnText("title")
                .columnInt("publication_date")
                .columnText("authors")
                .columnText("content")
                .columnText("image_title")
                .columnText("image_original_url")
                .columnText("image_url")
                .columnText("image_file")
                .columnText("thumbnail_url")
                .columnText("thumbnail_file")
                .columnText("videos")
                .columnText("service")
                .columnText("rtl")
                .columnText("audios");
                
                
        // Only the favorite table gets starred. For example, CREATE_ARTICLE(Tables.ARTICLE) yields
        // 18 columns besides _id, and the favorite variant yields 19.
        if (tableName.equals(Tables.FAVORITE_ARTICLE)) {
            builder.columnInt("starred");
        }
        return builder.build();        
    }
    
    /**
     * Programmes require title, both times, service and rtl; description, url, file and
     * play_status may be null.
     */
    private static String CREATE_PROGRAM(String tableName) {
        TableCreateBuilder builder = TableCreateBuilder.table(tableName);
                builder.primaryKey("_id")
                .columnTextUnique("program_id")
                .columnTextNotNull("title")
                .columnIntNotNull("time_from")
                .columnIntNotNull("time_to")
                .columnText("description")
                .columnText("url")
                .columnText("file")
                .columnInt("play_status")
                .columnTextNotNull("service")
                .columnTextNotNull("rtl");

        if (tableName.equals(Tables.FAVORITE_PROGRAM)) {
            builder.columnInt("starred");
        }
        
        return builder.build();
    }
    
    /**
     * Unlike programmes, clips allow time_from and time_to to be null.
     */
    private static String CREATE_CLIP(String tableName) {
        TableCreateBuilder builder = TableCreateBuilder.table(tableName);
                builder.primaryKey("_id")
                .columnTextUnique("clip_id")
                .columnTextNotNull("title")
                .columnInt("time_from")
                .columnInt("time_to")
                .columnText("description")
                .columnText("url")
                .columnText("file")
                .columnInt("play_status")
                .columnTextNotNull("service")
                .columnTextNotNull("rtl");
        
        if (tableName.equals(Tables.FAVORITE_CLIP)) {
            builder.columnInt("starred");
        }

        
        return builder.build();
    }
    
    /**
     * Multimedia rows require the thumbnail, url, short_url, service and rtl columns, while
     * authors, video and the gallery columns are optional.
     */
    private static String CREATE_MULTIMEDIA(String tableName) {
        TableCreateBuilder builder = TableCreateBuilder.table(tableName);
                builder.primaryKey("_id")
                .columnTextUnique("multimedia_id")
                .columnIntUnique("multimedia_type")
                .columnTextNotNull("title")
                .columnInt("publication_date")
                .columnTextNotNull("thumbnail_url")
                .columnTextNotNull("thumbnail_file")
                .columnTextNotNull("url")
                .columnTextNotNull("short_url")
                .columnText("authors")
                .columnText("video")
                .columnText("photogalery")
                .columnText("photogalery_thumbnails")
                .columnTextNotNull("service")
                .columnTextNotNull("rtl");
        
        if (tableName.equals(Tables.FAVORITE_MULTIMEDIA)) {
            builder.columnInt("starred");
        }

        
        return builder.build();
    }
    
    /**
     * Audio records store a recording date, a required name and an optional note.
     */
    private static String CREATE_AUDIO_RECORD() {
        return TableCreateBuilder.table(Tables.AUDIO_RECORDS)
                .primaryKey("_id")
                .columnIntNotNull("recording_date")
                .columnTextNotNull("name")
                .columnText("note")
                .build();
    }
    
    /**
     * program_id is unique, so the table holds at most one alarm per programme.
     */
    private static String CREATE_ALARM() {
        return TableCreateBuilder.table(Tables.ALARM).primaryKey("_id")
                .columnTextUnique("program_id")
                .columnTextNotNull("alarm_title")
                .columnIntNotNull("alarm_time")
                .columnIntNotNull("program_time")
                .build();
    }

    
}
