package com.dorvaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.stubs.CatalogueServer;
import com.dorvaza.utils.AppConstants;
import com.marsbhojpuri.bhojpurionlinesong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests and the start share: the catalogue stand-in, waiting on the main looper, reading
 * and tapping the screen.
 */
public final class TestHost {

    /**
     * Starts the catalogue stand-in on a free loopback port and points the app at it.
     */
    public static CatalogueServer startCatalogue() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash over one; url() then
        // reports the port actually bound.
        CatalogueServer server = new CatalogueServer(0);
        AppConstants.serverUrl = server.url();
        return server;
    }

    /**
     * Runs the main looper until done holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds with a 50 ms sleep give about ten seconds, plus the time spent idling.
        for (int i = 0; i < 200; i++) {
            // Idling delivers main-looper tasks, such as results posted from background loads,
            // before done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The texts of the views shown under view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children, even if they are visible
        // themselves.
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Types text into the search box of the activity's toolbar, submitting it if submit.
     */
    public static void search(Activity activity, String text, boolean submit) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, submit);
    }

    /**
     * Clicks the shown view under root whose text is text.
     */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This matches views whose text contains text, ignoring case, so "Delete" also finds
        // longer labels; the first shown match in tree order is clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * A finger's tap on the row at position.
     */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's own coordinates, since the list is the row's parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touches go to the list rather than to a click on the row, so handlers that watch the
        // list's touches see a real tap: a down, then an up at the same point 50 ms later.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
