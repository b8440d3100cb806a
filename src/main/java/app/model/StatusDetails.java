package app.model;

import java.io.Serializable;

/**
 * Every field is a string stored as given; a field the chosen constructor does not set stays null,
 * and path is only ever set through setPath.
 */
public class StatusDetails implements Serializable {
    private String name;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    private String duration;
    private String path;
    private String mediaType;
    private String rating;
    private String category;
    private String tags;

    private String size;
    private String width;
    private String height;

    private String url;
    private String date;
    private String thumbnail;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String icon;
    private String description;
    private String created;
    private String author;
    private String modified;
    private String views;

    public String getLikes() {
        return likes;
    }

    public String getShares() {
        return shares;
    }

    private String likes;
    private String shares;



    public String getViews() {
        return views;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getModified() {
        return modified;
    }

    public String getDate() {
        return date;
    }

    private String extra;

    public String getUrl() {
        return url;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getSize() {
        return size;
    }

    public String getTags() {
        return tags;
    }

    public String getCategory() {
        return category;
    }

    public String getRating() {
        return rating;
    }

    public String getExtra() {
        return extra;
    }

    public String getPath() {
        return path;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getCreated() {
        return created;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignores id, title, liveData, level, fileId, status, type and source; sets every field except
     * path and size.
     */
    public StatusDetails(
            String id, String name, String created, String thumbnail, String date, String url,
            String duration, String width, String height, String description, String author,
            String modified, String icon, String mediaType, String category, String tags, String rating,
            String title, String liveData, String level, String fileId, String status,
            String likes, String shares, String views, String type, String extra, Object source
    ){
        this.name = name;
        this.created = created;
        this.thumbnail = thumbnail;
        this.date = date;
        this.url = url;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.description = description;
        this.author = author;
        this.modified = modified;
        this.icon = icon;
        this.mediaType = mediaType;
        this.category = category;
        this.tags = tags;
        this.rating = rating;
        this.likes = likes;
        this.shares = shares;
        this.views = views;
        this.extra = extra;
    }

    /**
     * Ignores id and level; leaves url, size, rating, created, modified, likes, shares and path
     * null.
     */
    public StatusDetails(
            String id, String name, String thumbnail, String date, String duration, String width,
            String height, String description, String author, String icon, String mediaType,
            String category, String tags, String views, String level, String extra) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.date = date;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.description = description;
        this.author = author;
        this.icon = icon;
        this.mediaType = mediaType;
        this.category = category;
        this.tags = tags;
        this.views = views;
        this.extra = extra;
    }

    /**
     * Sets only the media fields; description, author, icon, category, tags, rating, views, likes,
     * shares, created, modified, extra and path stay null.
     */
    public StatusDetails(String name, String date, String url, String size, String width,
                         String height, String mediaType, String duration, String thumbnail) {
        this.name = name;
        this.date = date;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mediaType = mediaType;
        this.duration = duration;
        this.thumbnail = thumbnail;
    }

    /**
     * Empty instance for the setters; rating, category, tags, created, modified, views, likes,
     * shares and extra have no setter, so they stay null on this path.
     */
    public StatusDetails() {

    }





    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
