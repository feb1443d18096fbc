/*
 * Keeps three SQLite tables: recently played songs, playlists, and playlist songs linked by
 * playlist_id, which holds the playlist's _id as text. Recent rows and playlists carry an online
 * column that flag() writes and matches as "1" or "0"; playlist songs reach the flag only through
 * their playlist. Each method opens the database itself, and every cursor is closed once it has
 * been read.
 */
package com.dorvaza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvaza.item.Playlist;
import com.dorvaza.item.Song;

import java.util.ArrayList;

/**
 * Recently played songs and the playlists with their songs, each kept apart by the online flag.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Every instance opens the same file at version 1; onCreate builds the tables only when
        // the file is first created.
        super(context, "onlinemp3.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recent (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, title TEXT, artist TEXT, url TEXT, online INTEGER)");
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, online INTEGER)");
        db.execSQL("CREATE TABLE playlist_song (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id TEXT, id TEXT, title TEXT, artist TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The songs played under that flag, newest first, at most limit.
     */
    public ArrayList<Song> loadRecentSongs(boolean isOnline, int limit) {
        // _id grows with each insert, so descending _id puts the latest play first; limit becomes
        // the SQL LIMIT, and 20 keeps the newest twenty.
        return toSongs(getReadableDatabase().query("recent", null, "online = ?", flag(isOnline), null, null, "_id DESC", String.valueOf(limit)));
    }

    /**
     * Puts the song on top of the recent songs of that flag, taking out its earlier entry.
     */
    public void addRecentSong(Song song, boolean isOnline) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the earlier row and inserting again gives the song the highest _id: plays A, B,
        // A leave rows for B and then A, so A loads first.
        db.delete("recent", "url = ? AND online = ?", new String[]{song.getUrl(), flag(isOnline)[0]});
        ContentValues values = toValues(song);
        values.put("online", flag(isOnline)[0]);
        // Nothing is trimmed here; the table keeps each distinct song, and only loading applies
        // the limit.
        db.insert("recent", null, values);
    }

    public ArrayList<Playlist> loadPlaylists(boolean isOnline) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Ordered by _id, so playlists are listed in creation order; the id handed out is _id as
        // text.
        Cursor cursor = getReadableDatabase().query("playlist", null, "online = ?", flag(isOnline), null, null, "_id");
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name"))));
        }
        cursor.close();
        return playlists;
    }

    public ArrayList<Playlist> addPlaylist(String name, boolean isOnline) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("online", flag(isOnline)[0]);
        getWritableDatabase().insert("playlist", null, values);
        // Returns the reloaded list for that flag, with the new playlist included; names need not
        // be unique.
        return loadPlaylists(isOnline);
    }

    public void removePlaylist(String playlistId) {
        // Removes the playlist's songs and then its row, each matched by the same id string.
        getWritableDatabase().delete("playlist_song", "playlist_id = ?", new String[]{playlistId});
        getWritableDatabase().delete("playlist", "_id = ?", new String[]{playlistId});
    }

    public void addSongToPlaylist(String playlistId, Song song) {
        // There is no duplicate check, so adding the same song twice stores two rows and the
        // playlist lists it twice.
        ContentValues values = toValues(song);
        values.put("playlist_id", playlistId);
        getWritableDatabase().insert("playlist_song", null, values);
    }

    public ArrayList<Song> loadPlaylistSongs(String playlistId) {
        return toSongs(getReadableDatabase().query("playlist_song", null, "playlist_id = ?", new String[]{playlistId}, null, null, "_id"));
    }

    private static String[] flag(boolean isOnline) {
        return new String[]{isOnline ? "1" : "0"};
    }

    private static ContentValues toValues(Song song) {
        ContentValues values = new ContentValues();
        values.put("id", song.getId());
        values.put("title", song.getTitle());
        values.put("artist", song.getArtist());
        values.put("url", song.getUrl());
        return values;
    }

    private static ArrayList<Song> toSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Reads columns by name, so the column order of the query does not matter.
            songs.add(new Song(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("url"))));
        }
        cursor.close();
        return songs;
    }
}
