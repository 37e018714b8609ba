/*
 * Exposes a SQLite database of categories, articles, multimedia, programs, clips, alarms, audio
 * records and the matching favorite tables through content URIs under one authority. Each public
 * entry point resolves the URI to a Query code with the shared sUriMatcher, then turns that code
 * into a table, key filter and computed columns via one of the three builder methods. Writes
 * notify observers of the URI they touched, and query cursors register for those notifications.
 * Two query paths fill gaps from the network on the caller's thread. A missing article or an empty
 * programme day is downloaded and inserted through this provider's own insert and applyBatch, then
 * queried again.
 */
package org.pritetix.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.common.Stoppable;
import org.pritetix.db.DBOpenHelper;
import org.pritetix.io.DownloadHandler;
import org.pritetix.io.feed.ArticleHandler;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.io.feed.ProgramHandler;
import org.pritetix.util.DateUtil;
import org.pritetix.util.FavoriteArticleContentUrlConverter;
import org.pritetix.util.db.SelectionBuilder;
import org.pritetix.util.io.HttpUtil;

/**
 * Content provider whose state is the SQLite helper made in onCreate plus a URL converter for
 * favorite articles. No URI-to-table mapping is kept elsewhere: every CRUD method re-matches the
 * URI and switches on the resulting code.
 */
public class Provider extends ContentProvider {
    private static final boolean LOGD = false;
    private static final String TAG = Provider.class.getSimpleName();

    /**
     * Set once in onCreate. insert, delete, update, query and applyBatch all take their database
     * from it, so none of them may run before onCreate.
     */
    private SQLiteOpenHelper mOpenHelper;

    /**
     * Used only when inserting into favorite_article, to rewrite the row's content URL before it
     * is stored.
     */
    private FavoriteArticleContentUrlConverter mFavoriteArticleContentUrlConverter =
            new FavoriteArticleContentUrlConverter();

    /**
     * Codes returned by sUriMatcher. They are grouped by entity in hundreds, and every single-item
     * code is its collection code plus one, for example ARTICLES_CATEGORY_ID 202 and
     * ARTICLES_CATEGORY_ID_ARTICLE_ID 203. New codes must stay distinct and must not equal
     * UriMatcher.NO_MATCH (-1), or a match becomes ambiguous.
     */
    public interface Query {
        int CATEGORIES = 100;
        int CATEGORIES_ID = 101;
        int ARTICLES = 200;
        int ARTICLES_ID = 201;
        int ARTICLES_CATEGORY_ID = 202;
        int ARTICLES_CATEGORY_ID_ARTICLE_ID = 203;
        int MULTIMEDIA = 300;
        int MULTIMEDIA_ID = 301;
        int PROGRAMS = 400;
        int PROGRAMS_ID = 401;
        int PROGRAMS_FOR_DATE = 402;
        int CLIPS = 500;
        int CLIPS_ID = 501;
        int ALARMS = 700;
        int ALARMS_ID = 701;
        int AUDIO_RECORDS = 800;
        int AUDIO_RECORDS_ID = 801;
        int FAVORITES_ARTICLES = 910;
        int FAVORITES_ARTICLES_ID = 911;
        int FAVORITES_MULTIMEDIA = 920;
        int FAVORITES_MULTIMEDIA_ID = 921;
        int FAVORITES_PROGRAMS = 940;
        int FAVORITES_PROGRAMS_ID = 941;
        int FAVORITES_CLIPS = 950;
        int FAVORITES_CLIPS_ID = 951;

    }

    /**
     * Correlated SQL subqueries used as computed columns. Each one counts matching rows in a
     * related table for the current outer row, so the value is 0 when there is no link and 1 or
     * more when there is.
     */
    private interface Subqueries {
        String CATEGORIES_ARTICLE_COUNT = "(SELECT COUNT(article.article_id) " +
                "FROM article " +
                "WHERE article.category_id=category.category_id)";
        /**
         * Counts favorite_article rows sharing the outer article's id, so a non-zero result means
         * the article is a favorite.
         */
        String ARTICLES_STARRED = "(SELECT COUNT(favorite_article.article_id) " +
                "FROM favorite_article " +
                "WHERE favorite_article.article_id=article.article_id)";
        String PROGRAM_STARRED = "(SELECT COUNT(favorite_program.program_id) " +
                "FROM favorite_program " +
                "WHERE favorite_program.program_id=program.program_id)";
        /**
         * Counts alarm rows for the outer program. The same count is taken in
         * FAVORITE_PROGRAM_NOTIFICATION, correlated to favorite_program instead of program.
         */
        String PROGRAM_NOTIFICATION = "(SELECT COUNT(alarm.program_id) " +
                "FROM alarm " +
                "WHERE alarm.program_id=program.program_id)";
        String MULTIMEDIA_STARRED = "(SELECT COUNT(favorite_multimedia.multimedia_id) " +
                "FROM favorite_multimedia " +
                "WHERE favorite_multimedia.multimedia_id=multimedia.multimedia_id)";
        String FAVORITE_PROGRAM_NOTIFICATION = "(SELECT COUNT(alarm.program_id) " +
                "FROM alarm " +
                "WHERE alarm.program_id=favorite_program.program_id)";
        String CLIP_STARRED = "(SELECT COUNT(favorite_clip.clip_id) " +
                "FROM favorite_clip " +
                "WHERE favorite_clip.clip_id=clip.clip_id)";
    }

