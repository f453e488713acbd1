/*
 * Column whose value is read from a metrics store chosen out of the crawl's results storage. It
 * looks the store up by the record's encoded URL, then passes the found entry through a converter.
 * Both functions come from the caller, so one class serves many metric columns.
 */
package seo.spider.columndata;

import java.util.function.Function;

import seo.spider.results.ResultsStorage;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;

/**
 * Class representing a column based on specified Functions for extracting and then converting data values.
 */
public class FunctionColumn extends DisplayColumn
{
    /**
     * Picks which metrics store to read out of the crawl's results storage.
     */
    private final Function<ResultsStorage, MetricsStore> extractor;
    private final Function<AhrefsMetricsRecord, Object> valueConverter;

    public FunctionColumn(String name, Function<ResultsStorage, MetricsStore> extractor, Function<AhrefsMetricsRecord, Object> valueConverter, int width)
    {
        super(name, width);
        this.extractor = extractor;
        this.valueConverter = valueConverter;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        Object value = null;
        ResultsStorage storage = urlRecord.getCrawlContext().getResults();
        // A URL with no entry in the store gives null, and the converter is then skipped.
        // Converters therefore never receive a null record.
        AhrefsMetricsRecord record = extractor.apply(storage).getEntry(urlRecord.getEncodedUrl());
        if (record != null)
        {
            value = valueConverter.apply(record);
        }
        
        return value;
    }
}
