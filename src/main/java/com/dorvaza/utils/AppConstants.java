package com.dorvaza.utils;

import com.dorvaza.item.Artist;
import com.dorvaza.item.Song;

import java.util.ArrayList;

public class AppConstants {

    /**
     * Address of the catalogue server that every list request is posted to; the host sets it.
     */
    public static String serverUrl = "";

    public static String searchQuery = "";
    /**
     * Device artists, loaded once by the offline artists page.
     */
    public static ArrayList<Artist> artists = new ArrayList<>();

    /**
     * Play state shared by the song screens and PlayerService. playPosition must index playQueue.
     */
    public static Boolean isOnline = true;
    public static String queueSource = "";
    public static ArrayList<Song> playQueue = new ArrayList<>();
    public static Boolean isNewQueue = false;
    public static int playPosition = 0;
    public static int recentLimit = 20;
}
