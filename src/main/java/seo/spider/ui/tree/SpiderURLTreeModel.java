/*
 * Builds a Swing tree of crawled URLs, with one node for each path segment returned by
 * UrlPathSplitter, and keeps it in step with list add, remove and clear notifications. Each added
 * URL walks or creates branch nodes from the root, then stores a TreeNodeData carrying the URL on
 * the last segment's node. Removal drops leaf nodes and then prunes ancestors left with no
 * children and no URL. New nodes are expanded through the shared SpiderURLTreeTable unless
 * expansion on add is off or an ancestor is collapsed. Column additions are mirrored into the
 * table's column model, and a maximum depth is recorded for each first segment.
 */
package seo.spider.ui.tree;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import seo.spider.columndata.ColumnDefinition;
import seo.spider.data.SpiderURL;
import seo.spider.results.SpiderURLListListener;
import seo.spider.ui.ColumnProperties;
import seo.spider.ui.TreePathFinder;
import seo.spider.util.UrlPathSplitter;

public class SpiderURLTreeModel extends DefaultTreeModel implements SpiderURLListListener {

	private static final Logger logger = Logger.getLogger(SpiderURLTreeModel.class.getName());

	private static final long serialVersionUID = 1L;

	private SpiderURLTreeTable mTreeTable;
	/**
	 * Counts addUrl calls minus removal notifications, and is used as the row count while no quick
	 * filter is active.
	 */
	private int mRowCount;
	/**
	 * Maps a URL's first path segment to the largest segment count minus one seen for it; entries
	 * only ever rise and are not lowered on removal.
	 */
	private Map mMaxLevelMap;
	/**
	 * When false, newly inserted nodes are marked collapsed instead of being expanded in the
	 * table.
	 */
	private boolean expandNodesOnAdd;

	public SpiderURLTreeModel(SpiderURLTreeTable treeTable) {
		// The root label "/" is matched by getPathForSegments, which prepends "/" to the segment
		// list before searching.
		super(new DefaultMutableTreeNode(new TreeNodeData("/")));
		mTreeTable = treeTable;
		mRowCount = 0;
		mMaxLevelMap = new HashMap();
		expandNodesOnAdd = true;
	}

	/**
	 * Returns 0 for a key that addUrl has never seen.
	 */
	public int getMaxLevel(String key) {
		Integer level = (Integer) mMaxLevelMap.get(key);
		if (level == null)
			return 0;
		return level.intValue();
	}

	public void setExpandNodesOnAdd(boolean expand) {
		expandNodesOnAdd = expand;
	}

	public int getRowCount() {
		// With a quick filter active, the visible row count comes from the table rather than from
		// the internal counter.
		if (mTreeTable.getQuickFilterObject() != null)
			return mTreeTable.getRowCount();
		return mRowCount;
	}

	@Override
	public void onUrlAdded(final SpiderURL url, int position, int total) {
		// The selection is captured before the insert and restored afterwards by row index, so the
		// same row number stays selected even if the insert shifted rows.
		int selectedRow = mTreeTable.getSelectedRow();
		addUrl(url);
		if (selectedRow != -1)
			mTreeTable.setRowSelectionInterval(selectedRow, selectedRow);

	}

	@Override
	public void onUrlRemoved(SpiderURL url, int position, int total) {
		// Decremented before the lookup, so the count drops even when no matching node is found.
		mRowCount--;
		List nodeSegments = UrlPathSplitter.split(url.I());
		TreePath treePath = getPathForSegments(nodeSegments);
		if (treePath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			// A leaf is removed outright and its ancestors are then pruned; a node with children
			// stays in the tree and only loses its URL.
			if (node.isLeaf()) {
				MutableTreeNode parent = (MutableTreeNode) node.getParent();
				if (parent != null) {
					removeNodeFromParent(node);
					pruneEmptyParents(parent);
				}
			} else {
				TreeNodeExpansion.get(node).setUrl(null);
				// Selecting row 0 and then clearing leaves no row selected.
				mTreeTable.setRowSelectionInterval(0, 0);
				mTreeTable.clearSelection();
			}
		} else {
			logger.error("Failed to find treePath for spiderURL " + url.I());
		}
	}

	@Override
	public void clear() {
		// Children are dropped and the root node itself is kept; reload tells the listeners that
		// the root's structure changed.
		mRowCount = 0;
		((DefaultMutableTreeNode) getRoot()).removeAllChildren();
		reload();
	}

