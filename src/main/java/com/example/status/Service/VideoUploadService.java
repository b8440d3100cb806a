/*
 * Runs a started, unbound Android service that uploads a video file and its thumbnail as one
 * multipart POST while a foreground notification shows progress. A START intent copies its extras
 * into fields and calls startUpload, which builds the request on a new thread and enqueues it on
 * an OkHttp client. Body-write progress, finish and failure reach a Handler created in onCreate as
 * Messages, and the Handler redraws the custom RemoteViews or stops the service. A STOP intent,
 * also fired by tapping the notification, cancels calls tagged "c_vu" and stops the service.
 * Finish, failure and STOP each set StatusHelper.adsEnabledForSession to true.
 */
package com.example.status.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import radhe.krishna.video.status.krishnastatus.R;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public class VideoUploadService extends Service {

    /**
     * Thread that builds and enqueues the request; STOP interrupts it and clears it to null.
     */
    private Thread uploadThread;
    private Handler handler;
    /**
     * Created inside the upload thread, so it stays null until that thread runs, and STOP checks
     * for null before cancelling.
     */
    private OkHttpClient httpClient;
    /**
     * Used both for the builder and for the channel created on Android O and later, so the two
     * must keep the same value.
     */
    private String channelId = "upload_video";
    private String userId, categoryId, videoType, videoTitle, videoTags, languageIds, videoLocalPath, thumbnailPath;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Shared by startForeground and every notify call, so each update replaces the foreground
     * notification instead of adding a new one.
     */
    private int notificationId = 106;
    /**
     * A single RemoteViews instance is mutated in place and then rebuilt into the notification, so
     * later updates keep the earlier title and progress text.
     */
    private RemoteViews remoteViews;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setChannelId(channelId)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(radhe.krishna.video.status.krishnastatus.R.mipmap.ic_launcher_transparent)
                .setTicker(getResources().getString(radhe.krishna.video.status.krishnastatus.R.string.ready_to_upload))
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true);
        // The progress bar has a maximum of 100, so the Handler feeds it whole percentages.
        remoteViews = new RemoteViews(getPackageName(), radhe.krishna.video.status.krishnastatus.R.layout.my_custom_notification);
        remoteViews.setTextViewText(radhe.krishna.video.status.krishnastatus.R.id.nf_title, getString(R.string.app_name));
        remoteViews.setProgressBar(radhe.krishna.video.status.krishnastatus.R.id.progress, 100, 0, false);
        remoteViews.setTextViewText(radhe.krishna.video.status.krishnastatus.R.id.nf_percentage, getResources().getString(radhe.krishna.video.status.krishnastatus.R.string.upload_video) + " (" + 0 + "%)");

        // Tapping the layout sends a STOP action back to this same service through onStartCommand
        // rather than opening an activity.
        Intent notificationIntent = new Intent(this, VideoUploadService.class);
        notificationIntent.setAction("com.vu.action.STOP");
        PendingIntent st = PendingIntent.getService(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(radhe.krishna.video.status.krishnastatus.R.id.relativeLayout_nf, st);
        notificationBuilder.setCustomContentView(remoteViews);

        // From Android O on, notifications need an existing channel, so it is created before
        // startForeground posts the first one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelname = getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelname, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(notificationId, notificationBuilder.build());

        // Built without an explicit Looper, so it uses the thread running onCreate, normally the
        // main thread. Its callbacks therefore touch the RemoteViews and the service on that
        // thread, not on OkHttp's threads.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Every sender puts a decimal string in obj ("0" for finish and failure), so
                // parsing it here never sees null for messages from this file.
                final int progress = Integer.parseInt(msg.obj.toString());
                switch (msg.what) {
                    case 1:

                        remoteViews.setProgressBar(radhe.krishna.video.status.krishnastatus.R.id.progress, 100, progress, false);
                        remoteViews.setTextViewText(radhe.krishna.video.status.krishnastatus.R.id.nf_percentage, getResources().getString(radhe.krishna.video.status.krishnastatus.R.string.upload_video) + " (" + progress + " %)");
                        notificationManager.notify(notificationId, notificationBuilder.build());

                        break;
                    case 3:

                        // A failed upload says so in the notification, then stops as a finished one.
                        remoteViews.setTextViewText(radhe.krishna.video.status.krishnastatus.R.id.nf_percentage, getString(R.string.failed_try_again));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    // Case 3 has no break, so a failure falls through to stopping the service, and
                    // every message that reaches here stops it.
                    case 2:

                        // Passing false detaches the service from foreground but leaves the
                        // notification on screen, so the final percentage or failure text stays
                        // visible.
                        stopForeground(false);
                        stopSelf();

                }
                return false;
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopForeground(false) here still keeps the last notification shown after the service is
        // destroyed.
        stopForeground(false);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // On a sticky restart the intent is null and neither branch runs, so no upload resumes. A
        // START intent must carry video_local and video_thumbnail, because startUpload builds File
        // objects from them.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.vu.action.START")) {
            userId = intent.getStringExtra("user_id");
            categoryId = intent.getStringExtra("cat_id");
            videoType = intent.getStringExtra("videoType");
            videoTitle = intent.getStringExtra("video_title");
            videoLocalPath = intent.getStringExtra("video_local");
            thumbnailPath = intent.getStringExtra("video_thumbnail");
            languageIds = intent.getStringExtra("lang_ids");
            videoTags = intent.getStringExtra("video_tags");
            startUpload();
        }
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.vu.action.STOP")) {
            try {

                // Cancel queued and running upload calls tagged "c_vu"
                if (httpClient != null) {
                    for (Call call : httpClient.dispatcher().queuedCalls()) {
                        // Matches on the tag set by startUpload, so only this upload's calls are
                        // cancelled. A cancelled call reports onFailure with isCanceled true and
                        // sends no failure message.
                        if (call.request().tag().equals("c_vu"))
                            call.cancel();
                    }
                    for (Call call : httpClient.dispatcher().runningCalls()) {
                        if (call.request().tag().equals("c_vu"))
                            call.cancel();
                    }
                }
                if (handler != null) {
                    // uploadThread is passed here as a Runnable, so this only removes pending
                    // posts of that same object from the Handler queue.
                    handler.removeCallbacks(uploadThread);
                }
                if (uploadThread != null) {
                    uploadThread.interrupt();
                    uploadThread = null;
                }
                stopForeground(false);
                stopSelf();
                StatusHelper.adsEnabledForSession = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // service gets a null intent.
        return START_STICKY;
    }

    public void startUpload() {

        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                httpClient = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(AppConstants.apiUrl);
                requestBuilder.tag("c_vu");
                // Precondition: both paths must be set, since new File(null) throws a
                // NullPointerException.
                File sourceFile1 = new File(videoLocalPath);
                File sourceFile2 = new File(thumbnailPath);
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();

                multipartBuilder.setType(MultipartBody.FORM);
                // Gson serialises the fields of a fresh ApiCrypto into a JSON object. The upload
                // fields are added beside them, and the whole JSON string is passed through
                // ApiCrypto.encode into the single "data" form part.
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getApplicationContext()));
                jsonObject.addProperty("method_name", "user_video_upload");
                jsonObject.addProperty("cat_id", categoryId);
                jsonObject.addProperty("video_layout", videoType);
                jsonObject.addProperty("user_id", userId);
                jsonObject.addProperty("video_title", videoTitle);
                jsonObject.addProperty("lang_ids", languageIds);
                jsonObject.addProperty("video_tags", videoTags);
                multipartBuilder.addFormDataPart("data", ApiCrypto.encode(jsonObject.toString()));
                // Passing null as the media type sends both file parts without a Content-Type.
                multipartBuilder.addFormDataPart("video_thumbnail", sourceFile2.getName(), RequestBody.create(null, sourceFile2));
                multipartBuilder.addFormDataPart("video_local", sourceFile1.getName(), RequestBody.create(null, sourceFile1));

                ProgressUIListener progressListener = new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                        Log.e("TAG", "=============start===============");
                        Log.e("TAG", "numBytes:" + numBytes);
                        Log.e("TAG", "totalBytes:" + totalBytes);
                        Log.e("TAG", "percent:" + percent);
                        Log.e("TAG", "speed:" + speed);
                        Log.e("TAG", "============= end ===============");

                        Message message = handler.obtainMessage();
                        message.what = 1;
                        // percent is a fraction of the body written, so it is scaled to a whole
                        // percentage. For example, 0.456 becomes 45.6, which the int cast
                        // truncates to 45.
                        message.obj = "" + (int) (percent * 100);
                        handler.sendMessage(message);

                    }

                    @Override
                    public void onUIProgressFinish() {
                        super.onUIProgressFinish();
                        Log.e("TAG", "onUIProgressFinish:");
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = "" + 0;
                        handler.sendMessage(message);
                        StatusHelper.adsEnabledForSession = true;
                    }

                    @Override
                    public void onUIProgressStart(long totalBytes) {
                        super.onUIProgressStart(totalBytes);
                        Log.e("TAG", "onUIProgressStart:" + totalBytes);

                    }

                };

                // Wrapping the multipart body makes its writing report to progressListener, so
                // progress tracks bytes sent, not the server reply.
                requestBuilder.post(ProgressHelper.withProgress(multipartBuilder.build(), progressListener));
                Call call = httpClient.newCall(requestBuilder.build());
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.e("TAG", "=============onResponse===============");
                        Log.e("TAG", "request headers:" + response.request().headers());
                        Log.e("TAG", "response headers:" + response.headers());
                        // The reply is only logged and then closed to release the connection; the
                        // service's end was already driven by the progress finish message.
                        response.close();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure the ad flag is reset, and unless STOP cancelled the call the
                        // notification tells of it and the service stops (message 3).
                        Log.e("TAG", "=============onFailure===============");
                        e.printStackTrace();
                        StatusHelper.adsEnabledForSession = true;
                        // The Handler's looper thread receives message 3, which shows the failure
                        // text and then falls through to stopping the service.
                        if (!call.isCanceled()) handler.sendMessage(handler.obtainMessage(3, "0"));
                    }
                });
            }
        });
        // Starting a plain thread keeps file and JSON setup off the calling thread; enqueue then
        // moves the network work onto OkHttp's own dispatcher threads.
        uploadThread.start();
    }
}
