/*
 * Gathers the image inlinks of the tracked URLs whose alt attribute is absent altogether. It walks
 * every record in the inherited element collection and keeps the image links that accepts
 * approves, under the missing-alt-attribute tracker type.
 */
package seo.spider.seoelements;

import java.util.LinkedList;
import java.util.List;

import seo.spider.results.LinkEntries;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;

public class ImagesMissingAltAttributeElement extends ImageErrorTracker
{
    public ImagesMissingAltAttributeElement(ResultsAccessor resultsAccessor, ContentRequest elementContentRequest)
    {
        super(ImageInboundLinkErrorTrackerType.MISSING_ALT_ATTRIBUTE_TRACKER, resultsAccessor, elementContentRequest);
    }

    public List<ImageLink> getImagesMissingAltAttribute()
    {
        List<ImageLink> images = new LinkedList<>();

        for (UrlRecord urlRecord : element)
        {
            // Inlinks are looked up in the record's own crawl context link storage by encoded URL,
            // and LinkEntries then narrows them to image links.
            for (ImageLink imageLink : new LinkEntries(urlRecord.getCrawlContext().getLinkStorage().getInlinks(urlRecord.getEncodedUrl())).getImages())
            {
                if (accepts(imageLink))
                {
                    images.add(imageLink);
                }
            }
        }

        return images;
    }

    @Override
    protected boolean accepts(ImageLink imageLink)
    {
        // True only when the Optional alt is empty, so an alt that is present but blank is not
        // flagged here.
        return imageLink.getImageAlt().isEmpty();
    }
}
