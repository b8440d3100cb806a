/*
 * Serializable pair of a name and a URL string, set once by the constructor and read through
 * getters.
 */
package app.model;

import java.io.Serializable;

public class NamedUrl implements Serializable {

    private String name;
    private String url;

    public NamedUrl(String fileName, String fileUrl) {
        this.name = fileName;
        this.url = fileUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
