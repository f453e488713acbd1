/*
 * Creates one GaColumn for each header in a freshly built GA column registry, each with its own
 * copy of the header. A column starts visible only when GA is enabled and the user's saved metrics
 * contain that header.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.stream.Collectors;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.googleanalytics.metrics.GaColumnRegistry;
import seo.spider.results.ResultsAccessor;

public class GaColumns
{
    public static List<DisplayColumn> createGaColumns(final ResultsAccessor resultsAccessor)
    {
        // The registry is built on every call, so each call returns new column objects.
        GAColumnHeaders registry = GaColumnRegistry.build();
        return registry.getHeaders().stream().map(header -> createGaColumn(header, resultsAccessor)).collect(Collectors.toList());
    }

    private static DisplayColumn createGaColumn(GAColumnHeader allHeadersHeader, ResultsAccessor resultsAccessor)
    {
        // copy the header so that each column has its own index, starting at -1
        GAColumnHeader headerClone = new GAColumnHeader(allHeadersHeader);
        headerClone.setTableIndex(-1);

        SpiderGAConfig spiderGAConfig = resultsAccessor.getConfigState().getGAConfig();
        // contains is given the registry header, not the clone, so matching depends on header
        // equality with the saved headers. If GA is disabled, every column is created invisible.
        boolean createInvisible = !spiderGAConfig.isEnabled() || !spiderGAConfig.getUserSelectedMetrics().getHeaders().contains(allHeadersHeader);
        return new GaColumn(headerClone, !createInvisible);
    }
}
