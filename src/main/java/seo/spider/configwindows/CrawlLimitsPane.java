/*
 * Builds the crawl-limits tab as a list of rows, each tied to one crawl configuration setting.
 * Every spinner's change listener writes the new value straight back into crawlConfig, with no
 * separate apply step. Four limits (total URLs, crawl depth, folder depth, query strings) are
 * optional. Each pairs a checkbox, which sets the limit flag and disables or enables its spinner,
 * with an unbounded spinner. The remaining limits are always-active spinners with fixed bounds.
 * crawlConfig and the row, checkbox and spinner builders come from ScrollConfigPanel.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Spinner;
import javafx.scene.layout.Pane;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;

final class CrawlLimitsPane extends ScrollConfigPanel
{
    CrawlLimitsPane(final SpiderConfig spiderConfig, final UIStateCoordinator states)
    {
        // The tab title comes from UiStrings. The base class receives the config and UI state it
        // needs for crawlConfig and isLicenceRequired.
        super(UiStrings.getMenuConfigurationTabLimits(), spiderConfig, states);
    }

    @Override
    List<Node> createControls()
    {
        // The list order is the on-screen order of the rows, which differs from the order the
        // builder methods are declared in below.
        return Arrays.asList(
		createTotalLimitPane(),
		createDepthLimitPane(),
		createFolderDepthPane(),
		createQueryStringPane(),
		createRedirectsPane(),
		createUrlLengthPane(),
		createLinksPerUrlPane(),
		createPageSizePane());
    }

    private Pane createTotalLimitPane()
    {
	    // Minimum is 1 and maximum is Integer.MAX_VALUE, through the local overload. The spinner
	    // starts disabled only when isLicenceRequired() is true and the total limit is switched
	    // on.
	    final Spinner crawlSpinner = createSpinner(crawlConfig.getSearchTotalLimit(),
			    1,
			    isLicenceRequired() && crawlConfig.getLimitSearchTotal(),
			    (observable, previousValue, newValue) -> crawlConfig.setSearchTotalLimit(newValue));
	    crawlSpinner.setId("limit_crawl_total_int_field");

	    // The checkbox starts from the stored flag. Toggling it only flips the flag and the
	    // spinner's disabled state; the spinner value already saved stays in the config while the
	    // limit is off.
	    return createRow(createCheckBox(UiStrings.getConfigurationSpiderLimitsCrawlTotal(),
	            "Limits the number of URLs in the crawl to the configured value",
	            crawlConfig.getLimitSearchTotal(),
			    enabled -> {
		            crawlSpinner.setDisable(!enabled);
		            crawlConfig.setLimitSearchTotal(enabled);
	    }), crawlSpinner);

    }

    private Pane createDepthLimitPane()
    {
	    // Unlike the total limit, depth accepts 0 as its minimum.
	    final Spinner depthSpinner = createSpinner(crawlConfig.getSearchDepthLimit(),
	    		0,
			    isLicenceRequired() && crawlConfig.getLimitSearchDepth(),
			    (observable, previousValue, newValue) -> crawlConfig.setSearchDepthLimit(newValue));
	    depthSpinner.setId("limit_crawl_depth_int_field");

	    return createRow(createCheckBox(UiStrings.getConfigurationSpiderLimitsCrawlDepth(),
			    "Excludes from the crawl any URL with a crawl depth greater than the configured value",
			    crawlConfig.getLimitSearchDepth(),
			    enabled -> {
		            depthSpinner.setDisable(!enabled);
		            crawlConfig.setLimitSearchDepth(enabled);
	    }), depthSpinner);
    }

    private Pane createUrlLengthPane()
    {
	    // URL length is bounded to 0 to 2000 and is never disabled.
	    return createSpinnerRow(UiStrings.getConfigurationSpiderLimitsMaxUrlLengthToCrawl(),
	            crawlConfig.getMaxURLLength(),
			    0,
			    2000,
			    false,
			    "Excludes from the crawl any URLs longer than the configured length",
			    (observable, previousValue, newValue) -> crawlConfig.setMaxURLLength(newValue));
    }

    private Pane createRedirectsPane()
    {
	    // Redirect count is bounded to 1 to 20.
	    return createSpinnerRow(UiStrings.getConfigurationSpiderLimitsMaxRedirectsToFollow(),
	            crawlConfig.getMaxRedirects(),
			    1,
			    20,
			    false,
			    "This option provides the ability to control the number of redirects the SEO Spider will follow",
			    (observable, previousValue, newValue) -> crawlConfig.setMaxRedirects(newValue));
    }

    private Pane createLinksPerUrlPane()
    {
	    // Links per URL are bounded to 1 to 10000.
	    return createSpinnerRow(UiStrings.getConfigurationSpiderLimitsMaxLinksPerUrl(),
			    crawlConfig.getMaxLinks(),
			    1,
			    10000,
			    false,
			    "This option provides the ability to control the max number of links per URL the SEO Spider will crawl",
			    (observable, previousValue, newValue) -> crawlConfig.setMaxLinks(newValue));
    }

    private Pane createPageSizePane()
    {
	    // Note - the configuration value for this property is in bytes.
	    return createSpinnerRow(UiStrings.getConfigurationSpiderLimitsMaxPageSizeKb(),
			    crawlConfig.getMaxPageSizeBytes() / 1000,
			    1,
			    50000,
			    false,
			    "This option provides the ability to control the max page size, in Kilobytes, the SEO Spider will crawl",
			    (observable, previousValue, newValue) -> crawlConfig.setMaxPageSizeBytes(newValue * 1000));
    }

    private Pane createFolderDepthPane()
    {
	    // Folder depth allows 0. Its disabled rule matches the total and depth limits.
	    final Spinner folderSpinner = createSpinner(crawlConfig.getMaxFolderDepth(),
	            0,
			    isLicenceRequired() && crawlConfig.getLimitMaxFolderDepth(),
			    (observable, previousValue, newValue) -> crawlConfig.setMaxFolderDepth(newValue));
	    folderSpinner.setId("limit_folder_depth_int_field");

	    // The tooltip's example shows that the count is of folder segments in the path, not of
	    // characters.
	    return createRow(createCheckBox(UiStrings.getConfigurationSpiderLimitsFolderDepth(),
			    "Excludes from the crawl any URIs containing more than the configured number of folders\n" +
					    "e.g., if set to '2', example.com/folder1/folder2/folder3/page.html won't be crawled",
					crawlConfig.getLimitMaxFolderDepth(),
			    enabled -> {
				    	folderSpinner.setDisable(!enabled);
					crawlConfig.setLimitMaxFolderDepth(enabled);
	    }), folderSpinner);
    }

    private Pane createQueryStringPane()
    {
	    // Query string count allows 0 and follows the same checkbox-and-spinner pattern as the
	    // other optional limits.
	    final Spinner queryStringSpinner = createSpinner(crawlConfig.getMaxNumQueryStrings(),
	            0,
			    isLicenceRequired() && crawlConfig.getLimitMaxNumQueryStrings(),
			    (observable, previousValue, newValue) -> crawlConfig.setMaxNumQueryStrings(newValue));
	    queryStringSpinner.setId("limit_query_string_amount_int_field");

	    return createRow(createCheckBox(UiStrings.getConfigurationSpiderLimitsLimitQueryStrings(),
	            "Excludes from the crawl any URLs containing more than the configured number of query strings\n" +
			            "e.g., if set to '2', example.com/?query1&query2&query3 won't be crawled",
			    crawlConfig.getLimitMaxNumQueryStrings(),
			    enabled -> {
	    	        queryStringSpinner.setDisable(!enabled);
				crawlConfig.setLimitMaxNumQueryStrings(enabled);
	    }), queryStringSpinner);
    }

	/**
	 * Convenience overload for the optional-limit spinners: empty label, empty tooltip and no
	 * upper bound beyond Integer.MAX_VALUE.
	 */
	private Spinner<Integer> createSpinner(final int value, final int min, final boolean disabled, final ChangeListener<Integer> changeListener) {
		return createSpinner("", value, min, Integer.MAX_VALUE, disabled, "", changeListener);
	}
}
