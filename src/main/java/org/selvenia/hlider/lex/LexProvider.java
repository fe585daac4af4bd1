/*
 * Serves an English word list from a local SQLite database to other apps through a content
 * provider, and announces itself to a keyboard provider. On creation it opens the database through
 * the helper and then sends its language and authority to the keyboard's "auth" URI, and an insert
 * on its own "auth" path sends that again. Queries on the "lex" path read the table of the same
 * name; delete, update and getType do nothing and return 0 or null.
 */
package org.selvenia.hlider.lex;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Pair;

import kotlin.jvm.internal.Intrinsics;
import storage.LexDatabaseHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LexProvider extends ContentProvider {

    /**
     * Maps each URI match code to its path segment, which query also uses as the table name: 1 is
     * "auth", 2 is "lex".
     */
    public final Map<Integer, String> paths;

    public final UriMatcher uriMatcher;

    /**
     * Set in onCreate; while it is still null, query returns null.
     */
    public SQLiteDatabase database;

    public LexProvider() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.uriMatcher = uriMatcher;
        @SuppressWarnings("unchecked")
        Pair<Integer, String>[] entries = new Pair[]{new Pair<>(1, "auth"), new Pair<>(2, "lex")};
        Map<Integer, String> map = new LinkedHashMap<>(3);
        for (Pair<Integer, String> pair : entries) {
            map.put(pair.first, pair.second);
        }
        this.paths = map;
        for (Map.Entry<Integer, String> entry : this.paths.entrySet()) {
            uriMatcher.addURI("org.selvenia.hlider.lexicon.en", entry.getValue(), entry.getKey());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // contentValues is ignored and no row is stored; the caller gets null on every path.
        if (this.uriMatcher.match(uri) == 1) {
            registerLexicon();
            return null;
        }
        return null;
    }

    // Announces this lexicon's authority to the keyboard; failures are ignored.
    public final void registerLexicon() {
        Context context = getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("lang", "EN");
            contentValues.put("authorities", "org.selvenia.hlider.lexicon.en");
            try {
                // The Uri returned by the keyboard provider is discarded.
                contentResolver.insert(Uri.parse("content://org.selvenia.hlider.keyboard.lex/auth"), contentValues);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onCreate() {
        this.database = new LexDatabaseHelper(getContext()).getReadableDatabase();
        registerLexicon();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        int match = this.uriMatcher.match(uri);
        // An unmatched URI yields null here and table becomes "", but only match 2 reaches the
        // builder.
        String table = this.paths.get(match);
        if (table == null) {
            table = "";
        }
        if (match == 2) {
            SQLiteDatabase db = this.database;
            if (db != null) {
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(table);
                // Strict mode makes the builder check the caller's selection for syntax that would
                // escape its WHERE clause.
                queryBuilder.setStrict(true);
                // groupBy and having are null; the open cursor is returned for the caller to
                // close.
                return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            return null;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
