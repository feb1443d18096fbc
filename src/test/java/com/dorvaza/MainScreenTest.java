/*
 * Robolectric tests of the main activity against the catalogue server: the bottom bar, paging in
 * the home and categories lists, search filtering, and the failure cases of a stopped server, no
 * network, and a status of -1. The @Before and @After methods start and stop one server per test;
 * tests that replace it reassign the field so the one stopped afterwards is the current one.
 * Network loss is simulated through Robolectric's ConnectivityManager shadow.
 */
package com.dorvaza;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.CategoryAdapter;
import com.dorvaza.fragments.CategoryFragment;
import com.dorvaza.fragments.LatestFragment;
import com.dorvaza.fragments.RecentFragment;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.SongByCatActivity;
import com.dorvaza.stubs.CatalogueServer;
import com.dorvaza.utils.AppConstants;
import com.marsbhojpuri.bhojpurionlinesong.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The main screen: its bottom bar, the home (artists) and categories tabs, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private CatalogueServer server;
    private MainActivity activity;

    @Before
    public void startCatalogue() throws Exception {
        // Starting the server sets AppConstants.serverUrl; a test that points the app elsewhere
        // has to do so after this runs.
        server = TestHost.startCatalogue();
    }

    @After
    public void stopCatalogue() {
        // Stops whichever server the field holds at the end, including one a test started in place
        // of this one.
        server.stop();
    }

    private RecyclerView launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_cat);
        // Returns once any of the three outcomes appears: the list shown, an empty-view message
        // inflated, or a dialog opened. That lets the same launch serve the success and the error
        // tests.
        TestHost.waitFor(() -> list.isShown() || activity.findViewById(R.id.tv_empty_msg) != null || ShadowDialog.getLatestDialog() != null);
        return list;
    }

    /**
     * Scrolls the list to end while offline, then back and to end again once online.
     */
    private void scrollToEndOfflineThenOnline(RecyclerView list, int end) throws Exception {
        // The activity's ConnectivityManager is used, the same service ListHelper-style checks ask
        // for the active network.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline step.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With a null active network, any online check sees no connection, so the scroll to the
        // end is expected to start no load.
        shadowOf(network).setActiveNetworkInfo(null);
        list.scrollToPosition(end);
        // waitFor checks its condition after one idle of the main looper, so a constant true just
        // runs pending main-thread work once.
        TestHost.waitFor(() -> true);
        shadowOf(network).setActiveNetworkInfo(online);
        // Scrolling back to the top first makes the next scroll to the end an actual move, so the
        // list lays out again and its scroll listener runs now that the network is back.
        list.scrollToPosition(0);
        TestHost.waitFor(() -> true);
        list.scrollToPosition(end);
    }

    @Test
    public void startShowsHomeTheBarAndArtists() throws Exception {
        launch();
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        // The five labels must all be visible in the bottom bar; containsAll ignores their order.
        assertTrue(TestHost.texts(activity.findViewById(R.id.space)).containsAll(asList("Home", "Recent", "Offline", "Categories", "Latest")));
        assertTrue(TestHost.texts(activity.findViewById(R.id.rv_cat)).contains("Pawan Singh"));
    }

    @Test
    public void homeTabLoadsPagesUntilAnEmptyOne() throws Exception {
        final RecyclerView list = launch();
        // The home list holds 12 artists once the first loads finish.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Two catalogue requests had been made by the time 12 items were bound.
        assertEquals(2, server.requests.get());
        // 11 is the last index of the 12 rows.
        scrollToEndOfflineThenOnline(list, 11);
        // Exactly one more request is expected, made by the online scroll to the end; the offline
        // scroll is expected to add none.
        TestHost.waitFor(() -> server.requests.get() == 3);
        // A scroll down and back repeats the end-of-list condition, to check whether another load
        // starts.
        list.scrollBy(0, 500);
        list.scrollBy(0, -500);
        // The sleep gives any request started by the scroll time to reach the server before the
        // count is read.
        Thread.sleep(300);
        TestHost.waitFor(() -> true);
        // The count stays at 3 and the list at 12 items, so the third request added nothing and no
        // fourth followed it.
        assertEquals(3, server.requests.get());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void serverDownShowsTheErrorAndItsRetryLoads() throws Exception {
        // With the server stopped before launch, the first load fails and the empty frame shows
        // err_server.
        server.stop();
        launch();
        assertTrue(TestHost.texts(activity.findViewById(R.id.fl_empty)).contains(activity.getString(R.string.err_server)));
        // A new server on a new port also updates serverUrl, and replacing the field lets @After
        // stop this one.
        server = TestHost.startCatalogue();
        // The try-again button inside fl_empty must reload from the new server and fill the list.
        TestHost.click(activity.findViewById(R.id.fl_empty), activity.getString(R.string.try_again));
        TestHost.waitFor(() -> TestHost.texts(activity.findViewById(R.id.rv_cat)).contains("Pawan Singh"));
    }

    @Test
    public void noNetworkShowsTheNoInternetMessage() throws Exception {
        // The application's ConnectivityManager is shadowed before the activity exists, so the
        // first online check already finds no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertTrue(TestHost.texts(activity.findViewById(R.id.fl_empty)).contains(activity.getString(R.string.err_internet_not_conn)));
        // No request reaches the server at all when the network is off.
        assertEquals(0, server.requests.get());
    }

    @Test
    public void statusMinusOneShowsTheUnauthorisedDialog() throws Exception {
        // Port 0 lets the OS pick a free loopback port, read back below for the URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            // Every request is answered with HTTP 200 and a JSON body whose status is -1 and whose
            // items are empty.
            byte[] body = "{\"status\":\"-1\",\"message\":\"Key expired\",\"items\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // This overrides the URL set in @Before; the catalogue server stays running and is still
        // stopped by @After.
        AppConstants.serverUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
        launch();
        // This server is stopped right after launch because nothing else stops it.
        refusing.stop(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(dialog.getWindow().getDecorView()).containsAll(asList("Unauthorised access", "Key expired")));
    }

    @Test
    public void categoriesTabPagesFiltersAndOpensTheSongs() throws Exception {
        launch();
        TestHost.click(activity.findViewById(R.id.space), "Categories");
        TestHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_dash) instanceof CategoryFragment);
        final RecyclerView list = activity.findViewById(R.id.rv_cat);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 13);
        final CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        // After the first page, the extra row at index 12 is reported as a header.
        assertTrue(adapter.isHeader(12));
        // 12 is the index of the last of the 13 rows, the header row.
        scrollToEndOfflineThenOnline(list, 12);
        // Once the next load ends, the header row is gone and the list settles at 12 items, with
        // index 12 no longer a header.
        TestHost.waitFor(() -> adapter.getItemCount() == 12);
        assertFalse(adapter.isHeader(12));

        // Passing false types the query without submitting it, so the categories list filters in
        // place; "CH" leaves 2 rows.
        TestHost.search(activity, "CH", false);
        TestHost.waitFor(() -> adapter.getItemCount() == 2);
        // Tapping the second filtered row must start SongByCatActivity with that category's type,
        // id and name as string extras.
        TestHost.tap(list, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongByCatActivity.class.getName(), intent.getComponent().getClassName());
        // The type extra is the literal "Categories".
        assertEquals("Categories", intent.getStringExtra("type"));
        assertEquals("10", intent.getStringExtra("id"));
        assertEquals("Chaiti", intent.getStringExtra("name"));
    }

    @Test
    public void eachTabReplacesTheScreenAndSetsTheTitle() throws Exception {
        launch();
        String[][] tabs = {{"Recent", "Recently played"}, {"Categories", "Categories"}, {"Latest", "Latest"}, {"Home", "Home"}};
        Class<?>[] screens = {RecentFragment.class, CategoryFragment.class, LatestFragment.class, com.dorvaza.fragments.ArtistFragment.class};
        // Each pass clicks a tab by its label and checks both the action bar title and the class
        // of the fragment in fragment_dash; the last pass returns to Home.
        for (int i = 0; i < tabs.length; i++) {
            TestHost.click(activity.findViewById(R.id.space), tabs[i][0]);
            // One looper pass commits the fragment change before the title and fragment are read.
            TestHost.waitFor(() -> true);
            assertEquals(tabs[i][1], activity.getSupportActionBar().getTitle());
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.fragment_dash).getClass());
        }
    }
}
