/*
 * Shows the URL tree as a sortable, filterable Outline table and drives node expansion through the
 * expanded flags kept by TreeNodeExpansion. Some expansion helpers only set those flags, while
 * others also call expandPath, and refreshExpansion replays the flags onto the view. The loader
 * can switch sorting off. When sorting is on, rows that pass the quick filter are wrapped in
 * RowMapping objects, sorted with the column model's comparator and written into the inherited
 * sorting permutation arrays. Columns are created as MyOutlineColumn, so each column's comparator
 * is a RowComparator bound to this table.
 */
package seo.spider.ui.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.etable.QuickFilter;
import org.netbeans.swing.outline.Outline;

public class SpiderURLTreeTable extends Outline {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds a map from tree path to RowMapping only while a sort runs and is null otherwise; a
	 * non-null value makes another sortRows call return early.
	 */
	transient Map rowMappings = null;

	private final transient Object sortLock = new Object();

	private boolean mEnableSorting;

	public SpiderURLTreeTable() {
		super();
		mEnableSorting = true;
		this.setRenderDataProvider(new URLRenderDataProvider());
	}

	public void installExpansionListener() {
		// Registers with the current outline model's tree path support, so it must be called after
		// that model is set.
		getOutlineModel().getTreePathSupport().addTreeExpansionListener(new ExpansionStateListener(this));
	}

	public TableColumn createColumnWithWidth(int columnIndex, int width) {
		TableColumn tableColumn = super.createColumn(columnIndex);
		tableColumn.setPreferredWidth(width);
		return tableColumn;
	}

	public void setEnableSorting(boolean enableSorting) {
		mEnableSorting = enableSorting;
	}

	public void expandNode(DefaultMutableTreeNode node) {
		expandPath(new TreePath(node.getPath()));
		// Records the expanded flag as well, so later refreshExpansion and hasCollapsedAncestor
		// checks see the node as expanded.
		TreeNodeExpansion.get(node).setExpanded(true);
	}

