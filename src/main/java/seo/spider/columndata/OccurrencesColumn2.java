package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class OccurrencesColumn2 extends DisplayColumn
{
    public OccurrencesColumn2()
    {
        super("Occurrences", 100);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        return urlRecord.getH1Texts().size();
    }
}
