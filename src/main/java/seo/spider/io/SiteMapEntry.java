/*
 * Abstract base for site map entries, keyed by a single location string that also serves as the
 * entry's label. Equality is decided by loc alone, across any subclasses.
 */
package seo.spider.io;

import java.util.Objects;

/**
 * Base class for site map entries
 */
public abstract class SiteMapEntry implements Labelled {

    /**
     * The location (URL) of the entry
     */
    private String loc;

    /**
     * Creates a new SiteMapEntry
     */
    public SiteMapEntry() {
        this("");
    }

    /**
     * Creates a new SiteMapEntry
     *
     * @param loc the entry URL
     */
    public SiteMapEntry(String loc) {
        this.loc = loc;
    }

    /**
     * Sets the loc (the entry URL)
     *
     * @param loc the entry URL
     */
    public final void setLoc(String loc) {
        this.loc = loc;
    }

    @Override
    public final String getLabel() {
        return loc;
    }

    @Override
    public String toString() {
        return "SiteMapEntry [mLoc=" + loc + "]";
    }

    @Override
    public int hashCode() {
        // Calling this always throws, so entries cannot be placed in hash-based collections.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        // Using instanceof rather than an exact class check makes entries of different subclasses
        // with the same loc equal. Null locs compare equal to each other through Objects.equals.
        boolean equals = false;
        if (this == obj) {
            equals = true;
        } else if (obj instanceof SiteMapEntry) {
            SiteMapEntry mapEntry = (SiteMapEntry) obj;
            equals = Objects.equals(loc, mapEntry.loc);
        }
        return equals;
    }

}
