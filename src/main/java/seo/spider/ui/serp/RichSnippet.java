/*
 * Defines the sample rich-snippet lines a preview can show, each pairing a display name with fixed
 * example text. NONE has empty text.
 */
package seo.spider.ui.serp;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * Set of supported rich snippet text.
 *
 */
public enum RichSnippet implements Translatable {
    NONE("None", ""),
    /**
     * Both dated samples call currentDate during enum initialisation, so the date in their text is
     * fixed at that moment and does not advance while the program stays open.
     */
    REVIEWS("Reviews", "Reviewed by Northwind - " + currentDate()),
    PEOPLE("People", "Northwind - SEO Agency"),
    EVENTS("Events",currentDate() + " Coyote Hills Regional Park, Fremont, CA, 94555");

    // Constant name of snippet.
    private final String mName;
    // Snippet text.
    private final String mRelatedText;

    RichSnippet(final String name, final String relatedText) {
        mName = name;
        mRelatedText = relatedText;
    }

    /**
     * Return the text that this snippet represents.
     *
     * @return related text.
     */
    public String getRelatedText() {
        return mRelatedText;
    }

    @Override
    public String getLocalizedName() {
        return mName;
    }

    private static String currentDate() {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date());
    }
}
