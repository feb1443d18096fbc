/*
 * Sets up a two-page ViewPager: page 0 holds a PlaylistFragment and page 1 an
 * OfflineArtistFragment, with titles taken from string resources. FragmentPagerAdapter calls
 * getItem only for a page whose fragment the manager does not already hold, so pages that were
 * created once are reused.
 */
package com.dorvaza.onlinemp3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.fragments.OfflineArtistFragment;
import com.dorvaza.fragments.PlaylistFragment;
import com.marsbhojpuri.bhojpurionlinesong.R;

/**
 * The device's music: a page of offline playlists and a page of device artists.
 */
public class OfflineMusicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_music);
        setSupportActionBar(findViewById(R.id.toolbar));
        ViewPager viewPager = findViewById(R.id.viewpager);
        // the mode that calls setUserVisibleHint, which starts the artists page's loading
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the artists page, and getCount limits that to
                // position 1.
                return position == 0 ? PlaylistFragment.newInstance(0) : OfflineArtistFragment.newInstance(1);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Same split as getItem: 0 is the playlists title, and anything else is the
                // artists title.
                return getString(position == 0 ? R.string.tab_playlists : R.string.tab_artists);
            }
        });
    }
}
