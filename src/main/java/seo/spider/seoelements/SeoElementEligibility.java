package seo.spider.seoelements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.ContentTypeChecks;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;

public class SeoElementEligibility {

    private static final Logger LOG = LogManager.getLogger(SeoElementEligibility.class);
    private static final List<String> skippedExtensions = new ArrayList<>(
            Arrays.asList(
                    "css",
                    "js",
                    "jpg",
                    "jpeg",
                    "tif",
                    "tiff",
                    "gif",
                    "bmp",
                    "png"));

    private SeoElementEligibility(){

    }

    /**
     * A url is eligible for SEO analysis if it is indexable and, when it is an internal
     * url with a success HTTP status code, it is HTML or PDF; any other indexable url
     * is eligible unless it has an excluded file extension.
     *
     * @param url url to check
     * @return true if the url is eligible for SEO analysis, false otherwise
     */
    public static boolean isEligible(UrlRecord url) {
        boolean result = false;
        if (url.isInternal()) {
            if (url.isExternal() || !HttpStatusChecks.isSuccess(url)) {
                result = hasNonExcludedExtension(url);
            } else {
                result = ContentTypeChecks.isHtml(url) || ContentTypeChecks.isPdf(url);
            }
        }
        return result;
    }

    private static boolean hasNonExcludedExtension(UrlRecord url) {
        boolean result = true; // defaults to eligible when the extension can't be read
        try {
            final String extension = UrlOperations.getFileExtension(url.getEncodedUrl());
            result = !skippedExtensions.contains(extension);
        } catch (IOException e) {
            LOG.debug(() -> "Failed to get extension for " + url.getEncodedUrl() + ", defaulting to true");
        }
        return result;
    }

}
