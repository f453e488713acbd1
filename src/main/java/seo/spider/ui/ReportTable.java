package seo.spider.ui;

public interface ReportTable {
    int getRowCount();
    
    int getColumnCount();
    
    String getRowName(int row);
    
    Object getCell(int row, int column);
}
