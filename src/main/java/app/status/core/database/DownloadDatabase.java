/*
 * Stores downloaded statuses in a single SQLite table and rebuilds StatusDetails download records
 * from it. addDownload writes one record as a row, isNewDownload checks for an earlier row with
 * the same id and media type, getDownloadedStatuses reads the rows of one layout back in COLUMNS
 * order, and deleteDownloadedItem removes rows by the same id and type pair. Each call opens the
 * database through the helper; none of them uses a transaction.
 */
package app.status.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.model.StatusDetails;

/**
 * The downloaded statuses, one row per status id and media type. A row holds what the download
 * record (StatusDetails' 9-argument constructor) holds, and is read back through the same
 * constructor: getPath() the id, getDate() the media type, getOrientation() the layout.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "downloads.db";
    /**
     * Any version change runs onUpgrade, which drops the table and all stored downloads.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DOWNLOAD = "download";

    private static final String KEY_STATUS_ID = "status_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_GIF = "gif";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_CATEGORY = "category_name";
    private static final String KEY_LAYOUT = "layout";
    private static final String KEY_TYPE = "type";

    /**
     * This order is the cursor order in getDownloadedStatuses: index i reads COLUMNS[i], which
     * becomes constructor argument i.
     */
    private static final String[] COLUMNS = {KEY_STATUS_ID, KEY_TITLE, KEY_VIDEO, KEY_GIF, KEY_IMAGE,
            KEY_THUMB, KEY_CATEGORY, KEY_LAYOUT, KEY_TYPE};

    public DownloadDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives getDownloadedStatuses its newest-first order; the status_id
        // and type pair has no unique constraint.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_STATUS_ID + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_VIDEO + " TEXT, "
                + KEY_GIF + " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_THUMB + " TEXT, "
                + KEY_CATEGORY + " TEXT, " + KEY_LAYOUT + " TEXT, " + KEY_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so upgrading loses every stored download.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        onCreate(db);
    }

    // True when no row has this status id and media type yet.
    public boolean isNewDownload(String id, String type) {
        // Only the count matters, so only one column is selected.
        Cursor cursor = getReadableDatabase().query(TABLE_DOWNLOAD, new String[]{KEY_STATUS_ID},
                KEY_STATUS_ID + "=? AND " + KEY_TYPE + "=?", new String[]{id, type}, null, null, null);
        boolean isNew = cursor.getCount() == 0;
        cursor.close();
        return isNew;
    }

    public void addDownload(StatusDetails status) {
        ContentValues values = new ContentValues();
        // The getters map to columns as follows: getPath to status_id, getUrl to title,
        // getThumbnail to video, getWidth to gif, getMediaType to image, getHeight to thumb,
        // getCategoryName to category_name, getOrientation to layout and getDate to type.
        values.put(KEY_STATUS_ID, status.getPath());
        values.put(KEY_TITLE, status.getUrl());
        values.put(KEY_VIDEO, status.getThumbnail());
        values.put(KEY_GIF, status.getWidth());
        values.put(KEY_IMAGE, status.getMediaType());
        values.put(KEY_THUMB, status.getHeight());
        values.put(KEY_CATEGORY, status.getCategoryName());
        values.put(KEY_LAYOUT, status.getOrientation());
        values.put(KEY_TYPE, status.getDate());
        // This insert does not check isNewDownload, so calling it twice for the same status stores
        // two rows.
        getWritableDatabase().insert(TABLE_DOWNLOAD, null, values);
    }

    // The rows of one layout ("Landscape" or "Portrait"), newest first.
    public List<StatusDetails> getDownloadedStatuses(String layout) {
        List<StatusDetails> list = new ArrayList<>();
        // A layout value matching no row returns an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_DOWNLOAD, COLUMNS, KEY_LAYOUT + "=?",
                new String[]{layout}, null, null, "id DESC");
        while (cursor.moveToNext()) {
            list.add(new StatusDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8)));
        }
        cursor.close();
        return list;
    }

    public void deleteDownloadedItem(String id, String type) {
        // Removes every row with this status id and type, including any duplicates.
        getWritableDatabase().delete(TABLE_DOWNLOAD, KEY_STATUS_ID + "=? AND " + KEY_TYPE + "=?",
                new String[]{id, type});
    }
}
