package seo.spider.reports;

import java.util.List;

import seo.spider.seoelements.PageElements;
import uk.co.mivotor.seospider.data.ImageLink;

/**
 * Report task to write out src links that are Missing ALT text
 */
public class ImagesMissingAltTextInlinksReport extends AltTextReport
{
    public ImagesMissingAltTextInlinksReport(ResultsReport project)
    {
        super("Images Missing Alt Text Inlinks", project);
    }

    @Override
    protected List<ImageLink> findLinks(PageElements p)
    {
        return p.getImagesMissingAltText();
    }
}
