package app.model;

import java.io.Serializable;

/**
 * Every field is a string stored as given; a field the chosen constructor does not set stays null.
 * path is the status id, date the media type, url the title or quote, size the layout.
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

    public String getWatermarkImage() {
        return likes;
    }

    public String getWatermarkOnOff() {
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

    public String getDownloadCount() {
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

    // The layout ("Landscape"/"Portrait") is kept in size.
    public String getOrientation() {
        return size;
    }

    // The category name is kept in duration.
    public String getCategoryName() {
        return duration;
    }

    // The category image is kept in name.
    public void setCategoryImage(String categoryImage) {
        this.name = categoryImage;
    }

    /**
     * Ignores id, title, liveData, level, fileId, status, type and source. The arguments go to
     * the fields the readers read: name is the status id (path), thumbnail the media type (date),
     * date the title (url), url the video (thumbnail), duration the layout (size), mediaType the
     * category name (duration), rating the owner id (views) and views the favourite flag (rating).
     */
    public StatusDetails(
            String id, String name, String created, String thumbnail, String date, String url,
            String duration, String width, String height, String description, String author,
            String modified, String icon, String mediaType, String category, String tags, String rating,
            String title, String liveData, String level, String fileId, String status,
            String likes, String shares, String views, String type, String extra, Object source
    ){
        this.path = name;
        this.created = created;
        this.date = thumbnail;
        this.url = date;
        this.thumbnail = url;
        this.size = duration;
        this.width = width;
        this.height = height;
        this.author = description;
        this.description = author;
        this.modified = modified;
        this.icon = icon;
        this.duration = mediaType;
        this.category = category;
        this.tags = tags;
        this.views = rating;
        this.likes = likes;
        this.shares = shares;
        this.rating = views;
        this.extra = extra;
    }

    /**
     * Ignores id and level; leaves created, modified, likes, shares and mediaType null. name is
     * the status id (path), thumbnail the media type (date), date the title (url), duration the
     * layout (size), mediaType the category name (duration) and views the favourite flag (rating).
     */
    public StatusDetails(
            String id, String name, String thumbnail, String date, String duration, String width,
            String height, String description, String author, String icon, String mediaType,
            String category, String tags, String views, String level, String extra) {
        this.path = name;
        this.date = thumbnail;
        this.url = date;
        this.size = duration;
        this.width = width;
        this.height = height;
        this.author = description;
        this.description = author;
        this.icon = icon;
        this.duration = mediaType;
        this.category = category;
        this.tags = tags;
        this.rating = views;
        this.extra = extra;
    }

    /**
     * A download record: (id, title, video file, gif file, image file, picture, category name,
     * layout, media type) go to path, url, thumbnail, width, mediaType, height, duration, size and
     * date; description, author, icon, category, tags, rating, views, likes, shares, created,
     * modified and extra stay null.
     */
    public StatusDetails(String name, String date, String url, String size, String width,
                         String height, String mediaType, String duration, String thumbnail) {
        this.path = name;
        this.url = date;
        this.thumbnail = url;
        this.width = size;
        this.mediaType = width;
        this.height = height;
        this.duration = mediaType;
        this.size = duration;
        this.date = thumbnail;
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
