package com.dorvaza.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the device's media store, which the host has not: keeps device artists and audio in
 * SQLite and answers queries of MediaStore.Audio.Artists and MediaStore.Audio.Media. Register it
 * for the authority "media"; rows come in through insert.
 */
public class MediaStoreStub extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("artists") ? "artists" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Here update changes no row and returns 0, unlike the device's media store, which applies
        // the change.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Here delete removes no row and returns 0, unlike the device's media store.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts the rows of a data file: "@table|column|..." names the columns of the lines
     * "table|value|..." after it; "#" starts a comment line.
     */
    public static void fill(Context context, String file) throws Exception {
        String[] columns = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\\|", -1);
            if (line.startsWith("#")) continue;
            if (cells[0].startsWith("@")) {
                columns = cells;
                continue;
            }
            ContentValues values = new ContentValues();
            for (int i = 1; i < cells.length; i++) values.put(columns[i], cells[i]);
            context.getContentResolver().insert(cells[0].equals("artists")
                    ? MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
