/*
 * Holds what list screens share for one context and one click callback: tap forwarding, a
 * connectivity check, an OK-only error dialog, and a static builder for catalogue request bodies.
 * buildParams pairs FIELDS with its own argument array by index, so the two orders must stay in
 * step.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dorvaza.interfaces.ItemClickCallback;

public class ListHelper {

    /**
     * Parameter names in the exact order of the values array in buildParams; index i of one names
     * index i of the other, so inserting or reordering an entry here without the same change there
     * sends values under the wrong names.
     */
    private static final String[] FIELDS = {"search_text", "cat_id", "artist_id", "album_id", "song_id",
            "playlist_id", "user_id", "name", "email", "password", "phone", "device_id", "type", "sort", "lang"};

    private final Context context;
    private final ItemClickCallback callback;

    public ListHelper(Context context, ItemClickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Hands the row position and its type straight to the callback given at construction.
     */
    public void performClick(int position, String type) {
        callback.onClick(position, type);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so that case and a network that
     * exists but is not connected both give false.
     */
    public boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A null listener on the OK button means a press only dismisses the dialog.
     */
    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The form body of a catalogue request: method_name, page and each non-empty field, with the
     * values as given.
     */
    public static String buildParams(String method, int page, String searchText, String catId, String artistId,
                                     String albumId, String songId, String playlistId, String userId, String name,
                                     String email, String password, String phone, String deviceId, String type,
                                     String sort, String lang, String imagePath) {
        // Same order as FIELDS; see the note there.
        String[] values = {searchText, catId, artistId, albumId, songId, playlistId, userId, name, email, password,
                phone, deviceId, type, sort, lang};
        // method_name and page are always sent, even if method is empty. For method "x", page 2
        // and only catId "5" set, the result is method_name=x&page=2&cat_id=5.
        StringBuilder body = new StringBuilder("method_name=" + method + "&page=" + page);
        for (int i = 0; i < FIELDS.length; i++) {
            // TextUtils.isEmpty treats null and "" alike, so either leaves the field out entirely
            // rather than sending an empty name=.
            if (!TextUtils.isEmpty(values[i])) body.append('&').append(FIELDS[i]).append('=').append(values[i]);
        }
        return body.toString();
    }
}
