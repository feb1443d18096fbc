/*
 * Lists the user's playlists from DBHelper in a two-column grid, with a button that opens a dialog
 * to create a new one. The fragment owns a single playlists list that the adapter displays.
 * onResume, setUserVisibleHint and the add dialog each clear and refill that same list from the
 * database and then notify the adapter, so the adapter's reference never has to change. Tapping a
 * playlist opens SongByOFFPlaylistActivity with the Playlist as the "item" extra, and the search
 * box filters the adapter.
 */
package com.dorvaza.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.adapter.PlaylistAdapter;
import com.dorvaza.interfaces.ItemClickCallback;
import com.dorvaza.interfaces.ListItemListener;
import com.dorvaza.item.Playlist;
import com.dorvaza.onlinemp3.SongByOFFPlaylistActivity;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.ListHelper;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {

    private RecyclerView recyclerView;
    private Button addButton;
    private FrameLayout emptyView;
    private PlaylistAdapter adapter;
    private DBHelper playlistDb;
    /**
     * Created in onCreateView and handed to the adapter. It is always refilled in place rather
     * than replaced, so the adapter sees every reload.
     */
    private ArrayList<Playlist> playlists;

    private ListHelper clickHelper;
    /**
     * Set by the first onResume. That first resume directly follows onCreateView's fresh read, so
     * it does not read again; every later resume does.
     */
    private Boolean loaded = false;
    private SearchView searchView;

    public PlaylistFragment() {}

    public static PlaylistFragment newInstance(int index) {
        return new PlaylistFragment();
    }

    @Override
    public void onResume() {
        // For example, after returning from SongByOFFPlaylistActivity, this branch reloads the
        // list so that edits made there appear.
        if(loaded && adapter != null) {
            playlists.clear();
            playlists.addAll(playlistDb.loadPlaylists(false));
            adapter.notifyDataSetChanged();
        } else {
            loaded = true;
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_playlist, container, false);

        playlistDb = new DBHelper(getActivity());

        clickHelper = new ListHelper(getActivity(), new ItemClickCallback() {
            @Override
            public void onClick(int position, String key) {
                Intent intent = new Intent(getActivity(), SongByOFFPlaylistActivity.class);
                // putExtra only accepts this object because Playlist is Serializable or
                // Parcelable.
                intent.putExtra("item", adapter.getItem(position));
                startActivity(intent);
            }
        });

        playlists = new ArrayList<>();
        playlists.addAll(playlistDb.loadPlaylists(false));

        addButton = rootView.findViewById(R.id.button_add_myplaylist);
        emptyView = rootView.findViewById(R.id.fl_empty);
        recyclerView = rootView.findViewById(R.id.rv_myplaylist);
        // Two columns per row, unlike the three-column artist grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddPlaylistDialog();
            }
        });

        // The adapter calls onUpdate to have the empty message re-evaluated against the shared
        // list.
        adapter = new PlaylistAdapter(getActivity(), playlists, new ListItemListener() {
            @Override
            public void onClick(int position) {
                clickHelper.performClick(position, "");
            }
            @Override
            public void onUpdate() {
                updateEmptyState();
            }
        }, false);

        recyclerView.setAdapter(adapter);
        updateEmptyState();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (adapter != null) {
                if(!searchView.isIconified()) {
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A null adapter means the views are not built yet. onCreateView reads the playlists
            // fresh when it runs.
            if (adapter != null) {
                playlists.clear();
                playlists.addAll(playlistDb.loadPlaylists(false));
                adapter.notifyDataSetChanged();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Decides from the fragment's own list, which includes every loaded playlist. On empty, the
     * frame is cleared before inflating, so repeated calls leave a single message.
     */
    private void updateEmptyState() {
        if (playlists.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This local emptyView shadows the field. The this.emptyView below is the frame that
            // receives the message.
            View emptyView = inflater.inflate(R.layout.layout_err_nodata, null);
            TextView tv = emptyView.findViewById(R.id.tv_empty_msg);
            tv.setText(getString(R.string.err_no_playlist_found));
            View btn = emptyView.findViewById(R.id.btn_empty_try);
            btn.setVisibility(View.GONE);

            this.emptyView.addView(emptyView);
        }
    }

    private void showAddPlaylistDialog() {
        // Captured as final so the posted Runnable can show the keyboard.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_add_playlist);

        final EditText userInput = dialog.findViewById(R.id.et_dialog_addplay);
        ImageView cancelButton = dialog.findViewById(R.id.iv_addplay_close);
        Button addButton = dialog.findViewById(R.id.button_addplay_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name that is empty or only whitespace is ignored and the dialog stays open. A
                // valid name is saved untrimmed, so "  Rock " is stored as typed.
                if (!userInput.getText().toString().trim().isEmpty()){
                    playlists.clear();
                    // addPlaylist returns the full updated set, which replaces the list contents
                    // in place.
                    playlists.addAll(playlistDb.addPlaylist(userInput.getText().toString(), false));
                    Toast.makeText(getActivity(), getString(R.string.playlist_added), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        // The width is set after show() so the dialog spans the screen width and wraps its content
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and the soft keyboard are posted to run after the dialog is on screen.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                userInput.requestFocus();
                imm.showSoftInput(userInput, 0);
            }
        });
    }

}
