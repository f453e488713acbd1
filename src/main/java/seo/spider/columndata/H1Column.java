/*
 * Column showing the text of one H1 heading on a page, chosen by a one-based heading number. A
 * page with fewer H1s shows an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public class H1Column extends Heading1Column
{
    /**
     * Zero-based, so heading number 1 reads the first H1 text.
     */
    private int index;

    public H1Column(int headingNumber, boolean display)
    {
        super(formatH1Name(headingNumber), "H1", 400, display);
        index = headingNumber-1;
    }

    public H1Column(int headingNumber)
    {
        this(headingNumber, true);
    }

    /**
     * Heading number 2 gives "H1-2". H1DisplayManager also uses this to name columns.
     */
    public static String formatH1Name(int headingNumber)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("H1");
        builder.append("-");
        builder.append(headingNumber);

        return builder.toString();
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        String value = "";
        List<String> headingValues = urlRecord.getH1Texts();
        if (index < headingValues.size())
        {
            value = headingValues.get(index);
        }

        return value;
    }

}
