/*
 * Immutable value for one SERP line holding a URL, a title and a description, any of which may be
 * null. equals and hashCode both use all three fields, so lines are equal only when all three
 * match, and equal lines hash alike.
 */
package seo.spider.io;

/**
 * Model class for representing a SERP link
 *
 */
public class SerpLine {
    final String url, title, description;

    public SerpLine(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields contribute 0, matching the null handling in equals.
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class comparison keeps equality symmetric if subclass instances are ever
        // compared.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SerpLine other = (SerpLine) obj;
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "SERPFileLine [mUrl=" + url + ", mTitle=" + title + ", mDescription=" + description + "]";
    }

}
