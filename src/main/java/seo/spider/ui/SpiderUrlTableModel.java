/*
 * Supplies a read-only, two-column name/value table describing one crawled URL. setUrl throws away
 * the previous rows and rebuilds them in a fixed order, each a DetailRow pairing the URL with a
 * column object. getValueAt asks that row for its name in column 0 and for its value otherwise.
 * Some rows appear only when the URL has the data, and list-like data gets one row per entry, so
 * the row count varies from URL to URL.
 */
package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.AnalyticsColumn;
import seo.spider.columndata.CanonicalColumn;
import seo.spider.columndata.ClicksColumn;
import seo.spider.columndata.ContentColumn;
import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.CtrColumn;
import seo.spider.columndata.CustomColumn;
import seo.spider.columndata.DepthColumn;
import seo.spider.columndata.H1Column;
import seo.spider.columndata.H2Column;
import seo.spider.columndata.HrefColumn;
import seo.spider.columndata.ImpressionsColumn;
import seo.spider.columndata.InlinkColumn;
import seo.spider.columndata.InlinkCountColumn;
import seo.spider.columndata.MetaRefreshColumn;
import seo.spider.columndata.OutlinkColumn;
import seo.spider.columndata.OutlinkCountColumn;
import seo.spider.columndata.PositionColumn;
import seo.spider.columndata.RedirectUrlColumn;
import seo.spider.columndata.ResponseTimeColumn;
import seo.spider.columndata.SizeColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.columndata.WordCountColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.data.SpiderURL;
import seo.spider.data.SpiderURLChecks;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.spider.RedirectCheck;

