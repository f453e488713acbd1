/*
 * Column giving the user-facing path type of one form's action on a page. The form is picked by a
 * zero-based index, and the column name carries the one-based form number.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.forms.HtmlForm;

public class FormActionPathTypeColumn extends DisplayColumn
{
    /**
     * Zero-based position in the page's list of forms.
     */
    private final int index;

    public FormActionPathTypeColumn(int column)
    {
        super(formatFormName(column), "Form Action Path Type", 400, true);
        index = column;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        String pathType = null;
        List<HtmlForm> forms = urlRecord.getFormCollection().getHtmlForms();
        // A page with fewer forms than index + 1 gives null. For example, index 1 on a page with a
        // single form.
        if (index < forms.size())
        {
            pathType = forms.get(index).getPathType().getUserFacingString();
        }

        return pathType;
    }

    /**
     * Column 0 gives the name "Form 1 Action Path Type".
     */
    private static String formatFormName(int column)
    {
        // adding one so it's one-based
        return String.format("Form %d Action Path Type", toOneBased(column));
    }

    private static int toOneBased(int index)
    {
        return index + 1;
    }
}
