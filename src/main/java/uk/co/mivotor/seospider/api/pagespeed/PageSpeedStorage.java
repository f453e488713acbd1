package uk.co.mivotor.seospider.api.pagespeed;

import java.util.function.Supplier;

import seo.spider.columndata.PageSpeedMetricsItem;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.db.PageSpeedFields;
import uk.co.mivotor.seospider.db.PageSpeedTableOperations;
import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * Metrics record for PageSpeed results; the JSON response field is read from the PageSpeed table
 */
public class PageSpeedStorage extends AhrefsMetricsRecord{

    private final Supplier<PageSpeedTableOperations> resultStoreSupplier;

    public PageSpeedStorage(final StorageContext context, Supplier<PageSpeedTableOperations> resultStoreSupplier) {
        super(context);
        this.resultStoreSupplier = resultStoreSupplier;
    }

    /**
     * Reads the json response field from the PageSpeed table using the record's URL
     */
    @Override
    public Object getValue(String s) {
        if(s.equals(PageSpeedMetricsItem.JSON_RESPONSE.getFieldName())){
            return resultStoreSupplier.get()
                    .getJsonResponse((String) super.getValue(PageSpeedFields.urlField.getFieldName()));
        }
        return super.getValue(s);
    }

}
