/*
 * Column giving the character length of one H1 heading, picked by a one-based number. It is null
 * when H1 extraction is off, and 0 when the page has fewer H1s.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class H1LengthColumn extends Heading1Column
{
    /**
     * Zero-based index derived from the one-based heading number.
     */
    private int index;
    private final ResultsAccessor results;

    public H1LengthColumn(int headingNumber, boolean display, ResultsAccessor results)
    {
        super(formatH1LengthName(headingNumber), "H1-length", 100, display);
        index = headingNumber - 1;
        this.results = results;
    }

    /**
     * Heading number 1 gives "H1-1 Length".
     */
    public static String formatH1LengthName(int headingNumber)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("H1-");
        builder.append(headingNumber);
        builder.append(" Length");

        return builder.toString();
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        Integer value = null;
        // The config is read on each call, so the current extraction setting decides between null
        // and a number.
        if (results.getConfigState().getCrawlConfig().getExtractH1())
        {
            value = 0;
            List<String> headingValues = urlRecord.getH1Texts();
            if (index < headingValues.size())
            {
                // Length counts UTF-16 chars. For example, "Hello" gives 5.
                value = headingValues.get(index).length();
            }
        }

        return value;
    }

}