	@Override
	public void addColumns(List columns) {
		// Offset because column 0 is allocated to the tree column
		final int offset = 1;

		// insert table columns at appropriate location so it matches the column
		// definition index
		TableColumnModel columnModel = mTreeTable.getColumnModel();

		for (Iterator it = columns.iterator(); it.hasNext();) {
			ColumnDefinition colDef = (ColumnDefinition) it.next();
			// Model index 0 holds the tree column, so a definition with index 2 lands at model
			// index 3.
			int zeroBasedModelIndex = colDef.getIndex() + offset;
			logger.debug("TreeTable Adding column " + colDef.toString() + " Moving from "
					+ (columnModel.getColumnCount() - 1) + " to " + zeroBasedModelIndex);

			TableColumn column = mTreeTable.createColumnWithWidth(zeroBasedModelIndex, colDef.getWidth());

			ColumnProperties.apply(column, colDef);
			column.setHeaderValue(colDef.getTitle());
			// Existing columns at or after the target model index shift up by one so the new
			// column can take that index; inserting at 3 turns existing indexes 3 and 4 into 4 and
			// 5.
			Enumeration en = columnModel.getColumns();
			while (en.hasMoreElements()) {
				TableColumn existingColumn = (TableColumn) en.nextElement();
				int existingModelIndex = existingColumn.getModelIndex();
				if (existingModelIndex >= zeroBasedModelIndex) {
					existingColumn.setModelIndex(existingModelIndex + 1);
				}
			}
			columnModel.addColumn(column);
			// addColumn appends at the end of the view, and the move then places the new column at
			// the view position equal to its model index.
			columnModel.moveColumn(columnModel.getColumnCount() - 1, zeroBasedModelIndex);
		}
	}

	@Override
	public boolean isReorderable() {
		return true;
	}

	public void addUrl(SpiderURL spiderURL) {
		List nodeSegments = UrlPathSplitter.split(spiderURL.I());
		updateMaxLevel(nodeSegments);

		// traverse tree creating the correct branch if necessary
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) getRoot();
		// Every segment except the last becomes a branch node, reused when a child with the same
		// label exists and created otherwise.
		for (int i = 0; i < nodeSegments.size() - 1; i++) {
			String value = (String) nodeSegments.get(i);

			DefaultMutableTreeNode child = findChildNode(treeNode, value);
			if (child == null) {
				TreeNodeData data = new TreeNodeData(value);
				child = new DefaultMutableTreeNode(data);
				insertNode(treeNode, child);
			}
			treeNode = child;
		}

		String values = (String) nodeSegments.get(nodeSegments.size() - 1);
		TreeNodeData data = new TreeNodeData(values, spiderURL);

		// If a node for the final segment already exists, for example one created earlier as a
		// branch for a deeper URL, only its user object is replaced so its children are kept.
		DefaultMutableTreeNode child = findChildNode(treeNode, values);
		if (child == null) {
			child = new DefaultMutableTreeNode(data);
			insertNode(treeNode, child);
		} else {
			child.setUserObject(data);
		}
		// Incremented on every call, including when an existing node's data is replaced.
		mRowCount++;
	}

	private void updateMaxLevel(List nodeSegments) {
		Integer level = (Integer) mMaxLevelMap.get(nodeSegments.get(0));
		if (level == null)
			level = 0;

		// Example: segments [a, b, c] record level 2 under key a, unless a higher level is already
		// stored there.
		Integer newLevel = Math.max(level.intValue(), nodeSegments.size() - 1);
		mMaxLevelMap.put(nodeSegments.get(0), newLevel);
	}

	private DefaultMutableTreeNode findChildNode(TreeNode parent, String childValue) {
		DefaultMutableTreeNode childNode = null;
		Enumeration childNodes = parent.children();
		// find nodeSegment in parent
		while (childNodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) childNodes.nextElement();
			// Matching compares against the node's toString, which DefaultMutableTreeNode takes
			// from its user object; the first child with an equal label wins.
			if (childValue.equals(node.toString())) {
				childNode = node;
				break;
			}
		}
		return childNode;
	}

	private void insertNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode child) {
		// insertNodeInto appends the child as the last child and fires the model's insertion
		// event.
		insertNodeInto(child, parent, parent.getChildCount());
		// hasCollapsedAncestor starts at the parent itself, so a child added under a collapsed
		// parent is marked collapsed too.
		if (!expandNodesOnAdd || hasCollapsedAncestor(parent)) {
			TreeNodeExpansion.get(child).setExpanded(false);
		} else {
			mTreeTable.expandNode(parent);
		}
	}

	private boolean hasCollapsedAncestor(TreeNode node) {
		boolean hasCollapsedAncestor = false;
		TreeNode currentNode = node;

		while (currentNode != null) {
			if (!TreeNodeExpansion.get(currentNode).isExpanded()) {
				hasCollapsedAncestor = true;
				break;
			}
			currentNode = currentNode.getParent();
		}
		return hasCollapsedAncestor;
	}

	private TreePath getPathForSegments(List nodeSegments) {
		// Changes the caller's list by inserting "/" at the front, so the search starts from the
		// root label.
		nodeSegments.add(0, "/");
		return TreePathFinder.find(getRoot(), nodeSegments);
	}

	private void pruneEmptyParents(MutableTreeNode node) {
		// Recurses upward, removing each node that has no children and no URL; the root has no
		// parent and is never removed.
		if (node.getChildCount() == 0 && !TreeNodeExpansion.hasUrl(node)) {
			MutableTreeNode parent = (MutableTreeNode) node.getParent();
			if (parent != null) {
				removeNodeFromParent(node);
				pruneEmptyParents(parent);
			}
		}
	}
}
