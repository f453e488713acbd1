/*
 * Draws a tree cell as a name label followed by a grey percentage label when the node is a leaf
 * whose user object is SeoElementNodeData, and falls back to the default label for every other
 * node. One panel and its two labels are built once and reused for every such cell, so each call
 * rewrites their text and colours.
 */
package seo.spider.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Class to render SEO Elements for JTree.
 * 
 */
class SEOElementTreeCellRenderer extends DefaultTreeCellRenderer {
  private static final long serialVersionUID = 1L;

  private static final Color blackColor = Color.BLACK;

  private static final Color greyColor = new Color(150, 150, 150);

  JPanel panel;

  JLabel seoElementName;

  JLabel percent;

  /**
   * Create SEOElementTreeCellRenderer.
   */
  public SEOElementTreeCellRenderer() {
    // The 3 pixel horizontal gap separates the two labels; BEFORE_LINE_BEGINS and AFTER_LINE_ENDS
    // follow component orientation, so in a left-to-right tree the name sits left and the
    // percentage right.
    panel = new JPanel(new BorderLayout(3, 0));
    seoElementName = new JLabel(" ");
    seoElementName.setForeground(blackColor);
    seoElementName.setFont(seoElementName.getFont().deriveFont(Font.PLAIN));
    panel.add(seoElementName, BorderLayout.BEFORE_LINE_BEGINS);

    percent = new JLabel(" ");
    percent.setForeground(greyColor);
    percent.setFont(seoElementName.getFont().deriveFont(Font.PLAIN));
    panel.add(percent, BorderLayout.AFTER_LINE_ENDS);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Called for every node, so the inherited label is always configured and ready to be the
    // fallback return value.
    Component defaultRenderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
        row, hasFocus);

    if (leaf && value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode nod = (DefaultMutableTreeNode) value;
      Object userObject = nod.getUserObject();
      if (userObject instanceof SeoElementNodeData) {
        SeoElementNodeData nodeData = (SeoElementNodeData) userObject;
        seoElementName.setText(nodeData.getElementName());
        percent.setText(nodeData.getPercentage());
        // Both branches set all three colours because the shared panel keeps whatever the previous
        // cell left; without this reset, white text from a selected row would carry over to
        // unselected rows.
        if (sel) {
          panel.setBackground(getBackgroundSelectionColor());
          seoElementName.setForeground(Color.WHITE);
          percent.setForeground(Color.WHITE);
        } else {
          panel.setBackground(getBackgroundNonSelectionColor());
          seoElementName.setForeground(blackColor);
          percent.setForeground(greyColor);
        }
        panel.setEnabled(tree.isEnabled());
        return panel;
      }
    }

    return defaultRenderer;
  }

}
