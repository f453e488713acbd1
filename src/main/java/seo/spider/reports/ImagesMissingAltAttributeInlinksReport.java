package seo.spider.reports;

import java.util.List;

import seo.spider.seoelements.PageElements;
import uk.co.mivotor.seospider.data.ImageLink;

/**
 * Report task to write out src links that are missing ALT attributes
 */
public class ImagesMissingAltAttributeInlinksReport extends AltTextReport
{
    public ImagesMissingAltAttributeInlinksReport(ResultsReport project)
    {
        super("Images Missing Alt Attribute Inlinks", project);
    }

    @Override
    protected List<ImageLink> findLinks(PageElements p)
    {
        return p.getMissingAltImages();
    }
}
