package seo.spider.googleanalytics.metricitems;

import seo.spider.googleanalytics.GAColumnHeader;

/**
 * Creates the empty metric item for a column, typed as the column.
 */
public final class GaMetricItemFactory {

	private GaMetricItemFactory() {
	}

	public static GAMetricItem create(GAColumnHeader header) {
		return new GAMetricItem(header.getGaName(), header.getColumnClass());
	}
}
