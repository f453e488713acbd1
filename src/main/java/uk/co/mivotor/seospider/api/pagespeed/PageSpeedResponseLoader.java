/*
 * Rebuilds a stored PageSpeedResponse for a crawled URL. It looks up the URL's encoded form in the
 * crawl's PageSpeed store, takes the JSON response field as compressed bytes, uncompresses them
 * with SfStringUtils and parses the result with Gson. It returns null when there is no entry, no
 * stored response, or decompression fails with an IOException.
 */
package uk.co.mivotor.seospider.api.pagespeed;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.PageSpeedMetricsItem;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.string.SfStringUtils;

/**
 * Loads a stored PageSpeedResponse
 */
public class PageSpeedResponseLoader {

    private static final Logger logger = LogManager.getLogger(PageSpeedResponseLoader.class.getName());

    /**
     * Only the static loadResponse is offered, so no instances are created.
     */
    private PageSpeedResponseLoader(){
    }

    public static PageSpeedResponse loadResponse(final UrlRecord url) {
        PageSpeedResponse response = null;
        final AhrefsMetricsRecord metrics = url.getCrawlContext().getResults().getPageSpeedStore().getEntry(url.getEncodedUrl());
        if(metrics != null) {
            // The value must be a ByteArray or the cast fails; a PageSpeedStorage entry supplies
            // this field from the PageSpeed table instead of its own fields.
            final ByteArray gzippedResponse = (ByteArray) metrics.getValue(PageSpeedMetricsItem.JSON_RESPONSE.getFieldName());
            if(gzippedResponse != null) {
                try {
                    final String json = SfStringUtils.uncompress(gzippedResponse.getBytes());
                    response = new Gson().fromJson(json, PageSpeedResponse.class);
                } catch (IOException ex) {
                    logger.error("Failed to retrieve page speed response.");
                }
            }
        }
        return response;
    }
}
