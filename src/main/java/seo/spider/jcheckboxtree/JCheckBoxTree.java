/*
 * A JTree whose nodes carry CheckNodeData and render as check boxes; clicks toggle checks instead
 * of selecting rows. A click reaches the custom selection model, which flips the clicked node and
 * pushes the new state down through enabled descendants. It then recomputes every ancestor from
 * its children, notifies listeners and repaints. mSelectedUserObjects mirrors the user objects of
 * checked nodes and is handed straight to CheckListeners, which may veto a check through
 * allowSelection. Checked objects in a tree built before construction or setRootNode are collected
 * once at that point.
 */
package seo.spider.jcheckboxtree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class JCheckBoxTree extends JTree {

	private static final long serialVersionUID = 1L;
	
	private EventListenerList mListenerList = new EventListenerList();
	
	/**
	 * A flat list of the user objects of checked nodes; listeners receive this field itself, not a
	 * copy.
	 */
	private List mSelectedUserObjects = new ArrayList();

	public JCheckBoxTree(DefaultMutableTreeNode rootNode) {
		super(rootNode);
		
		// A row height of 0 makes JTree ask the renderer for each row's height.
		setRowHeight(0);
		// A count of 0 turns off expanding and collapsing by click, so a click only toggles the
		// check.
		setToggleClickCount(0);
		
		this.setCellRenderer(new CheckBoxCellRenderer());
		this.setSelectionModel(new CheckBoxTreeSelectionModel());
		
		// Seeds the list from nodes already marked checked, including ancestors marked by
		// addCheckNode.
		collectSelectedObjects(rootNode);
	}


	public void setRootNode(DefaultMutableTreeNode rootNode) {
		super.setModel(new DefaultTreeModel(rootNode));
		// The renderer is reinstalled with the new model; the selection model set in the
		// constructor stays in place.
		this.setCellRenderer(new CheckBoxCellRenderer());
		// Cleared first so that objects from the old tree do not linger.
		mSelectedUserObjects.clear();
		collectSelectedObjects(rootNode);
	}


	public void addCheckListener(CheckListener checkListener) {
		this.mListenerList.add(CheckListener.class, checkListener);
	}


	public static DefaultMutableTreeNode createCheckNode(String text, Object itemObject, boolean isSelected, boolean isVisible) {
		return new DefaultMutableTreeNode(new CheckNodeData(text, itemObject, isSelected, isVisible, false));
	}


	public static DefaultMutableTreeNode addCheckNode(DefaultMutableTreeNode parent, String text, Object itemObject, boolean isSelected, boolean isVisible) {
		DefaultMutableTreeNode node = createCheckNode(text, itemObject, isSelected, isVisible);
		parent.add(node);
		// This only marks ancestors as checked; their user objects reach the list only when
		// collectSelectedObjects runs from the root.
		updateParentSelection(node, isSelected);
		return node;
	}


	void fireSelectionChanged() {
		Object[] listeners = this.mListenerList.getListenerList(); 
		
		// EventListenerList stores pairs of class then listener, so the entry after a
		// CheckListener.class marker is the listener.
		for(int i = 0; i < listeners.length; ++i) { 
			if(listeners[i] == CheckListener.class) {
				((CheckListener)listeners[i + 1]).selectionChanged(mSelectedUserObjects);
			}
		}
	}


	// Asks every listener whether the selection may change; any veto stops it
	private boolean confirmSelection() {
		boolean confirm = true;

		Object[] listeners = this.mListenerList.getListenerList(); 
		
		for(int i = 0; i < listeners.length; ++i) { 
			if(listeners[i] == CheckListener.class) {
				// Each listener sees the list as it stands before the change.
				confirm = ((CheckListener)listeners[i + 1]).allowSelection(mSelectedUserObjects);
				
				if(!confirm) 
					break;
			}
		}

		return confirm;
	}


	private void collectSelectedObjects(DefaultMutableTreeNode node){
		CheckNodeData checkData = getCheckData(node);
		
		// A checked node with no user object is drawn checked but adds nothing to the list.
		if(checkData.selected && checkData.userObject != null)
			mSelectedUserObjects.add(checkData.userObject);
		
		// A pre-order walk of the whole subtree; children are visited whatever the parent's state.
		for(int i = 0; i < node.getChildCount(); ++i)
			collectSelectedObjects((DefaultMutableTreeNode)node.getChildAt(i));
	}

	private static void updateParentSelection(DefaultMutableTreeNode node, boolean isSelected) {
		// Unchecking never propagates upward here. The climb happens only on a check and stops at
		// the root, whose parent is null.
		if(isSelected) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
			
			if(parent != null) {
				((CheckNodeData)parent.getUserObject()).selected = true;
				updateParentSelection(parent, isSelected);
			}
		}
	}

	// Recomputes each ancestor's state from its children, up to the root
	private void updateAncestors(TreePath currentPath, boolean isSelected) {
		TreePath parentPath = currentPath.getParentPath();
	
		if(parentPath == null)
			return;
	
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
		CheckNodeData checkData = (CheckNodeData)(node.getUserObject());
		// Starts from "all children checked" and "not checked", then lets any child flip each
		// flag. With child A fully checked and child B unchecked, the parent ends up checked but
		// not fully checked.
		checkData.allChildrenSelected = true;
		checkData.selected = false;
	
		for(int i = 0; i < node.getChildCount(); ++i) {
			CheckNodeData cd = (CheckNodeData)((DefaultMutableTreeNode)parentPath.pathByAddingChild(node.getChildAt(i)).getLastPathComponent()).getUserObject();
			
			if(cd.allChildrenSelected == false) {
				checkData.allChildrenSelected = false;
			}
			
			if(cd.selected) {
				checkData.selected = true;
			}
			
		}
		
		// The parent's own user object follows its recomputed state, so a partly checked parent is
		// in the list.
		if (checkData.selected)
			addSelected(checkData.userObject);
		else
			removeSelected(checkData.userObject);

		// isSelected is only passed along; each level is recomputed from its children alone.
		updateAncestors(parentPath, isSelected);
	}


	private CheckNodeData getCheckData(Object node) { 
		return (CheckNodeData) ((DefaultMutableTreeNode) node).getUserObject();
	}


	final boolean applySelection(TreePath currentPath, boolean isSelected) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)currentPath.getLastPathComponent();
		CheckNodeData checkData = (CheckNodeData)node.getUserObject();

		if (isSelected) {
			// Because this method recurses, listeners are asked again at every node of a subtree
			// being checked; unchecking never asks them.
			boolean confirm = confirmSelection();
			
			if (!confirm) return false;
		}


		// A disabled node and everything below it are left as they are and reported as accepted.
		if(checkData.enabled) {
			boolean confirm = true;
			
			for(int i = 0; i < node.getChildCount(); ++i) {
				TreePath childPath = currentPath.pathByAddingChild(node.getChildAt(i));
		
				// Children change before the node itself. On the first veto the loop stops and the
				// node keeps its old state, while children already changed keep their new one.
				if (!applySelection(childPath, isSelected)) {
					confirm = false;
					break;
				}
			}
		
			if (confirm) {
				checkData.selected = isSelected;
				checkData.allChildrenSelected = isSelected;
				if (isSelected) {
					addSelected(checkData.userObject);
				} else {
					removeSelected(checkData.userObject);
				}
			}
			
			return confirm;
		}
		return true;
	}

	private void addSelected(Object userObject) {
		// The contains check means this path adds each user object to the list at most once.
		if (userObject != null && !mSelectedUserObjects.contains(userObject)) {
			mSelectedUserObjects.add(userObject);
		}
	}


	private void removeSelected(Object userObject) {
		if (userObject != null) {
			mSelectedUserObjects.remove(userObject);
		}
	}


	/**
	 * One panel and one check box are reused for every row, refilled with that row's text, check
	 * state and enabled flag.
	 */
	private class CheckBoxCellRenderer extends JPanel implements TreeCellRenderer {

		private static final long serialVersionUID = 1L;
		
		private JCheckBox mCheckBox;

		public CheckBoxCellRenderer() {
			super();
			
			setLayout(new BorderLayout());
			this.mCheckBox = new JCheckBox();
			mCheckBox.setOpaque(false);
			add(this.mCheckBox, "Center");
			setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			CheckNodeData checkData = getCheckData(value);
			
			if(checkData == null) return this;
			
			this.mCheckBox.setSelected(checkData.selected);
			this.mCheckBox.setText(checkData.text);
			this.mCheckBox.setEnabled(checkData.enabled);
			return this;
		}
	}
	
	// Clicking a row toggles its check state instead of selecting it
	private class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1L;

		@Override
		public void setSelectionPath(TreePath path) {
			if(path == null) return;
			
			// The new state is the opposite of the clicked node's current check.
			boolean isSelected = !getCheckData(path.getLastPathComponent()).selected;
			
			applySelection(path, isSelected);
			// Ancestors are recomputed even when applySelection was vetoed, because some children
			// may already have changed.
			updateAncestors(path, isSelected);
			
			fireSelectionChanged();
			// Check state lives in the node data and no model event is fired, so the tree must
			// repaint itself.
			repaint();
		}
	
		@Override
		public void setSelectionPaths(TreePath[] pPaths){
		}
		
		@Override
		public void addSelectionPath(TreePath path){ 
		}
		
		@Override
		public void removeSelectionPath(TreePath path){ 
		}
	}
}
