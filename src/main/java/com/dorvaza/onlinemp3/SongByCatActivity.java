package com.dorvaza.onlinemp3;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.asynctasks.SongListTask;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.SongListScreen;
import com.marsbhojpuri.bhojpurionlinesong.R;

/**
 * The songs of the category whose id and name come as extras; a tap plays one.
 */
public class SongByCatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        // This runs after the action bar is set, so overrides may change its title.
        loadSongs(findViewById(R.id.song_list));
    }

    /**
     * Loads this screen's songs into the views of rootView; the offline song screens load theirs here.
     */
    protected void loadSongs(View rootView) {
        String id = getIntent().getStringExtra("id");
        // The key "category" plus the id keeps each category's queue apart. Of the catalogue
        // fields, the request carries only cat_id.
        new SongListTask(new SongListScreen(rootView, "category" + id, true),
                ListHelper.buildParams("cat_songs", 1, "", id, "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute("1");
    }
}