	public void expandSubtree(DefaultMutableTreeNode node) {
		// Branch children are expanded first and the node itself last, so the whole subtree ends
		// up expanded.
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (TreeNodeExpansion.get(child).isBranch())
				expandSubtree((DefaultMutableTreeNode) child);
		}
		expandNode(node);
	}

	public void refreshExpansion(DefaultMutableTreeNode node) {
		// Only nodes flagged expanded are revisited; a collapsed node stops the descent, so its
		// descendants keep their current view state.
		if (TreeNodeExpansion.get((node)).isExpanded()) {
			for (int i = 0; i < node.getChildCount(); i++) {
				TreeNode child = node.getChildAt(i);
				if (TreeNodeExpansion.get(child).isBranch())
					refreshExpansion((DefaultMutableTreeNode) child);
			}
			// Child paths are expanded before the parent path.
			if (TreeNodeExpansion.get((node)).isExpanded())
				expandPath(new TreePath(node.getPath()));
		}
	}

	public void expandToLevel(DefaultMutableTreeNode node, int levels) {
		// Sets flags only and never calls expandPath; levels 1 flags just this node, while 5 flags
		// the node and its branch descendants down to four levels below. refreshExpansion must
		// follow to show the result.
		if (levels > 0) {
			for (int i = 0; i < node.getChildCount(); i++) {
				TreeNode child = node.getChildAt(i);
				if (TreeNodeExpansion.get(child).isBranch())
					expandToLevel((DefaultMutableTreeNode) child, levels - 1);
			}
			TreeNodeExpansion.get(node).setExpanded(true);
		}
	}

	/**
	 * Sets flags only; the view is not touched until refreshExpansion or an explicit expand.
	 */
	public void setSubtreeExpanded(DefaultMutableTreeNode node, boolean expanded) {
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (TreeNodeExpansion.get(child).isBranch())
				setSubtreeExpanded((DefaultMutableTreeNode) child, expanded);
		}
		TreeNodeExpansion.get(node).setExpanded(expanded);
	}

	public DefaultMutableTreeNode getSelectedNode() {
		// Column 0 is the tree column, whose cell value is the node itself.
		return (DefaultMutableTreeNode) getValueAt(getSelectedRow(), 0);
	}

	public TreeNodeData getSelectedNodeData() {
		return TreeNodeExpansion.get(getSelectedNode());
	}

	public void selectRow(int row) {
		setRowSelectionInterval(row, row);
	}

	public DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) getOutlineModel().getRoot();
	}

	public void setFilterPattern(String regex) {
		// An invalid regex makes Pattern.compile throw PatternSyntaxException before any filter is
		// installed.
		Pattern pattern = Pattern.compile(regex);
		QuickFilter filter = new PatternQuickFilter(this, pattern);

		// column 0 is hardcoded
		setQuickFilter(0, filter);
	}

	public void clearFilter() {
		unsetQuickFilter();
	}

	@Override
	protected boolean acceptByQuickFilter(TableModel model, int row) {

		// Without a filter column or filter object, every row is accepted.
		if (getQuickFilterColumn() != -1 && getQuickFilterObject() != null) {
			boolean accept = false;
			QuickFilter filter = (QuickFilter) getQuickFilterObject();
			// Starts at column 1, skipping the tree column; a row is accepted as soon as any
			// non-null cell's string passes the filter or the cell equals the filter object.
			for (int i = 1; i < model.getColumnCount(); i++) {
				Object value = model.getValueAt(row, i);
				if (value != null) {
					if (getQuickFilterObject() instanceof QuickFilter) {
						if (filter.accept(value.toString()) || value.equals(getQuickFilterObject())) {
							accept = true;
							break;
						}
					}
				}
			}
			return accept;
		}
		return true;
	}

	/**
	 * Sorts the rows only while sorting is enabled.
	 */
	@Override
	protected void sortAndFilter() {
		// Filtering is applied only inside sortRows through acceptByQuickFilter, so disabling
		// sorting also skips that step.
		if (mEnableSorting)
			sortRows();
	}

	@Override
	protected TableColumn createColumn(int modelIndex) {
		return new MyOutlineColumn(modelIndex);
	}

	public class MyOutlineColumn extends OutlineColumn {

		private static final long serialVersionUID = 1L;

		public MyOutlineColumn(int modelIndex) {
			super(modelIndex);
		}

		@Override
		protected Comparator getRowComparator(int sortColumn, boolean sort) {
			return new RowComparator(SpiderURLTreeTable.this, sortColumn, sort);
		}
	}

	/**
	 * Sorts the rows accepted by the quick filter with the column model's
	 * comparator and stores the resulting sorting permutations.
	 */
	protected void sortRows() {
		TableColumnModel colModel = getColumnModel();
		// Returns without changing the permutation when the column model is not an
		// ETableColumnModel or has no comparator.
		if (!(colModel instanceof ETableColumnModel))
			return;

		ETableColumnModel etcm = (ETableColumnModel) colModel;
		Comparator comparator = etcm.getComparator();
		if (comparator == null)
			return;// no sorting to be done if we don't have a comparator

		TableModel m = getModel();
		int rowCount = m.getRowCount();
		List mappings = new ArrayList();

		synchronized (sortLock) {
			// a sort is already in progress
			if (rowMappings != null)
				return;

			Map tmp = new HashMap();

			{ // only quick filters are applied
				for (int i = 0; i < rowCount; i++) {
					if (acceptByQuickFilter(m, i)) {
						// Each RowMapping is keyed by the tree path the layout cache currently
						// shows at that row.
						TreePath path = getLayoutCache().getPathForRow(i);
						RowMapping rm = new RowMapping(i, m, this);
						tmp.put(path, rm);
						mappings.add(rm);
					}
				}
			}

			// Published just before sorting so the comparator can look mappings up, then cleared
			// once the sort finishes.
			rowMappings = tmp;

			Collections.sort(mappings, comparator);
			rowMappings = null;
		}

		// sp maps view position to model row, and isp maps model row back to view position; for
		// sorted model rows [2, 0], sp is {2, 0}, isp[2] is 0 and isp[0] is 1.
		int[] sp = new int[mappings.size()];
		int[] isp = new int[rowCount];
		for (int i = 0; i < sp.length; i++) {
			int val = ((RowMapping) mappings.get(i)).getModelRowIndex();
			sp[i] = val;
			isp[val] = i;
		}
		sortingPermutation = sp;
		inverseSortingPermutation = isp;
	}
}