public class SpiderUrlTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1;
    /**
     * Header labels; their count fixes the table at two columns.
     */
    private static String[] COLUMN_NAMES = { "Name", "Value" };
    /**
     * Rows for the current URL in display order, emptied by each setUrl and by clearRows.
     */
    private final List mData = new LinkedList();
    /**
     * Only read for the analytics column headers.
     */
    private final SpiderConfig mConfig;

    public SpiderUrlTableModel( SpiderConfig config ) {
        mConfig = config;
    }
    
    /**
     * Row order: address, content type, an optional redirect target, status code, status, optional
     * canonical and meta refresh, size, word count, title. Then come one row per inlink, H1, H2,
     * outlink, href and custom value, the content if any, depth, inlink and outlink counts,
     * response time, and finally the analytics and search console rows.
     */
    public void setUrl(SpiderURL spiderURL) {
        mData.clear();
        addBaseColumns(spiderURL);
        
        mData.add(new DetailRow(spiderURL, new StatusCodeColumn(1)));
        mData.add(new DetailRow(spiderURL, new StatusColumn(1)));

        if(spiderURL.hasCanonical()){
        	mData.add(new DetailRow(spiderURL, new CanonicalColumn(1)));
        }
        if(SpiderURLChecks.hasMetaRefresh(spiderURL)) {
            mData.add(new DetailRow(spiderURL, new MetaRefreshColumn(1)));
            
        }
        mData.add(new DetailRow(spiderURL, new SizeColumn(1)));
        mData.add(new DetailRow(spiderURL, new WordCountColumn(1)));
        mData.add(new DetailRow(spiderURL, new TitleColumn(1, 1)));
        addInlinkColumns(spiderURL);
        addH1Columns(spiderURL);
        addH2Columns(spiderURL);
        addOutlinkColumns(spiderURL);
        addHrefColumns(spiderURL);
        addCustomColumns(spiderURL);
        addContentColumn(spiderURL);
        mData.add(new DetailRow(spiderURL, new DepthColumn( 1 )));
        mData.add(new DetailRow(spiderURL, new InlinkCountColumn(1)));
        mData.add(new DetailRow(spiderURL, new OutlinkCountColumn(1)));
        mData.add(new DetailRow(spiderURL, new ResponseTimeColumn(1)));
        addAnalyticsColumns(spiderURL);
        addExtraColumns(spiderURL);
        // One change event after the full rebuild makes the table re-read the row count; without
        // it the view keeps showing the old rows.
        fireTableDataChanged();
    }

    public String getColumnName( int column ) {
        return COLUMN_NAMES[column];
    }
    
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public int getRowCount() {
        return mData.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 0 gives the row's name; every other index returns its value.
        if(columnIndex == 0) {
            return ((DetailRow)mData.get(rowIndex)).getName(); 
        }
        return ((DetailRow)mData.get(rowIndex)).getValue();
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    public void clearRows() {
        mData.clear();
        fireTableDataChanged();
    }

    private void addInlinkColumns(SpiderURL spiderURL) {
        // one row per inlink
        for(int i = 1; i <= spiderURL.getInlinks().size(); i++) {
            mData.add(new DetailRow(spiderURL, new InlinkColumn( 1, i )));
        }
    }
    
    private void addOutlinkColumns(SpiderURL spiderURL) {
        for(int i = 1; i <= spiderURL.getOutlinks().size(); i++) {
            mData.add(new DetailRow(spiderURL, new OutlinkColumn( 1, i )));
        }
    }
    
    private void addH1Columns(SpiderURL spiderURL) {
        for(int i = 1; i <= spiderURL.getH1s().size(); i++) {
            mData.add(new DetailRow(spiderURL, new H1Column(1, i)));
        }
    }
    
    private void addH2Columns(SpiderURL spiderURL) {
        for(int i = 1; i <= spiderURL.getH2s().size(); i++) {
            mData.add(new DetailRow(spiderURL, new H2Column(1, i)));
        }
    }
    
    private void addCustomColumns(SpiderURL spiderURL) {
        for(int i = 1; i <= spiderURL.getCustomValues().size(); i++) {
            mData.add(new DetailRow(spiderURL, new CustomColumn( 1, i )));
        }
    }
    
    private void addContentColumn(SpiderURL spiderURL) {
        // Empty content adds no row.
        if(spiderURL.getContent().length() > 0) {
            mData.add(new DetailRow(spiderURL, new ContentColumn(1)));
        }
    }
    
    private void addHrefColumns(SpiderURL spiderURL) {
        for(int i = 1; i <= spiderURL.getHrefs().size(); i++) {
            mData.add(new DetailRow(spiderURL, new HrefColumn(1, i)));
        }
    }
    
    private void addBaseColumns(SpiderURL spiderURL) {
        mData.add(new DetailRow(spiderURL, new AddressColumn(1)));
        mData.add( new DetailRow( spiderURL, new ContentTypeColumn( 1 ) ) );
        if (RedirectCheck.isRedirect(spiderURL)){
        	mData.add(new DetailRow(spiderURL, new RedirectUrlColumn(1)));
        }
    }

    private void addAnalyticsColumns(SpiderURL spiderURL) {
        // Runs only when the URL has analytics data. The rows then follow the headers configured
        // in the spider config, not the URL's own data, and are indexed from 0, so four headers
        // give indices 0 to 3.
        if(spiderURL.getAnalyticsData() != null) {
            final GAColumnHeaders headers = mConfig.getAnalyticsConfig().getColumnHeaders();
            for(int i = 0; i < headers.getCount(); i++) {
                final AnalyticsColumn column = new AnalyticsColumn(1, i, headers.getHeader(i));
                mData.add(new DetailRow(spiderURL, column));
            }
        }
    }

    private void addExtraColumns(SpiderURL spiderURL) {
        // Search console data adds exactly four rows: clicks, impressions, CTR and position.
        if(spiderURL.getSearchConsoleData() != null) {
        	mData.add(new DetailRow(spiderURL, new ClicksColumn( 1)));
            mData.add(new DetailRow(spiderURL, new ImpressionsColumn( 1)));
            mData.add(new DetailRow(spiderURL, new CtrColumn( 1 )));
            mData.add(new DetailRow(spiderURL, new PositionColumn( 1 )));
         }
    }
}
