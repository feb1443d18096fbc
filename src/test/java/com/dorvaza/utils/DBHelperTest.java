/*
 * Checks DBHelper on the Robolectric application: the recent-song list's order, limit and split by
 * flag, and playlists per flag with their own songs, including that removing a playlist removes
 * its songs.
 */
package com.dorvaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvaza.item.Playlist;
import com.dorvaza.item.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    private static Song song(String id) {
        return new Song(id, "Song " + id, "Artist", "http://catalogue/" + id + ".mp3");
    }

    /**
     * Joins the ids, so songs 1, 3, 2 read as "132"; every id here is one character.
     */
    private static String ids(ArrayList<Song> songs) {
        StringBuilder ids = new StringBuilder();
        for (Song song : songs) ids.append(song.getId());
        return ids.toString();
    }

    @Test
    public void recentSongsAreNewestFirstMovedUpWhenReplayedCappedAndKeptApartByFlag() {
        db.addRecentSong(song("1"), true);
        db.addRecentSong(song("2"), true);
        db.addRecentSong(song("3"), true);
        db.addRecentSong(song("1"), true);
        db.addRecentSong(song("4"), false);
        // The adds went 1, 2, 3, 1, so replaying 1 moved it to the top, giving 132. Song 4, added
        // with false, shows only in the false list, and a limit of 2 keeps the two newest.
        assertEquals("132", ids(db.loadRecentSongs(true, 20)));
        assertEquals("13", ids(db.loadRecentSongs(true, 2)));
        assertEquals("4", ids(db.loadRecentSongs(false, 20)));
    }

    @Test
    public void playlistsAreKeptApartByFlagHoldTheirOwnSongsAndGoWithThem() {
        db.addPlaylist("Online", true);
        ArrayList<Playlist> offline = db.addPlaylist("Chhath", false);
        offline = db.addPlaylist("Holi", false);
        // addPlaylist returns the playlists of its own flag, oldest first, so Online (true) isn't
        // counted.
        assertEquals(2, offline.size());
        assertEquals("Chhath", offline.get(0).getName());
        assertEquals(1, db.loadPlaylists(true).size());

        db.addSongToPlaylist(offline.get(0).getId(), song("1"));
        db.addSongToPlaylist(offline.get(0).getId(), song("2"));
        db.addSongToPlaylist(offline.get(1).getId(), song("3"));
        assertEquals("12", ids(db.loadPlaylistSongs(offline.get(0).getId())));

        // Removing Chhath takes its songs with it but leaves Holi's.
        db.removePlaylist(offline.get(0).getId());
        assertEquals("Holi", db.loadPlaylists(false).get(0).getName());
        assertTrue(db.loadPlaylistSongs(offline.get(0).getId()).isEmpty());
        assertEquals("3", ids(db.loadPlaylistSongs(offline.get(1).getId())));
    }
}
