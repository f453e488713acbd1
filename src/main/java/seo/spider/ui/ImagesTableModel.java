/*
 * A read-only table model with one row per Image in the current list, and columns From, To and Alt
 * Text. clearImages and setImages replace the whole list and fire a full data-change event so
 * attached tables redraw. setImages stores the given list reference as it is.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seo.spider.data.Image;

public class ImagesTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private List mImages = new ArrayList();
    private static String[] columnNames = {"From", "To", "Alt Text"};

    public void clearImages() {
        mImages = new ArrayList();
        fireTableDataChanged();
    }

    public void setImages(List images) {
        mImages = images;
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
        return mImages.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Column indexes outside 0 to 2 return the empty string. Each cell casts the list element
        // to Image, so the list must hold only Image objects.
        String s = "";
        switch (column) {
            case 0:
                s = ((Image) mImages.get(row)).getFrom();
                break;
            case 1:
                s = ((Image) mImages.get(row)).getTo();
                break;
            case 2:
                s = ((Image) mImages.get(row)).getAltText();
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
