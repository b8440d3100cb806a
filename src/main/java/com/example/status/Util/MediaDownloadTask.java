/*
 * Runs as an AsyncTask. onPreExecute shows a non-cancellable spinner, doInBackground fetches the
 * URL into a cache file on a worker thread, and onPostExecute dismisses the spinner and fires an
 * ACTION_SEND for that file. The fields type and file carry the result from the background step to
 * the main-thread step. A null file means the download failed, and nothing is shared.
 */
package com.example.status.Util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves a list row's image or gif into the external cache directory, then shares it: "wa" sends
 * it to WhatsApp, "all" opens the chooser. execute(url, id, type): type "image" gives
 * file<id>.jpg, anything else file<id>.gif. An existing file is shared without downloading again.
 */
@SuppressLint("StaticFieldLeak")
public class MediaDownloadTask extends AsyncTask<String, String, String> {

    private Context context;
    private String shareTarget;
    private String type;
    private File file;
    private Dialog dialog;

    public MediaDownloadTask(Context context, String shareTarget) {
        this.context = context;
        this.shareTarget = shareTarget;
    }

    @Override
    protected void onPreExecute() {
        dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            type = params[2];
            // The cache name depends only on id and type, so sharing the same id twice reuses the
            // first download.
            String fileName = type.equals("image") ? "file" + params[1] + ".jpg" : "file" + params[1] + ".gif";
            file = new File(context.getExternalCacheDir().getAbsolutePath(), fileName);
            if (!file.exists()) {
                URLConnection connection = new URL(params[0]).openConnection();
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                OutputStream output = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
            // A partial file would be shared as it is next time.
            if (file != null)
                file.delete();
            file = null;
        }
        // The return value is unused; the result travels through the fields.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed before the failure check, so the spinner also goes away when nothing is
        // shared.
        dialog.dismiss();
        if (file == null)
            return;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type depends on an exact "gif" match, separately from the file name, which uses
        // .gif for any type other than "image".
        sendIntent.setType(type.equals("gif") ? "image/gif" : "image/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Any target other than "wa" goes through the system chooser, with no title.
        if (shareTarget.equals("wa")) {
            // As in StatusHelper.shareStatus: the business app when WhatsApp itself is absent.
            if (context.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null)
                sendIntent.setPackage("com.whatsapp");
            else
                sendIntent.setPackage("com.whatsapp.w4b");
            context.startActivity(sendIntent);
        } else {
            context.startActivity(Intent.createChooser(sendIntent, null));
        }
    }
}
