package app.model;

import java.io.Serializable;

public class StatusInfo implements Serializable {
    private String title;
    private String path;
    private String thumbnail;
    private String date;
    private String size;
    private String type;

    /**
     * A category: id (title), name (path), image (thumbnail), image thumb (type), start colour
     * (date) and end colour (size). No field can change after construction.
     */
    public StatusInfo(String title, String pat, String thum, String type, String d, String siz) {
        this.title = title;
        this.path = pat;
        this.thumbnail = thum;
        this.type = type;
        this.date = d;
        this.size = siz;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return path;
    }

    public String getId() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getStartColor() {
        return date;
    }

    public String getEndColor() {
        return size;
    }
}
