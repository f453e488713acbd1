/*
 * Metrics page of the Ahrefs settings dialog: a check tree that groups metrics by request level,
 * plus an estimate of API usage. The tree is built from the non-hidden metrics, with boxes ticked
 * to match the saved config. MetricsCheckListener writes the ticked metrics back to the config and
 * asks for a refresh. getApiUsageHtml derives requests and rows per URL from the visible metrics.
 * It then divides the rows left, pushed in through the shared property, to estimate how many URLs
 * can be crawled.
 */
package seo.spider.configwindows.ahrefs;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import seo.spider.columndata.AhrefsMetricUtils;
import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.config.SpiderAhrefsConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.CheckTreeConfigPanel;
import seo.spider.tree.TreeItemData;
import seo.spider.tree.TreeItemFactory;
import seo.spider.ui.treeview.TreeItemView;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;
import uk.co.mivotor.utils.utils.NumberFormat;

public class AhrefsMetricsPane extends CheckTreeConfigPanel
{
    final SpiderAhrefsConfig ahrefsConfig;

    /**
     * Rows left on the subscription as last reported by the account page; zero until then.
     */
    private int crawlLimit;

    private AhrefsMetricsPane(SpiderConfig config, SimpleIntegerProperty rowsLeftProperty)
    {
        super("Select the metric items you would like to display. "
            + "You can find details of each of these metric items "
            + "<a href='https://ahrefs.com/api/documentation'>here.</a>");
        this.ahrefsConfig = config.getAhrefsConfig();

        // The listener fires only on changes, so the estimate uses zero until the account page
        // sets a value.
        rowsLeftProperty.addListener((observable, oldValue, newValue) ->
        {
            setCrawlLimit(newValue.intValue());
        });
    }

    public static AhrefsMetricsPane create(SpiderConfig config, SimpleIntegerProperty rowsLeftProperty)
    {
        final AhrefsMetricsPane panel = new AhrefsMetricsPane(config, rowsLeftProperty);
        // The layout is built after construction, so the overridden tree and usage methods can use
        // the ahrefsConfig field set by the constructor.
        panel.buildLayout();
        return panel;
    }

    @Override
    public String getTitle()
    {
        return "Metrics";
    }

    @Override
    protected Node createOptionsNode()
    {
        return null;
    }

    @Override
    protected String getApiUsageHtml()
    {
        // Counts are taken over the sorted list returned for the visible metrics. When that list
        // is empty, the usage label is hidden.
        List<AhrefsMetricsItem> selectedMetrics = AhrefsMetricUtils.sortedUnique(ahrefsConfig.getVisibleMetrics());
        apiUsageLabel.setVisible(!selectedMetrics.isEmpty());

        // Metrics whose level shares the EXACT API name count as basic requests; all others count
        // as subdomain-level requests.
        long basicRequests = selectedMetrics.stream()
            .filter(metric -> metric.getRequestLevel().getApiName().equals(AhrefsRequestLevel.EXACT.getApiName()))
            .count();
        long subDomainRequests = selectedMetrics.size() - basicRequests;

        long requestsPerUrlMin = basicRequests;
        long requestsPerUrlMax = selectedMetrics.size();
        // Worked example: 2 basic metrics and 1 other give 2 requests best and 3 worst. If any
        // metric is at the HTTP-and-HTTPS level, best doubles to 4 and worst becomes 1 + 4 = 5.
        if (selectedMetrics.stream().anyMatch(metric -> metric.getRequestLevel() == AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS))
        {
            requestsPerUrlMin *= 2;
            requestsPerUrlMax = subDomainRequests + requestsPerUrlMin;
        }

        // Rows per URL sum each metric's requester code for its requester type. Worst counts all
        // metrics, while best counts only the basic ones.
        long rowsPerUrlMax = selectedMetrics.stream().mapToInt(metric -> metric.getRequestLevel().getRequesterCode(metric.getRequesterType())).sum();
        long rowsPerUrlMin = selectedMetrics.stream()
            .filter(metric -> metric.getRequestLevel().getApiName().equals(AhrefsRequestLevel.EXACT.getApiName()))
            .mapToInt(metric -> metric.getRequestLevel().getRequesterCode(metric.getRequesterType())).sum();

        // Integer division is used: with 1,000 rows left, 4 rows per URL best and 10 worst give
        // 250 and 100 URLs. A zero divisor or zero rows left leaves the figure at 0.
        long urlsPerApiRowsMax = 0;
        if (rowsPerUrlMin != 0 && crawlLimit != 0)
        {
            urlsPerApiRowsMax = crawlLimit / rowsPerUrlMin;
        }
        long urlsPerApiRowsMin = 0;
        if (rowsPerUrlMax != 0 && crawlLimit != 0)
        {
            urlsPerApiRowsMin = crawlLimit / rowsPerUrlMax;
        }

        return String.format("<b>Requests/URL:</b> %d best, %d worst "
            + "</br><b>Rows/URL: </b> %d best, %d worst"
            + "</br><b>You can crawl: </b> %s best, %s worst"
            + "</br></br>(Best - all URLs have same domain/subdomain. Worst - all URLs have different domain/subdomain)",
            requestsPerUrlMin, requestsPerUrlMax, rowsPerUrlMin, rowsPerUrlMax,
            NumberFormat.USER.format(urlsPerApiRowsMax), NumberFormat.USER.format(urlsPerApiRowsMin)
            );
    }

    @Override
    protected TreeItemView<TreeItemData> createTreeRoot()
    {
        TreeItemView<TreeItemData> treeRoot = TreeItemFactory.createRoot("All Metric Groups", null, false, true);
        treeRoot.setExpanded(true);

        for (final var group : AhrefsRequestLevel.values())
        {
            // Group nodes carry no metric, which is how the check listener tells them apart from
            // metric leaves.
            TreeItemView<TreeItemData> child = TreeItemFactory.createChild(treeRoot, group.getGroupName(), null, false, true);

            List<AhrefsMetricsItem> groupMetrics = AhrefsMetricUtils
                .getNonHiddenItems()
                .stream()
                .filter(metric -> metric.getRequestLevel() == group)
                .collect(Collectors.toList());

            for (final var metric : groupMetrics)
            {
                // A leaf is ticked when the saved config already contains its metric.
                TreeItemFactory.createChild(child, metric.getUserFacingName(), metric, isSelected(metric), true);
            }
        }
        return treeRoot;
    }

    @Override
    protected ListChangeListener<TreeItem<TreeItemData>> createCheckedItemsListener()
    {
        return new MetricsCheckListener(this);
    }

    private void setCrawlLimit(int crawlLimit)
    {
        this.crawlLimit = crawlLimit;
        // Each new rows-left value redraws the usage estimate at once.
        refreshApiUsage();
    }

    private boolean isSelected(AhrefsMetricsItem item)
    {
        // Matches on both API name and request level, since the same name can appear under more
        // than one level.
        return ahrefsConfig.getMetrics().stream().anyMatch(selected -> selected.getApiName().equals(item.getApiName())
            && selected.getRequestLevel() == item.getRequestLevel());
    }
}
