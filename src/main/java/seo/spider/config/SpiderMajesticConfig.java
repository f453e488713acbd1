/*
 * Holds Majestic settings: an enabled flag, a data source defaulting to FRESH, and the ordered
 * list of metric columns, initially MajesticMetricsColumns.getExactMetrics(). getRequestLevels
 * derives the distinct request levels needed by the enabled columns.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.MajesticMetricsColumns;
import seo.spider.columndata.MajesticMetricsItem;

import uk.co.mivotor.seospider.api.majestic.MajesticDataSource;
import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;

public class SpiderMajesticConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean mEnabled = false;
	private MajesticDataSource mDataSource = MajesticDataSource.FRESH;
	private ArrayList<MajesticMetricsItem> mEnabledColumns = new ArrayList<>();

	
	public SpiderMajesticConfig(){
		// add our default columns
		mEnabledColumns.addAll(MajesticMetricsColumns.getExactMetrics());
	}
	
	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setDataSource(MajesticDataSource pDataSource) {
		mDataSource = pDataSource;
	}

	public MajesticDataSource getDataSource() {
		return mDataSource;
	}
	
	public List<MajesticMetricsItem> getEnabledColumns() {		
		// Returns the live list, so edits through it change this config. By contrast,
		// setEnabledColumns copies its argument, so later edits to the caller's list have no
		// effect here.
		return mEnabledColumns;
	}
	
	public void setEnabledColumns(List<MajesticMetricsItem> pEnabledColumns) {		
		mEnabledColumns = new ArrayList<>(pEnabledColumns);
	}

	public List<MajesticRequestLevel> getRequestLevels() {
		// distinct keeps the first occurrence in column order, so columns at levels A, B and A
		// give [A, B].
		return mEnabledColumns.stream().map(MajesticMetricsItem::getRequestLevel).distinct().collect(Collectors.toList());
	}

	@Override
	public String toString() {
		List<String> names = mEnabledColumns.stream().map(MajesticMetricsItem::getFullName).collect(Collectors.toList());
		return "SpiderMajesticConfig [mEnabled=" + mEnabled + ", mDataSource=" + mDataSource
				+ ", enabledColumns=" + names + "]";
	}


}
