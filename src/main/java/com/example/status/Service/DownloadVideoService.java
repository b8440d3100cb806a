/*
 * Each start command posts a progress notification and runs the download on a new background
 * thread. downloadVideo streams the response into the part file. publishProgress posts each change
 * in the whole percentage to a main-thread handler, which updates the notification and the single
 * static listener. A final main-thread post reports 100 on success, releases the download flag,
 * cancels the notification and stops the service.
 */
package com.example.status.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Downloads one status video to AppConstants.videoDirPath as "filename-<id>.mp4", started by
 * StatusHelper.downloadMedia with the action "com.dv.action.START". Progress goes to the
 * notification and, on the main thread, to the registered DownloadProgressListener. The file is
 * written under a ".part" name and renamed when complete, so an unfinished download never counts
 * as saved. Done or failed, StatusHelper.canStartDownload is set back to true and the service
 * stops.
 */
public class DownloadVideoService extends Service {

    /**
     * Receives 0 to 99 while bytes arrive, then 100 once, only after the file has its final name.
     */
    public interface DownloadProgressListener {
        void onDownloadProgress(int percent, String statusId);
    }

    /**
     * Static, so it outlives any service instance; it changes only through setProgressListener.
     */
    private static DownloadProgressListener progressListener;

    private String channelId = "download_video";
    /**
     * Every download updates this one notification id.
     */
    private int notificationId = 107;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Main-thread handler; every notification update and listener call after the start goes
     * through it.
     */
    private Handler handler;

    // Only one listener is held; a later call replaces it, null removes it.
    public static void setProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the progress updates silent.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // setOnlyAlertOnce stops the repeated notify calls from alerting again, and setOngoing
        // keeps the notification from being swiped away during the download.
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action does nothing except return START_NOT_STICKY.
        if (intent != null && "com.dv.action.START".equals(intent.getAction())) {
            final String videoId = intent.getStringExtra("video_id");
            final String downloadUrl = intent.getStringExtra("downloadUrl");
            final String filePath = intent.getStringExtra("file_path");
            final String fileName = intent.getStringExtra("file_name");
            // A plain notification, not startForeground: targetSdk 34 would require a declared
            // foreground service type.
            notificationManager.notify(notificationId, notificationBuilder.build());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A missing file_path falls back to AppConstants.videoDirPath.
                    downloadVideo(videoId, downloadUrl, filePath != null ? filePath : AppConstants.videoDirPath, fileName);
                }
            }).start();
        }
        // If the process is killed, the system does not restart the service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    private void downloadVideo(final String videoId, String downloadUrl, String filePath, String fileName) {
        File directory = new File(filePath);
        if (!directory.exists())
            directory.mkdirs();
        // The part file sits in the same folder as the final name, so the rename below stays
        // inside one directory.
        File partFile = new File(directory, fileName + ".part");
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // Identity encoding keeps getContentLength equal to the bytes read.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // getContentLength is -1 when the size is unknown, and the percentage below then stays
            // at 0.
            long length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(partFile);
            byte[] data = new byte[8192];
            long total = 0;
            int count;
            int lastPercent = -1;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;
                // Scaled to 99 so 100 is reported only after the rename. The product is a long, so
                // large files do not overflow; e.g. 5,000,000 of 10,000,000 bytes gives 49.
                int percent = length > 0 ? (int) (total * 99 / length) : 0;
                // Posts only when the whole percentage changes, so there are at most about 100
                // posts per download.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    publishProgress(percent, videoId);
                }
            }
            output.flush();
            output.close();
            input.close();
            // A false result from renameTo counts as failure, just like an exception.
            done = partFile.renameTo(new File(directory, fileName));
        } catch (Exception e) {
            // Any exception ends the transfer and goes on to the cleanup below.
            Log.e("DownloadVideoService", String.valueOf(e.getMessage()));
        }
        if (!done)
            partFile.delete();
        final boolean success = done;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 100 is sent only once the file is complete; the listener then checks the saved
                // state.
                if (success && progressListener != null)
                    progressListener.onDownloadProgress(100, videoId);
                // Reset after both success and failure, on the main thread, so another download
                // can begin.
                StatusHelper.canStartDownload = true;
                notificationManager.cancel(notificationId);
                // Stops the service once this download has finished.
                stopSelf();
            }
        });
    }

    // Updates the notification and passes the percentage to the listener on the main thread.
    private void publishProgress(final int percent, final String videoId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notificationBuilder.setProgress(100, percent, false).setContentText(percent + " %");
                notificationManager.notify(notificationId, notificationBuilder.build());
                if (progressListener != null)
                    progressListener.onDownloadProgress(percent, videoId);
            }
        });
    }
}
