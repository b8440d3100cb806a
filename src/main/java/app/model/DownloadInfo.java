/*
 * Holds the name, path, MIME type and duration of a media file as strings; the constructor's type
 * argument is not stored, and no field can change after construction.
 */
package app.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public String getDuration() {
        return duration;
    }

    private String duration;
    private String path;
    private String name;
    private String mimeType;

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public DownloadInfo(String name, String path, String type, String mimeType, String duration) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
    }
}
