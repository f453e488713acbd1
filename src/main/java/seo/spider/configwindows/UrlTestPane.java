/*
 * Re-evaluates the test URL each time its field changes. The text is normalised using the crawl
 * config and maximum URL length, then matched against the include regexes, and the result and
 * normalised URL are shown. When normalisation throws MalformedURLException, the result field
 * takes the "error" pseudo-class and an invalid-input message.
 */
package seo.spider.configwindows;

import java.net.MalformedURLException;

import javafx.css.PseudoClass;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.url.UrlResolver;

final class UrlTestPane extends UrlTestPanel
{
	private final SpiderConfig options;
	private static final PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");

	UrlTestPane(final SpiderConfig spiderConfig, final UIStateCoordinator states)
	{
		super(spiderConfig, states);
		options = spiderConfig;
	}

	@Override
	void onUrlChanged()
	{
		String encodedUrl;
		String urlText;
		final SpiderInternalURLConfig config = options.getInternalUrlConfig();

		urlText = getUrlField().getText();
		// Clears any earlier error style first, so a previously invalid URL does not leave the
		// field marked once the input becomes valid.
		getResultField().pseudoClassStateChanged(errorPseudoClass, false);
		try
		{
			encodedUrl = UrlResolver.normalizeUrl(urlText, options.getCrawlConfig(), options.getCrawlConfig().getMaxURLLength());

			// With no include patterns configured, matching is skipped entirely.
			if(config.getRawInternalString().isEmpty())
			{
				getResultField().setText("No Includes configured");
			}
			else if(urlText != null)
			{
				final String matchingRegex = config.findMatchingRegex(encodedUrl);
				// An empty string from findMatchingRegex means no pattern matched. Otherwise the
				// matching regex is shown in the result.
				if(!matchingRegex.isEmpty())
				{
					getResultField().setText("Included (" + matchingRegex + ")");
				}
				else
				{
					getResultField().setText("Not Included");
				}
			}
			// The encoded field is updated only on success. After an exception it keeps showing
			// the last valid normalised URL.
			getEncodedUrlField().setText(encodedUrl);
		}
		catch(MalformedURLException e)
		{
			getResultField().pseudoClassStateChanged(errorPseudoClass, true);
			getResultField().setText("Input URL invalid");
		}
	}
}
