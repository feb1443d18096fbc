/*
 * Hosts the main screen's bottom navigation and swaps the tab content inside R.id.fragment_dash.
 * Four tabs lead to the artist, recent, category and latest fragments, and the centre button opens
 * OfflineMusicActivity. Each swap goes through showFragment, which also sets the action bar title
 * to the tag it is given. The artist tab's fragment is shown whenever the view is created.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.irfaan008.irbottomnavigation.SpaceNavigationView;
import com.irfaan008.irbottomnavigation.SpaceItem;
import com.irfaan008.irbottomnavigation.SpaceOnClickListener;
import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.OfflineMusicActivity;

public class DashboardFragment extends Fragment {

    SpaceNavigationView navigationView;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        setHasOptionsMenu(true);
        // The tab fragments are added through the manager that owns this fragment, so they share
        // its back stack with screens stacked on top of them.
        fragmentManager = getFragmentManager();
        navigationView = rootView.findViewById(R.id.space);
        navigationView.initWithSaveInstanceState(savedInstanceState);
        navigationView.addSpaceItem(new SpaceItem(getString(R.string.home), R.mipmap.ic_home_bottom));
        navigationView.addSpaceItem(new SpaceItem(getString(R.string.recent), R.mipmap.ic_recent));
        navigationView.addSpaceItem(new SpaceItem(getString(R.string.categories), R.mipmap.ic_categories));
        navigationView.addSpaceItem(new SpaceItem(getString(R.string.latest), R.mipmap.ic_latest));
        // The home tab's content is shown at start without any tab click.
        showFragment(new ArtistFragment(), getString(R.string.home));

        navigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                Intent offline = new Intent(getActivity(), OfflineMusicActivity.class);
                startActivity(offline);
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {

                Fragment fragment = null;

                // Indexes follow the order of the addSpaceItem calls; tab 1 gets the
                // recently-played string as its title, not its shorter label.
                switch (itemIndex) {
                    case 0:
                        fragment = new ArtistFragment();
                        showFragment(fragment, getString(R.string.home));
                        break;
                    case 1:
                        fragment = new RecentFragment();
                        showFragment(fragment, getString(R.string.recently_played));
                        break;
                    case 2:
                        fragment = new CategoryFragment();
                        showFragment(fragment, getString(R.string.categories));
                        break;
                    case 3:
                        fragment = new LatestFragment();
                        showFragment(fragment, getString(R.string.latest));
                        break;
                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {

            }
        });

        return rootView;
    }

    /**
     * The tag serves both as the fragment's tag and as the action bar title.
     */
    public void showFragment (Fragment fragment, String tag) {

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // the search screen goes on top of the current one and onto the back stack
        if (tag.equals(getString(R.string.search))) {
            ft.hide(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()));
            ft.add(R.id.fragment_dash, fragment, tag);
            ft.addToBackStack(tag);
        } else {
            // Tabs replace whatever the container holds and add no back-stack entry, so switching
            // tabs never grows the stack and Back does not step through earlier tabs.
            ft.replace(R.id.fragment_dash, fragment, tag);
        }
        ft.commit();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(tag);
    }
}
