/*
 * Page operations EngineInstance offers, each forwarded to whichever state object it currently
 * holds.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.ui.Bitmap;

import java.util.Optional;
import java.util.OptionalInt;

import uk.co.mivotor.utils.ui.Dimension;

interface EngineInstanceApi {
    boolean loadUrl(String url);

    String getHtml();

    Optional<Bitmap> getBitmap();

    OptionalInt getHeight();

    void setSize(Dimension dimension);

    boolean isAllocated();
}
