/*
 * Robolectric tests of the offline screens, with MediaStoreStub serving the media provider and
 * DBHelper holding playlists. Device songs are inserted through the content resolver, then the
 * offline activity is opened from the main screen's Offline button or built directly from an
 * Intent. The tests read visible texts, filter through the toolbar search, tap rows, and check
 * started intents, the playlist database and playback.
 */
package com.dorvaza.onlinemp3;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.TestHost;
import com.dorvaza.item.Playlist;
import com.dorvaza.item.Song;
import com.dorvaza.stubs.MediaStoreStub;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.DBHelper;
import com.marsbhojpuri.bhojpurionlinesong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Offline music: the centre button, the device artists and their songs, the playlists and theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void registerMediaStore() {
        // The authority "media" is the one MediaStore URIs use, so every MediaStore query and
        // insert in the test reaches the stub.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // AppConstants.artists is a static list that would otherwise keep artists from an earlier
        // test in the same process.
        AppConstants.artists.clear();
    }

    private static void addDeviceSong(String id, String title, String artistId, String artist) {
        // One ContentValues is reused: the first insert writes the artist row, then _id is
        // overwritten, so the song row also carries the artist name.
        ContentValues values = new ContentValues();
        values.put("_id", artistId);
        values.put("artist", artist);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, values);
        // Artist and song rows may share an _id value, since they go to different tables.
        values.put("_id", id);
        values.put("title", title);
        values.put("artist_id", artistId);
        // The file path follows from the song id, for example /music/1.mp3 for id "1"; playback
        // tests register media under exactly that path.
        values.put("_data", "/music/" + id + ".mp3");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static OfflineMusicActivity openOffline(int page) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Offline button starts an activity instead of switching tabs, so its Intent is taken
        // from the shadow and built by hand below.
        TestHost.click(main.findViewById(R.id.space), "Offline");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() creates and resumes the activity before the pager page is chosen.
        OfflineMusicActivity activity = Robolectric.buildActivity(OfflineMusicActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Because && binds tighter than ||, this waits until an empty message exists or rv_cat
        // exists and is shown.
        TestHost.waitFor(() -> activity.findViewById(R.id.tv_empty_msg) != null || activity.findViewById(R.id.rv_cat) != null && activity.findViewById(R.id.rv_cat).isShown());
        return activity;
    }

    @Test
    public void centreButtonOpensBothPagesAndTheArtistsPageFiltersAndOpensSongs() throws Exception {
        // Three songs over two artists: one artist has one song, the other has two.
        addDeviceSong("1", "Hey Chhathi Maiya", "7", "Sharda Sinha");
        addDeviceSong("2", "Saiyan Mile", "8", "Bharat Sharma");
        addDeviceSong("3", "Chanda", "8", "Bharat Sharma");
        OfflineMusicActivity activity = openOffline(1);
        assertTrue(TestHost.texts(activity.findViewById(R.id.viewpager)).containsAll(asList("Playlists", "Artists")));
        RecyclerView artists = activity.findViewById(R.id.rv_cat);
        // One row per artist, not per song, so 2.
        assertEquals(2, artists.getAdapter().getItemCount());

        // An upper-case query must still match, leaving the single matching artist.
        TestHost.search(activity, "BHARAT", false);
        TestHost.waitFor(() -> artists.getAdapter().getItemCount() == 1);
        // Position 0 is the only row left after filtering, and its Intent must carry that artist's
        // id "8".
        TestHost.tap(artists, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("8", intent.getStringExtra("id"));
        // The song screen built from that Intent takes its title from the artist name and lists
        // just that artist's two songs.
        SongByOfflineActivity songs = Robolectric.buildActivity(SongByOfflineActivity.class, intent).setup().get();
        assertEquals("Bharat Sharma", songs.getSupportActionBar().getTitle());
        assertTrue(TestHost.texts(songs.findViewById(R.id.rv_cat)).containsAll(asList("Saiyan Mile", "Chanda")));
        assertEquals(2, ((RecyclerView) songs.findViewById(R.id.rv_cat)).getAdapter().getItemCount());
    }

    @Test
    public void withoutDeviceAudioTheArtistsPageSaysSoAlsoWhenItOpensFirst() throws Exception {
        // The pager page is set after create but before start and resume, so the artists page is
        // the first shown; no songs are inserted, so it must show the no-artist message.
        ActivityController<OfflineMusicActivity> controller = Robolectric.buildActivity(OfflineMusicActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        OfflineMusicActivity activity = controller.start().resume().visible().get();
        TestHost.waitFor(() -> TestHost.texts(activity.findViewById(R.id.viewpager)).contains(activity.getString(R.string.err_no_artist_found)));
    }

    @Test
    public void playlistsAreAddedFilteredAndDeleted() throws Exception {
        OfflineMusicActivity activity = openOffline(0);
        assertTrue(TestHost.texts(activity.findViewById(R.id.viewpager)).contains(activity.getString(R.string.err_no_playlist_found)));

        // Both the empty-state button and button_add_myplaylist below bear the text "New playlist"
        // and open the same dialog.
        TestHost.click(activity.findViewById(R.id.viewpager), "New playlist");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Adding with an empty name must leave the dialog open and store nothing.
        dialog.findViewById(R.id.button_addplay_add).performClick();
        assertTrue(dialog.isShowing());
        // false is passed to loadPlaylists as in the rest of this class.
        assertTrue(new DBHelper(activity).loadPlaylists(false).isEmpty());
        ((EditText) dialog.findViewById(R.id.et_dialog_addplay)).setText("Chhath");
        // A named playlist closes the dialog and shows the "Playlist added" toast.
        dialog.findViewById(R.id.button_addplay_add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Playlist added", ShadowToast.getTextOfLatestToast());
        // The second playlist is added from the list screen's own button, now that the empty state
        // is gone.
        TestHost.click(activity.findViewById(R.id.button_add_myplaylist), "New playlist");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_addplay)).setText("Holi");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_addplay_add).performClick();

        RecyclerView playlists = activity.findViewById(R.id.rv_myplaylist);
        TestHost.waitFor(() -> TestHost.texts(playlists).contains("Holi"));
        // A lower-case prefix filters the two playlists down to the one that matches it.
        TestHost.search(activity, "hol", false);
        TestHost.waitFor(() -> playlists.getAdapter().getItemCount() == 1);
        // Clearing the query brings both back.
        TestHost.search(activity, "", false);
        TestHost.waitFor(() -> playlists.getAdapter().getItemCount() == 2);
        // click presses the first visible Delete button, which belongs to the first row.
        TestHost.click(playlists, "Delete");
        // Only the remaining playlist's name and its Delete button are left, so the first row was
        // the one removed.
        TestHost.waitFor(() -> TestHost.texts(playlists).equals(asList("Holi", "Delete")));
        // Deleting the last playlist must bring back the empty message and empty the database.
        TestHost.click(playlists, "Delete");
        TestHost.waitFor(() -> TestHost.texts(activity.findViewById(R.id.viewpager)).contains(activity.getString(R.string.err_no_playlist_found)));
        assertTrue(new DBHelper(activity).loadPlaylists(false).isEmpty());
    }

    @Test
    public void aDeviceSongAddedToAPlaylistIsListedThereAndPlays() throws Exception {
        addDeviceSong("1", "Hey Chhathi Maiya", "7", "Sharda Sinha");
        // The playlist is created straight through DBHelper; addPlaylist returns a list whose
        // first entry is the new playlist, kept for its id and for the Intent extra.
        Playlist playlist = new DBHelper(RuntimeEnvironment.getApplication()).addPlaylist("Chhath", false).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongByOfflineActivity.class).putExtra("id", "7").putExtra("name", "Sharda Sinha");
        SongByOfflineActivity songs = Robolectric.buildActivity(SongByOfflineActivity.class, intent).setup().get();
        // The song screen lists the one song by artist "7", so the first visible "Add to playlist"
        // is that song's.
        TestHost.click(songs.findViewById(R.id.rv_cat), "Add to playlist");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the choice list is the only playlist, the one created above.
        choice.getListView().performItemClick(null, 0, 0);

        // The playlist object itself is passed as the "item" extra.
        intent = new Intent(RuntimeEnvironment.getApplication(), SongByOFFPlaylistActivity.class).putExtra("item", playlist);
        SongByOFFPlaylistActivity playlistSongs = Robolectric.buildActivity(SongByOFFPlaylistActivity.class, intent).setup().get();
        assertEquals("Chhath", playlistSongs.getSupportActionBar().getTitle());
        RecyclerView list = playlistSongs.findViewById(R.id.rv_cat);
        assertEquals("Hey Chhathi Maiya", TestHost.texts(list).get(0));
        // ShadowMediaPlayer needs media info registered for a path before it can play it; this
        // gives 60 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Clicking the row's item view plays the song from its stored file path.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SongsTest.assertPlays("/music/1.mp3");
        // Playing a device song leaves the app in offline mode.
        assertFalse(AppConstants.isOnline);

        // A second song is written straight into the playlist; the open screen does not see it.
        new DBHelper(playlistSongs).addSongToPlaylist(playlist.getId(), new Song("2", "Chanda", "Sharda Sinha", "/music/2.mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/2.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Rebuilding the activity from the same Intent reloads the playlist, so the new song
        // appears at position 1.
        list = Robolectric.buildActivity(SongByOFFPlaylistActivity.class, intent).setup().get().findViewById(R.id.rv_cat);
        // Row 1 must play the second song's own path, so the tapped index is the one played.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        SongsTest.assertPlays("/music/2.mp3");
    }
}
