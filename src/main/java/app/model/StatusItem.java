/*
 * Carries five strings that can travel as Serializable or Parcelable; the app-specific setters
 * reuse the same fields, so a more-apps entry and a status item share storage. Parcelling writes
 * the fields in the order title, path, thumbnail, date, size, and the Parcel constructor reads
 * them back in that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatusItem implements Serializable, Parcelable {
    private String title;
    private String path;
    private String thumbnail;
    private String date;
    private String size;


    public StatusItem() {

    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would put each value
     * in the wrong field.
     */
    protected StatusItem(Parcel in) {
        title = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        date = in.readString();
        size = in.readString();
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    public String getSize() {
        return size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSize(String size) {
        this.size = size;
    }

    // A more-apps entry keeps its link in title, name in path, description in thumbnail, icon in
    // date and package name in size, the fields MyAppsAdapter reads.
    public void setAppLink(String appLink) {
        this.title = appLink;
    }

    public void setAppName(String appName) {
        this.path = appName;
    }

    public void setAppDescription(String appDescription) {
        this.thumbnail = appDescription;
    }

    public void setAppIcon(String appIcon) {
        this.date = appIcon;
    }

    public void setPackageName(String packageName) {
        this.size = packageName;
    }

    /**
     * Returns size, where setPackageName stores the value, so getSize yields the same string.
     */
    public String getPackageName() {
        return size;
    }

    /**
     * Parcelable requires this static field to rebuild single items and typed arrays from a
     * Parcel.
     */
    public static final Creator<StatusItem> CREATOR = new Creator<StatusItem>() {
        @Override
        public StatusItem createFromParcel(Parcel in) {
            return new StatusItem(in);
        }

        @Override
        public StatusItem[] newArray(int size) {
            return new StatusItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(path);
        parcel.writeString(thumbnail);
        parcel.writeString(date);
        parcel.writeString(size);
    }
}
