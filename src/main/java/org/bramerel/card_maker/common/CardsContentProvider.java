/*
 * Content provider that exposes the one user table of the local SQLite database under the user
 * path of its authority. Each operation matches the URI against a single pattern, gets a database
 * from the helper and runs the matching table call; any other URI raises
 * UnsupportedOperationException. Insert treats a clash on a unique column as an existing guest
 * record and updates that record by guest_id instead. Callers can therefore save the same guest
 * profile more than once and get back an item URI either way.
 */
package org.bramerel.card_maker.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.bramerel.card_maker.utils.LogUtils;

public class CardsContentProvider extends ContentProvider {

    private static final String TAG = CardsContentProvider.class.getSimpleName();
    /**
     * Created in onCreate, which the system runs before any query or write reaches this provider.
     */
    private CardsDatabaseHelper dbHelper;
    private static final int MY_PROFILE = 700;
    /**
     * Built once when the class loads. It matches only the bare user path, so item URIs with an id
     * segment, such as those insert returns, fall to the default branch.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    static UriMatcher buildUriMatcher() {

        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("ecards.greetings.wishes.maker", "user", MY_PROFILE);
        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CardsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        switch (match) {
            case MY_PROFILE:
                // selection and selectionArgs pass straight through, so a null selection deletes
                // every row.
                return db.delete("user", selection, selectionArgs);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        final int match = uriMatcher.match(uri);

        switch (match) {
            case MY_PROFILE:
                queryBuilder.setTables("user");
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
        // Stays null if the query throws, so callers get null back rather than an exception.
        Cursor retCursor = null;
        try {
            // No grouping or having clause is applied; projection, selection and sort order come
            // from the caller unchanged.
            retCursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        Uri retUri = null;

        switch (match) {
            case MY_PROFILE:
                try {
                    // SQLiteDatabase.insert returns -1 instead of throwing on most conflicts. A
                    // duplicate guest_id therefore takes the update branch.
                    long _id = db.insert("user", null, values);
                    // A new row id, for example 5, becomes the item URI ending in user/5.
                    if (_id > 0) retUri = CardsContract.UserContract.buildItemUri(String.valueOf(_id));
                    else {
                        long _newId = updateGuestRow(db, values);
                        if (_newId > 0)
                            retUri = CardsContract.UserContract.buildItemUri(String.valueOf(_newId));
                        else
                            LogUtils.logInfo(TAG, "Insert Failed");
                    }
                } catch (SQLiteConstraintException e) {
                    // A clash reported as an exception gets the same guest update as the -1 result
                    // above.
                    long _newId = updateGuestRow(db, values);
                    if (_newId > 0)
                        retUri = CardsContract.UserContract.buildItemUri(String.valueOf(_newId));
                    else
                        LogUtils.logInfo(TAG, "Insert Failed");
                }

                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return retUri;
    }

    /**
     * Only the row holding the same guest_id is updated; returns its _id, or 0 when no row has that
     * guest_id (or values has none), so the insert fails.
     */
    private static long updateGuestRow(SQLiteDatabase db, ContentValues values) {
        String[] guestId = {values.getAsString("guest_id")};
        return db.update("user", values, "guest_id=?", guestId) > 0
                ? DatabaseUtils.longForQuery(db, "SELECT _id FROM user WHERE guest_id=?", guestId) : 0;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        int retVal = 0;
        switch (match) {
            case MY_PROFILE:
                // All inserts share one transaction, so they are written together when it ends.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("user", null, value);
                        // Rows rejected with -1, such as a repeated guest_id or social_id, are
                        // skipped and not counted, and unlike insert no update is tried. For 3
                        // values with one duplicate, 2 is returned.
                        if (_id != -1) retVal++;
                    }
                    // The transaction is marked successful even when some rows were rejected, so
                    // the accepted rows are kept.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return retVal;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        switch (match) {
            case MY_PROFILE:
                return db.update("user", values, selection, selectionArgs);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
