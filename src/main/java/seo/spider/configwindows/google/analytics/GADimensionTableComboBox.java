/*
 * A combo box that adds the given dimensions in list order and keeps the list, so a position in
 * the list equals the combo's item index.
 */
package seo.spider.configwindows.google.analytics;

import java.util.List;

import javax.swing.JComboBox;

import seo.spider.googleanalytics.GADimension;

class GADimensionTableComboBox extends JComboBox
{

	private static final long serialVersionUID = 1L;
	
	private final List mDimensions;

	public GADimensionTableComboBox(List dimensions)
	{
		mDimensions = dimensions;
		
		for (GADimension dimension : (List<GADimension>) dimensions)
			addItem(dimension);
	}

	public List getDimensions()
	{
		return mDimensions;
	}
}
