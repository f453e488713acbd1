/*
 * Lists the device categories a snippet preview can target, each giving its fixed English label as
 * the display name.
 */
package seo.spider.ui.serp;

import uk.co.mivotor.utils.utils.Translatable;

/**
 *
 * Basic browser categories.
 *
 */
enum BrowserCategory implements Translatable {
    DESKTOP("Desktop"),
    MOBILE("Mobile"),
    TABLET("Tablet");

    private final String mCategory;

    BrowserCategory(final String category) {
        mCategory = category;
    }

    @Override
    public String getLocalizedName() {
        return mCategory;
    }
}
