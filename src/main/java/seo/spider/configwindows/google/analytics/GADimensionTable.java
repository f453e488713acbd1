/*
 * A JTable whose second column renders and edits through dimension-specific renderer and editor
 * classes. resetModel rebuilds the model from a config.
 */
package seo.spider.configwindows.google.analytics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import seo.spider.config.SpiderGAConfig;
import seo.spider.ui.DpiScaler;

class GADimensionTable extends JTable
{

	private static final long serialVersionUID = 1L;

	public GADimensionTable(GADimensionsTableModel tableModel)
	{
		super(tableModel);
		
		setRowSelectionAllowed(false);
		setRowHeight(DpiScaler.scale(28));
		
		configureColumns();
	}

	public void resetModel(SpiderGAConfig config)
	{
		setModel(new GADimensionsTableModel(config));
		
		// setModel makes JTable recreate its columns from the new model, which drops the custom
		// renderer and editor, so they must be installed again.
		configureColumns();
	}
	
	private void configureColumns()
	{
		TableColumn comboColumn = getColumnModel().getColumn(1);
		comboColumn.setCellRenderer(new GADimensionCellRenderer(this));
		comboColumn.setCellEditor(new GADimensionCellEditor(this));
	}
}
