/*
 * Tests the URL typed in the inherited URL field against the configured exclude patterns. It
 * writes a verdict to the result field and the normalised URL to the encoded field.
 */
package seo.spider.configwindows;

import java.net.MalformedURLException;

import javafx.css.PseudoClass;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigExcludeManager;
import seo.spider.url.UrlResolver;
import seo.spider.ui.UIStateCoordinator;

final class ExcludeTestTab extends UrlTestPanel {

    private final SpiderConfig config;

    private static final PseudoClass ERROR_STYLE = PseudoClass.getPseudoClass("error");

    ExcludeTestTab(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config, coordinator);
        this.config = config;
    }

    @Override
    void onUrlChanged() {
        final SpiderConfigExcludeManager excludeConfig = config.getExcludeManager();
        final String input = getUrlField().getText();
        String newUrl;

        // Cleared first so an error style left by an earlier invalid input does not linger on a
        // later valid one.
        getResultField().pseudoClassStateChanged(ERROR_STYLE, false);

         try {
            newUrl = UrlResolver.normalizeUrl(input, config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength());

            // Checked before any matching: with an empty raw list the result reads "No Excludes
            // configured" whatever the URL is.
            if (excludeConfig.getRawExcludeListString().isEmpty()) {
                getResultField().setText("No Excludes configured");
            } else if (input != null) {
                final String excluding = excludeConfig.findMatchingPattern(newUrl);

                // An empty string from findMatchingPattern means no pattern matched; otherwise the
                // matching pattern is shown in brackets.
                if (!excluding.isEmpty()) {
                    getResultField().setText("Excluded (" + excluding + ")");
                } else {
                    getResultField().setText("Not Excluded");
                }
            }

            getEncodedUrlField().setText(newUrl);
        } catch (MalformedURLException e) {
            getResultField().pseudoClassStateChanged(ERROR_STYLE, true);
            getResultField().setText("Input URL invalid");
        }
    }
}
