/*
 * Robolectric tests that start MainActivity against a local catalogue server and tap through the
 * home artist grid. Each test waits for the grid's 12 artists, opens a screen over the dashboard,
 * reads its visible texts once loading finishes, and some go back. The server started before each
 * test is stopped after it.
 */
package com.dorvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.fragments.AlbumFragment;
import com.dorvaza.fragments.SearchFragment;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.stubs.CatalogueServer;
import com.marsbhojpuri.bhojpurionlinesong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The screens that the artist grid opens: an artist's albums, and the artist search.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistScreensTest {

    private CatalogueServer server;
    private MainActivity activity;
    private RecyclerView artists;

    @Before
    public void launch() throws Exception {
        // Starting the server also repoints the app's server URL to it, so it must run before the
        // activity is built.
        server = TestHost.startCatalogue();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        artists = activity.findViewById(R.id.rv_cat);
        // The 12 artists must be bound before any test taps, because tap looks rows up by position
        // in the laid-out list.
        TestHost.waitFor(() -> artists.getAdapter() != null && artists.getAdapter().getItemCount() == 12);
    }

    @After
    public void stopCatalogue() {
        server.stop();
    }

    /**
     * The texts of the screen that the tap or search put over the dashboard.
     */
    private List<String> openedScreen(final Class<?> screen) throws Exception {
        // The screen counts as ready only once the fragment in R.id.fragment is of the given class
        // and its pb_cat progress bar is gone, so the texts read afterwards are the loaded result,
        // not the spinner.
        TestHost.waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment))
                && activity.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(R.id.pb_cat).getVisibility() == View.GONE);
        return TestHost.texts(activity.getSupportFragmentManager().findFragmentById(R.id.fragment).getView());
    }

    @Test
    public void tappingAnArtistShowsItsAlbumsAndBackTheDashboard() throws Exception {
        // Row 0 is the first artist in the catalogue order.
        TestHost.tap(artists, 0);
        List<String> shown = openedScreen(AlbumFragment.class);
        assertEquals("Albums", activity.getSupportActionBar().getTitle());
        // The albums shown must include two expected titles and exclude one that belongs to
        // another artist, so the screen lists only the tapped artist's albums.
        assertTrue(shown.contains("Lal Ghagra") && shown.contains("Holi Mein Rang"));
        assertFalse(shown.contains("Chhath Ke Geet"));

        // Back must bring the artist grid into view again, or waitFor fails after ten seconds.
        activity.onBackPressed();
        TestHost.waitFor(() -> artists.isShown());
    }

    @Test
    public void anArtistWithoutAlbumsShowsTheNoDataMessage() throws Exception {
        // Row 11 starts off screen; findViewByPosition returns null for it until it is laid out,
        // and tap would then fail on a null row.
        artists.scrollToPosition(11);
        TestHost.waitFor(() -> artists.getLayoutManager().findViewByPosition(11) != null);
        // The twelfth artist is expected to have no albums, so the album screen shows
        // err_no_album_found.
        TestHost.tap(artists, 11);
        assertTrue(openedScreen(AlbumFragment.class).contains(activity.getString(R.string.err_no_album_found)));
    }

    @Test
    public void searchShowsTheMatchingArtistsOrTheNoArtistMessage() throws Exception {
        // The query mixes cases on purpose, so the match must ignore case; submitting it opens
        // SearchFragment.
        TestHost.search(activity, "sharda SINHA", true);
        List<String> shown = openedScreen(SearchFragment.class);
        assertTrue(shown.contains("Sharda Sinha"));
        assertFalse(shown.contains("Pawan Singh"));

        // Going back before the second search starts it from the dashboard again instead of from
        // inside the results screen.
        activity.onBackPressed();
        TestHost.waitFor(() -> artists.isShown());
        // A query that matches nothing must give the no-artist message rather than an empty list.
        TestHost.search(activity, "nobody here", true);
        assertTrue(openedScreen(SearchFragment.class).contains(activity.getString(R.string.err_no_artist_found)));
    }
}
