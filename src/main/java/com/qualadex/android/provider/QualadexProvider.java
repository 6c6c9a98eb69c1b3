/*
 * Serves the app's database through content URIs. source maps a URI to a table name or a join,
 * query runs against it and ties the cursor to the URI, and insert writes with replace-on-conflict
 * and notifies observers of that URI. Rows are added or replaced only through insert.
 */
package com.qualadex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The app's one content provider. content://AUTHORITY/table reads and writes a table;
 * content://AUTHORITY/product_associations/{flashcards|attachments|topics} reads the category
 * associations of that asset type.
 */
public class QualadexProvider extends ContentProvider {

    private DatabaseHelper mDatabaseHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database on the first getReadableDatabase or
        // getWritableDatabase call, so this stays cheap.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * The table (or join) that a URI addresses.
     */
    private static String source(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String table = segments.get(segments.size() - 1);
        if (!DatabaseHelper.TABLES.containsKey(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Only a two-segment product_associations URI ending in flashcards becomes a join, letting
        // selections name columns of categories too.
        if (segments.size() == 2 && DatabaseContract.ProductAssociations.PATH.equals(segments.get(0))
                && DatabaseContract.TABLE_FLASHCARDS.equals(table)) {
            return "flashcards JOIN categories ON categories.id = flashcards.category_id";
        }
        return table;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = mDatabaseHelper.getReadableDatabase().query(source(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notifications on this URI, which insert's notifyChange
        // fires.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // CONFLICT_REPLACE turns an insert with an existing key into a replace of that row, so
        // callers write the same id again to update it.
        long id = mDatabaseHelper.getWritableDatabase().insertWithOnConflict(source(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
