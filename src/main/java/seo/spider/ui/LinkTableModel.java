/*
 * A read-only table model that lays five link lists end to end as one table: hyperlinks first,
 * then images, CSS, JS and SWF links. getValueAt maps a table row to one list and an offset within
 * it by comparing the row with running totals of the list sizes. It then hands the lookup to a
 * per-type getter that puts a fixed tag in the Type column. clearLinks and setLinks replace all
 * five lists together and fire a full data-change event. setLinks keeps the given list references
 * as they are.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seo.spider.data.CSSLink;
import seo.spider.data.HyperLink;
import seo.spider.data.Image;
import seo.spider.data.JSLink;
import seo.spider.data.SWFLink;

public class LinkTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private List mHyperLinks = new ArrayList();
    private List mImageLinks = new ArrayList();
    private List mCSSLinks = new ArrayList();
    private List mJSLinks = new ArrayList();
    private List mSWFLinks = new ArrayList();
    /**
     * All link types share these six columns, but only hyperlinks fill every one.
     */
    private static String[] columnNames = {"Type", "From", "To", "Anchor Text", "Alt Text", "Follow"};

    public void clearLinks() {
        mHyperLinks = new ArrayList();
        mImageLinks = new ArrayList();
        mCSSLinks = new ArrayList();
        mJSLinks = new ArrayList();
        mSWFLinks = new ArrayList();
        fireTableDataChanged();
    }

    public void setLinks(List hyperLinks, List imageLinks, List cssLinks, List jsLinks, List swfLinks) {
        mHyperLinks = hyperLinks;
        mImageLinks = imageLinks;
        mCSSLinks = cssLinks;
        mJSLinks = jsLinks;
        mSWFLinks = swfLinks;
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        // The row count is the sum of the five sizes; the lists are added in the same order as the
        // row ranges in getValueAt.
        return mHyperLinks.size() + mImageLinks.size() + mCSSLinks.size() + mJSLinks.size() + mSWFLinks.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        String s = "";

        // Example: with 2 hyperlinks, 3 images and 1 CSS link, row 4 is image offset 2 (4 - 2),
        // and row 5 is CSS offset 0 (5 - 5).
        if (row < (mHyperLinks.size())) {
            return getHyperLinkValue(row, column);
        } else if (row < (mHyperLinks.size() + mImageLinks.size())) {
            return getImageLinkValue(row - mHyperLinks.size(), column);
        } else if (row < (mHyperLinks.size() + mImageLinks.size() + mCSSLinks.size())) {
            return getCssLinkValue(row - (mHyperLinks.size() + mImageLinks.size()), column);
        } else if (row < (mHyperLinks.size() + mImageLinks.size() + mCSSLinks.size() + mJSLinks.size())) {
            return getJsLinkValue((row - (mHyperLinks.size() + mImageLinks.size() + mCSSLinks.size())), column);
        } else {
            // Every row past the JS range falls through to SWF. A row beyond the total makes the
            // SWF list's get throw IndexOutOfBoundsException.
            return getSwfLinkValue(row - (mHyperLinks.size() + mImageLinks.size() + mCSSLinks.size() + mJSLinks.size()), column);
        }
    }

    public Object getHyperLinkValue(int row, int column) {
        // Columns outside 0 to 5 return the empty string; each element is cast to HyperLink.
        Object s = "";

        switch (column) {
            case 0:
                s = "AHREF";
                break;
            case 1:
                s = ((HyperLink) mHyperLinks.get(row)).getFrom();
                break;
            case 2:
                s = ((HyperLink) mHyperLinks.get(row)).getTo();
                break;
            case 3:
                s = ((HyperLink) mHyperLinks.get(row)).getAnchorText();
                break;
            case 4:
                s = ((HyperLink) mHyperLinks.get(row)).getAltText();
                break;
            case 5:
                s = ((HyperLink) mHyperLinks.get(row)).getFollow();
                break;
            default:
                break;

        }

        return s;
    }

    public Object getImageLinkValue(int row, int column) {

        String s = "";

        // Image rows have no anchor text or follow value, so columns 3 and 5 are blank.
        switch (column) {
            case 0:
                s = "IMG";
                break;
            case 1:
                s = ((Image) mImageLinks.get(row)).getFrom();
                break;
            case 2:
                s = ((Image) mImageLinks.get(row)).getTo();
                break;
            case 3:
                s = "";
                break;
            case 4:
                s = ((Image) mImageLinks.get(row)).getAltText();
                break;
            case 5:
                s = "";
                break;
            default:
                break;

        }

        return s;
    }

    /**
     * CSS, JS and SWF rows fill only Type, From and To; every other column gives the empty string.
     */
    public Object getCssLinkValue(int row, int column) {
        String s = "";
        switch (column) {
            case 0:
                s = "CSS";
                break;
            case 1:
                s = ((CSSLink) mCSSLinks.get(row)).getFrom();
                break;
            case 2:
                s = ((CSSLink) mCSSLinks.get(row)).getTo();
                break;
            default:
                break;
        }
        return s;
    }

    public Object getJsLinkValue(int row, int column) {
        String s = "";
        switch (column) {
            case 0:
                s = "JS";
                break;
            case 1:
                s = ((JSLink) mJSLinks.get(row)).getFrom();
                break;
            case 2:
                s = ((JSLink) mJSLinks.get(row)).getTo();
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * The offset passed in is relative to the combined size of the four earlier lists.
     */
    public Object getSwfLinkValue(int row, int column) {
        String s = "";
        switch (column) {
            case 0:
                s = "SWF";
                break;
            case 1:
                s = ((SWFLink) mSWFLinks.get(row)).getFrom();
                break;
            case 2:
                s = ((SWFLink) mSWFLinks.get(row)).getTo();
                break;
            default:
                break;
        }

        return s;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
