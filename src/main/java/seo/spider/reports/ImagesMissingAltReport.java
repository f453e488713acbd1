/*
 * Supplies the links for the missing-alt inlinks report: images flagged by getImagesMissingAltText
 * and images flagged by getMissingAltImages.
 */
package seo.spider.reports;

import java.util.List;

import org.apache.commons.collections4.ListUtils;

import uk.co.mivotor.seospider.data.ImageLink;
import seo.spider.seoelements.PageElements;

public class ImagesMissingAltReport extends AltTextReport {

    public ImagesMissingAltReport(ResultsReport resultsReport) {
        super("Images Missing Alt Attribute & Text Inlinks", resultsReport);
    }

    @Override
    protected List<ImageLink> findLinks(PageElements elements) {
        var srcLinks = elements.getImagesMissingAltText();
        var lazyLinks = elements.getMissingAltImages();
        // union appends the second list to the first, so a link found in both lists appears twice.
        return ListUtils.union(srcLinks, lazyLinks);
    }
}
