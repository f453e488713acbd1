/*
 * Kinds of image link error tracked per URL, each naming its tracker by its constant name.
 */
package uk.co.mivotor.seospider.storage.db;

public enum ImageInboundLinkErrorTrackerType
{
    MISSING_ALT_TEXT_TRACKER,
    MISSING_ALT_ATTRIBUTE_TRACKER,
    ALT_TEXT_OVER_X_CHARACTERS_TRACKER;

    public String getTrackerName()
    {
        return this.name();
    }
}
