/*
 * Column giving the action URL of one form on a page. The form is picked by a zero-based index,
 * and the column name carries the matching one-based form number.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.forms.HtmlForm;

public class FormActionLinkColumn extends DisplayColumn
{
    /**
     * Zero-based position in the page's list of forms.
     */
    private final int index;

    public FormActionLinkColumn(int column)
    {
        super(formatFormName(column), "Form Action Link", 400, true);
        index = column;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        String link = null;
        List<HtmlForm> forms = urlRecord.getFormCollection().getHtmlForms();
        // A page with no form at this position gives null. For example, index 2 on a page with two
        // forms.
        if (index < forms.size())
        {
            link = forms.get(index).getActionUrl();
        }

        return link;
    }

    /**
     * Column 0 gives the name "Form 1 Action Link".
     */
    private static String formatFormName(int column)
    {
        // adding one so it's one-based
        return String.format("Form %d Action Link", toOneBased(column));
    }

    private static int toOneBased(int index)
    {
        return index + 1;
    }
}
