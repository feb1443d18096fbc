/*
 * Drives MainActivity and SongByCatActivity under Robolectric against a CatalogueServer started
 * afresh for each test, taps rows in their song lists, then checks playback through PlayerService.
 * A tap is expected to start that service. assertPlays takes the started intent, runs the service
 * with it and waits for the shadow MediaPlayer to start on the expected url.
 */
package com.dorvaza.onlinemp3;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.TestHost;
import com.dorvaza.item.Song;
import com.dorvaza.stubs.CatalogueServer;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.GlobalBus;
import com.marsbhojpuri.bhojpurionlinesong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * Songs and playback: the latest tab, a category's songs, the recent tab and PlayerService.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    private CatalogueServer server;

    @Before
    public void startCatalogue() throws Exception {
        server = TestHost.startCatalogue();
        // AppConstants and GlobalBus are static, so their queue and sticky events would carry from
        // one test into the next within a run. These lines reset them before each test.
        AppConstants.queueSource = "";
        AppConstants.playQueue.clear();
        GlobalBus.getBus().removeAllStickyEvents();
        for (int id = 1; id <= 14; id++) {
            // ShadowMediaPlayer opens only data sources that have media info. Each url for ids 1
            // to 14 gets a 60000 ms length and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl(id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void stopCatalogue() {
        server.stop();
    }

    private String songUrl(int id) {
        return server.url() + "songs/" + id + ".mp3";
    }

    /**
     * Runs PlayerService with the intent that a screen sent, and asserts that it plays the song.
     */
    private void assertPlays(int songId) throws Exception {
        assertPlays(songUrl(songId));
    }

    /**
     * Each call consumes the next started-service intent, so it must follow the tap that sent it.
     * It then waits for the player to start before comparing the data source and checking that
     * isNewQueue is false.
     */
    static void assertPlays(String url) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
        TestHost.waitFor(() -> shadowOf(service.player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), shadowOf(service.player).getDataSource());
        assertFalse(AppConstants.isNewQueue);
    }

    private RecyclerView openTab(MainActivity activity, String tab, int list) throws Exception {
        TestHost.click(activity.findViewById(R.id.space), tab);
        // Also accepts the empty-message view, since Recent with no plays yet is expected to show
        // it instead of a populated list.
        TestHost.waitFor(() -> activity.findViewById(list) != null && (activity.findViewById(list).isShown() || activity.findViewById(R.id.tv_empty_msg) != null));
        return activity.findViewById(list);
    }

    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so only
        // on-screen positions can be tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void latestTabListsNewestFirstAndPlaysTheTappedOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openTab(activity, "Latest", R.id.rv_cat);
        List<String> shown = TestHost.texts(list);
        // Newest first: the taps here and in the recent test show that Rang Barse is song 14 at
        // row 0 and Kanch Hi Bans is song 13 at row 1.
        assertTrue(shown.indexOf("Rang Barse") < shown.indexOf("Kanch Hi Bans"));

        tapRow(list, 1);
        assertPlays(13);
        TestHost.waitFor(() -> true);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_playing).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_playing).getVisibility());
    }

    @Test
    public void aCategoryListsItsSongsOnlyAndPlaysTheTappedOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongByCatActivity.class).putExtra("id", "1").putExtra("name", "Holi");
        SongByCatActivity activity = Robolectric.buildActivity(SongByCatActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_cat);
        TestHost.waitFor(list::isShown);
        assertEquals("Holi", activity.getSupportActionBar().getTitle());
        List<String> shown = TestHost.texts(list);
        assertTrue(shown.containsAll(asList("Rang Barse", "Phagun Aayil", "Holi Khele Raghuveera")));
        assertFalse(shown.contains("Kanch Hi Bans"));

        tapRow(list, 2);
        assertPlays(4);
    }

    @Test
    public void recentTabListsThePlayedSongsNewestFirstFiltersAndPlays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(activity, "Recent", R.id.rv_recent);
        assertTrue(activity.findViewById(R.id.tv_empty_msg).isShown());

        RecyclerView latest = openTab(activity, "Latest", R.id.rv_cat);
        tapRow(latest, 0);
        assertPlays(14);
        tapRow(latest, 1);
        assertPlays(13);

        RecyclerView recent = openTab(activity, "Recent", R.id.rv_recent);
        List<String> shown = TestHost.texts(recent);
        // Song 14 was played, then 13, so 13 (Kanch Hi Bans) sits at index 0.
        assertEquals(0, shown.indexOf("Kanch Hi Bans"));
        assertTrue(shown.contains("Rang Barse"));

        TestHost.search(activity, "rang", false);
        TestHost.waitFor(() -> recent.getAdapter().getItemCount() == 1);
        tapRow(recent, 0);
        assertPlays(14);

        openTab(activity, "Latest", R.id.rv_cat);
        // Replaying 14 from the filtered list moved it to the top, so after leaving Recent and
        // returning, row 0 is 14 again.
        tapRow(openTab(activity, "Recent", R.id.rv_recent), 0);
        assertPlays(14);
    }

    @Test
    public void aSongThatCannotBeOpenedIsNotPlayedNorRecorded() {
        // This local path has no registered media info, so the shadow player can't open it; the
        // queue is set directly rather than through a screen.
        AppConstants.playQueue.add(new Song("9", "Lost", "Nobody", "/music/lost.mp3"));
        AppConstants.playPosition = 0;
        PlayerService service = Robolectric.buildService(PlayerService.class, new Intent("action.ACTION_PLAY")).create().startCommand(0, 1).get();
        assertFalse(shadowOf(service.player).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(new DBHelper(service).loadRecentSongs(true, 20).isEmpty());
    }
}
