/*
 * Runs the app once under Robolectric the way a launch would, with the catalogue server and the
 * media provider filled from a resource file. After the artist list shows, it prints the title and
 * visible texts and renders the window into a PNG. The server it starts is not stopped here.
 */
package com.dorvaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.stubs.MediaStoreStub;
import com.marsbhojpuri.bhojpurionlinesong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would, on the stand-ins: mvn test -Dtest=StartApp. Prints the title
 * and the texts shown, and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.startCatalogue();
        // Registering MediaStoreStub under the authority "media" routes the app's MediaStore
        // queries to it; it must come before fill and before the activity starts.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // Fills the media provider from the named resource so offline screens have device songs to
        // list.
        MediaStoreStub.fill(RuntimeEnvironment.getApplication(), "stubs/device_media.txt");

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the list to show ensures the first catalogue load has been bound before the
        // screen is read or drawn.
        TestHost.waitFor(() -> activity.findViewById(R.id.rv_cat).isShown());

        View screen = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Shown: " + TestHost.texts(screen));
        // The bitmap takes the decor view's laid-out size; Robolectric's native graphics mode, set
        // on the class, is what gives the canvas real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view includes the action bar and bottom bar along with the list.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
