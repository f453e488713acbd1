/*
 * Column showing the text of one H2 heading on a page, picked by a one-based heading number. A
 * page with fewer H2s shows an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public class H2Column extends Heading2Column
{
    /**
     * Zero-based, so heading number 1 reads the first H2 text.
     */
    private int index;
    public H2Column(int headingNumber, boolean display)
    {
        super(formatH2Name(headingNumber), "H2", 400, display);
        index = headingNumber-1;
    }

    public H2Column(int headingNumber)
    {
        this(headingNumber, true);
    }

    /**
     * Heading number 3 gives "H2-3".
     */
    public static String formatH2Name(int headingNumber)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("H2");
        builder.append("-");
        builder.append(headingNumber);

        return builder.toString();
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        String value = "";
        List<String> headingValues = urlRecord.getH2Texts();
        if (index < headingValues.size())
        {
            value = headingValues.get(index);
        }

        return value;
    }
}
