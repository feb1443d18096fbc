/*
 * Callers go through play(), which fills the shared queue state in AppConstants and then starts
 * the service. onStartCommand reads that state back and prepares the chosen song asynchronously.
 * onPrepared starts playback and posts a sticky EqualizerEvent. The player is created on first
 * use, reset for each later song and released when the service is destroyed.
 */
package com.dorvaza.onlinemp3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.dorvaza.item.EqualizerEvent;
import com.dorvaza.item.Song;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.GlobalBus;

import java.util.ArrayList;

/**
 * Plays the song at AppConstants.playPosition of the play queue with one MediaPlayer.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener {

    MediaPlayer player;

    /**
     * Makes songs the play queue, unless the queue already holds them from sourceKey, and plays
     * the one at position.
     */
    public static void play(Context context, ArrayList<Song> songs, int position, String sourceKey, boolean isOnline) {
        AppConstants.isOnline = isOnline;
        // ArrayList.equals compares elements with Song's inherited identity equals, so a reloaded
        // list of equal songs still counts as a new queue.
        if (!AppConstants.queueSource.equals(sourceKey) || !AppConstants.playQueue.equals(songs)) {
            AppConstants.playQueue.clear();
            // The queue takes its own copy of the references, so later changes to songs leave it
            // unchanged.
            AppConstants.playQueue.addAll(songs);
            AppConstants.queueSource = sourceKey;
            AppConstants.isNewQueue = true;
        }
        AppConstants.playPosition = position;
        Intent serviceIntent = new Intent(context, PlayerService.class);
        serviceIntent.setAction("action.ACTION_PLAY");
        context.startService(serviceIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without this action, or with no intent, plays nothing.
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction())) {
            playSong(AppConstants.playQueue.get(AppConstants.playPosition));
        }
        return START_NOT_STICKY;
    }

    private void playSong(Song song) {
        AppConstants.isNewQueue = false;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
        } else {
            // reset returns the player to the idle state that setDataSource requires after an
            // earlier song.
            player.reset();
        }
        try {
            player.setDataSource(song.getUrl());
        } catch (Exception e) {
            Log.e("PlayerService", "cannot open " + song.getUrl(), e);
            // Returns before the recent entry and before prepare, so a song that cannot be opened
            // is neither recorded nor played.
            return;
        }
        new DBHelper(this).addRecentSong(song, AppConstants.isOnline);
        player.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        GlobalBus.getBus().postSticky(new EqualizerEvent());
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