    private interface Qualified {
        String CATEGORIES_CATEGORY_ID = "category.category_id";
        String ARTICLES_CATEGORY_ID = "article.category_id";
        String ARTICLES_ARTICLE_ID = "article.article_id";
        String MULTIMEDIA_MULTIMEDIA_ID = "multimedia.multimedia_id";
        String PROGRAMS_PROGRAM_ID = "program.program_id";
        String CLIPS_CLIP_ID = "clip.clip_id";
        String ALARMS_PROGRAM_ID = "alarm.program_id";
        String FAVORITE_ARTICLES_ARTICLE_ID = "favorite_article.article_id";
        String FAVORITE_PROGRAMS_PROGRAM_ID = "favorite_program.program_id";
        String FAVORITE_MULTIMEDIA_MULTIMEDIA_ID = "favorite_multimedia.multimedia_id";
        String FAVORITE_CLIPS_CLIP_ID = "favorite_clip.clip_id";
    }

    /**
     * Built once when the class loads and shared by every call. UriMatcher.match returns NO_MATCH
     * for an unregistered path, and every switch here turns that into an
     * UnsupportedOperationException.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers each path pattern against its Query code under the single authority. A "*" matches
     * exactly one path segment, so "articles/categories/7/42" can only reach
     * ARTICLES_CATEGORY_ID_ARTICLE_ID, and "articles/42" reaches ARTICLES_ID.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "org.pritetix.frd.news";

        matcher.addURI(authority, "categories", Query.CATEGORIES);
        matcher.addURI(authority, "categories/*", Query.CATEGORIES_ID);

        // The literal "categories" and "date" patterns are added before the one-segment wildcard
        // under the same parent. This keeps the fixed segment from being taken as an id.
        matcher.addURI(authority, "articles/categories/*/*", Query.ARTICLES_CATEGORY_ID_ARTICLE_ID);
        matcher.addURI(authority, "articles/categories/*", Query.ARTICLES_CATEGORY_ID);
        matcher.addURI(authority, "articles/*", Query.ARTICLES_ID);
        matcher.addURI(authority, "articles", Query.ARTICLES);

        matcher.addURI(authority, "multimedia", Query.MULTIMEDIA);
        matcher.addURI(authority, "multimedia/*", Query.MULTIMEDIA_ID);

        matcher.addURI(authority, "programs", Query.PROGRAMS);
        matcher.addURI(authority, "programs/date/*", Query.PROGRAMS_FOR_DATE);
        matcher.addURI(authority, "programs/*", Query.PROGRAMS_ID);

        matcher.addURI(authority, "clips", Query.CLIPS);
        matcher.addURI(authority, "clips/*", Query.CLIPS_ID);

        matcher.addURI(authority, "alarms", Query.ALARMS);
        matcher.addURI(authority, "alarms/*", Query.ALARMS_ID);

        matcher.addURI(authority, "audiorecords", Query.AUDIO_RECORDS);
        matcher.addURI(authority, "audiorecords/*", Query.AUDIO_RECORDS_ID);

