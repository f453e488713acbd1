/*
 * Exports one tab filter of the crawl results for each "tab:filter" item, and both validation and
 * export parse the item the same way through TabFilterKey. Validation looks up the tab and filter
 * in the results and checks whether the file named by the filter's label plus the export format
 * already exists. Export builds a table model from the filter's content request and column
 * headings and passes it to the report exporter.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.DisplayColumn;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.ui.ColumnIndexTableModel;
import seo.spider.ui.ReportExporter;
import seo.spider.ui.SpiderContext;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class SeoElementExportHandler extends AbstractListHandler
{
	private static final Logger logger = LogManager.getLogger(SeoElementExportHandler.class);

	private final ReportExporter  exporter;
	private final SpiderContext uiContext;

	public SeoElementExportHandler(SpiderLauncher options)
	{
		super(options);
		this.exporter = options.getReportExporter();
		this.uiContext = options.getContext();
	}

	@Override
	Option getOption()
	{
		return CliOptions.exportTabs;
	}

	@Override
	public void runItem(String item)
	{
		exportTab(new TabFilterKey(item));
	}

	@Override
	String resolveItem(String item)
	{
		return resolveExportName(new TabFilterKey(item));
	}

	private String describeFilters(SeoElement tab)
	{
		// Each filter name is preceded by a line separator, so the list starts on the line after
		// "Available filters: " with one name per line.
		StringBuilder filters = new StringBuilder();

		for(SeoElementFilterKey filter : tab.getFilterKeys())
		{
			filters.append(System.lineSeparator());
			filters.append(filter.getLocalisedName());
		}
		return filters.toString();
	}

	private String resolveExportName(TabFilterKey tabFilterKey)
	{
		String errorMessage = null;
		SeoElement seoElement = uiContext.getResults().getSeoElement(tabFilterKey.getTab());

		if (seoElement == null)
		{
			errorMessage = "Unknown tab: " + tabFilterKey.getTab();
			return errorMessage;
		}

		int filterIndex = seoElement.indexOfFilterName(tabFilterKey.getFilter());

		if(filterIndex == -1)
		{
			errorMessage = "Unknown filter '" + tabFilterKey.getFilter() + "' for tab '" + tabFilterKey.getTab() + "'."
					+ System.lineSeparator() + "Available filters: " + describeFilters(seoElement);
		}
		else
		{
			// Example: label X with output type csv is checked as X.csv, while exportTab passes
			// the exporter only the label X.
			String fileName = seoElement.getLabel(filterIndex) + "." + outputType;
			errorMessage = findExistingOutput(fileName);
		}

		return errorMessage;
	}

	private void exportTab(TabFilterKey tabFilterKey)
	{
		logger.debug(() -> "ExportTabHandler doing export for tab: " + tabFilterKey.getTab() + ", filter: " + tabFilterKey.getFilter());
		// There are no null or -1 checks, because this relies on resolveExportName having accepted
		// the same item during validation.
		SeoElement seoElement = uiContext.getResults().getSeoElement(tabFilterKey.getTab());
		int filterIndex = seoElement.indexOfFilterName(tabFilterKey.getFilter());
		String fileName = seoElement.getLabel(filterIndex);
		String reportTitle = seoElement.getFormattedKey(filterIndex);
		// The sheet name is the filter's user-facing name for the current crawl configuration
		// state.
		String sheetName =  seoElement.getFilterKeys().get(filterIndex).getUserFacingName(uiContext.getCrawlConfig().getState());
		ContentRequest contentRequest = seoElement.getAction(filterIndex, CrawlDiffType.NONE);
		// The headings come from the request's display columns in order and, together with the
		// request, form the exported table model.
		List<String> headings = contentRequest.getColumns().stream().map(DisplayColumn::getColumnName).collect(Collectors.toList());
		logger.debug(() -> "seoElement: " + seoElement.getName() + ", filterIndex: " + filterIndex + ", fileName: " + fileName
				+ ", reportTitle: " + reportTitle + ", sheetName: " + sheetName + ", columns: " + headings);
		exporter.exportNamedReport(fileName, reportTitle, sheetName, new ColumnIndexTableModel(contentRequest, headings));
	}
}
