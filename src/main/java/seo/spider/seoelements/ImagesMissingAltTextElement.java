/*
 * Gathers the image inlinks of the tracked URLs whose alt attribute exists but holds only blank
 * text. It walks each record in the inherited element collection and keeps the links that accepts
 * approves, under the missing-alt-text tracker type.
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

public class ImagesMissingAltTextElement extends ImageErrorTracker
{
    public ImagesMissingAltTextElement(ResultsAccessor resultsAccessor, ContentRequest elementContentRequest)
    {
        super(ImageInboundLinkErrorTrackerType.MISSING_ALT_TEXT_TRACKER, resultsAccessor, elementContentRequest);
    }

    public List<ImageLink> getImagesMissingAltText()
    {
        List<ImageLink> images = new LinkedList<>();

        for (UrlRecord urlRecord : element)
        {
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
    protected final boolean accepts(ImageLink imageLink)
    {
        // A present alt that is empty or whitespace-only gives true, and an absent alt gives false
        // through orElse. As written, this test and the missing-alt-attribute test cannot both
        // hold for one link. Example: an alt of three spaces is flagged here, while no alt
        // attribute at all is not.
        return imageLink.getImageAlt().map(String::isBlank).orElse(false);
    }
}
