/*
 * Mutable static fields shared across screens: activities, fragments and the service read and
 * write them directly. For example, StatusDetail pages through the lists the tabs filled. The
 * values last only as long as the process.
 */
package com.example.status.Util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.AdConfig;

/**
 * App-wide values: the backend address and reply keys, the download and status folders,
 * the status saver's file lists and the ad pacing counters.
 */
public class AppConstants {

    // Backend address; SplashScreen sets it from the remote config.
    public static String apiUrl = "";
    // Key of the error envelope in a reply ("status" and "message" are then read).
    public static String statusKey = "status";
    // Key under which a successful reply carries its payload.
    public static String rewardsAppId = "data";

    /**
     * Built once from the external storage root when the class loads; every folder path below
     * comes from it.
     */
    private static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoStatus";
    public static String videoDirPath = appDir + "/Videos/";
    public static String imageDirPath = appDir + "/Images";
    public static String statusSaverDirPath = appDir + "/Saved/";
    /**
     * These two paths are relative to a storage root, unlike the absolute app paths above.
     */
    public static String whatsAppStatusPath = "WhatsApp/Media/.Statuses";
    public static String businessStatusPath = "WhatsApp Business/Media/.Statuses";

    // Status saver lists: status images, saved images, status videos, saved videos.
    public static List<File> imageFiles = new ArrayList<>();
    public static List<File> savedImageFiles = new ArrayList<>();
    public static List<File> statusVideoFiles = new ArrayList<>();
    public static List<File> savedVideoFiles = new ArrayList<>();

    public static AdConfig interstitialAd;
    /**
     * These counters start at 0 each time the process starts.
     */
    public static int itemTapCount = 0;
    public static int shareActionCount = 0;
    public static int downloadedCount = 0;
    public static int savedCount = 0;
    public static int loadedCount = 0;
    public static boolean isHomeCategoryDefault = true;
    public static boolean isLanguageDefault = false;
}
