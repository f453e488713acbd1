/*
 * A table model with one row per column header in the config's user-selected dimensions. Column 0
 * shows the header's display name, and column 1 holds a combo box of the dimensions the catalog
 * offers for that header's metric. The combo boxes are built once in the constructor, in row
 * order, each with a GADimensionChangeListener bound to its header and the config. getValueAt
 * returns the combo itself after pointing its selection at the header's current dimension.
 */
package seo.spider.configwindows.google.analytics;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.dimension.GADimensionCatalog;

class GADimensionsTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Row i of the table is element i of this list, and element i of mComboBoxes belongs to it.
	 */
	private List mUserSelectedDimensions;
	private List mComboBoxes;

	public GADimensionsTableModel(SpiderGAConfig config)
	{
		mUserSelectedDimensions = config.getUserSelectedDimensions();
		
		mComboBoxes = new ArrayList();
		
		for (int i = 0; i < mUserSelectedDimensions.size(); i++)
		{
			final GAColumnHeader column = (GAColumnHeader) mUserSelectedDimensions.get(i);
			
			List metricDimensions = GADimensionCatalog.getDimensionsFor(column.getMetric());
			
			GADimensionTableComboBox comboBox = new GADimensionTableComboBox(metricDimensions);
			comboBox.addActionListener(new GADimensionChangeListener(this,column,config));
			
			mComboBoxes.add(comboBox);
		}
	}

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? "Metric Item" : "Dimension";
	}

	@Override
	public int getRowCount()
	{
		return mUserSelectedDimensions.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Object value = null;
		
		if (column == 0)
			value = ((GAColumnHeader) mUserSelectedDimensions.get(row)).getDisplayName();
		else
		{
			GADimensionTableComboBox comboBox = (GADimensionTableComboBox) mComboBoxes.get(row);
			
			int index = indexOfDimension(comboBox.getDimensions(), ((GAColumnHeader) mUserSelectedDimensions.get(row)).getDimension());
			
			// The combo is resynced on every read, so the choice shown follows the header's stored
			// dimension.
			comboBox.setSelectedIndex(index);
			
			value = comboBox;
		}
		
		return value;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Only the combo column is editable; the metric names are read-only.
		return column == 1;
	}

	// Returns the list size when the dimension is not in the list
	final int indexOfDimension(List paramList, GADimension paramGADimension)
	{
		int i = 0;

		int index = 0;
		
		// A linear search using equals: for dimensions [A, B, C] and target B, it stops at index
		// 1.
		while ((index < paramList.size()) && (!((GADimension) paramList.get(index)).equals(paramGADimension)))
			index++;

		return index;
	}
}
