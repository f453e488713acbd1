/*
 * Column showing how many H1 texts a page has, 0 when it has none.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class H1OccurrencesColumn extends DisplayColumn
{
    public H1OccurrencesColumn()
    {
        super("Occurrences", 100);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        return urlRecord.getH1Texts().size();
    }
}
