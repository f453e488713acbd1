/*
 * Read-only grid of report cells addressed by row and column index.
 */
package seo.spider.ui;

public interface ReportTable {
    int getRowCount();
    
    int getColumnCount();
    
    String getColumnName(int column);
    
    Object getCell(int row, int column);
}
