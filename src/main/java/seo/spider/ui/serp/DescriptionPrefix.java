/*
 * Defines the choices for text placed before a previewed meta description, each pairing a display
 * name with the text to prepend. NONE prepends nothing.
 */
package seo.spider.ui.serp;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * Set of supported prefixes for the description text.
 *
 */
public enum DescriptionPrefix implements Translatable {
    NONE("None", ""),
    /**
     * currentDate runs once when the enum is initialised, so this prefix keeps that day's date for
     * the rest of the run.
     */
    DATE("Date", currentDate() + " - "),
    PRODUCT_NUMS("Product No.s", "10 products - "),
    MOBILE_FRIENDLY("Mobile friendly", "Mobile friendly - ");

    // Constant name of the prefix.
    private final String mName;
    // Prefix text.
    private final String mRelatedText;

    DescriptionPrefix(final String name, final String relatedText) {
        mName = name;
        mRelatedText = relatedText;
    }

    /**
     * Return the text that this prefix represents.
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
