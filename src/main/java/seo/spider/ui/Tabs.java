/*
 * Shows one tab per SEO element of the crawl results, as filtered by the display settings, and
 * keeps the TabView behind each tab in a map keyed by tab index. rebuildViews is the only place
 * tabs and views are created, so map keys match tab positions until the next rebuild. Selection
 * changes flow from the tabbed pane's change events to the view and to the crawl overview tree
 * selection manager. Suspend, dispose and item-selection requests fan out from here to the views.
 */
package seo.spider.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import seo.spider.results.CrawlResults;
import seo.spider.seoelements.SeoElementData;

public class Tabs extends JPanel
        implements
            ActionListener,
            ChangeListener,
            DisplayListener {


    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(Tabs.class.getName());

    private final CrawlResults mResults;

    private final ResultsUiManager mUIManager;

    private final DetailsPanel mDetailsPanel;

    private final SpiderControlPanel mControlPanel;

    private TreeSelectionManager mCrawlOverviewTreeSelectionMgr;

    /**
     * Raw map from boxed Integer tab index to TabView; int indices from the tabbed pane are
     * autoboxed on lookup, so they match these keys.
     */
    private Map mViewMap;

    private JTabbedPane mTabbedPane;

    public Tabs(final CrawlResults results, final ResultsUiManager uiManager,
            final DetailsPanel detailsPanel, final SpiderControlPanel controlPanel) {
        super(new GridLayout(1, 1));
        mResults = results;
        mUIManager = uiManager;
        mDetailsPanel = detailsPanel;
        mControlPanel = controlPanel;

        mViewMap = new HashMap();

        // Create tabbed pane
        mTabbedPane = new JTabbedPane();
        mTabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        // Every selection change reaches stateChanged, including those caused by tabs being added
        // or removed.
        mTabbedPane.addChangeListener(this);
        add(mTabbedPane);
    }

    public void setCrawlOverviewTreeSelectionMgr(final TreeSelectionManager selectionMgr) {
        mCrawlOverviewTreeSelectionMgr = selectionMgr;
    }

    /**
     * Disposes every view but leaves the map and tabs in place; the begin/end update pair lets the
     * tree selection manager batch the changes, and both calls are skipped while no manager is
     * set.
     */
    public void dispose() {
        if (mCrawlOverviewTreeSelectionMgr != null) {
            mCrawlOverviewTreeSelectionMgr.beginUpdate();
        }

        for (final Iterator i = mViewMap.keySet().iterator(); i.hasNext();) {
            TabView tabView = (TabView) mViewMap.get(i.next());
            tabView.dispose();
        }

        if (mCrawlOverviewTreeSelectionMgr != null) {
            mCrawlOverviewTreeSelectionMgr.endUpdate();
        }
    }

    /**
     * Logs an ActionEvent.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        logger.info(e.toString());
    }

    public void selectTab(final String seoElementTitle) {
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            if (mTabbedPane.getTitleAt(i).equals(seoElementTitle)) {
                mTabbedPane.setSelectedIndex(i);
                break;
            }
        }
    }

    public void selectTabItem(final String seoElementTitle, final String tabItemTitle) {
        // Select the tab, then the item within it
        selectTab(seoElementTitle);
        final int selectedIndex = mTabbedPane.getSelectedIndex();
        // The second title check catches a failed selectTab: with tabs "Titles" and "Images" and
        // index 1 selected, asking for "Links" leaves index 1 selected, whose title differs, so no
        // item is chosen in the wrong tab.
        if (selectedIndex >= 0 && mTabbedPane.getTitleAt(selectedIndex).equals(seoElementTitle)) {
            ((TabView) mViewMap.get(selectedIndex)).selectItem(tabItemTitle);
        }
    }

    // Implementation of DisplayListener
    @Override
    public void refreshViews(final DisplaySettings settings) {
        // Rebuild views
        rebuildViews(settings);
    }

    @Override
    public void setSuspended(final boolean suspended) {
        // Each view gets applySuspended and then setSuspended with the same flag, so it sees two
        // calls per change.
        applySuspended(suspended);
        for (final Iterator i = mViewMap.values().iterator(); i.hasNext();) {
            final TabView tabView = (TabView) i.next();
            tabView.setSuspended(suspended);
        }
    }

    @Override
    public void suspend() {
        applySuspended(true);
        for (final Iterator i = mViewMap.values().iterator(); i.hasNext();) {
            final TabView tabView = (TabView) i.next();
            tabView.suspend();
        }
    }

    // Implementation of ChangeListener
    /**
     * A new tab has been selected
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        final int selectedIndex = mTabbedPane.getSelectedIndex();
        // Indices with no view, such as -1 when the pane empties, are ignored; the tree selection
        // manager is used without a null check here, so it must be set before a mapped tab is
        // selected.
        if (mViewMap.containsKey(selectedIndex)) {
            logger.info("User selected tab " + mTabbedPane.getTitleAt(selectedIndex));
            ((TabView) mViewMap.get(selectedIndex)).onSelected();
            mCrawlOverviewTreeSelectionMgr.selectTab(mTabbedPane.getTitleAt(selectedIndex));
        }
    }

    private void applySuspended(final boolean suspended) {
        // Apply state to existing tabs
        for (final Iterator i = mViewMap.keySet().iterator(); i.hasNext();) {
            final TabView tabView = (TabView) mViewMap.get(i.next());
            tabView.applySuspended(suspended);
        }
    }

    /**
     * Disposes all views and tabs, then recreates them from the results' SEO elements in iteration
     * order, skipping those the settings hide.
     */
    private void rebuildViews(final DisplaySettings settings) {
        for (final Iterator i = mViewMap.values().iterator(); i.hasNext();) {
            ((TabView) i.next()).dispose();
        }
        // Clearing the map before removeAll means change events fired while tabs are removed find
        // no disposed view to notify.
        mViewMap.clear();
        mTabbedPane.removeAll();
        for (final Iterator i = mResults.getSeoElements().iterator(); i.hasNext();) {
            final SeoElementData elementData = (SeoElementData) i.next();
            if (settings.isShown(elementData.getTitle())) {
                final TabView tabView = new TabView(mUIManager, elementData, mDetailsPanel,
                        mControlPanel, mCrawlOverviewTreeSelectionMgr, settings);
                mTabbedPane.addTab(elementData.getTitle(), tabView.getComponent());
                // The key is the index of the tab just added: with elements A, B, C and B hidden,
                // A gets key 0 and C gets key 1.
                mViewMap.put(mTabbedPane.getTabCount() - 1, tabView);
            }
        }
    }
}