        matcher.addURI(authority, "favorites/articles", Query.FAVORITES_ARTICLES);
        matcher.addURI(authority, "favorites/articles/*", Query.FAVORITES_ARTICLES_ID);
        matcher.addURI(authority, "favorites/multimedia", Query.FAVORITES_MULTIMEDIA);
        matcher.addURI(authority, "favorites/multimedia/*", Query.FAVORITES_MULTIMEDIA_ID);
        matcher.addURI(authority, "favorites/programs", Query.FAVORITES_PROGRAMS);
        matcher.addURI(authority, "favorites/programs/*", Query.FAVORITES_PROGRAMS_ID);
        matcher.addURI(authority, "favorites/clips", Query.FAVORITES_CLIPS);
        matcher.addURI(authority, "favorites/clips/*", Query.FAVORITES_CLIPS_ID);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start. The helper is only constructed here, so no
        // database is opened until the first getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DBOpenHelper(getContext());
        return true;
    }

    /**
     * Maps each Query code to a cursor MIME type, "dir" for collections and "item" for single
     * rows. Favorite URIs report the same type as their base entity, so favorite articles and
     * articles share one type. Unknown URIs throw rather than return null.
     */
    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        String type;
        switch (match) {
            case Query.CATEGORIES:
                type = "vnd.android.cursor.dir/vnd.pritetix.category";
                break;
            case Query.CATEGORIES_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.category";
                break;
            case Query.ARTICLES:
                type = "vnd.android.cursor.dir/vnd.pritetix.article";
                break;
            case Query.ARTICLES_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.article";
                break;
            case Query.ARTICLES_CATEGORY_ID:
                type = "vnd.android.cursor.dir/vnd.pritetix.article";
                break;
            case Query.ARTICLES_CATEGORY_ID_ARTICLE_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.article";
                break;
            case Query.MULTIMEDIA:
                type = "vnd.android.cursor.dir/vnd.pritetix.multimedia";
                break;
            case Query.MULTIMEDIA_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.multimedia";
                break;
            case Query.PROGRAMS:
                type = "vnd.android.cursor.dir/vnd.pritetix.program";
                break;
            case Query.PROGRAMS_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.program";
                break;
            case Query.PROGRAMS_FOR_DATE:
                type = "vnd.android.cursor.dir/vnd.pritetix.program";
                break;
            case Query.CLIPS:
                type = "vnd.android.cursor.dir/vnd.pritetix.clip";
                break;
            case Query.CLIPS_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.clip";
                break;
            case Query.ALARMS:
                type = "vnd.android.cursor.dir/vnd.pritetix.alarm";
                break;
            case Query.ALARMS_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.alarm";
                break;
            case Query.AUDIO_RECORDS:
                type = "vnd.android.cursor.dir/vnd.pritetix.audiorecord";
                break;
            case Query.AUDIO_RECORDS_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.audiorecord";
                break;
            case Query.FAVORITES_ARTICLES:
                type = "vnd.android.cursor.dir/vnd.pritetix.article";
                break;
            case Query.FAVORITES_ARTICLES_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.article";
                break;
            case Query.FAVORITES_MULTIMEDIA:
                type = "vnd.android.cursor.dir/vnd.pritetix.multimedia";
                break;
            case Query.FAVORITES_MULTIMEDIA_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.multimedia";
                break;
            case Query.FAVORITES_PROGRAMS:
                type = "vnd.android.cursor.dir/vnd.pritetix.program";
                break;
            case Query.FAVORITES_PROGRAMS_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.program";
                break;
            case Query.FAVORITES_CLIPS:
                type = "vnd.android.cursor.dir/vnd.pritetix.clip";
                break;
            case Query.FAVORITES_CLIPS_ID:
                type = "vnd.android.cursor.item/vnd.pritetix.clip";
                break;
            default:
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
        }
        return type;
    }

    /**
     * Inserts into the table chosen by the URI and returns a URI for the new row. Only collection
     * URIs are accepted, plus ARTICLES_CATEGORY_ID and PROGRAMS_FOR_DATE. insertOrThrow raises an
     * SQLException on a constraint failure, such as a duplicate key, so the notification and
     * result steps are skipped in that case.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri result;
        switch (match) {
            case Query.CATEGORIES: {
                // The returned URI is built from the category_id in values. If values has no
                // category_id, getAsString yields null and that null is passed to
                // buildCategoryUri.
                db.insertOrThrow("category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String categoryId = values.getAsString("category_id");
                result = Contract.Categories.buildCategoryUri(categoryId);
                break;
            }
            case Query.ARTICLES_CATEGORY_ID: {
                db.insertOrThrow("article", null, values);
                String categoryId = values.getAsString("category_id");
                getContext().getContentResolver().notifyChange(uri, null);
                // A new article also notifies its category item URI, because the category's
                // article_count subquery depends on the article table.
                getContext().getContentResolver().notifyChange(
                        Contract.Categories.buildCategoryUri(categoryId), null);

                result = Contract.Articles.buildCategoryUri(categoryId);
                break;
            }
            case Query.MULTIMEDIA: {
                db.insertOrThrow("multimedia", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String multimediaId = values.getAsString("multimedia_id");
                result = Contract.Multimedias.buildMultimediaUri(multimediaId);
                break;
            }
            case Query.PROGRAMS_FOR_DATE: {
                db.insertOrThrow("program", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Unlike the other cases, the result comes from the date segment of the request
                // URI, not from the inserted values. Every program inserted for one day therefore
                // returns the same URI.
                long date = Contract.Programs.getProgramsDate(uri);
                result = Contract.Programs.buildProgramsForDateUri(date);
                break;
            }
            case Query.CLIPS: {
                db.insertOrThrow("clip", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String clipId = values.getAsString("clip_id");
                result = Contract.Clips.buildClipUri(clipId);
                break;
            }
            // Alarms and audio records have no id in values, so the result is built from the
            // SQLite row id that insertOrThrow returns.
            case Query.ALARMS: {
                long rowId = db.insertOrThrow("alarm", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = Contract.Alarms.buildAlarmUri(rowId);
                break;
            }
            case Query.AUDIO_RECORDS: {
                long rowId = db.insertOrThrow("records", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = Contract.AudioRecords.buildAudioRecordUri(rowId);
                break;
            }
            // The content URL is converted before insertion and written back into the caller's
            // ContentValues with put. The caller's object therefore holds the converted URL after
            // this call returns.
            case Query.FAVORITES_ARTICLES: {
                String oldContentUrl = values.getAsString("content");
                String newContentUrl = mFavoriteArticleContentUrlConverter.convert(oldContentUrl);
                values.put("content", newContentUrl);
                db.insertOrThrow("favorite_article", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String articleId = values.getAsString("article_id");
                result = Contract.Articles.buildFavoriteArticleUri(articleId);
                break;
            }
            case Query.FAVORITES_MULTIMEDIA: {
                db.insertOrThrow("favorite_multimedia", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String multimediaId = values.getAsString("multimedia_id");
                result = Contract.Multimedias.buildFavoriteMultimediaUri(multimediaId);
                break;
            }
            case Query.FAVORITES_PROGRAMS: {
                db.insertOrThrow("favorite_program", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String programId = values.getAsString("program_id");
                result = Contract.Programs.buildFavoriteProgramUri(programId);
                break;
            }
            case Query.FAVORITES_CLIPS: {
                db.insertOrThrow("favorite_clip", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                String clipId = values.getAsString("clip_id");
                result = Contract.Clips.buildFavoriteClipUri(clipId);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
        return result;
    }

    /**
     * Deletes rows selected by the URI and the caller's selection, and returns the number of rows
     * removed. CATEGORIES has its own handling. Every other URI goes through newDeleteBuilder,
     * which throws for URIs it does not list.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            // Clears categories and their articles in one transaction, so either both deletions
            // land or neither does. Articles whose category_id equals CATEGORY_PUSH survive. The
            // caller's selection and selectionArgs are ignored on this path.
            case Query.CATEGORIES: {
                db.beginTransaction();
                int count;
                try {
                    // Articles of the push category are kept
                    count = db.delete("article", "category_id!=?",
                            new String[]{Contract.Category.CATEGORY_PUSH});
                    // The returned count adds both tables. For example, 30 non-push articles and 5
                    // categories give 35.
                    count += db.delete("category", null, null);
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(Contract.Articles.CONTENT_URI, null);
                    getContext().getContentResolver().notifyChange(Contract.Categories.CONTENT_URI, null);
                } finally {
                    db.endTransaction();
                }
                return count;
            }
            // Collection URIs such as MULTIMEDIA or FAVORITES_CLIPS carry no key filter. With a
            // null selection they empty the whole table. Observers are notified even when nothing
            // was deleted.
            default: {
                final SelectionBuilder builder = newDeleteBuilder(uri);

                int count = builder.where(selection, selectionArgs).delete(db);
                getContext().getContentResolver().notifyChange(uri, null);

                return count;
            }
        }
    }

    /**
     * Only URIs accepted by newUpdateBuilder can be updated. Any other URI makes the builder throw
     * before the database is touched. Observers of the URI are notified whatever count results,
     * including 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = newUpdateBuilder(uri);
        int count = builder.where(selection, selectionArgs).update(db, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a cursor for the URI. ARTICLES_ID and PROGRAMS_FOR_DATE have custom logic that may
     * download missing data before querying again. All other codes go through newQueryBuilder
     * together with the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);
        // When the caller passes no projection, some URIs get a default column list. It is cloned
        // so that the shared default array is never modified.
        if (projection == null) {
            switch (match) {
                case Query.ARTICLES:
                case Query.ARTICLES_CATEGORY_ID:
                case Query.ARTICLES_CATEGORY_ID_ARTICLE_ID:
                    projection = Contract.Articles.DEFAULT_ARTICLE_PROJECTION.clone();
                    break;
                case Query.MULTIMEDIA:
                case Query.MULTIMEDIA_ID:
                    projection = Contract.Multimedias.DEFAULT_MULTIMEDIA_PROJECTION.clone();
                    break;
                case Query.PROGRAMS:
                case Query.PROGRAMS_ID:
                case Query.PROGRAMS_FOR_DATE:
                case Query.FAVORITES_PROGRAMS_ID:
                case Query.FAVORITES_PROGRAMS:
                    projection = Contract.Programs.DEFAULT_PROGRAM_PROJECTION.clone();
                    break;
                case Query.CLIPS:
                case Query.CLIPS_ID:
                    projection = Contract.Clips.DEFAULT_CLIP_PROJECTION.clone();
                    break;
                default:

                    break;
            }
        }
        Cursor c;
        switch (match) {
            // Looks for the article in three places in turn: the article table, then
            // favorite_article, then a download into the article table. getCount() != 1 treats
            // both zero and several rows as a miss. The caller's selection is not applied, and no
            // notification URI is set on any cursor from this case.
            case Query.ARTICLES_ID: {
                // re-query if empty result
                c = new SelectionBuilder().table("article")
                        .map("starred", Subqueries.ARTICLES_STARRED)
                        .whereEquals("article_id", Contract.Articles.getArticleId(uri))
                        .query(db, projection != null
                                ? projection : Contract.Articles.DEFAULT_ARTICLE_PROJECTION.clone(),
                                sortOrder);
                if (c.getCount() != 1) {
                    c.close();
                } else
                    break;

                // Second lookup in favorite_article. It has no starred mapping, and it passes the
                // projection as given, with no default substituted.
                c = new SelectionBuilder().table("favorite_article")
                        .whereEquals("article_id",
                                Contract.Articles.getArticleId(uri))
                        .query(db, projection, sortOrder);
                if (c.getCount() != 1) {
                    c.close();
                } else
                    break;

                // Download errors are logged and swallowed, so the final query still runs and may
                // return an empty cursor.
                String articleId = null;
                try {
                    articleId = Contract.Articles.getArticleId(uri);
                    downloadArticle(articleId);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // Queries the article table again after the download. For example, if article 42
                // was in neither table and the download stored it under CATEGORY_INNER, this query
                // now finds it.
                c = new SelectionBuilder().table("article")
                        .whereEquals("article_id", Contract.Articles.getArticleId(uri))
                        .map("starred", Subqueries.ARTICLES_STARRED)
                        .query(db, projection != null
                                ? projection : Contract.Articles.DEFAULT_ARTICLE_PROJECTION.clone(),
                                sortOrder);
                break;
            }
            // Builds a one-day window from the date in the URI and ignores the caller's selection.
            // If the day has no rows, programs are fetched over the network on the calling thread,
            // inserted, and the same builder is queried again.
            case Query.PROGRAMS_FOR_DATE: {
                long date = Contract.Programs.getProgramsDate(uri);
                // The window runs from DateUtil.startOfDate(date) up to, but not including,
                // addDays(startTime, 1). A program starting exactly at the next day's start
                // therefore belongs to the next day.
                long startTime = DateUtil.startOfDate(date);
                long endTime = DateUtil.addDays(startTime, 1);
                String dateSelection = "? <= time_from AND time_from < ?";
                String[] dateSelectionArgs =
                        new String[] { Long.toString(startTime), Long.toString(endTime) };
                SelectionBuilder builder = new SelectionBuilder();
                builder.table("program")
                        .where(dateSelection, dateSelectionArgs)
                        .map("starred", Subqueries.PROGRAM_STARRED)
                        .map("notification", Subqueries.PROGRAM_NOTIFICATION);

                c = builder.query(db, projection, sortOrder);

                // An empty day triggers exactly one refresh per query. If the download fails or
                // returns nothing, the second query is also empty, and the next query for that day
                // tries again.
                if (c.getCount() == 0) {
                    c.close();
                    // load programs
                    refreshProgramsForDate(date);

                    c = builder.query(db, projection, sortOrder);
                }

                // The refresh inserts through this provider with the same date URI, so those
                // inserts notify this URI.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            default: {
                SelectionBuilder builder = newQueryBuilder(uri);

                c = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return c;
    }

    /**
     * Runs every operation inside one database transaction. Each operation calls back into this
     * provider's insert, update or delete, which use the same helper and so work within that
     * transaction. If any operation throws, setTransactionSuccessful is never reached and
     * endTransaction rolls everything back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing results and i lets an operation use back-references to results already
                // produced earlier in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps a URI to the table and key filter for deletion. Codes not listed, such as
     * CATEGORIES_ID, ARTICLES or PROGRAMS_ID, fall through to the exception after the switch.
     */
    private SelectionBuilder newDeleteBuilder(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case Query.ARTICLES_CATEGORY_ID:
                return builder.table("article")
                        .whereEquals("category_id", Contract.Articles.getCategoryId(uri));
            // Collection cases add no key filter. The rows removed are decided only by the
            // selection the caller passes to delete.
            case Query.MULTIMEDIA:
                return builder.table("multimedia");
            case Query.PROGRAMS: {
                return builder.table("program");
            }
            case Query.CLIPS: {
                return builder.table("clip");
            }
            case Query.ALARMS: {
                return builder.table("alarm");
            }
            case Query.ALARMS_ID: {
                return builder.table("alarm")
                        .whereEquals("_id", Contract.Alarms.getAlarmId(uri));
            }
            case Query.AUDIO_RECORDS: {
                return builder.table("records");
            }
            case Query.AUDIO_RECORDS_ID: {
                return builder.table("records")
                        .whereEquals("_id", Contract.AudioRecords.getAudioRecordId(uri));
            }
            case Query.FAVORITES_ARTICLES:
                return builder.table("favorite_article");
            case Query.FAVORITES_ARTICLES_ID:
                return builder.table("favorite_article")
                        .whereEquals("article_id",
                                Contract.Articles.getArticleId(uri));

            case Query.FAVORITES_MULTIMEDIA: {
                return builder.table("favorite_multimedia");
            }
            case Query.FAVORITES_MULTIMEDIA_ID: {
                String multimediaId = Contract.Multimedias.getMultimediaId(uri);
                return builder.table("favorite_multimedia")
                        .whereEquals("multimedia_id", multimediaId);
            }
            case Query.FAVORITES_PROGRAMS: {
                return builder.table("favorite_program");
            }
            case Query.FAVORITES_PROGRAMS_ID: {
                String programId = Contract.Programs.getProgramId(uri);
                return builder.table("favorite_program")
                        .whereEquals("program_id", programId);
            }
            case Query.FAVORITES_CLIPS: {
                return builder.table("favorite_clip");
            }
            case Query.FAVORITES_CLIPS_ID: {
                String clipId = Contract.Clips.getClipId(uri);
                return builder.table("favorite_clip")
                        .whereEquals("clip_id", clipId);
            }
        }
        throw new UnsupportedOperationException("Unknown Uri: " + uri);
    }

    /**
     * Maps a URI to an update target. Apart from FAVORITES_CLIPS, only single-row URIs are
     * accepted, each filtered by its key taken from the URI.
     */
    private SelectionBuilder newUpdateBuilder(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case Query.CATEGORIES_ID: {
                return builder.table("category")
                        .whereEquals("category_id",
                                Contract.Categories.getCategoryId(uri));
            }
            case Query.MULTIMEDIA_ID: {
                String multimediaId = Contract.Multimedias.getMultimediaId(uri);
                return builder.table("multimedia")
                        .whereEquals("multimedia_id", multimediaId);
            }
            case Query.PROGRAMS_ID: {
                String programId = Contract.Programs.getProgramId(uri);
                return builder.table("program")
                        .whereEquals("program_id", programId);
            }
            case Query.CLIPS_ID: {
                String clipId = Contract.Clips.getClipId(uri);
                return builder.table("clip")
                        .whereEquals("clip_id", clipId);
            }
            case Query.ALARMS_ID: {
                return builder.table("alarm")
                        .whereEquals("_id", Contract.Alarms.getAlarmId(uri));
            }
            case Query.AUDIO_RECORDS_ID: {
                return builder.table("records")
                        .whereEquals("_id", Contract.AudioRecords.getAudioRecordId(uri));
            }
            case Query.FAVORITES_ARTICLES_ID: {
                String articleId = Contract.Articles.getArticleId(uri);
                return builder.table("favorite_article")
                        .whereEquals("article_id", articleId);
            }
            case Query.FAVORITES_MULTIMEDIA_ID: {
                String multimediaId = Contract.Multimedias.getMultimediaId(uri);
                return builder.table("favorite_multimedia")
                        .whereEquals("multimedia_id", multimediaId);
            }
            case Query.FAVORITES_PROGRAMS_ID: {
                String programId = Contract.Programs.getProgramId(uri);
                return builder.table("favorite_program")
                        .whereEquals("program_id", programId);
            }
            // The one collection URI allowed here. Without a caller selection, an update through
            // it changes every favorite_clip row.
            case Query.FAVORITES_CLIPS: {
                return builder.table("favorite_clip");
            }
            case Query.FAVORITES_CLIPS_ID: {
                String clipId = Contract.Clips.getClipId(uri);
                return builder.table("favorite_clip")
                        .whereEquals("clip_id", clipId);
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
    }

    /**
     * Maps a URI to its table, key filters and computed columns for query. ARTICLES_ID and
     * PROGRAMS_FOR_DATE never arrive here, because query handles them itself.
     */
    private SelectionBuilder newQueryBuilder(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            // Only the category collection gets the article_count column. A CATEGORIES_ID query
            // does not get it.
            case Query.CATEGORIES: {
                return builder.table("category")
                        .map("article_count", Subqueries.CATEGORIES_ARTICLE_COUNT);
            }
            case Query.CATEGORIES_ID: {
                return builder.table("category")
                        .whereEquals("category_id", Contract.Categories.getCategoryId(uri));
            }
            case Query.ARTICLES: {
                return builder.table("article")
                        .map("starred", Subqueries.ARTICLES_STARRED);
            }
            case Query.ARTICLES_CATEGORY_ID: {
                return builder.table("article")
                        .map("starred", Subqueries.ARTICLES_STARRED)
                        .whereEquals("category_id", Contract.Articles.getCategoryId(uri));
            }
            case Query.ARTICLES_CATEGORY_ID_ARTICLE_ID: {
                return builder.table("article")
                        .map("starred", Subqueries.ARTICLES_STARRED)
                        .whereEquals("category_id", Contract.Articles.getCategoryId(uri))
                        .whereEquals("article_id", Contract.Articles.getArticleId(uri));
            }
            case Query.MULTIMEDIA: {
                return builder.table("multimedia")
                        .map("starred", Subqueries.MULTIMEDIA_STARRED);
            }
            case Query.MULTIMEDIA_ID: {
                return builder.table("multimedia")
                        .whereEquals("multimedia_id",
                                Contract.Multimedias.getMultimediaId(uri))
                        .map("starred", Subqueries.MULTIMEDIA_STARRED);
            }
            case Query.PROGRAMS: {
                return builder.table("program")
                        .map("starred", Subqueries.PROGRAM_STARRED)
                        .map("notification", Subqueries.PROGRAM_NOTIFICATION);
            }
            case Query.PROGRAMS_ID: {
                return builder.table("program")
                        .whereEquals("program_id", Contract.Programs.getProgramId(uri))
                        .map("starred", Subqueries.PROGRAM_STARRED)
                        .map("notification", Subqueries.PROGRAM_NOTIFICATION);
            }
            case Query.CLIPS: {
                return builder.table("clip")
                        .map("starred", Subqueries.CLIP_STARRED);
            }
            case Query.CLIPS_ID: {
                return builder.table("clip")
                        .whereEquals("clip_id", Contract.Clips.getClipId(uri))
                        .map("starred", Subqueries.CLIP_STARRED);
            }
            case Query.ALARMS: {
                return builder.table("alarm");
            }
            case Query.ALARMS_ID: {
                return builder.table("alarm")
                        .whereEquals("_id", Contract.Alarms.getAlarmId(uri));
            }
            case Query.AUDIO_RECORDS: {
                return builder.table("records");
            }
            case Query.AUDIO_RECORDS_ID: {
                return builder.table("records")
                        .whereEquals("_id", Contract.AudioRecords.getAudioRecordId(uri));
            }
            case Query.FAVORITES_ARTICLES:
                return builder.table("favorite_article");
            case Query.FAVORITES_ARTICLES_ID:
                return builder.table("favorite_article")
                        .whereEquals("article_id",
                                Contract.Articles.getArticleId(uri));
            case Query.FAVORITES_MULTIMEDIA: {
                return builder.table("favorite_multimedia");
            }
            case Query.FAVORITES_MULTIMEDIA_ID: {
                String multimediaId = Contract.Multimedias.getMultimediaId(uri);
                return builder.table("favorite_multimedia")
                        .whereEquals("multimedia_id", multimediaId);
            }
            // Favorite programs get only the alarm count, correlated to favorite_program. There is
            // no starred column in this table.
            case Query.FAVORITES_PROGRAMS: {
                return builder.table("favorite_program")
                        .map("notification", Subqueries.FAVORITE_PROGRAM_NOTIFICATION);
            }
            case Query.FAVORITES_PROGRAMS_ID: {
                String programId = Contract.Programs.getProgramId(uri);
                return builder.table("favorite_program")
                        .map("notification", Subqueries.FAVORITE_PROGRAM_NOTIFICATION)
                        .whereEquals("program_id", programId);
            }
            case Query.FAVORITES_CLIPS: {
                return builder.table("favorite_clip");
            }
            case Query.FAVORITES_CLIPS_ID: {
                String clipId = Contract.Clips.getClipId(uri);
                return builder.table("favorite_clip")
                        .whereEquals("clip_id", clipId);
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
    }

    /**
     * Errors from downloading or inserting are logged and not rethrown, so the query that called
     * this always continues. An empty download inserts nothing.
     */
    private void refreshProgramsForDate(long date) {
        try {
            List<Contract.Program> programs = downloadProgramsForDate(date);
            if (!programs.isEmpty()) {
                insertProgramsForDate(programs, date);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Downloads one day's program feed and returns the parsed programs. The HTTP client is built
     * with the proxy setting from the configuration.
     */
    private List<Contract.Program> downloadProgramsForDate(long date)
            throws IOException, DownloadHandler.HandlerException {

        HttpClient httpClient = HttpUtil.newHttpClient(
                getContext(), AppUtil.getCfg(getContext()).userPsiphonProxy());

        FeedDownloader<ProgramHandler> downloader = new FeedDownloader<>(httpClient);
        Cfg cfg = AppUtil.getCfg(getContext());
        // The request URL is the configured programs URL followed by the date formatted by
        // DateUtil.toYMDString.
        final String url = cfg.urlPrograms() + DateUtil.toYMDString(date);
        final long startTime = DateUtil.startOfDate(date);
        final long endTime = DateUtil.endOfDate(startTime);
        // The handler receives the service code, right-to-left flag, input date format and the
        // day's start and end times. Stoppable.DUMMY is passed as its stop control.
        ProgramHandler handler = new ProgramHandler(Stoppable.DUMMY, cfg.serviceCode(),
                cfg.serviceRtl(), cfg.dateFormatInput(), startTime, endTime);
        // The feed is fetched with the gzip variant of GET. The programs are read from the handler
        // only after this call returns.
        downloader.executeGetGzip(url, handler);
        return handler.getPrograms();
    }

    /**
     * Turns each program into one insert against the day's URI and submits all of them through
     * applyBatch. Either the whole day is stored or, on any failure, none of it is.
     */
    private void insertProgramsForDate(List<Contract.Program> programs, long date)
            throws OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Contract.Program program : programs) {
            ContentValues values = Contract.ProgramHelper.toContentValues(program);
            ops.add(ContentProviderOperation
                    .newInsert(Contract.Programs.buildProgramsForDateUri(date))
                    .withValues(values)
                    .build());
        }
        applyBatch(ops);
    }

    /**
     * Fetches a single article by id and stores each parsed article under the CATEGORY_INNER
     * category. The configuration here is built directly as a new Cfg with argument 0, while the
     * HTTP client still takes its proxy setting from AppUtil.getCfg.
     */
    private void downloadArticle(String articleId)
            throws DownloadHandler.HandlerException, IOException {

        HttpClient httpClient = HttpUtil.newHttpClient(
                getContext(), AppUtil.getCfg(getContext()).userPsiphonProxy());

        FeedDownloader<ArticleHandler> downloader = new FeedDownloader<>(httpClient);

        Cfg cfg = new Cfg((App) getContext().getApplicationContext(), 0);
        final String url = cfg.urlArticle(articleId);

        ArticleHandler handler = new ArticleHandler(Stoppable.DUMMY,
                cfg.serviceCode(),
                cfg.serviceRtl(),
                Contract.Category.CATEGORY_INNER,
                cfg.dateFormatInput());
        downloader.executeGet(url, handler);

        // Each article goes through insert, so it also triggers the category notifications of
        // ARTICLES_CATEGORY_ID. An article that already exists makes insertOrThrow throw, which
        // ends the loop, and query logs that exception.
        for (Contract.Article article : handler.getArticles()) {
            Uri uri = Contract.Articles.buildCategoryUri(Contract.Category.CATEGORY_INNER);
            insert(uri, Contract.ArticleHelper.toContentValues(article));
        }
    }

}
